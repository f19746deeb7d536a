/*
 * Switches a fingerprint reader's power on or off. For most device types it writes single-byte
 * values to sysfs nodes, and for types 15 and 16 it hands the work to UsbPowerController. powerOn
 * and powerOff detect the device type once and cache it in deviceType. They then call
 * powerOnDevice or powerOffDevice, which pick the nodes and the write order for that type and
 * write each value through writeGpio.
 */
package app.hardware;

import android.util.Log;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import app.device.DeviceType;
import app.device.UsbPowerController;

public class UsbFingerPowerSwitch {
    /**
     * Shared instance returned by getInstance, built at the end of the static block after the path
     * strings are assigned.
     */
    public static final UsbFingerPowerSwitch INSTANCE;
    public static String fingerPowerOnPath;
    public static String fparaEnablePath;
    public static String gpioPowerAltPath;
    public static String gpioPowerPath;
    public static String u8fingerPowerOnPath;
    public static String usbFpEnablePath;
    public final byte[] fingerDisableValue2;
    public final byte[] fingerEnableValue2;
    public final byte[] fingerStandbyValue;
    public final byte[] spareValue0;
    public final byte[] u8DisableValue1;
    public final byte[] u8DisableValue2;
    public final byte[] u8EnableValue1;
    public final byte[] u8EnableValue2;
    public byte[] disableValue;
    public byte[] enableValue;
    public byte[] gpioOffValue;
    public byte[] gpioOnValue;
    /**
     * Cached device type, where -1 means not yet detected; the first powerOn or powerOff call runs
     * DeviceType.detect and later calls reuse that result.
     */
    public int deviceType;
    public byte[] standbyValue0;
    public byte[] standbyValue1;
    public byte[] standbyValue2;
    public byte[] standbyValue3;
    public String stm32EnablePath;

    static {
        usbFpEnablePath = "/sys/class/usbfp_gpios/usbfp-en/enable";
        fparaEnablePath = "/sys/class/fpara_gpios/fpara-en/enable";
        fingerPowerOnPath = "/sys/class/finger/finger/poweron";
        gpioPowerPath = "/sys/class/gpio_power/stm32power/enable";
        u8fingerPowerOnPath = "/sys/class/u8finger/u8finger/poweron";
        // Holds the same string as gpioPowerPath, so type 14 writes the same node that types 11
        // and 12 power through.
        gpioPowerAltPath = "/sys/class/gpio_power/stm32power/enable";
        INSTANCE = new UsbFingerPowerSwitch();
    }

    public UsbFingerPowerSwitch() {
        this.deviceType = -1;
        this.stm32EnablePath = "/sys/class/stm32_gpios/stm32-en/enable";
        this.gpioOnValue = new byte[]{53};
        this.gpioOffValue = new byte[]{52};
        this.standbyValue3 = new byte[]{51};
        this.standbyValue2 = new byte[]{50};
        this.standbyValue1 = new byte[]{49};
        this.standbyValue0 = new byte[]{48};
        // enableValue and disableValue are written for types 11, 12 and 13, while gpioOnValue and
        // gpioOffValue are used only by type 14.
        this.enableValue = new byte[]{49};
        this.disableValue = new byte[]{48};
        this.fingerStandbyValue = new byte[]{(byte) '1'};
        // Type 11 writes enableValue and then this value to the finger poweron node when powering
        // on, and disableValue and then fingerDisableValue2 when powering off.
        this.fingerEnableValue2 = new byte[]{(byte) '2'};
        this.spareValue0 = new byte[]{(byte) '0'};
        this.fingerDisableValue2 = new byte[]{(byte) '3'};
        // The u8 values drive the type 12 poweron node in pairs: u8EnableValue1 then
        // u8EnableValue2 to power on, and u8DisableValue1 then u8DisableValue2 to power off.
        this.u8EnableValue1 = new byte[]{(byte) '1'};
        this.u8EnableValue2 = new byte[]{(byte) '3'};
        this.u8DisableValue1 = new byte[]{(byte) '0'};
        this.u8DisableValue2 = new byte[]{(byte) '2'};
    }

    public static UsbFingerPowerSwitch getInstance() {
        return INSTANCE;
    }

    public void powerOff() {
        if (this.deviceType == -1) {
            this.deviceType = DeviceType.detect();
        }
        this.powerOffDevice(this.deviceType);
    }

    /**
     * The branches are separate checks on a single type, so at most one runs; a type outside 11 to
     * 16 writes nothing.
     */
    public void powerOffDevice(int deviceType) {
        if (deviceType == 13) {
            // The usbfp and fpara nodes are each written twice, in alternation, before the stm32
            // node; a failed write is only logged, so the later writes still run.
            this.writeGpio(usbFpEnablePath, this.disableValue);
            this.writeGpio(fparaEnablePath, this.disableValue);
            this.writeGpio(usbFpEnablePath, this.disableValue);
            this.writeGpio(fparaEnablePath, this.disableValue);
            this.writeGpio(this.stm32EnablePath, this.disableValue);
        }
        if (deviceType == 11) {
            // Clears the finger node before cutting the gpio power node, the reverse of the order
            // powerOnDevice uses.
            this.writeGpio(fingerPowerOnPath, this.disableValue);
            this.writeGpio(fingerPowerOnPath, fingerDisableValue2);
            this.writeGpio(gpioPowerPath, this.disableValue);
        }

        if (deviceType == 12) {
            // Same shape as type 11: the poweron node gets two writes first, then the gpio power
            // node is cleared.
            this.writeGpio(u8fingerPowerOnPath, u8DisableValue1);
            this.writeGpio(u8fingerPowerOnPath, u8DisableValue2);
            this.writeGpio(gpioPowerPath, this.disableValue);
        }

        if (deviceType == 14) {
            this.writeGpio(gpioPowerAltPath, this.gpioOffValue);
        }

        if (deviceType == 15 || deviceType == 16) {
            // Marks the finger as closed in UsbPowerController before closing USB; powerOnDevice
            // sets the flag to true before opening USB.
            UsbPowerController.getInstance().setFingerOpened(false);
            UsbPowerController.getInstance().closeUsb();
        }
    }

    public void powerOn() {
        if (this.deviceType == -1) {
            this.deviceType = DeviceType.detect();
        }

        Log.d("USBFingerManager", "device = " + deviceType);
        this.powerOnDevice(this.deviceType);
    }

    public void powerOnDevice(int deviceType) {
        if (deviceType == 13) {
            this.writeGpio(usbFpEnablePath, this.enableValue);
            this.writeGpio(fparaEnablePath, this.enableValue);
            this.writeGpio(usbFpEnablePath, this.enableValue);
            this.writeGpio(fparaEnablePath, this.enableValue);
            this.writeGpio(this.stm32EnablePath, this.enableValue);
        }
        if (deviceType == 11) {
            // Powers the gpio node first, then writes the finger poweron node twice.
            this.writeGpio(gpioPowerPath, this.enableValue);
            this.writeGpio(fingerPowerOnPath, this.enableValue);
            this.writeGpio(fingerPowerOnPath, fingerEnableValue2);
        }

        if (deviceType == 12) {
            this.writeGpio(gpioPowerPath, this.enableValue);
            this.writeGpio(u8fingerPowerOnPath, u8EnableValue1);
            this.writeGpio(u8fingerPowerOnPath, u8EnableValue2);
        }
        if (deviceType == 14) {
            this.writeGpio(gpioPowerAltPath, this.gpioOnValue);
        }

        if (deviceType == 15 || deviceType == 16) {
            UsbPowerController.getInstance().setFingerOpened(true);
            UsbPowerController.getInstance().openUsb();
        }
    }

    // Writes the given value to a sysfs GPIO node
    public final void writeGpio(String path, byte[] buffer) {
        // Opens a new stream for each write and closes it through try-with-resources; errors are
        // logged and swallowed, so callers get no signal of failure.
        try (FileOutputStream fos = new FileOutputStream(path)) {
            fos.write(buffer);
        } catch (FileNotFoundException ex) {
            ex.printStackTrace();
            Log.e("cwfbiUSBSwitch", "---------------setGpio------FileNotFoundException---------------" + ex.toString());
        } catch (IOException ex) {
            ex.printStackTrace();
            Log.e("cwfbiUSBSwitch", "---------------setGpio-------IOException--------------" + ex.toString());
        }
    }
}
