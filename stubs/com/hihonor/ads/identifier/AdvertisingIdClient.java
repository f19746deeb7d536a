// Stand-in for the Honor advertising identifier SDK (com.hihonor.ads.identifier, not served
// here): only the members the app calls. It computes no identifier: it hands on the OAID the
// device holds in its global settings ("honor_oaid", limit flag "honor_oaid_limit"); where the
// device holds none, the identifier service is unavailable.
package com.hihonor.ads.identifier;

import android.content.Context;
import android.provider.Settings;

import java.io.IOException;

public class AdvertisingIdClient {

    public static Info getAdvertisingIdInfo(Context context) throws IOException {
        String id = Settings.Global.getString(context.getContentResolver(), "honor_oaid");
        if (id == null) {
            throw new IOException("Advertising identifier service is not available");
        }
        Info info = new Info();
        info.id = id;
        info.isLimit = "true".equals(Settings.Global.getString(context.getContentResolver(), "honor_oaid_limit"));
        return info;
    }

    public static final class Info {
        public String id;
        public boolean isLimit;
    }
}
