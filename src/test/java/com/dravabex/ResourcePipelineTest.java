/*
 * Checks under Robolectric that the committed ekyc R constants still match the app's merged
 * resources, by resolving a string, an entry name and a raw resource through the application
 * context.
 */
package com.dravabex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import java.io.InputStream;
import java.util.Scanner;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The committed ekyc R.java keeps its numeric ids, and they resolve to the app's resources. */
@RunWith(RobolectricTestRunner.class)
public class ResourcePipelineTest {
  @Test
  public void committedEkycIdsResolveAtRunTime() throws Exception {
    Context context = RuntimeEnvironment.getApplication();
    // If the build numbered this resource differently, this literal fails first, before the
    // lookups below could land on another entry.
    assertEquals(0x7f130290, com.welsaro.android.sdk.ekyc.R.string.fingpay_ekyc_error_first_name);
    assertEquals("Please enter the first name",
        context.getString(com.welsaro.android.sdk.ekyc.R.string.fingpay_ekyc_error_first_name));
    assertEquals("fingpay_ekyc_title_verify",
        context.getResources().getResourceEntryName(com.welsaro.android.sdk.ekyc.R.string.fingpay_ekyc_title_verify));
    try (InputStream in = context.getResources().openRawResource(com.welsaro.android.sdk.ekyc.R.raw.loading)) {
      // The "\\A" delimiter makes the Scanner return the whole stream as one token, which must
      // contain the "layers" key.
      assertTrue(new Scanner(in).useDelimiter("\\A").next().contains("\"layers\""));
    }
  }
}
