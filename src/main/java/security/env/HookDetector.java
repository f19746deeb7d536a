/*
 * Static root and hook checks: loaded hook classes, the current stack trace, installed packages
 * from a fixed list, root-related files and test-keys build tags, and Frida signs found by running
 * netstat and ps through runCommand. Each check logs its first hit under one tag and returns true,
 * and isHooked combines them by OR. runCommand turns a command's standard output into lines and
 * yields an empty array on any failure, so command errors read as no match.
 */
package security.env;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.Arrays;
import java.util.List;

public abstract class HookDetector {
    // 常见Hook框架类名
    public final static List<String> hookClassNames = Arrays.asList(
            "de.robv.android.xposed.XposedBridge",
            "de.robv.android.xposed.XposedHelpers",
            "me.weishu.exposed.ExposedBridge",
            "com.taobao.android.shell",
            "com.lsposed.lspd" // LSPosed
    );
    // 危险应用列表
    public final static List<String> dangerousApps = Arrays.asList(
            "de.robv.android.xposed.installer", // Xposed
            "org.lsposed.manager", // LSPosed Manager
            "io.virtualapp", // VirtualXposed
            "com.taichi.taichiapp", // 太极
            "com.lbe.parallel", // 双开助手
            "com.topjohnwu.magisk" // Magisk
    );
    // 危险路径（ROOT相关）
    public final static List<String> dangerousPaths = Arrays.asList(
            "/sbin/magisk",
            "/sbin/.magisk",
            "/system/bin/su",
            "/system/xbin/su",
            "/system/app/Superuser.apk",
            "/system/app/MagiskManager",
            "/data/adb/magisk",
            "/data/adb/modules"
    );
    // Frida 默认监听端口
    public final static int[] ports = {27042, 27043};

    /**
     * 检测危险应用
     */
    public static boolean hasHookingApps(Context context) {
        PackageManager pm = context.getPackageManager();
        for (String appPkg : dangerousApps) {
            try {
                // A package that is not installed raises NameNotFoundException, caught so the loop
                // moves on to the next name.
                ApplicationInfo info = pm.getApplicationInfo(appPkg, 0);
                if (info != null) {
                    Log.w("SecurityEnvDetector", "Dangerous app detected: " + appPkg);
                    return true;
                }
            } catch (PackageManager.NameNotFoundException ignored) {}
        }
        return false;
    }


    /**
     * Frida 特征检测 - 通过端口或进程名检测
     */
    public static boolean hasFridaTraces() {
        // 方法1：检测常用端口
        for (int port : ports) {
            // hasOpenPort runs netstat anew for each port, so two ports cost two command runs.
            if (hasOpenPort(port)) {
                Log.w("SecurityEnvDetector", "Frida port detected: " + port);
                return true;
            }
        }

        // 方法2：检测Frida进程名
        String[] processes = runCommand("ps -A");
        for (String line : processes) {
            if (line.contains("frida") || line.contains("gum-js-loop")) {
                Log.w("SecurityEnvDetector", "Frida process found: " + line);
                return true;
            }
        }
        return false;
    }

    /**
     * 检测Hook类存在性,检查Xposed框架存在
     */
    public static boolean hasHookClasses() {
        for (String className : hookClassNames) {
            try {
                // Loading succeeds only if the class is reachable from this class's loader; a
                // successful load also initializes the class.
                Class.forName(className);
                Log.w("SecurityEnvDetector", "Hook class found: " + className);
                return true;
            } catch (ClassNotFoundException ignored) {}
        }
        return false;
    }

    /**
     * 检查Xposed调用栈
     */
    public static boolean hasHookStack() {
        try {
            // Throwing and catching captures the current call stack, whose frames are then scanned
            // for a lowercase xposed substring in the class name.
            throw new Exception("xposed check");
        } catch (Exception e) {
            for (StackTraceElement element : e.getStackTrace()) {
                if (element.getClassName().contains("xposed")) {
                    Log.w("SecurityEnvDetector", "Hook stack found: " + element.getClassName());
                    return true;
                }
            }
            return false;
        }
    }

    /**
     * 通过危险路径
     */
    public static boolean hasRootArtifacts() {
        // 检测危险文件
        for (String path : dangerousPaths) {
            if (new File(path).exists()) {
                Log.w("SecurityEnvDetector", "Dangerous path found: " + path);
                return true;
            }
        }

        // 检测build.prop关键字
        String buildTags = Build.TAGS;
        // Build.TAGS may be empty or null; the isEmpty guard covers both before the substring
        // test.
        if (!TextUtils.isEmpty(buildTags) && buildTags.contains("test-keys")) {
            Log.w("SecurityEnvDetector", "Build test-keys detected (possible root)");
            return true;
        }

        return false;
    }

    /**
     * 检查端口是否打开
     */
    public static boolean hasOpenPort(int port) {
        String[] netstat = runCommand("netstat -an");
        for (String line : netstat) {
            // A line counts if ":27042", say, appears anywhere in it, in either address column.
            if (line.contains(":" + port)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 执行shell命令并返回结果
     */
    public static String[] runCommand(String command) {
        Process process = null;
        try {
            // The single-string exec splits the command on whitespace, so "ps -A" runs ps with one
            // argument and no shell features apply.
            process = Runtime.getRuntime().exec(command);
            BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
            StringBuilder output = new StringBuilder();
            String line;
            // Only standard output is read; the loop ends when the process closes it.
            while ((line = reader.readLine()) != null) {
                output.append(line).append("\n");
            }
            // For output "a\nb\n" this gives ["a", "b"]; empty output gives one empty string,
            // which no caller's substring test matches.
            return output.toString().split("\n");
        } catch (Exception e) {
            return new String[]{};
        } finally {
            // Ends the process and closes its streams, the one the reader reads among them.
            if (process != null) {
                process.destroy();
            }
        }
    }

    /**
     * 是否挂Hook
     * */
    public static boolean isHooked(Context context) {
        // Stops at the first true check; hasFridaTraces, which spawns processes, runs only when
        // all the others returned false.
        return hasHookClasses() ||
                hasHookStack() ||
                hasHookingApps(context) ||
                hasRootArtifacts() ||
                hasFridaTraces();
    }

}
