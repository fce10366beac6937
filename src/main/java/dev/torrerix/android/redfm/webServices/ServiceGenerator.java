package dev.torrerix.android.redfm.webServices;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds the Retrofit services that talk to the app's backend. Every action is a form POST to a
 * script under this base URL.
 */
public class ServiceGenerator {

    public static final String API_BASE_URL = "http://backend.example/cms/webservices/v11/";

    private static final Retrofit retrofit = new Retrofit.Builder()
            .baseUrl(API_BASE_URL)
            .client(new OkHttpClient.Builder().build())
            .addConverterFactory(GsonConverterFactory.create())
            .build();

    public static <S> S createService(Class<S> serviceClass) {
        return retrofit.create(serviceClass);
    }
}
