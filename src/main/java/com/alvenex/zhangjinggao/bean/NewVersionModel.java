/*
 * Read-only holder of the newest version record: code and msg sit at the top level, and getData
 * exposes the nested record, which is null until assigned.
 */
package com.alvenex.zhangjinggao.bean;

/**
 * Latest version record: {"code":"200","msg":"...","data":{"number":"1.3.4","content":"...",
 * "forceInstall":0,"url":"http://.../app.apk"}}; forceInstall 1 means the update may not be refused.
 */
public class NewVersionModel {
    /**
     * A string, so compare it with "200" rather than the number 200 that the other answer holders
     * use.
     */
    private String code;
    private String msg;
    private DataBean data;

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String number;
        private String content;
        /**
         * An int, so an unset value reads as 0, which is not the forced case.
         */
        private int forceInstall;
        private String url;

        public String getNumber() {
            return number;
        }

        public String getContent() {
            return content;
        }

        public int getForceInstall() {
            return forceInstall;
        }

        public String getUrl() {
            return url;
        }
    }
}
