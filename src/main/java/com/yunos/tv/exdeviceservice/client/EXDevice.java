package com.yunos.tv.exdeviceservice.client;

import android.view.KeyEvent;

import com.yunos.tv.exdeviceservice.amouse.AMouseEvent;
import com.yunos.tv.exdeviceservice.exdevice.RawData;
import com.yunos.tv.exdeviceservice.motion.JMotionEvent;
import com.yunos.tv.exdeviceservice.sensor.MSensorEvent;

import java.util.Arrays;

/**
 * One external device as the device service reports it: its identity, its connection status and
 * the latest state of its mouse, sensors, joystick and keys. The service (a native library that
 * this build does not have) keeps this state; here it starts as "nothing reported": no pointer
 * movement, invalid sensor and motion axes, and every key released.
 * The fill methods copy the state into an event's arrays, so events never share arrays with the
 * device.
 */
public class EXDevice {
    /** Key index range: one status per key code below this value. */
    public static final int KEY_COUNT = 221;

    private int id;
    private int status;
    private int reason;
    private String vendorName;
    private String productName;
    private int vendorId = -1;
    private int productId = -1;

    private int posX;
    private int posY;
    private int midValue;
    private final int[] mouseKeyStates = {AMouseEvent.MOUSE_RELEASED, AMouseEvent.MOUSE_RELEASED, AMouseEvent.MOUSE_RELEASED};
    private final float[] sensorValues = new float[MSensorEvent.AXIS_COUNT];
    private final float[] motionValues = new float[JMotionEvent.AXIS_COUNT];
    /** Last action per key code: KeyEvent.ACTION_DOWN (0) while held, ACTION_UP otherwise. */
    private final int[] keyStatus = new int[KEY_COUNT];
    /** The last raw report the device sent. */
    private final byte[] report = new byte[RawData.DATA_LENGTH];

    public EXDevice(int id) {
        this.id = id;
        Arrays.fill(sensorValues, MSensorEvent.MSENSOR_INVALID_DATA);
        Arrays.fill(motionValues, JMotionEvent.JMOTION_INVALID_DATA);
        Arrays.fill(keyStatus, KeyEvent.ACTION_UP);
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    /** Connection status: 0 when disconnected. */
    public int getStatus() {
        return status;
    }

    /** Why the status last changed. */
    public int getReason() {
        return reason;
    }

    public String getVendorName() {
        return vendorName;
    }

    public String getProductName() {
        return productName;
    }

    public int getVendorId() {
        return vendorId;
    }

    public int getProductId() {
        return productId;
    }

    public int getPosX() {
        return posX;
    }

    public int getPosY() {
        return posY;
    }

    public int getMidValue() {
        return midValue;
    }

    public int getMouseKeyState(int key) {
        return AMouseEvent.EventData.isValidKey(key) ? mouseKeyStates[key] : AMouseEvent.MOUSE_INVALID_DATA;
    }

    /** The last action of key code index; an index out of range reads as released. */
    public int getKeyStatus(int index) {
        return index >= 0 && index < KEY_COUNT ? keyStatus[index] : KeyEvent.ACTION_UP;
    }

    /**
     * Writes the held keys into keyCodes and actions, one slot each, as far as the arrays reach,
     * and returns how many slots were written.
     */
    public int resolveKeyState(int[] keyCodes, int[] actions) {
        int count = 0;
        int max = Math.min(keyCodes.length, actions.length);
        for (int i = 0; i < KEY_COUNT && count < max; i++) {
            if (keyStatus[i] == KeyEvent.ACTION_DOWN) {
                keyCodes[count] = i;
                actions[count] = KeyEvent.ACTION_DOWN;
                count++;
            }
        }
        return count;
    }

    public void fillSensorValue(float[] values) {
        copy(sensorValues, values);
    }

    public void fillJMotionValue(float[] values) {
        copy(motionValues, values);
    }

    public void fillSensorData(byte[] data) {
        copy(report, data);
    }

    public void fillAMouseData(byte[] data) {
        copy(report, data);
    }

    public void fillJMotionData(byte[] data) {
        copy(report, data);
    }

    public void fillDKeyData(byte[] data) {
        copy(report, data);
    }

    public void fillExDeviceData(byte[] data) {
        copy(report, data);
    }

    private static void copy(float[] from, float[] to) {
        System.arraycopy(from, 0, to, 0, Math.min(from.length, to.length));
    }

    private static void copy(byte[] from, byte[] to) {
        System.arraycopy(from, 0, to, 0, Math.min(from.length, to.length));
    }
}
