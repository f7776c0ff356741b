/*
 * Stand-in for the Mosambee device library (vendor, not published).
 */
package com.mosambee.lib.dx8000;

import printer.Printer;

/** The DX8000's device services: its built-in printer. */
public class DeviceServiceManager {
    private static DeviceServiceManager instance;
    private final Printer printer = new Printer();

    public static synchronized DeviceServiceManager getInstance() {
        if (instance == null) {
            instance = new DeviceServiceManager();
        }
        return instance;
    }

    public Printer getPrinter() {
        return printer;
    }
}
