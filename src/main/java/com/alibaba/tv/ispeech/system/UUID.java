/*
 * Supplies the device UUID used in request data, choosing a source by whether the
 * SecurityGuardManager class can be loaded. With it, initUUID works through a_2 and a background
 * GenerateUUIDRunnable whose success stores the id in the persist.sys.alispeech.uuid property,
 * which getUUID reads. Without it, getUUID tries the CloudUUID service, then the
 * ro.aliyun.clouduuid property, then the UTDID fetched by initUUID, in that order. The result is
 * cached in a static field, and "false" marks that no id was found.
 */
package com.alibaba.tv.ispeech.system;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.tv.ispeech.utils.APPLog;
import com.alibaba.tv.ispeech.utils.ASRSystemProUtils;
import com.alibaba.wireless.security.open.SecurityGuardManager;
import com.ut.device.UTDevice;
import com.yunos.tvtaobao.uuid.TVAppUUIDImpl;
import com.yunos.tvtaobao.uuid.a_2;
import com.yunos.tvtaobao.uuid.b_2;

import java.lang.reflect.Method;

public class UUID {

	private static final String TAG = "InitJob";

	private static Class<?> SGClazz;

    private static final String DEVICE_MODE = "TVYoukuApp";

    private static String cachedUuid = null;

    private static String utdid = null;

    static{
		// Referencing the class throws when it is not on the classpath; SGClazz then stays null
		// and hasSG() is false.
		try{
			SGClazz = SecurityGuardManager.class;
		}catch(Throwable e){
			Log.d("UUID", "no SecurityGuard");
		}
    }

    
    /**
     * Used only by initUUID, so setAuthCode must run before it to take effect.
     */
    private static String authCode = null;

    public static void setAuthCode(String code){
    	authCode = code;
    }

    private static String getSystemUUID(){
    	String uuid = null;
    	
    	try{
			Class<?> CloudUUIDClazz = Class.forName("com.yunos.baseservice.clouduuid.CloudUUID");
			if( CloudUUIDClazz != null ){			
				Method methodGet = CloudUUIDClazz.getMethod("getCloudUUID");
				Object object = methodGet.invoke(null);
                // A returned "false" counts as no id, falling back to the ro.aliyun.clouduuid
                // property with an empty default.
                if( "false".equalsIgnoreCase((String)object) ){
                    uuid = null;
                }else{
                    uuid = (String)object;
                }
			}
		}catch(Exception e){
			Log.w("UUID", "getSystemDeviceID error:"+e.getMessage());
			uuid = null;
		}
		Log.d("UUID", "getSystemDeviceID uuid:"+uuid);

		return TextUtils.isEmpty(uuid)?ASRSystemProUtils.getSystemProperties("ro.aliyun.clouduuid", "") : uuid;
    }

    /**
     * 方法说明：获取UUID
     * @return UUID
     */
    public static String getUUID(){
        if( hasSG() ){
            // Once any non-empty value, including "false", is cached it is returned without
            // another lookup; only onUUIDReady or initUUID replace it.
            if(TextUtils.isEmpty(cachedUuid) ){
                cachedUuid = ASRSystemProUtils.getSystemProperties("persist.sys.alispeech.uuid");
                if( TextUtils.isEmpty(cachedUuid) ){
                    cachedUuid = "false";
                }
            }
        }else{
            if( TextUtils.isEmpty(cachedUuid) ){
                cachedUuid = getSystemUUID();
                if( TextUtils.isEmpty(cachedUuid) ){
					// utdid is set only by initUUID, so without SecurityGuard initUUID must run
					// before the first getUUID for the UTDID fallback to apply.
					cachedUuid = utdid;
                }
                if( TextUtils.isEmpty(cachedUuid) ){
                    cachedUuid = "false";
                }
            }
        }
        return cachedUuid;
    }

    private static boolean hasSG(){
		return SGClazz != null;
    }
    
    /**
     * Inner, non-static class so its callback can reach the enclosing instance's onUUIDReady;
     * run() passes the runnable itself as the b_2 callback.
     */
    private class GenerateUUIDRunnable implements b_2, Runnable
    {
        private String clientPid = null;
        private int license = 1;

        public GenerateUUIDRunnable(String clientPid, int license)
        {
            this.clientPid = clientPid;
            this.license = license;
        }

        @Override
        public void onCompleted(int error, float takeSeconds)
        {
            APPLog.i(TAG,"uuid generate onCompleted: error=" + error + " time:" + takeSeconds);
            // Error 0 counts as success; any other code is only logged.
            if (error == 0)
            {
                onUUIDReady();
            }
            else
            {
                APPLog.e(TAG,"uuid generate failed:" + error);
            }
        }

        @Override
        public void run()
        {
            APPLog.d(TAG, "GenerateUUIDRunnable run genereate uuid DeviceMode: " + DEVICE_MODE);
            a_2.a(this, DEVICE_MODE, clientPid, license);
        }
    }
    
    private void onUUIDReady()
    {
        String uuid = a_2.b();
        if (!TextUtils.isEmpty(uuid))
        {
    		cachedUuid = uuid;
    		// Besides the static cache, the id goes into the property that getUUID reads, so a
    		// fresh process can find it there.
    		ASRSystemProUtils.setSystemProperties("persist.sys.alispeech.uuid", uuid);
        }
    }
    
    public void initUUID(Context context, String clientPid, int license)
    {
    	if( !hasSG() ){
    		try{
    			utdid = UTDevice.getUtdid(context);
    		}catch(Throwable e){};
    	}else{
			if (!TextUtils.isEmpty(authCode))
			{
				a_2.a(authCode);
			}

			a_2.a(context, APPLog.ENABLE_DEBUG);

			a_2.a(true);
			// This can leave cachedUuid empty, in which case getUUID later falls back to the
			// property.
			cachedUuid = a_2.b();
			// A NONE result starts generation on a new thread, so the id may arrive later through
			// onUUIDReady.
			if (a_2.a() == TVAppUUIDImpl.UUID_FORM_WHERE.NONE)
			{
				APPLog.d(TAG,"init uuid not exist");
				new Thread(new GenerateUUIDRunnable(clientPid, license)).start();
			}
			else
			{
				APPLog.d(TAG,"init uuid exist");
			}
		}
		
	}
}
