/*
 * Subclasses JPush's JCommonService without adding any behaviour.
 */
package com.alvenex.zhangjinggao.service;

import cn.jpush.android.service.JCommonService;

public class XService extends JCommonService {
}
