/*
 * Builds and shows a message box entirely in code: the caller's message as blue padded text, with
 * a full-width white-on-primary OK button beneath it. Both sit in a vertical layout inside a
 * ScrollView, under a fixed title and logo. The context, message and text size are fixed at
 * construction. Each showInfo call builds and shows a new dialog from them.
 */
package com.solnofen.dganefip.anefip2;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

public class InfoDialog {

    private int textSize;
    private Context context;
    private String message;

    /**
     * textSize reaches setTextSize unchanged, and Android reads a bare number there as scaled
     * pixels (sp).
     */
    public InfoDialog(Context context, String message, int textSize) {
        this.context = context;
        this.message = message;
        this.textSize = textSize;
    }

    public void showInfo() {
        //Instanciate a new Dialog
        final AlertDialog.Builder builder = new AlertDialog.Builder(context);
        Button okButton = new Button(context);
        // The ScrollView wraps the whole layout, so a long message and the OK button below it can
        // still be scrolled into reach.
        ScrollView scrollView = new ScrollView(context);
        TextView textView = new TextView(context);

        okButton.setText("OK");
        okButton.setTextSize(textSize);
        okButton.setBackgroundResource(R.color.colorPrimary);
        okButton.setTextColor(Color.WHITE);
        textView.setText(message);
        textView.setTextSize(textSize);
        textView.setPadding(10, 10, 10, 10);
        textView.setTextColor(Color.BLUE);

        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        builder.setTitle("AGENCY INFO");
        builder.setCancelable(true);
        builder.setIcon(R.drawable.logoseul60);
        layout.setLayoutParams(params);
        okButton.setLayoutParams(params);
        scrollView.setLayoutParams(params);
        //add buttons and textview to layout
        layout.addView(textView);
        layout.addView(okButton);
        //add view to scrollView
        scrollView.addView(layout);
        //add view to alertdialog builder
        builder.setView(scrollView);

        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                builder.create().dismiss();
            }
        });

        // create() snapshots the builder's title, icon and view, so all of them must be set before
        // this line.
        final AlertDialog dialog = builder.create();
        dialog.show();

        // A view holds only one click listener, so this one replaces the earlier one and makes OK
        // close the dialog that is on screen.
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();

            }
        });
    }
}
