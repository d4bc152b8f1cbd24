// Stand-in for the Android support library (v4 FragmentManager), one per activity.
// A transaction runs as soon as it is committed: the fragment shown in the container (a ViewGroup
// found by id in the activity) has its view removed and its onDestroy() called, then the new
// fragment gets its view made by onCreateView with the activity's LayoutInflater and the container,
// and that view is added to the container. With addToBackStack the step is remembered: popping it
// removes and destroys the fragment then shown and shows the previous one again (with a new view).
package android.support.v4.app;

import android.support.v7.app.AppCompatActivity;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

public class FragmentManager {
    private final AppCompatActivity activity;
    private final SparseArray<Fragment> shown = new SparseArray<>();
    private final ArrayList<BackStackEntry> backStack = new ArrayList<>();

    /** A committed step kept for back: the container and the fragment it showed before. */
    private static final class BackStackEntry {
        final int containerId;
        final Fragment previous;

        BackStackEntry(int containerId, Fragment previous) {
            this.containerId = containerId;
            this.previous = previous;
        }
    }

    public FragmentManager(AppCompatActivity activity) {
        this.activity = activity;
    }

    public FragmentTransaction beginTransaction() {
        return new FragmentTransaction(this);
    }

    void execute(FragmentTransaction transaction) {
        Fragment previous = shown.get(transaction.containerId);
        remove(transaction.containerId);
        show(transaction.containerId, transaction.fragment);
        if (transaction.addToBackStack) {
            backStack.add(new BackStackEntry(transaction.containerId, previous));
        }
    }

    /** Undoes the last transaction kept on the back stack; false if there is none. */
    public boolean popBackStackImmediate() {
        if (backStack.isEmpty()) {
            return false;
        }
        BackStackEntry entry = backStack.remove(backStack.size() - 1);
        remove(entry.containerId);
        show(entry.containerId, entry.previous);
        return true;
    }

    /** Destroys the fragments shown; the activity calls it from onDestroy. */
    public void dispatchDestroy() {
        while (shown.size() > 0) {
            remove(shown.keyAt(0));
        }
    }

    private ViewGroup container(int containerId) {
        View container = activity.findViewById(containerId);
        if (!(container instanceof ViewGroup)) {
            throw new IllegalArgumentException("No view group found for id 0x"
                    + Integer.toHexString(containerId));
        }
        return (ViewGroup) container;
    }

    private void remove(int containerId) {
        Fragment old = shown.get(containerId);
        if (old == null) {
            return;
        }
        shown.remove(containerId);
        old.added = false;
        if (old.view != null) {
            container(containerId).removeView(old.view);
            old.view = null;
        }
        old.onDestroy();
    }

    private void show(int containerId, Fragment fragment) {
        if (fragment == null) {
            return;
        }
        ViewGroup container = container(containerId);
        fragment.activity = activity;
        shown.put(containerId, fragment);
        fragment.added = true;
        View view = fragment.onCreateView(activity.getLayoutInflater(), container, null);
        // a transaction committed while the view was being made may already have replaced it
        if (view != null && shown.get(containerId) == fragment) {
            fragment.view = view;
            container.addView(view);
        }
    }
}
