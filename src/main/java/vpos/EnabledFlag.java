/*
 * Mutable boolean holder whose enabled field starts as true.
 */
package vpos;

public class EnabledFlag {
    public boolean enabled = true;
}
