/*
 * Parcelable event that carries a device's state and code. The parcel holds IEvent's part first,
 * through the super calls, then state, then code. readFromParcel must read in exactly the order
 * writeToParcel writes.
 */
package com.yunos.tv.exdeviceservice.exdevice;

import android.os.Parcel;
import android.os.Parcelable;

import com.yunos.tv.exdeviceservice.IEvent;

/**
 * A device was connected, changed or removed. state 0 with code -1 means the device is gone.
 */
public class EXDeviceEvent extends IEvent implements Parcelable {

    public static class EventData {
        public int state = 0;
        public int code = 0;

        public String toString() {
            return "mState:" + state + "\nmCode:" + code;
        }
    }

    private EventData mData = new EventData();

    public EXDeviceEvent() {
    }

    /**
     * Used only by CREATOR: it builds an empty event and then fills it from the parcel.
     */
    private EXDeviceEvent(Parcel in) {
        super();
        readFromParcel(in);
    }

    public EventData getEventData() {
        return mData;
    }

    @Override
    public void readFromParcel(Parcel in) {
        super.readFromParcel(in);
        // state is read before code to match writeToParcel; swapping these two reads would swap
        // the values silently, since both are ints.
        mData.state = in.readInt();
        mData.code = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(mData.state);
        dest.writeInt(mData.code);
    }

    public static final Creator<EXDeviceEvent> CREATOR = new Creator<EXDeviceEvent>() {
        public EXDeviceEvent createFromParcel(Parcel in) {
            return new EXDeviceEvent(in);
        }

        public EXDeviceEvent[] newArray(int size) {
            return new EXDeviceEvent[size];
        }
    };

    /**
     * Prints only the event data, for example "mData:mState:0\nmCode:-1" for a removed device.
     */
    public String toString() {
        return "mData:" + mData;
    }
}
