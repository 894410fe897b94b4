package com.tencent.beacon.log;

import android.util.Log;

/**
 * Stand-in for the Beacon statistics SDK's logger: writes to the log under the tag "beacon", the
 * same tag as the UserAction stand-in.
 */
public class BeaconLog {

    public static void debug(String msg) {
        Log.d("beacon", String.valueOf(msg));
    }
}
