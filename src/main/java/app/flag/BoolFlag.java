/*
 * Holds one immutable, serializable boolean, with shared TRUE and FALSE instances and DEFAULT
 * aliasing FALSE.
 */
package app.flag;

import java.io.Serializable;

/**
 * Boolean flag
 */
public class BoolFlag implements Serializable {
    public final boolean _b;

    public BoolFlag(boolean flag) {
        _b = flag;
    }

    public static final BoolFlag TRUE = new BoolFlag(true);
    public static final BoolFlag FALSE = new BoolFlag(false);
    public static final BoolFlag DEFAULT = FALSE;
}
