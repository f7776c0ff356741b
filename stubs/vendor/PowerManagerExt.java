/*
 * Stand-in for the POS terminal vendor's PowerManager extension (switchUartPath, devicePowerOnoffs), which the
 * stock framework does not have: the power rails and the UART routing of the terminal's modules.
 */
package vendor;

import android.os.PowerManager;

import java.util.HashSet;
import java.util.Set;

/**
 * Records which module rails are powered and where the UART is routed.
 */
public final class PowerManagerExt {
    private static final Set<Integer> powered = new HashSet<Integer>();
    private static int uartPath = -1;

    private PowerManagerExt() {
    }

    public static void switchUartPath(PowerManager manager, int path, int module) {
        uartPath = path;
    }

    public static void devicePowerOnoffs(PowerManager manager, int on, int module) {
        if (on == 1) {
            powered.add(module);
        } else {
            powered.remove(module);
        }
    }

    public static boolean isPowered(int module) {
        return powered.contains(module);
    }

    public static int getUartPath() {
        return uartPath;
    }
}
