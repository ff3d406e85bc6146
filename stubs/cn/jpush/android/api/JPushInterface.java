// Stand-in for JPushInterface of the JPush SDK, which no registry serves. The push service is not
// rebuilt: the tags set for this device are kept in the app's preferences, with the sequence
// number of the operation that set them.
package cn.jpush.android.api;

import android.content.Context;

import java.util.HashSet;
import java.util.Set;

public class JPushInterface {
    private static final String PREFS = "jpush_stand_in";

    /** Replaces the device's tags with the given ones. */
    public static void setTags(Context context, int sequence, Set<String> tags) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
                .putStringSet("tags", new HashSet<>(tags))
                .putInt("sequence", sequence)
                .apply();
    }
}
