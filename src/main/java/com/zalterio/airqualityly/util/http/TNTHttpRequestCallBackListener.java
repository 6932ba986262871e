/*
 * Implemented by callers of TNTHttpRequest. Each request calls OperatingData then Back when a body
 * arrived, or ErrorData alone.
 */
package com.zalterio.airqualityly.util.http;

/**
 * Callbacks of a TNTHttpRequest: OperatingData on the worker thread, then Back (or ErrorData on a
 * failure) on the main thread. CacheBack is never called, as mode 0 uses no cache.
 */
public interface TNTHttpRequestCallBackListener {
	void Back(String result);

	void CacheBack(String result);

	void OperatingData(String result);

	void ErrorData(String result);
}
