/*
 * Finds the system default proxy to use for the active network, for HTTP clients. Both methods ask
 * ConnectivityManager for the active network. When that network is anything other than Wi-Fi, they
 * read the global default proxy host and port. They differ only in the type returned: an Apache
 * HttpHost or a java.net.Proxy of type HTTP. Each returns null if there is no active network, if
 * the network is Wi-Fi, or if no default host is set.
 */
package com.mirotra.android.network.http;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Proxy;

import java.net.InetSocketAddress;

import org.apache.http.HttpHost;

public final class HttpProxy {
	
	public static HttpHost getProxyHttpHost(final Context context){
	  ConnectivityManager ConnMgr = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE));
      NetworkInfo info = ConnMgr.getActiveNetworkInfo();
      String hostProxy = null;
      int port = 0;
      if (info != null) {
          // Every non-Wi-Fi type counts as proxied here, not only mobile connections.
          boolean isWap = info.getType() != ConnectivityManager.TYPE_WIFI;
          if (isWap) {
              hostProxy = Proxy.getDefaultHost();
              port =  Proxy.getDefaultPort();
          }
      }
      HttpHost httpproxy = null;
      if (hostProxy != null) {
    	  httpproxy = new HttpHost(hostProxy, port);
      }
      return httpproxy;
	}
	
	public static java.net.Proxy getProxyNetProxy(final Context context){
		java.net.Proxy proxy = null;
		ConnectivityManager ConnMgr = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE));
		NetworkInfo info = ConnMgr.getActiveNetworkInfo();
		String hostProxy = null;
		int port = 0;
		if (info != null) {
		    boolean isWap = info.getType() != ConnectivityManager.TYPE_WIFI;
		    if (isWap) {
		        hostProxy = Proxy.getDefaultHost();
		        port =  Proxy.getDefaultPort();
		    }
		}
		// The host and port go into an InetSocketAddress, so a proxy from this method always uses
		// the HTTP proxy type.
		if (hostProxy != null) {
			proxy = new java.net.Proxy(java.net.Proxy.Type.HTTP, new InetSocketAddress(hostProxy, port));
		}
		return proxy;
	}
}
