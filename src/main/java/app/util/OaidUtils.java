/*
 * Fetches the device's OAID through the vendor identifier SDK that matches Build.BRAND and reports
 * the result to an OaidCallback. For HUAWEI and HONOR, a new background thread makes the SDK
 * lookup; any other brand fails at once with code 1. On every path, the callback is posted to the
 * main looper, so onSuccess or onFailure always runs on the main thread, never on the caller's or
 * the worker's thread. Failure codes are 2 for an exception, 3 for a null info object and 4 for a
 * null or all-zero id.
 */
package app.util;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.hihonor.ads.identifier.AdvertisingIdClient;

public abstract class OaidUtils {
    /**
     * The brand is upper-cased, so "Huawei" or "honor" also match; a null BRAND becomes empty and
     * falls into the unsupported branch. This method returns at once, and the result arrives
     * later.
     */
    public static void fetchOaid(Context context, OaidCallback callback) {
        String brand = Build.BRAND != null ? Build.BRAND.toUpperCase() : "";

        if ("HUAWEI".equals(brand)) {
            fetchHuaweiOaidAsync(context, callback);
        } else if ("HONOR".equals(brand)) {
            fetchHonorOaidAsync(context, callback);
        } else {
            // Posted even though no lookup happens, so the unsupported-brand failure also arrives
            // later on the main thread rather than inside fetchOaid.
            runOnMainThread(() -> notifyUnsupportedBrand(callback, brand));
        }
    }

    public static void notifyUnsupportedBrand(OaidCallback callback, String brand) {
        // Code 1; the message ends with the upper-cased brand, which is empty when Build.BRAND was
        // null.
        callback.onFailure(1, "当前品牌不支持设备码获取: " + brand);
    }

    public static void runOnMainThread(Runnable runnable) {
        // Each call creates a new Handler bound to the main looper, so the runnable is queued and
        // runs on the main thread.
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    /**
     * 异步获取HONOR的OAID
     */
    public static void fetchHonorOaidAsync(Context context, OaidCallback callback) {
        // Each request starts its own unpooled thread.
        new Thread(() -> fetchHonorOaidSync(context, callback)).start();
    }

    /**
     * 在子线程中同步获取HONOR的OAID
     */
    public static void fetchHonorOaidSync(Context context, OaidCallback callback) {
        try {
            // Runs on the worker thread started by fetchHonorOaidAsync; calling this method
            // directly would run the lookup on the caller's thread.
            AdvertisingIdClient.Info idInfo = AdvertisingIdClient.getAdvertisingIdInfo(context);
            if (idInfo != null) {
                String oaid = idInfo.id;
                // The limit-tracking flag is only logged and is never passed to the callback.
                boolean isLimitAdTrackingEnabled = idInfo.isLimit;

                if (isValidOaid(oaid)) {
                    runOnMainThread(() -> notifyHonorSuccess(callback, oaid));
                    Log.i("OAID", "HONOR OAID = " + oaid + ", isLimitAdTrackingEnabled = " + isLimitAdTrackingEnabled);
                } else {
                    runOnMainThread(() -> notifyHonorInvalid(callback));
                }
            } else {
                runOnMainThread(() -> notifyHonorEmpty(callback));
            }
        } catch (Exception e) {
            Log.e("OAID", "HONOR 获取异常: " + e);
            // Any exception from the SDK becomes code 2, with the exception's toString as the
            // message.
            runOnMainThread(() -> notifyHonorException(callback, e));
        }
    }

    /**
     * The HONOR and HUAWEI notify methods send identical codes and messages; only the vendor in
     * their names differs.
     */
    public static void notifyHonorSuccess(OaidCallback callback, String oaid) {
        callback.onSuccess(oaid);
    }

    public static void notifyHonorInvalid(OaidCallback callback) {
        callback.onFailure(4, "获取失败，无效OAID");
    }

    public static void notifyHonorEmpty(OaidCallback callback) {
        callback.onFailure(3, "获取失败，返回为空");
    }

    public static void notifyHonorException(OaidCallback callback, Exception e) {
        callback.onFailure(2, "异常: " + e.toString());
    }


    /**
     * 异步获取HUAWEI的OAID
     */
    public static void fetchHuaweiOaidAsync(Context context, OaidCallback callback) {
        new Thread(() -> fetchHuaweiOaidSync(context, callback)).start();
    }

    /**
     * 在子线程中同步获取HUAWEI的OAID
     */
    public static void fetchHuaweiOaidSync(Context context, OaidCallback callback) {
        try {
            // Fully qualified because the HONOR AdvertisingIdClient is the imported one, and the
            // two SDK classes share a simple name.
            com.huawei.hms.ads.identifier.AdvertisingIdClient.Info idInfo = com.huawei.hms.ads.identifier.AdvertisingIdClient.getAdvertisingIdInfo(context);
            if (idInfo != null) {
                // The HUAWEI Info exposes getters where the HONOR Info has public fields;
                // otherwise this mirrors fetchHonorOaidSync step for step.
                String oaid = idInfo.getId();
                boolean isLimitAdTrackingEnabled = idInfo.isLimitAdTrackingEnabled();

                if (isValidOaid(oaid)) {
                    runOnMainThread(() -> notifyHuaweiSuccess(callback, oaid));
                    Log.i("OAID", "HUAWEI OAID = " + oaid + ", isLimitAdTrackingEnabled = " + isLimitAdTrackingEnabled);
                } else {
                    runOnMainThread(() -> notifyHuaweiInvalid(callback));
                }
            } else {
                runOnMainThread(() -> notifyHuaweiEmpty(callback));
            }
        } catch (Exception e) {
            Log.e("OAID", "HUAWEI 获取异常: " + e);
            runOnMainThread(() -> notifyHuaweiException(callback, e));
        }
    }

    public static void notifyHuaweiSuccess(OaidCallback callback, String oaid) {
        callback.onSuccess(oaid);
    }

    public static void notifyHuaweiInvalid(OaidCallback callback) {
        callback.onFailure(4, "获取失败，无效OAID");
    }

    public static void notifyHuaweiEmpty(OaidCallback callback) {
        callback.onFailure(3, "获取失败，返回为空");
    }

    public static void notifyHuaweiException(OaidCallback callback, Exception e) {
        callback.onFailure(2, "异常: " + e.toString());
    }


    /**
     * 检查OAID是否有效
     */
    public static boolean isValidOaid(String oaid) {
        // Rejects null and the all-zero id string; every other non-null text counts as valid.
        return oaid != null && !"00000000-0000-0000-0000-000000000000".equals(oaid);
    }

    /**
     * OAID获取回调
     */
    public interface OaidCallback {
        /**
         * 成功获取OAID
         *
         * @param OAID OAID值
         */
        void onSuccess(String OAID);

        /**
         * 获取OAID失败
         *
         * @param code 错误码: 1-品牌不支持, 2-异常, 3-返回为空, 4-无效OAID
         * @param msg  错误信息
         */
        void onFailure(int code, String msg);
    }

}
