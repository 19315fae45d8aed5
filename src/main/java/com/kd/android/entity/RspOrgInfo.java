/*
 * Organisation name as Gson reads it from the reply through RspWrapper.
 */
package com.kd.android.entity;

public class RspOrgInfo {

    private String orgName;

    public String getOrgName() {
        return orgName;
    }

    public static class RspWrapper extends RspResult<RspOrgInfo> {
    }
}
