// Stand-in for JPushInterface of the JPush SDK, which no registry serves. The push service is not
// rebuilt: the tags set for this device are kept in the app's preferences, with the sequence
// number of the operation that set them, and the answer goes, on the main thread, to the app's
// JPushMessageReceiver. As JPush, it refuses a tag longer than 40 bytes (error 6006).
package cn.jpush.android.api;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Handler;
import android.os.Looper;

import java.nio.charset.StandardCharsets;
import java.util.HashSet;
import java.util.Set;

import cn.jpush.android.service.JPushMessageReceiver;

public class JPushInterface {
    private static final String PREFS = "jpush_stand_in";

    /** Replaces the device's tags with the given ones. */
    public static void setTags(Context context, int sequence, Set<String> tags) {
        int error = 0;
        for (String tag : tags) {
            if (tag.getBytes(StandardCharsets.UTF_8).length > 40) {
                error = 6006;
            }
        }
        if (error == 0) {
            context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
                    .putStringSet("tags", new HashSet<>(tags))
                    .putInt("sequence", sequence)
                    .apply();
        }
        JPushMessage answer = new JPushMessage(sequence, tags, error);
        Intent intent = new Intent("cn.jpush.android.intent.RECEIVE_MESSAGE").setPackage(context.getPackageName());
        for (ResolveInfo receiver : context.getPackageManager().queryBroadcastReceivers(intent, 0)) {
            new Handler(Looper.getMainLooper()).post(() -> {
                try {
                    ((JPushMessageReceiver) Class.forName(receiver.activityInfo.name).newInstance())
                            .onTagOperatorResult(context, answer);
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException(e);
                }
            });
        }
    }
}
