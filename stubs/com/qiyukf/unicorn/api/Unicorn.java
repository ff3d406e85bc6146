// Stand-in for Unicorn of the QiYu customer-service SDK, which no registry serves. The chat is a
// remote service that is not rebuilt here: the service is reported as not available, and asking
// for its screen opens nothing.
package com.qiyukf.unicorn.api;

import android.content.Context;

public class Unicorn {

    public static boolean isServiceAvailable() {
        return false;
    }

    public static void openServiceActivity(Context context, String title, ConsultSource source) {
    }
}
