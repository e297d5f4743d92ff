/*
 * Compile-time stand-in for the vendor ROM's LocationManager, which adds the GPS message carer
 * calls to the platform's class. Only the members GpsManager calls are here. The build deletes
 * this class after compiling, so at run time the platform's own LocationManager is used: on a
 * plain Android (and under Robolectric) the carer calls are missing there.
 */
package android.location;

import android.os.Bundle;

public class LocationManager {
    public static final String GPS_PROVIDER = "gps";

    /**
     * This throws, where Android's own LocalManager-style method passes the command to the
     * location provider.
     */
    public boolean sendExtraCommand(String provider, String command, Bundle extras) {
        throw new UnsupportedOperationException("vendor ROM only");
    }

    public boolean addGpsReceiverMsgCarer(GpsReceiverMsgCarer carer) {
        throw new UnsupportedOperationException("vendor ROM only");
    }

    public void removeGpsReceiverMsgCarer(GpsReceiverMsgCarer carer) {
        throw new UnsupportedOperationException("vendor ROM only");
    }
}
