/*
 * Builds the device description JSON string sent with speech requests. getSystemInfo prefers a
 * string saved by the com.cibn.tv app in its shared preferences and caches it in mSystemInfo. When
 * that string is missing or is not valid JSON, it returns a freshly built default object without
 * caching it. The default draws on system properties, build data, the UUID class, package info and
 * screen size.
 */
package com.alibaba.tv.ispeech.system;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.tv.ispeech.utils.APPLog;
import com.alibaba.tv.ispeech.utils.ASRStringUtils;
import com.alibaba.tv.ispeech.utils.ASRSystemProUtils;

import org.json.JSONObject;

/**
 * 用户请求服务端参数实现
 */
public class SystemInfo {
	public static final String TAG = "SystemInfo";
	private static String mSystemInfo = null;

	private static JSONObject getDefaultSystemInfo(Context context){
		JSONObject object = new JSONObject();
		// An exception in this block keeps the fields added so far and skips the rest.
		try{
			String areaCode = ASRSystemProUtils.getSystemProperties("persist.sys.asr.areacode");
			if( areaCode != null ){
				object.put("area_code", areaCode);
			}
			// UUID.getUUID gives "false" when no id is found, in which case device_sn is derived
			// from that string too.
			String uuid = UUID.getUUID();
			object.put("uuid", uuid);
			object.put("device_model", android.os.Build.MODEL );
			object.put("device_firmware_version",android.os.Build.VERSION.RELEASE);
			object.put("firmware", android.os.Build.VERSION.RELEASE);
			object.put("edu_version_code", 0);
			try{
				String sn = ASRStringUtils.getSubStr(uuid, 32, false);
				object.put("device_sn", sn);
			}catch(Exception e){
				e.printStackTrace();
			}

		}catch(Exception e){
			e.printStackTrace();
		}
		// Package and screen fields are added only when a context is given.
		if( context != null ){
			try{
				PackageManager pm = context.getPackageManager();
				PackageInfo info = null;
				int versionCode = 0;
				try{
					// version_code stays 0 when com.cibn.tv is not installed or the lookup fails.
					info = pm.getPackageInfo("com.cibn.tv", PackageManager.GET_UNINSTALLED_PACKAGES);
					versionCode = info.versionCode;
					APPLog.d("SystemProUtils","getSystemInfo yingshi version:"+versionCode);
				}catch(Exception e){};

				object.put("device_media", "");
				object.put("sw", getSWValue(context));
				object.put("version_code", versionCode);
				object.put("bcp", "1");
				object.put("charge_type", "2,3,5");
				object.put("from", "0,7,9");
			}catch(Exception e){
			}
		}

		APPLog.d(TAG,"getSystemInfo build systemInfo:"+object.toString() );
		return object;
	}
	private static String getSWValue(Context context){
		// Screens up to 720 pixels high count as sw720; a 1080-pixel height gives sw1080.
		int screenHeight = context.getResources().getDisplayMetrics().heightPixels;
		if( screenHeight <= 720 ){
			return "sw720";
		}else{
			return "sw1080";
		}
	}
	public static String getSystemInfo(Context context){
		if( TextUtils.isEmpty(mSystemInfo) ){
			String systemInfoCIB = loadCIBNSysteminfo(context);
			if( TextUtils.isEmpty(systemInfoCIB) ){
				// the default info is not cached so that the shared info is tried again next time
				String defaultInfo;
				JSONObject object = getDefaultSystemInfo(context);
				if( object != null ){
					defaultInfo = object.toString();
				}else{
					defaultInfo = "";
				}
				if( APPLog.ENABLE_DEBUG ){
					APPLog.d(TAG, defaultInfo);
				}
				return defaultInfo;
			}else{
				// setSystemInfo only clears mSystemInfo, which the next line sets again, so the
				// loaded string stays cached for later calls.
				setSystemInfo(context, systemInfoCIB);
				mSystemInfo = systemInfoCIB;
			}
		}
		return mSystemInfo;
	}
	/**
	 * 加载云视听抓取的系统systemInfo信息
	 * @param context
	 * @return 系统信息
	 */
	public static String loadCIBNSysteminfo(Context context) {
		String info = null;
		try {
			Context ctx = context.createPackageContext("com.cibn.tv",Context.CONTEXT_IGNORE_SECURITY);
			SharedPreferences prefer = ctx.getSharedPreferences("systemInfo", Context.MODE_MULTI_PROCESS);
			info = prefer.getString("info", "");
			// Parsing only validates: an empty or malformed value throws, as does a missing
			// package, and the method then returns null.
			JSONObject json = new JSONObject(info);
			Log.e("aabb", "==info==="+info);
			Log.e("aabb", "==info json==="+json.toString()+",verscode="+json.optLong("version_code"));
		} catch (Exception e) {
			info = null;
		}
		return info;
	}

    /**
     * 方法说明：清除缓存的系统信息
     * @param context 上下文
     * @param info systemInfo信息
     */
	public static void setSystemInfo(Context context, String info) {
		// Both arguments are ignored; clearing the cache makes the next getSystemInfo reload from
		// the shared preferences.
		mSystemInfo = null;
	}

}
