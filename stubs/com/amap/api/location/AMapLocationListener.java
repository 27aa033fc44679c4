// Stand-in for the AMap (Gaode) location SDK (device location service, not served): location listener.
package com.amap.api.location;

public interface AMapLocationListener {
    void onLocationChanged(AMapLocation location);
}
