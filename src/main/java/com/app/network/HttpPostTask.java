package com.app.network;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * Tâche asynchrone envoyant une requête HTTP POST (formulaire encodé en UTF-8) à l'adresse
 * donnée, et transmettant le texte de la réponse au rappel sur le fil principal.
 */
public class HttpPostTask extends AsyncTask<String, Void, String> {
    private final Context context;
    private final Map<String, String> params;
    private final boolean showProgress;
    private final ResponseCallback callback;
    private ProgressDialog progressDialog;

    /**
     * Requête sans paramètres.
     *
     * @param context Le contexte appelant.
     * @param callback Le rappel recevant la réponse.
     */
    public HttpPostTask(Context context, ResponseCallback callback) {
        this(context, new HashMap<String, String>(), false, callback);
    }

    /**
     * Requête avec paramètres, sans dialogue de progression.
     *
     * @param context Le contexte appelant.
     * @param params Les champs du formulaire.
     * @param callback Le rappel recevant la réponse.
     */
    public HttpPostTask(Context context, Map<String, String> params, ResponseCallback callback) {
        this(context, params, false, callback);
    }

    /**
     * Le constructeur complet.
     *
     * @param context Le contexte appelant.
     * @param params Les champs du formulaire.
     * @param showProgress Affiche un dialogue de progression pendant la requête.
     * @param callback Le rappel recevant la réponse.
     */
    public HttpPostTask(Context context, Map<String, String> params, boolean showProgress,
                        ResponseCallback callback) {
        this.context = context;
        this.params = params;
        this.showProgress = showProgress;
        this.callback = callback;
    }

    @Override
    protected void onPreExecute() {
        if (showProgress) {
            progressDialog = ProgressDialog.show(context, null, "...", true);
        }
    }

    @Override
    protected String doInBackground(String... urls) {
        try {
            StringBuilder form = new StringBuilder();
            for (Map.Entry<String, String> entry : params.entrySet()) {
                if (form.length() > 0) {
                    form.append('&');
                }
                form.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(String.valueOf(entry.getValue()), "UTF-8"));
            }
            byte[] body = form.toString().getBytes("UTF-8");
            HttpURLConnection connection = (HttpURLConnection) new URL(urls[0]).openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            connection.setFixedLengthStreamingMode(body.length);
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body);
            }
            ByteArrayOutputStream reply = new ByteArrayOutputStream();
            try (InputStream in = connection.getInputStream()) {
                byte[] buffer = new byte[4096];
                for (int n; (n = in.read(buffer)) != -1; ) {
                    reply.write(buffer, 0, n);
                }
            } finally {
                connection.disconnect();
            }
            return reply.toString("UTF-8");
        } catch (IOException e) {
            Log.e("HttpPostTask", "POST " + urls[0] + " failed", e);
            return null;
        }
    }

    @Override
    protected void onPostExecute(String response) {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        // Seul le succès est rapporté : une requête échouée n'appelle pas le rappel.
        if (response != null) {
            callback.onSuccess(response);
        }
    }
}
