// Stand-in for the Android support library (v4 Fragment). Only the members the app calls; each
// one-letter name is the obfuscated form of the plain name and hands on to it.
// The stand-in's own FragmentManager runs it: see FragmentManager for the lifecycle.
package android.support.v4.app;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class Fragment {
    private Bundle arguments;
    AppCompatActivity activity;
    View view;
    boolean added;

    public void setArguments(Bundle args) {
        arguments = args;
    }

    /** setArguments */
    public void b(Bundle args) {
        setArguments(args);
    }

    public Bundle getArguments() {
        return arguments;
    }

    /** getArguments */
    public Bundle b() {
        return getArguments();
    }

    public AppCompatActivity getActivity() {
        return activity;
    }

    /** getActivity */
    public AppCompatActivity e() {
        return getActivity();
    }

    /** True while the fragment is shown in its container. */
    public boolean isAdded() {
        return added;
    }

    public Context getContext() {
        return activity;
    }

    /** getContext */
    public Context d() {
        return getContext();
    }

    public Resources getResources() {
        return activity.getResources();
    }

    /** getResources */
    public Resources f() {
        return getResources();
    }

    public String getString(int resId) {
        return getResources().getString(resId);
    }

    /** getString */
    public String a(int resId) {
        return getString(resId);
    }

    public void startActivity(Intent intent) {
        activity.startActivity(intent);
    }

    /** startActivity */
    public void a(Intent intent) {
        startActivity(intent);
    }

    /** Creates the fragment's view; by default it is what the one-letter form a(...) returns. */
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return a(inflater, container, savedInstanceState);
    }

    /** onCreateView (obfuscated form): subclasses override either one. */
    public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }

    /** onDestroy (obfuscated form): called when the fragment leaves its container. */
    public void p() {
    }
}
