package app.idcard;

/**
 * Taken by EidJni.setApduCB, which keeps no callback; nothing is called on it.
 */
public interface ApduCallback {
}
