/*
 * Creates Retrofit service implementations for a base URL, with Gson converting JSON bodies and
 * one-minute read, connect and write timeouts on the OkHttp client. The second overload also adds
 * a network interceptor that wraps each response body in a ProgressResponseBody tied to the given
 * listener. Each call builds its own OkHttpClient and Retrofit, so the services returned share no
 * client, connection pool or interceptor.
 */
package com.welranor.webineoandroid.networks;

import com.welranor.webineoandroid.utils.ProgressResponseBody;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ConnectionBuilder {

    /**
     * Retrofit's baseUrl() rejects a URL whose path does not end in '/'. The endpoint paths in
     * ConnectionInterface begin with '/', so they replace any path in baseUrl and keep only its
     * scheme, host and port.
     */
    public static <S> S build(String baseUrl, Class<S> serviceClass) {
        final HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
        logging.setLevel(HttpLoggingInterceptor.Level.BASIC);

        OkHttpClient.Builder httpClient = new OkHttpClient.Builder();

        // Retrofit's client() also sets the call factory, so the OkHttpClient given last is the
        // one calls go through; the timeouts are set on its builder, httpClient.
        Retrofit retrofit = new Retrofit.Builder()
                .addConverterFactory(GsonConverterFactory.create())
                .baseUrl(baseUrl)
                .callFactory(httpClient
                        .readTimeout(1, TimeUnit.MINUTES)
                        .connectTimeout(1, TimeUnit.MINUTES)
                        .writeTimeout(1, TimeUnit.MINUTES)
                        .build())
                .client(httpClient.build())
                .build();

        return retrofit.create(serviceClass);
    }

    public static <S> S build(String baseUrl, Class<S> serviceClass, ProgressResponseBody.ProgressListener progressListener) {
        final HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
        logging.setLevel(HttpLoggingInterceptor.Level.BASIC);

        OkHttpClient.Builder httpClient = new OkHttpClient.Builder();

        // As a network interceptor it runs for each response read from the network. Whatever reads
        // the body later, such as the Gson converter or a caller streaming a file, reads it
        // through ProgressResponseBody with progressListener.
        httpClient.addNetworkInterceptor(new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                Response originalResponse = chain.proceed(chain.request());
                return originalResponse.newBuilder()
                        .body(new ProgressResponseBody(originalResponse.body(), progressListener)).build();
            }
        });

        // As above, the timeouts go on httpClient, which also holds the interceptor.
        Retrofit retrofit = new Retrofit.Builder()
                .addConverterFactory(GsonConverterFactory.create())
                .baseUrl(baseUrl)
                .callFactory(httpClient
                        .readTimeout(1, TimeUnit.MINUTES)
                        .connectTimeout(1, TimeUnit.MINUTES)
                        .writeTimeout(1, TimeUnit.MINUTES)
                        .build())
                .client(httpClient.build())
                .build();


        // Each method of serviceClass becomes a Call factory that uses the client and converter
        // configured above.
        return retrofit.create(serviceClass);
    }
}
