// Stand-in for the Aliyun OSS service the page's uploads go to (endpoint, bucket and object key
// come from the page): a small HTTP server on 127.0.0.1. It stores the bytes of every PUT under
// the request path ("/bucket/key" for an IP endpoint, "/key" for a custom-domain endpoint), answers
// HEAD with the stored object's size, type, ETag and date (404 when there is none) and serves it
// again on GET. It checks no signature.
// Run: java ossserver.OssServer [port]   (0 or none = a free port)
package ossserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

public final class OssServer {

    /** One stored object. */
    public static final class StoredObject {
        public final byte[] data;
        public final String contentType;
        public final String etag;
        public final Date lastModified;

        StoredObject(byte[] data, String contentType, String etag, Date lastModified) {
            this.data = data;
            this.contentType = contentType;
            this.etag = etag;
            this.lastModified = lastModified;
        }
    }

    private static final Map<String, StoredObject> objects = new ConcurrentHashMap<>();
    private static HttpServer server;

    private OssServer() {
    }

    /** Starts on 127.0.0.1 (port 0: a free one) and returns the port. */
    public static synchronized int start(int port) throws IOException {
        if (server != null) {
            return server.getAddress().getPort();
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", OssServer::handle);
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
        return server.getAddress().getPort();
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    /** Forgets every stored object. */
    public static void reset() {
        objects.clear();
    }

    /** The object stored at a request path such as "/bucket/dir/a.jpg" (null if none). */
    public static StoredObject object(String path) {
        return objects.get(path);
    }

    public static void main(String[] args) throws Exception {
        int port = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("OSS stand-in on http://127.0.0.1:" + port);
    }

    private static void handle(HttpExchange ex) throws IOException {
        try {
            String path = URLDecoder.decode(ex.getRequestURI().getRawPath(), "UTF-8");
            String method = ex.getRequestMethod();
            ex.getResponseHeaders().set("x-oss-request-id", UUID.randomUUID().toString().replace("-", "").toUpperCase(Locale.ROOT));
            ex.getResponseHeaders().set("Server", "AliyunOSS");
            if ("PUT".equals(method)) {
                byte[] body = readAll(ex.getRequestBody());
                String type = ex.getRequestHeaders().getFirst("Content-Type");
                StoredObject object = new StoredObject(body,
                        type == null ? "application/octet-stream" : type, "\"" + md5(body) + "\"", new Date());
                objects.put(path, object);
                ex.getResponseHeaders().set("ETag", object.etag);
                ex.sendResponseHeaders(200, -1);
            } else if ("HEAD".equals(method) || "GET".equals(method)) {
                StoredObject object = objects.get(path);
                if (object == null) {
                    if ("GET".equals(method)) {
                        sendError(ex, 404, "NoSuchKey", "The specified key does not exist.");
                    } else {
                        ex.sendResponseHeaders(404, -1);
                    }
                    return;
                }
                ex.getResponseHeaders().set("Content-Type", object.contentType);
                ex.getResponseHeaders().set("ETag", object.etag);
                ex.getResponseHeaders().set("Last-Modified", httpDate(object.lastModified));
                if ("HEAD".equals(method)) {
                    ex.getResponseHeaders().set("Content-Length", String.valueOf(object.data.length));
                    ex.sendResponseHeaders(200, -1);
                } else {
                    ex.sendResponseHeaders(200, object.data.length == 0 ? -1 : object.data.length);
                    try (OutputStream out = ex.getResponseBody()) {
                        out.write(object.data);
                    }
                }
            } else {
                sendError(ex, 405, "MethodNotAllowed", "The specified method is not allowed against this resource.");
            }
        } finally {
            ex.close();
        }
    }

    private static void sendError(HttpExchange ex, int status, String code, String message) throws IOException {
        byte[] xml = ("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<Error>\n  <Code>" + code + "</Code>\n  <Message>"
                + message + "</Message>\n  <RequestId>" + ex.getResponseHeaders().getFirst("x-oss-request-id")
                + "</RequestId>\n</Error>\n").getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/xml");
        ex.sendResponseHeaders(status, xml.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(xml);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static String md5(byte[] data) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(data)) {
                hex.append(String.format("%02X", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String httpDate(Date date) {
        SimpleDateFormat format = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("GMT"));
        return format.format(date);
    }
}
