package com.yunos.tv.exdeviceservice.exdevice;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The raw report of one device event: the device id, the event type and the report bytes.
 */
public class RawData implements Parcelable {
    public static final int DATA_LENGTH = 64;

    public int mDeviceId = -1;
    public int mType = -1;
    /** Keep the length at DATA_LENGTH: readFromParcel reads into this array in place. */
    public byte[] mData = new byte[DATA_LENGTH];

    public RawData() {
    }

    private RawData(Parcel in) {
        mDeviceId = in.readInt();
        mType = in.readInt();
        in.readByteArray(mData);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(mDeviceId);
        dest.writeInt(mType);
        dest.writeByteArray(mData);
    }

    public static final Creator<RawData> CREATOR = new Creator<RawData>() {
        public RawData createFromParcel(Parcel in) {
            return new RawData(in);
        }

        public RawData[] newArray(int size) {
            return new RawData[size];
        }
    };
}
