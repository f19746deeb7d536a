/*
 * Holds relative directory names, joined with the platform separator, for storage.
 */
package app.sdk;

import java.io.File;

//存储路径
public abstract class SdkPaths {
    public static String sdkDir = "tencent" + File.separator + "mobileqq" + File.separator + "opensdk";
    public static String tempDir = "tmp";
}
