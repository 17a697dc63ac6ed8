package com.evlalio.newenergy.api;

/**
 * Envelope of every server answer: {"responseCode":200,"responseMsg":"...","data":...}.
 * A Java class so Kotlin can use both the getters and the property names.
 */
public class ApiResponse<T> {
    private T data;
    private int responseCode;
    private String responseMsg;

    public T getData() {
        return data;
    }

    public int getResponseCode() {
        return responseCode;
    }

    public String getResponseMsg() {
        return responseMsg;
    }

    /**
     * Only code 200 counts as success. A missing responseCode reads as 0 and so counts as a
     * failure.
     */
    public boolean isSucces() {
        return responseCode == 200;
    }
}
