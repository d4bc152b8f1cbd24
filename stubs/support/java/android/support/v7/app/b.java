// Stand-in for the Android support library: b is the obfuscated name of ActionBarDrawerToggle.
package android.support.v7.app;

import android.app.Activity;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;

public class b extends ActionBarDrawerToggle {
    public b(Activity activity, DrawerLayout drawerLayout, Toolbar toolbar,
             int openDrawerContentDescRes, int closeDrawerContentDescRes) {
        super(activity, drawerLayout, toolbar, openDrawerContentDescRes, closeDrawerContentDescRes);
    }
}
