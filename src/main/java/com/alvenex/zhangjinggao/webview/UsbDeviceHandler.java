package com.alvenex.zhangjinggao.webview;

import shell.ShellUtils;

import android.hardware.usb.UsbDevice;

class UsbDeviceHandler {
    final FeiBoWebActivity activity;

    public UsbDeviceHandler(FeiBoWebActivity activity) {
        this.activity = activity;
    }

    public void attached(UsbDevice device) {
        // Open up permissions on the USB device nodes so the newly attached device is accessible
        ShellUtils.execCommand("chmod -R 777 /dev/bus/usb");
    }

    public void detached(UsbDevice device) {
    }
}
