/*
 * Receives getRegion's result: a country code on success, the locale's country on failure.
 */
package com.zenratra.sdk.dataacqu.listener;

public interface RegionCallback {
    void onRegSuccess(String region);

    void onRegFailed(String region);
}
