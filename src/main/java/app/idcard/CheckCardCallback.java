/*
 * Listener that EidSdk.startReading registers with the native reader to receive a numeric code and
 * message.
 */
package app.idcard;

public interface CheckCardCallback {
    void onNotify(int code, String message);
}
