// Stand-in for the iFlytek MSC speech SDK's engine-ready callback (com.iflytek.cloud.InitListener),
// which is not served.
package com.iflytek.cloud;

public interface InitListener {
    void onInit(int code);
}
