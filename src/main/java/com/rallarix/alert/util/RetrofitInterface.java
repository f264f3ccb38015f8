/*
 * Declares the Retrofit endpoints, whose relative paths are resolved against the base URL given to
 * RetrofitAdapter.getRetroInterface. Most calls carry the Timestamp and Application headers.
 * Form-encoded POSTs send @Field values in the body, and GETs add @Query values to the URL after
 * any query fixed in the path. Responses are parsed into the declared model types, while
 * ResponseBody results return the raw body. Methods ending in 1 or StateAPI target the
 * StateWarnings, stateDevices and stateDeviceAlerts paths.
 */
package com.rallarix.alert.util;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface RetrofitInterface {

    /**
     * Sends the user name and password as form fields; the reply is read into ApiResponse.
     */
    @FormUrlEncoded
    @POST("Login")
    Call<ApiResponse> login(
            @Header("Timestamp") String timestamputc,
            @Header("Application") String token,
            @Field("UserName") String username,
            @Field("Password") String password
    );

    /**
     * Creates the account from form fields; the device info goes along as one JSON string.
     */
    @FormUrlEncoded
    @POST("createUser")
    Call<ApiResponse> createUser(
            @Header("Timestamp") String timestamputc,
            @Header("Application") String token,
            @Field("UserName") String username,
            @Field("Password") String password,
            @Field("Email") String email,
            @Field("Phone") String phone,
            @Field("DeviceInfo") String deviceInfo
    );

    /**
     * Alerts is sent as one string field, so the caller must already have joined any list of
     * alerts into that string.
     */
    @FormUrlEncoded
    @POST("DeviceAlerts")
    Call<ResponseBody> updateDeviceAlerts(
            @Header("Timestamp") String timestamputc,
            @Header("Application") String token,
            @Field("DeviceID") String deviceID,
            @Field("Alerts") String Alerts
    );

    /**
     * Every device value, including latitude, longitude and radius, is sent as a string form
     * field, so callers format the numbers themselves.
     */
    @FormUrlEncoded
    @POST("Devices")
    Call<ResponseBody> updateDeviceInfo(
            @Header("Timestamp") String timestamputc,
            @Header("Application") String token,
            @Field("DeviceID") String deviceID,
            @Field("Model") String model,
            @Field("DeviceTypeID") String deviceTypeID,
            @Field("SDKVersion") String sdkVersion,
            @Field("PushToken") String pushToken,
            @Field("Latitude") String latitude,
            @Field("Longitude") String longitude,
            @Field("Radius") String radius
    );

    /**
     * All four filters go into the query string; Retrofit leaves out any parameter whose value is
     * null.
     */
    @GET("StateWarnings")
    Call<WarningModel> getHistoryWarnings(@Header("Timestamp") String timestamputc,
                                               @Header("Application") String token,
                                               @Query("date") String date,
                                               @Query("aid")String Aid,
                                               @Query("range") String range,
                                               @Query("state") String state);

    /**
     * Sends nothing beyond the two headers; the reply is parsed into SubscriptionInfo.
     */
    @GET("Subscription")
    Call<SubscriptionInfo> checkSubscription(
            @Header("Timestamp") String timestamputc,
            @Header("Application") String token);

    /**
     * The fixed compress=true stays in the path and the id is appended after it, for example
     * Warnings?compress=true&id=42.
     */
    @GET("Warnings?compress=true")
    Call<WarningModel> getWarningDetails(
            @Header("Timestamp")  String timestamputc,
            @Header("Application")  String token,
            @Query("id")  String id);

    //api/Warnings?did=<didvalue>&last=<timestamputcofinstall>
    @GET("Warnings")
   Call<WarningModel> getMyWarnings(
            @Header("Timestamp")  String timestamputc,
            @Header("Application")  String token,
            @Query("did")   String didvalue,
            @Query("last")  int last);

    /**
     * Unlike the other warning calls, this one also sends an x-api-key header, and its path fixes
     * compress=true and state=LAC.
     */
    @GET("alerts?compress=true&state=LAC")
    Call<WarningModel> getAmazonAlerts(
            @Header("x-api-key") String x_api_key,
            @Header("Timestamp") String timestamputc,
            @Header("Application") String token,
            @Query("aid") String Aid
    );


    /**
     * Uses the same headers as getAmazonAlerts but the singular alert path, looking up one id with
     * compress=true.
     */
    @GET("alert?compress=true")
    Call<WarningModel> getAmazonAlertDetails(
            @Header("x-api-key") String x_api_key,
            @Header("Timestamp") String timestamputc,
            @Header("Application") String token,
            @Query("id") String id
    );

    /**
     * Shares the Warnings path with getWarningAudio and getWarningDetails; the query name, aid
     * here and id there, tells the requests apart.
     */
    @GET("Warnings")
    Call<WarningModel> getAPIAlerts(@Header("Timestamp") String timestamputc,
                                    @Header("Application") String token, @Query("aid") String Aid);

    /**
     * Builds the same request as getWarningDetails without compress=true, and its reply is also
     * parsed into WarningModel.
     */
    @GET("Warnings")
    Call<WarningModel> getWarningAudio(@Header("Timestamp") String timestamputc,
                                      @Header("Application") String token,
                               @Query("id") String id);

    //GET api/StateWarnings?did=<didvalue>&last=<timestamputcofinstall>
    @GET("StateWarnings?compress=true")
    Call<WarningModel> getMyWarnings1(@Header("Timestamp") String timestamputc,
                                  @Header("Application") String token,
                                  @Query("did") String didvalue,
                                  @Query("last") int last);
   //POST api/stateDevices
@FormUrlEncoded
@POST("stateDevices")
Call<ResponseBody> updateDeviceInfo1(
        @Header("Timestamp") String timestamputc,
        @Header("Application") String token,
        @Field("DeviceID") String deviceID,
        @Field("Model") String model,
        @Field("DeviceTypeID") String deviceTypeID,
        @Field("SDKVersion") String sdkVersion,
        @Field("PushToken") String pushToken,
        @Field("Latitude") String latitude,
        @Field("Longitude") String longitude,
        @Field("Radius") String radius
);

    //POST api/stateDevices
    @FormUrlEncoded
    @POST("stateDevices")
    Call<ResponseBody> updateDeviceInfoStateAPI(
            @Header("Timestamp") String timestamputc,
            @Header("Application") String token,
            @Field("DeviceID") String deviceID,
            @Field("Model") String model,
            @Field("DeviceTypeID") String deviceTypeID,
            @Field("SDKVersion") String sdkVersion,
            @Field("PushToken") String pushToken,
            @Field("Latitude") String latitude,
            @Field("Longitude") String longitude,
            @Field("Radius") String radius
    );

    /**
     * Matches updateDeviceAlerts but posts to stateDeviceAlerts with an extra AppCode field.
     */
    @FormUrlEncoded
    @POST("stateDeviceAlerts")
    Call<ResponseBody> updateDeviceAlerts1(
            @Header("Timestamp") String timestamputc,
            @Header("Application") String token,
            @Field("DeviceID") String deviceID,
            @Field("AppCode") String AppCode,
            @Field("Alerts") String Alerts
    );

    //GET api/StateWarnings?id=<alertid>
@GET("StateWarnings?compress=true")
Call<WarningModel> getWarningDetails1(@Header("Timestamp") String timestamputc,
                               @Header("Application") String token,
                               @Query("id") String id);
    //GET api/StateWarnings?id=<alertid>
    @GET("StateWarnings")
    Call<WarningModel> getWarningAudio1(@Header("Timestamp") String timestamputc,
                                        @Header("Application") String token,
                                        @Query("id") String id);
    //Return Alerts in StateWarnings format
    @GET("StateWarnings?compress=true&state=LAC")
    Call<WarningModel> getAPIAlerts1(@Header("Timestamp") String timestamputc,
                                    @Header("Application") String token, @Query("aid") String Aid);

    /**
     * Sends no Timestamp or Application header; the caller passes the Content-Type, and the long
     * URL goes in the LINK form field.
     */
    @FormUrlEncoded
    @POST("URLShortner")
    Call<GoogleShortURLResponse> getGoogleShortURL(@Header("Content-Type") String contentType,
                                     @Field("LINK") String longURL);

    /**
     * Sends the caller's RequestBody as given and asks the configured converter for a String
     * reply, whereas getGoogleShortURL parses a GoogleShortURLResponse.
     */
    @POST("URLShortner")
   Call<String> getGoogleShortURL1(@Header("Content-Type") String contentType,
                                   @Body RequestBody longURL);

    /**
     * Posts the order id and the purchase and expiration dates as plain strings, in whatever
     * format the caller supplies.
     */
    @FormUrlEncoded
    @POST("Subscription")
    Call<ApiResponse> updateSubscription(
            @Header("Timestamp") String timestamputc,
            @Header("Application") String token,
            @Field("orderId") String orderId,
            @Field("purchaseDate") String purchaseDate,
            @Field("expirationDate") String expirationDate
    );

}
