/*
 * Carries a reply or push from the se4750 server as a Parcelable: the number, a data bundle and
 * the engine's error. writeToParcel writes them in that order, and CREATOR reads them back in the
 * same order, so a change to one must be mirrored in the other.
 */
package com.ralvivan.iot.support.barcode.se4750.transport.bean;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * A reply or push of the se4750 scanner server: its number, its data, and the error the engine
 * raised (null when none).
 */
public class ResponseData implements Parcelable {
    private final int replyCmd;
    private final Bundle data;
    private final Throwable throwable;

    public ResponseData(int replyCmd, Bundle data, Throwable throwable) {
        this.replyCmd = replyCmd;
        this.data = data;
        this.throwable = throwable;
    }

    public int getReplyCmd() {
        return replyCmd;
    }

    public Bundle getData() {
        return data;
    }

    public Throwable getThrowable() {
        return throwable;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(replyCmd);
        dest.writeBundle(data);
        // The error goes by Java serialization, so its whole object graph must be serializable and
        // its classes loadable on the reading side; a null throwable reads back as null.
        dest.writeSerializable(throwable);
    }

    public static final Creator<ResponseData> CREATOR = new Creator<ResponseData>() {
        @Override
        public ResponseData createFromParcel(Parcel in) {
            // Arguments are evaluated left to right, which matches the write order.
            return new ResponseData(in.readInt(), in.readBundle(ResponseData.class.getClassLoader()),
                    (Throwable) in.readSerializable());
        }

        @Override
        public ResponseData[] newArray(int size) {
            return new ResponseData[size];
        }
    };
}
