package dev.torrerix.android.redfm.webServices.ominy_api;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds the Retrofit service for the Omny listening-analytics API. It is a separate client
 * from ServiceGenerator because it talks to another host (BaseUrl.BASE_URL) and posts JSON
 * bodies rather than forms.
 */
public class APIClient {

    private static final Retrofit retrofit = new Retrofit.Builder()
            .baseUrl(BaseUrl.BASE_URL)
            .client(new OkHttpClient.Builder().build())
            .addConverterFactory(GsonConverterFactory.create())
            .build();

    private static RestApiHandler restApiHandler;

    public static synchronized RestApiHandler getClient() {
        if (restApiHandler == null)
            restApiHandler = retrofit.create(RestApiHandler.class);
        return restApiHandler;
    }
}
