package com.calrovia.platform.network.synchronous;

/**
 * Internal callback, currently notified on logout.
 *
 */
public class InteriorCallBack {
    /**
     * Does nothing here; an override supplies the logout handling.
     */
    public void logOut() {}

}
