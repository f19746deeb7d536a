package app.device;

import java.io.File;

import app.hardware.UsbFingerPowerSwitch;

/**
 * Tells which power wiring of the fingerprint reader this device has, by the sysfs nodes it has:
 * 13 usbfp/fpara enable nodes, 12 the u8finger node, 11 the finger node, then the STM32 power
 * node: 15 when the ID card reader's serial port is there too (the power switch shared through
 * UsbPowerController), 14 otherwise. 0 when none is there.
 */
public final class DeviceType {
    private DeviceType() {
    }

    public static int detect() {
        if (new File(UsbFingerPowerSwitch.usbFpEnablePath).exists()) {
            return 13;
        }
        if (new File(UsbFingerPowerSwitch.u8fingerPowerOnPath).exists()) {
            return 12;
        }
        if (new File(UsbFingerPowerSwitch.fingerPowerOnPath).exists()) {
            return 11;
        }
        if (new File(UsbFingerPowerSwitch.gpioPowerPath).exists()) {
            return new File(UsbPowerController.getInstance().serialPortPath).exists() ? 15 : 14;
        }
        return 0;
    }
}
