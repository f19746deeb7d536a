package start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.TextView;

import com.alvenex.zhangjinggao.service.VersionUpdateService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;

/**
 * Starts the app under Robolectric as Android would, for the README's start command (not a test:
 * its name keeps it out of the test run). Properties:
 * start.screen  an activity of the app (full class name, or relative to the app package such as
 *               login.LoginActivity); default: the manifest's launcher activity
 * start.extras  intent extras, "key=value,key=value" (true/false become booleans, whole numbers ints)
 * start.actions what a user then does, in order, ";"-separated: "tap:ID" taps the view with that id
 *               name, "type:ID=text" types text into it
 * start.png     where the picture of the final screen goes (default target/screen.png)
 * start.grant   "all": the user has allowed every permission the app asks for, and installing
 * start.version the version the backend stand-in offers (default: none newer than the app)
 * The backend stand-in runs meanwhile on this machine.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    private static final String APP_PACKAGE = "com.alvenex.zhangjinggao";

    private Activity current;

    @Test
    public void start() throws Exception {
        AppBackend.start(System.getProperty("start.version", ""));
        bindServices();
        if (System.getProperty("start.grant", "").equals("all")) {
            grantAll();
        }
        try {
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), Class.forName(screenClass()));
            addExtras(intent, System.getProperty("start.extras", ""));
            current = Robolectric.buildActivity(activityClass(intent), intent).setup().get();
            settle();
            for (String action : System.getProperty("start.actions", "").split(";")) {
                if (!action.trim().isEmpty()) {
                    perform(action.trim());
                    settle();
                }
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

    private static String screenClass() throws Exception {
        String screen = System.getProperty("start.screen", "");
        if (screen.isEmpty()) {
            Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(APP_PACKAGE);
            PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
            ActivityInfo info = pm.queryIntentActivities(main, 0).get(0).activityInfo;
            return info.name;
        }
        return screen.startsWith(APP_PACKAGE) ? screen : APP_PACKAGE + "." + screen;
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
    private void settle() throws InterruptedException {
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }
        shadowOf(Looper.getMainLooper()).idle();
        followStartedActivity();
    }

    /** When the screen started another one, that one is in front now. */
    private void followStartedActivity() throws InterruptedException {
        Intent next = shadowOf(current).getNextStartedActivity();
        while (next != null && next.getComponent() == null) {
            System.out.println("== started: " + next.getAction() + " " + next.getData()
                    + (next.getType() == null ? "" : " " + next.getType()));
            next = shadowOf(current).getNextStartedActivity();
        }
        while (next != null && next.getComponent() != null) {
            try {
                current = Robolectric.buildActivity(activityClass(next), next).setup().get();
            } catch (ClassNotFoundException e) {
                break;
            }
            for (int i = 0; i < 20; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(100);
            }
            next = shadowOf(current).getNextStartedActivity();
        }
    }

    private void perform(String action) {
        int colon = action.indexOf(':');
        String kind = action.substring(0, colon);
        String rest = action.substring(colon + 1);
        String id = kind.equals("type") ? rest.substring(0, rest.indexOf('=')) : rest;
        View view = find(id);
        if (view == null) {
            throw new IllegalArgumentException("no view with id " + id + " on " + current.getClass().getSimpleName());
        }
        System.out.println("> " + action);
        if (kind.equals("type")) {
            ((TextView) view).setText(rest.substring(rest.indexOf('=') + 1));
        } else {
            view.performClick();
        }
    }

    /** The view with that id name in the dialog in front, else in the activity. */
    private View find(String idName) {
        int id = current.getResources().getIdentifier(idName, "id", APP_PACKAGE);
        if (id == 0) {
            id = current.getResources().getIdentifier(idName, "id", "android");
        }
        if (id == 0) {
            return null;
        }
        Dialog dialog = frontDialog();
        if (dialog != null && dialog.findViewById(id) != null) {
            return dialog.findViewById(id);
        }
        return current.findViewById(id);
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
