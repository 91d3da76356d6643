/*
 * Starts Bugsnag error reporting, stores null as the level position, and decides from the stored
 * token whether the user is signed in. After 1.5 seconds it asks the server for the current app
 * version. A server version newer than the one fixed in checkVersion brings up a non-cancelable
 * update dialog whose button opens StoreDialogUtil. Otherwise goToNextScreen opens HomeActivity or
 * SignInActivity depending on isSignedIn. A failed version request shows its message and finishes
 * this activity when OK is pressed, without opening another screen.
 */
package com.welranor.webineoandroid.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.bugsnag.android.Bugsnag;
import com.welranor.webineoandroid.R;
import com.welranor.webineoandroid.listeners.NetworkListener;
import com.welranor.webineoandroid.models.NetworkCallbackError;
import com.welranor.webineoandroid.models.Version;
import com.welranor.webineoandroid.utils.DataPreferenceUtil;
import com.welranor.webineoandroid.utils.InfoDialogUtil;
import com.welranor.webineoandroid.utils.NetworkUtil;
import com.welranor.webineoandroid.utils.StoreDialogUtil;
import com.google.gson.Gson;
import com.google.gson.JsonElement;

public class SplashActivity extends AppCompatActivity implements NetworkListener {

    private NetworkUtil networkUtil;
    private DataPreferenceUtil dataPreferenceUtil;
    private InfoDialogUtil infoDialogUtil;

    /**
     * Starts true and is cleared only by checkToken when no access token could be read;
     * goToNextScreen picks the next activity from it.
     */
    public boolean isSignedIn = true;
    /**
     * Version string from the server reply, set before showUpdateDialog builds its message from
     * it.
     */
    private String androidVersion;

    @Override
    protected void onStart() {
        // Set on every start, so the status bar is hidden again each time the splash becomes
        // visible.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
        super.onStart();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        Bugsnag.init(this);
        Bugsnag.addToTab("URL", "URL Type", "Production");
        Bugsnag.addToTab("URL", "Base URL", "https://api.learning.example/");
        
        networkUtil = new NetworkUtil(this);
        dataPreferenceUtil = new DataPreferenceUtil(this);
        dataPreferenceUtil.saveLevelPosition(null);

        checkToken();

        // Delay the version check
        new Handler().postDelayed(new Runnable() {
            // Runs 1500 ms after onCreate; the reply arrives in onNetworkCallbackSuccess or
            // onNetworkCallbackFailed.
            @Override
            public void run() {
               networkUtil.retrieveVersion();
            }
        }, 1500);
    }

    /**
     * accessToken starts as an empty string, so a NullPointerException anywhere in the lookup
     * leaves it empty; that case and a stored empty token both count as signed out.
     */
    protected void checkToken(){
        String accessToken = "";
        try {
            accessToken = dataPreferenceUtil.getToken().getAccessToken();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }

        if (accessToken.isEmpty()) isSignedIn = false;
    }

    /**
     * With forceUpdate the dialog has one button that leads only to the store dialog, and this
     * screen opens no next activity. Without it, one button goes on to the next screen, and the
     * other opens the store dialog and goes on once that dialog is dismissed.
     */
    private void showUpdateDialog(Version.Android androidInfo, boolean forceUpdate) {

        if (forceUpdate) {
            infoDialogUtil = new InfoDialogUtil(this, getResources().getString(R.string.new_version),
                    getResources().getString(R.string.version) +" "+ androidVersion +" "+
                            getResources().getString(R.string.version_available),
                    getResources().getString(R.string.update));

            infoDialogUtil.setCancelable(false);
            infoDialogUtil.show();
            infoDialogUtil.setButtonClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    infoDialogUtil.dismiss();
                    // Checked so no store dialog is shown for an activity that is already going
                    // away.
                    if (!isFinishing()) new StoreDialogUtil(
                            SplashActivity.this,
                            androidInfo.getDataAndroid(),
                            forceUpdate).show();
                }
            });
        } else {
            infoDialogUtil = new InfoDialogUtil(this, getResources().getString(R.string.new_version),
                    getResources().getString(R.string.version) +" "+ androidVersion +" "+
                            getResources().getString(R.string.version_available),
                    getResources().getString(R.string.not_now),
                    getResources().getString(R.string.update));

            infoDialogUtil.setCancelable(false);
            infoDialogUtil.show();
            infoDialogUtil.setButtonClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    infoDialogUtil.dismiss();
                    goToNextScreen();
                }
            }, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    infoDialogUtil.dismiss();
                    StoreDialogUtil storeDialogUtil = new StoreDialogUtil(
                            SplashActivity.this, androidInfo.getDataAndroid(), forceUpdate);
                    storeDialogUtil.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            goToNextScreen();
                        }
                    });
                    storeDialogUtil.show();
                }
            });
        }
    }

    private void goToNextScreen() {
        if (isSignedIn) {
            startActivity(new Intent(getApplicationContext(), HomeActivity.class));
        } else {
            startActivity(new Intent(getApplicationContext(), SignInActivity.class));
        }
        finish();
    }

    @Override
    public void onNetworkCallbackStart() {

    }

    @Override
    public void onNetworkCallbackSuccess(JsonElement result) {
        // Every successful reply is parsed as a Version, since the version request is the only
        // request this activity makes.
        Version version = new Gson().fromJson(result, Version.class);
        // The application's Android version string is what checkVersion compares; the separate
        // Android block goes to the update dialog for the store.
        androidVersion = version.getDataVersion().getApplication().getAndroid();
        Version.Android android = version.getDataVersion().getAndroid();

        if (checkVersion(androidVersion)) {
            if (!isFinishing()) showUpdateDialog(android, true);
        } else {
            goToNextScreen();
        }
    }

    @Override
    public void onNetworkCallbackFailed(NetworkCallbackError error, Integer responseCode, String errorMessage) {
        // Skipped when the activity is finishing; otherwise OK finishes the splash without opening
        // another screen.
        if (!isFinishing()) {
            infoDialogUtil = new InfoDialogUtil(this,
                    getResources().getString(R.string.information),
                    errorMessage,
                    getResources().getString(R.string.ok));
            infoDialogUtil.setCancelable(false);
            infoDialogUtil.show();
            infoDialogUtil.setButtonClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    infoDialogUtil.dismiss();
                    finish();
                }
            });
        }
    }

    /**
     * Returns true only when the server version is newer than 1.2.5, comparing dot-separated parts
     * as integers from left to right.
     */
    private boolean checkVersion(String newVersion) {
        // split takes a regular expression, so the dot is escaped; an unescaped "." would match
        // every character and leave no parts.
        String v1[] = newVersion.split("\\.");
        String v2[] = "1.2.5".split("\\.");

        // The first differing part decides which version is newer
        for (int i=0; i<v2.length; i++) {
            int current = Integer.parseInt(v2[i]);
            // A part the server leaves out counts as 0, so "1.3" reads as 1.3.0
            int latest = i < v1.length ? Integer.parseInt(v1[i]) : 0;
            // For "1.3": at part 0 both values are 1, and at part 1 the local 2 is less than 3, so
            // the result is true.
            if (current < latest) return true;
            if (current > latest) return false;
        }

        // Reached only when every compared part is equal, as for "1.2.5", so no update is offered.
        return false;
    }
}
