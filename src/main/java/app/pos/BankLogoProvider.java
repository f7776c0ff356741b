package app.pos;

import android.graphics.Bitmap;
import android.util.Base64;

import java.io.ByteArrayOutputStream;

/**
 * The acquirer bank's logo for a receipt, as Base64 PNG bytes: the logo X990ReceiptPrinter picks for the
 * bank.
 */
public class BankLogoProvider {

    public static String getBankLogo(String bank) {
        X990ReceiptPrinter printer = new X990ReceiptPrinter();
        printer.terminal = AppContext.getInstance().getPosApplication();
        Bitmap logo = printer.bankLogo(bank);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        logo.compress(Bitmap.CompressFormat.PNG, 100, out);
        return Base64.encodeToString(out.toByteArray(), Base64.DEFAULT);
    }
}
