/*
 * Names JavaScript callback result codes; SUCCESS is the only constant.
 */
package com.alvenex.zhangjinggao.jsapi;

enum JSCallbackCodeEnum {
    /**
     * 请求成功
     */
    SUCCESS
}
