/*
 * Runs the account requests: password login, token refresh in both returning and callback forms,
 * and upload of a firebase token. The Builder collects credentials, tokens, an optional Context
 * and two callbacks, and build() copies them through a private constructor. login and
 * asyncRefreshToken share loginCallback because both UserApi calls return User. refreshToken hands
 * its result straight back from syncCall instead. Grant type, client id and client secret come
 * from inherited getters.
 */
package com.drarevex.bookshop.data.rest.user;

import android.content.Context;

import com.drarevex.bookshop.data.model.body.FirebaseToken;
import com.drarevex.bookshop.data.model.exception.ServiceInfoNullException;
import com.drarevex.bookshop.data.model.general.CallbackResult;
import com.drarevex.bookshop.data.model.user.User;
import com.drarevex.bookshop.data.rest.BaseServices;
import com.drarevex.bookshop.listeners.adapters.rest.AuthorizeCallbackAdapter;
import com.drarevex.bookshop.listeners.adapters.rest.CallbackAdapter;

public class UserServices extends BaseServices {

    /**
     * Read only by sendFirebaseToken, to fetch the authorization token; the no-argument Builder
     * leaves it null.
     */
    private Context context;
    private String username;
    private String password;
    private String firebaseToken;
    private String refreshToken;
    /**
     * Typed as CallbackAdapter<User> rather than a CallbackResult because UserApi's token endpoint
     * returns User directly.
     */
    private CallbackAdapter<User> loginCallback;
    private AuthorizeCallbackAdapter<CallbackResult<Void>> onSaveFirebaseTokenCallback;

    private UserServices(Builder builder) {
        context = builder.context;
        username = builder.username;
        password = builder.password;
        firebaseToken = builder.firebaseToken;
        refreshToken = builder.refreshToken;
        onSaveFirebaseTokenCallback = builder.onSaveFirebaseTokenCallback;
        loginCallback = builder.loginCallback;
    }

    /**
     * All five conditions share one check, so a single message covers whichever input is missing.
     */
    public void login() {

        if (username == null || username.equals("") || password == null
                || password.equals("") || loginCallback == null)
            throw new ServiceInfoNullException("username and password and loginCallbackAdapter cannot be empty or null"
                    , true);

        call(getUserApi().login(username, password, getGrantTypePassword(), getClientId(), getClientSecret())
                , loginCallback);

    }
    /**
     * Returns the reply from the inherited syncCall to the caller rather than through a callback,
     * so loginCallback is not needed; the guard tests refreshToken for null only.
     */
    public CallbackResult<User> refreshToken(){

        if(refreshToken == null)
            throw new ServiceInfoNullException("refreshToken cannot be null or empty", true);

        return syncCall(getUserApi().refreshToken(refreshToken, getGrantTypeRefreshToken()
                , getClientId(), getClientSecret()));

    }
    /**
     * Sends the same refresh request as refreshToken but delivers the reply to loginCallback, so
     * the login handler also receives refreshed tokens.
     */
    public void asyncRefreshToken(){

        if(refreshToken == null || refreshToken.equals("")
                || loginCallback == null)
            throw new ServiceInfoNullException("refreshToken or loginCallbackAdapter cannot be null or empty"
                    , true);

        call(getUserApi().refreshToken(refreshToken, getGrantTypeRefreshToken(), getClientId()
                , getClientSecret()), loginCallback);
    }
    /**
     * Wraps firebaseToken in a FirebaseToken body and sends it with the token from
     * getToken(context); the context it passes is set only by the Builder(Context) constructor.
     */
    public void sendFirebaseToken() {
        call(getUserApi().updateFirebaseToken(getToken(context), new FirebaseToken(firebaseToken))
                , onSaveFirebaseTokenCallback);
    }

    public static class Builder {

        private Context context;
        private String username;
        private String password;
        private String firebaseToken;
        private String refreshToken;
        private CallbackAdapter<User> loginCallback;
        private AuthorizeCallbackAdapter<CallbackResult<Void>> onSaveFirebaseTokenCallback;

        /**
         * Leaves context null, which is enough for login and both refresh methods because they
         * never read it.
         */
        public Builder() {

        }

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setUsername(String username) {
            this.username = username;
            return this;
        }

        public Builder setPassword(String password) {
            this.password = password;
            return this;
        }

        public Builder setLoginCallbackAdapter(CallbackAdapter<User> callbackAdapter) {
            this.loginCallback = callbackAdapter;
            return this;
        }

        public Builder setOnSaveFirebaseTokenCallback(AuthorizeCallbackAdapter<CallbackResult<Void>> onSaveFirebaseTokenCallback) {
            this.onSaveFirebaseTokenCallback = onSaveFirebaseTokenCallback;
            return this;
        }

        public Builder setFirebaseToken(String firebaseToken) {
            this.firebaseToken = firebaseToken;
            return this;
        }

        public Builder setRefreshToken(String refreshToken) {
            this.refreshToken = refreshToken;
            return this;
        }

        public UserServices build() {
            return new UserServices(this);
        }

    }
}
