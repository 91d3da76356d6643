/*
 * Issues the app's Retrofit requests and forwards their results to listeners. One constructor
 * serves the JSON API: each request method records a tag in callbackState, tells networkListener
 * the call started, and enqueues with the shared generalCallback, which reports the parsed body or
 * an error. The other constructor serves zip downloads: the connection reports byte progress as a
 * percentage, and retrieveZipFile hands the body to FileUtil.writeFile. Each instance has only the
 * listener its constructor set, so only the matching methods have somewhere to report.
 */
package com.welranor.webineoandroid.utils;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import androidx.annotation.NonNull;

import com.welranor.nsacore.manager.FileManager;
import com.welranor.webineoandroid.listeners.NetworkListener;
import com.welranor.webineoandroid.models.LoginCredentials;
import com.welranor.webineoandroid.models.NetworkCallbackError;
import com.welranor.webineoandroid.models.StudyProgress;
import com.welranor.webineoandroid.networks.ConnectionBuilder;
import com.welranor.webineoandroid.networks.ConnectionInterface;
import com.google.gson.Gson;
import com.google.gson.JsonElement;

import java.io.IOException;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class NetworkUtil {

    /** The setting webineo.baseUrl (ending in "/") points the app at another server. */
    private static final String BASE_URL = System.getProperty("webineo.baseUrl", "https://api.service.example/");

    /**
     * callbackState holds the tag of the most recently started request, and a shared listener
     * reads it through getCallbackState to tell which call a result belongs to. A second request
     * started before the first returns overwrites it.
     */
    private String callbackState, manufacturer, model, version, appVersion;
    private ConnectionInterface connectionInterface;
    private NetworkListener networkListener;
    private NetworkListener.ZipDownloadListener zipDownloadListener;
    private Context context;

    /**
     * JSON API instance: captures the device details once and builds the connection against
     * BASE_URL.
     */
    public NetworkUtil(NetworkListener networkListener){
        this.manufacturer = Build.MANUFACTURER;
        this.model = Build.MODEL;
        // OS string sent with the save requests, for example "Android 10 (SDK 29)".
        this.version = "Android " + Build.VERSION.RELEASE + " (SDK " + Build.VERSION.SDK_INT +")";
        this.appVersion = "1.2.5 - 205516";
        this.networkListener = networkListener;
        connectionInterface = ConnectionBuilder.build(BASE_URL, ConnectionInterface.class);
    }

    /**
     * Zip-download instance: networkListener and the device strings stay null here, so the JSON
     * request methods have no listener on it.
     */
    public NetworkUtil(NetworkListener.ZipDownloadListener zipDownloadListener, Context context){
        this.zipDownloadListener = zipDownloadListener;
        connectionInterface = ConnectionBuilder.build(BASE_URL, ConnectionInterface.class, new ProgressResponseBody.ProgressListener() {
            @Override
            public void update(long bytesRead, long contentLength, boolean done) {
                // Multiplying before dividing keeps the percentage from truncating to 0: 2,500,000
                // of 10,000,000 bytes gives 250,000,000 / 10,000,000 = 25.
                int progress = (int) (100 * bytesRead / contentLength);
                zipDownloadListener.onDownloadZipProgress(progress);
            }
        });
        this.context = context;
    }

    /**
     * Shared by every JSON request. A 2xx response passes the body on, and any other status parses
     * the error body as NetworkCallbackError and passes its message together with the HTTP code.
     */
    private Callback<JsonElement> generalCallback = new Callback<JsonElement>() {
        @Override
        public void onResponse(@NonNull Call<JsonElement> call, Response<JsonElement> response) {
            if(response.isSuccessful()){
                Log.d("NetworkUtil", "successful: " + response.body());
                networkListener.onNetworkCallbackSuccess(response.body());
            } else {
                try {
                    @SuppressWarnings("ConstantConditions")
                    String errorBody = response.errorBody().string();
                    Log.d("NetworkUtil", "unsuccessful: " + errorBody);

                    NetworkCallbackError callbackError = new Gson().fromJson(errorBody, NetworkCallbackError.class);
                    // Gson returns null for an empty error body, so getMessage throws and the
                    // catch reports the HTTP status message instead.
                    networkListener.onNetworkCallbackFailed(callbackError, response.code(), callbackError.getMessage());

                } catch (Exception e){
                    Log.d("NetworkUtil", "failed" + e.getMessage());
                    e.printStackTrace();
                    networkListener.onNetworkCallbackFailed(null, response.code(), response.message());
                }
            }
        }

        @Override
        public void onFailure(@NonNull Call<JsonElement> call, @NonNull Throwable t) {
            // A null code marks a transport failure where no HTTP response arrived.
            networkListener.onNetworkCallbackFailed(null, null, "network failed");
        }
    };

    /**
     * Each request method follows the same order: set the tag, notify the start, then enqueue. The
     * tag is therefore in place before any callback can read it.
     */
    public void signIn(String email, String password){
        callbackState = "log_in";
        networkListener.onNetworkCallbackStart();
        Call<JsonElement> call = connectionInterface.login(new LoginCredentials(email, password));
        call.enqueue(generalCallback);
    }
    public void retrieveVersion(){
        callbackState = "retrieve_version";
        networkListener.onNetworkCallbackStart();
        Call<JsonElement> call = connectionInterface.retrieveVersion();
        call.enqueue(generalCallback);
    }
    public void signOut(String authorization){
        callbackState = "log_out";
        networkListener.onNetworkCallbackStart();
        Call<JsonElement> call = connectionInterface.logout(authorization);
        call.enqueue(generalCallback);
    }
    public void retrieveProfile(String authorization){
        callbackState = "retrieve_profile";
        networkListener.onNetworkCallbackStart();
        Call<JsonElement> call = connectionInterface.retrieveProfile("durations", authorization);
        call.enqueue(generalCallback);
    }
    public void retrieveUserLevels(String authorization){
        callbackState = "retrieve_levels";
        networkListener.onNetworkCallbackStart();
        Call<JsonElement> call = connectionInterface.retrieveLevels("me", authorization);
        call.enqueue(generalCallback);
    }
    public void retrieveUnitsFromLevel(String authorization, int level_id){
        callbackState = "retrieve_units_from_levels";
        networkListener.onNetworkCallbackStart();
        Call<JsonElement> call = connectionInterface.retrieveUnitsFromLevel(level_id, "me", authorization);
        call.enqueue(generalCallback);
    }
    public void retrieveNextLesson(String authorization, int level_id, int unit_id){
        callbackState = "retrieve_next_lesson";
        networkListener.onNetworkCallbackStart();
        Call<JsonElement> call = connectionInterface.retrieveNextLesson(level_id, unit_id, authorization);
        call.enqueue(generalCallback);
    }
    public void retrieveMasteryTest(String authorization, int level_id, int unit_id){
        callbackState = "retrieve_mastery_test";
        networkListener.onNetworkCallbackStart();
        Call<JsonElement> call = connectionInterface.retrieveMasteryTest(level_id, unit_id, authorization);
        call.enqueue(generalCallback);
    }

    public void saveCurrentUserLesson(String authorization, int levelId, int unitId, StudyProgress studyProgress) {
        callbackState = "save_current_user_lesson";
        networkListener.onNetworkCallbackStart();
        // Progress saves also carry the device manufacturer, model, OS string and app version
        // captured in the constructor.
        Call<JsonElement> call = connectionInterface.saveCurrentUserLesson(levelId, unitId, authorization, manufacturer, model, version, appVersion, studyProgress);
        call.enqueue(generalCallback);
    }

    public void saveCurrentUserMasteryTest(String authorization, int levelId, int unitId, StudyProgress studyProgress) {
        callbackState = "save_current_user_mastery_test";
        networkListener.onNetworkCallbackStart();
        Call<JsonElement> call = connectionInterface.saveCurrentUserMasteryTest(levelId, unitId, authorization, manufacturer, model, version, appVersion, studyProgress);
        call.enqueue(generalCallback);
    }

    public void repeatCurrentUserLesson(String authorization, int levelId, int unitId) {
        callbackState = "repeat_current_user_lesson";
        networkListener.onNetworkCallbackStart();
        Call<JsonElement> call = connectionInterface.saveCurrentUserLessonRepeat(levelId, unitId, authorization);
        call.enqueue(generalCallback);
    }

    /**
     * Saves the body as <lessonId>.zip in the download folder, the path extractZip reads. A null
     * body reports "File not found". If the error body cannot be read or parsed, the failure is
     * reported with the HTTP message.
     */
    public void retrieveZipFile(String fileUrl, final String lessonId) {
        // Results of this call go only to zipDownloadListener; the tag is set for readers of
        // getCallbackState.
        callbackState = "retrieve_zip_file";
        zipDownloadListener.onDownloadZipStarted();
        Call<ResponseBody> call = connectionInterface.retrieveZipFile(fileUrl);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(@NonNull Call<ResponseBody> call, @NonNull Response<ResponseBody> response) {
                if(response.isSuccessful()) {
                    Log.d("NetworkUtil", "successful: " + response.body());

                    // A successful response without a body is reported as a failure instead of
                    // being written.
                    if(response.body() != null)
                        FileUtil.writeFile(response.body(), FileManager.getDownloadFolder(context), lessonId + ".zip", zipDownloadListener);
                    else zipDownloadListener.onDownloadZipFailed(null, "File not found");

                } else try {
                    @SuppressWarnings("ConstantConditions")
                    String errorBody = response.errorBody().string();
                    Log.d("NetworkUtil", "unsuccessful: " + errorBody);
                    NetworkCallbackError callbackError = new Gson().fromJson(errorBody, NetworkCallbackError.class);
                    // An empty or unparsable error body ends in the catch below, which reports the
                    // HTTP message.
                    zipDownloadListener.onDownloadZipFailed(callbackError, callbackError.getMessage());
                } catch (Exception e) {
                    Log.d("NetworkUtil", "failed" + e.getMessage());
                    e.printStackTrace();
                    zipDownloadListener.onDownloadZipFailed(null, response.message());
                }
            }

            @Override
            public void onFailure(Call <ResponseBody> call, Throwable t) {
                zipDownloadListener.onDownloadZipFailed(null, "network failed :" + t.getMessage());
            }
        });
    }

    public void getInterstitial(String authorization) {
        callbackState = "retrieve_interstitial";
        networkListener.onNetworkCallbackStart();
        Call<JsonElement> call = connectionInterface.getInterstitial(authorization);
        call.enqueue(generalCallback);
    }

    /**
     * Null until the first request starts.
     */
    public String getCallbackState(){
        return callbackState;
    }

}
