// Stand-in for the Android support library (v4 FragmentTransaction): the plain name of q.
package android.support.v4.app;

public class FragmentTransaction extends q {
    FragmentTransaction(FragmentManager manager) {
        super(manager);
    }
}
