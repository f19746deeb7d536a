/*
 * Receives log output with a numeric level once registered through setLogCallback.
 */
package app.idcard;

public interface LogCallback {
    void onLog(int level, String content);
}
