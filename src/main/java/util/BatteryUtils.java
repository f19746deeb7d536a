package util;

import android.content.Context;
import android.os.BatteryManager;

public abstract class BatteryUtils {

    /**
     * The battery charge in percent (0-100), as the system's battery service reports it.
     */
    public static int getBatteryLevel(Context context) {
        BatteryManager batteryManager = (BatteryManager) context.getSystemService(Context.BATTERY_SERVICE);
        return batteryManager.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY);
    }
}
