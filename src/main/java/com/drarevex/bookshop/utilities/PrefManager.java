/*
 * Typed access to one private SharedPreferences file holding login tokens, user and shop details,
 * checkout choices and app flags. Every getter returns a fixed default when its key is missing.
 * Every setter writes through apply(), which updates the in-memory values at once and saves to
 * disk in the background, so a read right after a write sees the new value. Instances hold no
 * other state, so many can be created over the same file. logout and removeAllData clear the file
 * but carry selected keys across the clear.
 */
package com.drarevex.bookshop.utilities;

import android.content.Context;
import android.content.SharedPreferences;

import com.drarevex.bookshop.data.model.customer.CustomerMode;
import com.drarevex.bookshop.data.model.purchase.PaymentType;

public class PrefManager {

    private SharedPreferences sp;
    /**
     * These constants name the entries in the file; renaming one strands any value already stored
     * under the old key.
     */
    private final String REFRESH_TOKEN = "RefreshToken";
    private final String TOKEN = "Token";
    private final String IS_LOGIN = "IsLogin";
    private final String FULL_NAME = "UserFullName";
    private final String SEND_TO_EMAIL = "SendToEmail";
    private final String SEND_TO_PHONE = "SendToPhone";
    private final String SEND_LINK_TO_EMAIL = "SendLinkToEmail";
    private final String SEND_LINK_TO_PHONE = "SendLinkToPhone";
    private final String PAYMENT_TYPE = "PaymentType";
    private final String DISCOUNT_ID = "DiscountId";
    private final String FIREBASE_TOKEN_SAVED = "FirebaseTokenSaved";
    private final String NOTIF_COUNT = "NotifCount";
    private final String CUSTOMER_MODE = "CustomerMode";
    private final String EVENT_ID = "EventId";
    private final String IS_LOGIN_BUT_NOT_SELECT = "IsLoginButNotSelect";
    private final String IS_MULTI_SCAN = "IsMultiScan";
    private final String IS_NEED_TO_UPDATE = "IsNeedToUpdate";
    private final String LANGUAGE = "Language";
    private final String AUTHENTICATION_DATA = "AuthenticationData";
    private final String SHOP_NAME = "ShopName";
    private final String SHOP_LOGO = "ShopLogo";
    private final String ONLINE_MODE = "ONLINE_MODE";


    public PrefManager(Context context) {
        // The application package name keeps every context on the same file.
        sp = context.getSharedPreferences(context.getApplicationContext().getPackageName(), Context.MODE_PRIVATE);
    }

    public void setRefreshToken(String refreshToken) {
        sp.edit().putString(REFRESH_TOKEN, refreshToken).apply();
    }

    /**
     * An absent token reads as an empty string. Storing null removes the key, so it also reads as
     * empty.
     */
    public String getRefreshToken() {
        return sp.getString(REFRESH_TOKEN, "");
    }

    public void setToken(String token) {
        sp.edit().putString(TOKEN, token).apply();
    }

    public String getToken() {
        return sp.getString(TOKEN, "");
    }

    public void setIsLogin(boolean isLogin) {
        sp.edit().putBoolean(IS_LOGIN, isLogin).apply();
    }

    public boolean isLogin() {
        return sp.getBoolean(IS_LOGIN, false);
    }

    public void setFullName(String name) {
        sp.edit().putString(FULL_NAME, name).apply();
    }

    public String getFullName() {
        return sp.getString(FULL_NAME, "");
    }

    /**
     * Reads the values to keep, clears the file, then writes those values back; apply() updates
     * memory in order, so the restores land after the clear. Language, shop name, shop logo and
     * the AUTHENTICATION_DATA flag survive, while tokens, login state and every other key return
     * to their defaults. A missing shop name comes back as a stored empty string, which reads the
     * same.
     */
    public void logout() {
        final String language = getLanguage();
        final String shopName = getShopName();
        final String shopLogo = getShopLogo();
        final boolean hadShopData = isAuthenticationDataExist();
        sp.edit().clear().apply();
        setLanguage(language);
        setShopName(shopName);
        setShopLogo(shopLogo);
        setHasShopData(hadShopData);
    }

    public void setSendToEmail(boolean check) {
        sp.edit().putBoolean(SEND_TO_EMAIL, check).apply();
    }

    public boolean isSendToEmail() {
        return sp.getBoolean(SEND_TO_EMAIL, false);
    }

    public void setSendToPhone(boolean check) {
        sp.edit().putBoolean(SEND_TO_PHONE, check).apply();
    }

    public boolean isSendToPhone() {
        return sp.getBoolean(SEND_TO_PHONE, false);
    }

    public void setSendLinkToEmail(boolean check) {
        sp.edit().putBoolean(SEND_LINK_TO_EMAIL, check).apply();
    }

    public boolean isSendLinkToEmail() {
        return sp.getBoolean(SEND_LINK_TO_EMAIL, false);
    }

    public void setSendLinkToPhone(boolean check) {
        sp.edit().putBoolean(SEND_LINK_TO_PHONE, check).apply();
    }

    public boolean isSendLinkToPhone() {
        return sp.getBoolean(SEND_LINK_TO_PHONE, false);
    }

    public void setPaymentType(int paymentType) {
        sp.edit().putInt(PAYMENT_TYPE, paymentType).apply();
    }

    /**
     * Falls back to PaymentType.Cash when no type is stored.
     */
    public int getPaymentType() {
        return sp.getInt(PAYMENT_TYPE, PaymentType.Cash);
    }

    public void setDiscountId(int id) {
        sp.edit().putInt(DISCOUNT_ID, id).apply();
    }

    /**
     * Returns -1 when no discount id has been stored.
     */
    public int getDiscountId() {
        return sp.getInt(DISCOUNT_ID, -1);
    }

    /**
     * Only ever stores true. The flag goes back to false only when logout or removeAllData clears
     * the file.
     */
    public void setFirebaseTokenSaved() {
        sp.edit().putBoolean(FIREBASE_TOKEN_SAVED, true).apply();
    }

    public boolean isFirebaseTokenSaved() {
        return sp.getBoolean(FIREBASE_TOKEN_SAVED, false);
    }

    public void setNotifCount(int count) {
        sp.edit().putInt(NOTIF_COUNT, count).apply();
    }

    public int getNotifCount() {
        return sp.getInt(NOTIF_COUNT, 0);
    }

    public void setCustomerMode(int mode) {
        sp.edit().putInt(CUSTOMER_MODE, mode).apply();
    }

    public int getCustomerMode() {
        // Falls back to CustomerMode.REGULAR_CUSTOMER when no mode is stored.
        return sp.getInt(CUSTOMER_MODE, CustomerMode.REGULAR_CUSTOMER);
    }

    public void setEventId(int eventId) {
        sp.edit().putInt(EVENT_ID, eventId).apply();
    }

    public int getEventId() {
        return sp.getInt(EVENT_ID, 0);
    }

    public void setIsLoginButNotSelect(boolean isLoginButNotSelect) {
        sp.edit().putBoolean(IS_LOGIN_BUT_NOT_SELECT, isLoginButNotSelect).apply();
    }

    public boolean isLoginButNotSelect() {
        return sp.getBoolean(IS_LOGIN_BUT_NOT_SELECT, false);
    }

    public void setMultiScan(boolean isMultiScan) {
        sp.edit().putBoolean(IS_MULTI_SCAN, isMultiScan).apply();
    }

    public boolean isMultiScan() {
        return sp.getBoolean(IS_MULTI_SCAN, false);
    }

    public void setIsNeedToUpdate(boolean isNeed) {
        sp.edit().putBoolean(IS_NEED_TO_UPDATE, isNeed).apply();
    }

    public boolean isNeedToUpdate() {
        return sp.getBoolean(IS_NEED_TO_UPDATE, false);
    }

    /**
     * Defaults to "fa". Any value other than "en" makes FormTextView choose its non-English fonts.
     */
    public String getLanguage() {
        return sp.getString(LANGUAGE, "fa");
    }

    public void setLanguage(String language) {
        sp.edit().putString(LANGUAGE, language).apply();
    }

    public boolean isAuthenticationDataExist() {
        return sp.getBoolean(AUTHENTICATION_DATA, false);
    }

    /**
     * Writes the same AUTHENTICATION_DATA key that isAuthenticationDataExist reads, so both names
     * refer to one flag.
     */
    public void setHasShopData(boolean has) {
        sp.edit().putBoolean(AUTHENTICATION_DATA, has).apply();
    }

    public void setShopName(String name) {
        sp.edit().putString(SHOP_NAME, name).apply();
    }

    public String getShopName() {
        return sp.getString(SHOP_NAME, "");
    }

    public void setShopLogo(String logo) {
        sp.edit().putString(SHOP_LOGO, logo).apply();
    }

    public String getShopLogo() {
        return sp.getString(SHOP_LOGO, "");
    }

    /**
     * Unlike logout, keeps only the language; shop name, shop logo and the AUTHENTICATION_DATA
     * flag are cleared too.
     */
    public void removeAllData() {
        String language = getLanguage();
        sp.edit().clear().apply();
        setLanguage(language);
    }

    public void saveOnlineMode(boolean mode) {
        sp.edit().putBoolean(ONLINE_MODE, mode).apply();
    }

    /**
     * Defaults to true, so a new or cleared file reports online mode.
     */
    public boolean isOnlineMode() {
        return sp.getBoolean(ONLINE_MODE, true);
    }
}
