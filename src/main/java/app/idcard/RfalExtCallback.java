package app.idcard;

/**
 * Taken by EidJni.setRfalExtCB, which keeps no callback; nothing is called on it.
 */
public interface RfalExtCallback {
}
