package app.session;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import app.util.PreferenceStore;
import cn.jpush.android.api.JPushInterface;

import com.alvenex.zhangjinggao.login.LoginActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * The application and its session: the login token (kept in preference "session" too), the
 * configured server host (preference "host"), and the way into the app after the privacy consent.
 */
public class UserSession extends Application {

    /** The server used while no host has been set in SetHostUrlActivity. */
    public static final String DEFAULT_HOST = "https://main.example/";

    public static Context appContext;
    private static UserSession instance;

    private String token = "";

    public static UserSession getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        appContext = getApplicationContext();
        token = new PreferenceStore(this).getValue("session", "").toString();
    }

    /** The consent dialog is shown until the user has agreed once. */
    public static boolean isPrivacyRequired() {
        return true;
    }

    /** Runs once the user has agreed to the privacy policy. */
    public static void initialize(Context context) {
        appContext = context.getApplicationContext();
        init();
    }

    /** Starts the SDKs that may only run after consent. */
    public static void init() {
        JPushInterface.init(appContext);
    }

    /** Opens the login screen; LoginActivity itself goes on to the home screen for a stored session. */
    public static void launch(Activity activity) {
        activity.startActivity(new Intent(activity, LoginActivity.class));
        activity.finish();
    }

    public static void toLoginPage(Context context) {
        Intent intent = new Intent(context, LoginActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
    }

    /** Forgets the session and returns to the login screen. */
    public static void logout(Context context) {
        getInstance().setToken("");
        new PreferenceStore(context).putValue("session", "");
        toLoginPage(context);
    }

    /** The accounts remembered on this device: the last user name that logged in. */
    public static List<String> getAccountList() {
        List<String> accounts = new ArrayList<>();
        String username = new PreferenceStore(appContext).getValue("username", "").toString();
        if (!TextUtils.isEmpty(username)) {
            accounts.add(username);
        }
        return accounts;
    }

    public String getToken() {
        return token;
    }

    public String getSession() {
        return token;
    }

    public void setToken(String token) {
        this.token = token == null ? "" : token;
    }

    public void saveSession(String session) {
        setToken(session);
    }

    public void setSession(String session) {
        setToken(session);
    }

    public void setSessionId(String sessionId) {
        setToken(sessionId);
    }

    /** The host set in SetHostUrlActivity, ending with "/", or "" when none is set. */
    public String getHost() {
        return new PreferenceStore(this).getValue("host", "").toString();
    }

    public void setHost(String host) {
        new PreferenceStore(this).putValue("host", host);
    }

    /** The API server without its trailing "/": the configured host, else the default one. */
    public String getServerUrl() {
        String host = getHost();
        if (host.isEmpty()) {
            host = DEFAULT_HOST;
        }
        return host.endsWith("/") ? host.substring(0, host.length() - 1) : host;
    }
}
