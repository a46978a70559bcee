/*
 * Joystick event holding one float per axis, AXIS_COUNT of them. Each axis starts at
 * JMOTION_INVALID_DATA, so an axis that no report has set reads as invalid. The parcel holds
 * IEvent's part, then the float array. Reading fills the event's existing array in place.
 */
package com.yunos.tv.exdeviceservice.motion;

import android.os.Parcel;
import android.os.Parcelable;

import com.yunos.tv.exdeviceservice.IEvent;

/**
 * 手柄摇杆事件：每个轴一个值。
 */
public class JMotionEvent extends IEvent implements Parcelable {
    /** value <code>3.4E38F</code> indicates that this axis is invalid */
    public static final float JMOTION_INVALID_DATA = 3.4E38F;
    public static final int AXIS_COUNT = 8;

    public static class EventData {
        /** Keep the length at AXIS_COUNT: readFromParcel reads into this array in place. */
        public float[] value = new float[AXIS_COUNT];

        /**
         * Runs for every new event, so a fresh event, or one before its parcel read, shows all
         * eight axes as invalid.
         */
        public EventData() {
            for (int i = 0; i < value.length; i++) {
                value[i] = JMOTION_INVALID_DATA;
            }
        }

        public String toString() {
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < value.length; i++) {
                sb.append("mValue[").append(i).append("]=").append(value[i]).append(" ");
            }
            return sb.toString();
        }
    }

    private EventData mData = new EventData();

    public JMotionEvent() {
    }

    private JMotionEvent(Parcel in) {
        super();
        readFromParcel(in);
    }

    public EventData getEventData() {
        return mData;
    }

    @Override
    public void readFromParcel(Parcel in) {
        super.readFromParcel(in);
        // Parcel.readFloatArray fills the existing array and throws when the parceled length
        // differs from value.length, so both sides must keep AXIS_COUNT.
        in.readFloatArray(mData.value);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // Writes the array's length and then its values, which is what readFloatArray checks on
        // the other side.
        dest.writeFloatArray(mData.value);
    }

    public static final Creator<JMotionEvent> CREATOR = new Creator<JMotionEvent>() {
        public JMotionEvent createFromParcel(Parcel in) {
            return new JMotionEvent(in);
        }

        public JMotionEvent[] newArray(int size) {
            return new JMotionEvent[size];
        }
    };

    /**
     * With no axis set this gives "mData:mValue[0]=3.4E38 " and so on through mValue[7].
     */
    public String toString() {
        return "mData:" + mData;
    }
}
