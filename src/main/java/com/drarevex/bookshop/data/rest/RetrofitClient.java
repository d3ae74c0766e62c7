/*
 * Builds a new OkHttpClient and Retrofit on every call, with 20-second read and connect timeouts,
 * a Gson converter and the base URL from BaseServices; nothing is cached between calls. The
 * context variant adds MyInterceptor, so its requests carry the bearer token and retry once after
 * a refreshed 401, while the plain variant sends requests unchanged.
 */
package com.drarevex.bookshop.data.rest;

import android.content.Context;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

class RetrofitClient {

    static Retrofit getRetrofit() {

        OkHttpClient client = new OkHttpClient.Builder()
                .readTimeout(20, TimeUnit.SECONDS)
                .connectTimeout(20, TimeUnit.SECONDS)
                .build();


        return new Retrofit.Builder()
                .baseUrl(BaseServices.getAPIBaseUrl())
                .addConverterFactory(GsonConverterFactory.create())
                .client(client)
                .build();
    }

    static Retrofit getRetrofit(Context context) {

        OkHttpClient client = new OkHttpClient.Builder()
                .readTimeout(20, TimeUnit.SECONDS)
                .addInterceptor(new MyInterceptor(context))
                .connectTimeout(20, TimeUnit.SECONDS)
                .build();


        return new Retrofit.Builder()
                .baseUrl(BaseServices.getAPIBaseUrl())
                .addConverterFactory(GsonConverterFactory.create())
                .client(client)
                .build();
    }
}
