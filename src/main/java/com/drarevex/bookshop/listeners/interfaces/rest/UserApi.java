/*
 * Uses the api/Users/Token endpoint two ways: login sends a username and password, and refresh
 * sends a refresh_token. Both calls also send grant_type, client_id and client_secret as form
 * fields, and both return User directly rather than a CallbackResult. updateFirebaseToken instead
 * posts a body with the Authorization header.
 */
package com.drarevex.bookshop.listeners.interfaces.rest;

import com.drarevex.bookshop.data.model.body.FirebaseToken;
import com.drarevex.bookshop.data.model.general.CallbackResult;
import com.drarevex.bookshop.data.model.user.User;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Header;
import retrofit2.http.POST;

public interface UserApi {

    @FormUrlEncoded
    @POST("api/Users/Token")
    Call<User> login(@Field("username") String username, @Field("password") String password
            , @Field("grant_type") String grantType, @Field("client_id") String clientId
            , @Field("client_secret") String clientSecret);

    @FormUrlEncoded
    @POST("api/Users/Token")
    Call<User> refreshToken(@Field("refresh_token") String refreshToken
            , @Field("grant_type") String grantType, @Field("client_id") String clientId
            , @Field("client_secret") String clientSecret);

    @POST("api/Users/FirebaseToken")
    Call<CallbackResult<Void>> updateFirebaseToken(@Header("Authorization") String authorization,
                                                   @Body FirebaseToken firebaseToken);

}
