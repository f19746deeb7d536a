package com.alvenex.zhangjinggao.bean;

/** SMS code answers: {"code":200,"msg":"...","data":"session token after an SMS login"}. */
public class SimpleReturnData {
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
