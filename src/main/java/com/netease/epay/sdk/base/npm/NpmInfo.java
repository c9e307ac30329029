/*
 * Holds one monitored HTTP call's timings and byte counts as plain public fields, which
 * NpmEventListener fills and hands whole to NpmReporter.report. A stamp for an event that never
 * happened stays 0, as callEnd does on a failed call in NpmEventListenerTest.
 */
package com.netease.epay.sdk.base.npm;

import java.util.List;

/**
 * The data collected for one call. Stamps are wall-clock milliseconds, sizes are bytes.
 */
public class NpmInfo {
    public String url;
    public long callStart;
    public long dnsStart;
    public long dnsEnd;
    public String domainName;
    public List<String> ipList;
    public long connectStart;
    public long secureConnectStart;
    public long secureConnectEnd;
    public long connectEnd;
    public long connectFailed;
    public String inetSocketAddress;
    public String proxy;
    public String protocol;
    public String connectFailIOException;
    public long connectionAcquired;
    public long connectionReleased;
    public long requestHeadersStart;
    public long requestHeadersEnd;
    public long upwardHeadersSize;
    public long requestBodyStart;
    public long requestBodyEnd;
    public long upwardBodySize;
    public long responseHeadersStart;
    public long responseHeadersEnd;
    public long downwardHeadersSize;
    public long responseBodyStart;
    public long responseBodyEnd;
    public long downwardBodySize;
    public long callEnd;
    /**
     * When the call fails, this holds the failure stamp and callFailIOException holds the
     * exception's message text. For a refused connection that text names the address.
     */
    public long callFailed;
    public String callFailIOException;
}
