/*
 * Receives NFC commands as a type code and raw params once registered through
 * setNfcCommandCallback.
 */
package app.idcard;

public interface NfcCommandCallback {
    void onCommand(int commandType, byte[] params);
}
