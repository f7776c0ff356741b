package com.dravabex.paysprint.sprintsettlement.act;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import androidx.appcompat.app.AlertDialog;
import com.dravabex.R;
import com.dravabex.TestBackend;
import com.dravabex.service.LocationUpdatesService;
import config.AppConfig;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;
import mv.MessageDialog;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import pc.AppData;
import server.BackendServer;

/**
 * Steps the paysprint settlement tests share: a fresh stand-in and senders, the retailer logged in
 * on a device with location allowed, the settlement host as the home tile opens it, the add screen
 * it opens, the bank search, picking a document image and the dialogs the screens show.
 */
final class SprintScreens {
  private SprintScreens() {}

  static BackendServer start() throws Exception {
    BackendServer server = TestBackend.start();
    app.settlement.SettlementRequester.instance = null;
    bank.BankListRequestSender.instance = null;
    network.AddSettlementAccountRequest.instance = null;
    network.UploadDocumentRequest.instance = null;
    AppData.bankList = new ArrayList<>();
    AppConfig.cachedSettingsStore = null;
    Application app = RuntimeEnvironment.getApplication();
    shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
    // Robolectric binds no service by itself: the add screen gets the real service's binder
    LocationUpdatesService service = Robolectric.buildService(LocationUpdatesService.class).create().get();
    shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, LocationUpdatesService.class),
        service.onBind(new Intent(app, LocationUpdatesService.class)));
    return server;
  }

  /** Logs the demo retailer in, opens the host (no extras) and waits for its list and the bank list. */
  static SprintSettlementActivity open() {
    TestBackend.login();
    Intent intent = new Intent(RuntimeEnvironment.getApplication(), SprintSettlementActivity.class);
    SprintSettlementActivity host = Robolectric.buildActivity(SprintSettlementActivity.class, intent).setup().get();
    TestBackend.waitFor(() -> list(host) != null && !host.progressDialog.isShowing());
    return host;
  }

  /** Taps the host's add button and sets up the screen it starts. */
  static SprintAddSettlementActivity add(SprintSettlementActivity host) {
    host.findViewById(R.id.btn_add_settlement).performClick();
    Intent started = shadowOf(host).getNextStartedActivity();
    return Robolectric.buildActivity(SprintAddSettlementActivity.class, started).setup().get();
  }

  static ListAdapter list(SprintSettlementActivity host) {
    return ((ListView) host.findViewById(R.id.sprint_accounts)).getAdapter();
  }

  /** Waits until the host shows a list newer than the given one and returns it. */
  static ListAdapter awaitList(SprintSettlementActivity host, ListAdapter before) {
    TestBackend.waitFor(() -> list(host) != before && !host.progressDialog.isShowing());
    return list(host);
  }

  /** Fills the account form; the bank is picked in the bank search by its name. */
  static void fill(SprintAddSettlementActivity add, String name, String accountNo, String bank, String ifsc) {
    type(add, R.id.input_acname, name);
    type(add, R.id.input_acno, accountNo);
    pickBank(add, "", bank);
    type(add, R.id.input_ifsc, ifsc);
  }

  /** Opens the bank search, types the query and taps the row with the bank's name. */
  static AlertDialog pickBank(SprintAddSettlementActivity add, String query, String bank) {
    add.findViewById(R.id.search).performClick();
    AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
    type(dialog, R.id.search_field, query);
    ListView banks = dialog.findViewById(R.id.banklist);
    for (int i = 0; i < banks.getAdapter().getCount(); i++) {
      if (banks.getAdapter().getItem(i).equals(bank)) {
        banks.performItemClick(banks.getAdapter().getView(i, null, banks), i, i);
      }
    }
    dialog.getButton(Dialog.BUTTON_POSITIVE).performClick();
    return dialog;
  }

  /** Taps the add button and waits for the reply. */
  static void submit(SprintAddSettlementActivity add) {
    add.findViewById(R.id.btn_add).performClick();
    TestBackend.waitFor(() -> !add.progressDialog.isShowing());
  }

  /** Taps a document slot and answers the picker with a small image of the colour. */
  static void pick(SprintAddSettlementActivity add, int slot, int color) {
    add.findViewById(slot).performClick();
    ShadowActivity.IntentForResult picker = shadowOf(add).getNextStartedActivityForResult();
    Bitmap bitmap = Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888);
    bitmap.eraseColor(color);
    ByteArrayOutputStream png = new ByteArrayOutputStream();
    bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
    Uri image = Uri.parse("content://com.android.providers.media.documents/document/" + picker.requestCode);
    shadowOf(add.getContentResolver()).registerInputStream(image, new ByteArrayInputStream(png.toByteArray()));
    shadowOf(add).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(image));
  }

  /** The colour of an uploaded JPEG's middle pixel, to the nearest of red, green and blue. */
  static int colour(byte[] jpeg) {
    int pixel = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length).getPixel(8, 8);
    int red = Color.red(pixel), green = Color.green(pixel), blue = Color.blue(pixel);
    return red > green && red > blue ? Color.RED : green > blue ? Color.GREEN : Color.BLUE;
  }

  /** Taps the upload button and waits for the reply. */
  static void upload(SprintAddSettlementActivity add) {
    add.findViewById(R.id.btn_upload).performClick();
    TestBackend.waitFor(() -> !add.progressDialog.isShowing());
  }

  /** Waits for a message dialog newer than the given one (other dialogs may follow it) and returns it. */
  static MessageDialog awaitMessage(Dialog before) {
    MessageDialog[] found = new MessageDialog[1];
    TestBackend.waitFor(() -> {
      List<Dialog> shown = ShadowDialog.getShownDialogs();
      for (int i = shown.size() - 1; i >= 0 && shown.get(i) != before; i--) {
        if (shown.get(i) instanceof MessageDialog && shown.get(i).isShowing()) {
          found[0] = (MessageDialog) shown.get(i);
          return true;
        }
      }
      return false;
    });
    return found[0];
  }

  static String title(Dialog dialog) {
    return text(dialog, androidx.appcompat.R.id.alertTitle);
  }

  static String message(Dialog dialog) {
    return text(dialog, android.R.id.message);
  }

  /** Selects a spinner's entry as a tap would and lets the screen see it. */
  static void select(Activity activity, int id, String entry) {
    Spinner spinner = activity.findViewById(id);
    for (int i = 0; i < spinner.getCount(); i++) {
      if (spinner.getItemAtPosition(i).equals(entry)) {
        spinner.setSelection(i);
      }
    }
    shadowOf(Looper.getMainLooper()).idle();
  }

  static boolean shown(Activity activity, int id) {
    return activity.findViewById(id).getVisibility() == View.VISIBLE;
  }

  static void type(Activity activity, int id, String text) {
    ((TextView) activity.findViewById(id)).setText(text);
  }

  static void type(Dialog dialog, int id, String text) {
    ((TextView) dialog.findViewById(id)).setText(text);
  }

  static String text(Activity activity, int id) {
    return ((TextView) activity.findViewById(id)).getText().toString();
  }

  static String text(Dialog dialog, int id) {
    return ((TextView) dialog.findViewById(id)).getText().toString();
  }
}
