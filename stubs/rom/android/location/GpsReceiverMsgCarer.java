/*
 * Stand-in for the vendor ROM's GPS message carer (not in the Android SDK). The ROM hands each
 * message it receives from the GPS chip through a(), and each message it sends to the chip
 * through b(); what they return goes on in the message's place.
 */
package android.location;

public interface GpsReceiverMsgCarer {
    byte[] a(byte[] rawData);

    byte[] b(byte[] rawData);
}
