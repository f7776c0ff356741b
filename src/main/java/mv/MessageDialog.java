package mv;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

/**
 * The app's message dialog: a plain AlertDialog with a title, a message, an OK button and an
 * optional cancel button. The type only colours the title: 2 (success) green, 3 (error or
 * warning, the "oops" dialogs) red, any other value the theme's normal colour.
 *
 * <p>Every setter returns this dialog, so calls chain: {@code new MessageDialog(context, 3)
 * .setTitle(title).setMessage(message).show()}. Title and message are shown as plain text.
 * Buttons are set up when the dialog is first shown, so set them before show().
 *
 * <p>A button with a listener does not close the dialog by itself; the listener calls dismiss().
 * Without a listener the positive button dismisses and the negative button cancels.
 */
public class MessageDialog extends AlertDialog {

    public static final int SUCCESS_TYPE = 2;
    public static final int ERROR_TYPE = 3;

    private static final int SUCCESS_COLOR = 0xff43ba02;
    private static final int ERROR_COLOR = 0xffff4444;

    /**
     * Called when a dialog button is pressed, with the dialog it belongs to.
     */
    public interface DialogActionListener {
        void onAction(MessageDialog dialog);
    }

    private final int type;
    private String positiveText = "OK";
    private String negativeText = "Cancel";
    private boolean cancelButtonShown = false;
    private DialogActionListener positiveListener;
    private DialogActionListener negativeListener;

    public MessageDialog(Context context, int type) {
        super(appCompatContext(context));
        this.type = type;
    }

    /**
     * AlertDialog needs an AppCompat theme. A context without one (an application context, or an
     * activity with a framework theme) gets the AppCompat light alert theme.
     */
    private static Context appCompatContext(Context context) {
        TypedValue value = new TypedValue();
        if (context.getTheme().resolveAttribute(androidx.appcompat.R.attr.windowActionBar, value, true)) {
            return context;
        }
        return new ContextThemeWrapper(context, androidx.appcompat.R.style.Theme_AppCompat_Light_Dialog_Alert);
    }

    public MessageDialog setTitle(String title) {
        super.setTitle(title);
        return this;
    }

    public MessageDialog setMessage(String message) {
        super.setMessage(message);
        return this;
    }

    /**
     * Text of the positive button, "OK" unless set.
     */
    public MessageDialog setPositiveText(String text) {
        positiveText = text;
        Button button = getButton(BUTTON_POSITIVE);
        if (button != null) {
            button.setText(text);
        }
        return this;
    }

    /**
     * Text of the negative button. Setting it also shows that button.
     */
    public MessageDialog setNegativeText(String text) {
        negativeText = text;
        cancelButtonShown = text != null;
        Button button = getButton(BUTTON_NEGATIVE);
        if (button != null) {
            button.setText(text);
        }
        return this;
    }

    /**
     * Shows or hides the negative (cancel) button. It is hidden unless shown here or by
     * setNegativeText.
     */
    public MessageDialog showCancelButton(boolean show) {
        cancelButtonShown = show;
        Button button = getButton(BUTTON_NEGATIVE);
        if (button != null) {
            button.setVisibility(show ? View.VISIBLE : View.GONE);
        }
        return this;
    }

    public MessageDialog setPositiveListener(DialogActionListener listener) {
        positiveListener = listener;
        return this;
    }

    public MessageDialog setNegativeListener(DialogActionListener listener) {
        negativeListener = listener;
        return this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Buttons must be registered before AlertDialog builds its views in super.onCreate.
        setButton(BUTTON_POSITIVE, positiveText, (DialogInterface.OnClickListener) null);
        if (cancelButtonShown) {
            setButton(BUTTON_NEGATIVE, negativeText, (DialogInterface.OnClickListener) null);
        }
        super.onCreate(savedInstanceState);

        // AlertDialog's own button handler always dismisses; replace it so a listener decides.
        Button positive = getButton(BUTTON_POSITIVE);
        if (positive != null) {
            positive.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (positiveListener != null) {
                        positiveListener.onAction(MessageDialog.this);
                    } else {
                        dismiss();
                    }
                }
            });
        }
        Button negative = getButton(BUTTON_NEGATIVE);
        if (negative != null) {
            negative.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (negativeListener != null) {
                        negativeListener.onAction(MessageDialog.this);
                    } else {
                        cancel();
                    }
                }
            });
        }

        TextView title = findViewById(androidx.appcompat.R.id.alertTitle);
        if (title != null) {
            if (type == SUCCESS_TYPE) {
                title.setTextColor(SUCCESS_COLOR);
            } else if (type == ERROR_TYPE) {
                title.setTextColor(ERROR_COLOR);
            }
        }
    }
}
