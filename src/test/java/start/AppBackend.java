package start;

import backend.BackendServer;

/** The backend stand-in on the ports the app's hosts have (http 80, https 443). */
final class AppBackend {
    private AppBackend() {
    }

    /** version: the version the stand-in offers ("" keeps its record, which offers none newer). */
    static void start(String version) throws Exception {
        if (!version.isEmpty()) {
            BackendServer.setVersion(version, "新版本 " + version, 0, null);
        }
        BackendServer.start(80);
        BackendServer.startHttps(443);
    }

    static void stop() {
        BackendServer.stop();
    }
}
