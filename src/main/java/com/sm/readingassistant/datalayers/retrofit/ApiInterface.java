package com.sm.readingassistant.datalayers.retrofit;

import com.common.module.model.AdDataResponse;
import com.common.module.model.Consent;
import com.common.module.model.ConsentResponse;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;

/**
 * Calls to the consent and ad server.
 */
public interface ApiInterface {

    // Form fields appName and accountName.
    @FormUrlEncoded
    @POST("consent")
    Call<Consent> getConsent(@FieldMap Map<String, Object> map);

    // Form fields button, packageName and accountName.
    @FormUrlEncoded
    @POST("consent/selection")
    Call<ConsentResponse> postSelection(@FieldMap Map<String, Object> map);

    @GET("ads/{appKey}")
    Call<AdDataResponse> getServerAdsUsingAppKey(@Path("appKey") String appKey);
}
