package app.net;

import W3.B_2;
import W3.E_2;
import W3.G_2;
import W3.y_2;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.lang.reflect.Method;
import java.util.concurrent.TimeUnit;

import p4.A_2;

public abstract class NetworkConfig {
    public static int timeoutSeconds = 60;

    public static Application getApplication() {
        return findCurrentApplication();
    }

    /**
     * Reads the application through ActivityThread by reflection. Any failure is printed and
     * returns null, so a caller that dereferences the result throws.
     */
    public static Application findCurrentApplication() {
        try {
            Class<?> acThreadClass = Class.forName("android.app.ActivityThread");
            Method currentActivityThread = acThreadClass.getMethod("currentActivityThread");
            Object acThread = currentActivityThread.invoke(null);
            Method getApplication = acThreadClass.getMethod("getApplication");
            return (Application) getApplication.invoke(acThread);
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        return null;
    }


    // g4 的日志记录，过长的日志分段输出
    public static g4.a_2 logger = new g4.a_2(new PrintLog());

    private static class PrintLog implements g4.a_2.b_2 {
        @Override
        public void log(String text) {
            // Text longer than 4000 characters is logged in 4000-character chunks tagged with
            // their offset. For example, 9000 characters give zzz0, zzz4000 and zzz8000, the last
            // holding 1000 characters.
            if (text.length() > 4000) {
                for (int i = 0; i < text.length(); i += 4000) {
                    if (i + 4000 < text.length()) {
                        Log.d("zzz" + i, text.substring(i, i + 4000));
                    } else {
                        Log.d("zzz" + i, text.substring(i, text.length()));
                    }
                }
            } else {
                Log.i("zzz", text);
            }
        }
    }



    // 给请求添加 Cookie 等请求头的拦截器
    public static class HeaderInterceptor implements y_2 {
        @Override
        public G_2 intercept(y_2.a_2 chain) {
            E_2 request = chain.D();
            E_2.a_2 builder = request.g();
            // Preferences are read on every request, so the latest stored cookie is sent. An empty
            // string is sent when none is stored.
            Context applicationContext = getApplication().getApplicationContext();
            getApplication().getApplicationContext();
            //最新cookies
            SharedPreferences sharedPreferences = applicationContext.getSharedPreferences("config", Context.MODE_PRIVATE);
            String loginCookie = sharedPreferences.getString("cookie", "");

            builder.a("Cookie", loginCookie);

            builder.a("Content-Type", "application/json");
            builder.a("charset", "UTF-8");
            builder.a("ClientType", "4");

            builder.i(request.f(), request.a());

            request = builder.b();
            return chain.e(request);
        }
    }

    public static A_2 createRetrofitWithDefaultTimeout(String url, y_2 interceptor) {
        return createRetrofit(url, NetworkConfig.timeoutSeconds, interceptor);
    }

    // 创建 Retrofit 实例，timeoutInSecond 不大于 0 时使用默认超时
    public static A_2 createRetrofit(String url, int timeoutInSecond, y_2 interceptor) {
        B_2.b_2 httpClientBuilder = new B_2.b_2();
        // A timeout of 0 or less falls back to timeoutSeconds (60 by default), and both timeouts
        // get the same value.
        if (timeoutInSecond > 0) {
            httpClientBuilder
                    .e((long) timeoutInSecond, TimeUnit.SECONDS)
                    .k((long) timeoutInSecond, TimeUnit.SECONDS);
        } else {
            httpClientBuilder
                    .e(NetworkConfig.timeoutSeconds, TimeUnit.SECONDS)
                    .k(NetworkConfig.timeoutSeconds, TimeUnit.SECONDS);
        }
        // The caller's interceptor is added before HeaderInterceptor.
        if (interceptor != null) {
            httpClientBuilder.a(interceptor);
        }
        httpClientBuilder.a(new HeaderInterceptor());


        return new A_2.b_2()
                .d(url)
                .b(r4.a_2.f())
                .a(q4.h_2.d())
                .g(httpClientBuilder.c())
                .e();

    }
}
