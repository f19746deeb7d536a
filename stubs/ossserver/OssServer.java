// Stand-in for the Aliyun OSS service the page's uploads go to (endpoint, bucket and object key
// come from the page): a small HTTP/1.1 server on 127.0.0.1. The endpoint is its address
// (http://127.0.0.1:PORT), so the OSS SDK puts the bucket in the path: it stores the bytes of every
// PUT under the request path "/bucket/key", answers HEAD with the stored object's size, type, ETag
// and date (404 when there is none) and serves it again on GET. Each request must be signed with
// the key pair the stand-in was given (OSS signature V1: "Authorization: OSS keyId:signature", the
// HMAC-SHA1 of verb, Content-MD5, Content-Type, Date, x-oss-* headers and "/bucket/key"), else it
// is refused with 403. Header names are written as OSS writes them ("Content-Length", "ETag"), as
// the OSS SDK reads them case-sensitively.
// Run: java ossserver.OssServer [port [accessKeyId accessKeySecret]]   (port 0 or none = a free one)
package ossserver;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Keeps uploaded objects in memory under their request path and answers only PUT, HEAD and GET
 * after checking the V1 signature; unlike OSS, it accepts any bucket name with no NoSuchBucket
 * check, loses every object when the process ends, and closes the connection after each response
 * instead of keeping it alive.
 */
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
    private static ServerSocket serverSocket;
    private static ExecutorService executor;
    private static volatile String accessKeyId = "";
    private static volatile String accessKeySecret = "";

    private OssServer() {
    }

    /** Starts on 127.0.0.1 (port 0: a free one), taking requests signed with this key pair; returns the port. */
    public static synchronized int start(int port, String keyId, String keySecret) throws IOException {
        accessKeyId = keyId;
        accessKeySecret = keySecret;
        if (serverSocket != null) {
            return serverSocket.getLocalPort();
        }
        final ServerSocket socket = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        final ExecutorService pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "oss-stand-in");
            t.setDaemon(true);
            return t;
        });
        pool.execute(() -> {
            while (!socket.isClosed()) {
                try {
                    Socket client = socket.accept();
                    pool.execute(() -> serve(client));
                } catch (IOException e) {
                    return;
                }
            }
        });
        serverSocket = socket;
        executor = pool;
        return socket.getLocalPort();
    }

    public static synchronized void stop() {
        if (serverSocket != null) {
            try {
                serverSocket.close();
            } catch (IOException ignored) {
                // closing anyway
            }
            executor.shutdownNow();
            serverSocket = null;
            executor = null;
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
        int port = start(args.length > 0 ? Integer.parseInt(args[0]) : 0, args.length > 2 ? args[1] : "demo-key",
                args.length > 2 ? args[2] : "demo-secret");
        System.out.println("OSS stand-in on http://127.0.0.1:" + port + ", key pair " + accessKeyId + " " + accessKeySecret);
        Thread.currentThread().join();
    }

    private static void serve(Socket client) {
        try (Socket socket = client) {
            InputStream in = new BufferedInputStream(socket.getInputStream());
            String requestLine = readLine(in);
            if (requestLine == null || requestLine.isEmpty()) {
                return;
            }
            String[] parts = requestLine.split(" ");
            String method = parts[0];
            // Only the path is kept, so query parameters such as sub-resources are dropped and
            // never signed, whereas OSS adds sub-resources to the canonical resource it signs.
            String path = new URI(parts.length > 1 ? parts[1] : "/").getPath();
            Map<String, String> headers = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
            for (String line = readLine(in); line != null && !line.isEmpty(); line = readLine(in)) {
                int colon = line.indexOf(':');
                if (colon > 0) {
                    headers.put(line.substring(0, colon).trim(), line.substring(colon + 1).trim());
                }
            }
            byte[] body = readBody(in, headers);
            respond(socket.getOutputStream(), method, path, headers, body);
        } catch (Exception e) {
            // the client went away or sent no HTTP
        }
    }

    private static void respond(OutputStream out, String method, String path, Map<String, String> headers,
                                byte[] body) throws IOException {
        Map<String, String> response = new LinkedHashMap<>();
        response.put("Server", "AliyunOSS");
        response.put("Date", httpDate(new Date()));
        response.put("x-oss-request-id", UUID.randomUUID().toString().replace("-", "").toUpperCase(Locale.ROOT));
        String host = headers.getOrDefault("Host", "");
        String authorization = headers.getOrDefault("Authorization", "");
        // A request with no Authorization header also gets InvalidAccessKeyId here, while OSS
        // treats it as anonymous and answers by the bucket's access rules.
        if (!authorization.startsWith("OSS " + accessKeyId + ":")) {
            writeError(out, 403, "Forbidden", response, host, "InvalidAccessKeyId",
                    "The OSS Access Key Id you provided does not exist in our records.", !"HEAD".equals(method));
            return;
        }
        // The Date header is signed but its age is never checked, so an old request passes here
        // where OSS refuses it with RequestTimeTooSkewed.
        if (!authorization.equals("OSS " + accessKeyId + ":" + signature(method, path, headers))) {
            writeError(out, 403, "Forbidden", response, host, "SignatureDoesNotMatch",
                    "The request signature we calculated does not match the signature you provided.", !"HEAD".equals(method));
            return;
        }
        if ("PUT".equals(method)) {
            String type = headers.get("Content-Type");
            // A Content-MD5 header only enters the signature; the body is never checked against
            // it, while OSS refuses a body whose digest does not match.
            StoredObject object = new StoredObject(body, type == null ? "application/octet-stream" : type,
                    "\"" + md5(body) + "\"", new Date());
            objects.put(path, object);
            response.put("ETag", object.etag);
            write(out, 200, "OK", response, new byte[0], true);
        } else if ("HEAD".equals(method) || "GET".equals(method)) {
            StoredObject object = objects.get(path);
            if (object == null) {
                writeError(out, 404, "Not Found", response, host, "NoSuchKey", "The specified key does not exist.",
                        "GET".equals(method));
                return;
            }
            response.put("Content-Type", object.contentType);
            response.put("ETag", object.etag);
            response.put("Last-Modified", httpDate(object.lastModified));
            response.put("Content-Length", String.valueOf(object.data.length));
            write(out, 200, "OK", response, "GET".equals(method) ? object.data : new byte[0], false);
        } else {
            // DELETE and every verb other than PUT, HEAD and GET end here, unlike OSS, which
            // deletes objects on DELETE.
            writeError(out, 405, "Method Not Allowed", response, host, "MethodNotAllowed",
                    "The specified method is not allowed against this resource.", true);
        }
    }

    /** The V1 signature of a request with this secret: HMAC-SHA1 over its canonical string, in Base64. */
    private static String signature(String method, String path, Map<String, String> headers) {
        StringBuilder canonical = new StringBuilder(method).append('\n');
        for (String name : new String[]{"Content-MD5", "Content-Type", "Date"}) {
            canonical.append(headers.getOrDefault(name, "").trim()).append('\n');
        }
        Map<String, String> ossHeaders = new TreeMap<>();
        headers.forEach((name, value) -> {
            if (name.toLowerCase(Locale.ROOT).startsWith("x-oss-")) {
                ossHeaders.put(name.toLowerCase(Locale.ROOT), value.trim());
            }
        });
        ossHeaders.forEach((name, value) -> canonical.append(name).append(':').append(value).append('\n'));
        canonical.append(path);
        try {
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(accessKeySecret.getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
            return Base64.getEncoder().encodeToString(mac.doFinal(canonical.toString().getBytes(StandardCharsets.UTF_8)));
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void writeError(OutputStream out, int status, String reason, Map<String, String> response,
                                   String host, String code, String message, boolean withBody) throws IOException {
        byte[] xml = ("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<Error>\n  <Code>" + code + "</Code>\n  <Message>"
                + message + "</Message>\n  <RequestId>" + response.get("x-oss-request-id")
                + "</RequestId>\n  <HostId>" + host + "</HostId>\n</Error>\n").getBytes(StandardCharsets.UTF_8);
        response.put("Content-Type", "application/xml");
        response.put("Content-Length", String.valueOf(xml.length));
        write(out, status, reason, response, withBody ? xml : new byte[0], false);
    }

    private static void write(OutputStream out, int status, String reason, Map<String, String> headers,
                              byte[] body, boolean setLength) throws IOException {
        if (setLength) {
            headers.put("Content-Length", String.valueOf(body.length));
        }
        headers.put("Connection", "close");
        StringBuilder head = new StringBuilder("HTTP/1.1 ").append(status).append(' ').append(reason).append("\r\n");
        for (Map.Entry<String, String> header : headers.entrySet()) {
            head.append(header.getKey()).append(": ").append(header.getValue()).append("\r\n");
        }
        head.append("\r\n");
        out.write(head.toString().getBytes(StandardCharsets.ISO_8859_1));
        out.write(body);
        out.flush();
    }

    private static byte[] readBody(InputStream in, Map<String, String> headers) throws IOException {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        if ("chunked".equalsIgnoreCase(headers.get("Transfer-Encoding"))) {
            for (String size = readLine(in); size != null; size = readLine(in)) {
                int semicolon = size.indexOf(';');
                int length = Integer.parseInt((semicolon >= 0 ? size.substring(0, semicolon) : size).trim(), 16);
                if (length == 0) {
                    while (true) {
                        String trailer = readLine(in);
                        if (trailer == null || trailer.isEmpty()) {
                            break;
                        }
                    }
                    break;
                }
                copy(in, body, length);
                readLine(in);
            }
        } else if (headers.containsKey("Content-Length")) {
            copy(in, body, Long.parseLong(headers.get("Content-Length")));
        }
        return body.toByteArray();
    }

    private static void copy(InputStream in, ByteArrayOutputStream out, long length) throws IOException {
        byte[] buffer = new byte[8192];
        long left = length;
        while (left > 0) {
            int n = in.read(buffer, 0, (int) Math.min(buffer.length, left));
            if (n < 0) {
                throw new IOException("body cut short");
            }
            out.write(buffer, 0, n);
            left -= n;
        }
    }

    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        int c;
        while ((c = in.read()) != -1) {
            if (c == '\n') {
                break;
            }
            if (c != '\r') {
                line.write(c);
            }
        }
        if (c == -1 && line.size() == 0) {
            return null;
        }
        return line.toString("ISO-8859-1");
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
