/*
 * Static checks that each inspect one device trait (build strings, ABI, network addresses,
 * installed packages, device files, tty drivers, accelerometer) and return true on the first
 * match, with isEmulator combining them all by OR. None of them cache results, so each call
 * repeats the file, package and network lookups.
 */
package security.env;

import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Build;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Enumeration;

public abstract class EmulatorDetector {
    // 检测Build参数
    public static boolean hasEmulatorBuildProps() {
        // Every test is a case-sensitive substring check guarded against null; since && binds
        // tighter than ||, the unparenthesized first clause groups the same way as the others.
        return    Build.BRAND != null && Build.BRAND.contains("generic")
                || (Build.DEVICE != null && Build.DEVICE.contains("generic"))
                || (Build.MODEL != null && Build.MODEL.contains("google_sdk"))
                || (Build.MODEL != null && Build.MODEL.contains("Emulator"))
                || (Build.MODEL != null && Build.MODEL.contains("Android SDK built for x86"))
                || (Build.MANUFACTURER != null && Build.MANUFACTURER.contains("Genymotion"))
                || (Build.PRODUCT != null && Build.PRODUCT.contains("sdk_google"))
                || (Build.PRODUCT != null && Build.PRODUCT.contains("sdk_x86"))
                || (Build.PRODUCT != null && Build.PRODUCT.contains("vbox86p"));
    }

    /**
     * 检测CPU架构
     * */
    public static boolean hasX86Abi() {
        // Only the primary ABI string is examined; a null value yields false.
        return Build.CPU_ABI != null && (Build.CPU_ABI.contains("x86")
                || Build.CPU_ABI.contains("x86_64"));
    }

    /**
     * 检测仿真器特有网卡
     * */
    public static boolean hasEmulatorAddress() {
        try {
            // Every non-loopback address of every interface is compared; any exception during
            // enumeration is swallowed and the method reports false.
            for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements(); ) {
                NetworkInterface intf = en.nextElement();
                for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements(); ) {
                    InetAddress inetAddress = enumIpAddr.nextElement();
                    if (!inetAddress.isLoopbackAddress()) {
                        String ip = inetAddress.getHostAddress();
                        // Exact textual comparison with the getHostAddress output, so only IPv4
                        // addresses in this dotted form can match.
                        if ("10.0.2.15".equals(ip) || "10.0.2.2".equals(ip))
                        {
                            return true;
                        }
                    }
                }
            }
        } catch (Exception ignored) {}
        return false;
    }

    /**
     * 检测仿真器应用包 ，任一命中即判定为模拟器
     * */
    public static boolean hasEmulatorPackages(Context context) {
        String[] emulatorPkgs = {
                "com.bluestacks",
                "com.bignox.app",
                "com.vphone.launcher",
                "com.microvirt"
        };
        PackageManager pm = context.getPackageManager();
        for (String pkg : emulatorPkgs) {
            try {
                // getPackageInfo throws NameNotFoundException for a package that is not installed,
                // so returning normally means the package exists.
                pm.getPackageInfo(pkg, 0);
                return true;
            } catch (PackageManager.NameNotFoundException ignored) {}
        }
        return false;
    }

    /**
     * 检测仿真器特有文件,任一命中即判定为模拟器
     * */
    public static boolean hasEmulatorFiles() {
        String[] emulatorFiles = {
                "/dev/socket/qemud",
                "/dev/qemu_pipe"
        };
        for (String path : emulatorFiles) {
            if (new File(path).exists()) {
                return true;
            }
        }
        return false;
    }

    /**
     * 检测 QEMU 驱动
     * */
    public static boolean hasQemuDrivers() {
        String[] qemuDrivers = { "goldfish", "qemu", "ranchu" };
        try {
            // A missing or unreadable file raises IOException, which is ignored and gives false;
            // each line is scanned for any of the three substrings.
            BufferedReader reader = new BufferedReader(new FileReader("/proc/tty/drivers"));
            String line;
            while ((line = reader.readLine()) != null) {
                for (String driver : qemuDrivers) {
                    if (line.contains(driver)) {
                        // Closed before returning so the early exit does not leave the reader
                        // open.
                        reader.close();
                        return true;
                    }
                }
            }
            reader.close();
        } catch (IOException ignored) {}
        return false;
    }

    /**
     * 检测缺乏传感器（需要Context）
     * */
    public static boolean lacksSensors(Context context) {
        SensorManager sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        // True only when the sensor service exists but reports no accelerometer; a null service
        // counts as not lacking sensors.
        return sensorManager != null && sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER) == null;
    }

    // 检测模拟器
    public static boolean isEmulator(Context context) {
        // Evaluation stops at the first true result; the context is used only by lacksSensors and
        // hasEmulatorPackages, reached when every check before them returned false.
        return  hasEmulatorBuildProps() ||
                hasEmulatorFiles() ||
                hasQemuDrivers() ||
                hasEmulatorAddress()  ||
                lacksSensors(context) ||
                hasX86Abi() ||
                hasEmulatorPackages(context);
    }

}
