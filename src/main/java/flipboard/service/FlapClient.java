/*
 * Declares the server calls as a Retrofit interface: each method sends its request in the
 * background and reports to its callback. The endpoint and the interceptor both read
 * FlipboardManager.instance, so that instance, with a user, must exist before any request goes
 * out. Calls under /v1/users/{uid} therefore name a user twice, once in the path from their uid
 * argument.
 */
package flipboard.service;

import flipboard.model.FLObject;
import flipboard.model.FeedItem;
import flipboard.model.MagazineListResult;
import flipboard.model.SectionFeedResult;
import flipboard.model.UserInfo;
import flipboard.model.UserState;

import java.util.List;

import retrofit.Callback;
import retrofit.Endpoint;
import retrofit.RequestInterceptor;
import retrofit.RestAdapter;
import retrofit.http.Body;
import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.Path;
import retrofit.http.Query;

/**
 * The app's server API. Its address is the "server_url" preference, read at each request; every
 * request also carries the current user's uid as "userid".
 *
 * For the section screen: acceptInvite(sectionId, cb) makes the user a contributor of the
 * magazine they were invited to; shortenSection(sectionId, cb) replies with the section's
 * "permalink"; flip(magazineTarget, item, cb) adds the item to that magazine's feed. Their
 * callbacks can be FlapCallbacks.
 */
public interface FlapClient {

    /**
     * The one client, made when first asked for.
     */
    FlapClient client = new RestAdapter.Builder()
            .setEndpoint(new Endpoint() {
                @Override
                public String getUrl() {
                    // Read on every request, so changing the preference redirects later calls
                    // without rebuilding the client; with the preference unset, the URL is null.
                    return FlipboardManager.instance.prefs.getString("server_url", null);
                }

                @Override
                public String getName() {
                    return "server_url";
                }
            })
            .setRequestInterceptor(new RequestInterceptor() {
                @Override
                public void intercept(RequestFacade request) {
                    // Uses the user current at request time, which can differ from the uid a
                    // caller put in the path.
                    request.addQueryParam("userid", FlipboardManager.instance.user.uid);
                }
            })
            .build().create(FlapClient.class);

    /**
     * Returns the shared field, so every caller uses the same client.
     */
    static FlapClient getInstance() {
        return client;
    }

    @GET("/v1/userInfo")
    void userInfo(@Query("revision") int revision, Callback<UserInfo> callback);

    /**
     * Signs in to the service again and replies with the user info.
     */
    @GET("/v1/login")
    void login(@Query("service") String service, Callback<UserInfo> callback);

    /**
     * Retrofit repeats serviceUserid once per list element, so several users are followed in one
     * call.
     */
    @GET("/v1/social/follow")
    void follow(@Query("serviceUserid") List<String> ids, @Query("service") String service, @Query("username") String username, Callback<FLObject> callback);

    @GET("/v1/social/unfollow")
    void unfollow(@Query("serviceUserid") List<String> ids, @Query("service") String service, @Query("username") String username, Callback<FLObject> callback);

    @GET("/v1/users/{uid}/magazines")
    void getUserMagazines(@Path("uid") String uid, Callback<MagazineListResult> callback);

    @GET("/v1/users/{uid}/contributorMagazines")
    void getContributorMagazines(@Path("uid") String uid, Callback<MagazineListResult> callback);

    /**
     * Flap$UserStateRequest uses this call and putUserState, with itself as the callback.
     */
    @GET("/v1/users/{uid}/state")
    void getUserState(@Path("uid") String uid, @Query("revision") int revision, Callback<UserState> callback);

    @POST("/v1/users/{uid}/state")
    void putUserState(@Path("uid") String uid, @Body UserState state, Callback<UserState> callback);

    /**
     * Flap$UnreadCountRequest.fetch calls this with the user's uid.
     */
    @GET("/v1/users/{uid}/unreadCount")
    void unreadCount(@Path("uid") String uid, @Query("service") String service, Callback<FLObject> callback);

    /**
     * Marks the items read under the section's unreadRemoteid; the unread count kept for it drops.
     */
    @GET("/v1/users/{uid}/markRead")
    void markRead(@Path("uid") String uid, @Query("unreadid") String unreadId, @Query("itemid") List<String> itemIds, Callback<FLObject> callback);

    /**
     * Called by Flap$UpdateRequest.submit; the reply is read as a SectionFeedResult.
     */
    @GET("/v1/users/{uid}/feed")
    void updateFeed(@Path("uid") String uid, @Query("sectionid") String sectionId, Callback<SectionFeedResult> callback);

    @GET("/v1/social/acceptInvite")
    void acceptInvite(@Query("sectionid") String sectionId, Callback<FLObject> callback);

    @GET("/v1/social/shortenSection")
    void shortenSection(@Query("sectionid") String sectionId, Callback<FLObject> callback);

    /**
     * The item travels as the JSON body and the magazine target as a query parameter.
     */
    @POST("/v1/social/flip")
    void flip(@Query("target") String magazineTarget, @Body FeedItem item, Callback<FLObject> callback);
}
