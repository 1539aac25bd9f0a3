// Stand-in for the Baidu Location SDK's LocationClientOption (a device): of the request settings only the address one changes the stand-in's fix.
package com.baidu.location;

public class LocationClientOption {
    boolean isNeedAddress;

    public void setIsNeedAddress(boolean isNeedAddress) {
        this.isNeedAddress = isNeedAddress;
    }

    // The fix is one fixed position: no address version, scanning, GPS, direction or other coordinate system.
    public void setNeedNewVersionRgc(boolean needNewVersionRgc) {
    }

    public void setScanSpan(int scanSpan) {
    }

    public void setOpenGps(boolean openGps) {
    }

    public void setNeedDeviceDirect(boolean needDeviceDirect) {
    }

    public void setCoorType(String coorType) {
    }
}
