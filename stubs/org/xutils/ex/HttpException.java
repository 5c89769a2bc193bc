package org.xutils.ex;

import java.io.IOException;

/**
 * Stand-in for xUtils3's HttpException (not served here): a response whose code is not 2xx.
 * getCode() is the HTTP code, the message the server's reason phrase.
 */
public class HttpException extends IOException {

    private final int code;

    public HttpException(int code, String detailMessage) {
        super(detailMessage);
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    @Override
    public String toString() {
        return "errorCode: " + code + ", msg: " + getMessage();
    }
}
