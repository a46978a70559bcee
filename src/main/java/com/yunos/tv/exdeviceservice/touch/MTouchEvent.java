/*
 * Carries a multi-touch sample of up to twelve pointers between processes as a Parcelable event.
 * The nested holder keeps the pointer count, the action code, the index of the pointer that
 * changed, and parallel id and coordinate arrays in which slot i of each array describes the same
 * pointer. Serialization writes the base-class fields, then three ints, then the three arrays only
 * when the count is positive, and reading mirrors that order. checkValid tests whether the count
 * fits the action.
 */
package com.yunos.tv.exdeviceservice.touch;

import android.os.Parcel;
import android.os.Parcelable;

import com.yunos.tv.exdeviceservice.IEvent;

public class MTouchEvent extends IEvent implements Parcelable {
    public static final int MTOUCH_DOWN = 0;
    public static final int MTOUCH_MOVE = 1;
    public static final int MTOUCH_UP = 2;
    public static final int MTOUCH_POINTER_DOWN = 5;
    public static final int MTOUCH_POINTER_UP = 6;
    public static final int MTOUCH_INVALID_DATA = Integer.MAX_VALUE;
    public static final int MTOUCH_MAX_POINT_COUNT = 12;

    public static class TouchData {
        public int mPointCount;
        public int mAction;
        public int mActionIndex;
        public int mXPositions[];
        public int mYPositions[];
        public int mPointIds[];

        /**
         * Starts empty, with an unset action and no action index. The arrays are allocated at full
         * length however many pointers end up in use.
         */
        public TouchData() {
            mPointCount = 0;
            mAction = MTOUCH_INVALID_DATA;
            mActionIndex = -1;
            mXPositions = new int[MTOUCH_MAX_POINT_COUNT];
            mYPositions = new int[MTOUCH_MAX_POINT_COUNT];
            mPointIds = new int[MTOUCH_MAX_POINT_COUNT];
        }

        @Override
        public String toString() {
            int count = mPointCount;

            StringBuilder builder = new StringBuilder();
            builder.append("mPointCount=").append(mPointCount)
                .append(", mAction=").append(mAction)
                .append(", mActionIndex=").append(mActionIndex);
            if(count > 0) {
                builder.append(", ");
            }

            // Prints only the first mPointCount slots, each as [id, x, y].
            for(int i = 0; i < count; ++i) {
                builder.append("[").append(mPointIds[i]).append(", ")
                    .append(mXPositions[i]).append(", ")
                    .append(mYPositions[i]).append("]")
                    .append(" ");
            }
            return builder.toString();
        }
    }

    private TouchData mData = new TouchData();
    public TouchData getEventData() {
        return mData;
    }

    public MTouchEvent() {
    }

    private MTouchEvent(Parcel in) {
        super(in);
        readFromParcel(in);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void readFromParcel(Parcel in) {
        super.readFromParcel(in);

        mData.mPointCount = in.readInt();
        mData.mAction = in.readInt();
        mData.mActionIndex = in.readInt();

        // The arrays follow only when the count is positive, matching writeToParcel. readIntArray
        // needs the stored length to equal the twelve-slot arrays, or it throws.
        if(mData.mPointCount > 0) {
            in.readIntArray(mData.mPointIds);
            in.readIntArray(mData.mXPositions);
            in.readIntArray(mData.mYPositions);
        }

    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);

        dest.writeInt(mData.mPointCount);
        dest.writeInt(mData.mAction);
        dest.writeInt(mData.mActionIndex);
        // All twelve slots are written, not just mPointCount of them, so the reader's fixed-size
        // arrays line up.
        if(mData.mPointCount > 0) {
            dest.writeIntArray(mData.mPointIds);
            dest.writeIntArray(mData.mXPositions);
            dest.writeIntArray(mData.mYPositions);
        }
    }

    /**
     * Requires at least one pointer, then checks each action: DOWN and UP need exactly one
     * pointer, and POINTER_DOWN needs two or more. For example, a count of 1 with POINTER_DOWN
     * fails, a count of 2 with DOWN fails, and any other action code passes once the count is at
     * least 1.
     */
    public boolean checkValid() {
        return ((mData.mPointCount >= 1)
                && (mData.mAction != MTOUCH_DOWN || mData.mPointCount == 1)
                && (mData.mAction != MTOUCH_MOVE || mData.mPointCount >= 1)
                && (mData.mAction != MTOUCH_UP || mData.mPointCount == 1)
                && (mData.mAction != MTOUCH_POINTER_DOWN || mData.mPointCount >= 2)
                && (mData.mAction != MTOUCH_POINTER_UP || mData.mPointCount >= 1));
    }

    public static final Parcelable.Creator<MTouchEvent> CREATOR = new Parcelable.Creator<MTouchEvent>() {

        public MTouchEvent createFromParcel(Parcel in) {
            return new MTouchEvent(in);
        }

        public MTouchEvent[] newArray(int size) {
            return new MTouchEvent[size];
        }
    };

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("mData:").append(mData);
        return builder.toString();
    }
}
