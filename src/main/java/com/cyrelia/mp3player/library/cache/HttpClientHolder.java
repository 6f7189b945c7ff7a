/*
 * Lazily builds one shared OkHttp client with a disk cache under external storage, sized and timed
 * from CacheConfig, and hands the same instance to every caller.
 */
package com.cyrelia.mp3player.library.cache;

import android.os.Environment;

import java.io.File;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.OkHttpClient;

public class HttpClientHolder {
    private static OkHttpClient client;

    /**
     * The static synchronized method and initClient's block lock the same class object. The nested
     * lock is therefore reentrant, and two first callers cannot build two clients.
     */
    public synchronized static OkHttpClient getClient() {
        if (client == null) {
            initClient();
        }
        return client;
    }

    public static void initClient() {
        synchronized (HttpClientHolder.class) {
            if (client == null) {
                OkHttpClient.Builder builder = new OkHttpClient().newBuilder();
                // 指定缓存路径
                String fileDir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/okhttp/";
                File cacheFile = new File(fileDir, CacheConfig.cacheName);
                Cache cache = new Cache(cacheFile, CacheConfig.maxCacheSize);
                builder.cache(cache);
                // CacheConfig values are read only here, so changing them after the first build
                // has no effect on the shared client.
                builder.connectTimeout(CacheConfig.connectTimeout, TimeUnit.MILLISECONDS);
                builder.readTimeout(CacheConfig.readTimeout, TimeUnit.MILLISECONDS);
                builder.retryOnConnectionFailure(true);
                builder.interceptors().add(new CacheInterceptor());
                client = builder.build();
            }
        }
    }
}
