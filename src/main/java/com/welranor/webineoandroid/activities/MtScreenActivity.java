/*
 * Shows a screen whose two buttons each request a lesson, using an availability flag, level, unit
 * and semicolon-separated message read once from stored preferences. A button press shows the
 * loading dialog and asks NetworkUtil for a lesson. onNetworkCallbackSuccess then stores the
 * returned study and keeps its lesson in dataLesson, which extractZip and the re-download path in
 * onExtractFinish read later. When compareAssetTag matches, the zip is extracted at once;
 * otherwise a second NetworkUtil downloads it and onDownloadZipFinished starts extraction. A
 * successful extraction opens EntryActivity, and a failed request ends in an information dialog.
 */
package com.welranor.webineoandroid.activities;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.core.widget.TextViewCompat;

import com.welranor.nsacore.listener.ExtractListener;
import com.welranor.webineoandroid.R;
import com.welranor.webineoandroid.listeners.NetworkListener;
import com.welranor.webineoandroid.models.Lesson;
import com.welranor.webineoandroid.models.NetworkCallbackError;
import com.welranor.webineoandroid.models.Study;
import com.welranor.webineoandroid.utils.DataPreferenceUtil;
import com.welranor.webineoandroid.utils.FileUtil;
import com.welranor.webineoandroid.utils.InfoDialogUtil;
import com.welranor.webineoandroid.utils.LoadingDialogUtil;
import com.welranor.webineoandroid.utils.NetworkUtil;
import com.google.gson.Gson;
import com.google.gson.JsonElement;

/**
 * One instance receives the request, zip download and extraction callbacks, so all three flows
 * share the fields below.
 */
public class MtScreenActivity extends AppCompatActivity implements NetworkListener,
        NetworkListener.ZipDownloadListener, ExtractListener {

    /**
     * Used for both lesson requests; its getCallbackState tells onNetworkCallbackSuccess which of
     * them answered.
     */
    private NetworkUtil networkUtil;
    private LoadingDialogUtil loadingDialogUtil;
    /**
     * Created only when a request fails, so it is null until then, which is why onDestroy checks
     * it before use.
     */
    private InfoDialogUtil infoDialogUtil;
    private DataPreferenceUtil dataPreferenceUtil;

    private boolean isMtAvailable;
    private String accessToken;
    /**
     * The stored message split on ';' and shown one part per line; more than one part also changes
     * the text height when the test is unavailable.
     */
    private String[] mtMessage;
    /**
     * Lesson from the last successful request; extractZip and the re-download in onExtractFinish
     * dereference it, so they must run only after onNetworkCallbackSuccess has set it.
     */
    private Lesson.DataLesson dataLesson;
    // Set once the lesson's zip has been downloaded again after a failed extraction
    private boolean zipRetried;
    private int level;
    private int unit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mt_screen);

        networkUtil = new NetworkUtil(this);
        loadingDialogUtil = new LoadingDialogUtil(this);
        dataPreferenceUtil = new DataPreferenceUtil(this);

        // All stored values are read once here, so a level or unit stored while this screen is
        // open is not used by its requests.
        isMtAvailable = dataPreferenceUtil.getIsMt();
        accessToken = dataPreferenceUtil.getToken().getAccessToken();
        level = dataPreferenceUtil.getCurrentLevel();
        unit = dataPreferenceUtil.getCurrentUnit();
        mtMessage = dataPreferenceUtil.getMtMessage().split(";");

        setupLayout();
    }

    /**
     * Back opens HomeActivity explicitly and finishes, the same as the close button, rather than
     * only finishing this screen.
     */
    @Override
    public void onBackPressed() {
        startActivity(new Intent(this, HomeActivity.class));
        finish();
    }

    @Override
    protected void onDestroy() {
        // Dialogs still showing are dismissed here so they do not outlive the activity's window.
        if (loadingDialogUtil.isShowing()) loadingDialogUtil.dismiss();
        if (infoDialogUtil!=null && infoDialogUtil.isShowing()) infoDialogUtil.dismiss();
        super.onDestroy();
    }

    private void setupLayout() {
        ImageView imageMt = findViewById(R.id.imageMtScreen);
        TextView textInfoMt = findViewById(R.id.textInfoMtScreen);
        ImageView buttonClose = findViewById(R.id.buttonClose);
        Button buttonOpenMt = findViewById(R.id.buttonOpenMt);
        Button buttonReview = findViewById(R.id.buttonReview);
        ConstraintLayout constraintLayout = findViewById(R.id.constraintLayout);

        TextViewCompat.setAutoSizeTextTypeWithDefaults(textInfoMt,
                TextViewCompat.AUTO_SIZE_TEXT_TYPE_UNIFORM);
        TextViewCompat.setAutoSizeTextTypeWithDefaults(buttonOpenMt,
                TextViewCompat.AUTO_SIZE_TEXT_TYPE_UNIFORM);
        TextViewCompat.setAutoSizeTextTypeWithDefaults(buttonReview,
                TextViewCompat.AUTO_SIZE_TEXT_TYPE_UNIFORM);

        // When the test is unavailable the open button is disabled and the failure image shown,
        // leaving the review button as the only way to start a request.
        if (!isMtAvailable) {
            // A message with two or more parts gets a text view at 11.5% of the layout height to
            // make room; clone, change and apply is how ConstraintSet edits an existing layout.
            if (mtMessage.length > 1) {
                ConstraintSet set = new ConstraintSet();
                set.clone(constraintLayout);
                set.constrainPercentHeight(R.id.textInfoMtScreen, 0.115F);
                set.applyTo(constraintLayout);
            }
            buttonOpenMt.setEnabled(false);
            imageMt.setImageResource(R.drawable.ic_mt_failed);
        }

        // Joins the parts with a newline between each pair and none after the last, so "A;B" shows
        // as two lines; a trailing ';' adds no blank line because split drops trailing empty
        // strings.
        StringBuilder message = new StringBuilder();
        for (int i=0; i<mtMessage.length; i++) {
            message.append(mtMessage[i]);
            if ((i+1) < mtMessage.length) {
                message.append("\n");
            }
        }

        textInfoMt.setText(message);
        buttonClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(v.getContext(), HomeActivity.class));
                finish();
            }
        });

        buttonOpenMt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed only on failure; on success it stays up through download
                // and extraction until onDestroy closes it.
                if (!loadingDialogUtil.isShowing()) loadingDialogUtil.show();
                networkUtil.retrieveMasteryTest(accessToken, level, unit);
            }
        });

        buttonReview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!loadingDialogUtil.isShowing()) loadingDialogUtil.show();
                networkUtil.retrieveNextLesson(accessToken, level, unit);
            }
        });
    }

    private void extractZip() {
        FileUtil.extractZip(dataLesson.getCode(), this, this);
    }

    @Override
    public void onNetworkCallbackStart() {}

    @Override
    public void onNetworkCallbackSuccess(JsonElement result) {

        // Keyed on the state string NetworkUtil set for the finished request; any other state does
        // nothing and leaves the loading dialog showing.
        switch (networkUtil.getCallbackState()) {
            case "retrieve_next_lesson":
                // Only the review request clears the stored isMt flag before the shared lesson
                // handling below.
                dataPreferenceUtil.saveIsMt(false);
                // falls through: the next lesson is loaded like a mastery test

            case "retrieve_mastery_test":
                Study study = new Gson().fromJson(result, Study.class);
                dataLesson = study.getDataStudy().getLesson().getDataLessons();
                // Each new lesson resets the flag so it gets its own single re-download.
                zipRetried = false;

                dataPreferenceUtil.saveDataStudy(study.getDataStudy());

                // A matching asset tag means the zip already on disk is extracted without
                // downloading; otherwise a NetworkUtil with this activity as download listener
                // fetches it.
                if (dataPreferenceUtil.compareAssetTag(dataLesson.getCode(), dataLesson.getAssetTag())) {
                    extractZip();
                } else {
                    NetworkUtil networkUtilZip = new NetworkUtil(this, this);
                    networkUtilZip.retrieveZipFile(dataLesson.getAssetUrl(), dataLesson.getCode());
                }
                break;
        }
    }

    /**
     * Any failure dismisses the loading dialog and shows the message in a non-cancelable dialog;
     * only a 401 response sends the user to SignInActivity on OK, while other codes or no code
     * just close the dialog.
     */
    @Override
    public void onNetworkCallbackFailed(NetworkCallbackError error, Integer responseCode, String errorMessage) {
        if (loadingDialogUtil.isShowing()) loadingDialogUtil.dismiss();

        infoDialogUtil = new InfoDialogUtil(this,
                getResources().getString(R.string.information),
                errorMessage,
                getResources().getString(R.string.ok));
        infoDialogUtil.show();

        if (responseCode!=null) {
            switch (responseCode) {
                case 401:
                    infoDialogUtil.setCancelable(false);
                    infoDialogUtil.setButtonClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            infoDialogUtil.dismiss();
                            startActivity(new Intent(getApplicationContext(), SignInActivity.class));
                            finish();
                        }
                    });
                    break;
                default:
                    infoDialogUtil.setCancelable(false);
                    infoDialogUtil.setButtonClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            infoDialogUtil.dismiss();
                        }
                    });
                    break;
            }
        } else {
            infoDialogUtil.setCancelable(false);
            infoDialogUtil.setButtonClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    infoDialogUtil.dismiss();
                }
            });
        }
    }

    @Override
    public void onExtractStart() {
        if (!loadingDialogUtil.isShowing()) loadingDialogUtil.show();
    }

    @Override
    public void onExtractFinish(String extractResult[]) {
        // Code 0 means success. Codes 2 and -1 cause the zip to be downloaded again, once, which
        // leads back here through onDownloadZipFinished. Any other code is ignored.
        if (Integer.parseInt(extractResult[0]) == 0) {
            Log.d("extractZip", "extract success");
            startActivity(new Intent(getApplicationContext(), EntryActivity.class));
            finish();
        } else if (zipRetried) {
            // A zip that still fails after one more download is given up, as a failed download is.
            onDownloadZipFailed(null, extractResult[1]);
        } else if (Integer.parseInt(extractResult[0]) == 2) {
            Log.d("extractZip", "extract error: " + extractResult[1]);
            // Set before the new download, so the next non-zero result goes to the give-up branch
            // instead of downloading again.
            zipRetried = true;
            NetworkUtil networkUtilZip = new NetworkUtil(this, this);
            networkUtilZip.retrieveZipFile(dataLesson.getAssetUrl(), dataLesson.getCode());
        } else if (Integer.parseInt(extractResult[0]) == -1) {
            Log.d("extractZip", "extract error: " + extractResult[1]);
            zipRetried = true;
            NetworkUtil networkUtilZip = new NetworkUtil(this, this);
            networkUtilZip.retrieveZipFile(dataLesson.getAssetUrl(), dataLesson.getCode());
        }
    }

    @Override
    public void onDownloadZipStarted() {
        // Shown only if not already up, so the chained download then extraction keeps a single
        // loading dialog.
        if (!loadingDialogUtil.isShowing()) loadingDialogUtil.show();
        Log.d("zipDownload", "started");
    }

    @Override
    public void onDownloadZipFinished() {
        Log.d("zipDownload", "finished");
        // A finished download goes straight to extraction, whose result arrives in
        // onExtractFinish.
        extractZip();
    }

    @Override
    public void onDownloadZipFailed(NetworkCallbackError error, String errorMessage) {
        // Failure only dismisses the dialog and logs; the user stays on this screen with the
        // buttons as they were, free to try again.
        if (loadingDialogUtil.isShowing()) loadingDialogUtil.dismiss();
        Log.d("zipDownload", "failed:" + errorMessage);
    }

    @Override
    public void onDownloadZipProgress(int progress) {
        // Progress reaches the dialog only while it is showing, passed as the plain number text.
        if (loadingDialogUtil.isShowing()) loadingDialogUtil.setTextProgress(
                this, String.valueOf(progress));
    }
}
