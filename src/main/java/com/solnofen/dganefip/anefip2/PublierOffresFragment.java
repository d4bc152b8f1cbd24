/*
 * Shows a form for publishing an offer. On each click it gathers the employer id and five trimmed
 * fields, and shows a toast if any of them is empty. Otherwise it posts them with HttpPostTask to
 * publishUrl and shows a success or error dialog, depending on the reply. The screen title and the
 * target address come from two protected fields, which a subclass constructor can change before
 * the view is created.
 */
package com.solnofen.dganefip.anefip2;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.app.json.JsonListParser;
import com.app.network.HttpPostTask;
import com.app.network.ResponseCallback;

import java.util.HashMap;

/**
 * Form publishing a new job offer for the employer of the "DATA" argument.
 * PublierStagesFragment publishes internships with the same form.
 */
public class PublierOffresFragment extends Fragment {

    /**
     * Field initializers run before a subclass constructor body, so the values a subclass assigns
     * there win.
     */
    protected int titleId = R.string.emplois;
    protected String publishUrl = "https://www.jobs.example/app/publier_offre.php";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_publier, container, false);
        // The pixel dimension is divided by the density and truncated, e.g. 36 px at density 2.0
        // gives 18.
        final int textSize = (int) (getResources().getDimension(R.dimen.txtnormal) / getResources().getDisplayMetrics().density);
        final String emptyFieldMessage = getString(R.string.champvide);
        final String success = getString(R.string.successs);
        final String erreur = getString(R.string.erreur);
        // Only the first record of the parsed DATA list is used. Appending "" turns its employerId
        // into text, e.g. 1 becomes "1".
        final String employerId = new JsonListParser<Employeur>().parse(getArguments().getString("DATA"), Employeur.class).get(0).employerId + "";

        ((TextView) rootView.findViewById(R.id.tvtitrepublier)).setText(titleId);
        final EditText offreField = (EditText) rootView.findViewById(R.id.edtoffre);
        final EditText descriptionField = (EditText) rootView.findViewById(R.id.edtdescription);
        final EditText formationField = (EditText) rootView.findViewById(R.id.edtformation);
        final EditText lieuField = (EditText) rootView.findViewById(R.id.edtlieu);
        final EditText dateLimitField = (EditText) rootView.findViewById(R.id.edtdatelimit);
        Button publishButton = (Button) rootView.findViewById(R.id.btnpublier);

        publishButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new map on each click, so values from an earlier attempt never carry over.
                HashMap<String, String> params = new HashMap<>();
                params.put("number", employerId);
                params.put("Offres", offreField.getText().toString().trim());
                params.put("Description", descriptionField.getText().toString().trim());
                params.put("Formation", formationField.getText().toString().trim());
                params.put("Lieu", lieuField.getText().toString().trim());
                params.put("Date_limit", dateLimitField.getText().toString().trim());
                // Fields are trimmed first, so a field holding only spaces becomes "" and is
                // caught here too, as is an empty employer id.
                if (params.containsValue("")) {
                    Toast.makeText(getActivity(), emptyFieldMessage, Toast.LENGTH_SHORT).show();
                    return;
                }
                // This key is added after the empty check, so it never takes part in it.
                params.put("android", "YOUR_API_KEY");
                // No progress dialog is shown. The callback runs only when a response text came
                // back, so a failed request shows no dialog at all.
                new HttpPostTask(getActivity(), params, new ResponseCallback() {
                    @Override
                    public void onSuccess(String response) {
                        // a reply that comes after the screen was left is dropped
                        if (!isAdded()) {
                            return;
                        }
                        // A plain substring test: any reply containing "success" counts as
                        // published, and every other reply shows the error message.
                        new InfoDialog(getActivity(), response.contains("success") ? success : erreur, textSize).showInfo();
                    }
                }).execute(publishUrl);
            }
        });
        return rootView;
    }
}
