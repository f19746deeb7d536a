/*
 * Carries the two request fields, set once in the constructor; the class offers no getters or
 * setters.
 */
package com.alvenex.zhangjinggao.bean;

/** Device licence check body: {"codeType":"OAID","code":"<device code>"}. */
public class DeviceOaidVerifyRequest {
    private String codeType;
    private String code;

    public DeviceOaidVerifyRequest(String codeType, String code) {
        this.codeType = codeType;
        this.code = code;
    }
}
