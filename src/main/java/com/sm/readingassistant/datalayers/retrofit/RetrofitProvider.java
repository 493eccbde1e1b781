package com.sm.readingassistant.datalayers.retrofit;

import android.os.Handler;
import android.os.Looper;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds the services of the consent and ad server. Answers are delivered on the main thread.
 */
public class RetrofitProvider {

    // The server on this machine (stubs/server); the "backend.url" system property overrides it.
    public static String baseUrl = System.getProperty("backend.url", "http://localhost:8080/");

    public static <S> S createConsentService(Class<S> serviceClass) {
        return create(serviceClass);
    }

    public static <S> S createAdService(Class<S> serviceClass) {
        return create(serviceClass);
    }

    private static <S> S create(Class<S> serviceClass) {
        Handler mainHandler = new Handler(Looper.getMainLooper());
        return new Retrofit.Builder()
                .baseUrl(baseUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .callbackExecutor(mainHandler::post)
                .build()
                .create(serviceClass);
    }
}
