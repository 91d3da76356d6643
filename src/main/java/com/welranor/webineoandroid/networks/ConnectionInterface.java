/*
 * Declares the Retrofit endpoints for version, login and logout, profile, levels, the units of a
 * level, a unit's next lesson and mastery test, an interstitial, saving lesson or mastery-test
 * progress, and downloading a file by URL. All calls except retrieveZipFile return the body as a
 * raw Gson JsonElement for the caller to parse; retrieveZipFile returns an unconverted
 * ResponseBody. The authorization value is a parameter of each call, so every caller must supply
 * it.
 */
package com.welranor.webineoandroid.networks;

import com.welranor.webineoandroid.models.LoginCredentials;
import com.welranor.webineoandroid.models.StudyProgress;
import com.google.gson.JsonElement;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.Url;

public interface ConnectionInterface {

    /**
     * The Content-Type header
     */
    String HEADER_CONTENT_TYPE_APP_JSON = "Content-Type: application/json";

    String HEADER_AUTHORIZATION = "Authorization";

    String HEADER_DEVICE_BRAND = "WS-Device-Brand";

    String HEADER_DEVICE_MODEL = "WS-Device-Model";

    String HEADER_DEVICE_OS = "WS-Device-OS";

    String HEADER_APP_VERSION = "WS-Application-Version";

    String PATH_LEVEL = "level";

    String PATH_UNIT = "unit";

    String QUERY_INCLUDE = "include";

    String QUERY_REPEAT = "repeat";

    @GET("/version")
    Call<JsonElement> retrieveVersion();

    @POST("/auth/login")
    Call<JsonElement> login(@Body LoginCredentials data);

    @POST("/auth/logout")
    Call<JsonElement> logout(@Header(HEADER_AUTHORIZATION) String auth);

    @GET("/profile")
    Call<JsonElement> retrieveProfile(
            @Query(QUERY_INCLUDE) String include,
            @Header(HEADER_AUTHORIZATION) String auth);

    @GET("/levels")
    Call<JsonElement> retrieveLevels(
            @Query(QUERY_INCLUDE) String include,
            @Header(HEADER_AUTHORIZATION) String auth);

    /**
     * An absolute fileUrl replaces the base URL entirely, so the file can come from any host.
     */
    @GET()
    Call<ResponseBody> retrieveZipFile(@Url String fileUrl);

    @GET("/levels/{level}/units")
    Call<JsonElement> retrieveUnitsFromLevel(
            @Path(PATH_LEVEL) int levelId,
            @Query(QUERY_INCLUDE) String include,
            @Header(HEADER_AUTHORIZATION) String auth);

    /**
     * The same path is used here with GET to fetch the next lesson and with POST in
     * saveCurrentUserLesson to save progress.
     */
    @GET("/levels/{level}/units/{unit}/studies")
    Call<JsonElement> retrieveNextLesson(
            @Path(PATH_LEVEL) int levelId,
            @Path(PATH_UNIT) int unitId,
            @Header(HEADER_AUTHORIZATION) String auth);

    @GET("/levels/{level}/units/{unit}/mastery")
    Call<JsonElement> retrieveMasteryTest(
            @Path(PATH_LEVEL) int levelId,
            @Path(PATH_UNIT) int unitId,
            @Header(HEADER_AUTHORIZATION) String auth);

    @GET("/interstitial")
    Call<JsonElement> getInterstitial(@Header(HEADER_AUTHORIZATION) String auth);

    /**
     * Gson serializes studyProgress as the JSON body; device brand, model, OS and app version
     * travel in the WS- headers alongside authorization.
     */
    @Headers(HEADER_CONTENT_TYPE_APP_JSON)
    @POST("/levels/{level}/units/{unit}/studies")
    Call<JsonElement> saveCurrentUserLesson(
            @Path(PATH_LEVEL) int levelId,
            @Path(PATH_UNIT) int unitId,
            @Header(HEADER_AUTHORIZATION) String auth,
            @Header(HEADER_DEVICE_BRAND) String brand,
            @Header(HEADER_DEVICE_MODEL) String model,
            @Header(HEADER_DEVICE_OS) String os,
            @Header(HEADER_APP_VERSION) String version,
            @Body StudyProgress studyProgress);

    /**
     * Unlike the other save calls, this sends no body and no device headers, only the path ids and
     * authorization.
     */
    @POST("/levels/{level}/units/{unit}/studies/repeat")
    Call<JsonElement> saveCurrentUserLessonRepeat(
            @Path(PATH_LEVEL) int levelId,
            @Path(PATH_UNIT) int unitId,
            @Header(HEADER_AUTHORIZATION) String auth);

    @Headers(HEADER_CONTENT_TYPE_APP_JSON)
    @POST("/levels/{level}/units/{unit}/mastery")
    Call<JsonElement> saveCurrentUserMasteryTest(
            @Path(PATH_LEVEL) int levelId,
            @Path(PATH_UNIT) int unitId,
            @Header(HEADER_AUTHORIZATION) String auth,
            @Header(HEADER_DEVICE_BRAND) String brand,
            @Header(HEADER_DEVICE_MODEL) String model,
            @Header(HEADER_DEVICE_OS) String os,
            @Header(HEADER_APP_VERSION) String version,
            @Body StudyProgress studyProgress);
}
