/*
 * Carries a device id and a RawData payload across a Parcel, writing the id as an int and then the
 * payload as a tagged value. readFromParcel must read them in the same order writeToParcel wrote
 * them. Subclasses append their own fields after these two.
 */
package com.yunos.tv.exdeviceservice;

import android.os.Parcel;
import android.os.Parcelable;

import com.yunos.tv.exdeviceservice.exdevice.RawData;

public class IEvent implements Parcelable {
    /**
     * Stays -1 until a constructor or setDeviecId sets it; the protected no-argument constructor
     * keeps it and a fresh RawData.
     */
    private int mDeviceId = -1;
    private RawData mRawData = new RawData();
    
    protected IEvent() {
        
    }
    public IEvent(int did, RawData data) {
        mDeviceId = did;
        mRawData = data;
    }
    protected IEvent(Parcel in) {
        readFromParcel(in);
    }
    @Override
    public int describeContents() {
        return 0;
    }
    
    public int getDeviceId() {
        return mDeviceId;
    }
    public RawData getRawData() {
        return mRawData;
    }
    public void readFromParcel(Parcel in) {
        mDeviceId = in.readInt();
        // readValue needs RawData's class loader to rebuild the payload written by writeValue
        // below.
        mRawData = (RawData) in.readValue(RawData.class.getClassLoader());
    }
    public void setDeviecId(int did) {
        mDeviceId = did;
    }
    
    public void setRawData(RawData data) {
        mRawData = data;
    }
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("mDeviceId:").append(mDeviceId);
        
        return sb.toString();
    }
    @Override
    public void writeToParcel(Parcel dest, int flags) {    
        dest.writeInt(mDeviceId);
        // writeValue stores a type tag before the payload, which is what lets readValue rebuild
        // it; it also accepts null, which CombKeyEvent's setRawData(null) path produces.
        dest.writeValue(mRawData);
    }
    public static final Creator<IEvent> CREATOR = new Creator<IEvent>() {
        public IEvent createFromParcel(Parcel in) {
            return new IEvent(in);
        }
        public IEvent[] newArray(int size) {
            return new IEvent[size];
        }
    };
}
