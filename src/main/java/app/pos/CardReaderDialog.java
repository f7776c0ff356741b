/*
 * Shows a non-cancelable dialog that walks the user through a card-reader transaction, one panel
 * at a time inside a ViewFlipper. onCreate inflates the layout and binds every view field, so the
 * show methods and updateState depend on it having run. updateState maps each ReaderState to a
 * panel; most prompts reuse the error panel with a different icon, message and ok-button label.
 * onClick reads the clicked button's label to decide whether to dismiss and which
 * CardReaderListener callback to fire. onStop empties the flipper and sets the field to null.
 */
package app.pos;

import com.dravabex.R;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.mosambee.lib.MAnimatedGifView;

public class CardReaderDialog extends Dialog implements View.OnClickListener {
	public Context context;

	/**
	 * The ok button's label also selects its action: onClick compares it with these three strings.
	 * The case difference between _OK and _OK_SMALL separates a plain dismiss from a power-on
	 * acknowledgement.
	 */
	public final String _ABORT = "ABORT";
	public final String _OK = "OK";
	public final String _OK_SMALL = "ok";

	public Button firstButton, secondButton, thirdButton, fourthButton,
			fifthButton, sixthButton;
	public Button c_Button, ok_Button;

	public ViewFlipper flipper;
	public LinearLayout l_processing, l_Error, l_Apporeved;
	public RelativeLayout l_PinBypass, l_accountSelection;

	public MAnimatedGifView gifView;
	public TextView textHeader, errorText, amountText, pinText;
	public ImageView iv_status;
	public ImageView iv_connecting;

	public CardReaderListener listener;

	public static enum ReaderState {
		CONNECTING, CANCELLED, DEVICE_POWER_ON, INSERT_CARD, SWIPE_CARD, PIN_ENTRY, INCORRECT_PIN, APPROVED, DECLINED, PINBYPASS, ACCOUNT_SELECTION, CHIP_ENABLED;
	}

	public CardReaderDialog(Context appContext) {
		super(appContext);
		context = appContext;
	}

	public final void showPowerOnPrompt() {

		iv_status.setImageDrawable(getContext().getResources().getDrawable(
				R.drawable.icon_power_on));

		errorText.setVisibility(View.VISIBLE);
		errorText.setText("Please power on reader");

		// The "ok" label makes onClick dismiss and then report the acknowledgement to the
		// listener.
		ok_Button.setVisibility(View.VISIBLE);
		ok_Button.setText(_OK_SMALL);

		flipper.setDisplayedChild(flipper.indexOfChild(l_Error));

	}

	public final void showInsertCardPrompt() {

		iv_status.setImageDrawable(getContext().getResources().getDrawable(
				R.drawable.icon_insert_card));

		errorText.setVisibility(View.VISIBLE);
		errorText.setText("Please INSERT/SWIPE/TAP card");

		ok_Button.setVisibility(View.VISIBLE);
		// With the ABORT label, this button dismisses the dialog and calls listener.onAbort.
		ok_Button.setText(_ABORT);

		flipper.setDisplayedChild(flipper.indexOfChild(l_Error));

	}

	public final void showSwipePrompt() {

		iv_status.setImageDrawable(getContext().getResources().getDrawable(
				R.drawable.icon_swipe_card));

		errorText.setVisibility(View.VISIBLE);
		errorText.setText("Please swipe the card");

		ok_Button.setVisibility(View.VISIBLE);
		ok_Button.setText(_ABORT);

		flipper.setDisplayedChild(flipper.indexOfChild(l_Error));

	}

	public final void showChipPrompt() {

		iv_status.setImageDrawable(getContext().getResources().getDrawable(
				R.drawable.icon_swipe_card));

		errorText.setVisibility(View.VISIBLE);
		errorText.setText("Chip enabled card \n Please insert the card");

		ok_Button.setVisibility(View.VISIBLE);
		ok_Button.setText(_ABORT);

		flipper.setDisplayedChild(flipper.indexOfChild(l_Error));

	}

	public final void showIncorrectPin() {

		iv_status.setImageDrawable(getContext().getResources().getDrawable(
				R.drawable.icon_error));

		errorText.setVisibility(View.VISIBLE);
		errorText.setText("Incorrect PIN");

		// No button is shown, so this panel stays up until updateState or another show method
		// switches the flipper.
		ok_Button.setVisibility(View.GONE);

		flipper.setDisplayedChild(flipper.indexOfChild(l_Error));

	}

	public final void showPinBypass() {
		flipper.setDisplayedChild(flipper.indexOfChild(l_PinBypass));
	}

	public final void showAccountSelection() {
		flipper.setDisplayedChild(flipper.indexOfChild(l_accountSelection));
	}

	/**
	 * note holds the text for the current state: extra PIN-entry text, the approved amount, or the
	 * decline or cancel message. lastTryPin affects only PIN_ENTRY.
	 */
	public void updateState(ReaderState state, boolean lastTryPin, String note) {
		switch (state) {
		case CONNECTING:
			// The connecting image is looked up again on each CONNECTING call, and the flipper
			// switches only when another child is showing.
			iv_connecting = (ImageView) findViewById(R.id.iv_connecting);
			iv_connecting.setImageDrawable(getContext().getResources()
					.getDrawable(R.drawable.icon_connecting));
			iv_connecting.setVisibility(View.VISIBLE);
			if (flipper.getDisplayedChild() != flipper
					.indexOfChild(iv_connecting)) {
				flipper.setDisplayedChild(flipper.indexOfChild(iv_connecting));

			}

			break;
		case INSERT_CARD:
			showInsertCardPrompt();
			break;
		case SWIPE_CARD:
			showSwipePrompt();
			break;
		case PIN_ENTRY:
			// note must not be null here. With an empty note the flipper moves to the PIN panel;
			// with text it stays on the current panel, but the PIN text is still rewritten.
			if (flipper.getDisplayedChild() != flipper.indexOfChild(pinText)
					&& note.length() == 0)
				flipper.setDisplayedChild(flipper.indexOfChild(pinText));

			String pinHeader = "Pin Entry";
			if (lastTryPin) {
				pinHeader += " (Last Try)";
			}
			// For example, lastTryPin true and an empty note give "Pin Entry (Last Try)\n".
			pinText.setText(pinHeader + "\n" + note);
			break;
		case INCORRECT_PIN:
			showIncorrectPin();
			break;
		case APPROVED:
			flipper.setDisplayedChild(flipper.indexOfChild(l_Apporeved));
			amountText.setText(note);
			break;
		case DECLINED:
			showError(note);
			break;
		case CANCELLED:
			showError(note);
			break;
		case DEVICE_POWER_ON:
			showPowerOnPrompt();
			break;
		case PINBYPASS:
			showPinBypass();
			break;
		case ACCOUNT_SELECTION:
			showAccountSelection();
			break;
		case CHIP_ENABLED:
			showChipPrompt();
			break;
		default:
			break;
		}

	}

	public final void showError(String message) {

		iv_status.setImageDrawable(getContext().getResources().getDrawable(
				R.drawable.icon_error));
		errorText.setVisibility(View.VISIBLE);
		errorText.setText(message);

		ok_Button.setVisibility(View.VISIBLE);
		// The "OK" label closes the dialog without calling the listener.
		ok_Button.setText(_OK);

		flipper.setDisplayedChild(flipper.indexOfChild(l_Error));

	}

	public void setListener(CardReaderListener cdl) {
		listener = cdl;
	}

	@Override
	public void onClick(View v) {
		// Every view registered with this listener in onCreate is a Button, so the cast holds for
		// each click received.
		Button button = (Button) (v);
		String bText = button.getText().toString();

		// A listener must be set before any click whose label calls it. Matches are exact and
		// case-sensitive.
		if (bText.equals(_ABORT)) {
			dismiss();
			listener.onAbort();
		} else if (bText.equals(_OK)) {
			dismiss();
		} else if (bText.equals(_OK_SMALL)) {
			dismiss();
			listener.onPowerOnAcknowledged();
		}
		// These three groups are checked independently of the first. The labels "No", "yes",
		// "Saving", "Checking" and "Current" reach the listener without dismissing the dialog.
		if (bText.equals("No")) {
			listener.onNo();
		} else if (bText.equals("yes")) {
			listener.onYes();
		}
		if (bText.equals("Saving")) {
			listener.onSavingSelected();
		} else if (bText.equals("Checking")) {
			listener.onCheckingSelected();
		} else if (bText.equals("Current")) {
			listener.onCurrentSelected();
		}

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_card_reader);
		// The back button cannot close the dialog; onClick dismisses it only for the ABORT, OK and
		// ok labels.
		setCancelable(false);
		getWindow()
				.setSoftInputMode(
						WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

		flipper = (ViewFlipper) findViewById(R.id.view_flipper);
		// These flip animations apply to every setDisplayedChild call made by the show methods.
		flipper.setInAnimation(context, R.anim.flip_in);
		flipper.setOutAnimation(context, R.anim.flip_out);

		l_processing = (LinearLayout) findViewById(R.id.layout_processing);

		gifView = (MAnimatedGifView) findViewById(R.id.gif_view);
		textHeader = (TextView) findViewById(R.id.text_header);

		c_Button = (Button) findViewById(R.id.button_cancel);
		c_Button.setOnClickListener(this);

		l_Error = (LinearLayout) findViewById(R.id.layout_error);
		iv_status = (ImageView) findViewById(R.id.iv_status);
		errorText = (TextView) findViewById(R.id.text_error);

		ok_Button = (Button) findViewById(R.id.button_ok);
		ok_Button.setOnClickListener(this);

		l_Apporeved = (LinearLayout) findViewById(R.id.layout_approved);
		amountText = (TextView) findViewById(R.id.text_amount);

		pinText = (TextView) findViewById(R.id.text_pin);

		l_PinBypass = (RelativeLayout) findViewById(R.id.layout_pin_bypass);
		l_accountSelection = (RelativeLayout) findViewById(R.id.layout_account_selection);

		// The font is loaded from the app's assets and applied only to the six choice buttons.
		Typeface font = Typeface.createFromAsset(context.getAssets(),
				"fonts/Roboto-Regular.ttf");

		firstButton = (Button) findViewById(R.id.button_first);
		secondButton = (Button) findViewById(R.id.button_second);
		thirdButton = (Button) findViewById(R.id.button_third);
		fourthButton = (Button) findViewById(R.id.button_fourth);
		fifthButton = (Button) findViewById(R.id.button_fifth);
		sixthButton = (Button) findViewById(R.id.button_sixth);

		fourthButton.setOnClickListener(this);
		fifthButton.setOnClickListener(this);
		sixthButton.setOnClickListener(this);
		firstButton.setOnClickListener(this);
		thirdButton.setOnClickListener(this);
		secondButton.setOnClickListener(this);

		fourthButton.setTypeface(font);
		fifthButton.setTypeface(font);
		sixthButton.setTypeface(font);
		firstButton.setTypeface(font);
		thirdButton.setTypeface(font);
		secondButton.setTypeface(font);

		firstButton.setBackgroundResource(R.drawable.button_background);
		secondButton.setBackgroundResource(R.drawable.button_background);
		thirdButton.setBackgroundResource(R.drawable.button_background);
		fourthButton.setBackgroundResource(R.drawable.button_background);
		fifthButton.setBackgroundResource(R.drawable.button_background);
		sixthButton.setBackgroundResource(R.drawable.button_background);
		c_Button.setBackgroundResource(R.drawable.button_background);
		ok_Button.setBackgroundResource(R.drawable.button_background);

	}

	@Override
	public void onStop() {
		super.onStop();
		// From here on flipper is null, and updateState and the show methods all go through it.
		flipper.clearAnimation();
		flipper.removeAllViews();
		flipper = null;
	}

}
