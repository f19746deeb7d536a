/*
 * Switches power for the sfz device and a fingerprint device by writing single-byte commands to a
 * sysfs enable node. A lazily created singleton holds two flags that callers set through the
 * setters. openUsb and closeUsb then read those flags to pick which commands to write, so the
 * flags must be set before either call. Every command goes through writeGpio, which opens the
 * node, writes and closes it on each call, logging and swallowing any error.
 */
package app.device;

import android.util.Log;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class UsbPowerController {

    /**
     * Volatile is what makes the double-checked locking in getInstance valid: another thread never
     * sees a reference to a partly built object.
     */
    public static volatile UsbPowerController instance = null;

    /**
     * Static, unlike the other paths, but the same node string as sfzGpioPath, so commands for
     * both devices land on one node.
     */
    public static String fingerGpioPath = "/sys/class/gpio_power/stm32power/enable";
    //打开FP
    public byte[] fingerOpenValue = new byte[]{0x35};
    //关闭FP
    public byte[] fingerCloseValue = new byte[]{0x34};

    public byte[] gpioValueThree = new byte[]{0x33};
    public byte[] gpioValueTwo = new byte[]{0x32};
    public byte[] gpioValueOne = new byte[]{0x31};
    public byte[] gpioValueZero = new byte[]{0x30};

    public final byte[] gpioValueOneA = new byte[]{0x31};

    public final byte[] gpioValueZeroA = new byte[]{0x30};

    public final byte[] gpioValueTwoA = new byte[]{0x32};

    public final byte[] gpioValueThreeA = new byte[]{0x33};


    public final byte[] gpioValueOneB = new byte[]{0x31};

    public final byte[] gpioValueZeroB = new byte[]{0x30};

    public final byte[] gpioValueThreeB = new byte[]{0x33};

    public final byte[] gpioValueTwoB = new byte[]{0x32};

    public String defaultGpioPath = "/sys/class/gpio_power/stm32power/enable";
    public String serialPortPath = "/dev/ttyHSL1";
    public int baudRate = 115200;

    public byte[] gpioValueOneC = new byte[]{0x31};
    public byte[] gpioValueZeroC = new byte[]{0x30};

    public String defaultGpioPathB = "/sys/class/gpio_power/stm32power/enable";
    public String serialPortPathB = "/dev/ttyHSL1";
    public int baudRateB = 115200;

    public byte[] gpioValueOneD = new byte[]{0x31};
    public byte[] gpioValueZeroD = new byte[]{0x30};

    public String sfzGpioPath = "/sys/class/gpio_power/stm32power/enable";
    public byte[] gpioValueOneE = new byte[]{0x31};
    public byte[] gpioValueZeroE = new byte[]{0x30};

    public String serialPortPathC = "/dev/ttyHSL1";
    public int baudRateC = 115200;

    public byte[] sfzOpenCommand = new byte[]{0x4A};
    public byte[] sfzCloseCommand = new byte[]{0x49};

    public byte[] powerOnCommandL = new byte[]{0x4C};// ON
    public byte[] powerOffCommandK = new byte[]{0x4B};// OFF

    public byte[] powerOnCommandF = new byte[]{0x46};// ON
    public byte[] powerOffCommandE = new byte[]{0x45};// OFF

    /**
     * These flags only record intent; changing them writes nothing to the node until openUsb or
     * closeUsb runs.
     */
    public boolean sfzOpened = false;
    public boolean fingerOpened = false;

    /**
     * The first null check skips the lock once the instance exists. The second, inside the lock,
     * stops two threads that both saw null from each creating an instance.
     */
    public static UsbPowerController getInstance() {
        if (instance == null) {
            synchronized (UsbPowerController.class) {
                if (instance == null) {
                    instance = new UsbPowerController();
                }
            }
        }
        return instance;
    }

    public void setSfzOpened(boolean status) {
        this.sfzOpened = status;
    }

    public void setFingerOpened(boolean status) {
        this.fingerOpened = status;
    }

    /**
     * 关闭未启用的sfz、指纹
     */
    public void closeUsb() {
        Log.i("USBCombinationKeys", "closeUSB isOpenSFZ = " + this.sfzOpened + ",isOpenFinger = " + this.fingerOpened);
        // Each device not marked open gets its own close command first. For example, with
        // sfzOpened true and fingerOpened false, only fingerCloseValue is written and main power
        // stays on.
        if (!this.sfzOpened) {
            Log.i("USBCombinationKeys", "closeUSB SFZ");
            writeGpio(sfzGpioPath, sfzCloseCommand);
        }
        if (!this.fingerOpened) {
            Log.i("USBCombinationKeys", "closeUSB Finger");
            writeGpio(fingerGpioPath, fingerCloseValue);
        }
        //sfz、finger都未启用时 全部关闭
        if (!this.fingerOpened & !this.sfzOpened) {
            Log.i("USBCombinationKeys", "closeUSB Close All");
            // Reached only when both flags are false, after both close commands, so four writes
            // happen in this order. The & evaluates both sides, but they are plain fields, so the
            // result matches &&.
            writeGpio(sfzGpioPath, powerOffCommandK);
            writeGpio(sfzGpioPath, powerOffCommandE);
        }
    }

    public void openUsb() {
        Log.i("USBCombinationKeys", "openUSB isOpenSFZ = " + this.sfzOpened + ",isOpenFinger = " + this.fingerOpened);
        // Both power-on commands are written before any device open command, whatever the flags.
        // With both flags false, only these two writes happen.
        writeGpio(sfzGpioPath, powerOnCommandL);
        writeGpio(sfzGpioPath, powerOnCommandF);
        if (this.sfzOpened) {
            Log.i("USBCombinationKeys", "openUSB OpenSFZ");
            writeGpio(sfzGpioPath, sfzOpenCommand);
        }
        if (this.fingerOpened) {
            Log.i("USBCombinationKeys", "openUSB OpenFinger");
            writeGpio(fingerGpioPath, fingerOpenValue);
        }
    }

    /**
     * 写入命令到USB
     *
     * @param path  路径
     * @param value 命令
     */
    public final void writeGpio(String path, byte[] value) {
        // A new stream is opened per call and closed by try-with-resources even if write throws,
        // so no handle is held between commands.
        try (FileOutputStream fileOutputStream = new FileOutputStream(path)) {
            fileOutputStream.write(value);
            // Concatenating value logs the array's identity string, not the bytes written.
            Log.e("USBCombinationKeys", value + "------------------setGpioStatus suc----------------------");
        } catch (FileNotFoundException fileNotFoundException) {
            // FileNotFoundException must be caught before its superclass IOException. Both are
            // only logged, so callers get no signal that a write failed, and the flags stay as
            // set.
            Log.e("USBCombinationKeys", value + "------------------setGpioStatus----------------------" + fileNotFoundException.toString());
            fileNotFoundException.printStackTrace();
        } catch (IOException e) {
            Log.e("USBCombinationKeys", value + "------------------setGpioStatus----------------------" + e.toString());
            e.printStackTrace();
        }
    }
}
