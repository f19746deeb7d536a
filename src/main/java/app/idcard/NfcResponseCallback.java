/*
 * Callback carrying a response type code and its raw data bytes.
 */
package app.idcard;

public interface NfcResponseCallback {
    void onResponse(int type, byte[] data);
}
