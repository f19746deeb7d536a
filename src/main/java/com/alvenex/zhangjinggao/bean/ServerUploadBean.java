/*
 * Read-only holder of an upload answer; getData returns the nested record with the stored file's
 * url, which is null until assigned, so check it first.
 */
package com.alvenex.zhangjinggao.bean;

/** Server upload answer: {"code":200,"msg":"...","data":{"url":"address of the stored file"}}. */
public class ServerUploadBean {
    private int code;
    private String msg;
    private DataBean data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String url;

        public String getUrl() {
            return url;
        }
    }
}
