/*
 * Process-wide singleton that gathers device and client information and caches each value in a
 * field the first time its getter finds it empty. Sources are system properties read by reflection
 * on android.os.SystemProperties, Build.MODEL, a persisted random UUID, MAC addresses, and the
 * local IPv4 address from NetworkInterface. Version, channel, patch and ukey values are set from
 * outside, and setUkey also posts a UKeyEvent on the default EventBus. init must supply a Context
 * before getWifiMac, and so before toString, is called.
 */
package com.quavinia.helperserver.util;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.quavinia.helperserver.event.UKeyEvent;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import java.util.UUID;

import org.greenrobot.eventbus.EventBus;

public class HWInfoHelper {
    /**
     * Volatile so that the double-checked locking in getInstance hands other threads a fully built
     * instance.
     */
    private static volatile HWInfoHelper mInstance;

    private HWInfoHelper() {
    }

    private Context context;

    private String uuid;//逻辑UUID(持久化保存)
    private String duuid;//硬件UUID
    private String chipid;//芯片序列号
    private String model;//型号
    private String deviceMac;//机顶盒mac
    private String wifiMac;//wifi mac
    private String version;   //客户端当前版本号 1.0.0
    private int versionCode;    //客户端当前版本号 100 版本大小(1.1.2 -> 112    3.0.1 -> 301)
    private String channel; //渠道号

    private String patchVersion; //补丁版本号
    private String patchVersionName; //补丁版本名称

    public String getPatchVersion() {
        return patchVersion;
    }

    public void setPatchVersion(String patchVersion) {
        this.patchVersion = patchVersion;
    }

    public String getPatchVersionName() {
        return patchVersionName;
    }

    public void setPatchVersionName(String patchVersionName) {
        this.patchVersionName = patchVersionName;
    }

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    private String ip;

    public String getIp() {
        // The address is looked up once and cached; resetIp forces a new lookup.
        if (TextUtils.isEmpty(ip)){
            ip = getHostIP();
        }
        return ip;
    }

    public void resetIp(){
        ip = getHostIP();
    }


    public int getVersionCode() {
        return versionCode;
    }

    public void setVersion(String version) {
        // Null or empty input is ignored. versionCode is the version with its dots removed, parsed
        // as an int: "1.1.2" gives 112 and "1.10.2" gives 1102. If parsing fails, version is still
        // updated but versionCode keeps its previous value.
        if (!TextUtils.isEmpty(version)){
            this.version = version;
            try {
                versionCode = Integer.valueOf(this.version.replace(".",""));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public String getVersion() {
        return version;
    }

    public static HWInfoHelper getInstance() {
        if (mInstance == null) {
            synchronized (HWInfoHelper.class) {
                // The second null check inside the lock stops two threads that both saw null from
                // creating two instances.
                if (mInstance == null) {
                    mInstance = new HWInfoHelper();
                }
            }
        }
        return mInstance;
    }

    public void init(Context context){
        this.context = context;
    }

    public String getChipid() {
        // getProp can return null; an empty result leaves the field empty, so the next call reads
        // the property again.
        if (TextUtils.isEmpty(chipid)) chipid = getProp("ro.build.chip");
        return chipid;
    }

    public String getDUUID() {
        if (TextUtils.isEmpty(duuid)) duuid = getProp("debug.product.uuid");
        return duuid;
    }

    public String getModel() {
        if (TextUtils.isEmpty(model)) model = Build.MODEL;
        return model;
    }

    /**
     * 随机生成uuid，并保存，下次直接读取，不会出现被重置的情况
     */
    public String getUUID() {
        if (TextUtils.isEmpty(uuid))
        {
            // The value stored through Local is used first. A new random UUID is made and saved
            // only when that value is empty, so the same value is returned across restarts as long
            // as Local keeps it.
            uuid = (String)Local.get("uuid");
            if (TextUtils.isEmpty(uuid)){
                uuid = UUID.randomUUID().toString();
                Local.save("uuid",uuid);
            }
        }

        return uuid;
    }

    public String getDeviceMac() {
        if (TextUtils.isEmpty(deviceMac)) {
            // Both lookups run whenever the cache is empty. The eth0 address wins if it is
            // non-empty, otherwise the wlan0 address is used, and the result is lower-cased.
            String ethMac = getMACAddress("eth0");
            String wlanMac = getMacAddress2();

            deviceMac = !TextUtils.isEmpty(ethMac) ? ethMac : wlanMac;

            if (!TextUtils.isEmpty(deviceMac))
                deviceMac = deviceMac.toLowerCase();
        }
        return deviceMac;
    }

    public String getWifiMac(){
        if (TextUtils.isEmpty(wifiMac)){
            // Needs the Context from init; with a null context this line throws
            // NullPointerException.
            WifiManager wifiManager = (WifiManager) context.getSystemService(context.WIFI_SERVICE);
            wifiMac = wifiManager.getConnectionInfo().getMacAddress();
            if (wifiMac == null)
            {
                // The placeholder is returned without being stored, so the next call asks
                // WifiManager again.
                return "02:00:00:00:00:00";
            }

            if (!TextUtils.isEmpty(wifiMac))
                wifiMac = wifiMac.toLowerCase();
        }
        return wifiMac;
    }

    /**
     * Calls SystemProperties.get(propName) through reflection; any failure is printed and null is
     * returned.
     */
    private String getProp(String propName) {
        String value = null;
        try {
            Class<?> cls = Class.forName("android.os.SystemProperties");
            Method method = cls.getDeclaredMethod("get", String.class);
            method.setAccessible(true);
            value = (String) method.invoke(null, propName);
        } catch (Throwable tr) {
            tr.printStackTrace();
        }
        return value;
    }

    /**
     * 获取本机IP，有线网优先于无线网
     */
    private static String getHostIP() {

        // Starts from the loopback address, which is also the result when no non-loopback IPv4
        // address is found on an interface whose name contains wlan or eth.
        String hostIp = "127.0.0.1";
        try {
            Enumeration nis = NetworkInterface.getNetworkInterfaces();
            InetAddress ia;
            String wlanIp = "";
            String ethIp = "";
            while (nis.hasMoreElements()) {
                NetworkInterface ni = (NetworkInterface) nis.nextElement();
                Enumeration<InetAddress> ias = ni.getInetAddresses();
                while (ias.hasMoreElements()) {
                    ia = ias.nextElement();
                    if (ia instanceof Inet6Address) {
                        continue;// skip ipv6
                    } else {
                        String ip = ia.getHostAddress();
                        // 过滤掉127.0.0.1
                        if (!"127.0.0.1".equals(ip)) {
                            // Names are matched by substring and later matches overwrite earlier
                            // ones, so with two eth interfaces the last one listed is kept.
                            if (ni.getName().contains("wlan")) wlanIp = ia.getHostAddress();

                            if (ni.getName().contains("eth")) ethIp = ia.getHostAddress();
                        }
                    }
                }
            }

            hostIp = TextUtils.isEmpty(wlanIp) ? "127.0.0.1" : wlanIp;
            // An eth address replaces the wlan one, so a wired address takes priority.
            hostIp = TextUtils.isEmpty(ethIp) ? hostIp : ethIp;


        } catch (Exception e) {
            if (e instanceof SocketException){Log.i("test_reboot","网络权限异常，自杀重新启动");System.exit(0);
                hostIp = "02:00:00:00:00:00";}
            else  e.printStackTrace();
        }
        return hostIp;
    }

    /**
     * Formats the hardware address of the interface whose name equals interfaceName ignoring case;
     * a null name accepts every interface, so the last one listed wins.
     */
    private String getMACAddress(String interfaceName) {
        String mac_s = "";
        try {
            List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface ni : interfaces) {
                if (interfaceName != null && !ni.getName().equalsIgnoreCase(interfaceName)) continue;

                byte[] mac = ni.getHardwareAddress();
                // A matching interface with no hardware address ends the search with "".
                if (mac == null) return "";

                StringBuilder buf = new StringBuilder();
                for (int idx = 0; idx < mac.length; idx++)
                    buf.append(String.format("%02X:", mac[idx]));
                // Each byte became two uppercase hex digits plus a colon, and the trailing colon
                // is removed here: bytes 0x0A and 0xBC give "0A:BC".
                if (buf.length() > 0) buf.deleteCharAt(buf.length() - 1);
                mac_s = buf.toString();
            }
        } catch (Exception ex) {
        } // eat exceptions
        return mac_s;
    }

    //获取wlan0的MAC地址
    public static String getMacAddress2() {
        // Stays null when no interface is named exactly wlan0; an exception anywhere replaces the
        // result with the placeholder address.
        String MacAddress = null;
        try {
            /**取的当前局域网信息**/
            Enumeration<NetworkInterface> netInterfaces = NetworkInterface.getNetworkInterfaces();
            while (netInterfaces.hasMoreElements()) {
                NetworkInterface ni = netInterfaces.nextElement();
                byte[] mac = ni.getHardwareAddress();
                // Interfaces without a hardware address are skipped before the name check.
                if(mac==null||mac.length==0)continue;
                StringBuilder buf = new StringBuilder();
                for (byte b : mac) {
                    buf.append(String.format("%02X:", b));
                }
                if (buf.length() > 0) {
                    buf.deleteCharAt(buf.length() - 1);
                }
                String temp = buf.toString();
                if(ni.getName().equals("wlan0")){
                    MacAddress = temp;
                }
            }
        } catch (Exception e) {
            MacAddress = "02:00:00:00:00:00";
            e.printStackTrace();
        }
        return MacAddress;
    }

    @Override
    public String toString() {
        // Goes through the getters, so printing triggers every lazy lookup, including creating and
        // saving a UUID if none exists yet and the WifiManager call that needs init.
        return "HWInfoHelper{" +
                "chipid='" + getChipid() + '\'' +
                ", uuid='" + getUUID() + '\'' +
                ", duuid='" + getDUUID() + '\'' +
                ", model='" + getModel() + '\'' +
                ", deviceMac='" + getDeviceMac() + '\'' +
                ", wifiMac='" + getWifiMac() + '\'' +
                ", versionCode=" + getVersionCode() +
                ", version='" + getVersion() + '\'' +
                '}';
    }

    public String getSystemVersion(){
        // Maps SDK levels 14 through 27 to release names; any lower or higher level gives 未知.
        int version = Build.VERSION.SDK_INT;
        if (version == 14){
            return "4.0";
        }else if (version == 15){
            return "4.0.3";
        }else if (version == 16){
            return "4.1";
        }else if (version == 17){
            return "4.2";
        }else if (version == 18){
            return "4.3";
        }else if (version == 19){
            return "4.4";
        }else if (version == 20){
            return "4.4W";
        }else if (version == 21){
            return "5.0";
        }else if (version == 22){
            return "5.1";
        }else if (version == 23){
            return "6.0";
        }else if (version == 24){
            return "7.0";
        }else if (version == 25){
            return "7.1";
        }else if (version == 26){
            return "8.0";
        }else if (version == 27){
            return "8.1";
        }else {
            return "未知";
        }
    }

    /**
     * Invokes every public method named set on SystemProperties with key and value; any failure,
     * including a missing class, is only printed.
     */
    public static void setBootValue(String key,String value){
        Class<?> c = null;
        try {
            c = Class.forName("android.os.SystemProperties");
            for (Method method:c.getMethods()){
                if (method.getName().equals("set")){
                    method.invoke(null, key, value);
                }
            }
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //始终视为系统应用
    public boolean isSystemApp(){
        if (!TextUtils.isEmpty(getProp("ro.build.chip"))){
            return true;
        }else {
            return true;
        }
    }



    public String ukey;

    public void setUkey(String ukey){
        this.ukey = ukey;

        // A new UKeyEvent is posted only for a non-empty key. An empty key is still stored,
        // and getUkey returns "" for it.
        if (!TextUtils.isEmpty(ukey))
            EventBus.getDefault().post(new UKeyEvent());
    }

    public String getUkey(){
        // A null or empty key reads as "".
        return TextUtils.isEmpty(ukey)?"":ukey;
    }

    public String getChannelStr(){
        // Only an exact "others" gives 通用版; an empty channel and every other value give 专用版.
        return TextUtils.isEmpty(channel)?"专用版":channel.equals("others")?"通用版":"专用版";
    }
}
