/*
 * Holds a server error body: the single message field wraps a numeric code and its text, read
 * through MessageEntity's getters. When they are not filled, code is 0 and the text is null.
 */
package com.melvalia.cutie.http.bean;

/**
 * 服务器返回的错误：{"message":{"code":N,"message":"…"}}
 */
public class ErrorInfo {
    private MessageEntity message;

    public MessageEntity getMessage() {
        return message;
    }

    public static class MessageEntity {
        private int code;
        private String message;

        public int getCode() {
            return code;
        }

        public String getMessage() {
            return message;
        }
    }
}
