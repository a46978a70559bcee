/*
 * A process-wide singleton that bridges a native device service to Java listeners. init stores the
 * context and listener and starts a connect: the first connect runs connectServerNative on a new
 * thread, and later ones call reconnectServerNative. The native side calls back through onEvent
 * and onState, which only post messages. EventHandler then fills the manager's reused event
 * objects from a shared EXDevice and calls the listener registered for that type. connectState
 * gates init, and device-list messages refresh the list that getDevices returns.
 */
package com.yunos.tv.exdeviceservice.client;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.yunos.tv.exdeviceservice.DebugLog;
import com.yunos.tv.exdeviceservice.amouse.AMouseEvent;
import com.yunos.tv.exdeviceservice.exdevice.EXDeviceEvent;
import com.yunos.tv.exdeviceservice.exdevice.RawData;
import com.yunos.tv.exdeviceservice.keyboard.CombKey;
import com.yunos.tv.exdeviceservice.keyboard.CombKeyEvent;
import com.yunos.tv.exdeviceservice.keyboard.DKeyEvent;
import com.yunos.tv.exdeviceservice.motion.JMotionEvent;
import com.yunos.tv.exdeviceservice.sensor.MSensorEvent;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class EXDeviceManager {
    /**
     * False when the service's native library is absent: no connect can start, and init reports
     * the failed connect to its listener.
     */
    private static boolean sLibraryLoaded;
    static {
        try {
            // Runs once, when the class loads. A missing library is logged rather than thrown and
            // leaves sLibraryLoaded false.
            System.loadLibrary("exdeviceservicesdk");
            sLibraryLoaded = true;
        } catch (UnsatisfiedLinkError e) {
            if (DebugLog.WARN) {DebugLog.w("EXDeviceManager, no native library: " + e.getMessage());}
        }
    }
    
    /**
     * Receives the result of a connect from a DEFINE_EVENT_STATE_SUCCESS message: onFailed when
     * its code is DEFINE_ERROR_CODE_FAILED, onSuccess otherwise, both on the handler's thread.
     */
    public interface InitListener2 {
        public void onSuccess();
        public void onFailed();
    }

    /**
     * Created by the first getInstance call, which also builds the EventHandler; the handler binds
     * to that calling thread's Looper, and all listener callbacks run there.
     */
    private static EXDeviceManager sInstance;

    private Context appContext = null;
    private InitListener2 initListener = null;
    
    private Thread workThread = null;
    /**
     * Set by disconnect and cleared by init.
     */
    private boolean disconnected = false;
    private int retryCount = 0;
    
    public static EXDeviceManager getInstance() {
        if (sInstance == null) {
            sInstance = new EXDeviceManager();
        }
        return sInstance;
    }
    
    private static class EventHandler extends Handler {
        /**
         * The reference is weak, so the handler does not keep the manager alive; messages that
         * arrive after the manager is collected are dropped.
         */
        WeakReference<EXDeviceManager> manager;

        public EventHandler(EXDeviceManager em) {
            manager = new WeakReference<EXDeviceManager>(em);
        }
        /**
         * Fills the shared MSensorEvent's id, raw bytes and axis values from the device, then
         * delivers it. Does nothing without a listener. The raw type is always
         * DEFINE_EVENT_TYPE_MSENSOR, even when this is reached from the ALL message.
         */
        private void handleSensorEvent(EXDeviceManager em, EXDevice device) {
            if (em.mSensorListener != null) {
                int did = device.getId();
                MSensorEvent event = em.mSensorEvent;
                event.setDeviecId(did);
                RawData rawData = event.getRawData();
                rawData.mDeviceId = did;
                device.fillSensorData(rawData.mData);
                rawData.mType = DEFINE_EVENT_TYPE_MSENSOR;
                MSensorEvent.SensorData data = event.getEventData();
                device.fillSensorValue(data.axisValues);
                em.mSensorListener.onMSensorEvent(event);
            }
        
        }
        /**
         * Copies the position, the middle value and the three key states from the device into the
         * shared AMouseEvent. Listeners get the same object every time, so anything kept past the
         * call has to be copied.
         */
        private void handleAMouseEvent(EXDeviceManager em, EXDevice device) {
            if (em.aMouseListener != null) {
                int did = device.getId();
                AMouseEvent event = em.aMouseEvent;
                event.setDeviecId(did);
                RawData rawData = event.getRawData();
                rawData.mDeviceId = did;
                device.fillAMouseData(rawData.mData);
                rawData.mType = DEFINE_EVENT_TYPE_AMOUSE;
                AMouseEvent.EventData data = event.getEventData();
                data.posX = device.getPosX();
                data.posY = device.getPosY();
                data.midValue = device.getMidValue();
                data.keyStates[AMouseEvent.MOUSE_LEFT_KEY] = device.getMouseKeyState(AMouseEvent.MOUSE_LEFT_KEY);
                data.keyStates[AMouseEvent.MOUSE_RIGHT_KEY] = device.getMouseKeyState(AMouseEvent.MOUSE_RIGHT_KEY);
                data.keyStates[AMouseEvent.MOUSE_MID_KEY] = device.getMouseKeyState(AMouseEvent.MOUSE_MID_KEY);
                em.aMouseListener.onAMouseEvent(event);
            }
        }
        
        public void handleMessage(Message msg) {
            if (msg == null) {
                return;
            }

            EXDeviceManager em = manager.get();
            if (em == null) {
                if (DebugLog.WARN) {DebugLog.w("EXDeviceManager-handleMessage, EXDeviceManager refrence is null");}
                return;
            }
            
            // One EXDevice is reused for every message and rebound to the message's id by setId
            // before it is read.
            EXDevice device = em.messageDevice;
            
            int type = msg.what;
            // arg1 holds the device id for event messages but the result code for state messages,
            // so setId also runs with a result code.
            int did = msg.arg1;
            device.setId(did);
            if (DebugLog.DEBUG) {DebugLog.d("EXDeviceManager-handleMessage, what=" + type);}
            switch (type) {
                case DEFINE_EVENT_STATE_CONNECTING: {
                    // A CONNECTING state from the native side starts another connect, which is a
                    // reconnect once the work thread exists.
                    em.connectServer();
                    break;
                }
                case DEFINE_EVENT_STATE_SUCCESS: {
                    // Example: onState(SUCCESS, 0) gives arg1 0, the failed code, so the state
                    // returns to INITIALIZE and init may be called again. Any other code marks the
                    // connection as successful.
                    if (msg.arg1 == DEFINE_ERROR_CODE_FAILED) {
                        em.connectState = STATE_CONNECT_INITIALIZE;
                        em.initListener.onFailed();
                    } else {
                        em.connectState = STATE_CONNECT_SUCCESS;
                        em.initListener.onSuccess();
                    }
                    break;
                }
                case DEFINE_EVENT_TYPE_JMOTION: {
                    if (em.jMotionListener != null) {
                        JMotionEvent event = em.jMotionEvent;
                        event.setDeviecId(did);
                        RawData rawData = event.getRawData();
                        rawData.mDeviceId = did;
                        device.fillJMotionData(rawData.mData);
                        rawData.mType = type;
                        JMotionEvent.EventData data = event.getEventData();
                        device.fillJMotionValue(data.value);
                        em.jMotionListener.onJMotionEvent(event);
                    }
                    break;
                }
                case DEFINE_EVENT_TYPE_MSENSOR: {
                    handleSensorEvent(em, device);
                    break;
                }
                case DEFINE_EVENT_TYPE_AMOUSE: {
                    handleAMouseEvent(em, device);
                    break;
                }
                case DEFINE_EVENT_TYPE_DKEY: {
                    if (em.keyEventListener != null) {
                        DKeyEvent event = em.dKeyEvent;
                        event.setDeviecId(did);
                        RawData rawData = event.getRawData();
                        rawData.mDeviceId = did;
                        device.fillDKeyData(rawData.mData);
                        rawData.mType = type;
                        DKeyEvent.EventData data = event.getEventData();
                        // The event state is the value resolveKeyState returns for the event's key
                        // code and action arrays.
                        data.state = device.resolveKeyState(data.keyCodes, data.actions); 
                        em.keyEventListener.onDKeyEvent(event);
                        
                        // XXX, 处理组合按键
                        int size = em.keyStates.length;
                        // Collects into keyStates the index of every key whose status is 0, packed
                        // at the front, with keyCount as their number. Example: if only keys 19
                        // and 23 have status 0, then keyStates[0]=19, keyStates[1]=23 and
                        // keyCount=2. Entries past keyCount keep values from earlier events.
                        int keyCount = 0;
                        for (int i=0; i<size; ++i) {
                            int state = device.getKeyStatus(i);
                            if (state == 0) {
                                em.keyStates[keyCount++] = i; 
                            }
                        }
                        
                        // Reported only after the single-key event. The first combination that
                        // equals the pressed set wins, and its event carries null raw data.
                        size = em.combKeys.size();
                        for (int i=0; i<size; ++i) {
                            CombKey ck = em.combKeys.get(i);
                            if (ck.equals(em.keyStates, keyCount)) {
                                CombKeyEvent cke = em.combKeyEvent;
                                cke.setDeviecId(did);
                                cke.setRawData(null);
                                cke.setCombKey(ck);
                                em.keyEventListener.onCombKeyEvent(cke);
                                break;   
                            }
                        }
                    }
                    break;
                }
                case DEFINE_EVENT_TYPE_CHANGE_DEVICE_LIST_CHANGED: {
                    // The list is refreshed even when no listener is set, so getDevices stays
                    // current.
                    em.updateDeviceList();
                    if (em.exDeviceListener != null) {
                        EXDeviceEvent event = em.exDeviceEvent;
                        event.setDeviecId(did);
                        RawData rawData = event.getRawData();
                        rawData.mDeviceId = did;
                        device.fillExDeviceData(rawData.mData);
                        rawData.mType = type;
                        EXDeviceEvent.EventData data = event.getEventData();
                        
                        // A device the native side no longer recognizes is reported with state 0
                        // and code -1 in place of its status and reason.
                        boolean validDevice = em.checkDeviceIdValidNative(did);
                        if (!validDevice) {
                            if (DebugLog.DEBUG) {DebugLog.d("EXDeviceManager-handleMessage, device disconnected: " + did);}
                            data.state = 0;
                            data.code = -1;
                        } else {
                            data.state = device.getStatus();
                            data.code = device.getReason();
                        }
                        em.exDeviceListener.onEXDeviceEvent(event);
                    }
                    break;
                }
                // Both the sensor event and the mouse event are built from the same device
                // snapshot.
                case DEFINE_EVENT_TYPE_ALL: {
                    handleSensorEvent(em, device);
                    handleAMouseEvent(em, device);
                    break;
                }
                default:
                    if (DebugLog.WARN) {DebugLog.w("EXDeviceManager-handleMessage, is an unsupported event type: " + type);}
                    break;
            }
        }
    }

    /**
     * CONNECTING is set when the first native connect starts (undone if it fails) or follows a
     * successful reconnect, and SUCCESS follows a success state message. A failed state returns
     * to INITIALIZE.
     */
    private static final int STATE_CONNECT_INITIALIZE = 0;
    private static final int STATE_CONNECT_CONNECTING = 1;
    private static final int STATE_CONNECT_SUCCESS = 2;
    private volatile int connectState = STATE_CONNECT_INITIALIZE;

    // Message types handled by EventHandler
    private static final int DEFINE_EVENT_TYPE_JMOTION = 0;
    private static final int DEFINE_EVENT_TYPE_MSENSOR = 1;
    private static final int DEFINE_EVENT_TYPE_DKEY = 1 << 1;
    private static final int DEFINE_EVENT_TYPE_AMOUSE = 3;
    private static final int DEFINE_EVENT_TYPE_CHANGE_DEVICE_LIST_CHANGED = 4;
    private static final int DEFINE_EVENT_TYPE_ALL = 6;
    
    /**
     * State messages use negative what values, so they never collide with the event types above,
     * all of which are zero or more.
     */
    private static final int DEFINE_EVENT_STATE_SUCCESS = -1;
    private static final int DEFINE_EVENT_STATE_CONNECTING = -2;
    
    /**
     * A result code of 0 in a SUCCESS state message means the connect failed.
     */
    private static final int DEFINE_ERROR_CODE_FAILED = 0;

    /**
     * Checked in order against the pressed keys after each key event; the first match is the one
     * reported.
     */
    private List<CombKey> combKeys = null;
    
    private EventHandler eventHandler = null;
    /**
     * className, eventName and stateName tell the native side which Java methods to call back, so
     * renaming onEvent or onState stops delivery.
     */
    private native boolean connectServerNative(Context context, String className, String eventName, String stateName);
    private native boolean reconnectServerNative();
    private native boolean disconnectServerNative();

    private native boolean checkDeviceIdValidNative(int deviceId);

    private EXDeviceManager() {
        combKeys = new ArrayList<CombKey>();
        eventHandler = new EventHandler(this);
        // Each slot holds its own EXDevice from the start, so updateDeviceList can rebind ids
        // without allocating.
        for (int i=0; i<DEVICES_LIST_MAX_COUNT; ++i) {
            deviceSlots[i] = new EXDevice(-1);
        }
    }
    
    private void connectServer() {
    	if (DebugLog.INFO) {DebugLog.i("EXDeviceManager-connectServer, mWorkThread: " + workThread);}
        // Without the native library, the failure is posted as a SUCCESS message with the failed
        // code, so the listener still gets onFailed and the state stays at INITIALIZE.
        if (!sLibraryLoaded) {
            onState(DEFINE_EVENT_STATE_SUCCESS, DEFINE_ERROR_CODE_FAILED);
            return;
        }
    	// The first connect runs on a new thread rather than the caller's. The thread is kept
    	// afterwards, so every later connect goes through reconnectServerNative instead.
    	if (workThread == null) {
    		connectState = STATE_CONNECT_CONNECTING;
    		workThread = new Thread(new Runnable() {
				public void run() {
					boolean connected = connectServerNative(appContext, "com/yunos/tv/exdeviceservice/client/EXDeviceManager", "onEvent", "onState");
		            // A failed native connect resets the state so init can try again; a successful
		            // one leaves it at CONNECTING until a state message arrives.
		            if (!connected) {
		                connectState = STATE_CONNECT_INITIALIZE;
		            }
				}
			});
    		workThread.start();
    	}else {
	        if (reconnectServerNative()) {
	            connectState = STATE_CONNECT_CONNECTING;
	        }
    	}
    }
    
    public void init(Context context, InitListener2 listener) {
        // Ignored while connecting or connected. This check runs before the argument check, so
        // null arguments are rejected only in the INITIALIZE state.
        if (connectState != STATE_CONNECT_INITIALIZE) {
            if (DebugLog.WARN) {DebugLog.w("EXDeviceManager-init, inited or initing, init state is " + connectState);}
            return;
        }
        if (context == null || listener == null) {
            if (DebugLog.WARN) {DebugLog.w("EXDeviceManager-init, params invalid, appContext and listener must not be null");}
            throw new IllegalArgumentException("context and listener must not be null");
        }
        
        if (DebugLog.DEBUG) {DebugLog.d("EXDeviceManager-init, context=" + context + ", listener=" + listener);}
        
        // The context is used by the connect thread, and the listener is called by the handler on
        // the SUCCESS state message.
        appContext = context;
        initListener = listener;
        retryCount = 0;
        disconnected = false;
        connectServer();
    }
    public void setAMouseListener(AMouseEventListener listener) {
        aMouseListener = listener;
    }
    private AMouseEventListener aMouseListener = null;
    private AMouseEvent aMouseEvent = new AMouseEvent();
    
    public void setKeyEventListener(KeyEventListener listener) {
        keyEventListener = listener;
    }
    
    private native int getDeviceIdListNative(int[] array);
    
    public void setEXDeviceListener(EXDeviceEventListener listener) {
        exDeviceListener = listener;
    }
    private EXDeviceEventListener exDeviceListener = null;
    private EXDeviceEvent exDeviceEvent = new EXDeviceEvent(); 
    
    public void setJMotionListener(JMotionEventListener listener) {
        jMotionListener = listener;
    }
    public void setMSensorListener(MSensorEventListener listener) {
        mSensorListener = listener;
    }
    private KeyEventListener keyEventListener = null;
    private CombKeyEvent combKeyEvent = new CombKeyEvent();
    private DKeyEvent dKeyEvent = new DKeyEvent();
    private JMotionEventListener jMotionListener = null;
    private JMotionEvent jMotionEvent = new JMotionEvent();
    private MSensorEventListener mSensorListener = null;
    private MSensorEvent mSensorEvent = new MSensorEvent();
    
    /**
     * The upper bound on devices, and the size of both deviceIds and deviceSlots.
     */
    private final static int DEVICES_LIST_MAX_COUNT = 32;
    private List<EXDevice> devices = new ArrayList<EXDevice>();
    private EXDevice[] deviceSlots = new EXDevice[DEVICES_LIST_MAX_COUNT];
    private int[] deviceIds = new int[DEVICES_LIST_MAX_COUNT];
    /**
     * Scratch space for pressed key indices, one entry for each of the 221 indices scanned after a
     * key event.
     */
    private int[] keyStates = new int[221];
    private EXDevice messageDevice = new EXDevice(-1);

    private void updateDeviceList() {
        // The native call fills deviceIds and returns how many entries are valid. l must not
        // exceed DEVICES_LIST_MAX_COUNT, or deviceSlots[i] goes out of bounds.
        int l = getDeviceIdListNative(deviceIds);
        if (DebugLog.DEBUG) {DebugLog.d("EXDeviceManager-updateDeviceList, l=" + l);}
        // The list holds the preallocated slot objects, so an EXDevice taken earlier from
        // getDevices can change id after a refresh.
        devices.clear();
        for (int i=0; i<l; ++i) {
            if (DebugLog.DEBUG) {DebugLog.d("EXDeviceManager-device id:" + deviceIds[i]);}
            deviceSlots[i].setId(deviceIds[i]);
            devices.add(deviceSlots[i]);
        }
    }
    /**
     * Package-private entry used by BaseActivity. It hands a system key event straight to the key
     * listener on the caller's thread, with no combination check.
     */
    void notifyDKeyEvent(DKeyEvent event) {
        if (DebugLog.DEBUG) {DebugLog.d("EXDeviceManager-onSysDKeyEvent: " + event + ", mOnDKeyListener=" + keyEventListener);}
        if (keyEventListener != null) {
            keyEventListener.onDKeyEvent(event);
        }
    }
    
    /**
     * Only the native disconnect runs here; connectState is left as it was.
     */
    public void disconnect() {
        disconnected = true;
        disconnectServer();
    }
    private void disconnectServer() {
        if (sLibraryLoaded) {
            disconnectServerNative();
        }
    }

    /**
     * Called by the native service (the "onEvent" name given to connectServerNative) for each
     * device event: type is a DEFINE_EVENT_TYPE_ value, handled on the handler's thread.
     */
    private void onEvent(int type, int deviceId) {
        // Posting moves the native callback onto the handler's thread, with what as the event type
        // and arg1 as the device id.
        eventHandler.obtainMessage(type, deviceId, 0).sendToTarget();
    }

    /**
     * Called by the native service (the "onState" name) for the connection: DEFINE_EVENT_STATE_
     * CONNECTING asks to connect again, DEFINE_EVENT_STATE_SUCCESS carries the result code.
     */
    private void onState(int state, int code) {
        // arg1 carries the result code; the handler's switch tells state messages from event types
        // by their negative what values.
        eventHandler.obtainMessage(state, code, 0).sendToTarget();
    }
    /**
     * @return the current device list, or null when it is empty
     */
    public List<EXDevice> getDevices() {
        // Returns the live list rather than a copy, so callers see later refreshes.
        return devices.size() > 0? devices : null;
    }

}
