// Stand-in for the HMS Ads identifier SDK (com.huawei.hms.ads.identifier, not served here):
// only the members the app calls. It computes no identifier: it hands on the OAID the device
// holds in its global settings ("pps_oaid", limit flag "pps_track_limit"); where the device holds
// none (every device that is not a Huawei one set up so), the identifier service is unavailable.
package com.huawei.hms.ads.identifier;

import android.content.Context;
import android.provider.Settings;

import java.io.IOException;

public class AdvertisingIdClient {

    public static Info getAdvertisingIdInfo(Context context) throws IOException {
        String id = Settings.Global.getString(context.getContentResolver(), "pps_oaid");
        if (id == null) {
            throw new IOException("Advertising identifier service is not available");
        }
        String limit = Settings.Global.getString(context.getContentResolver(), "pps_track_limit");
        return new Info(id, "true".equals(limit));
    }

    public static final class Info {
        private final String advertisingId;
        private final boolean limitAdTrackingEnabled;

        public Info(String advertisingId, boolean limitAdTrackingEnabled) {
            this.advertisingId = advertisingId;
            this.limitAdTrackingEnabled = limitAdTrackingEnabled;
        }

        public String getId() {
            return advertisingId;
        }

        public boolean isLimitAdTrackingEnabled() {
            return limitAdTrackingEnabled;
        }
    }
}
