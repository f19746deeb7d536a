// Stand-in for the Baidu offline face SDK (com.baidu.idl.face.platform, not served): the
// detection/liveness settings, kept as they are set.
package com.baidu.idl.face.platform;

import java.util.List;

public class FaceConfig {
    private List<LivenessTypeEnum> livenessTypeList;
    private boolean livenessRandom;
    private int livenessRandomCount;

    public void setLivenessTypeList(List<LivenessTypeEnum> livenessTypeList) {
        this.livenessTypeList = livenessTypeList;
    }

    public void setLivenessRandom(boolean livenessRandom) {
        this.livenessRandom = livenessRandom;
    }

    public void setLivenessRandomCount(int livenessRandomCount) {
        this.livenessRandomCount = livenessRandomCount;
    }
}
