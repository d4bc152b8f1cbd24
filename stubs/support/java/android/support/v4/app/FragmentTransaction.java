// Stand-in for the Android support library (v4 FragmentTransaction): committing runs the
// transaction at once.
package android.support.v4.app;

public class FragmentTransaction {
    public static final int TRANSIT_FRAGMENT_OPEN = 4097; // as in android.app.FragmentTransaction
    public static final int TRANSIT_FRAGMENT_FADE = 4099;

    private final FragmentManager manager;
    int containerId;
    Fragment fragment;
    boolean addToBackStack;

    FragmentTransaction(FragmentManager manager) {
        this.manager = manager;
    }

    /** The tag is not used. */
    public FragmentTransaction replace(int containerViewId, Fragment fragment, String tag) {
        this.containerId = containerViewId;
        this.fragment = fragment;
        return this;
    }

    public FragmentTransaction addToBackStack(String name) {
        addToBackStack = true;
        return this;
    }

    /** Nothing is animated. */
    public FragmentTransaction setTransition(int transit) {
        return this;
    }

    /** Runs the transaction now. */
    public int commit() {
        manager.execute(this);
        return 0;
    }
}
