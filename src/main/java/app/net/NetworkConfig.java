/*
 * Builds Retrofit clients for JSON APIs with RxJava2 call adapters and a shared timeout, and
 * supplies the interceptors they use. createRetrofit assembles an OkHttpClient with the timeout,
 * an optional caller interceptor and a HeaderInterceptor. The HeaderInterceptor reads the saved
 * login cookie from SharedPreferences through the Application found by reflection. A logger that
 * splits long text is also exposed for HTTP logging.
 */
package app.net;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.io.IOException;
import java.lang.reflect.Method;
import java.util.concurrent.TimeUnit;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public abstract class NetworkConfig {
    /**
     * Default for createRetrofit when it gets a timeout of zero or less. It is read at build time,
     * so changing it affects only clients built afterwards.
     */
    public static int timeoutSeconds = 60;

    public static Application getApplication() {
        return findCurrentApplication();
    }

    /**
     * Calls the hidden ActivityThread.currentActivityThread().getApplication() by reflection, so
     * no Context has to be passed in. Any failure is printed and yields null.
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


    // HttpLoggingInterceptor 的日志记录，过长的日志分段输出
    public static HttpLoggingInterceptor logger = new HttpLoggingInterceptor(new PrintLog());

    private static class PrintLog implements HttpLoggingInterceptor.Logger {
        @Override
        public void log(String text) {
            // Logcat truncates long entries, so text over 4000 characters is logged at debug level
            // in 4000-character slices tagged by offset. For example, 9000 characters give zzz0,
            // zzz4000 and zzz8000, and the last slice holds 1000 characters.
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
    public static class HeaderInterceptor implements Interceptor {
        @Override
        public Response intercept(Interceptor.Chain chain) throws IOException {
            Request request = chain.request();
            Request.Builder builder = request.newBuilder();
            Context applicationContext = getApplication().getApplicationContext();
            //最新cookies
            SharedPreferences sharedPreferences = applicationContext.getSharedPreferences("config", Context.MODE_PRIVATE);
            // The cookie is reread on each request, so a new login takes effect without rebuilding
            // the client. With no cookie saved, the header is sent empty.
            String loginCookie = sharedPreferences.getString("cookie", "");

            // addHeader appends rather than replaces, so a header the request already carries is
            // sent twice.
            builder.addHeader("Cookie", loginCookie);

            builder.addHeader("Content-Type", "application/json");
            builder.addHeader("charset", "UTF-8");
            builder.addHeader("ClientType", "4");

            builder.method(request.method(), request.body());

            request = builder.build();
            return chain.proceed(request);
        }
    }

    public static Retrofit createRetrofitWithDefaultTimeout(String url, Interceptor interceptor) {
        return createRetrofit(url, NetworkConfig.timeoutSeconds, interceptor);
    }

    // 创建 Retrofit 实例，timeoutInSecond 不大于 0 时使用默认超时
    public static Retrofit createRetrofit(String url, int timeoutInSecond, Interceptor interceptor) {
        OkHttpClient.Builder httpClientBuilder = new OkHttpClient.Builder();
        if (timeoutInSecond > 0) {
            httpClientBuilder
                    .connectTimeout(timeoutInSecond, TimeUnit.SECONDS)
                    .readTimeout(timeoutInSecond, TimeUnit.SECONDS);
        } else {
            httpClientBuilder
                    .connectTimeout(NetworkConfig.timeoutSeconds, TimeUnit.SECONDS)
                    .readTimeout(NetworkConfig.timeoutSeconds, TimeUnit.SECONDS);
        }
        if (interceptor != null) {
            httpClientBuilder.addInterceptor(interceptor);
        }
        // This is added after the caller's interceptor, so the caller's interceptor sees the
        // request before these headers are attached.
        httpClientBuilder.addInterceptor(new HeaderInterceptor());


        return new Retrofit.Builder()
                .baseUrl(url)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .client(httpClientBuilder.build())
                .build();

    }
}
