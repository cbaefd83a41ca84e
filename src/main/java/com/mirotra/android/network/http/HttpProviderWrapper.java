/*
 * Turns each INetRequest into an HTTP call through HttpManager, choosing by request type. Type 4
 * fetches a page as text, types 1 and 3 download binary data, and every other type POSTs the
 * serialized request body. Each handler reads the request back from the wrapper's data slot and
 * hands its response a JsonObject: a payload under a key, a parsed reply, or an error object with
 * a negative error_code and a localized error_msg. One shared instance serves all callers, and
 * cancel and stop delegate to HttpManager.stopAll.
 */
package com.mirotra.android.network.http;

import android.text.TextUtils;
import android.util.Log;

import com.mirotra.android.base.Methods;
import com.mirotra.android.base.Variables;
import com.mirotra.android.core.network.BinaryHttpResponseHandler;
import com.mirotra.android.core.network.HttpManager;
import com.mirotra.android.core.network.HttpRequestWrapper;
import com.mirotra.android.core.network.HttpRequestWrapper.HttpPriority;
import com.mirotra.android.core.network.StringHttpResponseHandler;
import com.mirotra.android.mnews.R;
import com.mirotra.android.network.INetDownloadProgressResponse;
import com.mirotra.android.network.INetProvider;
import com.mirotra.android.network.INetRequest;
import com.mirotra.android.network.INetResponse;
import com.mirotra.android.network.INetUploadProgressResponse;
import com.mirotra.android.network.json.JsonObject;
import com.mirotra.android.network.json.JsonParser;
import com.mirotra.android.network.json.JsonValue;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;

import org.apache.http.entity.ByteArrayEntity;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Http请求提供类的包装器，把{@link INetRequest}包装成实际的http请求类{@link HttpRequestWrapper}
 * 
 *
 */
public class HttpProviderWrapper implements INetProvider {

	private static final String TAG = "HttpProviderWrapper";
	/**
	 * Eager singleton; creating it runs the private constructor once, which sets the JVM-wide
	 * http.keepAlive property.
	 */
	private static HttpProviderWrapper INSTANCE = new HttpProviderWrapper();

	private HttpProviderWrapper(){
		System.setProperty("http.keepAlive", "true");
	}

	public static HttpProviderWrapper getInstance(){
		return INSTANCE;
	}
	
	@Override
	public void addRequest(INetRequest request) {
		// The request is sent first, with priority 1 (always Foreground) and toasts on, and only
		// then logged; the null check below guards only the logging.
		addRequest(request, 1, true);
		if (request == null) {
			return;
		}
		Log.d(TAG,"addRequest: "+request.getUrl());
		Log.d(TAG,"params: "+request.getData());
	}

	@Override
	public void addRequest(INetRequest request, boolean showErrorToast) {
		addRequest(request, 1, showErrorToast);
	}

	@Override
	public void addRequest(INetRequest request, int typePriority) {
		addRequest(request, typePriority, true);
	}

	@Override
	public void addRequest(INetRequest request, int typePriority, boolean showErrorToast) {
		// A null request is dropped silently, with no callback and no toast.
		if (request == null) {
			return;
		}
		final String url = request.getUrl();
		final int type = request.getType();
		final INetResponse currentResponse = request.getResponse();
		// Null unless the response also tracks download progress; only the binary branch reads it.
		final INetDownloadProgressResponse response = currentResponse instanceof INetDownloadProgressResponse ? (INetDownloadProgressResponse) currentResponse : null;

		
		Log.v(TAG, "addRequest(), type:" + type + ", url:" + url + ", data:" + request.getData());
		try {
			if (type == 4) {
				// 获取HTML
				request.setRealHttpRequest(HttpManager.get(url, new StringHttpResponseHandler() {

					@Override
					public void onSuccess(final String content) {
						Log.v(TAG, "Request.onSuccess(), url:" + url + ", content:" + content);
						Log.d(TAG,"CONTENT0"+content);
						// When content is null, nothing is delivered to the response.
						if (content != null) {
							try {
								// Removes the two-character text sequence backslash-r, not real
								// carriage returns.
								String str=content.replace("\\r","");
								Log.d(TAG,"CONTENT1"+str);
								StringBuilder logBuilder = new StringBuilder();
								logBuilder.append("Response:").append(str)
								.append("\n");
								JsonObject respObj = new JsonObject();
								respObj.put(INetResponse.HTML_DATA, str);
								// The request is read back from the wrapper's data, set by setData
								// below, rather than taken from the enclosing method.
								INetRequest req=(INetRequest)getRequestWrapper().getData();
								if (req != null && req.getResponse() != null) {
									req.getResponse().response(req, respObj);
								}
							} catch (final Exception e) {
								e.printStackTrace();
							}
						}
					}
					@Override
					public void onFailure(final Throwable error, final String content) {
						Log.e(TAG, "Request.onFailure(), url:" + url + ", content:" + content + ", error:" + error);
						super.onFailure(error, content);
						try {
							JsonObject errorObj = new JsonObject();
							// -91 marks a failed type 4 fetch, -90 a failed binary download, and
							// -99 a failed POST or setup.
							errorObj.put("error_code", -91L);
							String msg = getErrorMsg(Variables.mContext.getResources().getString(R.string.HttpProviderWrapper_java_3),error);
							errorObj.put("error_msg", msg);
							INetRequest req=(INetRequest)getRequestWrapper().getData();
							if (req != null && req.getResponse() != null) {
								req.getResponse().response(req, errorObj);
							}
						} catch (final Exception e) {
							e.printStackTrace();
						}
					}
				}).addHeader("Accept", "*/*")
						.setGzipEnable(request.useGzip())
						.setPriority(getHttpPriority(type, typePriority))
						.setData(request)
						.execute(false));
			} else if (type == 1 || type == 3) {
				// 下载二进制数据
				request.setRealHttpRequest(HttpManager.get(url, new BinaryHttpResponseHandler() {
					// 内容长度超过响应允许的最大字节数时为true
					boolean exceedMax = false;

					@Override
					public boolean onAccept(int statusCode, long contentLength) {
						// Records the announced length and asks the response whether it is too
						// large; if so, this returns false instead of deferring to super.onAccept.
						// An exception from the callback falls through to the default decision.
						try {
							if (response != null) {
								exceedMax = response.isExceedMaxResponseBytesSize(contentLength);
								response.downloadContentLength(contentLength);
								if (exceedMax) {
									return false;
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
						return super.onAccept(statusCode, contentLength);
					}

					@Override
					public void onProgress(int percent, int byteCount) {
						super.onProgress(percent, byteCount);
						try {
							if (response != null) {
								// Only byteCount reaches the response; percent goes only to the
								// superclass.
								response.download(byteCount);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onSuccess(final byte[] content) {
						Log.v(TAG, "Request.onSuccess(), url:" + url);
						try {
							JsonObject respObj = new JsonObject();
							// The raw bytes go under IMG_DATA, and exceed lets receivers see
							// whether the size check tripped.
							respObj.put(INetResponse.IMG_DATA, content);
							respObj.put("exceed", exceedMax);
							INetRequest req=(INetRequest)getRequestWrapper().getData();
							if (req != null && req.getResponse() != null) {
								req.getResponse().response(req, respObj);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onCancel() {
						Log.v(TAG, "Request.onCancel(), url:" + url);
						super.onCancel();
						try {
							// Only a cancel after a tripped size check reports anything, and that
							// object carries just exceed, with no error_code.
							if (exceedMax) {
								JsonObject respObj = new JsonObject();
								respObj.put("exceed", exceedMax);
								INetRequest req=(INetRequest)getRequestWrapper().getData();
								if (req != null && req.getResponse() != null) {
									req.getResponse().response(req, respObj);
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(final Throwable error, final byte[] content) {
						Log.e(TAG, "Request.onFailure(), url:" + url + ", error:" + error);
						super.onFailure(error, content);
						try {
							JsonObject errorObj = new JsonObject();
							errorObj.put("error_code", -90L);
							String msg = getErrorMsg(Variables.mContext.getResources().getString(R.string.HttpProviderWrapper_java_2), error);
							errorObj.put("error_msg", msg);
							INetRequest req=(INetRequest)getRequestWrapper().getData();
							if (req != null && req.getResponse() != null) {
								req.getResponse().response(req, errorObj);
							}
						} catch (final Exception e) {
							e.printStackTrace();
						}
					}
				}).addHeader("Referer", "http://www.news.example/")
						.addHeader("Accept", "*/*")
						.setData(request)
						.setGzipEnable(request.useGzip())
						.setPriority(getHttpPriority(type, typePriority))
						.execute(false));
			} else {
				final byte[] requestBytes = request.serialize();
				final ProgressByteArrayEntity entity = new ProgressByteArrayEntity(requestBytes);
				// Chunked progress is reported only when the response implements the upload
				// interface.
				if (currentResponse instanceof INetUploadProgressResponse) {
					entity.setUploadProgressResponse(
							(INetUploadProgressResponse)currentResponse);
				}
				HttpRequestWrapper req;
				req = HttpManager.post(url, new BinaryHttpResponseHandler() {
						@Override
						public void onSuccess(final byte[] content) {
							try {
								// A null body is routed to this handler's onFailure, so it yields
								// the same -99 error object as a transport failure.
								if (content == null) {
									onFailure(new Throwable("http return content is null"), content);
								} else {
									final INetRequest currentRequest = (INetRequest) getRequestWrapper().getData();
									try {
										Log.v(TAG, "url: " + url + ", content: " + filterString(new String(content, "UTF-8")));
									} catch (UnsupportedEncodingException e) {
										e.printStackTrace();
									}
									// The result depends on the request type and may be null; it
									// is still delivered.
									JsonValue respObj = deserialize(content, currentRequest);
									if (currentRequest != null && currentRequest.getResponse() != null) {
										currentRequest.getResponse().response(currentRequest, respObj);
									}
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}

						@Override
						public void onFailure(final Throwable error, final byte[] content) {
							Log.e(TAG, "Request.onFailure(), url:" + url + ", error:" + error);
							// URLs ending in ads/gif fail silently: no toast, no superclass call,
							// and no error object.
							if(url.endsWith("ads/gif")){
								return;
							}
							Log.d(TAG,"error 2");
							if (showErrorToast) {
								Methods.showToast(R.string.network_exception, false);
							}
							super.onFailure(error, content);
							try {
								JsonObject errorObj = new JsonObject();
								errorObj.put("error_code", -99L);
								String msg = getErrorMsg(Variables.mContext.getResources().getString(R.string.network_exception), error);
								Log.d(TAG,"error 3");

								errorObj.put("error_msg", msg);
								INetRequest req=(INetRequest)getRequestWrapper().getData();
								if (req != null && req.getResponse() != null) {
									req.getResponse().response(req, errorObj);
								}
							} catch (final Exception e) {
								e.printStackTrace();
							}						

						}

					}).addHeader("Accept", "*/*")
					.addHeader("Connection", "keep-alive")
					.setHttpEntity(entity)
					.setGzipEnable(request.useGzip())
							.setPriority(getHttpPriority(type, typePriority))
					.setData(request);
				// The request is linked to the real HTTP request before the Content-Type header is
				// chosen and execution starts.
				request.setRealHttpRequest(req);

				if (type == 2 || type == 8) {
					// Types 2 and 8 go as multipart; under the multipart standard, the serialized
					// body must be delimited with this same boundary.
					req.addHeader("Content-Type", "multipart/form-data; charset=UTF-8; boundary=FlPm4LpSXsE");
				} else {
					req.addHeader("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
				}
				req.execute(false);
			}
		} catch (Exception e) {
			Log.d(TAG,"error 1");
			e.printStackTrace();
			if (showErrorToast) {
				Methods.showToast(R.string.network_exception,false);
			}
			if(currentResponse != null) {
				JsonObject errorObj = new JsonObject();
				errorObj.put("error_code", -99L);
				String msg = Variables.getContext().getResources().getString(R.string.HttpProviderWrapper_java_1);
				errorObj.put("error_msg", msg);
				currentResponse.response(request, errorObj);
			}
		}
	}

	private static String getErrorMsg(String defaultErrorMsg, Throwable error) {
		return defaultErrorMsg;
	}

	@Override
	public void cancel() {
		HttpManager.stopAll(false);
	}

	@Override
	public void stop() {
		HttpManager.stopAll(true);
	}

	private static HttpPriority getHttpPriority(int type,
			int typePriority) {
		HttpPriority rt;
		// 优先级为1时总是前台执行，否则按请求类型决定
		if (typePriority == 1) {
			rt = HttpPriority.Foreground;
		} else {
			// Example: type 2 with typePriority 0 gives Background, with typePriority 1 it gives
			// Foreground, and type 7 is Foreground either way.
			switch (type) {
				case 2 :
				case 5 :
				case 8 :
					rt = HttpPriority.Background;
					break;
				case 7 :
				case 9 :
					rt = HttpPriority.Foreground;
					break;
				case 0 :
				case 1 :
				case 3 :
				case 4 :
				case 6 :
				case 10 :
				// Any type not listed, such as a negative one, runs at Normal priority.
				default :
					rt = HttpPriority.Normal;
					break;
			}
		}
		return rt;
	}

	/**
	 * Swaps literal backslash-r and backslash-n text sequences for markers, and null or empty
	 * input gives null. The doubled sequence is replaced first, so a\n\nb becomes aNN>Lb rather
	 * than aN>LN>Lb.
	 */
	private static String filterString(String oriStr) {
		String filteredStr = null;
		if (!TextUtils.isEmpty(oriStr)) {
			filteredStr = oriStr.replace("\\r", "R>L")
					.replace("\\n\\n", "NN>L").replace("\\n", "N>L");
		}
		return filteredStr;
	}

	/**
	 * Types 6 and 7 are not parsed: the filtered text is wrapped under message. Type 10 is parsed
	 * twice, and every other type goes to JsonParser.
	 */
	protected static JsonValue deserialize(byte[] data, INetRequest currentRequest) {
		if (data == null) {
			return null;
		} else {
			try {

				String str = new String(data, "UTF-8");
				// An empty body becomes null here, so types 6 and 7 then carry a null message.
				str = filterString(str);
				if (6 == currentRequest.getType() || 7 == currentRequest.getType()) {
					JsonObject jo = new JsonObject();
					jo.put("message", str);
					return jo;
				}else if(10==currentRequest.getType()){
					try {
						JsonValue parse=JsonParser.parse(str);
						str=filterString(str);
						Log.d(TAG, "CONTENT1"+str);
						// The same text is parsed again with org.json, and its content string
						// replaces the parsed value when that key exists. A JSONException skips to
						// the final null return.
						JSONObject json=new JSONObject(str);
						if (parse!=null && parse instanceof  JsonObject){
							if(((JsonObject) parse).containsKey("content")) {
								((JsonObject) parse).put("content", json.getString("content"));
							}
						}
						return parse;
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}else {
					Log.d(TAG,"CONTENT1.2"+str);
					return JsonParser.parse(str);
				}
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			return null;
		}
	}

	/**
	 * Request body that writes itself in chunks so an upload listener can follow progress.
	 */
	private class ProgressByteArrayEntity extends ByteArrayEntity {
		
		public ProgressByteArrayEntity(byte[] b) {
			super(b);
		}

		/**
		 * Chunk size in bytes.
		 */
		private static final int progress = 1024;
		private INetUploadProgressResponse uploadResponse;

		public void setUploadProgressResponse(INetUploadProgressResponse uploadResponse) {
			this.uploadResponse = uploadResponse;
		}

		@Override
		public void writeTo(final OutputStream outstream) throws IOException {
	        if (outstream == null) {
	            throw new IllegalArgumentException("Output stream may not be null");
	        }

			// Thread.interrupted clears the flag; if the thread was interrupted on entry, nothing
			// is written.
			boolean insterrupted = Thread.interrupted();
			if (!insterrupted) {
				if (uploadResponse != null) {
					uploadResponse.onStartUpload(this.content.length);
					int offset = 0;
					// Example: 2500 bytes are written as 1024 (progress 1024), then 1024 (progress
					// 2048), then 452 followed by onUploadFinish. An array of 1024 bytes or fewer
					// is written in one step, with no progress call.
					do {
						if (content.length <= offset + progress) {
							outstream.write(this.content, offset, content.length - offset);
							uploadResponse.onUploadFinish();
							break;
						} else {
							outstream.write(this.content, offset, progress);
							outstream.flush();
							offset += progress;
							uploadResponse.onUploadProgress(offset);
						}
						// An interrupt between chunks stops the upload early, without
						// onUploadFinish.
						if (Thread.interrupted()) {
							break;
						}
					} while (true);
				} else {
					outstream.write(this.content);
				}
				// The final flush is skipped if the thread was interrupted during the write.
				if (!Thread.interrupted()) {
					outstream.flush();
				}
			}
	    }
		
	}
}
