/*
 * Java side of a native ID-card reader library: one shared instance exposes native methods for
 * setup, connection, reading and configuration, and receives events through public on...CB
 * methods. initBle, initUart and initUsbHid store any transport settings (serial port, or USB HID
 * flags, IDs and the context) before calling the native init with a connection-type string. Card
 * responses arrive in onIdcardCB and go to idcardCB; registering a check-card or NFC-command
 * listener installs idcardDispatcher there, which routes each response type to the right listener.
 * Small helpers wrap sendCmd and setCfg with fixed module, sub-command and channel codes.
 */
package com.lorvevia.sdk;

import android.content.Context;
import android.util.Log;

import java.util.Arrays;

import app.idcard.ApduCallback;
import app.idcard.CheckCardCallback;
import app.idcard.HidWriteCallback;
import app.idcard.IdcardStatusCallback;
import app.idcard.LogCallback;
import app.idcard.NfcCommandCallback;
import app.idcard.NfcResponseCallback;
import app.idcard.RfalExtCallback;

import app.reader.UsbHidHelper;

import util.HexStringUtils;

public class EidJni {
    /**
     * Created eagerly and returned by both getInst and inst; the field is public and not final, so
     * reassigning it changes what both return.
     */
    public static EidJni instance = new EidJni();
    /**
     * Assigned only in initUsbHid (also reached through init(Context, ...)); openUsbHid passes it
     * to UsbHidHelper.open, so on the BLE and UART paths it stays null.
     */
    public Context context;

    /**
     * checkCardCB and nfcCmdCB are read by idcardDispatcher; idcardStatusCB, idcardCB and logCB
     * are read by the matching on...CB methods, which log instead when the listener is null.
     */
    public CheckCardCallback checkCardCB;
    public IdcardStatusCallback idcardStatusCB;
    public NfcResponseCallback idcardCB;
    public HidWriteCallback hidWriteCB;
    public NfcCommandCallback nfcCmdCB;
    public ApduCallback apduCB;
    public RfalExtCallback rfalExtCB;
    public LogCallback logCB;

    static {
        // Runs once at class initialization, so the native library is loaded before the singleton
        // or any native method can be used.
        System.loadLibrary("_eididcard_sdk");
    }

    //---------- 统一回调 ---------
    public final NfcResponseCallback idcardDispatcher = new NfcResponseCallback() {
        @Override
        public void onResponse(int type, byte[] data) {
            // Chooses the listener and payload form by type code: -90 and 90 to 93 go to nfcCmdCB
            // as raw bytes; all other codes go to checkCardCB as text, decoded differently per
            // group.
            switch (type) {
                case -90:
                case 90:
                case 91:
                case 92:
                case 93:
                    if (nfcCmdCB != null) nfcCmdCB.onCommand(type, data);
                    break;
                case 1:
                case 5:
                    // Turns only the first byte into a one-character string; for example data[0] =
                    // 0x41 gives "A" and later bytes are ignored.
                    if (checkCardCB != null) checkCardCB.onNotify(type, String.format("%c", data[0]));
                    break;
                case 2:
                case 3:
                case 202:
                    // Decodes the whole array with the platform default charset.
                    if (checkCardCB != null) checkCardCB.onNotify(type, new String(data));
                    break;
                case 4:
                case 6:
                    // Passes the bytes as a hex string built by HexStringUtils.
                    if (checkCardCB != null) checkCardCB.onNotify(type, HexStringUtils.toHexString(data));
                    break;
                default:
                    // Unlisted types fall back to text decoding, and unlike the cases above a null
                    // payload is passed on as null.
                    if (checkCardCB != null) {
                        if (data != null)
                            checkCardCB.onNotify(type, new String(data));
                        else
                            checkCardCB.onNotify(type, null);
                    }
                    break;
            }
        }
    };
    //-------------------------------------

    //---------- Native方法 ------------
    public native boolean init(String path, String connType);
    public native void release();
    public native boolean start();
    public native boolean stop();
    public native boolean pause();
    public native boolean resume();
    public native boolean restart();
    public native boolean onRestartNfc();
    public native boolean sendCmd(byte module, byte subCmd, byte channel, byte[] data, int dataLen);

    public native boolean connect();
    public native boolean disconnect();
    public native int getStatus();

    public native boolean read();

    public native boolean setImg(boolean img);
    public native boolean setOnlyReqID(boolean onlyReqId);
    public native boolean setHostEnable(int hostIndex, boolean enable);
    public native boolean setHost(int hostIndex, String hostName, int port);
    public native boolean setCfg(int subCmd, int subReg, byte[] value);
    public native boolean setAppID(String id);
    public native boolean setUsbHidIODelay(int delay);
    public native boolean setTransDelay(int delay);
    public native boolean setAutoSdt(boolean autoSdt);
    public native boolean setUart(String dev, int baud);
    public native boolean setUsbHid(boolean isPci, int vid, int pid);

    public native String getSdkVersion();
    public native String getHardVersion();
    public native String getProVersion();
    public native String getProID();
    public native String getSAMID();
    public native String Test();

    public native boolean setPublicKey(int offset, String key);
    public native boolean onHidRead(byte[] data);
    public native boolean onApduMode(boolean apduMode);
    public native boolean onRfalExtStart(int cmd);
    public native boolean onUpdateBegin();
    public native boolean onUpdateSuccess();
    public native boolean onUpdateError();
    public native boolean onUpdateData(byte[] data, int len);

    public native byte[] wltUnpack(byte[] data);

    public native boolean update(String path);
    //-------------------------------------

    //---------- JNI回调 -----------
    /**
     * JNI回调接口.
     */
    public void onIdcardCB(int type, byte[] data) {
        // When no response listener is registered the event is only logged, with the bytes
        // included only if the array is non-empty.
        if (idcardCB != null)
            idcardCB.onResponse(type, data);
        else
            Log.i("EidJni", (data != null && data.length > 0) ? String.format("onIdcardCB: type=%d, data=%s", type, Arrays.toString(data)) : String.format("onIdcardCB: type=%d", type));
    }

    /**
     * JNI回调接口.
     */
    public void onIdcardStatusCB(int type) {
        if (idcardStatusCB != null)
            idcardStatusCB.onStatus(type);
        else
            Log.i("EidJni", String.format("onIdcardStatusCB: type=%d", type));
    }

    /**
     * JNI回调接口.
     */
    public void onApduCB(byte channel, byte protocol, byte[] cmd) {
        // Only logs the channel, protocol and bytes; no registered listener is called.
        Log.i("EidJni", (cmd != null && cmd.length > 0) ? String.format("onApduCB: cmd=%d, param=%d, data=%s", channel, protocol, Arrays.toString(cmd)) : String.format("onApduCB: cmd=%d, param=%d, data=null", channel, protocol));
    }

    /**
     * JNI回调接口.
     */
    public byte[] onRfalExtCB(byte[] data) {
        return null;
    }

    /**
     * JNI回调接口.
     */
    public void onLogCB(int logLevel, String msg) {
        if (logCB != null)
            logCB.onLog(logLevel, msg);
        else {
            // Maps log levels 2, 3 and 4 to info, warn and error; any other value, including
            // unknown ones, is logged at debug.
            switch (logLevel) {
                case 3:
                    Log.w("EidJni", msg);
                    break;
                case 2:
                    Log.i("EidJni", msg);
                    break;
                case 4:
                    Log.e("EidJni", msg);
                    break;
                default:
                    Log.d("EidJni", msg);
                    break;
            }
        }
    }

    public boolean onHidWrite(byte[] data) {
        return false;
    }
    //-------------------------------------

    public static EidJni getInst() {
        return instance;
    }

    public static EidJni inst() {
        return instance;
    }

    public boolean initBle(String path) {
        // BLE needs no extra settings, so this goes straight to the native init with "BLE".
        return init(path, "BLE");
    }

    public boolean initUart(String path, String dev, int baud) {
        // The port and baud rate are passed to the native side before init is called with "UART".
        setUart(dev, baud);
        return init(path, "UART");
    }

    public boolean initUsbHid(Context context, boolean isPci, String path, int vid, int pid) {
        // Stores the context for later openUsbHid calls and passes the HID settings before init is
        // called with "USBHID".
        this.context = context;
        setUsbHid(isPci, vid, pid);
        return init(path, "USBHID");
    }

    public boolean init(Context context, boolean isPci, String path) {
        // USB HID setup with fixed vendor ID 1155 and product ID 59398 (decimal).
        return initUsbHid(context, isPci, path, 1155, 59398);
    }

    public boolean isStart() {
        // Treats any native status code of 2 or above as started.
        return (getStatus() >= 2);
    }

    public void setCheckCardCB(CheckCardCallback cb) {
        this.checkCardCB = cb;
        // Also installs idcardDispatcher as the response listener, so a callback set earlier
        // through setIdcardCB is replaced; calling setIdcardCB afterwards bypasses the dispatcher
        // and checkCardCB stops receiving events.
        setIdcardCB(idcardDispatcher);
    }

    public void setIdcardStatusCB(IdcardStatusCallback cb) {
        this.idcardStatusCB = cb;
    }

    public void setIdcardCB(NfcResponseCallback cb) {
        this.idcardCB = cb;
    }

    public void setHidWriteCB(HidWriteCallback cb) {
    }

    public void setNfcCmdCB(NfcCommandCallback cb) {
        this.nfcCmdCB = cb;
        // Installs idcardDispatcher the same way setCheckCardCB does, with the same effect on any
        // earlier setIdcardCB listener.
        setIdcardCB(idcardDispatcher);
    }

    public void setRfalExtCB(RfalExtCallback cb) {
    }

    public void setLogCB(LogCallback cb) {
        this.logCB = cb;
    }

    public void setApduCB(ApduCallback cb) {
    }

    public int openUsbHid(int vid, int pid) {
        // Creates the shared helper lazily, with a second null check inside the lock so concurrent
        // callers create only one.
        if (UsbHidHelper.instance == null) {
            synchronized (UsbHidHelper.class) {
                if (UsbHidHelper.instance == null) {
                    UsbHidHelper.instance = new UsbHidHelper();
                }
            }
        }
        UsbHidHelper helper = UsbHidHelper.instance;
        // Returns the helper's result after a successful open, or 0 if open fails; the stored
        // context must already be set by initUsbHid.
        if (helper.open(this.context, vid, pid))
            return helper.getResult();
        else
            return 0;
    }

    public void closeUsbHid() {
        // Creates the helper even when none was opened, so close always has an instance to act on.
        if (UsbHidHelper.instance == null) {
            synchronized (UsbHidHelper.class) {
                if (UsbHidHelper.instance == null) {
                    UsbHidHelper.instance = new UsbHidHelper();
                }
            }
        }
        UsbHidHelper.instance.close();
    }

    public boolean sendApduNfcA(byte[] cmd) {
        // Uses channel 0 by default.
        return sendApduNfcA((byte) 0, cmd);
    }

    public boolean sendApduNfcA(byte channel, byte[] cmd) {
        // Module 0x01 with sub-command 0x20; the full array length is passed, so cmd must not be
        // null. The NfcB and NfcV variants differ only in sub-command (0x30 and 0x51).
        return sendCmd((byte) 0x01, (byte) 0x20, channel, cmd, cmd.length);
    }

    public boolean sendApduNfcB(byte[] cmd) {
        return sendApduNfcB((byte) 0, cmd);
    }

    public boolean sendApduNfcB(byte channel, byte[] cmd) {
        return sendCmd((byte) 0x01, (byte) 0x30, channel, cmd, cmd.length);
    }

    public boolean sendApduNfcV(byte channel, byte[] cmd) {
        return sendCmd((byte) 0x01, (byte) 0x51, channel, cmd, cmd.length);
    }

    public boolean sendNfcACmd(byte[] cmd) {
        // Raw NFC-A command on module 0x01, sub-command 0x00 and fixed channel 0x11; the NfcB and
        // NfcV variants use sub-commands 0x10 and 0x50.
        return sendCmd((byte) 0x01, (byte) 0x00, (byte) 0x11, cmd, cmd.length);
    }

    public boolean sendNfcBCmd(byte[] cmd) {
        return sendCmd((byte) 0x01, (byte) 0x10, (byte) 0x11, cmd, cmd.length);
    }

    public boolean sendNfcVCmd(byte[] cmd) {
        return sendCmd((byte) 0x01, (byte) 0x50, (byte) 0x11, cmd, cmd.length);
    }

    public boolean setNfcCmdSwitch(byte nfcType, byte subCmd, boolean nfcSw) {
        // Writes config sub-command 10, register 0, as three bytes [nfcType, subCmd, 1 or 0]; for
        // example nfcType 2, subCmd 3, on gives {2, 3, 1}.
        return setCfg(10, 0, new byte[]{nfcType, subCmd, (byte) (nfcSw ? 1 : 0)});
    }

    public boolean setRfalSwitch(byte subCmd, byte nfcSw, boolean value) {
        // Writes config sub-command 11, register 0, as [subCmd, nfcSw, 1 or 0] with the boolean in
        // the last byte.
        return setCfg(11, 0, new byte[]{subCmd, nfcSw, (byte) (value ? 1 : 0)});
    }
}
