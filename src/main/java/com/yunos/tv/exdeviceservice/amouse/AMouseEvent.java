/*
 * Extends the parcelable event with a mouse snapshot: pointer position, a middle value, and the
 * state of three keys indexed by MOUSE_LEFT_KEY, MOUSE_RIGHT_KEY and MOUSE_MID_KEY. The snapshot
 * is written after the parent's id and payload and read back in the same order, so writeToParcel
 * and readFromParcel here and in the parent must stay in step.
 */
package com.yunos.tv.exdeviceservice.amouse;

import android.os.Parcel;
import android.os.Parcelable;

import com.yunos.tv.exdeviceservice.IEvent;

public class AMouseEvent extends IEvent implements Parcelable {
    public static final int MOUSE_LEFT_KEY = 0;
    public static final int MOUSE_RIGHT_KEY = 1;
    public static final int MOUSE_MID_KEY = 2;
    
    public static final int MOUSE_RELEASED = 0;
    public static final int MOUSE_PRESSED = 1;
    /**
     * Returned by getKeyState for an index outside 0..2, and also the initial value of every key
     * slot before any data is filled in.
     */
    public static final int MOUSE_INVALID_DATA = Integer.MAX_VALUE;
    
    public static class EventData {
        public int posX = 0;
        public int posY = 0;
        public int midValue = 0;
        /**
         * Three slots, one per key constant. readFromParcel fills this array in place, so the
         * array written to the parcel must have the same length.
         */
        public int[] keyStates = new int[] {Integer.MAX_VALUE, Integer.MAX_VALUE, Integer.MAX_VALUE};
        
        public static boolean isValidKey(int key) {
            boolean yes = (key==MOUSE_LEFT_KEY||key==MOUSE_RIGHT_KEY||key==MOUSE_MID_KEY);
            return yes;
        }
        public String toString() {
            StringBuilder sb = new StringBuilder();
            sb.append("mPosX:").append(posX).append("\n");
            sb.append("mPosY:").append(posY).append("\n");
            sb.append("mMidValue:").append(midValue).append("\n");
            sb.append("mKeyStates[0]:").append(keyStates[0]).append("\n");
            sb.append("mKeyStates[1]:").append(keyStates[1]).append("\n");
            sb.append("mKeyStates[2]:").append(keyStates[2]);
            
            return sb.toString();
        }
    }   
    
    private EventData mData = new EventData();
    
    public AMouseEvent() {}
    private AMouseEvent(Parcel in) { 
        // readFromParcel also reads the parent's fields; mData only exists once super() has returned
        super();
        readFromParcel(in);
    }
    
    @Override
    public int describeContents() {
        return 0;
    }
    
    public EventData getEventData() {
        return mData;
    }
    public int getKeyState(int key) {
        // Example: key 1 returns keyStates[1]; key 3 or -1 returns Integer.MAX_VALUE instead of
        // indexing out of bounds.
        int state = EventData.isValidKey(key)? mData.keyStates[key] : Integer.MAX_VALUE;
        return state;
    }
    public void readFromParcel(Parcel in) {
        // Parent fields come first because writeToParcel writes them first.
        super.readFromParcel(in);
        mData.posX = in.readInt();
        mData.posY = in.readInt();
        mData.midValue = in.readInt();
        in.readIntArray(mData.keyStates);
    }
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("mData:").append(mData);
        
        return sb.toString();
    }
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        
        dest.writeInt(mData.posX);
        dest.writeInt(mData.posY);
        dest.writeInt(mData.midValue);
        dest.writeIntArray(mData.keyStates);
    }
    public static final Creator<AMouseEvent> CREATOR = new Creator<AMouseEvent>() {
        public AMouseEvent createFromParcel(Parcel in) {
            return new AMouseEvent(in);
        }
        public AMouseEvent[] newArray(int size) {
            return new AMouseEvent[size];
        }
    };
}
