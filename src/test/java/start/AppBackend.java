package start;

import backend.BackendServer;

/** The backend stand-in on the ports the app's hosts have (http 80, https 443). */
final class AppBackend {
    private AppBackend() {
    }

    static void start() throws Exception {
        BackendServer.start(80);
        BackendServer.startHttps(443);
    }

    static void stop() {
        BackendServer.stop();
    }
}
