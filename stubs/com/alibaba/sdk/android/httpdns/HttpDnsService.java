// Stand-in for the public HttpDnsService interface of the Aliyun HTTPDNS Android SDK
// (com.alibaba.sdk.android.httpdns), which no registry here serves. Called members only, as
// api/compont/OkHttpDns uses them.
package com.alibaba.sdk.android.httpdns;

import java.util.ArrayList;

/**
 * Resolves host names off the calling thread and answers from what it has resolved.
 */
public interface HttpDnsService {
    /** Whether an expired address may still be answered while a fresh one is fetched. */
    void setCachedIPEnabled(boolean enabled);

    void setLogEnabled(boolean enabled);

    /** Starts resolving these hosts now, so later lookups find them ready. */
    void setPreResolveHosts(ArrayList<String> hosts);

    /**
     * Never blocks: returns the address known for host, or null, and starts a resolution when
     * there is none or it has expired.
     */
    String getIpByHostAsync(String host);
}
