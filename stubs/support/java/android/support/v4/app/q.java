// Stand-in for the Android support library: q is the obfuscated name of FragmentTransaction,
// holding its members under their one-letter names. Committing runs the transaction at once.
package android.support.v4.app;

public abstract class q {
    public static final int TRANSIT_FRAGMENT_FADE = 4099; // as in android.app.FragmentTransaction

    private final FragmentManager manager;
    int containerId;
    Fragment fragment;
    boolean addToBackStack;
    int transition;

    q(FragmentManager manager) {
        this.manager = manager;
    }

    /** replace(containerViewId, fragment, tag); the tag is not used. */
    public q a(int containerViewId, Fragment fragment, String tag) {
        this.containerId = containerViewId;
        this.fragment = fragment;
        return this;
    }

    public q addToBackStack(String name) {
        addToBackStack = true;
        return this;
    }

    /** addToBackStack */
    public q a(String name) {
        return addToBackStack(name);
    }

    /** setTransition: only kept, nothing is animated. */
    public q a(int transit) {
        transition = transit;
        return this;
    }

    /** commit: runs the transaction now. */
    public int b() {
        manager.execute(this);
        return 0;
    }
}
