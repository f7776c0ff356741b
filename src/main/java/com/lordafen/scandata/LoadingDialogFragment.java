/*
 * A dialog that shows one line of text and cannot be cancelled by the user. The factory stores the
 * message in the fragment's arguments under "message", and onCreateView reads it back, so the text
 * survives the fragment being recreated. Building the fragment without the factory leaves it with
 * no arguments, and requireArguments then throws.
 */
package com.lordafen.scandata;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import rdservice.R;

public final class LoadingDialogFragment extends DialogFragment {

    public static final LoadingDialogFactory factory = new LoadingDialogFactory();

    public View rootView;

    public static final class LoadingDialogFactory {
        public LoadingDialogFactory() {
        }

        public final LoadingDialogFragment newInstance(String message) {
            Bundle bundle = new Bundle();
            bundle.putString("message", message);
            LoadingDialogFragment loadingDialogFragment = new LoadingDialogFragment();
            loadingDialogFragment.setArguments(bundle);
            return loadingDialogFragment;
        }
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View inflate = getLayoutInflater().inflate(R.layout.dialog_loading, viewGroup, false);
        this.rootView = inflate;
        View loadingView = inflate.findViewById(R.id.loadingTextView);
        TextView textView = (TextView) loadingView;
        // Back presses and outside taps do not close it, so the host must call dismiss.
        setCancelable(false);
        textView.setText(requireArguments().getString("message"));
        return this.rootView;
    }
}
