/*
 * Stand-in for the PaySprint onboarding library's screen (vendor AAR, not published). It takes the
 * extras the caller sends (partner id, API key, merchant code, mobile, location, firm, email);
 * PaySprint's onboarding service can't be reached here, so the screen ends at once as cancelled,
 * with the reason in a "message" extra (a missing extra is named).
 */
package com.paysprint.onboardinglib.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class HostActivity extends Activity {
    private static final String[] KEYS = {"pId", "pApiKey", "mCode", "mobile", "lat", "lng", "firm", "email"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String message = "PaySprint onboarding not reachable";
        for (String key : KEYS) {
            if (!getIntent().hasExtra(key)) {
                message = "Missing " + key;
                break;
            }
        }
        setResult(RESULT_CANCELED, new Intent().putExtra("message", message));
        finish();
    }
}
