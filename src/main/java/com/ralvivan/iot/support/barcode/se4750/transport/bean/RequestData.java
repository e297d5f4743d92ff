/*
 * Carries one command to the se4750 server as a Parcelable. writeToParcel writes the number first
 * and then the parameter bundle, and CREATOR reads back in that same order, so a change to one
 * needs the same change in the other.
 */
package com.ralvivan.iot.support.barcode.se4750.transport.bean;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * A request to the se4750 scanner server: the command number and its parameters.
 */
public class RequestData implements Parcelable {
    private final int cmd;
    private final Bundle params;

    public RequestData(int cmd, Bundle params) {
        this.cmd = cmd;
        this.params = params;
    }

    public int getCmd() {
        return cmd;
    }

    public Bundle getParams() {
        return params;
    }

    @Override
    public int describeContents() {
        // Zero, because no file descriptors are written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(cmd);
        dest.writeBundle(params);
    }

    public static final Creator<RequestData> CREATOR = new Creator<RequestData>() {
        @Override
        public RequestData createFromParcel(Parcel in) {
            // The class's own loader lets the bundle unparcel values whose classes belong to this
            // app.
            return new RequestData(in.readInt(), in.readBundle(RequestData.class.getClassLoader()));
        }

        @Override
        public RequestData[] newArray(int size) {
            return new RequestData[size];
        }
    };
}
