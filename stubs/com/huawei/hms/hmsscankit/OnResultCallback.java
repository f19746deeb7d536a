// Stand-in for HMS ScanKit (not served): the listener RemoteView hands decoded codes to.
package com.huawei.hms.hmsscankit;

import com.huawei.hms.ml.scan.HmsScan;

public interface OnResultCallback {
    void onResult(HmsScan[] result);
}
