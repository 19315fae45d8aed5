/*
 * Gson fills these fields, and there are no setters. A reply without a code reads 0, which is not
 * 200 and so counts as a failure.
 */
package com.kd.android.entity;

/**
 * Envelope of every backend reply: code 200 means success, any other code carries the server's
 * message. Subclasses fix T so Gson can read the result's type.
 */
public class RspResult<T> {

    private int code;
    private String message;
    private T result;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public T getResult() {
        return result;
    }
}
