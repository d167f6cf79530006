// Stand-in for the one-tap login SDK (a sign-in service): the outcome of a login.
package com.g.gysdk;

public class GYResponse {
    private final boolean success;
    private final String gyuid;
    private final String msg;
    private final int code;

    GYResponse(boolean success, String gyuid, String msg, int code) {
        this.success = success;
        this.gyuid = gyuid;
        this.msg = msg;
        this.code = code;
    }

    public boolean isSuccess() {
        return success;
    }

    public String getGyuid() {
        return gyuid;
    }

    public String getMsg() {
        return msg;
    }

    public int getCode() {
        return code;
    }
}
