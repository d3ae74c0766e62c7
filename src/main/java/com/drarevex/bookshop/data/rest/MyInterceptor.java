/*
 * OkHttp interceptor that attaches the stored bearer token to every request and recovers once from
 * a 401. On a 401 it refreshes the token synchronously through UserServices, unless another
 * request has already replaced it. It then saves the new access and refresh tokens to PrefManager
 * and the user to the Room database, and repeats the request with the new header. If the refresh
 * yields no user, the login flag is cleared and the original 401 is returned; the repeated
 * request's response is returned as-is, even if it is another 401.
 */
package com.drarevex.bookshop.data.rest;

import android.content.Context;

import com.drarevex.bookshop.data.database.AppDatabase;
import com.drarevex.bookshop.data.database.online.model.UserModel;
import com.drarevex.bookshop.data.database.online.service.RoomUserServices;
import com.drarevex.bookshop.data.model.general.CallbackResult;
import com.drarevex.bookshop.data.model.user.User;
import com.drarevex.bookshop.data.rest.user.UserServices;
import com.drarevex.bookshop.utilities.PrefManager;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class MyInterceptor implements Interceptor {

    private Context context;

    MyInterceptor(Context context) {
        this.context = context;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();

        // Captured before sending so a later comparison can tell whether the stored token changed
        // while this request was in flight.
        String tokenString = getToken();

        Request.Builder builder = request.newBuilder();

        setHeader(builder, tokenString);

        Response response = chain.proceed(builder.build());

        if (response.code() == 401) {

            // only refresh when no other request has already replaced the token
            if (getToken().equals(tokenString)) {

                if (!refreshToken())
                    return response;
            }

            // Reached both after a successful refresh and when another request has already
            // refreshed, so the retry picks up whichever token is now stored.
            setHeader(builder, getToken());
            // Closes the 401 response before proceeding again, releasing its body and connection
            // for the second attempt.
            response.close();

            return chain.proceed(builder.build());

        } else
            return response;
    }

    private String getToken() {
        return "Bearer " + new PrefManager(context).getToken();
    }

    private void setHeader(Request.Builder builder, String token) {
        if (token != null) {
            builder.removeHeader("Authorization");
            builder.addHeader("Authorization", token);
        }
    }


    private boolean refreshToken() {
        PrefManager prefManager = new PrefManager(context);
        UserServices userServices = new UserServices.Builder().setRefreshToken(prefManager.getRefreshToken()).build();

        return checkTokenAuthorization(userServices.refreshToken(), prefManager, context);
    }

    private boolean checkTokenAuthorization(CallbackResult<User> response, PrefManager prefManager, Context context) {
        if (response == null || response.getResult() == null) {

            prefManager.setIsLogin(false);
            return false;

        } else {
            User userResponse = response.getResult();
            prefManager.setIsLoginButNotSelect(true);
            saveToken(userResponse, prefManager);
            saveUserInfo(context, userResponse);
            return true;
        }
    }

    private void saveToken(User user, PrefManager prefManager) {
        prefManager.setToken(user.getAccessToken());
        prefManager.setRefreshToken(user.getRefreshToken());
    }

    private void saveUserInfo(Context context, User user) {
        UserModel userModel = user.getUserModel();
        RoomUserServices roomUserServices = new RoomUserServices.Builder(AppDatabase.getAppDatabase(context))
                .setUser(userModel)
                .build();

        roomUserServices.addOrUpdateUser();
    }
}
