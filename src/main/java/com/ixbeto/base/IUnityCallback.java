/*
 * Carries a single String result from Java back to the Unity caller.
 */
package com.ixbeto.base;

/**
 * Answers a Unity call. Unity implements it with an AndroidJavaProxy.
 */
public interface IUnityCallback {
    void callback(String result);
}
