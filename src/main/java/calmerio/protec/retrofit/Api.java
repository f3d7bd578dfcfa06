/*
 * Declares the Retrofit HTTP calls the app makes: key details, registration, status and
 * activation, install statistics, breach and email lookups, a password check by a path segment,
 * VPN credentials and server lists, and an IP-to-country query. Each method returns an unexecuted
 * Call. The caller runs it with execute or enqueue, and the Retrofit converter turns the response
 * into the declared model type.
 */
package calmerio.protec.retrofit;

import calmerio.protec.model.ActivationResponse;
import calmerio.protec.model.BreachModel;
import calmerio.protec.model.EmailCheckResponse;
import calmerio.protec.model.GetIpAndCountryCode;
import calmerio.protec.model.InstallationResponse;
import calmerio.protec.model.KeyDetailsResponse;
import calmerio.protec.model.VPNResponse;
import calmerio.protec.model.VPNCluster;
import calmerio.protec.model.VerificationResponse;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface Api {

    @GET("/api1/Key/details/{labelid}/{key}/{mac}/{devicetype}")
    Call<List<KeyDetailsResponse>> keyDetails(@Path("labelid") int labelId,
                                              @Path("key") String key,
                                              @Path("devicetype") int devicetype,
                                              @Path("mac") String mac);

    /**
     * Paths starting with a slash resolve from the host root and drop any path on the base URL.
     * Paths without one, such as api1/Key/activate, are appended to the base URL.
     */
    @GET("/api1/Key/isregistered/{labelid}/{key}/{mac}/{devicetype}")
    Call<VerificationResponse> isRegistered(@Path("labelid") String labelId,
                                            @Path("key") String key,
                                            @Path("mac") String mac,
                                            @Path("devicetype") int os);

    /**
     * Uses the same segments as isRegistered, with the int os argument filling {devicetype}.
     */
    @GET("/api1/Key/status/{labelid}/{key}/{mac}/{devicetype}")
    Call<VerificationResponse> keyStatus(@Path("labelid") String labelId,
                                            @Path("key") String key,
                                            @Path("mac") String mac,
                                            @Path("devicetype") int os);


    /**
     * The same ActivationResponse model serves both as the JSON request body and as the response
     * type.
     */
    @POST("api1/Key/activate")
    Call<ActivationResponse> activate(@Body ActivationResponse activationRequest);

    @GET("v2/breaches")
    Call<List<BreachModel>> getAllBreaches();

    @POST("api1/Configuration/installstats")
    Call<InstallationResponse> registerInstallation(@Body InstallationResponse formData);

    @FormUrlEncoded
    @POST("api.php")
    Call<EmailCheckResponse> checkEmail(@Field("emailsearch") String email, @Field("language") String language);

    /**
     * Same endpoint and fields as checkEmail, differing only by the extra nextid form field.
     */
    @FormUrlEncoded
    @POST("api.php")
    Call<EmailCheckResponse> getNextEmailBreaches(@Field("emailsearch") String email, @Field("language") String language, @Field("nextid") String nextid);

    /**
     * The argument is inserted as a single path segment after range/; Retrofit URL-encodes path
     * values unless encoded=true is set.
     */
    @GET("range/{passwordHashFirstFive}")
    Call<String> checkPassword(
            @Path("passwordHashFirstFive") String passwordHashFirstFive
    );

    @GET("/api1/VpnApi/create/{labelid}/{key}/{mac}")
    Call<VPNResponse> vpnUserAndPassword(@Path("labelid") String labelId,
                                         @Path("key") String key,
                                         @Path("mac") String mac,
                                         @Query("engine") int engine,
                                         @Query("deviceType") int deviceType,
                                         @Query("keyFromStore") boolean keyFromStore);

    /**
     * Adds a {version} path segment to the same identifying segments and query parameters as
     * vpnUserAndPassword.
     */
    @GET("/api1/vpnapi/serverlist/{labelid}/{key}/{mac}/{version}")
    Call<List<VPNCluster>> getServerList(@Path("labelid") String labelId,
                                           @Path("key") String key,
                                           @Path("mac") String mac,
                                           @Path("version") String version,
                                           @Query("engine") int engine,
                                           @Query("deviceType") int deviceType,
                                           @Query("keyFromStore") boolean keyFromStore);

    /**
     * Like getServerList with an extra countryId segment, but returns a single VPNCluster instead
     * of a list.
     */
    @GET("/api1/vpnapi/serverovpn/{labelid}/{key}/{mac}/{version}/{countryId}")
    Call<VPNCluster> getServerOvp(@Path("labelid") String labelId,
                                    @Path("key") String key,
                                    @Path("mac") String mac,
                                    @Path("version") String version,
                                    @Path("countryId") int countryId,
                                    @Query("engine") int engine,
                                    @Query("deviceType") int deviceType,
                                    @Query("keyFromStore") boolean keyFromStore);


    @GET("/api1/Helper/iptocountry")
    Call<GetIpAndCountryCode> getIP();




}
