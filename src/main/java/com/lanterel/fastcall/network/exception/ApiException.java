/*
 * Carries the server's error code along with its message; ApiCallback reads the code through
 * getCode.
 */
package com.lanterel.fastcall.network.exception;

/**
 * 接口返回的错误：错误码及提示
 */
public class ApiException extends RuntimeException {

    private final int code;

    public ApiException(int code, String msg) {
        super(msg);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
