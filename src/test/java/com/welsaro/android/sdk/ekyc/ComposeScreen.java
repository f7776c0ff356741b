package com.welsaro.android.sdk.ekyc;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import androidx.compose.ui.platform.ViewRootForTest;
import androidx.compose.ui.semantics.AccessibilityAction;
import androidx.compose.ui.semantics.SemanticsActions;
import androidx.compose.ui.semantics.SemanticsNode;
import androidx.compose.ui.semantics.SemanticsProperties;
import androidx.compose.ui.text.AnnotatedString;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import org.robolectric.util.ReflectionHelpers;

/**
 * What a person sees and does on the Compose screens of every open window (the activity's and its
 * popups, e.g. a dropdown menu): the texts shown, typing into a field found by its label, clicking
 * what shows a text. Works on the semantics tree, as accessibility services do. The tests pause the
 * Choreographer (ShadowChoreographer.setPaused): a popup polls its place on every frame, which with
 * frames delivered at once never lets the looper idle.
 */
final class ComposeScreen {
  private ComposeScreen() {}

  /**
   * Lets the main looper's clock run on by a few frames (the Choreographer is paused in these
   * tests: frames come as the clock moves, as on a device, instead of one right after another).
   */
  static void settle() {
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
  }

  /** Settles until the condition holds: replies come back on the network's threads. */
  static void waitFor(BooleanSupplier condition) {
    long end = System.currentTimeMillis() + 15000;
    while (!condition.getAsBoolean()) {
      if (System.currentTimeMillis() > end) {
        throw new AssertionError("timed out waiting for the screen; it shows " + texts());
      }
      settle();
      try {
        Thread.sleep(20);
      } catch (InterruptedException e) {
        throw new AssertionError(e);
      }
    }
  }

  private static ViewRootForTest composeRoot(View v) {
    if (v instanceof ViewRootForTest) return (ViewRootForTest) v;
    if (v instanceof ViewGroup) {
      ViewGroup g = (ViewGroup) v;
      for (int i = 0; i < g.getChildCount(); i++) {
        ViewRootForTest r = composeRoot(g.getChildAt(i));
        if (r != null) return r;
      }
    }
    return null;
  }

  private static List<SemanticsNode> roots() {
    settle();
    List<View> windows = ReflectionHelpers.getField(WindowManagerGlobal.getInstance(), "mViews");
    List<SemanticsNode> roots = new ArrayList<>();
    for (View window : windows) {
      ViewRootForTest root = composeRoot(window);
      if (root != null) roots.add(root.getSemanticsOwner().getUnmergedRootSemanticsNode());
    }
    return roots;
  }

  private static void texts(SemanticsNode n, List<String> out) {
    List<AnnotatedString> t = n.getConfig().getOrElseNullable(SemanticsProperties.INSTANCE.getText(), () -> null);
    if (t != null) for (AnnotatedString s : t) out.add(s.getText());
    AnnotatedString edit = n.getConfig().getOrElseNullable(SemanticsProperties.INSTANCE.getEditableText(), () -> null);
    if (edit != null) out.add(edit.getText());
    for (SemanticsNode c : n.getChildren()) texts(c, out);
  }

  /** Every text on screen, field contents included. */
  static List<String> texts() {
    List<String> out = new ArrayList<>();
    for (SemanticsNode root : roots()) texts(root, out);
    return out;
  }

  /** The deepest node with the action that shows the text itself or below it. */
  private static SemanticsNode find(SemanticsNode n, String text, Object action) {
    for (SemanticsNode c : n.getChildren()) {
      SemanticsNode r = find(c, text, action);
      if (r != null) return r;
    }
    if (n.getConfig().contains((androidx.compose.ui.semantics.SemanticsPropertyKey<?>) action)) {
      List<String> shown = new ArrayList<>();
      texts(n, shown);
      if (shown.contains(text)) return n;
    }
    return null;
  }

  private static SemanticsNode find(String text, Object action) {
    for (SemanticsNode root : roots()) {
      SemanticsNode n = find(root, text, action);
      if (n != null) return n;
    }
    throw new AssertionError("nothing to act on shows \"" + text + "\": " + texts());
  }

  static void click(String text) {
    AccessibilityAction<Function0<Boolean>> click =
        find(text, SemanticsActions.INSTANCE.getOnClick()).getConfig().get(SemanticsActions.INSTANCE.getOnClick());
    click.getAction().invoke();
    settle();
  }

  /** Types into the text field with that label, replacing what it holds. */
  static void type(String label, String value) {
    AccessibilityAction<Function1<AnnotatedString, Boolean>> setText =
        find(label, SemanticsActions.INSTANCE.getSetText()).getConfig().get(SemanticsActions.INSTANCE.getSetText());
    setText.getAction().invoke(new AnnotatedString(value, Collections.emptyList(), Collections.emptyList()));
    settle();
  }

  /** Presses the keyboard's action key (Done) in the text field with that label. */
  static void pressDone(String label) {
    AccessibilityAction<Function0<Boolean>> done =
        find(label, SemanticsActions.INSTANCE.getOnImeAction()).getConfig().get(SemanticsActions.INSTANCE.getOnImeAction());
    done.getAction().invoke();
    settle();
  }
}
