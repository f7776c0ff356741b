package config;

import android.content.Context;

import com.dravabex.R;

/**
 * Text for the error code ("ec") a transaction reply carries: 0 is no error.
 */
public class ErrorMessageUtils {

    public static String getMessage(Context context, int ec) {
        return ec == 0 ? context.getString(R.string.success) : context.getString(R.string.error_code, ec);
    }
}
