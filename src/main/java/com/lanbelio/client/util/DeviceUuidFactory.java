package com.lanbelio.client.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

/**
 * 设备唯一标识：由 ANDROID_ID 得出，没有时随机生成；第一次得出后存下，以后不变
 */
public class DeviceUuidFactory {

    private static final String PREFS = "device_id.xml";
    private static final String KEY = "device_id";
    private final UUID uuid;

    /**
     * Reuses a stored id when there is one. Otherwise it takes a name-based UUID of ANDROID_ID, so
     * the same ANDROID_ID always gives the same id, or a random UUID when ANDROID_ID is null or
     * empty. It saves the result, so later changes to ANDROID_ID no longer matter.
     */
    public DeviceUuidFactory(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, 0);
        String id = prefs.getString(KEY, null);
        if (id == null) {
            String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            id = (androidId == null || androidId.isEmpty() ? UUID.randomUUID()
                    : UUID.nameUUIDFromBytes(androidId.getBytes(StandardCharsets.UTF_8))).toString();
            // apply writes in the background; the id is used from memory right away.
            prefs.edit().putString(KEY, id).apply();
        }
        uuid = UUID.fromString(id);
    }

    public UUID getDeviceUuid() {
        return uuid;
    }
}
