package com.example.upload;

import android.content.Context;
import android.provider.Settings;

import com.example.ads.PrefsUtil;

import java.nio.charset.Charset;
import java.util.UUID;

/**
 * A stable id for this installation: derived from ANDROID_ID (a random one when there is none)
 * and kept in the preferences, so it stays the same on later starts.
 */
public class DeviceIdHelper {

    private static final String KEY = "DEVICE_UUID";
    private UUID uuid;

    public DeviceIdHelper(Context context) {
        String stored = (String) PrefsUtil.get(context, KEY, "");
        if (stored.length() > 0) {
            uuid = UUID.fromString(stored);
        } else {
            String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            uuid = androidId != null ? UUID.nameUUIDFromBytes(androidId.getBytes(Charset.forName("UTF-8"))) : UUID.randomUUID();
            PrefsUtil.put(context, KEY, uuid.toString());
        }
    }

    public UUID getDeviceId() {
        return uuid;
    }
}
