/*
 * Shows a message dialog that the user cannot cancel, built from fragment arguments: the message
 * text, the OK button label and an optional row of print and PDF buttons. The companion's
 * newInstance stores the five values in a Bundle under keys from ArgumentKeys. onCreateView reads
 * them back with the same keys, so the two must be kept in step. The print and PDF buttons open
 * their stored action strings through ActionHelper. The OK button calls the listener given to
 * setOkButtonListener and then dismisses the dialog, so that listener must be set before OK can be
 * tapped.
 */
package com.lordafen.aepssdk.ui.action;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import common.ArgumentKeys;

import util.ActionHelper;

import resources.R;

public final class MessageDialogFragment extends DialogFragment {
    public static final Companion Companion = new Companion();

    /**
     * Factory holder; callers get the dialog through newInstance or the mask-based bridge below
     * rather than the constructor.
     */
    public static final class Companion {
        /**
         * Default-argument bridge: each set bit of the mask marks its argument as omitted (2
         * actionEnabled, 4 printAction, 8 pdfAction, 16 okButtonText), which then becomes false,
         * "", "" or "OK".
         */
        public static MessageDialogFragment newInstanceDefaults(
                Companion companion,
                String message,
                boolean actionEnabled,
                String printAction,
                String pdfAction,
                String okButtonText,
                int mask,
                Object handler) {
            // Example: mask 6 (2 | 4) forces actionEnabled to false and printAction to "", while
            // pdfAction and okButtonText pass through as given; message has no bit and is always
            // used as passed.
            if ((mask & 2) != 0) {
                actionEnabled = false;
            }
            if ((mask & 4) != 0) {
                printAction = "";
            }
            if ((mask & 8) != 0) {
                pdfAction = "";
            }
            if ((mask & 16) != 0) {
                okButtonText = "OK";
            }
            // Goes through the companion passed in, so the result is the same as calling
            // newInstance with the filled-in values.
            return companion.newInstance(message, actionEnabled, printAction, pdfAction, okButtonText);
        }

        public final MessageDialogFragment newInstance(
                String message,
                boolean actionEnabled,
                String printAction,
                String pdfAction,
                String okButtonText
        ) {
            // Values travel as fragment arguments, so the framework restores them if it recreates
            // the fragment; onCreateView reads them with the same ArgumentKeys names.
            Bundle args = new Bundle();
            ArgumentKeys.ArgumentKeyNames argumentKeys = ArgumentKeys.ArgumentKeyNames.instance;
            args.putString(argumentKeys.messageKey(), message);
            args.putBoolean(argumentKeys.actionsEnabledKey(), actionEnabled);
            args.putString(argumentKeys.printActionKey(), printAction);
            args.putString(argumentKeys.pdfActionKey(), pdfAction);
            args.putString(argumentKeys.okButtonTextKey(), okButtonText);

            MessageDialogFragment fragment = new MessageDialogFragment();
            fragment.setArguments(args);
            return fragment;
        }
    }

    /**
     * String.valueOf turns a null action into the text "null" instead of passing null to openUrl.
     */
    private void onPrintClicked(String printAction, View v) {
        ActionHelper.Companion.openUrl(requireContext(), String.valueOf(printAction));
    }

    private void onPdfClicked(String pdfAction, View v) {
        ActionHelper.Companion.openUrl(requireContext(), String.valueOf(pdfAction));
    }

    /**
     * The listener runs before dismiss, so its callback happens while the dialog is still
     * attached.
     */
    private void onOkClicked(View view) {
        onDialogOkButtonListener.onOkButtonClicked();
        dismiss();
    }


    /**
     * View references are assigned in onCreateView and stay null until it runs.
     */
    public TextView messageTextView;
    public Button okButton;
    public LinearLayout layoutActionButton;
    public Button buttonPrint;
    public Button buttonPdf;

    public View root;
    /**
     * Not stored in the arguments; only setOkButtonListener sets it.
     */
    public OkButtonListener onDialogOkButtonListener;

    public final void setOkButtonListener(OkButtonListener onDialogOkButtonListener) {
        this.onDialogOkButtonListener = onDialogOkButtonListener;
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState
    ) {
        // attachToRoot is false because DialogFragment places the returned view itself.
        root = getLayoutInflater().inflate(R.layout.layout_message_dialog, container, false);
        messageTextView = root.findViewById(R.id.messageTextView);
        okButton = root.findViewById(R.id.okButton);
        buttonPrint = root.findViewById(R.id.buttonPrint);
        buttonPdf = root.findViewById(R.id.buttonPdf);
        layoutActionButton = root.findViewById(R.id.layoutActionButton);

        // Back press and touches outside do not close the dialog; in this class only the OK path
        // calls dismiss.
        setCancelable(false);
        ArgumentKeys.ArgumentKeyNames argumentKeys = ArgumentKeys.ArgumentKeyNames.instance;
        String message = requireArguments().getString(argumentKeys.messageKey());
        messageTextView.setText(message);

        // A missing key reads as false, which hides the action row.
        boolean actionEnabled = requireArguments().getBoolean(argumentKeys.actionsEnabledKey(), false);
        String printAction = requireArguments().getString(argumentKeys.printActionKey());
        String pdfAction = requireArguments().getString(argumentKeys.pdfActionKey());
        String okButtonText = requireArguments().getString(argumentKeys.okButtonTextKey());

        // Set OK button text
        okButton.setText(okButtonText);

        if (actionEnabled) {
            root.findViewById(R.id.layoutActionButton).setVisibility(View.VISIBLE);
            root.findViewById(R.id.buttonPrint).setOnClickListener(v -> onPrintClicked(printAction, v));
            root.findViewById(R.id.buttonPdf).setOnClickListener(v -> onPdfClicked(pdfAction, v));

        }
        else {
            // GONE also removes the row's space from the layout, unlike INVISIBLE.
            root.findViewById(R.id.layoutActionButton).setVisibility(View.GONE);
        }

        // The OK handler is attached whether or not the action row is shown.
        root.findViewById(R.id.okButton).setOnClickListener(v -> onOkClicked(v));
        return root;
    }

    public interface OkButtonListener {
        void onOkButtonClicked();
    }
}
