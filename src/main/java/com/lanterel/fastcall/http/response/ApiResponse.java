/*
 * Read-only envelope for a server response's code, message and typed payload. It has no setters or
 * constructor arguments, so its fields can only be filled reflectively, for example by a JSON
 * library.
 */
package com.lanterel.fastcall.http.response;

/**
 * 接口返回的外包装：code 200 为成功
 */
public class ApiResponse<T> {

    private int code;
    private String message;
    private T data;

    public int code() {
        return code;
    }

    public String message() {
        return message;
    }

    public T data() {
        return data;
    }
}
