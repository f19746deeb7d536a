package start;

import backend.BackendServer;
import ossserver.OssServer;

/**
 * The backend stand-in on the ports the app's hosts have (http 80, https 443), and the OSS stand-in
 * on http://127.0.0.1:9000, taking requests signed with the key pair demo-key / demo-secret.
 */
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
        OssServer.start(9000, "demo-key", "demo-secret");
    }

    static void stop() {
        BackendServer.stop();
        OssServer.stop();
    }
}
