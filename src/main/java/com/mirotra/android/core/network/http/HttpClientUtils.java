/*
 * Runs HTTP requests through a process-wide singleton that makes a fresh client for every request.
 * When the request carries a Context, it also records a weak reference to that client in a list
 * kept for that Context. execute uses an asynchronous client picked by the request's priority, and
 * executeSync uses a new SyncHttpClient; both go into the same per-Context list. cancelRequests
 * reaches every still-live client recorded for one Context and then drops that list, and stopAll
 * does the same for every Context. Each read and write of the map synchronizes on the map itself.
 */
package com.mirotra.android.core.network.http;

import android.content.Context;

import com.mirotra.android.core.network.HttpRequestWrapper;

import java.lang.ref.WeakReference;
import java.util.Collection;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * 根据网络请求项创建网络请求线程
 * 再从线程池中获取一个可用的进行使用 被封装了的工具类
 */
public class HttpClientUtils {
	
	/**
	 * Created lazily under the class lock in getInstance, so concurrent first calls share one
	 * instance.
	 */
	private static HttpClientUtils instance = null;
	
	/**
	 * Keys are held weakly, so a Context that is otherwise unreachable drops its whole list.
	 * Values hold weak references, so a client that has already been collected is skipped rather
	 * than cancelled.
	 */
	private Map<Context, List<WeakReference<AsyncHttpClient>>> httpclientMap 
			= new WeakHashMap<Context, List<WeakReference<AsyncHttpClient>>>();
	
	public synchronized static HttpClientUtils getInstance() {
		if(instance == null) {
			instance = new HttpClientUtils();
		}
		return instance;
	}
	
	private HttpClientUtils() {
	}
	/**
	 * 根据网络请求项创建网络请求线程并执行请求
	 * */
	public void execute(HttpRequestWrapper requestWeapper) {
		if(requestWeapper != null) {
			AsyncHttpClient asyncHttpClient = getAsyncHttpClient(requestWeapper.getContext(), requestWeapper.getPriority());
			asyncHttpClient.sendRequest(requestWeapper);
		}
	}
	
	public void executeSync(HttpRequestWrapper requestWeapper) {
		if(requestWeapper != null) {
			SyncHttpClient syncHttpClient = getSyncHttpClient(requestWeapper.getContext());
			syncHttpClient.sendRequest(requestWeapper);
		}
	}
	
	/**
	 * 关闭context上下文中的网络请求线程
	 */
	public void cancelRequests(Context context, boolean mayInterruptIfRunning) {
		synchronized (httpclientMap) {
			List<WeakReference<AsyncHttpClient>> httpClientRefList = httpclientMap.get(context);
			if(httpClientRefList != null) {
				for(WeakReference<AsyncHttpClient> httpClientRef : httpClientRefList) {
					AsyncHttpClient httpClient = httpClientRef.get();
					if(httpClient != null) {
						httpClient.cancelRequests(context, mayInterruptIfRunning);
					}
				}
			}
			// The entry is removed even when no list existed, so later requests for this Context
			// start a new list.
			httpclientMap.remove(context);
		}
	}
	/**
	 * Stops the requests of all registered clients and forgets them.
	 */
	public void stopAll(boolean mayInterruptIfRunning) {
		synchronized (httpclientMap) {
			Collection<List<WeakReference<AsyncHttpClient>>> httpClientRefCollection = httpclientMap.values();
			if(httpClientRefCollection != null) {
				for(List<WeakReference<AsyncHttpClient>> httpClientRefList : httpClientRefCollection) {
					for(WeakReference<AsyncHttpClient> heepClientRef : httpClientRefList) {
						AsyncHttpClient httpClient = heepClientRef.get();
						if(httpClient != null) {
							httpClient.stopAllRequest(mayInterruptIfRunning);
						}
					}
				}
			}
			// After clearing, clients created before this call can no longer be reached by
			// cancelRequests.
			httpclientMap.clear();
		}
	}
	
	protected AsyncHttpClient getAsyncHttpClient(Context context, HttpRequestWrapper.HttpPriority priority) {
		AsyncHttpClient httpClient = HttpClientFactory.createHttpClient(priority);
		// Without a Context the client is still returned and used but never recorded, so neither
		// cancelRequests nor stopAll can reach it.
		if(context != null) {
			synchronized (httpclientMap) {
				List<WeakReference<AsyncHttpClient>> httpClientRefList = httpclientMap.get(context);
				if(httpClientRefList == null) {
					httpClientRefList = new LinkedList<WeakReference<AsyncHttpClient>>();
					httpclientMap.put(context, httpClientRefList);
				}
				// Each request appends one entry. Entries leave only through cancelRequests,
				// stopAll or collection of the Context key, so a long-lived Context gathers one
				// entry per request, cleared references included.
				httpClientRefList.add(new WeakReference<AsyncHttpClient>(httpClient));
			}
		}
		return httpClient;
	}
	
	protected SyncHttpClient getSyncHttpClient(Context context) {
		SyncHttpClient httpClient = new SyncHttpClient();
		if(context != null) {
			synchronized (httpclientMap) {
				List<WeakReference<AsyncHttpClient>> httpClientRefList = httpclientMap.get(context);
				if(httpClientRefList == null) {
					httpClientRefList = new LinkedList<WeakReference<AsyncHttpClient>>();
					httpclientMap.put(context, httpClientRefList);
				}
				// The SyncHttpClient is stored as an AsyncHttpClient reference, so cancelRequests
				// and stopAll reach it the same way they reach asynchronous clients.
				httpClientRefList.add(new WeakReference<AsyncHttpClient>(httpClient));
			}
		}
		return httpClient;
	}
}
