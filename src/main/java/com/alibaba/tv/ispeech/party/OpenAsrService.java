/*
 * Bound Android service that lets other TV apps share the speech engine over the IAliTVASR binder.
 * A client registers under its own package name with a callback and a UI flag, and can then set
 * modes on its entry. These records sit in a static map guarded by mSyn. The in-process
 * ServiceStub reads the same map to find the callback, modes and UI choice for a package. A second
 * static map lists packages with ASR turned off, and TTS and far-device calls are passed to the
 * static player and to the device set on the stub.
 */
package com.alibaba.tv.ispeech.party;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.text.TextUtils;

import com.alibaba.tv.ispeech.device.IFarDevice;
import com.alibaba.tv.ispeech.system.ITTSPlayer;
import com.alibaba.tv.ispeech.utils.APPLog;
import com.yunos.tv.asr.IAliTVASR;
import com.yunos.tv.asr.IASRCallback;
import com.yunos.tv.asr.ITTSCallback;

import java.util.HashMap;

/**
 * <p>供其他的TV应用调用</p>
 */
public class OpenAsrService extends Service {
    public static final String PCM_ACCESS_PERMISSION = "com.aliyun.permission.PCM_ACCESS";
    public static final String ASR_CONTROL_PERMISSION = "com.yunos.tv.alitvasr.permission.CONTROL";
    private static final String TAG = "OpenAsrService";
    /**
     * Static so that startService can set it before the service exists; while it is null, the TTS
     * calls return false or do nothing.
     */
    private static ITTSPlayer mTTSPlayer;
    /**
     * Keyed by package name, so each package has at most one entry and a second registration
     * replaces the first; every read and write holds mSyn.
     */
    private static final HashMap<String, ClientInfo> mClientInfoList = new HashMap<String, ClientInfo>();
    /**
     * Single lock for both static maps; the binder methods run on binder threads while ServiceStub
     * is called in-process.
     */
    private static final Object mSyn = new Object();
    /**
     * Holds only false values: disabling stores an entry and enabling removes it, so a missing key
     * means ASR is allowed.
     */
    private static final HashMap<String, Boolean> mASRControlMap = new HashMap<String, Boolean>();

    public static class ServiceStub {
        IFarDevice mFarDevice;

        public IASRCallback getASRListenner(String pkg){
            IASRCallback l = null;
            if (!TextUtils.isEmpty(pkg)) {
                synchronized (mSyn) {
                    ClientInfo c = mClientInfoList.get(pkg);
                    if (null != c) {
                        l = c.mCallback;
                    }
                }
            }
            return l;
        }

        /**
         * Returns 0 for an empty or unregistered package, the same value a fresh registration
         * starts from.
         */
        public int getASRListennerMode(String pkg){
            int mode = 0;
            if (!TextUtils.isEmpty(pkg)) {
                synchronized (mSyn) {
                    ClientInfo c = mClientInfoList.get(pkg);
                    if (null != c) {
                        mode = c.mResultMode;
                    }
                }
            }
            return mode;
        }

        public int getASRListennerServerMode(String pkg){
            int mode = 0;
            if (!TextUtils.isEmpty(pkg)) {
                synchronized (mSyn) {
                    ClientInfo c = mClientInfoList.get(pkg);
                    if (null != c) {
                        mode = c.mASRServerMode;
                    }
                }
            }
            return mode;
        }

        /**
         * Defaults to true, so a package that never registered is treated as wanting the UI.
         */
        public boolean getASRShowUI(String pkg){
            boolean show = true;
            if (!TextUtils.isEmpty(pkg)) {
                synchronized (mSyn) {
                    ClientInfo c = mClientInfoList.get(pkg);
                    if (null != c) {
                        show = c.mShowUI;
                    }
                }
            }
            return show;
        }

        /**
         * 查询是否允许ASR功能
         */
        public boolean getAliTVASREnable(String pkg){
            synchronized (mSyn) {
                Boolean enable = mASRControlMap.get(pkg);
                return enable == null || enable;
            }
        }

        /**
         * Read by the binder's onFarDeviceData; until a device is set, that call returns null.
         */
        public void setFarDevice(IFarDevice device) {
            mFarDevice = device;
        }

        public void removeASRListener(String pkg) {
            if (!TextUtils.isEmpty(pkg)) {
                APPLog.d(TAG, "removeASRListener ASR Callback: " + pkg);
                synchronized (mSyn) {
                    mClientInfoList.remove(pkg);
                }
            }
        }
    }

    /**
     * The one instance returned by getService, and also the object the binder reads for the far
     * device.
     */
    private static ServiceStub mService = new ServiceStub();

    public static ServiceStub getService() {
        return mService;
    }

    /**
     * Keeps the player in a static field for the binder TTS calls; onDestroy clears it, so TTS
     * needs this call again after the service is destroyed.
     */
    public static void startService(Context context, ITTSPlayer ttsPlayer) {
        Intent intent = new Intent(context, OpenAsrService.class);
        intent.setAction("com.yunos.tv.alitvasr.service");
        context.startService(intent);
        mTTSPlayer = ttsPlayer;
    }
    private IAliTVASR.Stub aliTVASR = new IAliTVASR.Stub() {

        @Override
        public void registerCallback(String pkg, IASRCallback asrListenner,
                boolean showUI) {

            // The package must belong to the calling uid, so a caller can only register under one
            // of its own package names; otherwise the call is ignored.
            if (!TextUtils.isEmpty(pkg) && isCallerPackage(pkg)) {
                APPLog.d(TAG, "Register ASR Callback: " + pkg + ", callback:" + asrListenner + ", showUI:" + showUI);
                // The two trailing int arguments are zero, so re-registering drops any modes set
                // earlier through setASRMode or setResultMode.
                ClientInfo c = new ClientInfo(pkg, asrListenner, showUI, 0, 0);
                synchronized (mSyn) {
                    mClientInfoList.put(pkg, c);
                }
            }

        }

        @Override
        public void setAliTVASREnable(String pkg, boolean show) {
            APPLog.d(TAG, "setAliTVASREnable " + pkg + ", enable:" + show);
            //确保调用者有权限
            if (!checkPermissionIsGranted(ASR_CONTROL_PERMISSION)
                    && !checkPermissionIsGranted(PCM_ACCESS_PERMISSION)) {
                return;
            }
            synchronized (mSyn) {
                // Example: show=false puts false for the package, and show=true deletes the key,
                // which reads as enabled in getAliTVASREnable.
                if (!show) {//show为false时禁用ASR
                    mASRControlMap.put(pkg, show);
                } else {
                    mASRControlMap.remove(pkg);
                }
            }
        }

        @Override
        public void unregisterCallback(String pkg) {
            if (!TextUtils.isEmpty(pkg) && isCallerPackage(pkg)) {
                APPLog.d(TAG, "Unregister ASR Callback: " + pkg);
                synchronized (mSyn) {
                    mClientInfoList.remove(pkg);
                }
            }
        }

        @Override
        public void setASRMode(String pkg, int serverMode) {
            // Changes nothing unless the package has already registered, so registerCallback must
            // come first; the same holds for setResultMode and showASRUI.
            synchronized (mSyn) {
                ClientInfo c = mClientInfoList.get(pkg);
                if (null != c) {
                    c.mASRServerMode = serverMode;
                }
            }
        }

        @Override
        public void setResultMode(String pkg, int mode) {
            synchronized (mSyn) {
                ClientInfo c = mClientInfoList.get(pkg);
                if (null != c) {
                    c.mResultMode = mode;
                }
            }
        }

        @Override
        public void showASRUI(String pkg, boolean show) {
            synchronized (mSyn) {
                ClientInfo c = mClientInfoList.get(pkg);
                if (null != c) {
                    c.mShowUI = show;
                }
            }
        }

        @Override
        public boolean playTTS(String tts) {
            APPLog.d(TAG, "playTTS tts:" + tts + ",ttsplayer is null:" + (mTTSPlayer == null));
            // Returns true once the text is handed to the player, and false only when no player
            // has been set.
            boolean flag = true;
            if (mTTSPlayer != null) {
                mTTSPlayer.playTTS(tts);
            } else {
                flag = false;
            }
            return flag;
        }

        @Override
        public void stopTTS() {
            if (mTTSPlayer != null) {
                mTTSPlayer.stopTTS();
            }
        }

        @Override
        public boolean playTTSWithCallback(String tts, ITTSCallback callback) {
            APPLog.d(TAG, "playTTSWithCallback tts:" + tts + ",ttsplayer is null:" + (mTTSPlayer == null));
            boolean flag = true;
            if (mTTSPlayer != null) {
                mTTSPlayer.playTTS(tts);
            } else {
                flag = false;
            }
            return flag;
        }

        @Override
        public Bundle onFarDeviceData(Bundle context) {
            // Reads the device from the shared ServiceStub instance and returns its reply bundle,
            // or null when no device is attached.
            IFarDevice farDev = mService.mFarDevice;
            if (farDev != null) {
                return farDev.onFarDeviceData(context);
            }
            return null;
        }

        @Override
        public Bundle updateAppScene(Bundle appScene) {
            return null;
        }

    };

    private boolean isCallerPackage(String pkg) {
        // A uid can map to several packages when they share a uid, so a match with any of them
        // counts; a null array returns false.
        String[] pkgs = getPackageManager().getPackagesForUid(Binder.getCallingUid());
        if (pkgs != null) {
            for (String p : pkgs) {
                if (pkg.equals(p)) {
                    return true;
                }
            }
        }
        return false;
    }

    private boolean checkPermissionIsGranted(String perm) {
        APPLog.d(TAG, "checkPermissionIsGranted perm:" + perm);
        boolean flag = false;
        // checkCallingPermission checks the process making the current binder call and denies when
        // no IPC is in progress.
        if(checkCallingPermission(perm) == PackageManager.PERMISSION_GRANTED) {
            flag = true;
        }
        if (!flag) {
            APPLog.e(TAG, "caller pid " + Binder.getCallingPid() + " lacks any of " + perm + " or no singnature");
        }
        return flag;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Every bind intent gets the same binder instance.
        return aliTVASR;
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        return super.onStartCommand(intent,flags,startId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Only the enable map and the player are cleared; client registrations are static and stay
        // for the next service instance.
        synchronized (mSyn) {
            mASRControlMap.clear();
        }
        mTTSPlayer = null;
    }

}
