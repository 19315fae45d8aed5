/*
 * Response payload carrying a master order id and a request URL, both plain strings with no
 * checks.
 */
package com.kd.android.entity;

public class RspAliPay {


    private String masterOrderId;
    private String reqUrl;

    public String getMasterOrderId() {
        return masterOrderId;
    }

    public void setMasterOrderId(String masterOrderId) {
        this.masterOrderId = masterOrderId;
    }

    public String getReqUrl() {
        return reqUrl;
    }

    public void setReqUrl(String reqUrl) {
        this.reqUrl = reqUrl;
    }

    /**
     * Fixes RspResult's type argument, which a subclass keeps readable through reflection.
     */
    public static class RspWrapper extends RspResult<RspAliPay> {
    }


}
