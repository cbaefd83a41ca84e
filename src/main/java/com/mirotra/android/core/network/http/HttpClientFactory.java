package com.mirotra.android.core.network.http;

import com.mirotra.android.core.network.HttpRequestWrapper.HttpPriority;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Each priority has its own threads: foreground requests never wait for others, normal ones share
 * three threads, background ones run one at a time.
 */
public class HttpClientFactory {

	private static final ExecutorService FOREGROUND = Executors.newCachedThreadPool();
	private static final ExecutorService NORMAL = Executors.newFixedThreadPool(3);
	private static final ExecutorService BACKGROUND = Executors.newSingleThreadExecutor();

	public static AsyncHttpClient createHttpClient(HttpPriority priority) {
		switch (priority) {
			case Foreground :
				return new AsyncHttpClient(FOREGROUND);
			case Background :
				return new AsyncHttpClient(BACKGROUND);
			default :
				return new AsyncHttpClient(NORMAL);
		}
	}
}
