/*
 * Declares an Application subclass that adds no behaviour to the platform base class.
 */
package com.jalbelor.footmarkssdk;

import android.app.Application;

public class FMApplication extends Application {
    
}
