/*
 * Holds one server reply: a type, a caller, a result code, typed data, a message and a request
 * JSON. The code starts at -1, so isSuccess stays false until setCode stores
 * ErrorCode.SUCCESS_CODE.
 */
package com.bravitor.account.net;

import org.json.JSONObject;

/**
 * One server reply as LoginServiceProxy hands it to its handler.
 */
public class JsonResult<T> {
    private int type;
    private String caller;
    private int code = -1;
    private T data;
    private String message;
    private JSONObject requestData;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getCaller() {
        return caller;
    }

    public void setCaller(String caller) {
        this.caller = caller;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public JSONObject getRequestData() {
        return requestData;
    }

    public void setRequestData(JSONObject requestData) {
        this.requestData = requestData;
    }

    /**
     * Only the code decides success; data and message may be set either way.
     */
    public boolean isSuccess() {
        return code == ErrorCode.SUCCESS_CODE;
    }
}
