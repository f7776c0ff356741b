/*
 * Launches the app's launcher activity under Robolectric, optionally logs in, and reports the
 * screen that results, both as text and as a PNG. Control runs from start through launch for the
 * first activity. If a user is given, it runs the login click and a wait until the login screen
 * either starts another activity or shows a MessageDialog. launch then builds that next screen,
 * and a fixed settling wait follows. printTexts then walks the screen's decor view and any dialog
 * still showing, and finally the decor view is drawn into a bitmap. TestBackend.start must run
 * before any screen is built.
 */
package com.dravabex;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import mv.MessageDialog;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * The start command (README): starts the backend stand-in, launches the manifest's launcher
 * activity, logs in when -Duser and -Dpassword are given, prints the visible texts of the screen
 * reached and writes it to target/screen.png. Not a test: surefire runs it only when named.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {
  @Test
  public void start() throws Exception {
    // start sets site.url and clears the NetworkHelper and TransactionListRequestSender instances,
    // so it has to come before the first activity is created.
    TestBackend.start();
    Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
        .setPackage(RuntimeEnvironment.getApplication().getPackageName());
    List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launcher, 0);
    // Only the first match is used: an empty list throws IndexOutOfBoundsException, and any
    // further launcher activities are ignored.
    Activity screen = launch(found.get(0).activityInfo.name, launcher);

    String user = System.getProperty("user");
    // Without -Duser the launcher screen is reported as it first appears. A missing -Dpassword
    // becomes an empty string, not null.
    if (user != null) {
      ((TextView) screen.findViewById(R.id.input_userid)).setText(user);
      ((TextView) screen.findViewById(R.id.input_password)).setText(System.getProperty("password", ""));
      screen.findViewById(R.id.btn_login).performClick();
      // The lambda below needs an effectively final variable, and screen is reassigned in this
      // branch.
      Activity login = screen;
      // This waits on either outcome, a started activity on success or a MessageDialog such as a
      // login error. After 15 s waitFor throws AssertionError instead.
      TestBackend.waitFor(() -> shadowOf(login).peekNextStartedActivity() != null
          || ShadowDialog.getLatestDialog() instanceof MessageDialog);
      // getNextStartedActivity consumes the intent. Null means the dialog case, so screen stays
      // the login activity and its dialog is printed below.
      Intent next = shadowOf(login).getNextStartedActivity();
      if (next != null) {
        // Robolectric records the started intent but does not create the activity, so it is built
        // here with that same intent and its extras.
        screen = launch(next.getComponent().getClassName(), next);
        long settled = System.currentTimeMillis() + 3000; // the screen's first replies and images come in meanwhile
        // waitFor keeps idling the main looper during the three seconds, so replies are delivered
        // while time passes instead of the thread only sleeping.
        TestBackend.waitFor(() -> System.currentTimeMillis() > settled);
      }
    }

    System.out.println("=== " + screen.getClass().getSimpleName() + " — " + screen.getTitle());
    View root = screen.getWindow().getDecorView();
    printTexts(root);
    // The latest dialog may already be dismissed, which is why isShowing is checked before
    // printing.
    Dialog dialog = ShadowDialog.getLatestDialog();
    if (dialog != null && dialog.isShowing()) {
      System.out.println("[dialog]");
      printTexts(dialog.getWindow().getDecorView());
    }

    // A view that was never laid out has width or height 0, and createBitmap rejects zero sizes,
    // so each side is at least 1 pixel.
    Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
    root.draw(new Canvas(bitmap));
    // The path is relative to the working directory. If target does not exist, FileOutputStream
    // throws FileNotFoundException.
    File png = new File("target/screen.png");
    try (FileOutputStream out = new FileOutputStream(png)) {
      bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
    }
    System.out.println("screen written to " + png.getAbsolutePath());
  }

  @SuppressWarnings("unchecked")
  private static Activity launch(String className, Intent intent) throws ClassNotFoundException {
    // setup drives the activity through create, start, postCreate, resume and visible, so its
    // views are attached and any requests made in those steps have been sent.
    return Robolectric.buildActivity((Class<? extends Activity>) Class.forName(className), intent).setup().get();
  }

  private static void printTexts(View view) {
    // An invisible or gone view skips its whole subtree, so a visible child inside a hidden parent
    // is not printed.
    if (view.getVisibility() != View.VISIBLE) {
      return;
    }
    if (view instanceof TextView) {
      TextView text = (TextView) view;
      // The checks run in order: a masked field prints one asterisk per character ("abc" becomes
      // "***"), then any text, then the hint in parentheses, and otherwise nothing.
      String shown = text.getTransformationMethod() instanceof PasswordTransformationMethod
          ? text.getText().toString().replaceAll(".", "*")
          : text.getText().length() > 0 ? text.getText().toString()
          : text.getHint() != null ? "(" + text.getHint() + ")" : "";
      if (!shown.isEmpty()) {
        System.out.println(shown);
      }
    }
    // The walk is depth first in child order, so texts print in layout order.
    if (view instanceof ViewGroup) {
      ViewGroup group = (ViewGroup) view;
      for (int i = 0; i < group.getChildCount(); i++) {
        printTexts(group.getChildAt(i));
      }
    }
  }
}
