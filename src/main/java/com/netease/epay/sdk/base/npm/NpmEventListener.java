/*
 * Collects per-request network timings from OkHttp's event callbacks and hands one record per
 * finished request to NpmReporter. callStart creates an NpmInfo in a concurrent map keyed by the
 * call's hash code, but only while the reporter is enabled. Each later phase callback looks that
 * record up and stamps a wall-clock time in milliseconds, plus sizes, addresses or error text; it
 * does nothing if no record exists. callEnd or callFailed removes the record and reports it, so
 * the map holds only calls still in flight.
 */
package com.netease.epay.sdk.base.npm;

import com.netease.epay.sdk.base.util.LogUtil;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.Call;
import okhttp3.Connection;
import okhttp3.EventListener;
import okhttp3.Handshake;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 网络性能监控NpmEventListener，负责每次请求/请求出错的各处理节点等的数据采集
 */
public class NpmEventListener extends EventListener {
    /**
     * Concurrent because callbacks for different calls can arrive on different threads. Entries
     * are removed at callEnd or callFailed, and a call whose start was skipped never gets one.
     */
    private Map<Integer, NpmInfo> infoMap = new ConcurrentHashMap<>();  //一个请求（一个call），组成一个info
    /**
     * isEnabled is checked only in callStart, so switching it off stops new records while calls
     * already tracked still report.
     */
    private NpmReporter reporter;

    public NpmEventListener(NpmReporter reporter) {
        this.reporter = reporter;
    }

    @Override
    public void callStart(Call call) {
        if (!reporter.isEnabled())
        {
            return;
        }
        if (call == null) {
            return;
        }
        // Only the URL and start time are set here. Every other field keeps its default until its
        // event fires, so a request served on a pooled connection has no DNS or connect times.
        NpmInfo npmInfo = new NpmInfo();
        if (call.request() != null && call.request().url() != null) {
            npmInfo.url = call.request().url().toString();
        }
        npmInfo.callStart = System.currentTimeMillis();
        // A second call with the same hash code would replace this record.
        infoMap.put(call.hashCode(), npmInfo);
    }

    @Override
    public void dnsStart(Call call, String domainName) {
        NpmInfo npmInfo = infoMap.get(call.hashCode());
        if (npmInfo != null) {
            npmInfo.dnsStart = System.currentTimeMillis();
        }
    }

    @Override
    public void dnsEnd(Call call, String domainName, List<InetAddress> inetAddressList) {
        NpmInfo npmInfo = infoMap.get(call.hashCode());
        if (npmInfo != null) {
            npmInfo.dnsEnd = System.currentTimeMillis();
            npmInfo.domainName = domainName;
            if (inetAddressList != null) {
                List<String> addresses = new ArrayList<>();
                for (InetAddress inetAddress : inetAddressList) {
                    // InetAddress.toString gives the host name and the literal address separated
                    // by a slash.
                    addresses.add(inetAddress.toString());
                }
                npmInfo.ipList = addresses;
            }
        }
    }

    @Override
    public void connectStart(Call call, InetSocketAddress inetSocketAddress, Proxy proxy) {
        NpmInfo npmInfo = infoMap.get(call.hashCode());
        if (npmInfo != null) {
            // Reassigned on each attempt, so when a route fails and another is tried, the record
            // keeps the last attempt's start.
            npmInfo.connectStart = System.currentTimeMillis();
        }
    }

    @Override
    public void secureConnectStart(Call call) {
        NpmInfo npmInfo = infoMap.get(call.hashCode());
        if (npmInfo != null) {
            npmInfo.secureConnectStart = System.currentTimeMillis();
        }
    }

    @Override
    public void secureConnectEnd(Call call, Handshake handshake) {
        NpmInfo npmInfo = infoMap.get(call.hashCode());
        if (npmInfo != null) {
            npmInfo.secureConnectEnd = System.currentTimeMillis();
        }
    }

    @Override
    public void connectEnd(Call call, InetSocketAddress inetSocketAddress, Proxy proxy, Protocol protocol) {
        NpmInfo npmInfo = infoMap.get(call.hashCode());
        if (npmInfo != null) {
            npmInfo.connectEnd = System.currentTimeMillis();
            if (inetSocketAddress != null) {
                npmInfo.inetSocketAddress = inetSocketAddress.toString();
            }
            if (proxy != null) {
                npmInfo.proxy = proxy.toString();
            }
            if (protocol != null) {
                npmInfo.protocol = protocol.toString();
            }
        }
    }

    @Override
    public void connectFailed(Call call, InetSocketAddress inetSocketAddress, Proxy proxy, Protocol protocol, IOException ioe) {
        NpmInfo npmInfo = infoMap.get(call.hashCode());
        if (npmInfo != null) {
            // Fields shared with connectEnd are overwritten by whichever of the two fires last for
            // this call.
            npmInfo.connectFailed = System.currentTimeMillis();
            if (inetSocketAddress != null) {
                npmInfo.inetSocketAddress = inetSocketAddress.toString();
            }
            if (proxy != null) {
                npmInfo.proxy = proxy.toString();
            }
            if (protocol != null) {
                npmInfo.protocol = protocol.toString();
            }
            if (ioe != null) {
                npmInfo.connectFailIOException = ioe.toString();
            }
        }
    }

    @Override
    public void connectionAcquired(Call call, Connection connection) {
        NpmInfo npmInfo = infoMap.get(call.hashCode());
        if (npmInfo != null) {
            // Together with connectionReleased, this brackets the time the call held a connection,
            // whether newly made or reused.
            npmInfo.connectionAcquired = System.currentTimeMillis();
        }
    }

    @Override
    public void connectionReleased(Call call, Connection connection) {
        NpmInfo npmInfo = infoMap.get(call.hashCode());
        if (npmInfo != null) {
            npmInfo.connectionReleased = System.currentTimeMillis();
        }
    }

    @Override
    public void requestHeadersStart(Call call) {
        NpmInfo npmInfo = infoMap.get(call.hashCode());
        if (npmInfo != null) {
            npmInfo.requestHeadersStart = System.currentTimeMillis();
        }
    }

    @Override
    public void requestHeadersEnd(Call call, Request request) {
        NpmInfo npmInfo = infoMap.get(call.hashCode());
        if (npmInfo != null) {
            npmInfo.requestHeadersEnd = System.currentTimeMillis();
            if ((request != null) && ((request.headers()) !=null))
            {
                npmInfo.upwardHeadersSize = request.headers().byteCount();//上行请求头大小
            }
        }
    }

    @Override
    public void requestBodyStart(Call call) {
        NpmInfo npmInfo = infoMap.get(call.hashCode());
        if (npmInfo != null) {
            npmInfo.requestBodyStart = System.currentTimeMillis();
        }
    }

    @Override
    public void requestBodyEnd(Call call, long byteCount) {
        NpmInfo npmInfo = infoMap.get(call.hashCode());
        if (npmInfo != null) {
            npmInfo.requestBodyEnd = System.currentTimeMillis();
            // byteCount is the body size OkHttp reports as written; these events do not fire for
            // requests without a body, so the size stays at its default.
            npmInfo.upwardBodySize = byteCount;
        }
    }

    @Override
    public void responseHeadersStart(Call call) {
        NpmInfo npmInfo = infoMap.get(call.hashCode());
        if (npmInfo != null) {
            npmInfo.responseHeadersStart = System.currentTimeMillis();
        }
    }

    @Override
    public void responseHeadersEnd(Call call, Response response) {
        NpmInfo npmInfo = infoMap.get(call.hashCode());
        if (npmInfo != null) {
            npmInfo.responseHeadersEnd = System.currentTimeMillis();
            if ((response != null) && (response.headers() != null))
            {
                // Same measure as the upward header size, taken from the response headers.
                npmInfo.downwardHeadersSize = response.headers().byteCount();
            }
        }
    }

    @Override
    public void responseBodyStart(Call call) {
        NpmInfo npmInfo = infoMap.get(call.hashCode());
        if (npmInfo != null) {
            npmInfo.responseBodyStart = System.currentTimeMillis();
        }
    }

    @Override
    public void responseBodyEnd(Call call, long byteCount) {
        NpmInfo npmInfo = infoMap.get(call.hashCode());
        if (npmInfo != null) {
            npmInfo.responseBodyEnd = System.currentTimeMillis();
            // Bytes read from the response body, reported by OkHttp once the body is exhausted or
            // closed.
            npmInfo.downwardBodySize = byteCount;
        }
    }

    @Override
    public void callEnd(Call call) {
        // remove rather than get, so the record leaves the map once and a repeated end event finds
        // nothing and only logs.
        NpmInfo info = infoMap.remove(call.hashCode());

        if (info != null) {
            info.callEnd = System.currentTimeMillis();

            if (reporter != null) {

                // Each record is reported at most once because of the removal above.
                reporter.report(info);
            }
        } else {
            // 未找到对应请求的info时，仅记录日志
            LogUtil.v("callEnd not found call npmInfo");
        }
    }

    @Override
    public void callFailed(Call call, IOException ioe) {
        NpmInfo info = infoMap.remove(call.hashCode());
        if (info != null) {
            // The record is reported only when an exception object is passed; otherwise it is
            // dropped after removal.
            info.callFailed = System.currentTimeMillis();
            if (ioe != null)
            {
                info.callFailIOException = ioe.toString();
                // 上报npm数据
                if (reporter != null) {

                    reporter.report(info);
                }
            }
        }
        else {
            LogUtil.v("callFailed not found call npmInfo, ioe : " + ioe.toString());
        }

    }


}
