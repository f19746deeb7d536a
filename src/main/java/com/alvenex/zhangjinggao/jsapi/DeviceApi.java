/*
 * Exposes device, screen, storage, network, Wi-Fi, cell and battery queries, plus a text-to-speech
 * queue, to a DWebView page through @JavascriptInterface methods. Most getters first acknowledge
 * the call through the BaseActivity callback helpers and then push the data separately to a named
 * page handler with webView.callHandler, ignoring any reply. The speech methods share state and
 * need an order: initTTS must run first to create the synthesizer, queue and PCM file.
 * textToSpeech then queues texts and starts speaking when the synthesizer is idle. The listener's
 * onCompleted chains to the next queued text and notifies the page once the queue is empty, while
 * onEvent appends synthesized audio to the PCM file.
 */
package com.alvenex.zhangjinggao.jsapi;

import util.BatteryUtils;
import app.util.DensityUtils;
import util.DeviceIdUtils;
import util.NetworkUtils;
import app.util.SpeechSynthesizerHolder;
import app.util.ToastUtils;
import util.ViewUtils;

import android.Manifest;
import android.app.ActivityManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StatFs;
import android.provider.Settings;
import android.telephony.CellLocation;
import android.telephony.TelephonyManager;
import android.telephony.cdma.CdmaCellLocation;
import android.telephony.gsm.GsmCellLocation;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;

import androidx.core.content.ContextCompat;

import com.alvenex.zhangjinggao.dsbridge.CompletionHandler;
import com.alvenex.zhangjinggao.dsbridge.DWebView;
import com.alvenex.zhangjinggao.view.BaseActivity;
import com.iflytek.cloud.ErrorCode;
import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.SpeechConstant;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechEvent;
import com.iflytek.cloud.SpeechSynthesizer;
import com.iflytek.cloud.SynthesizerListener;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentLinkedQueue;

import org.json.JSONException;
import org.json.JSONObject;

public class DeviceApi {
    /**
     * Host activity; supplies the success, failure, error and permission callback helpers, system
     * services and resources used by the bridge methods.
     */
    private BaseActivity activity;
    /**
     * Target of every callHandler push; each push passes an empty result callback, so the page's
     * replies are ignored.
     */
    private DWebView webView;

    public DeviceApi(BaseActivity activity, DWebView webView) {
        this.activity = activity;
        this.webView = webView;
    }

    /**
     * Expects arg as a JSONObject shaped {"args":{"action":...}}. A missing action stays "" and
     * fails the prefix check; for example "android.settings.WIFI_SETTINGS" opens, while
     * "android.intent.action.VIEW" is rejected.
     */
    @JavascriptInterface
    public void openSystemSetting(Object arg, final CompletionHandler handler) {
        try {
            JSONObject argObj = (JSONObject) arg;
            JSONObject argsObj = (JSONObject) argObj.get("args");
            String action = "";
            if (argsObj.has("action")) {
                action = argsObj.getString("action");
            }
            // only the system's settings screens (every Settings.ACTION_* starts so)
            if (!action.startsWith("android.settings.")) {
                activity.handlerFailCallBack(handler);
                return;
            }
            Intent intent = new Intent(action);
            activity.startActivity(intent);
        } catch (JSONException e) {
            // A missing "args" key, or a non-string action, throws JSONException and ends up here.
            activity.handlerJsonException(handler, e);
            e.printStackTrace();
            return;
        } catch (ActivityNotFoundException e) {
            // no such settings screen on this device
            activity.handlerFailCallBack(handler);
            return;
        }
        // Success is reported only after startActivity returned without throwing; every other path
        // has already returned.
        activity.handlerSuccessCallBack(handler);
    }

    @JavascriptInterface
    public void getDeviceId(Object arg, final CompletionHandler handler) {
        // Acknowledges first, then delivers the ID from DeviceIdUtils to the page's
        // getDeviceIdResult handler; most getters below follow the same two-step pattern.
        activity.handlerSuccessCallBack(handler);
        webView.callHandler("getDeviceIdResult", new Object[]{DeviceIdUtils.getDeviceId(activity)}, result -> {
        });
    }

    @JavascriptInterface
    public void getDeviceName(Object arg, final CompletionHandler handler) {
        activity.handlerSuccessCallBack(handler);
        webView.callHandler("getDeviceNameResult", new Object[]{Build.MODEL}, result -> {
        });
    }

    /**
     * Builds one flat map of OS, screen, storage, memory and battery values and pushes it as a
     * single object to getSystemInfoResult. The screen-metric, memory and battery keys are absent
     * when their service or sticky intent is unavailable.
     */
    @JavascriptInterface
    public void getSystemInfo(Object arg, final CompletionHandler handler) {
        activity.handlerSuccessCallBack(handler);
        // 创建一个Map，存放系统信息
        Map<String, Object> systemInfoMap = new HashMap<>();
        // 手机系统版本号
        systemInfoMap.put("version", Build.VERSION.RELEASE);
        // 手机型号
        systemInfoMap.put("model", Build.MODEL);
        // 手机品牌
        systemInfoMap.put("brand", Build.BRAND);

        // 像素点信息
        WindowManager windowManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();

        if (windowManager != null) {
            windowManager.getDefaultDisplay().getMetrics(metrics);

            int widthPixels = metrics.widthPixels;
            int heightPixels = metrics.heightPixels;
            float density = metrics.density;
            float densityDpi = metrics.densityDpi;

            systemInfoMap.put("widthPixels", widthPixels);
            systemInfoMap.put("heightPixels", heightPixels);
            systemInfoMap.put("density", density);
            systemInfoMap.put("densityDpi", densityDpi);
        }

        // 设备横竖屏信息
        int orientation = activity.getResources().getConfiguration().orientation;
        // Any value other than portrait, including an undefined orientation, is reported as
        // landscape.
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            systemInfoMap.put("orientation", "portrait");
        } else {
            systemInfoMap.put("orientation", "landscape");
        }

        // 手机存储
        File path = Environment.getDataDirectory();
        // Measures the app data partition returned by Environment.getDataDirectory.
        StatFs stat = new StatFs(path.getPath());
        long totalBytes = stat.getTotalBytes();
        long freeBytes = stat.getAvailableBytes();

        NumberFormat numberFormat = new DecimalFormat("#.#");
        // Bytes are divided by 1073741824 (1024³) and formatted with at most one decimal. For
        // example, 125,000,000,000 bytes gives 116.415… and "116.4GB", while exactly 128×1024³
        // prints "128GB" with no trailing .0.
        String totalGigabytes = numberFormat.format((double) totalBytes / 1073741824.0);
        String freeGigabytes = numberFormat.format((double) freeBytes / 1073741824.0);

        systemInfoMap.put("storage", totalGigabytes + "GB");
        systemInfoMap.put("freeStorage", freeGigabytes + "GB");

        // 设备的UUID
        String uuid = Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);
        // Sent under "uuid", but the value is the Settings.Secure ANDROID_ID string.
        systemInfoMap.put("uuid", uuid);

        // 系统内存
        ActivityManager activityManager = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();

        if (activityManager != null) {
            activityManager.getMemoryInfo(memoryInfo);
            // totalMem and availMem are RAM figures, scaled and formatted the same way as storage.
            long totalMemory = memoryInfo.totalMem;
            long freeMemory = memoryInfo.availMem;

            numberFormat = new DecimalFormat("#.#");
            String totalMemoryGigabytes = numberFormat.format((double) totalMemory / 1073741824.0);
            String freeMemoryGigabytes = numberFormat.format((double) freeMemory / 1073741824.0);

            systemInfoMap.put("totalMemory", totalMemoryGigabytes + "GB");
            systemInfoMap.put("freeMemory", freeMemoryGigabytes + "GB");
        }

        // 手机电量
        IntentFilter batteryIntentFilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
        // A null receiver registers nothing; the call only returns the last sticky battery
        // broadcast, or null.
        Intent intent = activity.registerReceiver(null, batteryIntentFilter);
        if (intent != null) {
            int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
            int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
            // Float division gives a percentage; for example, level 45 of scale 100 yields 45.0.
            float batteryPct = level / (float) scale * 100;
            systemInfoMap.put("batteryPct", batteryPct);
        }

        webView.callHandler("getSystemInfoResult", new Object[]{systemInfoMap}, result -> {
        });
    }

    @JavascriptInterface
    public void setScreenKeepOn(Object object, final CompletionHandler handler) {
        activity.handlerSuccessCallBack(handler);
        // Sets the keep-screen-on window flag; no code in this class clears it.
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    /**
     * Reports the serving cell's MCC, MNC, LAC and CID to getBSInfoResult. The success callback
     * fires first, so in the no-SIM or no-permission case a second callback goes to the same
     * handler and nothing is pushed.
     */
    @JavascriptInterface
    public void getBaseStationInfo(Object arg, final CompletionHandler handler) {
        activity.handlerSuccessCallBack(handler);
        TelephonyManager telephonyManager = (TelephonyManager) activity.getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
        // An empty SIM operator string is taken to mean no SIM is present.
        if (telephonyManager.getSimOperator().isEmpty()) {
            activity.handlerNoSimCallBack(handler);
            return;
        }
        String networkOperator = telephonyManager.getNetworkOperator();
        // not registered on a network: no operator, MCC and MNC stay 0
        int mcc = networkOperator.isEmpty() ? 0 : Integer.parseInt(networkOperator.substring(0, 3));
        int mnc = networkOperator.isEmpty() ? 0 : Integer.parseInt(networkOperator.substring(3));
        // Fine location permission is checked before getCellLocation is ever called.
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            activity.handlerNoLocationPermissionCallBack(handler);
        } else {
            // 位置信息相关API
            int lac;
            int cellId;
            final CellLocation cellLocation = telephonyManager.getCellLocation();
            // CDMA cells report their network ID as LAC and their base station ID divided by 16 as
            // CID. Any other location type, or null, goes through the GSM branch.
            if (telephonyManager.getCellLocation() instanceof CdmaCellLocation) {
                CdmaCellLocation cdmaCellLocation = (CdmaCellLocation) cellLocation;
                lac = cdmaCellLocation.getNetworkId();
                cellId = cdmaCellLocation.getBaseStationId() / 16;
            } else {
                // no cell reported: LAC and CID stay -1 (unknown)
                GsmCellLocation gsmCellLocation = cellLocation != null ? (GsmCellLocation) cellLocation : new GsmCellLocation();
                lac = gsmCellLocation.getLac();
                cellId = gsmCellLocation.getCid();
            }

            Map<String, Object> resultMap = new HashMap<>();
            resultMap.put("MCC", mcc);
            resultMap.put("MNC", mnc);
            resultMap.put("LAC", lac);
            resultMap.put("CID", cellId);

            webView.callHandler("getBSInfoResult", new Object[]{resultMap}, result -> {
            });
        }
    }

    @JavascriptInterface
    public void getBatteryInfo(Object object, final CompletionHandler handler) {
        activity.handlerSuccessCallBack(handler);
        // The battery level comes from BatteryUtils and is pushed to getBatteryInfoResult.
        webView.callHandler("getBatteryInfoResult", new Object[]{BatteryUtils.getBatteryLevel(activity)}, result -> {
        });
    }

    public static String getConnectedType(Context context) {
        // Static pass-through to NetworkUtils; getNetType calls it with the activity as context.
        return NetworkUtils.getConnectedType(context);
    }

    @JavascriptInterface
    public void getNetType(Object object, final CompletionHandler handler) {
        activity.handlerSuccessCallBack(handler);
        // Pushes to the generic "getResult" handler, which getWifiStatu also uses; here the value
        // is the connection-type string, while getWifiStatu sends a boolean.
        webView.callHandler("getResult", new Object[]{getConnectedType(activity)}, result -> {
        });
    }

    @JavascriptInterface
    public void getWifiStatu(Object object, final CompletionHandler handler) {
        // Completes with a literal JSON string carrying code 200 instead of using the activity
        // helper, then pushes the boolean from isWifiConnected.
        handler.complete("{\"code\":200,\"data\":\"\"}");
        webView.callHandler("getResult", new Object[]{isWifiConnected(activity)}, result -> {
        });
    }

    @JavascriptInterface
    public void getWifiInfo(Object object, final CompletionHandler handler) {
        activity.handlerSuccessCallBack(handler);
        WifiManager wifiManager = (WifiManager) activity.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        // SSID and BSSID are read before the permission check. Without fine location permission
        // the method returns after the success callback and pushes nothing.
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        final String ssid = wifiInfo.getSSID();
        final String bssid = wifiInfo.getBSSID();
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        } else {
            Map<String, Object> resultMap = new HashMap<>();
            resultMap.put("ssid", ssid);
            resultMap.put("bssid", bssid);
            webView.callHandler("getWifiInfoResult", new Object[]{resultMap}, result -> {

            });
        }
    }

    /**
     * 判断WIFI是否连接
     */
    public boolean isWifiConnected(Context context) {
        // Looks only at the TYPE_WIFI NetworkInfo; a null context or no Wi-Fi network info yields
        // false.
        if (context != null) {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            if (networkInfo != null) {
                return networkInfo.isConnected();
            }
        }
        return false;
    }

    @JavascriptInterface
    public void rotateView(Object object, final CompletionHandler handler) {
        ViewUtils.rotateView(activity, false, true);
    }

    @JavascriptInterface
    public void resetView(Object object, final CompletionHandler handler) {
        ViewUtils.resetView(activity, true);
    }

    @JavascriptInterface
    public void getStatusBarHeight(Object object, final CompletionHandler handler) {
        // Looks up the framework's status_bar_height dimen by name. getIdentifier returns 0 when
        // the dimen is absent, and that case is reported as failure.
        int resourceId = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            activity.handlerSuccessCallBack(handler);
            int result = activity.getResources().getDimensionPixelSize(resourceId);
            // The pixel size is converted to dp through DensityUtils before it is pushed.
            webView.callHandler("getStatusBarHeightResult", new Object[]{DensityUtils.pxToDp(activity, result)}, retValue -> {
            });
        } else {
            activity.handlerFailCallBack(handler);
        }
    }

    @JavascriptInterface
    public void getTitleBarHeight(Object object, final CompletionHandler handler) {
        WindowManager windowManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();

        if (windowManager != null) {
            windowManager.getDefaultDisplay().getMetrics(metrics);
            // Title bar height is taken as 10.8% of the screen height in pixels, truncated to int
            // before dp conversion; for example, a 2340 px tall screen gives 252.72, so 252 px.
            double v = DensityUtils.pxToDp(activity, (int) (metrics.heightPixels * 0.108));
            webView.callHandler("getTitleBarHeightResult", new Object[]{v}, retValue -> {
            });
        }
    }

    /**
     * Most recent text set by textToSpeech; onInit speaks it once initialization succeeds, but
     * only if the synthesizer is idle.
     */
    String text;
    /**
     * FIFO of pending texts, raw-typed and filled with Strings. It stays null until initTTS runs,
     * and textToSpeech uses that null as its "not initialized" check.
     */
    ConcurrentLinkedQueue linkedQueue;
    /**
     * Collects the raw audio chunks appended by onEvent; it is deleted when initTTS first creates
     * the synthesizer.
     */
    private File pcmFile;
    /**
     * Shared synthesizer obtained from SpeechSynthesizerHolder; a non-null value marks TTS as
     * initialized for initTTS and stopTextToSpeech.
     */
    private SpeechSynthesizer mTts;

    /**
     * Runs when the synthesizer finishes initializing; setParam must be applied before any
     * startSpeaking.
     */
    private InitListener mTtsInitListener = new InitListener() {
        @Override
        public void onInit(int code) {
            if (code != ErrorCode.SUCCESS) {
                ToastUtils.showToast("初始化失败");
            } else {
                setParam();
                // only a text the page gave and that is not already being spoken
                if (text != null && !mTts.isSpeaking()) {
                    // startSpeaking signals failure through its return code rather than an
                    // exception, and a non-success code only produces a toast.
                    int ret = mTts.startSpeaking(text, mTtsListener);
                    if (ret != ErrorCode.SUCCESS) {
                        ToastUtils.showToast("语音合成失败,错误码: " + ret);
                    }
                }
            }
        }
    };

    @JavascriptInterface
    public void initTTS(Object arg, final CompletionHandler handler) {
        // Because of this null check, only the first call creates the synthesizer, resets the PCM
        // file and creates the queue. Later calls keep the existing queue and just report success.
        if (mTts == null) {
            SpeechSynthesizerHolder.initSynthesizer(activity, mTtsInitListener);
            mTts = SpeechSynthesizerHolder.getSynthesizer();
            pcmFile = new File(activity.getExternalCacheDir().getAbsolutePath(), "tts_pcmFile.pcm");
            pcmFile.delete();
            linkedQueue = new ConcurrentLinkedQueue();
        }
        activity.handlerSuccessCallBack(handler);
    }

    @JavascriptInterface
    public void textToSpeech(Object arg, final CompletionHandler handler) {
        // Records the text, enqueues it and, when the synthesizer is idle, starts speaking the
        // queue head. While it is speaking, the text waits for onCompleted. Only JSON errors are
        // reported to the handler.
        try {
            JSONObject argObj = (JSONObject) arg;
            JSONObject argsObj = (JSONObject) argObj.get("args");
            if (argsObj.has("text")) {
                text = argsObj.getString("text");
            } else {
                // A missing text key queues an empty string.
                text = "";
            }

            if (linkedQueue != null) {
                linkedQueue.add(text);
                if (mTts != null) {
                    if (!mTts.isSpeaking()) {
                        // Takes the queue head instead of the new text, so earlier queued items
                        // keep their order.
                        String followStr = linkedQueue.poll().toString();
                        Log.d("TTSS", "textToSpeech: " + followStr);
                        mTts.startSpeaking(followStr, mTtsListener);
                    }
                }
            } else {
                // Toast shown when initTTS has not run yet.
                ToastUtils.showToast("请先初始化TTS");
            }
        } catch (JSONException e) {
            activity.handlerJsonException(handler, e);
            e.printStackTrace();
        }
    }

    @JavascriptInterface
    public void stopTextToSpeech(Object arg, final CompletionHandler handler) {
        if (mTts != null) {
            mTts.stopSpeaking();
            // Clearing the queue as well as stopping means nothing queued earlier is spoken
            // afterwards.
            linkedQueue.clear();
        }
        activity.handlerSuccessCallBack(handler);
    }

    /**
     * Drives the queue: onCompleted starts the next text and onEvent stores the audio chunks.
     */
    private SynthesizerListener mTtsListener = new SynthesizerListener() {
        @Override
        public void onSpeakBegin() {
        }

        @Override
        public void onSpeakPaused() {

        }

        @Override
        public void onSpeakResumed() {

        }

        @Override
        public void onBufferProgress(int percent, int beginPos, int endPos,
                                     String info) {
            // 合成进度
            Log.e("MscSpeechLog_", "percent =" + percent);
        }

        @Override
        public void onSpeakProgress(int percent, int beginPos, int endPos) {
            Log.e("MscSpeechLog_", "percent =" + percent);
        }

        @Override
        public void onCompleted(SpeechError error) {
            // 队列为空时 next() 抛出异常，进入结束分支
            try {
                // Peeks at the head through the iterator without removing it; poll then removes
                // that text and speaks it. Passing mTtsListener again makes this method run after
                // that text too, chaining through the queue.
                if (linkedQueue.iterator().next() != null) {
                    Log.d("TTSS", "onCompleted: 继续");
                    String followStr = linkedQueue.poll().toString();
                    Log.d("TTSS", "followStr: "+followStr);
                    mTts.startSpeaking(followStr, mTtsListener);
                }
            } catch (Exception e) {
                Log.d("TTSS", "onCompleted: 结束");
                // The page learns that the queue has drained through onSpeakFinishListener, which
                // is called with no arguments.
                webView.callHandler("onSpeakFinishListener", new Object[]{}, result -> {
                });
            }
        }

        @Override
        public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {
            // 获取与云端的会话id
            if (SpeechEvent.EVENT_SESSION_ID == eventType) {
                String sid = obj.getString(SpeechEvent.KEY_EVENT_SESSION_ID);
            }

            //合成的音频数据
            if (SpeechEvent.EVENT_TTS_BUFFER == eventType){
                byte[] buffer = obj.getByteArray(SpeechEvent.KEY_EVENT_TTS_BUFFER);
                // Chunks are appended to pcmFile in arrival order.
                appendFile(pcmFile, buffer);
            }
        }
    };

    /**
     * 合成引擎类型
     */
    private String mEngineType = SpeechConstant.TYPE_CLOUD;

    /**
     * Clears every parameter before setting new ones, so earlier settings don't carry over; onInit
     * calls this only after initialization succeeds.
     */
    private void setParam() {
        // 清空参数
        mTts.setParameter(SpeechConstant.PARAMS, null);
        // 根据合成引擎设置相应参数
        if (mEngineType.equals(SpeechConstant.TYPE_CLOUD)) {
            mTts.setParameter(SpeechConstant.ENGINE_TYPE, SpeechConstant.TYPE_CLOUD);
            // 支持实时音频返回
            mTts.setParameter(SpeechConstant.TTS_DATA_NOTIFY, "1");
            // 设置在线合成发音人
            mTts.setParameter(SpeechConstant.VOICE_NAME, "xiaoyan");

            //设置合成语速
            mTts.setParameter(SpeechConstant.SPEED, 50 + "");
            //设置合成音调
            mTts.setParameter(SpeechConstant.PITCH, 50 + "");
            //设置合成音量
            mTts.setParameter(SpeechConstant.VOLUME, 50 + "");
        } else {
            mTts.setParameter(SpeechConstant.ENGINE_TYPE, SpeechConstant.TYPE_LOCAL);
            // 设置本地合成发音人为空
            mTts.setParameter(SpeechConstant.VOICE_NAME, "");
        }
        //设置播放器音频流类型
        mTts.setParameter(SpeechConstant.STREAM_TYPE, "3");
        // 不请求音频焦点
        mTts.setParameter(SpeechConstant.KEY_REQUEST_FOCUS, "false");

        // 设置音频保存格式和路径
        mTts.setParameter(SpeechConstant.AUDIO_FORMAT, "pcm");
        // The synthesizer saves its own PCM copy under the app's external "msc" files directory,
        // separate from pcmFile in the cache directory.
        mTts.setParameter(SpeechConstant.TTS_AUDIO_PATH, activity.getExternalFilesDir("msc").getAbsolutePath() + "/tts.pcm");
    }

    int originalVolume = -1;

    /**
     * 追加写文件
     */
    private void appendFile(File file, byte[] content) {
        // Opens and closes the file for each chunk, so pcmFile keeps growing across every
        // utterance since initTTS. An IOException is printed and that chunk is lost.
        try {
            if (!file.exists()) {
                file.createNewFile();
            }
            //打开一个随机访问文件流，按读写方式
            RandomAccessFile randomFile = new RandomAccessFile(file, "rw");
            //文件长度，字节数
            long fileLength = file.length();
            //将写文件指针移到文件尾。
            randomFile.seek(fileLength);
            randomFile.write(content);
            randomFile.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
