// Stand-in for the MSA OAID device-identifier SDK (native, not served): identifier result listener.
package com.bun.miitmdid.interfaces;

public interface IIdentifierListener {
    void OnSupport(boolean isSupport, IdSupplier supplier);
}
