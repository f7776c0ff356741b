/*
 * Holds the ConfigCallback given at construction and nothing else.
 */
package vpos;

public class DeviceHandle {
    public ConfigCallback terminal;

    public DeviceHandle(ConfigCallback terminal) {
        this.terminal = terminal;
    }
}
