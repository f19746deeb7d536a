package app.reader;

import android.content.Context;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.util.Log;

/**
 * The eID reader's USB HID link, shared by the process (instance, made by the first caller):
 * opens the attached device of a vendor and product id through Android's USB host API, claims
 * its interface, and hands the connection's file descriptor to the native reader library.
 */
public class UsbHidHelper {
    public static volatile UsbHidHelper instance;

    public UsbDeviceConnection connection;
    public UsbInterface usbInterface;

    /**
     * Opens the device with vid and pid; false when none is attached, the app may not use it, or
     * it cannot be opened. An open link is closed first.
     */
    public synchronized boolean open(Context context, int vid, int pid) {
        close();
        if (context == null) {
            return false;
        }
        UsbManager manager = (UsbManager) context.getSystemService(Context.USB_SERVICE);
        if (manager == null) {
            return false;
        }
        for (UsbDevice device : manager.getDeviceList().values()) {
            if (device.getVendorId() != vid || device.getProductId() != pid) {
                continue;
            }
            if (!manager.hasPermission(device) || device.getInterfaceCount() == 0) {
                Log.w("UsbHidHelper", "no permission or no interface for " + device.getDeviceName());
                return false;
            }
            UsbDeviceConnection opened = manager.openDevice(device);
            if (opened == null) {
                return false;
            }
            UsbInterface hid = device.getInterface(0);
            if (!opened.claimInterface(hid, true)) {
                opened.close();
                return false;
            }
            connection = opened;
            usbInterface = hid;
            return true;
        }
        return false;
    }

    /** The open connection's file descriptor; 0 when none is open. */
    public synchronized int getResult() {
        return connection == null ? 0 : connection.getFileDescriptor();
    }

    public synchronized void close() {
        if (connection != null) {
            if (usbInterface != null) {
                connection.releaseInterface(usbInterface);
            }
            connection.close();
        }
        connection = null;
        usbInterface = null;
    }
}
