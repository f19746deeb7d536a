/*
 * Hands out CloudApi services built by RetrofitFactory for the session's server URL, for a fixed
 * secondary host, or for a given URL. The plain session service is cached and rebuilt only when
 * the session's server URL changes.
 */
package app.net;

import okhttp3.Interceptor;
import app.session.UserSession;

public abstract class ServiceFactory {

    public static CloudApi cloudService;


    public static CloudApi getCloudService() {
        return createCloudService(0,null);
    }

    public static CloudApi getSecondaryService() {
        return RetrofitFactory.createService(CloudApi.class, "https://secondary.example/", null);
    }

    public static CloudApi createCloudService(int timeOutSeconds, Interceptor interceptor) {
        if (interceptor != null) {
            // A caller's interceptor (the page's upload headers) goes with that caller's calls only: not cached.
            return RetrofitFactory.createServiceWithTimeout(CloudApi.class, UserSession.getInstance().getServerUrl() + "/", timeOutSeconds, interceptor);
        }
        // A cached service keeps the timeout of the call that built it. Later calls with a
        // different timeout get it unchanged until the session URL plus "/" differs from
        // RetrofitFactory.currentBaseUrl.
        if (cloudService == null || !RetrofitFactory.currentBaseUrl.equals(UserSession.getInstance().getServerUrl() + "/")) {
            cloudService = RetrofitFactory.createServiceWithTimeout(CloudApi.class, UserSession.getInstance().getServerUrl() + "/",timeOutSeconds,interceptor);
        }
        return cloudService;
    }

    public static CloudApi createServiceWithUrl(String url) {
        return RetrofitFactory.createService(CloudApi.class, url, null);
    }

    public static CloudApi createService(String url) {
        return RetrofitFactory.createService(CloudApi.class, url, null);
    }

}
