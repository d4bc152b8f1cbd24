/*
 * Shows a document from the "urlsuivre" argument in a WebView, with a progress bar that is hidden
 * once a page finishes loading.
 */
package com.solnofen.dganefip.anefip2;

import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

public class WebViewFragment extends Fragment {

    private WebView webView;
    private ProgressBar progressBar;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_webview,container, false);

        String url = getArguments().getString("urlsuivre");
        webView = (WebView) rootView.findViewById(R.id.WEBVIEW);
        progressBar = (ProgressBar) rootView.findViewById(R.id.progressBar);
        webView.getSettings().setJavaScriptEnabled(true);
        // Uri.encode escapes the target URL, so its own ?, & and / characters stay inside the
        // viewer's url parameter instead of splitting the query.
        webView.loadUrl("https://docs.google.com/gview?embedded=true&url=" + Uri.encode(url));

        // Setting a WebViewClient also keeps link navigation inside this WebView. onPageFinished
        // runs after every completed load, so the bar disappears after the first one.
        webView.setWebViewClient(new WebViewClient(){

            @Override
            public void onPageFinished(WebView view, String url){
                progressBar.setVisibility(View.GONE);
            }

        });

        webView.getSettings().setJavaScriptEnabled(true);
        webView.loadUrl(url);

        return rootView;
    }
}
