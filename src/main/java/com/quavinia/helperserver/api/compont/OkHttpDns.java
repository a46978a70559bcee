/*
 * Resolves host names for OkHttp by first looking for a fresh host-to-IP entry in an in-memory
 * list and otherwise falling back to the system resolver. The list is loaded from local storage
 * when the single instance is built, filled by pre-resolving three fixed API hosts through the
 * HttpDns service, and written back to storage after each merge. Lookups, merges and clears
 * synchronize on the instance, and so does the background save. Finding any stale entry during a
 * lookup wipes the whole cache and starts a new pre-resolve.
 */
package com.quavinia.helperserver.api.compont;

import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.sdk.android.httpdns.HttpDns;
import com.alibaba.sdk.android.httpdns.HttpDnsService;
import com.quavinia.helperserver.AppLike;
import com.quavinia.helperserver.util.Local;
import com.quavinia.helperserver.util.TimingHelper;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import okhttp3.Dns;

public class OkHttpDns implements Dns {
    private static final Dns SYSTEM = Dns.SYSTEM;
    /**
     * Lazily created by getInstance without locking, so the first call is expected to happen on a
     * single thread.
     */
    private static OkHttpDns instance = null;
    HttpDnsService httpdns;
    /**
     * Entry age limit in TimingHelper.getTime() units: an entry stamped at t still matches at
     * t+10800000 and counts as stale from t+10800001.
     */
    private final int MAX_CACHE_TIME = 10800000;

    /**
     * Shared host/IP/time entries; mutated only inside synchronized methods so the background save
     * sees a consistent list.
     */
    private List<com.quavinia.helperserver.model.Dns> dnsList = new ArrayList<>();

    private OkHttpDns() {
        try {
            //阿里开放平台注册设置
            httpdns = HttpDns.getService(AppLike.getContext(), "YOUR_HTTPDNS_ACCOUNT_ID");
            //是否使用缓存IP
            httpdns.setCachedIPEnabled(true);
            //是否打印日志
            httpdns.setLogEnabled(true);

            // Cached entries are merged before any lookup; if setup throws, the exception is only
            // printed and construction still completes.
            loadCache();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Merges resolved entries into dnsList: a host already present gets its IP and timestamp
     * replaced, so each host keeps one entry; new hosts are appended. Entries with an empty host
     * or IP are skipped.
     */
    private synchronized void addIpData(List<com.quavinia.helperserver.model.Dns> list) {
        try {
            if (!list.isEmpty()) {
                for (com.quavinia.helperserver.model.Dns dns : list) {
                    String host = dns.getHost();
                    String ip = dns.getIp();
                    if (!TextUtils.isEmpty(host) && !TextUtils.isEmpty(ip)) {
                        boolean add = true;
                        for (com.quavinia.helperserver.model.Dns dnsData : dnsList) {
                            if (dnsData != null && !TextUtils.isEmpty(dnsData.getHost()) && !TextUtils.isEmpty(dnsData.getIp())) {
                                if (host.equals(dnsData.getHost())) {
                                    dnsData.setIp(ip);
                                    dnsData.setTime(TimingHelper.getTime());
                                    add = false;
                                    break;
                                }
                            }
                        }

                        if (add) {
                            Log.e("OkHttpDns", "add:" + host + "  ip:" + ip);
                            dnsList.add(new com.quavinia.helperserver.model.Dns(host, ip, TimingHelper.getTime()));
                        }
                    }
                }

                // The whole list is persisted whenever the input was non-empty, even if no entry
                // changed.
                saveCache();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static OkHttpDns getInstance() {
        if (instance == null) {
            instance = new OkHttpDns();
        }
        return instance;
    }

    private void loadCache() {
        try {
            // Unchecked cast of whatever was stored under "key_dns"; a failure is caught below and
            // leaves the list empty.
            List<com.quavinia.helperserver.model.Dns> cacheDnsList = (List<com.quavinia.helperserver.model.Dns>) Local.get("key_dns");
            if (cacheDnsList != null && !cacheDnsList.isEmpty()) {
                dnsList.addAll(cacheDnsList);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void saveCache() {
        // Saving runs on a pool thread, and locking the instance there keeps addIpData or
        // clearCache from changing the list mid-write.
        AppLike.getCacheThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                synchronized (OkHttpDns.this) {
                    Local.save("key_dns", dnsList);
                }
            }
        });
    }

    public synchronized void clearCache() {
        try {
            Log.i("OkHttpDns", "清除缓存");
            Local.clearCache("key_dns");
            dnsList.clear();
            // Wiping both the stored and in-memory entries leaves nothing fresh, so preloadHost
            // queues all three hosts again.
            preloadHost();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Nullable
    public synchronized String getIpData(String host) {
        String ip = null;
        if (!TextUtils.isEmpty(host)) {
            if (dnsList != null && !dnsList.isEmpty()) {
                try {
                    for (com.quavinia.helperserver.model.Dns dns : dnsList) {
                        if (dns == null || TextUtils.isEmpty(dns.getHost()) || TextUtils.isEmpty(dns.getIp())) {
                            continue;
                        }

                        if (dns.getHost().equals(host) && TimingHelper.getTime() - dns.getTime() <= MAX_CACHE_TIME) {
                            return dns.getIp();
                        }

                        // Any stale entry met before a match, even one for another host, clears
                        // the entire cache; the loop must stop then because clearCache empties the
                        // list being iterated.
                        if (TimingHelper.getTime() - dns.getTime() > MAX_CACHE_TIME) {
                            clearCache();
                            break;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        return ip;
    }


    @Override
    public List<InetAddress> lookup(String host) throws UnknownHostException {
        List<InetAddress> inetAddresses;

        String tempIpData = getIpData(host);
        if (!TextUtils.isEmpty(tempIpData)) {
            Log.i("OkHttpDns", "使用缓存解析后数据  ip:" + tempIpData + "   host:" + host);
        } else {
            Log.i("OkHttpDns", "使用系统解析:" + host);
        }

        if (!TextUtils.isEmpty(tempIpData)) {
            // The cached value is an IP literal, so getAllByName turns it into an address without
            // a DNS query.
            InetAddress[] inetAddressesArr = InetAddress.getAllByName(tempIpData);
            inetAddresses = Arrays.asList(inetAddressesArr);
            Log.e("OkHttpDns", "inetAddresses:" + inetAddresses);
        } else {
            // Used when there is no fresh cached IP, including when the host is empty.
            inetAddresses = SYSTEM.lookup(host);
        }

        return inetAddresses;
    }

    /**
     * Strips the scheme from three fixed URLs to get bare host names and asks HttpDns to
     * pre-resolve only those without a fresh cached IP.
     */
    public void preloadHost() {
        ArrayList<String> hostList = new ArrayList<>();
        final String hostUrl = "http://main-api.example".replace("http://", "");
        String hostOne = getIpData(hostUrl);
        if (TextUtils.isEmpty(hostOne)) {
            hostList.add(hostUrl);
        }

        final String uniformUrl = "http://shared-api.example".replace("http://", "");
        String hostTwo = getIpData(uniformUrl);
        if (TextUtils.isEmpty(hostTwo)) {
            hostList.add(uniformUrl);
        }

        final String host4Url = "http://backup-api.example".replace("http://", "");
        String hostFour = getIpData(host4Url);
        if (TextUtils.isEmpty(hostFour)) {
            hostList.add(host4Url);
        }

        if (!hostList.isEmpty()) {
            httpdns.setPreResolveHosts(hostList);
            // After 2000 ms the IPs for all three hosts are read, not just the queued ones, and
            // merged; addIpData drops any host whose async result is still empty.
            AppLike.getHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    Log.i("OkHttpDns", "存储数据");
                    String ip = httpdns.getIpByHostAsync(hostUrl);
                    String ip2 = httpdns.getIpByHostAsync(uniformUrl);
                    String ip3 = httpdns.getIpByHostAsync(host4Url);
                    List<com.quavinia.helperserver.model.Dns> dnsList = new ArrayList<>();
                    dnsList.add(new com.quavinia.helperserver.model.Dns(hostUrl, ip, TimingHelper.getTime()));
                    dnsList.add(new com.quavinia.helperserver.model.Dns(uniformUrl, ip2, TimingHelper.getTime()));
                    dnsList.add(new com.quavinia.helperserver.model.Dns(host4Url, ip3, TimingHelper.getTime()));
                    addIpData(dnsList);
                }
            }, 2000);
        }
    }
}
