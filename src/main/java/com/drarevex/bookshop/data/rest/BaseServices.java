/*
 * Base for REST service classes. It hands out a Retrofit interface per backend area, reads the
 * bearer token and event id from PrefManager, and runs calls either asynchronously with adapter
 * callbacks or synchronously through a blocking AsyncTask. The user and shop APIs are built on a
 * plain client, while the context-taking getters use a client that adds the token header and
 * refreshes it on 401. Both asynchronous call methods fire onPreExecute before enqueueing, then at
 * most one outcome callback, then always onPostExecute.
 */
package com.drarevex.bookshop.data.rest;

import android.content.Context;
import android.os.AsyncTask;

import com.drarevex.bookshop.data.model.general.CallbackResult;
import com.drarevex.bookshop.listeners.adapters.rest.AuthorizeCallbackAdapter;
import com.drarevex.bookshop.listeners.adapters.rest.CallbackAdapter;
import com.drarevex.bookshop.listeners.interfaces.rest.BookApi;
import com.drarevex.bookshop.listeners.interfaces.rest.CustomerApi;
import com.drarevex.bookshop.listeners.interfaces.rest.DiscountApi;
import com.drarevex.bookshop.listeners.interfaces.rest.EventApi;
import com.drarevex.bookshop.listeners.interfaces.rest.OrderApi;
import com.drarevex.bookshop.listeners.interfaces.rest.ReportApi;
import com.drarevex.bookshop.listeners.interfaces.rest.ShopApi;
import com.drarevex.bookshop.listeners.interfaces.rest.UserApi;
import com.drarevex.bookshop.utilities.PrefManager;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.concurrent.ExecutionException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class BaseServices {

    public static String getClientId() {
        return "android";
    }

    public static String getClientSecret() {
        return "";
    }

    public static String getContentApplicationJson() {
        return "application/json";
    }

    public static String getGrantTypePassword() {
        return "password";
    }

    public static String getGrantTypeRefreshToken() {
        return "refresh_token";
    }

    /**
     * The system property bookshop.api.url points the app at another backend (the local stand-in).
     */
    static String getAPIBaseUrl() {
        return System.getProperty("bookshop.api.url", "https://api.shop-backend.example/");
    }


    /**
     * Built on RetrofitClient's client without MyInterceptor, so these requests get no
     * Authorization header or 401 refresh from it. Each getter here creates a fresh Retrofit and
     * client.
     */
    protected UserApi getUserApi() {
        return RetrofitClient.getRetrofit().create(UserApi.class);
    }

    protected ShopApi getShopApi() {
        return RetrofitClient.getRetrofit().create(ShopApi.class);
    }

    protected BookApi getBookApi(Context context) {
        return RetrofitClient.getRetrofit(context).create(BookApi.class);
    }

    protected DiscountApi getDiscountApi(Context context) {
        return RetrofitClient.getRetrofit(context).create(DiscountApi.class);
    }

    /**
     * Prefixes the stored token; string concatenation turns a null token into the text "Bearer
     * null".
     */
    protected String getToken(Context context) {
        return "Bearer " + new PrefManager(context).getToken();
    }

    protected int getEventId(Context context) {
        return new PrefManager(context).getEventId();
    }

    protected CustomerApi getCustomerApi(Context context) {
        return RetrofitClient.getRetrofit(context).create(CustomerApi.class);
    }

    protected OrderApi getOrderApi(Context context) {
        return RetrofitClient.getRetrofit(context).create(OrderApi.class);
    }

    protected ReportApi getReportApi(Context context) {
        return RetrofitClient.getRetrofit(context).create(ReportApi.class);
    }

    protected EventApi getEventApi(Context context) {
        return RetrofitClient.getRetrofit(context).create(EventApi.class);
    }


    /**
     * Blocks the calling thread through AsyncTask.get() until the background task finishes.
     * Returns null when the wait is interrupted or the task throws; otherwise the result carries
     * one of AsyncTaskCall's status codes.
     */
    protected static <E> CallbackResult<E> syncCall(final Call<E> call) {
        AsyncTaskCall<E> taskCall = new AsyncTaskCall<>();
        CallbackResult<E> result = null;

        try {
            result = taskCall.execute(call).get();

        } catch (ExecutionException e) {
            e.printStackTrace();

        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        return result;
    }


    /**
     * Returns the same Call so the caller can cancel it. A cancelled call reaches onFailure, where
     * onFailed is suppressed but onPostExecute still runs.
     */
    protected <C> Call<C> call(final Call<C> call, final CallbackAdapter<C> callback) {
        callback.onPreExecute();
        call.enqueue(new Callback<C>() {
            @Override
            public void onResponse(Call<C> call, Response<C> response) {

                if (response.isSuccessful()) {

                    callback.onSuccess(response.body());

                } else {
                    // Non-2xx bodies are parsed into an ErrorBody, with a fallback built from the
                    // status code when there is no body or reading it fails (see ErrorUtils).
                    ErrorBody errorBody = ErrorUtils.parseError(response);
                    callback.onResponseFailed(errorBody);
                }
                callback.onPostExecute();
            }

            @Override
            public void onFailure(Call<C> call, Throwable t) {
                t.printStackTrace();
                if (!call.isCanceled())
                    callback.onFailed();

                callback.onPostExecute();
            }
        });

        return call;
    }

    protected <E> void call(final Call<E> call, final AuthorizeCallbackAdapter<E> callback) {
        callback.onPreExecute();
        call.enqueue(new Callback<E>() {
            @Override
            public void onResponse(Call<E> call, Response<E> response) {

                if (response.isSuccessful()) {

                    callback.onSuccess(response.body());

                } else {

                    // A 401 goes to onUnAuthorize instead of being parsed. On clients built with a
                    // context, MyInterceptor has already tried a refresh and retry, so a 401 here
                    // means those did not yield an authorized response.
                    if (response.code() == 401) {
                        callback.onUnAuthorize();

                    } else {
                        ErrorBody errorBody = ErrorUtils.parseError(response);
                        callback.onResponseFailed(errorBody);
                    }
                }
                callback.onPostExecute();
            }

            @Override
            public void onFailure(Call<E> call, Throwable t) {
                t.printStackTrace();
                if (!call.isCanceled())
                    callback.onFailed();

                callback.onPostExecute();
            }
        });
    }

    /**
     * Runs one Call's blocking execute on the AsyncTask background thread; only the first of the
     * varargs calls is used.
     */
    private static class AsyncTaskCall<E> extends AsyncTask<Call<E>, Void, CallbackResult<E>> {

        AsyncTaskCall() {
        }

        @SafeVarargs
        @Override
        protected final CallbackResult<E> doInBackground(Call<E>... calls) {

            CallbackResult<E> result = new CallbackResult<>();

            // status codes: 1 succeeded, 2 timed out, 3 host unreachable, 0 failed
            try {
                // Status 1 means the exchange completed, not that it succeeded: for a non-2xx
                // response Retrofit's body() is null, so the result is null with status 1.
                result.setResult(calls[0].execute().body());
                result.setStatus(1);

            } catch (SocketTimeoutException e) {
                result.setStatus(2);

                e.printStackTrace();

            } catch (UnknownHostException e) {
                result.setStatus(3);

                e.printStackTrace();

            } catch (IOException e) {
                result.setStatus(0);

                e.printStackTrace();
            }

            return result;
        }
    }
}
