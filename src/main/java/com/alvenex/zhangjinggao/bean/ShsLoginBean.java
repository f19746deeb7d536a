/*
 * Read-only holder of the RSA login answer; the token sits one level down, so check getData() for
 * null before calling getToken().
 */
package com.alvenex.zhangjinggao.bean;

/** RSA login answer: {"code":200,"msg":"...","data":{"token":"..."}}. */
public class ShsLoginBean {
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
        private String token;

        public String getToken() {
            return token;
        }
    }
}
