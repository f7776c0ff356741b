/*
 * Stand-in for the Mosambee device library (vendor, not published).
 */
package com.mosambee.lib.dx8000;

import android.content.Context;

/** Brings up the DX8000's device services. */
public class Dx8000Manager {
    private static Dx8000Manager instance;
    private Context context;
    private boolean started;

    public static synchronized Dx8000Manager getInstance() {
        if (instance == null) {
            instance = new Dx8000Manager();
        }
        return instance;
    }

    public void init(Context context) {
        this.context = context;
    }

    public void start() {
        started = context != null;
    }

    public void stop() {
        started = false;
    }

    public boolean isStarted() {
        return started;
    }
}
