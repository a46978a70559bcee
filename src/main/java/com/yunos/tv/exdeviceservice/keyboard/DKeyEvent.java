package com.yunos.tv.exdeviceservice.keyboard;

import android.os.Parcel;
import android.os.Parcelable;

import com.yunos.tv.exdeviceservice.IEvent;

/**
 * Key event of a device. state is the number of keys reported; slot i of keyCodes and actions
 * holds one key code and its action (KeyEvent.ACTION_DOWN or ACTION_UP).
 */
public class DKeyEvent extends IEvent implements Parcelable {
    public static final int MAX_KEY_COUNT = 8;

    public static class EventData {
        public int state = 0;
        /** Keep both lengths at MAX_KEY_COUNT: readFromParcel reads into them in place. */
        public int[] keyCodes = new int[MAX_KEY_COUNT];
        public int[] actions = new int[MAX_KEY_COUNT];

        public String toString() {
            StringBuilder sb = new StringBuilder("mState:").append(state);
            for (int i = 0; i < state && i < MAX_KEY_COUNT; i++) {
                sb.append("\nkey:").append(keyCodes[i]).append(" action:").append(actions[i]);
            }
            return sb.toString();
        }
    }

    private EventData mData = new EventData();

    public DKeyEvent() {
    }

    private DKeyEvent(Parcel in) {
        super();
        readFromParcel(in);
    }

    public EventData getEventData() {
        return mData;
    }

    @Override
    public void readFromParcel(Parcel in) {
        super.readFromParcel(in);
        mData.state = in.readInt();
        in.readIntArray(mData.keyCodes);
        in.readIntArray(mData.actions);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(mData.state);
        dest.writeIntArray(mData.keyCodes);
        dest.writeIntArray(mData.actions);
    }

    public static final Creator<DKeyEvent> CREATOR = new Creator<DKeyEvent>() {
        public DKeyEvent createFromParcel(Parcel in) {
            return new DKeyEvent(in);
        }

        public DKeyEvent[] newArray(int size) {
            return new DKeyEvent[size];
        }
    };

    public String toString() {
        return super.toString() + " mData:" + mData;
    }
}
