// Stand-in for HMS ScanKit (not served): told whether the flashlight switch should be shown.
package com.huawei.hms.hmsscankit;

public interface OnLightVisibleCallBack {
    void onVisibleChanged(boolean visible);
}
