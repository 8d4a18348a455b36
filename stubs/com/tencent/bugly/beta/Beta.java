// Stand-in for Bugly's upgrade service (its server can't be had here): every check answers that no
// upgrade is available. The last check's flags stay readable.
package com.tencent.bugly.beta;

import android.util.Log;

public class Beta {
    public static boolean[] lastCheck;

    public static void checkUpgrade(boolean isManual, boolean isSilence) {
        lastCheck = new boolean[]{isManual, isSilence};
        Log.i("Beta", "checkUpgrade(" + isManual + ", " + isSilence + "): no upgrade available");
    }
}
