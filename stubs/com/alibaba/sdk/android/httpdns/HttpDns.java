// Stand-in for the public HttpDns entry class of the Aliyun HTTPDNS Android SDK
// (com.alibaba.sdk.android.httpdns), which no registry here serves. The SDK asks Aliyun's
// resolver over HTTP; this stand-in resolves through the system resolver instead (so a hosts
// file, e.g. -Djdk.net.hosts.file, decides the answers). Called members only.
package com.alibaba.sdk.android.httpdns;

import android.content.Context;
import android.util.Log;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class HttpDns {
    private static final Map<String, HttpDnsService> services = new HashMap<>();

    /** One service per account id. */
    public static synchronized HttpDnsService getService(Context context, String accountId) {
        HttpDnsService service = services.get(accountId);
        if (service == null) {
            service = new Service(accountId);
            services.put(accountId, service);
        }
        return service;
    }

    private static class Service implements HttpDnsService {
        private static final String TAG = "HttpDns";
        /** How long a resolved address counts as fresh. */
        private static final long TTL_MS = 10 * 60 * 1000;

        private final String accountId;
        private final Map<String, String> ips = new ConcurrentHashMap<>();
        private final Map<String, Long> resolvedAt = new ConcurrentHashMap<>();
        private final Set<String> resolving = ConcurrentHashMap.newKeySet();
        private final ExecutorService executor = Executors.newSingleThreadExecutor(new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread thread = new Thread(r, "httpdns-resolver");
                thread.setDaemon(true);
                return thread;
            }
        });
        private volatile boolean cachedIPEnabled;
        private volatile boolean logEnabled;

        Service(String accountId) {
            this.accountId = accountId;
        }

        @Override
        public void setCachedIPEnabled(boolean enabled) {
            cachedIPEnabled = enabled;
        }

        @Override
        public void setLogEnabled(boolean enabled) {
            logEnabled = enabled;
        }

        @Override
        public void setPreResolveHosts(ArrayList<String> hosts) {
            if (hosts == null) {
                return;
            }
            for (String host : hosts) {
                resolveLater(host);
            }
        }

        @Override
        public String getIpByHostAsync(String host) {
            if (host == null || host.isEmpty()) {
                return null;
            }
            String ip = ips.get(host);
            Long at = resolvedAt.get(host);
            boolean expired = at == null || System.currentTimeMillis() - at > TTL_MS;
            if (expired) {
                resolveLater(host);
            }
            String answer = ip != null && (!expired || cachedIPEnabled) ? ip : null;
            log("getIpByHostAsync " + host + " -> " + answer);
            return answer;
        }

        private void resolveLater(final String host) {
            if (host == null || host.isEmpty() || !resolving.add(host)) {
                return;
            }
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        String ip = InetAddress.getByName(host).getHostAddress();
                        ips.put(host, ip);
                        resolvedAt.put(host, System.currentTimeMillis());
                        log("resolved " + host + " -> " + ip);
                    } catch (Exception e) {
                        log("resolve " + host + " failed: " + e);
                    } finally {
                        resolving.remove(host);
                    }
                }
            });
        }

        private void log(String msg) {
            if (logEnabled) {
                Log.d(TAG, "[" + accountId + "] " + msg);
            }
        }
    }
}
