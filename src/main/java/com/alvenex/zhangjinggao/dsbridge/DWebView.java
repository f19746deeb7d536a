package com.alvenex.zhangjinggao.dsbridge;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The web view of the app's web screens, with the bridge between the page's script and the Java
 * objects registered by addJavascriptObject.
 *
 * Page to Java: the page's script calls
 * {@code window._nativeBridge.call("namespace.method", JSON.stringify(argument))}. The call returns
 * a call id at once (or -1 when no such method is bridged); the Java method, a public
 * {@code @JavascriptInterface} method taking (Object, CompletionHandler) of the object registered
 * under that namespace, then runs on the main thread with the argument as a JSONObject. What the
 * method passes to its CompletionHandler reaches the page as
 * {@code window._nativeBridgeReturn(id, value, done)}: done is true for complete(...), false for
 * setProgressData(...).
 *
 * Java to page: callHandler(name, args, onReturnValue) runs
 * {@code window._nativeBridgeHandle(name, argsArray)} in the page; its return value goes to
 * onReturnValue (a string is handed on as it is, any other value as its JSON text).
 */
public class DWebView extends WebView {
    private static final String TAG = "DWebView";

    /** The name the page's script finds the bridge entry under. */
    public static final String BRIDGE_NAME = "_nativeBridge";
    /** The page's function that receives the answers of its calls. */
    public static final String RETURN_FUNCTION = "_nativeBridgeReturn";
    /** The page's function that runs the handlers called by callHandler. */
    public static final String HANDLER_FUNCTION = "_nativeBridgeHandle";

    private final Map<String, Object> namespaces = new ConcurrentHashMap<>();
    private final AtomicInteger callIds = new AtomicInteger();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public DWebView(Context context) {
        super(context);
        init();
    }

    public DWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public DWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        addJavascriptInterface(new BridgeEntry(), BRIDGE_NAME);
    }

    /** Makes the object's bridged methods callable by the page as "namespace.method". */
    public void addJavascriptObject(Object object, String namespace) {
        if (namespace == null) {
            namespace = "";
        }
        if (object != null) {
            namespaces.put(namespace, object);
        }
    }

    /** Calls the page's handler; may be called from any thread. */
    @SuppressWarnings({"rawtypes", "unchecked"})
    public void callHandler(String method, Object[] args, final OnReturnValue handler) {
        JSONArray array = new JSONArray();
        if (args != null) {
            for (Object arg : args) {
                array.put(toJsonValue(arg));
            }
        }
        final String script = "window." + HANDLER_FUNCTION + "&&window." + HANDLER_FUNCTION + "("
                + JSONObject.quote(method) + "," + array + ")";
        runOnMain(new Runnable() {
            @Override
            public void run() {
                evaluateJavascript(script, value -> {
                    if (handler != null) {
                        handler.onValue(fromPageValue(value));
                    }
                });
            }
        });
    }

    private void runOnMain(Runnable task) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            task.run();
        } else {
            mainHandler.post(task);
        }
    }

    private void sendReturn(int id, Object value, boolean done) {
        final String script = "window." + RETURN_FUNCTION + "&&window." + RETURN_FUNCTION + "("
                + id + "," + toJsonText(value) + "," + done + ")";
        runOnMain(new Runnable() {
            @Override
            public void run() {
                evaluateJavascript(script, null);
            }
        });
    }

    /** A value as org.json holds it: strings, numbers, booleans, JSONObject, JSONArray or NULL. */
    private static Object toJsonValue(Object value) {
        if (value == null) {
            return JSONObject.NULL;
        }
        Object wrapped = JSONObject.wrap(value);
        return wrapped == null ? value.toString() : wrapped;
    }

    private static String toJsonText(Object value) {
        Object json = toJsonValue(value);
        if (json instanceof String) {
            return JSONObject.quote((String) json);
        }
        if (json instanceof Character) {
            return JSONObject.quote(json.toString());
        }
        return json.toString();
    }

    /** evaluateJavascript hands back the JSON of the script's value. */
    private static Object fromPageValue(String value) {
        if (value == null || value.equals("null") || value.equals("undefined")) {
            return null;
        }
        if (value.startsWith("\"")) {
            try {
                return new JSONTokener(value).nextValue().toString();
            } catch (JSONException e) {
                return value;
            }
        }
        return value;
    }

    private static Method bridgedMethod(Object target, String name) {
        try {
            Method method = target.getClass().getMethod(name, Object.class, CompletionHandler.class);
            return method.isAnnotationPresent(JavascriptInterface.class) ? method : null;
        } catch (NoSuchMethodException e) {
            return null;
        }
    }

    /** The entry the page's script calls. */
    public final class BridgeEntry {
        @JavascriptInterface
        public int call(String method, String argument) {
            if (method == null) {
                return -1;
            }
            int dot = method.lastIndexOf('.');
            final String namespace = dot < 0 ? "" : method.substring(0, dot);
            final Object target = namespaces.get(namespace);
            final Method javaMethod = target == null ? null : bridgedMethod(target, method.substring(dot + 1));
            if (javaMethod == null) {
                Log.w(TAG, "no bridged method " + method);
                return -1;
            }
            final JSONObject json;
            try {
                json = argument == null || argument.isEmpty() ? new JSONObject() : new JSONObject(argument);
            } catch (JSONException e) {
                Log.w(TAG, "argument of " + method + " is not a JSON object: " + argument);
                return -1;
            }
            final int id = callIds.incrementAndGet();
            final CompletionHandler<Object> completion = new CompletionHandler<Object>() {
                @Override
                public void complete(Object retValue) {
                    sendReturn(id, retValue, true);
                }

                @Override
                public void complete() {
                    sendReturn(id, null, true);
                }

                @Override
                public void setProgressData(Object value) {
                    sendReturn(id, value, false);
                }
            };
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        javaMethod.invoke(target, json, completion);
                    } catch (InvocationTargetException e) {
                        Log.e(TAG, method + " failed", e.getCause());
                    } catch (IllegalAccessException e) {
                        Log.e(TAG, method + " is not accessible", e);
                    }
                }
            });
            return id;
        }
    }
}
