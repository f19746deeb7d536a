package com.alvenex.zhangjinggao.webview;

import shell.ShellUtils;

import android.hardware.usb.UsbDevice;

class UsbDeviceHandler {
    final FeiBoWebActivity activity;

    public UsbDeviceHandler(FeiBoWebActivity activity) {
        this.activity = activity;
    }

    public void attached(UsbDevice device) {
        // Opens the newly attached device's node (e.g. /dev/bus/usb/001/002) for reading and
        // writing so the device is accessible; other nodes and the folders keep their permissions.
        ShellUtils.execCommand("chmod", "666", device.getDeviceName());
    }

    public void detached(UsbDevice device) {
    }
}
