/*
 * Builds Retrofit service instances that parse JSON with Jackson over an OkHttp client with read
 * and connect timeouts. The client also uses a cookie jar persisted in shared preferences. The
 * static context must be set before a client is built, since the cookie persistor is given it.
 */
package com.rallarix.alert.util;

import android.content.Context;

import com.rallarix.alert.CodeOneConstants;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.converter.jackson.JacksonConverterFactory;

public class RetrofitAdapter {
    public static Context context;
    public static OkHttpClient okHttpClient;

    public static RetrofitInterface getRetroInterface(String URL) {
        return createRestAdapter(URL).create(RetrofitInterface.class);
    }

    public static Retrofit createRestAdapter(String url) {
        boolean UseCache = false;
        // Only the main mobile service base URL, compared ignoring case, may reuse a cached
        // client.
        if (url.equalsIgnoreCase(CodeOneConstants.MOBILE_SERVICE_BASE_URI))
            UseCache = true;

        return new Retrofit.Builder().client(createOkClient(UseCache)).baseUrl(url)
                .addConverterFactory(JacksonConverterFactory.create()).build();
    }

    public static OkHttpClient createOkClient(boolean UseCache) {
        // Reuse draws on CodeRED's okClient, while a newly built client goes to the static
        // okHttpClient; getOkClient returns that field, which is null until the first build.
        CodeRED cApp=CodeRED.getInstance();
        if (cApp.okClient != null && UseCache)
            return cApp.okClient;

        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.readTimeout(CodeOneConstants.TIMEOUT, TimeUnit.MILLISECONDS);
        builder.connectTimeout(CodeOneConstants.TIMEOUT, TimeUnit.MILLISECONDS);
        builder.cookieJar(new PersistentCookieJar(new SetCookieCache(), new SharedPrefsCookiePersistor(context)));
        okHttpClient=builder.build();
        return okHttpClient;
    }

    public static OkHttpClient getOkClient (){
        return okHttpClient;
    }

}
