/*
 * Abstract Android service base that each scanner extends, declaring its setup, start, stop and
 * running-state hooks.
 */
package com.jalbelor.footmarkssdk;

import android.app.Service;

abstract class FMScanner extends Service {
    public abstract void init();
    public abstract void start();
    public abstract void stop();
    public abstract boolean isScanning();
}
