/*
 * Static entry points that start and end card reading on the shared native reader from EidSdkBase.
 * startReading registers both callbacks and turns APDU mode off before calling start. shutdown
 * stops reading, closes the USB HID helper, then disconnects and releases the reader.
 */
package app.idcard;

import android.content.Context;

import com.lorvevia.sdk.EidJni;

import app.reader.UsbHidHelper;

public abstract class EidSdk extends EidSdkBase {
    public static boolean init(Context context, boolean isPci, String path) {
        return sdk.init(context, isPci, path);
    }

    public static boolean startReading(CheckCardCallback checkCardCallback, IdcardStatusCallback idcardStatusCallback) {
        EidJni eidJni = sdk;
        eidJni.setCheckCardCB(checkCardCallback);
        eidJni.setIdcardStatusCB(idcardStatusCallback);
        eidJni.onApduMode(false);
        return eidJni.start();
    }

    // 리더기 연결 종료
    public static void shutdown() {
        EidJni eidJni = sdk;
        eidJni.stop();


        // Double-checked locking creates the helper singleton if needed, so the close call below
        // always has an instance.
        if (UsbHidHelper.instance == null) {
            synchronized (UsbHidHelper.class) {
                if (UsbHidHelper.instance == null) {
                    UsbHidHelper.instance = new UsbHidHelper();
                }
            }
        }
        UsbHidHelper.instance.close();
        eidJni.disconnect();
        eidJni.release();
    }
}
