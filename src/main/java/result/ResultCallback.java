package result;

/**
 * Told by the signature pad whether the pad holds a signature (true after a stroke, false after it is
 * cleared). A callback that does not follow the pad keeps the default and ignores it.
 */
public interface ResultCallback {
    default void setSignatureDone(boolean done) {
    }
}
