// Stand-in for the Android support library: d is the obfuscated name of the v7 AlertDialog and
// d.a of its Builder. They build and show a framework android.app.AlertDialog.
package android.support.v7.app;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

public class d {
    private final android.app.AlertDialog dialog;

    d(android.app.AlertDialog dialog) {
        this.dialog = dialog;
    }

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }

    public static class a {
        final android.app.AlertDialog.Builder builder;

        public a(Context context) {
            builder = new android.app.AlertDialog.Builder(context);
        }

        /** setTitle */
        public a a(CharSequence title) {
            builder.setTitle(title);
            return this;
        }

        /** setIcon */
        public a a(int iconId) {
            builder.setIcon(iconId);
            return this;
        }

        /** setCancelable */
        public a a(boolean cancelable) {
            builder.setCancelable(cancelable);
            return this;
        }

        /** setSingleChoiceItems */
        public a a(CharSequence[] items, int checkedItem, DialogInterface.OnClickListener listener) {
            builder.setSingleChoiceItems(items, checkedItem, listener);
            return this;
        }

        /** setNegativeButton */
        public a a(CharSequence text, DialogInterface.OnClickListener listener) {
            builder.setNegativeButton(text, listener);
            return this;
        }

        /** setView */
        public a b(View view) {
            builder.setView(view);
            return this;
        }

        /** create: a new dialog each call, as the real builder does. */
        public d b() {
            return new d(builder.create());
        }
    }
}
