/*
 * Turns a failed Retrofit response into an ErrorBody by running its error body through the Gson
 * converter of a fresh Retrofit instance. When there is no error body, or reading it throws an
 * IOException, it instead builds one from the HTTP code and a fixed text; for example, code 500
 * gives a message starting with "500 ".
 */
package com.drarevex.bookshop.data.rest;

import java.io.IOException;
import java.lang.annotation.Annotation;

import okhttp3.ResponseBody;
import retrofit2.Converter;
import retrofit2.Response;
import retrofit2.Retrofit;

class ErrorUtils {

    static ErrorBody parseError(Response<?> response) {
        Retrofit retrofit = RetrofitClient.getRetrofit();

        Converter<ResponseBody, ErrorBody> converter = retrofit.responseBodyConverter(ErrorBody.class, new Annotation[0]);

        ErrorBody error;
        try {
            if (response.errorBody() != null)
                error = converter.convert(response.errorBody());
            else
                error = new ErrorBody(response.code(), response.code() + " خطای ناشناس");

        } catch (IOException e) {
            error = new ErrorBody(response.code(), response.code() + " خطای ناشناس");
        }

        return error;
    }
}
