// Stand-in for HMS ScanKit (not served): one decoded code. Filled from ZXing's result.
package com.huawei.hms.ml.scan;

public class HmsScan {
    /** Scan every supported format. */
    public static final int ALL_SCAN_TYPE = 0;

    /** The text the code carries. */
    public String originalValue;

    public HmsScan(String originalValue) {
        this.originalValue = originalValue;
    }
}
