package com.melvalia.cutie.bean;

import com.melvalia.cutie.pay.wechat.WechatJsonBean;

/**
 * The WeChat pay request of a game order: the JSON in entities.data of /user/money/pay (wxpay),
 * the same fields as the VIP order's.
 */
public class Data1758GameWxPayResponse extends WechatJsonBean {
}
