/*
 * Response payload describing an app update: a download address, an update flag and the latest
 * version text.
 */
package com.kd.android.entity;

public class RspAppVersion {


    private String downloadAddress;
    /**
     * Kept as an int, not a boolean; the values it carries are not checked here.
     */
    private int hasNewVersion;
    private String lastVersion;

    public String getDownloadAddress() {
        return downloadAddress;
    }

    public void setDownloadAddress(String downloadAddress) {
        this.downloadAddress = downloadAddress;
    }

    public int getHasNewVersion() {
        return hasNewVersion;
    }

    public void setHasNewVersion(int hasNewVersion) {
        this.hasNewVersion = hasNewVersion;
    }

    public String getLastVersion() {
        return lastVersion;
    }

    public void setLastVersion(String lastVersion) {
        this.lastVersion = lastVersion;
    }

    public static class RspWrapper extends RspResult<RspAppVersion> {
    }

}
