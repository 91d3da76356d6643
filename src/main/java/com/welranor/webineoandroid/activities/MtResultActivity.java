/*
 * Shows a mastery-test result after sending the test's counts to the server, and can fetch and
 * unpack the next lesson's content. onCreate loads the stored study record, clears the stored
 * mastery-test flag, builds the views and calls sendStudyProgress under a loading dialog. Server
 * replies arrive in onNetworkCallbackSuccess, which tells requests apart by networkUtil's callback
 * state. A save reply sets points and draws the passed or failed screen. A next-lesson reply
 * stores the study, then downloads the lesson zip when its asset tag differs from the stored one,
 * or extracts it at once. A successful extraction opens the entry screen, and a failure triggers
 * one new download, tracked by zipRetried. Failed requests show a retry-or-exit dialog, or a
 * sign-in dialog on 401.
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
import androidx.core.content.ContextCompat;
import androidx.core.widget.TextViewCompat;

import com.welranor.nsacore.listener.ExtractListener;
import com.welranor.nsacore.model.DsaStudyRecord;
import com.welranor.nsacore.util.DSAPreferences;
import com.welranor.webineoandroid.R;
import com.welranor.webineoandroid.listeners.NetworkListener;
import com.welranor.webineoandroid.models.Lesson;
import com.welranor.webineoandroid.models.Me;
import com.welranor.webineoandroid.models.NetworkCallbackError;
import com.welranor.webineoandroid.models.Study;
import com.welranor.webineoandroid.models.StudyProgress;
import com.welranor.webineoandroid.utils.DataPreferenceUtil;
import com.welranor.webineoandroid.utils.FileUtil;
import com.welranor.webineoandroid.utils.InfoDialogUtil;
import com.welranor.webineoandroid.utils.LoadingDialogUtil;
import com.welranor.webineoandroid.utils.NetworkUtil;
import com.welranor.webineoandroid.utils.TinyDB;
import com.google.gson.Gson;
import com.google.gson.JsonElement;

import org.jetbrains.annotations.NotNull;

public class MtResultActivity extends AppCompatActivity implements NetworkListener, NetworkListener.ZipDownloadListener, ExtractListener {
    private DataPreferenceUtil dataPreferenceUtil;
    private NetworkUtil networkUtil;
    private LoadingDialogUtil loadingDialogUtil;
    private InfoDialogUtil infoDialogUtil;
    /**
     * Kept as a field so that the retry handler can log what is about to be resent.
     * sendStudyProgress builds it again on each call.
     */
    private StudyProgress studyProgress;
    /**
     * Set only by a next-lesson reply. extractZip and the re-download paths read its code and
     * asset URL, so they rely on that reply having arrived first.
     */
    private Lesson.DataLesson dataLesson;
    // Set once the lesson's zip has been downloaded again after a failed extraction
    private boolean zipRetried;

    /**
     * Loaded from TinyDB under "studyRecord". sendStudyProgress takes all its totals and start and
     * finish times from it.
     */
    private DsaStudyRecord studyRecord;

    private ConstraintLayout constraintLayout;
    private ImageView imageTrophy;
    private TextView textScore;
    private TextView textSubject;
    private TextView textInfoSubject;
    private Button buttonHome;
    private Button buttonReview;

    /**
     * Comes from the "me" object of the save reply and is shown as a percentage.
     */
    private int points;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mt_result);
        loadingDialogUtil = new LoadingDialogUtil(MtResultActivity.this);
        dataPreferenceUtil = new DataPreferenceUtil(MtResultActivity.this);
        networkUtil = new NetworkUtil(MtResultActivity.this);

        studyRecord = new TinyDB(this).getObject("studyRecord", DsaStudyRecord.class);

        // Clears the flag that LessonActivity reads when a lesson finishes, so the next lesson
        // ends on the summary screen instead of this one.
        dataPreferenceUtil.saveIsMt(false);

        setupLayout();
        // The loading dialog covers the save request. sendStudyProgress checks again, so the
        // dialog is never shown twice.
        if (!loadingDialogUtil.isShowing()) {
            loadingDialogUtil.show();
        }

        sendStudyProgress();
    }

    @Override
    public void onBackPressed() {
        // Back always goes home, because the result has already been sent.
        startActivity(new Intent(MtResultActivity.this, HomeActivity.class));
        finish();
    }

    @Override
    protected void onDestroy() {
        // Dialogs are dismissed before destruction so that none stays attached to a destroyed
        // activity's window. infoDialogUtil exists only after a failed request, hence the null
        // check.
        if (loadingDialogUtil.isShowing()) {
            loadingDialogUtil.dismiss();
        }

        if (infoDialogUtil != null) {
            if (infoDialogUtil.isShowing()) {
                infoDialogUtil.dismiss();
            }
        }

        super.onDestroy();
    }

    /**
     * -------------- SETUP LAYOUT
     **/
    private void setupLayout() {
        constraintLayout = findViewById(R.id.constraintLayout);
        imageTrophy = findViewById(R.id.imageTrophy);
        textScore = findViewById(R.id.textScore);
        textSubject = findViewById(R.id.textSubject);
        textInfoSubject = findViewById(R.id.textInfoSubject);
        buttonHome = findViewById(R.id.buttonHome);
        buttonReview = findViewById(R.id.buttonReview);

        TextViewCompat.setAutoSizeTextTypeWithDefaults(textScore, TextViewCompat.AUTO_SIZE_TEXT_TYPE_UNIFORM);
        TextViewCompat.setAutoSizeTextTypeWithDefaults(textSubject, TextViewCompat.AUTO_SIZE_TEXT_TYPE_UNIFORM);
        TextViewCompat.setAutoSizeTextTypeWithDefaults(textInfoSubject, TextViewCompat.AUTO_SIZE_TEXT_TYPE_UNIFORM);
        TextViewCompat.setAutoSizeTextTypeWithDefaults(buttonHome, TextViewCompat.AUTO_SIZE_TEXT_TYPE_UNIFORM);
        TextViewCompat.setAutoSizeTextTypeWithDefaults(buttonReview, TextViewCompat.AUTO_SIZE_TEXT_TYPE_UNIFORM);

        buttonHome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(v.getContext(), HomeActivity.class));
                finish();
            }
        });

        buttonReview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(v.getContext(), MtScreenActivity.class));
                finish();
            }
        });
    }

    /**
     * -------------- SAVE USER MT STATUS
     **/
    private void sendStudyProgress() {
        // Checked here as well because the retry button calls this method directly.
        if (!loadingDialogUtil.isShowing()) {
            loadingDialogUtil.show();
        }

        long durations = dataPreferenceUtil.getDurations();
        // Only the answer, Sr, repeat, mic and phrase totals, the mastery-test points, the start
        // and finish times, the duration and the path id come from stored data. The other
        // arguments are zero. durations is the second count that LessonActivity saved when the
        // lesson finished.
        studyProgress = new StudyProgress(
                0.0f,
                studyRecord.getTotalAnswerCorrect(),
                studyRecord.getTotalAnswerAttempt(),
                studyRecord.getTotalSrCorrect(),
                studyRecord.getTotalSrAttempt(),
                studyRecord.getTotalRepeat(),
                studyRecord.getTotalMic(),
                studyRecord.getTotalPhrasesPlayed(),
                0,
                0,
                0,
                0,
                0,
                0,
                0,
                0,
                DSAPreferences.getInstance(this).getCurrentPointsMT(),
                0,
                FileUtil.convertDateToLocale(studyRecord.getStartAt()),
                FileUtil.convertDateToLocale(studyRecord.getFinishAt()),
                durations,
                dataPreferenceUtil.getPathId());

        String accessToken = dataPreferenceUtil.getToken().getAccessToken();
        Log.d("sendStudyProgress", "Study Progress: " + new Gson().toJson(studyProgress));

        // The request is keyed by the stored level and unit. Its reply comes back with the
        // callback state "save_current_user_mastery_test".
        networkUtil.saveCurrentUserMasteryTest(accessToken,
                dataPreferenceUtil.getCurrentLevel(),
                dataPreferenceUtil.getCurrentUnit(),
                studyProgress);
    }

    /**
     * -------------- EXTRACT ZIP FILE
     **/
    private void extractZip() {
        // Unpacks the zip named by the lesson code. This activity is the ExtractListener, so the
        // outcome arrives in onExtractStart and onExtractFinish.
        FileUtil.extractZip(dataLesson.getCode(), MtResultActivity.this, this);
    }

    /**
     * -------------- SETUP RESULT SCREEN
     **/
    private void setupResultScreen(@NotNull Boolean isPassed) {
        // For example, points of 85 shows "85%".
        String concatScore = points + "%";

        textScore.setText(concatScore);
        if (isPassed) {
            // On a pass, the trophy grows to 43% of the layout height and moves near the top (bias
            // 0.06), and the score moves to bias 0.55. The Home button replaces the Review button.
            ConstraintSet set = new ConstraintSet();
            set.clone(constraintLayout);
            set.constrainPercentHeight(R.id.imageTrophy, 0.43F);
            set.setVerticalBias(R.id.imageTrophy, 0.06F);
            set.setVerticalBias(R.id.textScore, 0.55f);
            set.applyTo(constraintLayout);

            imageTrophy.setImageResource(R.drawable.ic_trophy_passed);
            buttonHome.setVisibility(View.VISIBLE);
            buttonReview.setVisibility(View.GONE);
            textScore.setTextColor(ContextCompat.getColor(MtResultActivity.this, R.color.celestialBlue));
            textSubject.setText(getResources().getString(R.string.congratulation));
            textInfoSubject.setText(getResources().getString(R.string.passed_mastery_test));
            // The pass message is kept to one line, with 30 dp of padding on each side.
            textInfoSubject.setMaxLines(1);
            textInfoSubject.setPadding(FileUtil.convertDpToPx(MtResultActivity.this, 30),
                    0,
                    FileUtil.convertDpToPx(MtResultActivity.this, 30),
                    0);
        } else {
            imageTrophy.setImageResource(R.drawable.ic_trophy_grey);
            buttonHome.setVisibility(View.GONE);
            buttonReview.setVisibility(View.VISIBLE);
            textSubject.setText(getResources().getString(R.string.need_points));
            textInfoSubject.setText(getResources().getString(R.string.failed_mastery_test));
        }
    }

    /**
     * -------------- REQUEST CALLBACK
     **/
    @Override
    public void onNetworkCallbackStart() {

    }

    @Override
    public void onNetworkCallbackSuccess(JsonElement response) {
        // The state names which request this reply belongs to. States not listed here are ignored.
        String request = networkUtil.getCallbackState();
        switch (request) {
            case "retrieve_next_lesson": {
                Study study = new Gson().fromJson(response, Study.class);
                dataLesson = study.getDataStudy().getLesson().getDataLessons();
                // A new lesson gets its own single re-download if extraction fails.
                zipRetried = false;
                dataPreferenceUtil.saveDataStudy(study.getDataStudy());
                // When the stored asset tag matches the lesson's tag, the files already on the
                // device are extracted. Otherwise the zip is downloaded first.
                boolean isZipNeedToDownload = !dataPreferenceUtil.compareAssetTag(dataLesson.getCode(), dataLesson.getAssetTag());
                if (isZipNeedToDownload) {
                    // A separate NetworkUtil with this activity as the zip listener sends download
                    // progress, finish and failure to the onDownloadZip methods.
                    NetworkUtil networkUtil = new NetworkUtil(MtResultActivity.this, this);
                    networkUtil.retrieveZipFile(dataLesson.getAssetUrl(), dataLesson.getCode());
                } else {
                    extractZip();
                }
                break;
            }

            case "save_current_user_mastery_test": {
                if (loadingDialogUtil.isShowing()) {
                    loadingDialogUtil.dismiss();
                }
                // The reply's "data" object holds "is_pass" and "me". The message in "me" is
                // stored for later, and its points are shown here.
                JsonElement data = response.getAsJsonObject().get("data");
                Boolean isPass = data.getAsJsonObject().get("is_pass").getAsBoolean();
                Me.DataMe dataMe = new Gson().fromJson(data.getAsJsonObject().get("me"), Me.class).getDataMe();
                dataPreferenceUtil.saveMtMessage(dataMe.getMessage());
                points = dataMe.getPoints();
                setupResultScreen(isPass);
                break;
            }
        }
    }

    @Override
    public void onNetworkCallbackFailed(NetworkCallbackError error, Integer errorCode, String message) {

        if (loadingDialogUtil.isShowing()) {
            loadingDialogUtil.dismiss();
        }

        // Without an error code, the same retry-or-exit dialog is shown as for any code other than
        // 401.
        if (errorCode != null) {
            switch (errorCode) {
                case 401:
                    // A 401 gets a dialog with one button that cannot be cancelled and leads to
                    // the sign-in screen.
                    infoDialogUtil = new InfoDialogUtil(
                            MtResultActivity.this,
                            getResources().getString(R.string.information),
                            message,
                            getResources().getString(R.string.ok));
                    infoDialogUtil.setCancelable(false);
                    infoDialogUtil.show();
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
                    infoDialogUtil = new InfoDialogUtil(
                            MtResultActivity.this,
                            getResources().getString(R.string.information),
                            message,
                            getResources().getString(R.string.try_again),
                            getResources().getString(R.string.exit)
                    );
                    infoDialogUtil.setCancelable(false);
                    infoDialogUtil.show();
                    // The retry action is chosen by the callback state at the moment the dialog is
                    // built.
                    infoDialogUtil.setButtonClickListener(onClickRetryCall(), onClickGoToHome());
                    break;
            }
        } else {
            infoDialogUtil = new InfoDialogUtil(
                    MtResultActivity.this,
                    getResources().getString(R.string.information),
                    message,
                    getResources().getString(R.string.try_again),
                    getResources().getString(R.string.exit)
            );
            infoDialogUtil.setCancelable(false);
            infoDialogUtil.show();
            infoDialogUtil.setButtonClickListener(onClickRetryCall(), onClickGoToHome());
        }
    }

    /**
     * -------------- CALLBACK
     **/
    private View.OnClickListener onClickRetryCall() {
        // Only the save request gets a retry, which rebuilds and resends the progress. For any
        // other state, no listener is returned.
        String request = networkUtil.getCallbackState();
        switch (request) {
            case "save_current_user_mastery_test":
                return new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (infoDialogUtil.isShowing()) {
                            infoDialogUtil.dismiss();
                        }

                        Log.d("sendStudyProgress", "Study Progress: " + new Gson().toJson(studyProgress));

                        sendStudyProgress();
                    }
                };
        }
        return null;
    }

    private View.OnClickListener onClickGoToHome() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (infoDialogUtil.isShowing()) {
                    infoDialogUtil.dismiss();
                }
                startActivity(new Intent(MtResultActivity.this, HomeActivity.class));
                finish();
            }
        };
    }

    /**
     * -------------- EXTRACT CALLBACK
     **/
    @Override
    public void onExtractStart() {
        // Keeps the loading dialog up while the files are being unpacked.
        if (!loadingDialogUtil.isShowing()) {
            loadingDialogUtil.show();
        }
    }

    @Override
    public void onExtractFinish(String[] messages) {
        // messages[0] holds a numeric status and messages[1] the error text. 0 opens the entry
        // screen. 2 and -1 download the zip again, once. Any other status does nothing.
        if (Integer.parseInt(messages[0]) == 0) {
            Log.d("extractZip", "extract success");
            startActivity(new Intent(this.getApplicationContext(), EntryActivity.class));
            finish();
        } else if (zipRetried) {
            // A zip that still fails after one more download is given up, as a failed download is.
            onDownloadZipFailed(null, messages[1]);
        } else if (Integer.parseInt(messages[0]) == 2) {
            Log.d("extractZip", "extract error: " + messages[1]);
            // The flag is set before the new download, so the next extraction either succeeds or
            // gives up.
            zipRetried = true;
            NetworkUtil networkUtil = new NetworkUtil(MtResultActivity.this, MtResultActivity.this);
            networkUtil.retrieveZipFile(dataLesson.getAssetUrl(), dataLesson.getCode());
        } else if (Integer.parseInt(messages[0]) == -1) {
            Log.d("extractZip", "extract error: " + messages[1]);
            zipRetried = true;
            NetworkUtil networkUtil = new NetworkUtil(MtResultActivity.this, MtResultActivity.this);
            networkUtil.retrieveZipFile(dataLesson.getAssetUrl(), dataLesson.getCode());
        }
    }

    /**
     * -------------- DOWNLOAD ZIP CALLBACK
     **/
    @Override
    public void onDownloadZipStarted() {
        if (!loadingDialogUtil.isShowing()) {
            loadingDialogUtil.show();
        }
    }

    @Override
    public void onDownloadZipFinished() {
        // A finished download is extracted right away, and onExtractFinish then decides what
        // happens next.
        Log.d("zipDownload", "finished");
        extractZip();
    }

    @Override
    public void onDownloadZipFailed(NetworkCallbackError error, String message) {
        // A failed download only closes the loading dialog and logs the message, so the result
        // screen stays as it is.
        if (loadingDialogUtil.isShowing()) {
            loadingDialogUtil.dismiss();
        }
        Log.d("zipDownload", "failed:" + message);
    }

    @Override
    public void onDownloadZipProgress(int progress) {
        // Progress is written into the loading dialog's text only while that dialog is showing.
        if (loadingDialogUtil.isShowing()) {
            loadingDialogUtil.setTextProgress(MtResultActivity.this, String.valueOf(progress));
        }
    }
}
