/*
 * Decodes a User's access token as a JWT and copies its nameId, unique_name and fullName claims
 * into a JWTUser. That JWTUser is passed to the user's convertFromJwt. Build it with
 * Builder.setUser, then call convert.
 */
package com.drarevex.bookshop.utilities;

import com.auth0.android.jwt.Claim;
import com.auth0.android.jwt.JWT;
import com.drarevex.bookshop.data.model.user.JWTUser;
import com.drarevex.bookshop.data.model.user.User;

import java.util.Objects;

public class JWTHelper {

    private User user;

    private JWTHelper(Builder builder) {
        user = builder.user;
    }


    public void convert() {
        Objects.requireNonNull(user, "call setUser first");
        convertUser(getUser());
    }

    private JWTUser getUser() {
        JWT jwt = new JWT(user.getAccessToken());
        JWTUser jwtUser = new JWTUser();
        Claim nameId = jwt.getClaim("nameId");
        // asInt() returns null when the claim is absent or not an integer, and that case becomes
        // 0. The string claims can likewise come back null.
        jwtUser.setNameId(nameId.asInt() == null ? 0 : nameId.asInt());
        Claim unique_name = jwt.getClaim("unique_name");
        jwtUser.setUsername(unique_name.asString());
        Claim fullName = jwt.getClaim("fullName");
        jwtUser.setFullName(fullName.asString());
        return jwtUser;
    }

    private void convertUser(JWTUser jwtUser) {
        user.convertFromJwt(jwtUser);
    }


    public static class Builder {
        private User user;

        public Builder setUser(User user) {
            this.user = user;
            return this;
        }

        public JWTHelper build() {
            return new JWTHelper(this);
        }
    }
}
