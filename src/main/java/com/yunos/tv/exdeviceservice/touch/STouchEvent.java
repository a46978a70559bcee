/*
 * Carries a single-touch sample, a position and an event type, between processes as a Parcelable
 * event. The nested holder starts at the origin, with the type set to STOUCH_INVALID_DATA until it
 * is filled. Serialization writes the base-class fields first, then x, y and type as three ints,
 * and reading consumes them in that same order, so any added field must be placed identically on
 * both sides.
 */
package com.yunos.tv.exdeviceservice.touch;

import android.os.Parcel;
import android.os.Parcelable;

import com.yunos.tv.exdeviceservice.IEvent;

/**
* 单点触摸事件
*/
public class STouchEvent extends IEvent implements Parcelable {
    public static final int STOUCH_DOWN = 0;
    public static final int STOUCH_MOVE = 1;
    public static final int STOUCH_UP = 2;
    public static final int STOUCH_INVALID_DATA = Integer.MAX_VALUE;

    public static class SingleTouchData {
        public int mPosX;
        public int mPosY;
        public int mType;

        /**
         * The type defaults to STOUCH_INVALID_DATA, so an unfilled holder can be told apart from a
         * real DOWN, MOVE or UP.
         */
        public SingleTouchData() {
            mPosX = 0;
            mPosY = 0;
            mType = STOUCH_INVALID_DATA;
        }

        @Override
        public String toString() {
            StringBuilder builder = new StringBuilder();
            builder.append("mPosX:").append(mPosX).append("\n")
                    .append("mPosY:").append(mPosY).append("\n")
                    .append("mtype:").append(mType);
            return builder.toString();
        }
    }

    private SingleTouchData mData = new SingleTouchData();

    public SingleTouchData getEventData() {
        return mData;
    }

    public STouchEvent() {
    }

    private STouchEvent(Parcel in) {
        super(in);
        readFromParcel(in);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void readFromParcel(Parcel in) {
        // Base fields come first, mirroring writeToParcel. The three ints must then be read in the
        // written order: x, y, type.
        super.readFromParcel(in);

        mData.mPosX = in.readInt();
        mData.mPosY = in.readInt();
        mData.mType = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);

        dest.writeInt(mData.mPosX);
        dest.writeInt(mData.mPosY);
        dest.writeInt(mData.mType);
    }

    public static final Parcelable.Creator<STouchEvent> CREATOR = new Parcelable.Creator<STouchEvent>() {

        public STouchEvent createFromParcel(Parcel in) {
            return new STouchEvent(in);
        }

        public STouchEvent[] newArray(int size) {
            return new STouchEvent[size];
        }
    };

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("mData:").append(mData);
        return builder.toString();
    }
}
