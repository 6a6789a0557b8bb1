// Stand-in for the BribeTra ad SDK (com.bribetra.sdk): gathers the device details the SDK sends with ad requests. The
// stand-in sends no ad request, so it gathers nothing.
package com.bribetra.sdk.util.device;

import android.content.Context;

public final class DeviceInfo {

    private DeviceInfo() {
    }

    public static void init(Context context) {
    }
}
