/*
 * Carries one server reply back to the client as a Parcelable. writeToParcel writes the number,
 * the data bundle, the result id and the message in that order, and CREATOR reads them in the same
 * order. A field added to one must be added to the other at the same place. LocalClientControl
 * compares getResultId with -1 to tell success from failure and turns any other id into a
 * BarcodeException.
 */
package com.ralvivan.iot.support.barcode.n6603.transport.bean;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * A reply of the n6603 scanner server: its number, its data, and the engine's result: -1 when the
 * command succeeded, else the decoder's result id (-100 for any other error) with its message.
 */
public class ResponseData implements Parcelable {
    private final int cmd;
    private final Bundle data;
    private final int resultId;
    private final String expContent;

    public ResponseData(int cmd, Bundle data, int resultId, String expContent) {
        this.cmd = cmd;
        this.data = data;
        this.resultId = resultId;
        this.expContent = expContent;
    }

    public int getCmd() {
        return cmd;
    }

    public Bundle getData() {
        return data;
    }

    public int getResultId() {
        return resultId;
    }

    public String getExpContent() {
        return expContent;
    }

    @Override
    public int describeContents() {
        // Zero, because the parcel carries no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(cmd);
        dest.writeBundle(data);
        dest.writeInt(resultId);
        dest.writeString(expContent);
    }

    public static final Creator<ResponseData> CREATOR = new Creator<ResponseData>() {
        @Override
        public ResponseData createFromParcel(Parcel in) {
            // Java evaluates arguments left to right, so these reads follow the order in which
            // writeToParcel wrote the fields.
            return new ResponseData(in.readInt(), in.readBundle(ResponseData.class.getClassLoader()), in.readInt(),
                    in.readString());
        }

        @Override
        public ResponseData[] newArray(int size) {
            return new ResponseData[size];
        }
    };
}
