package com.melvalia.cutie.http.bean;

/**
 * 权限错误（HTTP 400）的响应，同 ErrorInfo
 */
public class DataResponseErrorInfo extends ErrorInfo {
}
