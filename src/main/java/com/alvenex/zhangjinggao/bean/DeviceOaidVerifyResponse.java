/*
 * Holds a parsed licence answer: code, msg and error are read through getters, while data and its
 * two fields are public.
 */
package com.alvenex.zhangjinggao.bean;

/**
 * Device licence answer: {"code":200,"msg":"...","error":"...","data":{"projectId":"...","orgId":"..."}};
 * 701 not licensed, 702 expired, 703 forbidden.
 */
public class DeviceOaidVerifyResponse {
    private int code;
    private String msg;
    private String error;
    /**
     * Public, unlike the other fields, and null unless assigned, so check it before reading
     * projectId or orgId.
     */
    public DataBean data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public String getError() {
        return error;
    }

    public static class DataBean {
        public String projectId;
        public String orgId;
    }
}
