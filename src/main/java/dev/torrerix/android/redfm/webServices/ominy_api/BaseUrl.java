/*
 * Constants for the analytics endpoint: a base host and a request path that carries
 * ANALYTICS_API_KEY as the organizationId query value.
 */
package dev.torrerix.android.redfm.webServices.ominy_api;

public class BaseUrl {

    public static final String BASE_URL = "https://traffic.omny.fm/";
    public static final String ANALYTICS_API_KEY="YOUR_OMNY_ORGANIZATION_ID";
    public static final String SEND_ANALYTICS_DATA ="/api/consumption/events/?organizationId="+ANALYTICS_API_KEY ;
}
