// Stand-in for the androidx Fragment as this app's code calls it: hands on to the framework's android.app.Fragment.
package androidx.fragment.app;

import android.app.Activity;
import android.app.FragmentManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class Fragment extends android.app.Fragment {

    public Context n() {
        return getContext();
    }

    public Activity g() {
        return getActivity();
    }

    public FragmentManager s() {
        return getFragmentManager();
    }

    public String a(int resId) {
        return getString(resId);
    }

    public void a(Intent intent) {
        startActivity(intent);
    }

    public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }

    public void X() {
    }

    public void W() {
    }

    public void V() {
    }

    public void Y() {
    }

    public void R() {
    }

    public void a(int requestCode, int resultCode, Intent data) {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return a(inflater, container, savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
        X();
    }

    @Override
    public void onResume() {
        super.onResume();
        W();
    }

    @Override
    public void onPause() {
        super.onPause();
        V();
    }

    @Override
    public void onStop() {
        super.onStop();
        Y();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        R();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        a(requestCode, resultCode, data);
    }
}
