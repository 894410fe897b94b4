package com.tencent.msdk.dns;

import android.content.Context;

import java.net.Inet4Address;
import java.net.Inet6Address;
import java.net.InetAddress;

/**
 * Stand-in for the HTTP-DNS resolver SDK: answers a host name from the system resolver as
 * "ipv4;ipv6", with "0" for a family it has no address of. A host given as an address literal is
 * not looked up and answers "0;0", so the caller keeps its URL as configured (port included).
 */
public class MSDKDnsResolver {

    private static final MSDKDnsResolver INSTANCE = new MSDKDnsResolver();

    public static MSDKDnsResolver getInstance() {
        return INSTANCE;
    }

    public void init(Context context, String appKey, boolean debug, int timeoutMs) {
    }

    public void WGSetDnsOpenId(String openId) {
    }

    public String getAddrByName(String host) {
        String ipv4 = "0";
        String ipv6 = "0";
        if (host == null || host.isEmpty() || isAddressLiteral(host)) {
            return ipv4 + ";" + ipv6;
        }
        try {
            for (InetAddress address : InetAddress.getAllByName(host)) {
                if ("0".equals(ipv4) && address instanceof Inet4Address) {
                    ipv4 = address.getHostAddress();
                } else if ("0".equals(ipv6) && address instanceof Inet6Address) {
                    ipv6 = address.getHostAddress();
                }
            }
        } catch (Exception e) {
            // unresolved: "0;0"
        }
        return ipv4 + ";" + ipv6;
    }

    private static boolean isAddressLiteral(String host) {
        return host.matches("[0-9.]+") || host.contains(":") || host.startsWith("[");
    }
}
