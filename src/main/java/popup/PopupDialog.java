/*
 * Shows a modal message popup configured by a fluent builder. The builder only collects values;
 * build() constructs the dialog and shows it, and showing runs onCreate, which inflates the layout
 * and copies the builder's values onto its views. Values are therefore read when the popup is
 * first shown, not when the setters run. Each button's click dismisses the dialog first and then
 * calls its listener, if any.
 */
package popup;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.dravabex.R;

/**
 * The app's message popup: a coloured header with an icon, a title, a message and a negative and a
 * positive button. Either button closes the popup and then runs its listener. Built and shown with
 * {@link PopupDialogBuilder#build()}.
 */
public class PopupDialog extends Dialog {
    private final PopupDialogBuilder builder;

    private PopupDialog(PopupDialogBuilder builder) {
        super(builder.context);
        this.builder = builder;
        // With the default of true the back key closes the popup without calling either listener.
        setCancelable(builder.cancelable);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Android requires window features before content is set; calling this after
        // setContentView throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.popup_dialog);
        // A colour left unset stays 0, which Android draws as fully transparent; the same holds
        // for both button colours.
        findViewById(R.id.popup_header).setBackgroundColor(builder.backgroundColor);
        ImageView icon = findViewById(R.id.popup_icon);
        icon.setImageDrawable(builder.icon);
        // Only Visible shows the icon; a null visibility, as when setIcon was never called, hides
        // it.
        icon.setVisibility(builder.iconVisibility == PopupIconVisibility.Visible ? View.VISIBLE : View.GONE);
        ((TextView) findViewById(R.id.popup_title)).setText(builder.title);
        ((TextView) findViewById(R.id.popup_message)).setText(builder.message);
        bindButton(R.id.popup_negative, builder.negativeText, builder.negativeColor, builder.negativeListener);
        bindButton(R.id.popup_positive, builder.positiveText, builder.positiveColor, builder.positiveListener);
        // With no animation set the field is null and the popup appears without one.
        if (builder.animation == PopupType.POP) {
            // Scales both axes from 60% to full size about the view's centre (pivots at half its
            // width and height) over 200 ms.
            Animation pop = new ScaleAnimation(0.6f, 1f, 0.6f, 1f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            pop.setDuration(200);
            findViewById(R.id.popup_root).startAnimation(pop);
        }
    }

    private void bindButton(int id, String text, int color, final PopupButtonListener listener) {
        Button button = findViewById(id);
        button.setText(text);
        button.setBackgroundColor(color);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Dismissing before the listener runs lets the listener open another popup or
                // leave the screen with this one already closed; a null listener makes the button
                // only close.
                dismiss();
                if (listener != null) {
                    listener.onClick();
                }
            }
        });
    }

    /**
     * Every setter returns the builder for chaining and none checks its value, so unset texts stay
     * null and unset colours 0.
     */
    public static class PopupDialogBuilder {
        private final Context context;
        private int backgroundColor, negativeColor, positiveColor;
        private String title, message, negativeText, positiveText;
        private PopupType animation;
        private boolean cancelable = true;
        private Drawable icon;
        private PopupIconVisibility iconVisibility;
        private PopupButtonListener positiveListener, negativeListener;

        public PopupDialogBuilder(Context context) {
            this.context = context;
        }

        public PopupDialogBuilder setBackgroundColor(int color) {
            backgroundColor = color;
            return this;
        }

        public PopupDialogBuilder setTitle(String title) {
            this.title = title;
            return this;
        }

        public PopupDialogBuilder setMessage(String message) {
            this.message = message;
            return this;
        }

        public PopupDialogBuilder setNegativeButtonText(String text) {
            negativeText = text;
            return this;
        }

        public PopupDialogBuilder setNegativeButtonColor(int color) {
            negativeColor = color;
            return this;
        }

        public PopupDialogBuilder setPositiveButtonText(String text) {
            positiveText = text;
            return this;
        }

        public PopupDialogBuilder setPositiveButtonColor(int color) {
            positiveColor = color;
            return this;
        }

        public PopupDialogBuilder setAnimation(PopupType type) {
            animation = type;
            return this;
        }

        public PopupDialogBuilder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public PopupDialogBuilder setIcon(Drawable icon, PopupIconVisibility visibility) {
            this.icon = icon;
            iconVisibility = visibility;
            return this;
        }

        public PopupDialogBuilder setPositiveListener(PopupButtonListener listener) {
            positiveListener = listener;
            return this;
        }

        public PopupDialogBuilder setNegativeListener(PopupButtonListener listener) {
            negativeListener = listener;
            return this;
        }

        /**
         * Creates the popup and shows it.
         */
        public PopupDialog build() {
            // Each build() makes a new dialog from the same builder; show() runs onCreate on the
            // first show.
            PopupDialog dialog = new PopupDialog(this);
            dialog.show();
            return dialog;
        }
    }
}
