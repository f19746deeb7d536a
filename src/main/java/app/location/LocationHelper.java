/*
 * Finds the device location once per run, optionally answering first from a fix stored in shared
 * preferences. init builds one shared instance, and the setters tune the timeout, the cache and
 * the callback. start registers one listener on the enabled GPS and network providers and
 * schedules a timeout on the main looper. The first fix sets located, stops updates, is cached and
 * goes to the callback; otherwise onLocationTimeout stops updates and reports the timeout.
 */
package app.location;

import android.content.Context;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class LocationHelper {
    private static final String TAG = "OptimizedLocationHelper";
    /**
     * Volatile so the double-checked creation in init publishes a fully built object to other
     * threads.
     */
    public static volatile LocationHelper instance;

    public final Context appContext;
    public final LocationManager locationManager;
    public final Handler handler = new Handler(Looper.getMainLooper());

    // ⭐ 默认值：超时 10 秒、开启缓存、缓存有效 1 分钟
    public long timeoutMs = 10_000;
    public boolean useCache = true;
    public long cacheMaxAgeMs = 60_000;

    /**
     * Blocks more than one live fix per run; start clears it.
     */
    public boolean located = false;
    public LocationCallback callback;

    public LocationHelper(Context context) {
        // The application context is kept so the shared instance does not hold on to an activity.
        this.appContext = context.getApplicationContext();
        this.locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    /**
     * 获取单例实例
     */
    public static LocationHelper getInstance() {
        if (instance == null) {
            throw new IllegalStateException("请先调用 OptimizedLocationHelper.init(context) 初始化");
        }
        return instance;
    }

    /**
     * 初始化
     */
    public static LocationHelper init(Context context) {
        // Only the first call creates the instance; later calls ignore their context.
        if (instance == null) {
            synchronized (LocationHelper.class) {
                if (instance == null) {
                    instance = new LocationHelper(context);
                }
            }
        }
        return instance;
    }

    /**
     * 设置超时时间（可选）
     */
    public LocationHelper setTimeoutMs(long timeoutMs) {
        this.timeoutMs = timeoutMs;
        return this;
    }

    /**
     * 设置是否启用缓存（可选）
     */
    public LocationHelper setUseCache(boolean useCache) {
        this.useCache = useCache;
        return this;
    }

    /**
     * 设置缓存有效时长（可选）
     */
    public LocationHelper setCacheMaxAge(long cacheMaxAgeMs) {
        this.cacheMaxAgeMs = cacheMaxAgeMs;
        return this;
    }

    /**
     * 设置回调
     */
    public LocationHelper setCallback(LocationCallback callback) {
        this.callback = callback;
        return this;
    }

    /**
     * 开始定位
     */
    public void start() {
        Log.d(TAG, "开始定位，useCache=" + useCache + ", timeout=" + timeoutMs + "ms");
        located = false;

        // 1️⃣ 读取缓存
        if (useCache) {
            Location cached = loadCachedLocation();
            // A cached fix does not end the run: listeners are still registered, so the callback
            // may fire again with a live fix.
            if (cached != null && callback != null) {
                Log.d(TAG, "返回缓存定位数据");
                callback.onLocationResult(cached);
            }
        }

        // 2️⃣ 注册定位监听器
        if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            // A 1000 ms minimum interval and 0 m minimum distance request updates as often as the
            // provider gives them.
            locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1000, 0, locationListener);
        }
        if (locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
            locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 1000, 0, locationListener);
        }

        // 3⃣️ 启动超时控制 (an earlier run's timeout still pending is dropped first)
        handler.removeCallbacksAndMessages(null);
        // With the default 10_000 ms, onLocationTimeout runs 10 seconds after start unless stop
        // removes it first.
        handler.postDelayed(this::onLocationTimeout, timeoutMs);
    }

    /**
     * 停止定位
     */
    public void stop() {
        locationManager.removeUpdates(locationListener);
        // The pending timeout goes with the run it belonged to.
        handler.removeCallbacksAndMessages(null);
        Log.d(TAG, "已停止定位监听");
    }

    // 定位监听
    public final LocationListener locationListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            // A later fix, such as one from the other provider, is dropped here.
            if (location == null || located) return;
            located = true;
            // Stopping before the callback lets a callback that calls start again get a fresh
            // listener and timeout.
            stop();
            saveToCache(location);
            Log.d(TAG, location.getProvider() + "获取定位成功，已缓存，经纬度：" + location.getLatitude() + ", " + location.getLongitude());
            if (callback != null) {
                callback.onLocationResult(location);
            }
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) { }

        @Override
        public void onProviderEnabled(String provider) { }

        @Override
        public void onProviderDisabled(String provider) { }
    };

    //定位超时，调用取消后的定位结果不回调
    public final void onLocationTimeout() {
        // Acts only while no fix has arrived and a callback is set.
        if (!located && callback != null) {
            stop();
            Log.w(TAG, "定位超时");
            callback.onLocationTimeout();
        }
    }

    /**
     * 从缓存中获取定位数据
     */
    public final Location loadCachedLocation() {
        SharedPreferences sp = appContext.getSharedPreferences("location_cache", Context.MODE_PRIVATE);
        long lastTime = sp.getLong("last_time", 0);
        // A missing entry reads as time 0, so any current clock value is far past the 60_000 ms
        // default and the cache counts as empty.
        if (System.currentTimeMillis() - lastTime > cacheMaxAgeMs) {
            Log.d(TAG, "缓存失效，缓存的位置时间已大于" + cacheMaxAgeMs);
            return null;
        }

        float lat = sp.getFloat("last_lat", 0);
        float lng = sp.getFloat("last_lng", 0);
        // A zero coordinate means nothing was stored, so a fix exactly on the equator or prime
        // meridian is never read back.
        if (lat == 0 || lng == 0) return null;

        Location loc = new Location("cached");
        loc.setLatitude(lat);
        loc.setLongitude(lng);
        // This is the save time, not the original fix time.
        loc.setTime(lastTime);
        return loc;
    }

    /**
     * 缓存中存储定位数据
     */
    public final void saveToCache(Location location) {
        // Stores the current clock time rather than location.getTime(), and narrows both
        // coordinates to float.
        appContext.getSharedPreferences("location_cache", Context.MODE_PRIVATE)
                .edit()
                .putLong("last_time", System.currentTimeMillis())
                .putFloat("last_lat", (float) location.getLatitude())
                .putFloat("last_lng", (float) location.getLongitude())
                .apply();
    }

    public interface LocationCallback {
        void onLocationResult(Location location);
        void onLocationTimeout();
    }
}
