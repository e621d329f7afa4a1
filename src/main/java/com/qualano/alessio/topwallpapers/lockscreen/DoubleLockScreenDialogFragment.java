/*
 * Shows a one-button alert whose title and message are passed through the fragment's arguments.
 * newInstance packs both strings into a Bundle, which the framework keeps when the fragment is
 * recreated, and onCreateDialog reads them back each time it builds the dialog.
 */
package com.qualano.alessio.topwallpapers.lockscreen;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;

public class DoubleLockScreenDialogFragment extends DialogFragment {

    public static DoubleLockScreenDialogFragment newInstance(String title, String message) {
        DoubleLockScreenDialogFragment fragment = new DoubleLockScreenDialogFragment();
        Bundle args = new Bundle();
        args.putString("title", title);
        args.putString("message", message);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The OK button has a null listener, so tapping it only dismisses the dialog.
        return new AlertDialog.Builder(getActivity())
                .setTitle(getArguments().getString("title"))
                .setMessage(getArguments().getString("message"))
                .setPositiveButton(android.R.string.ok, null)
                .create();
    }
}
