package app.net;

import okhttp3.Interceptor;

/** Builds Retrofit services on NetworkConfig's client. */
public abstract class RetrofitFactory {

    /** The base URL of the service createServiceWithTimeout last built (ServiceFactory's cached one). */
    public static String currentBaseUrl = "";

    public static <T> T createService(Class<T> service, String baseUrl, Interceptor interceptor) {
        return NetworkConfig.createRetrofitWithDefaultTimeout(baseUrl, interceptor).create(service);
    }

    /** timeoutSeconds 0 or less takes NetworkConfig.timeoutSeconds. */
    public static <T> T createServiceWithTimeout(Class<T> service, String baseUrl, int timeoutSeconds, Interceptor interceptor) {
        currentBaseUrl = baseUrl;
        return NetworkConfig.createRetrofit(baseUrl, timeoutSeconds, interceptor).create(service);
    }
}
