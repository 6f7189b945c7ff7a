/*
 * Hands each request to the rest of the OkHttp chain and returns its response as is, so caching is
 * left to the client's own cache. HttpClientHolder registers it as an application interceptor.
 */
package com.cyrelia.mp3player.library.cache;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

// Passes every request through unchanged.
public class CacheInterceptor implements Interceptor{
    private final static String TAG="b";
    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request=chain.request();
        Response response=chain.proceed(request);
        return response;
    }
}
