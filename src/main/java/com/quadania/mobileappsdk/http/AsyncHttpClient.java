package com.quadania.mobileappsdk.http;

/**
 * The SDK's copy of android-async-http: the library class as it is.
 */
public class AsyncHttpClient extends com.loopj.android.http.AsyncHttpClient {
}
