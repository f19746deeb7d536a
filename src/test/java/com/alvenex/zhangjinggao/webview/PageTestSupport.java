package com.alvenex.zhangjinggao.webview;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;

import androidx.core.content.FileProvider;

import com.alvenex.zhangjinggao.dsbridge.DWebView;
import com.alvenex.zhangjinggao.login.LoginTestSupport;

import common.ApiUrls;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;

import start.PageScripts;

import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.Map;

/** The home web screen as the login opens it, and the page's script calling the bridge. */
public final class PageTestSupport {

    private PageTestSupport() {
    }

    /** The home web screen, opened with the extras the login screen gives it. */
    public static FeiBoWebActivity openHome() {
        LoginTestSupport.bindUpdateService();
        publicFolders();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FeiBoWebActivity.class)
                .putExtra("verify", true).putExtra("checkVersion", true).putExtra("showTitle", false)
                .putExtra("url", ApiUrls.HOME_URL);
        FeiBoWebActivity home = Robolectric.buildActivity(FeiBoWebActivity.class, intent).setup().get();
        PageScripts.take();
        return home;
    }

    /** As on a device, the public folders (Pictures, Download...) lie in the shared storage. */
    public static void publicFolders() {
        ShadowEnvironment.setExternalStorageDirectory(
                Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getParentFile().toPath());
        // each test's folders are new: the FileProvider reads its roots again, as in a new process
        try {
            Field roots = FileProvider.class.getDeclaredField("sCache");
            roots.setAccessible(true);
            ((Map<?, ?>) roots.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * As on a phone's main user, the app's data lies under /data/user/0/PACKAGE: a link there to
     * Robolectric's folder for it, which the app now names (the paths its own context knew are forgotten).
     */
    public static void mainUserData() throws IOException {
        Application app = RuntimeEnvironment.getApplication();
        Path phone = Paths.get("/data/user/0", app.getPackageName());
        Path robolectric = Paths.get(app.getApplicationInfo().dataDir).toRealPath();
        Files.createDirectories(phone.getParent());
        Files.deleteIfExists(phone);
        Files.createSymbolicLink(phone, robolectric);
        app.getApplicationInfo().dataDir = phone.toString();
        Object apk = ReflectionHelpers.getField(app, "mLoadedApk");
        ReflectionHelpers.setField(apk, "mDataDir", phone.toString());
        ReflectionHelpers.setField(apk, "mDataDirFile", phone.toFile());
        for (String known : new String[]{"mSharedPrefsPaths", "mPreferencesDir", "mFilesDir", "mDatabasesDir",
                "mNoBackupFilesDir", "mCacheDir", "mCodeCacheDir"}) {
            ReflectionHelpers.setField(app.getBaseContext(), known, null);
        }
        Map<?, ?> preferences = ReflectionHelpers.getStaticField(app.getBaseContext().getClass(), "sSharedPrefsCache");
        if (preferences != null) {
            preferences.clear();
        }
    }

    /**
     * The page's script calls _nativeBridge.call(method, argument) on its own thread; the main
     * looper then runs the call. Returns the call's id (-1: no such bridged method).
     */
    public static int call(DWebView web, String method, String argument) throws InterruptedException {
        DWebView.BridgeEntry bridge = (DWebView.BridgeEntry) shadowOf(web).getJavascriptInterface(DWebView.BRIDGE_NAME);
        int[] id = new int[1];
        Thread page = new Thread(() -> id[0] = bridge.call(method, argument), "JavaBridge");
        page.start();
        page.join();
        shadowOf(Looper.getMainLooper()).idle();
        return id[0];
    }

    /** The scripts the app sent to its pages since the last look. */
    public static List<String> scripts() {
        return PageScripts.take();
    }

    /** The answer the page's call with that id got (such as {"code":200,"data":""}), or null. */
    public static String answer(List<String> scripts, int id) throws JSONException {
        String prefix = "window." + DWebView.RETURN_FUNCTION + "&&window." + DWebView.RETURN_FUNCTION + "(" + id + ",";
        for (String script : scripts) {
            if (script.startsWith(prefix)) {
                return String.valueOf(new JSONTokener(script.substring(prefix.length(), script.lastIndexOf(','))).nextValue());
            }
        }
        return null;
    }

    /** The arguments of the first call of the page's handler of that name, or null. */
    public static JSONArray handlerCall(List<String> scripts, String name) throws JSONException {
        String prefix = "window." + DWebView.HANDLER_FUNCTION + "&&window." + DWebView.HANDLER_FUNCTION + "(" + JSONObject.quote(name) + ",";
        for (String script : scripts) {
            if (script.startsWith(prefix)) {
                return new JSONArray(script.substring(prefix.length(), script.length() - 1));
            }
        }
        return null;
    }
}
