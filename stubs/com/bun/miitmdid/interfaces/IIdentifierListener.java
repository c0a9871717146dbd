// Stand-in for the device's OAID provider (the MSA OAID SDK, not served here): just what OaidHelper calls.
package com.bun.miitmdid.interfaces;

public interface IIdentifierListener {
    void onSupport(IdSupplier supplier);
}
