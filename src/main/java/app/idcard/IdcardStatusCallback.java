package app.idcard;

/**
 * Passed to EidSdk.startReading; receives the reader's status code.
 */
public interface IdcardStatusCallback {
    void onStatus(int status);
}
