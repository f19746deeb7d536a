/*
 * Thin static wrappers over one EidJni instance, fetched once when the class loads and shared with
 * EidSdk. They cover version and SAM ID queries, the update calls (begin, data, success, error),
 * NFC command switches and callbacks, restart and stop. Each wrapper returns the native result
 * unchanged. getLibVersion is the exception: it returns a fixed string without calling the native
 * side.
 */
package app.idcard;

import com.lorvevia.sdk.EidJni;

public abstract class EidSdkBase {
    public static final EidJni sdk = EidJni.getInst();

    public static boolean beginUpdate() {
        return sdk.onUpdateBegin();
    }

    public static String getHardVersion() {
        return sdk.getHardVersion();
    }

    public static String getLibVersion() {
        return "3.4.8";
    }

    public static String getProVersion() {
        return sdk.getProVersion();
    }

    public static String getSamId() {
        return sdk.getSAMID();
    }

    public static String getSdkVersion() {
        return sdk.getSdkVersion();
    }

    public static boolean reportUpdateError() {
        return sdk.onUpdateError();
    }

    public static boolean reportUpdateSuccess() {
        return sdk.onUpdateSuccess();
    }

    public static boolean restartSdk() {
        return sdk.restart();
    }

    public static boolean sendNfcACommand(byte[] params) {
        return sdk.sendNfcACmd(params);
    }

    public static boolean sendNfcVCommand(byte[] command) {
        return sdk.sendNfcVCmd(command);
    }

    public static void setLogCallback(LogCallback logCallback) {
        sdk.setLogCB(logCallback);
    }

    public static boolean setNfcCommandSwitch(byte switchType, boolean enabled) {
        // The first selector is fixed at 0, so callers choose only the second byte;
        // setNfcPollingSwitch below passes selector 3 with 0 instead.
        return sdk.setNfcCmdSwitch((byte) 0, switchType, enabled);
    }

    public static void setNfcCommandCallback(NfcCommandCallback callback) {
        sdk.setNfcCmdCB(callback);
    }

    public static boolean setNfcPollingSwitch(boolean enabled) {
        return sdk.setNfcCmdSwitch((byte) 3, (byte) 0, enabled);
    }

    public static boolean stopReader() {
        return sdk.stop();
    }

    /**
     * length is passed through unchanged, with no check against data.length here.
     */
    public static boolean updateData(byte[] data, int length) {
        return sdk.onUpdateData(data, length);
    }
}
