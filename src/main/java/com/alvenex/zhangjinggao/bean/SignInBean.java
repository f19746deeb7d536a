/*
 * Read-only holder whose code is a string and whose text field is named message, not msg.
 */
package com.alvenex.zhangjinggao.bean;

/** Attendance clock-in answer: {"code":"200","message":"..."}. */
public class SignInBean {
    private String code;
    private String message;

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
