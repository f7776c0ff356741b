/*
 * Builder collects the payment details, colours, texts and listeners, and build() wraps it in a
 * dialog that keeps the builder itself. onCreate runs on the first show(). It copies the builder's
 * values into the confirm_dialog layout and wires both buttons to the builder's listeners. Because
 * the builder is read only at that point, a setter called after build() but before the first
 * show() still reaches the screen, while later calls do not.
 */
package cp;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.dravabex.R;

/**
 * Asks the user to confirm a payment: operator icon, amount, operator and number, with a cancel
 * and a confirm button. A button's listener gets the dialog and decides whether to dismiss it.
 */
public class ConfirmDialog extends Dialog {

    /**
     * Same shape as ConfirmListener, so a single lambda or class can serve for either button.
     */
    public interface CancelListener {
        void onClick(View v, Dialog dialog);
    }

    public interface ConfirmListener {
        void onClick(View v, Dialog dialog);
    }

    /**
     * Kept by reference rather than copied, so it is read when the views are built and again on
     * every click.
     */
    private final Builder builder;

    private ConfirmDialog(Builder builder) {
        super(builder.context);
        this.builder = builder;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.confirm_dialog);
        ((ImageView) findViewById(R.id.confirm_icon)).setImageDrawable(builder.icon);
        ((TextView) findViewById(R.id.confirm_amount)).setText(builder.amount);
        ((TextView) findViewById(R.id.confirm_operator)).setText(builder.operator);
        ((TextView) findViewById(R.id.confirm_number)).setText(builder.number);
        Button cancel = findViewById(R.id.confirm_cancel);
        cancel.setText(builder.cancelText);
        // cancelColor is a colour resource id, not an ARGB value; it is resolved here against the
        // dialog's context.
        cancel.setBackgroundColor(ContextCompat.getColor(getContext(), builder.cancelColor));
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read from the builder at click time and called with no null
                // check, so a listener must be set before the dialog is shown.
                builder.cancelListener.onClick(v, ConfirmDialog.this);
            }
        });
        Button confirm = findViewById(R.id.confirm_ok);
        confirm.setText(builder.confirmText);
        confirm.setBackgroundColor(ContextCompat.getColor(getContext(), builder.confirmColor));
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                builder.confirmListener.onClick(v, ConfirmDialog.this);
            }
        });
    }

    public static class Builder {
        private final Context context;
        private Drawable icon;
        /**
         * Unset strings stay null, and TextView.setText(null) shows an empty field.
         */
        private String amount, operator, number, cancelText, confirmText;
        private int cancelColor, confirmColor;
        private CancelListener cancelListener;
        private ConfirmListener confirmListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setIcon(Drawable icon) {
            this.icon = icon;
            return this;
        }

        public Builder setAmount(String amount) {
            this.amount = amount;
            return this;
        }

        public Builder setOperator(String operator) {
            this.operator = operator;
            return this;
        }

        public Builder setNumber(String number) {
            this.number = number;
            return this;
        }

        public Builder setCancelColor(int colorRes) {
            this.cancelColor = colorRes;
            return this;
        }

        public Builder setCancelText(String text) {
            this.cancelText = text;
            return this;
        }

        public Builder setCancelListener(CancelListener listener) {
            this.cancelListener = listener;
            return this;
        }

        public Builder setConfirmText(String text) {
            this.confirmText = text;
            return this;
        }

        public Builder setConfirmColor(int colorRes) {
            this.confirmColor = colorRes;
            return this;
        }

        public Builder setConfirmListener(ConfirmListener listener) {
            this.confirmListener = listener;
            return this;
        }

        /**
         * Each call makes a new dialog that shares this builder, so later setter calls affect
         * every dialog built from it that has not yet been shown.
         */
        public ConfirmDialog build() {
            return new ConfirmDialog(this);
        }
    }
}
