// Stand-in for the MSA OAID device-identifier SDK (native, not served): the identifiers a supported device gives.
package com.bun.miitmdid.interfaces;

public interface IdSupplier {
    String getOAID();

    String getVAID();

    String getAAID();
}
