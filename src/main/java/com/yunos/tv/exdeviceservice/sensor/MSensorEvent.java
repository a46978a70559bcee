/*
 * Carries one sample of up to nine sensor axes between processes as a Parcelable event: three
 * accelerometer, three gyroscope and three magnetometer axes. The axis constants index a fixed
 * nine-slot float array in the nested data holder, and every slot starts at the invalid marker
 * until it is filled. Writing and reading go through the base class first and then the float
 * array, so both sides must keep that order.
 */
package com.yunos.tv.exdeviceservice.sensor;

import android.os.Parcel;
import android.os.Parcelable;

import com.yunos.tv.exdeviceservice.IEvent;

public class MSensorEvent extends IEvent implements Parcelable {
    /** value <code>3.4E38F</code> indicates that this axis is invalid */
    public static final float MSENSOR_INVALID_DATA = 3.4E38F;

    /**
     * Axis indices into SensorData.axisValues: accelerometer 0 to 2, gyroscope 3 to 5 and
     * magnetometer 6 to 8, which together fill all AXIS_COUNT slots.
     */
    public static final int ACCE_AXIS_X = 0;
    public static final int ACCE_AXIS_Y = 1;
    public static final int ACCE_AXIS_Z = 2;
    public static final int GYRO_AXIS_X = 3;
    public static final int GYRO_AXIS_Y = 4;
    public static final int GYRO_AXIS_Z = 5;
    public static final int MAGN_AXIS_X = 6;
    public static final int MAGN_AXIS_Y = 7;
    public static final int MAGN_AXIS_Z = 8;
    /** 传感器最多9轴数据, 其中陀螺仪有3轴, 加速度有3轴, 磁力计有3轴 */
    public static final int AXIS_COUNT = 9;

    public static class SensorData {
        /** 传感器数据 */
        public float axisValues[] = new float[AXIS_COUNT];

        /**
         * Marks every axis as absent, so a sensor that reports only some axes leaves the rest
         * equal to MSENSOR_INVALID_DATA.
         */
        public SensorData() {
            for (int i = 0, len = axisValues.length; i < len; i++) {
                axisValues[i] = MSENSOR_INVALID_DATA;
            }
        }

        @Override
        public String toString() {
            StringBuilder builder = new StringBuilder();
            int size = axisValues != null ? axisValues.length : 0;
            if (size > 0) {
                builder.append(", ");
            }

            for (int i = 0; i < size; ++i) {
                builder.append("mAxisValues[").append(i).append("]=").append(axisValues[i]).append(" ");
            }

            return builder.toString();
        }
    }

    private SensorData mData = new SensorData();

    public SensorData getEventData() {
        return mData;
    }

    public static final Parcelable.Creator<MSensorEvent> CREATOR = new Parcelable.Creator<MSensorEvent>() {
        public MSensorEvent createFromParcel(Parcel in) {
            return new MSensorEvent(in);
        }

        public MSensorEvent[] newArray(int size) {
            return new MSensorEvent[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void readFromParcel(Parcel in) {
        super.readFromParcel(in);
        // Reads into the existing nine-element array. Parcel.readFloatArray throws if the stored
        // length differs, so the writer and the reader must agree on AXIS_COUNT.
        in.readFloatArray(mData.axisValues);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeFloatArray(mData.axisValues);
    }

    public MSensorEvent() {
    }

    private MSensorEvent(Parcel in) {
        readFromParcel(in);
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("mData:").append(mData);
        return builder.toString();
    }
}
