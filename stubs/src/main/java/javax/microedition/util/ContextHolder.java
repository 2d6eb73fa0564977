// Stand-in for the class of the Android program that loads 001_proxy: that program keeps the
// application Context here and the library reads it back with getAppContext().
package javax.microedition.util;

import android.content.Context;

public final class ContextHolder {
    private static Context appContext;

    private ContextHolder() {}

    /** Called by the loading program's part once it has its application Context. */
    public static void setAppContext(Context context) {
        appContext = context;
    }

    public static Context getAppContext() {
        return appContext;
    }
}
