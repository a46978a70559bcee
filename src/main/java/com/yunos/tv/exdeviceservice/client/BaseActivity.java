/*
 * An Activity base that, on resume, initializes the shared EXDeviceManager and registers itself
 * for every event kind, and that disconnects it on pause. The listener callbacks only log, so
 * subclasses override them. When the static enabled flag is set, dispatchKeyEvent maps a system
 * key event's input device to a manager device through a name, vendor and product rule table built
 * in onCreate. It then forwards the key to the manager as a DKeyEvent, and the normal system
 * dispatch still runs afterwards.
 */
package com.yunos.tv.exdeviceservice.client;

import android.app.Activity;
import android.os.Bundle;
import android.view.InputDevice;
import android.view.KeyEvent;

import com.yunos.tv.exdeviceservice.DebugLog;
import com.yunos.tv.exdeviceservice.amouse.AMouseEvent;
import com.yunos.tv.exdeviceservice.exdevice.EXDeviceEvent;
import com.yunos.tv.exdeviceservice.keyboard.CombKeyEvent;
import com.yunos.tv.exdeviceservice.keyboard.DKeyEvent;
import com.yunos.tv.exdeviceservice.motion.JMotionEvent;
import com.yunos.tv.exdeviceservice.sensor.MSensorEvent;

import java.util.ArrayList;
import java.util.List;

public class BaseActivity extends Activity 
        implements EXDeviceManager.InitListener2, AMouseEventListener,
        KeyEventListener, EXDeviceEventListener, JMotionEventListener, MSensorEventListener {
    private EXDeviceManager em;
    /**
     * The same object is reused for every forwarded key, so a listener that keeps it sees it
     * overwritten by the next key.
     */
    private DKeyEvent keyEvent = new DKeyEvent();
    
    /**
     * A device accepted for key forwarding: its full input-device name, compared ignoring case,
     * plus its vendor and product ids.
     */
    class DeviceRule {
        String name = null;
        int vendorId = -1;
        int productId = -1;
        
        DeviceRule(String name, int vid, int pid) {
            this.name = name;
            vendorId = vid;
            productId = pid;
        }
    }
    /**
     * Built only in onCreate and only when enabled is true; matchesDevice checks enabled before it
     * reads this list.
     */
    private List<DeviceRule> rules;
    private static boolean enabled = false;
    
    /**
     * Returns the id of the first manager device that matches the input device's name. Returns -1
     * when the input device is unknown, when getDevices returns null because the list is empty, or
     * when nothing matches.
     */
    private int findDeviceId(int keyDeviceId) {
        int id = -1;
        InputDevice keyDevice = InputDevice.getDevice(keyDeviceId);
        if (keyDevice != null) {
            String dname = keyDevice.getName();
            List<EXDevice> dlist = em.getDevices();
            if (DebugLog.DEBUG) {DebugLog.d("BaseActivity-getEXDeviceId-dname:" + dname);}
            
            if (dlist != null) {
                int size = dlist.size();
                for (int i=0; i<size; ++i) {
                    EXDevice d = dlist.get(i);
                    if (matchesDevice(dname, d)) {
                        id = d.getId();
                        break;
                    }
                }
            }
        }
        return id;
    }
    
    /**
     * A match needs the input name to contain both the device's vendor and product names, and a
     * rule to have exactly that name (ignoring case) with the device's vendor and product ids.
     * Example: for the rule ("MELE MELE R5", 6421, 355), a device whose vendor and product names
     * both occur in that input name and whose ids are 6421 and 355 matches.
     */
    private boolean matchesDevice(String dname, EXDevice d) {
        boolean matched = false;
        // The do/while(false) lets each failed check break straight to the single return with
        // matched still false.
        do {
            if (!enabled || dname == null || dname.length() <= 0) {
                break;
            }
            
            String vendorName = d.getVendorName();
            String productName = d.getProductName();
            int vendorId = d.getVendorId();
            int productId = d.getProductId();
            
            if (vendorName == null || !dname.contains(vendorName)) {
                break;
            }
            
            if (productName == null || !dname.contains(productName)) {
                break;
            }
            int size = rules.size();
            for (int i=0; i<size; ++i) {
                DeviceRule rule = rules.get(i);
                if (rule.name.equalsIgnoreCase(dname) &&
                        vendorId == rule.vendorId && productId == rule.productId) {
                    matched = true;
                    break;
                }
            }
            
        } while(false);
        
        return matched;
    }
    @Override
    public void onSuccess() {
        if (DebugLog.DEBUG) {DebugLog.d("BaseActivity-onSuccess");}
    }
    @Override
    public void onAMouseEvent(AMouseEvent event) {
        if (DebugLog.DEBUG) {DebugLog.d("BaseActivity-onAMouse");}
        
    }
    @Override
    public void onEXDeviceEvent(EXDeviceEvent event) {
        if (DebugLog.DEBUG) {DebugLog.d("BaseActivity-onEXDevice");}
    }
    @Override
    public void onCombKeyEvent(CombKeyEvent event) {
        if (DebugLog.DEBUG) {DebugLog.d("BaseActivity-onCombKey");}
    }
    @Override
    public void onDKeyEvent(DKeyEvent event) {
        if (DebugLog.DEBUG) {DebugLog.d("BaseActivity-onDKey");}
    }
    @Override
    public void onJMotionEvent(JMotionEvent event) {
        if (DebugLog.DEBUG) {DebugLog.d("BaseActivity-onJMotion");}
    }
    @Override
    public void onMSensorEvent(MSensorEvent event) {
        if (DebugLog.DEBUG) {DebugLog.d("BaseActivity-onMSensor");}
    }
    @Override
    public void onFailed() {
        if (DebugLog.DEBUG) {DebugLog.d("BaseActivity-onFailed");}
    }
    
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        do {
            if (!enabled || event == null) {
                break;
            }
            
            if (DebugLog.DEBUG) {DebugLog.d("BaseActivity-dispatchKeyEvent, event=" + event);}
            
            int keyDeviceId = event.getDeviceId();
            int did = findDeviceId(keyDeviceId);
            if (DebugLog.DEBUG) {DebugLog.d("BaseActivity-dispatchKeyEvent-did=" + did);}
            // Keys from inputs with no matching device skip forwarding but still reach the normal
            // dispatch below.
            if (did < 0) {
                break;
            }
            
            DKeyEvent dke = keyEvent;
            DKeyEvent.EventData ed = dke.getEventData();
            // One key per event: the state is set to 1 and only slot 0 of the key code and action
            // arrays is filled.
            ed.state = 1;
            ed.keyCodes[0] = event.getKeyCode();
            ed.actions[0] = event.getAction();
            dke.setDeviecId(did);
            // Delivered synchronously on this thread to the current key listener, bypassing the
            // combination-key check the handler does.
            em.notifyDKeyEvent(dke);
            
        } while(false);
        // The system dispatch runs whether or not the key was forwarded.
        return super.dispatchKeyEvent(event);
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (enabled) {
            rules = new ArrayList<BaseActivity.DeviceRule>();
            rules.add(new DeviceRule("MELE MELE R5", 6421, 355));
            rules.add(new DeviceRule("AliTV Remote V1: Motionelf M3", 1204, 4608));
            rules.add(new DeviceRule("AliTV Remote V1: 3DiJoy Wireless Device", 9639, 13961));
        }
        
        // getInstance returns one shared manager, so every activity built on this class drives the
        // same connection and listeners.
        em = EXDeviceManager.getInstance();
    }
    @Override
    protected void onPause() {
    	if (DebugLog.INFO) {DebugLog.i("BaseActivity-onPause");}
        // The manager disconnects on every pause; init in onResume starts a connect only while the
        // manager's connect state is INITIALIZE.
        em.disconnect();
        super.onPause();
    }
    @Override
    protected void onResume() {
        super.onResume();
        if (DebugLog.INFO) {DebugLog.i("BaseActivity-onResume");}
        // Each setter replaces the previously registered listener, so only the most recently
        // resumed activity receives events.
        em.init(getApplicationContext(),  (EXDeviceManager.InitListener2) this);
        em.setAMouseListener((AMouseEventListener) this);
        em.setKeyEventListener((KeyEventListener) this);  
        em.setEXDeviceListener((EXDeviceEventListener) this);
        em.setJMotionListener((JMotionEventListener) this);
        em.setMSensorListener((MSensorEventListener) this);
    }
}
