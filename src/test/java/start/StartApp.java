package start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.app.Dialog;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationManager;
import android.hardware.Camera;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Looper;
import android.provider.MediaStore;
import android.telephony.TelephonyManager;
import android.telephony.gsm.GsmCellLocation;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.TextView;

import backend.BackendServer;
import camera.DeviceCamera;

import com.alvenex.zhangjinggao.dsbridge.DWebView;
import com.alvenex.zhangjinggao.service.VersionUpdateService;
import com.alvenex.zhangjinggao.webview.PageTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.CellIdentityGsmBuilder;
import org.robolectric.shadows.CellInfoGsmBuilder;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Deque;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Starts the app under Robolectric as Android would, for the README's start command (not a test:
 * its name keeps it out of the test run). Properties:
 * start.screen  an activity of the app (full class name, or relative to the app package such as
 *               login.LoginActivity); default: the manifest's launcher activity
 * start.extras  intent extras, "key=value,key=value" (true/false become booleans, whole numbers ints)
 * start.actions what a user (and the page) then does, in order, ";"-separated: "tap:ID" taps the view
 *               with that id name (or else that text), "type:ID=text" types text into it,
 *               "call:NAMESPACE.METHOD=JSON" is the page's script calling the bridge ("$mediaId" and
 *               "$token" in the JSON: the last media id and login token the page got; "$sms" in a
 *               call or typed text: the last SMS code the phone received), "pick:PATH" the
 *               other app started for a result answering with that file ("pick:" cancels),
 *               "choose[:ACCEPT]" the user tapping the page's file input, "back" the Back key,
 *               "wait:MS" the device's clock moving on that long (timers, camera frames)
 * start.png     where the picture of the final screen goes (default target/screen.png)
 * start.grant   "all": the user has allowed every permission the app asks for, and installing
 * start.version the version the backend stand-in offers (default: none newer than the app)
 * start.camera  the picture the device's camera sees (default: it sees nothing)
 * start.apps    packages installed on the device, each taking the VIEW intents of its URI scheme
 * start.location the device's location fix, "LAT,LNG" (WGS-84), from its GPS and network providers
 * start.cell    the device's SIM and serving GSM cell, "MCC,MNC,LAC,CID"
 * start.battery the device's battery level, in percent
 * The backend stand-in runs meanwhile on this machine; the phone receives the SMS it sends. The app's
 * data lies where a phone's main user keeps it (/data/user/0/PACKAGE, so as root). The device's own
 * camera and file picker are there; what the screens send to their pages is printed as it goes.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    private static final String APP_PACKAGE = "com.alvenex.zhangjinggao";
    private static final String REQUEST_PERMISSIONS = "android.content.pm.action.REQUEST_PERMISSIONS";
    /** The URI schemes of the apps start.apps can install. */
    private static final Map<String, List<String>> APP_SCHEMES = Map.of(
            "com.baidu.BaiduMap", List.of("baidumap"),
            "com.autonavi.minimap", List.of("amapuri", "androidamap"));

    /** A screen of the app, with how it was started. */
    private static final class Screen {
        final ActivityController<? extends Activity> controller;
        /** The request it was started for, or null when it was not started for a result. */
        final IntentForResult request;
        boolean resumed = true;

        Screen(ActivityController<? extends Activity> controller, IntentForResult request) {
            this.controller = controller;
            this.request = request;
        }
    }

    /** The screens, the one in front first. */
    private final Deque<Screen> screens = new ArrayDeque<>();
    /** Other apps' screens that a screen of the app started for a result, the newest last. */
    private final List<IntentForResult> outside = new ArrayList<>();
    private Activity current;
    /** The services the app started and Android runs, by class name. */
    private final Map<String, ServiceController<? extends Service>> services = new HashMap<>();
    /** The title of each running service's foreground notification, as last printed. */
    private final Map<String, String> foreground = new HashMap<>();
    /**
     * What the page was last given, for a call's "$mediaId" (by getMediaIdResult) and "$token" (by
     * getToken), and the last SMS code the phone received ("$sms").
     */
    private static final Pattern GIVEN = Pattern.compile("\"(getMediaIdResult|getToken)\",\\[\"(?:.*?mediaId\\W+)?(\\w+)");
    private static final Map<String, String> given = new ConcurrentHashMap<>();

    @Test
    public void start() throws Exception {
        PageTestSupport.mainUserData();
        BackendServer.onSms((mobile, code) -> {
            System.out.println("== sms to " + mobile + ": " + code);
            given.put("$sms", code);
        });
        AppBackend.start(System.getProperty("start.version", ""));
        bindServices();
        if (System.getProperty("start.grant", "").equals("all")) {
            grantAll();
        }
        installApps(System.getProperty("start.apps", ""));
        locate(System.getProperty("start.location", ""));
        simCard(RuntimeEnvironment.getApplication());
        charge(System.getProperty("start.battery", ""));
        installCameras();
        PageTestSupport.publicFolders();
        String camera = System.getProperty("start.camera", "");
        DeviceCamera.see(camera.isEmpty() ? null : new File(camera).getAbsolutePath());
        try {
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), Class.forName(screenClass()));
            addExtras(intent, System.getProperty("start.extras", ""));
            open(intent, null);
            settle();
            printPageScripts();
            for (String action : splitActions(System.getProperty("start.actions", ""))) {
                perform(action);
                settle();
                printPageScripts();
            }
            printScreen();
        } finally {
            AppBackend.stop();
        }
    }

    /** Android hands a bound service's binder to its caller; Robolectric must be told to. */
    private static void bindServices() {
        Application app = RuntimeEnvironment.getApplication();
        VersionUpdateService service = Robolectric.setupService(VersionUpdateService.class);
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, VersionUpdateService.class), service.onBind(null));
    }

    private static void grantAll() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        String[] permissions = app.getPackageManager()
                .getPackageInfo(APP_PACKAGE, PackageManager.GET_PERMISSIONS).requestedPermissions;
        shadowOf(app).grantPermissions(permissions);
        shadowOf(app.getPackageManager()).setCanRequestPackageInstalls(true);
    }

    /**
     * The apps every device has (a camera, a file picker), and those of start.apps, each taking
     * the VIEW intents of its URI scheme.
     */
    public static void installApps(String packages) throws Exception {
        installApp("com.android.camera2", Collections.emptyList(), null,
                MediaStore.ACTION_IMAGE_CAPTURE, MediaStore.ACTION_VIDEO_CAPTURE);
        for (String type : new String[]{null, "*/*"}) {
            installApp("com.android.documentsui", Collections.emptyList(), type,
                    Intent.ACTION_GET_CONTENT, Intent.ACTION_OPEN_DOCUMENT, Intent.ACTION_PICK);
        }
        for (String name : packages.split(",")) {
            if (!name.trim().isEmpty()) {
                installApp(name.trim(), APP_SCHEMES.getOrDefault(name.trim(), Collections.emptyList()), null, Intent.ACTION_VIEW);
            }
        }
    }

    /** The device's location fix, "LAT,LNG" (WGS-84): its GPS and network providers are on and have it. */
    private static void locate(String latLng) {
        if (latLng.isEmpty()) {
            return;
        }
        String[] parts = latLng.split(",");
        LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
            Location fix = new Location(provider);
            fix.setLatitude(Double.parseDouble(parts[0].trim()));
            fix.setLongitude(Double.parseDouble(parts[1].trim()));
            fix.setTime(System.currentTimeMillis());
            shadowOf(manager).setProviderEnabled(provider, true);
            shadowOf(manager).simulateLocation(fix);
        }
    }

    /**
     * The device's SIM and serving GSM cell, "MCC,MNC,LAC,CID" (start.cell), as a context's telephony
     * service tells them (Robolectric keeps the operators per context).
     */
    private static void simCard(Context context) {
        String[] cell = System.getProperty("start.cell", "").split(",");
        if (cell.length < 4) {
            return;
        }
        int lac = Integer.parseInt(cell[2].trim());
        int cid = Integer.parseInt(cell[3].trim());
        TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(telephony).setSimOperator(cell[0].trim() + cell[1].trim());
        shadowOf(telephony).setNetworkOperator(cell[0].trim() + cell[1].trim());
        GsmCellLocation location = new GsmCellLocation();
        location.setLacAndCid(lac, cid);
        shadowOf(telephony).setCellLocation(location);
        shadowOf(telephony).setAllCellInfo(List.of(CellInfoGsmBuilder.newBuilder().setRegistered(true)
                .setCellIdentity(CellIdentityGsmBuilder.newBuilder().setMcc(cell[0].trim()).setMnc(cell[1].trim())
                        .setLac(lac).setCid(cid).build()).build()));
    }

    /** The device's battery level in percent, as its battery service and battery broadcast tell it. */
    private static void charge(String percent) {
        if (percent.isEmpty()) {
            return;
        }
        int level = Integer.parseInt(percent.trim());
        Application app = RuntimeEnvironment.getApplication();
        shadowOf((BatteryManager) app.getSystemService(Context.BATTERY_SERVICE))
                .setIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY, level);
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, level).putExtra(BatteryManager.EXTRA_SCALE, 100));
    }

    /** The device's cameras: a back one (0) and a front one (1), as a phone has. */
    public static void installCameras() {
        for (int facing : new int[]{Camera.CameraInfo.CAMERA_FACING_BACK, Camera.CameraInfo.CAMERA_FACING_FRONT}) {
            Camera.CameraInfo info = new Camera.CameraInfo();
            info.facing = facing;
            info.orientation = facing == Camera.CameraInfo.CAMERA_FACING_BACK ? 90 : 270;
            ShadowCamera.addCameraInfo(facing, info);
        }
    }

    /** An app whose screen takes these actions, for these URI schemes or this MIME type. */
    private static void installApp(String name, List<String> schemes, String type, String... actions) throws Exception {
        PackageInfo info = new PackageInfo();
        info.packageName = name;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
        ComponentName component = new ComponentName(name, name + ".MainActivity");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(component);
        IntentFilter filter = new IntentFilter();
        for (String action : actions) {
            filter.addAction(action);
        }
        if (type != null) {
            filter.addDataType(type);
        }
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        if (Arrays.asList(actions).contains(Intent.ACTION_GET_CONTENT)) {
            filter.addCategory(Intent.CATEGORY_OPENABLE); // a file picker hands out openable files
        }
        for (String scheme : schemes) {
            filter.addDataScheme(scheme);
        }
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(component, filter);
    }

    /** The actions, split at ";" but not inside a call's JSON. */
    private static List<String> splitActions(String actions) {
        List<String> list = new ArrayList<>();
        StringBuilder action = new StringBuilder();
        int depth = 0;
        for (char c : actions.toCharArray()) {
            depth += c == '{' || c == '[' ? 1 : c == '}' || c == ']' ? -1 : 0;
            if (c == ';' && depth == 0) {
                list.add(action.toString().trim());
                action.setLength(0);
            } else {
                action.append(c);
            }
        }
        list.add(action.toString().trim());
        list.removeIf(String::isEmpty);
        return list;
    }

    private static String screenClass() throws Exception {
        String screen = System.getProperty("start.screen", "");
        if (screen.isEmpty()) {
            Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(APP_PACKAGE);
            PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
            ActivityInfo info = pm.queryIntentActivities(main, 0).get(0).activityInfo;
            return info.name;
        }
        try {
            return Class.forName(APP_PACKAGE + "." + screen).getName();
        } catch (ClassNotFoundException e) {
            return screen;
        }
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> activityClass(Intent intent) throws ClassNotFoundException {
        return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
    }

    private static void addExtras(Intent intent, String extras) {
        for (String pair : extras.split(",")) {
            int eq = pair.indexOf('=');
            if (eq <= 0) {
                continue;
            }
            String key = pair.substring(0, eq).trim();
            String value = pair.substring(eq + 1).trim();
            if (value.equals("true") || value.equals("false")) {
                intent.putExtra(key, Boolean.parseBoolean(value));
            } else if (value.matches("-?\\d{1,9}")) {
                intent.putExtra(key, Integer.parseInt(value));
            } else {
                intent.putExtra(key, value);
            }
        }
    }

    /** Runs the main looper until the app's background work (network, timers due now) has settled. */
    private void settle() throws Exception {
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }
        shadowOf(Looper.getMainLooper()).idle();
        while (followStartedActivities() | closeFinishedScreens() | followStartedServices()) {
            for (int i = 0; i < 20; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(100);
            }
        }
    }

    /** The screen started is in front now; another app's is printed. True when a screen was opened. */
    private boolean followStartedActivities() throws Exception {
        List<IntentForResult> started = new ArrayList<>();
        for (IntentForResult next; (next = shadowOf(current).getNextStartedActivityForResult()) != null; ) {
            started.add(0, next);
            shadowOf(current).getNextStartedActivity();
        }
        boolean opened = false;
        for (IntentForResult next : started) {
            Intent intent = next.intent;
            if (intent.getComponent() != null && intent.getComponent().getPackageName().equals(APP_PACKAGE)) {
                open(intent, next.requestCode >= 0 ? next : null);
                opened = true;
                continue;
            }
            ResolveInfo app = current.getPackageManager().resolveActivity(intent, 0);
            System.out.println("== started: " + intent.getAction() + " " + intent.getData()
                    + (intent.getType() == null ? "" : " " + intent.getType())
                    + (app == null ? "" : " in " + app.activityInfo.packageName)
                    + (next.requestCode >= 0 ? " for result " + next.requestCode : ""));
            if (next.requestCode >= 0 && !REQUEST_PERMISSIONS.equals(intent.getAction())) {
                outside.add(next);
            }
        }
        return opened;
    }

    /**
     * Android runs the services the app starts (Robolectric only lists them, and a bind as a start
     * too: the update service is bound in bindServices()), and destroys one that stopped itself.
     * Their foreground notifications are printed as they change. True when a service was started.
     */
    @SuppressWarnings("unchecked")
    private boolean followStartedServices() throws ClassNotFoundException {
        boolean started = false;
        for (Intent intent; (intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; ) {
            String name = intent.getComponent().getClassName();
            if (name.equals(VersionUpdateService.class.getName())) {
                continue;
            }
            ServiceController<? extends Service> service = services.get(name);
            if (service == null) {
                service = Robolectric.buildService((Class<? extends Service>) Class.forName(name), intent).create();
                services.put(name, service);
                System.out.println("== service started: " + name);
            }
            service.withIntent(intent).startCommand(0, 1);
            started = true;
        }
        for (Iterator<Map.Entry<String, ServiceController<? extends Service>>> it = services.entrySet().iterator(); it.hasNext(); ) {
            Map.Entry<String, ServiceController<? extends Service>> entry = it.next();
            Notification shown = shadowOf(entry.getValue().get()).isForegroundStopped() ? null
                    : shadowOf(entry.getValue().get()).getLastForegroundNotification();
            String title = shown == null ? null : String.valueOf(shown.extras.get(Notification.EXTRA_TITLE));
            if (!Objects.equals(title, foreground.put(entry.getKey(), title))) {
                System.out.println("== service " + entry.getKey() + (title == null ? ": no foreground notification" : " in the foreground: " + title));
            }
            if (shadowOf(entry.getValue().get()).isStoppedBySelf()) {
                entry.getValue().destroy();
                it.remove();
                foreground.remove(entry.getKey());
                System.out.println("== service stopped: " + entry.getKey());
            }
        }
        return started;
    }

    /** Opens a screen of the app in front of the others, as Android does. */
    private void open(Intent intent, IntentForResult request) throws ClassNotFoundException {
        Screen below = screens.peek();
        if (below != null && below.resumed) {
            below.controller.pause();
        }
        Screen screen = new Screen(Robolectric.buildActivity(activityClass(intent), intent).setup(), request);
        screens.push(screen);
        current = screen.controller.get();
        simCard(current);
        if (below != null && below.resumed) {
            below.controller.stop();
            below.resumed = false;
        }
    }

    /**
     * Screens that finished go; the one in front then gets the result it started the finished one
     * for and is resumed. True when the screen in front changed.
     */
    private boolean closeFinishedScreens() {
        boolean changed = false;
        while (screens.size() > 1 && screens.peek().controller.get().isFinishing()) {
            Screen done = screens.pop();
            done.controller.pause().stop().destroy();
            Screen front = screens.peek();
            front.controller.restart();
            if (done.request != null) {
                ShadowActivity starter = shadowOf(front.controller.get());
                starter.receiveResult(done.request.intent, shadowOf(done.controller.get()).getResultCode(),
                        shadowOf(done.controller.get()).getResultIntent());
            }
            front.controller.resume();
            front.resumed = true;
            current = front.controller.get();
            changed = true;
        }
        for (Iterator<Screen> below = screens.iterator(); below.hasNext(); ) {
            Screen screen = below.next();
            if (screen != screens.peek() && !screen.resumed && screen.controller.get().isFinishing()) {
                screen.controller.destroy();
                below.remove();
            }
        }
        return changed;
    }

    private void perform(String action) throws Exception {
        System.out.println("> " + action);
        int colon = action.indexOf(':');
        String kind = colon < 0 ? action : action.substring(0, colon);
        String rest = colon < 0 ? "" : action.substring(colon + 1);
        switch (kind) {
            case "call":
                callBridge(rest.substring(0, rest.indexOf('=')), withGiven(rest.substring(rest.indexOf('=') + 1)));
                return;
            case "pick":
                pick(rest);
                return;
            case "choose":
                choose(rest);
                return;
            case "wait":
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Long.parseLong(rest)));
                return;
            case "back":
                Dialog dialog = frontDialog();
                if (dialog != null) {
                    dialog.onBackPressed();
                } else {
                    current.onBackPressed();
                }
                return;
            default:
                break;
        }
        String id = kind.equals("type") ? rest.substring(0, rest.indexOf('=')) : rest;
        View view = find(id);
        if (view == null) {
            System.out.println("== no view with id or text " + id + " on " + current.getClass().getSimpleName());
            return;
        }
        if (kind.equals("type")) {
            ((TextView) view).setText(withGiven(rest.substring(rest.indexOf('=') + 1)));
        } else {
            view.performClick();
        }
    }

    /** The text with "$mediaId", "$token" and "$sms" replaced by what the page or phone last got. */
    private static String withGiven(String text) {
        for (Map.Entry<String, String> value : given.entrySet()) {
            text = text.replace(value.getKey(), value.getValue());
        }
        return text;
    }

    /**
     * The page's script calls _nativeBridge.call(method, argument), on the page's own thread: the
     * page of the web screen nearest the front.
     */
    private void callBridge(String method, String argument) throws Exception {
        DWebView web = null;
        for (Iterator<Screen> screen = screens.iterator(); web == null && screen.hasNext(); ) {
            // the page of a web screen behind the one in front runs on, as on a device
            web = (DWebView) find(screen.next().controller.get().getWindow().getDecorView(), DWebView.class::isInstance);
        }
        if (web == null) {
            throw new IllegalArgumentException("no bridge web view on " + current.getClass().getSimpleName());
        }
        int id = PageTestSupport.call(web, method, argument);
        System.out.println("== call id: " + id + (id < 0 ? " (no such bridged method)" : ""));
    }

    /** The user taps the page's file input: the web view asks its chrome client, as Android's does. */
    private void choose(String accept) {
        WebView web = (WebView) find(current.getWindow().getDecorView(), WebView.class::isInstance);
        if (web == null) {
            throw new IllegalArgumentException("no web view on " + current.getClass().getSimpleName());
        }
        ValueCallback<Uri[]> input = files -> System.out.println("== file input received: "
                + (files == null ? "null" : Arrays.toString(files)));
        WebChromeClient chrome = shadowOf(web).getWebChromeClient();
        boolean handled = chrome != null && chrome.onShowFileChooser(web, input, new FileInput(accept));
        if (!handled) {
            System.out.println("== the page's file input opens nothing");
        }
    }

    /** The file input of the page: its accept types (none: [""]), one file. */
    public static final class FileInput extends WebChromeClient.FileChooserParams {
        private final String accept;

        public FileInput(String accept) {
            this.accept = accept;
        }

        @Override
        public int getMode() {
            return MODE_OPEN;
        }

        @Override
        public String[] getAcceptTypes() {
            return accept.split(",");
        }

        @Override
        public boolean isCaptureEnabled() {
            return false;
        }

        @Override
        public CharSequence getTitle() {
            return null;
        }

        @Override
        public String getFilenameHint() {
            return null;
        }

        @Override
        public Intent createIntent() {
            return new Intent(Intent.ACTION_GET_CONTENT).addCategory(Intent.CATEGORY_OPENABLE)
                    .setType(accept.isEmpty() || accept.contains(",") ? "*/*" : accept);
        }
    }

    /**
     * The other app that the screen in front started for a result answers: a capture (EXTRA_OUTPUT)
     * with the file copied to its output, a picker with the file's URI; no path: the user cancelled.
     */
    private void pick(String path) throws Exception {
        if (outside.isEmpty()) {
            System.out.println("== no other app is waiting for a pick");
            return;
        }
        IntentForResult request = outside.remove(outside.size() - 1);
        int resultCode = Activity.RESULT_CANCELED;
        Intent data = null;
        if (!path.isEmpty()) {
            File file = new File(path).getAbsoluteFile();
            Uri output = request.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
            if (output != null) {
                try (InputStream in = new FileInputStream(file);
                     OutputStream out = current.getContentResolver().openOutputStream(output)) {
                    in.transferTo(out);
                }
                data = new Intent().setData(output);
            } else {
                data = new Intent().setData(Uri.fromFile(file));
            }
            resultCode = Activity.RESULT_OK;
        }
        shadowOf(current).receiveResult(request.intent, resultCode, data);
    }

    /** The first view in the tree that matches. */
    private static View find(View view, Predicate<View> match) {
        if (match.test(view)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), match);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The scripts the app's screens sent to their pages since the last print. */
    private static void printPageScripts() {
        for (String script : PageScripts.take()) {
            System.out.println("== page: " + script);
            Matcher value = GIVEN.matcher(script);
            if (value.find()) {
                given.put(value.group(1).equals("getToken") ? "$token" : "$mediaId", value.group(2));
            }
        }
    }

    /** The view with that id name (else that text) in the dialog in front, else in the activity. */
    private View find(String idName) {
        int id = current.getResources().getIdentifier(idName, "id", APP_PACKAGE);
        if (id == 0) {
            id = current.getResources().getIdentifier(idName, "id", "android");
        }
        Dialog dialog = frontDialog();
        if (id == 0) {
            View shown = dialog == null ? null : findText(dialog.getWindow().getDecorView(), idName);
            return shown != null ? shown : findText(current.getWindow().getDecorView(), idName);
        }
        if (dialog != null && dialog.findViewById(id) != null) {
            return dialog.findViewById(id);
        }
        return current.findViewById(id);
    }

    /** The shown view with that text. */
    private static View findText(View view, String text) {
        return find(view, shown -> shown.isShown() && shown instanceof TextView && text.contentEquals(((TextView) shown).getText()));
    }

    /** The showing dialog of the screen in front, if any. */
    private Dialog frontDialog() {
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            Dialog dialog = dialogs.get(i);
            Context context = dialog.getContext();
            while (context instanceof ContextWrapper && !(context instanceof Activity)) {
                context = ((ContextWrapper) context).getBaseContext();
            }
            if (dialog.isShowing() && context == current) {
                return dialog;
            }
        }
        return null;
    }

    private void printScreen() throws Exception {
        System.out.println("== screen: " + current.getClass().getName()
                + (current.isFinishing() ? " (finishing)" : ""));
        View root = current.getWindow().getDecorView();
        printTexts(root, "");
        Dialog dialog = frontDialog();
        if (dialog != null) {
            System.out.println("== dialog:");
            printTexts(dialog.getWindow().getDecorView(), "");
        }
        if (ShadowToast.getTextOfLatestToast() != null) {
            System.out.println("== toast: " + ShadowToast.getTextOfLatestToast());
        }
        writePng(root, dialog);
    }

    private static void printTexts(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof WebView) {
            String url = shadowOf((WebView) view).getLastLoadedUrl();
            System.out.println(indent + "[web page " + url + "]");
            System.out.println(indent + pageText(url));
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            CharSequence hint = ((TextView) view).getHint();
            if (text != null && text.length() > 0) {
                String line = text.toString().replace('\n', ' ');
                System.out.println(indent + (line.length() > 200 ? line.substring(0, 200) + "…" : line));
            } else if (hint != null && hint.length() > 0) {
                System.out.println(indent + "[" + hint + "]");
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i), indent);
            }
        }
    }

    /** Robolectric's WebView fetches nothing: the page's text, fetched with the WebView's cookies. */
    private static String pageText(String url) {
        if (url == null || !url.startsWith("http")) {
            return "";
        }
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            String cookie = CookieManager.getInstance().getCookie(url);
            if (cookie != null) {
                connection.setRequestProperty("Cookie", cookie);
            }
            try (InputStream in = connection.getResponseCode() < 400 ? connection.getInputStream() : connection.getErrorStream()) {
                String html = new String(in.readAllBytes(), StandardCharsets.UTF_8);
                return html.replaceAll("(?s)<(script|style|title)[^>]*>.*?</\\1>", " ")
                        .replaceAll("<[^>]+>", " ").replaceAll("\\s+", " ").trim();
            }
        } catch (Exception e) {
            return "(page not loaded: " + e + ")";
        }
    }

    private static void writePng(View root, Dialog dialog) throws Exception {
        int width = Math.max(root.getWidth(), 1);
        int height = Math.max(root.getHeight(), 1);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        root.draw(canvas);
        if (dialog != null) {
            View dialogView = dialog.getWindow().getDecorView();
            canvas.drawColor(0x66000000);
            canvas.save();
            canvas.translate((width - dialogView.getWidth()) / 2f, (height - dialogView.getHeight()) / 2f);
            dialogView.draw(canvas);
            canvas.restore();
        }
        String path = System.getProperty("start.png", "target/screen.png");
        try (FileOutputStream out = new FileOutputStream(path)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== picture: " + path);
    }
}
