/*
 * The single notification that YFDataAgent.exitApp gives after its send attempt.
 */
package com.zenratra.sdk.dataacqu.listener;

/**
 * Told once the queued records have been sent on exit.
 */
public interface AcquExitCallBack {
    void onExit();
}
