package com.zenroro.club.sv.common.net;

/**
 * Base of the response beans: the server answers {"result":1,"msg":"...","data":...}; result 1 is
 * success and -100 an expired session (JsonResponseHandler).
 */
public class HttpBaseResponse {
    /**
     * Any value but 1 means the call failed; callers check it before reading the subclass's data.
     */
    private int result;
    private String msg;

    public int getResult() {
        return result;
    }

    public void setResult(int result) {
        this.result = result;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
