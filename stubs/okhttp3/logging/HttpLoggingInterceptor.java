// Stand-in for OkHttp's logging-interceptor artifact (okhttp3.logging.HttpLoggingInterceptor),
// which is not served here. The app only builds one with its Logger (NetworkConfig.logger) and
// never adds it to a client; this stand-in keeps the logger and passes requests on unchanged.
package okhttp3.logging;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

public final class HttpLoggingInterceptor implements Interceptor {

    public interface Logger {
        void log(String message);
    }

    private final Logger logger;

    public HttpLoggingInterceptor(Logger logger) {
        this.logger = logger;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        return chain.proceed(chain.request());
    }
}
