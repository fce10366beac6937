/*
 * Retrofit interface that posts an AnalyticsModel as the request body to
 * BaseUrl.SEND_ANALYTICS_DATA, with the Content-Type header supplied by the caller on each call.
 */
package dev.torrerix.android.redfm.webServices.ominy_api;

import com.google.gson.JsonElement;

import dev.torrerix.android.redfm.webServices.model.AnalyticsModel;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.POST;

public interface RestApiHandler {



    /**
     * Returns an unstarted Call; nothing is sent until the caller runs execute or enqueue, and the
     * reply is kept as a generic JsonElement.
     */
    @POST(BaseUrl.SEND_ANALYTICS_DATA)
    Call<JsonElement> sendAnalyticsData(@Header("Content-Type") String contentType, @Body AnalyticsModel analyticsModel);

}
