/*
 * Shows a CV help screen with five text entries and a download button, and each entry opens a
 * dialog with its own help string. The download button swaps in the list of CV templates. The
 * screen is wired up only when the DATA argument is present and non-empty; otherwise a single
 * error dialog appears over a layout with no listeners. showMessageDialog builds every dialog the
 * same way, sized by the textSize field, which onCreateView computes before any dialog can open.
 */
package com.solnofen.dganefip.anefip2;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

public class CvFragment extends Fragment {
    private TextView titleText, cvText1, cvText2, cvText3, cvText4, cvText5;
    private int textSize;
    private String closeText;
    private Button downloadButton;

    /**
     * Builds a titled, cancelable dialog in code: the message and an OK button are stacked
     * vertically inside a ScrollView, so long text can scroll with the button below it.
     */
    private void showMessageDialog(String message){
        final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        final Button button = new Button(getActivity());
        final TextView messageView = new TextView(getActivity());
        final ScrollView scrollView = new ScrollView(getActivity());
        button.setText("OK");
        button.setTextSize(textSize);
        button.setBackgroundResource(R.color.colorPrimary);
        button.setTextColor(Color.WHITE);
        messageView.setText(message);
        messageView.setTextSize(textSize);
        messageView.setPadding(10,10,10,10);
        messageView.setTextColor(Color.BLUE);
        LinearLayout linearLayout = new LinearLayout(getActivity());
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        builder.setTitle("EXAMPLEORG INFO");
        builder.setCancelable(true);
        builder.setIcon(R.drawable.logoseul60);
        linearLayout.setLayoutParams(lp);
        button.setLayoutParams(lp);
        scrollView.setLayoutParams(lp);
        linearLayout.addView(messageView);
        linearLayout.addView(button);
        scrollView.addView(linearLayout);
        builder.setView(scrollView);
        button.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v){
                builder.create().dismiss();
            }
        });
        // The dialog must exist before the button can refer to it, so the closing listener is set
        // after show(). A view keeps only one click listener, so this one replaces the earlier
        // one.
        final AlertDialog dialog = builder.create();
        dialog.show();
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_cvffragment, container, false);
        // Converts the pixel dimension back to a density-free number for setTextSize, which reads
        // sp. For example, 24 px on a screen of density 1.5 gives 16, and the cast drops any
        // fraction.
        textSize = (int)(getResources().getDimension(R.dimen.txtnormal)/getResources().getDisplayMetrics().density);
        final String error = getString(R.string.erreur);
        // getArguments must carry DATA; a missing or empty value shows the error dialog and
        // returns the view with no listeners attached.
        String data = getArguments().getString("DATA");
        if (data == null || data.equals("")){
            showMessageDialog(error);
        }else{
            // Help strings are read once here and held in final locals, so each click listener can
            // show its own text later.
            final String cv1Text = getString(R.string.cv1txt);
            final String cv2Text = getString(R.string.cv2txt);
            final String cv3Text = getString(R.string.cv3txt);
            final String cv4Text = getString(R.string.cv4txt);
            final String cv5Text = getString(R.string.cv5txt);
            closeText = getString(R.string.fermer);
            titleText = (TextView) view.findViewById(R.id.tvtitreCV);
            cvText1 = (TextView) view.findViewById(R.id.textViewCV_1);
            cvText2 = (TextView) view.findViewById(R.id.textViewCV_2);
            cvText3 = (TextView) view.findViewById(R.id.textViewCV_3);
            cvText4 = (TextView) view.findViewById(R.id.textViewCV_4);
            cvText5 = (TextView) view.findViewById(R.id.textViewCV_5);
            downloadButton = (Button) view.findViewById(R.id.btndownload);
            cvText1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showMessageDialog(cv1Text);
                }
            });
            cvText2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showMessageDialog(cv2Text);
                }
            });
            cvText3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showMessageDialog(cv3Text);
                }
            });
            cvText4.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showMessageDialog(cv4Text);
                }
            });
            cvText5.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showMessageDialog(cv5Text);
                }
            });
            // Replaces the screen in the demandeurs container with the template list; adding the
            // transaction to the back stack lets Back return to this CV screen.
            downloadButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CvModelesFragment cvModelesFragment = new CvModelesFragment();
                    FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
                    fragmentTransaction.replace(R.id.content_main_demandeurs, cvModelesFragment, "CVModeles");
                    fragmentTransaction.addToBackStack(null);
                    fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
                    fragmentTransaction.commit();
                }
            });
        }
        return view;
    }

}
