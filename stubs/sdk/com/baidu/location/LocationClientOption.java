package com.baidu.location;

/** Stand-in for the Baidu location SDK's options. */
public class LocationClientOption {
    boolean openGps;
    String coorType = "bd09ll";
    int scanSpan;

    /**
     * Only stored, never read by LocationClient; Baidu's client uses it to allow GPS fixes.
     */
    public void setOpenGps(boolean openGps) {
        this.openGps = openGps;
    }

    /** Only "bd09ll" is given by the code, and the setting below is read in that system. */
    public void setCoorType(String coorType) {
        this.coorType = coorType;
    }

    /** Milliseconds between fixes; below 1000 means one fix per start. */
    public void setScanSpan(int scanSpan) {
        this.scanSpan = scanSpan;
    }
}
