package com.bumptech.glide.load.engine.d;

import android.os.Handler;
import android.os.Looper;

import com.bumptech.glide.load.b_2;
import com.bumptech.glide.load.engine.a.e;
import com.bumptech.glide.load.engine.b.h;

public final class MainThreadCacheHolder 
{
    /**
     * The handler is bound to the main looper, so anything posted to it runs on the UI thread
     * whatever thread built this holder.
     */
    private final Handler mainThreadHandler = new Handler(Looper.getMainLooper());
    private final h memoryCache;
    private final com.bumptech.glide.load.engine.a.e bitmapPool;
    private final b_2 options;

    public MainThreadCacheHolder(h memoryCache,
                          com.bumptech.glide.load.engine.a.e bitmapPool,
                          b_2 options) 
    {
        this.memoryCache = memoryCache;
        this.bitmapPool = bitmapPool;
        this.options = options;
    }
}
