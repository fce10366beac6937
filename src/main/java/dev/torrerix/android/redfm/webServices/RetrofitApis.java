/*
 * Declares the app's web-service requests as a Retrofit interface. Retrofit builds the
 * implementation at runtime, and each method returns a Call that sends nothing until it is
 * executed or enqueued. Nearly every call is a POST of a url-encoded form to index.php, and each
 * one passes a method field as its first argument alongside fields specific to that call. The
 * three contest calls after getContestListData post to contest.php instead, and only sendMail
 * sends a multipart body so it can carry a file. Paths are relative to the base URL of the
 * Retrofit instance that creates this interface.
 */
package dev.torrerix.android.redfm.webServices;

import dev.torrerix.android.redfm.signUpAndIn.pojo.LoginStatusPojo;
import dev.torrerix.android.redfm.signUpAndIn.pojo.RequestOTPPojo;
import dev.torrerix.android.redfm.webServices.pojo.LikeDislikePod;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;

/**
 * Each method here becomes one HTTP request when Retrofit's create builds the proxy. A returned
 * Call can run only once, so a retry needs call.clone().
 */
public interface RetrofitApis {
    @FormUrlEncoded
    @POST("index.php")
    Call<LoginStatusPojo> getUserLoginStatus(@Field("method") String method,
                                             @Field("userid") String userId);

    /**
     * requestOTP returns RequestOTPPojo, the same type as verifyOTP, submitLoginData and
     * sendEmailLinkToUser, so all four responses are read through one set of fields. The key
     * secreteKey is sent with exactly that spelling.
     */
    @FormUrlEncoded
    @POST("index.php")
    Call<RequestOTPPojo> requestOTP(@Field("method") String method,
                                    @Field("deviceId") String deviceId,
                                    @Field("secreteKey") String secreteKey,
                                    @Field("mobileNumber") String mobileNumber,
                                    @Field("resendKey") String resendKey,
                                    @Field("deviceNumber") String deviceNumber);

    /**
     * verifyOTP sends the same deviceId, secreteKey and mobileNumber keys as requestOTP. It adds
     * otp and drops resendKey and deviceNumber.
     */
    @FormUrlEncoded
    @POST("index.php")
    Call<RequestOTPPojo> verifyOTP(@Field("method") String method,
                                   @Field("deviceId") String deviceId,
                                   @Field("secreteKey") String secreteKey,
                                   @Field("mobileNumber") String mobileNumber,
                                   @Field("otp") String otp);

    /**
     * emailVerification and mobileVerification are plain strings, sent exactly as the caller
     * passes them.
     */
    @FormUrlEncoded
    @POST("index.php")
    Call<RequestOTPPojo> submitLoginData(@Field("method") String method,
                                         @Field("username") String username,
                                         @Field("email") String email,
                                         @Field("mobile") String mobile,
                                         @Field("userid") String userid,
                                         @Field("emailVerification") String emailVerification,
                                         @Field("mobileVerification") String mobileVerification);

    /**
     * The parameter is named email but goes out under the form key mail.
     */
    @FormUrlEncoded
    @POST("index.php")
    Call<RequestOTPPojo> sendEmailLinkToUser(@Field("method") String method,
                                             @Field("userid") String userId,
                                             @Field("mail") String email);


    //signup apis and methods start here...
    @FormUrlEncoded
    @POST("index.php")
    Call<SignUpPojo> sendSignUp(@Field("method") String method,
                                @Field("username") String username,
                                @Field("email") String email,
                                @Field("logintype") String loginType,
                                @Field("devicetoken") String deviceToken,
                                @Field("devicetype") String deviceType,
                                @Field("version") String version,
                                @Field("imei") String imei,
                                @Field("arn_token") String arn_token,
                                @Field("deviceid") String deviceId);

    /**
     * signUpGuestUser sends only part of sendSignUp's keys, leaving out username, email, version,
     * imei and deviceid.
     */
    @FormUrlEncoded
    @POST("index.php")
    Call<SignUpPojo> signUpGuestUser(@Field("method") String method,
                                     @Field("logintype") String loginType,
                                     @Field("devicetoken") String deviceToken,
                                     @Field("devicetype") String deviceType,
                                     @Field("arn_token") String arn_token);

    /**
     * signout and signoutGuestUser have identical keys and response types. On the wire they differ
     * only through the method value the caller passes.
     */
    @FormUrlEncoded
    @POST("index.php")
    Call<SuccessPojo> signout(@Field("method") String method, @Field("userid") String userid);

    @FormUrlEncoded
    @POST("index.php")
    Call<SuccessPojo> signoutGuestUser(@Field("method") String method, @Field("userid") String userid);


    //City apis and methods start here...
    @FormUrlEncoded
    @POST("index.php")
    Call<CitiesPojo> getCities(@Field("method") String method, @Field("userid") String userid);

    /**
     * getCitiesAsJson sends the same fields as getCities but returns the raw ResponseBody with no
     * conversion. The caller parses the text itself and must close the body after reading it.
     */
    @FormUrlEncoded
    @POST("index.php")
    Call<ResponseBody> getCitiesAsJson(@Field("method") String method, @Field("userid") String userid);

    /**
     * The parameter selectedCity goes out under the key cityid.
     */
    @FormUrlEncoded
    @POST("index.php")
    Call<UpdateLoactionPojo> updateCity(@Field("method") String method,
                                        @Field("userid") String userid,
                                        @Field("cityid") String selectedCity);


    //sections apis...
    @FormUrlEncoded
    @POST("index.php")
    Call<SectionPojo> getSections(@Field("method") String method,
                                  @Field("userid") String userid,
                                  @Field("devicetoken") String deviceToken,
                                  @Field("deviceversion") String deviceVersion,
                                  @Field("arn_token") String arnToken);


    //explore apis and methods start here...
    @FormUrlEncoded
    @POST("index.php")
    Call<ExplorePojo> getExplore(@Field("method") String method, @Field("userid") String userid);

    /**
     * page is a String here, while getExploreVideoAll and getExploreAudioAll take an int. Both
     * reach the form as decimal text, so page 2 is sent as page=2 in either case.
     */
    @FormUrlEncoded
    @POST("index.php")
    Call<ExplorePojo> getExploreVideos(@Field("method") String method,
                                       @Field("userid") String userid,
                                       @Field("section") String section,
                                       @Field("page") String page);
    /**
     * getExploreVideoAll sends the same keys as getExploreVideos but parses the reply into
     * ExploreVideoPojo instead of ExplorePojo.
     */
    @FormUrlEncoded
    @POST("index.php")
    Call<ExploreVideoPojo> getExploreVideoAll(@Field("method") String method,
                                              @Field("userid") String userid,
                                              @Field("section") String section,
                                              @Field("page") int page);

    /**
     * getExploreAudioAll differs from getExploreVideoAll only in its response type,
     * ExploreAudioPojo.
     */
    @FormUrlEncoded
    @POST("index.php")
    Call<ExploreAudioPojo> getExploreAudioAll(@Field("method") String method,
                                              @Field("userid") String userid,
                                              @Field("section") String section,
                                              @Field("page") int page);


    //watch apis and methods start here...
    @FormUrlEncoded
    @POST("index.php")
    Call<WatchPojo> getWatch(@Field("method") String method,
                             @Field("userid") String userid, @Field("page") String page);

    /**
     * getWatchByCategory uses the key categoryid without an underscore, as getAudioPayload does,
     * while most other category calls send category_id.
     */
    @FormUrlEncoded
    @POST("index.php")
    Call<WatchPojo> getWatchByCategory(@Field("method") String method,
                                       @Field("userid") String userid, @Field("page") int page, @Field("categoryid") String categoryId);


    //watch notification apis and methods start here...
    @FormUrlEncoded
    @POST("index.php")
    Call<WatchNotificationPojo> getWatchNotification(@Field("method") String method,
                                                     @Field("type") String type,
                                                     @Field("id") String id);

    /**
     * getPromotionNotification and getBajaateNotification use the same keys and response type as
     * getWatchNotification. Their requests differ only through the values the caller passes.
     */
    @FormUrlEncoded
    @POST("index.php")
    Call<WatchNotificationPojo> getPromotionNotification(@Field("method") String method,
                                                         @Field("type") String type,
                                                         @Field("id") String id);

    @FormUrlEncoded
    @POST("index.php")
    Call<WatchNotificationPojo> getBajaateNotification(@Field("method") String method,
                                                       @Field("type") String type,
                                                       @Field("id") String id);

    /**
     * getVideoPayload looks up one clip by clipid together with a keyword string.
     */
    @FormUrlEncoded
    @POST("index.php")
    Call<VideoPayLoad> getVideoPayload(@Field("method") String method,
                                       @Field("clipid") String clipid,
                                       @Field("keyword") String keyword);


    //listen notification apis and methods start here...
    @FormUrlEncoded
    @POST("index.php")
    Call<ListenNotificationPojo> getListenNotification(@Field("method") String method,
                                                       @Field("type") String type,
                                                       @Field("id") String id);

    /**
     * getListenData is overloaded, and Retrofit treats each overload as its own request. This form
     * sends a page key.
     */
    @FormUrlEncoded
    @POST("index.php")
    Call<ListenDataPojo> getListenData(@Field("method") String method,
                                       @Field("userid") String userid,
                                       @Field("page") String page);

    /**
     * Omitting page here gives the same form as calling the three-argument overload with a null
     * page, because Retrofit drops null fields.
     */
    @FormUrlEncoded
    @POST("index.php")
    Call<ListenDataPojo> getListenData(@Field("method") String method,
                                       @Field("userid") String userid);

    /**
     * category_id is an int sent as decimal text, so 12 goes out as category_id=12.
     */
    @FormUrlEncoded
    @POST("index.php")
    Call<ListenDataPojo> getBannerPodcastData(@Field("method") String method,
                                              @Field("userid") String userid,
                                              @Field("category_id") int categoryId);

    /**
     * getListenDataAll adds a section key to the paged getListenData fields and uses the same
     * ListenDataPojo response.
     */
    @FormUrlEncoded
    @POST("index.php")
    Call<ListenDataPojo> getListenDataAll(@Field("method") String method,
                                          @Field("userid") String userid,
                                          @Field("section") String section,
                                          @Field("page") String page);

    /**
     * getAudioPayload sends getVideoPayload's clipid and keyword plus categoryid, and parses into
     * AudioPayLoad.
     */
    @FormUrlEncoded
    @POST("index.php")
    Call<AudioPayLoad> getAudioPayload(@Field("method") String method,
                                       @Field("clipid") String clipid,
                                       @Field("keyword") String keyword,
                                       @Field("categoryid") String categoryId);

    //search apis and methods start here...
    @FormUrlEncoded
    @POST("index.php")
    Call<SearchPojo> search(@Field("method") String method,
                            @Field("userid") String userid,
                            @Field("search") String search);

    //rj shows apis and methods start here...
    @FormUrlEncoded
    @POST("index.php")
    Call<RjAndShowPojo> getRjShows(@Field("method") String method,
                                   @Field("userid") String userid);


    //redlive apis and methods start here...
    @FormUrlEncoded
    @POST("index.php")
    Call<RedLivePojo> getRedLive(@Field("method") String method,
                                 @Field("userid") String userid);

    /**
     * getRedLivePast adds section and a String page to the userid-only fields of getRedLive, and
     * shares its RedLivePojo response type.
     */
    @FormUrlEncoded
    @POST("index.php")
    Call<RedLivePojo> getRedLivePast(@Field("method") String method,
                                     @Field("userid") String userid,
                                     @Field("section") String section,
                                     @Field("page") String page);


    //redmik apis and methods start here...
    @FormUrlEncoded
    @POST("index.php")
    Call<RedMikePojo> getRedMik(@Field("method") String method,
                                @Field("userid") String userid);


    //foryou apis and methods start here...
    @FormUrlEncoded
    @POST("index.php")
    Call<ForYouPojo> getForYou(@Field("method") String method,
                               @Field("userid") String userid);

    /**
     * getForYouWatchDetails, getForYouListenDetails and getForYouDetails send the same five keys
     * with an int page. They differ only in the response type the reply is parsed into.
     */
    @FormUrlEncoded
    @POST("index.php")
    Call<ForYouWatchPojo> getForYouWatchDetails(@Field("method") String method, @Field("userid") String userid
            , @Field("section") String section, @Field("category_type") String categorytype, @Field("page") int page);


    @FormUrlEncoded
    @POST("index.php")
    Call<ForYouListenPojo> getForYouListenDetails(@Field("method") String method, @Field("userid") String userid
            , @Field("section") String section, @Field("category_type") String categorytype, @Field("page") int page);

    @FormUrlEncoded
    @POST("index.php")
    Call<ForYouPojo> getForYouDetails(@Field("method") String method, @Field("userid") String userid
            , @Field("section") String section, @Field("category_type") String categorytype, @Field("page") int page);

    /**
     * category_type and foryou are ints sent as decimal text; for example, 1 and 0 become
     * category_type=1 and foryou=0.
     */
    @FormUrlEncoded
    @POST("index.php")
    Call<SubscriptionPojo> subscribeToCategory(@Field("method") String method,
                                               @Field("userid") String userid,
                                               @Field("category_id") String categoryId,
                                               @Field("category_type") int categoryType, @Field("foryou") int forYou);

    @FormUrlEncoded
    @POST("index.php")
    Call<LiveStreamingPojo> getLiveStreamingData(@Field("method") String method, @Field("userid") String userid);

    /**
     * updateLikeAndDislike uses the underscore keys user_id and user_city, where the other calls
     * send userid. pod_like and like_type are passed as strings.
     */
    @FormUrlEncoded
    @POST("index.php")
    Call<LikeDislikePod> updateLikeAndDislike(@Field("method") String method, @Field("user_id") String userId
            , @Field("user_city") String userCity, @Field("category_id") String categoryId, @Field("pod_id") String podId, @Field("pod_like") String podLike
            , @Field("like_type") String likeType);

    /**
     * devicetoken and arn_token are sent together here, the same pair of keys that getSections and
     * the sign-up calls send.
     */
    @FormUrlEncoded
    @POST("index.php")
    Call<UpdateDeviceTokenPojo> updateDeviceToken(@Field("method") String method, @Field("userid") String userId
            , @Field("devicetoken") String deviceToken, @Field("arn_token") String arn_token);

    /**
     * searchData sends the query under keyword, while search sends it under search.
     */
    @FormUrlEncoded
    @POST("index.php")
    Call<SearchDataPojo> searchData(@Field("method") String method,
                                    @Field("userid") String userid,
                                    @Field("keyword") String keyword);

    /**
     * searchVideoData and searchAudioData send the same six keys with a String page. They differ
     * only in their response types.
     */
    @FormUrlEncoded
    @POST("index.php")
    Call<SearchVideoDataPojo> searchVideoData(@Field("method") String method, @Field("userid") String userid
            , @Field("keyword") String keyword, @Field("category_id") String category_id, @Field("category_type") String category_type,
                                              @Field("page") String page);

    @FormUrlEncoded
    @POST("index.php")
    Call<SearchAudioDataPojo> searchAudioData(@Field("method") String method, @Field("userid") String userid
            , @Field("keyword") String keyword, @Field("category_id") String category_id, @Field("category_type") String category_type,
                                              @Field("page") String page);


    @Multipart
    @POST("index.php")
    Call<SendMailPojo> sendMail(@Part("method") RequestBody method,
                                @Part("userid") RequestBody userid,
                                @Part("redmikeid") RequestBody mikeid,
                                @Part("firstname") RequestBody firstname,
                                @Part("lastname") RequestBody lastname,
                                @Part("phone") RequestBody phone,
                                @Part("email") RequestBody email,
                                @Part("description") RequestBody description,
                                @Part MultipartBody.Part attachment);


    /**
     * notification is passed as a string, so the caller chooses its textual form.
     */
    @FormUrlEncoded
    @POST("index.php")
    Call<UpdateSettingsPojo> updateSettings(@Field("method") String method,
                                            @Field("userid") String userid,
                                            @Field("notification") String notification);


    //contest apis and methods starts here...
    @FormUrlEncoded
    @POST("index.php")
    Call<ContestListPojo> getContestListData(@Field("method") String method,
                                             @Field("userid") String userId);

    /**
     * getContestData posts to contest.php rather than index.php, as the two calls after it do,
     * while getContestListData above stays on index.php.
     */
    @FormUrlEncoded
    @POST("contest.php")
    Call<ContestPojo> getContestData(@Field("method") String method,
                                     @Field("userid") String userId,
                                     @Field("contestid") String contestId);

    /**
     * subscribeNotifyContest is parsed into SuccessPojo, the same response type as signout.
     */
    @FormUrlEncoded
    @POST("contest.php")
    Call<SuccessPojo> subscribeNotifyContest(@Field("method") String method,
                                             @Field("userid") String userId,
                                             @Field("contestid") String contestId);

    /**
     * answers is a single string field, so the caller must pack several answers into one value.
     * The format of that value is not set here.
     */
    @FormUrlEncoded
    @POST("contest.php")
    Call<ContestPojo> submitContestData(@Field("method") String method,
                                        @Field("userid") String userId,
                                        @Field("contestid") String contestId,
                                        @Field("answers") String answers,
                                        @Field("firstname") String firstname,
                                        @Field("lastname") String lastname,
                                        @Field("phone") String phone,
                                        @Field("email") String email);


    //start banner apis and methods start here...
    @FormUrlEncoded
    @POST("index.php")
    Call<StartBannerPojo> getStartBanner(@Field("method") String method, @Field("userid") String userId);


}
