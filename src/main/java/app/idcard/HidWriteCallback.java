package app.idcard;

/**
 * Taken by EidJni.setHidWriteCB, which keeps no callback; nothing is called on it.
 */
public interface HidWriteCallback {
}
