// Stand-in for the Android support library (v7 AlertDialog): the plain name of d, and of d.a for
// its Builder (b() makes this type).
package android.support.v7.app;

import android.content.Context;

public class AlertDialog extends d {
    AlertDialog(android.app.AlertDialog dialog) {
        super(dialog);
    }

    public static class Builder extends d.a {
        public Builder(Context context) {
            super(context);
        }

        @Override
        public AlertDialog b() {
            return new AlertDialog(builder.create());
        }
    }
}
