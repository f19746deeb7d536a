package com.alvenex.zhangjinggao.bean;

/** Login and auth-code answer: {"code":200,"msg":"...","data":"session token or auth code"}. */
public class LoginBean {
    private int code;
    private String msg;
    private String data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public String getData() {
        return data;
    }
}
