/*
 * Shows the end-of-lesson summary: it scores the stored study record plus bonuses, animates a
 * progress ring, lights milestone icons and posts the progress to the server. Every server reply
 * comes back through one switch on networkUtil's callback state, which chains the steps. Saving
 * enables Next and Replay. Next checks the units for a mastery test, and Replay may repeat the
 * lesson before fetching the next one. A fetched lesson is extracted from cached assets or
 * downloaded first, and a failed extraction earns one fresh download, tracked by zipRetried.
 * Failures open a dialog whose retry button reissues whichever call the callback state names.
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
import androidx.core.widget.TextViewCompat;

import com.bugsnag.android.Bugsnag;
import com.welranor.nsacore.listener.ExtractListener;
import com.welranor.nsacore.model.DsaStudyRecord;
import com.welranor.webineoandroid.R;
import com.welranor.webineoandroid.listeners.NetworkListener;
import com.welranor.webineoandroid.models.Lesson;
import com.welranor.webineoandroid.models.Me;
import com.welranor.webineoandroid.models.NetworkCallbackError;
import com.welranor.webineoandroid.models.Study;
import com.welranor.webineoandroid.models.StudyProgress;
import com.welranor.webineoandroid.models.Units;
import com.welranor.webineoandroid.utils.CircleProgressUtil;
import com.welranor.webineoandroid.utils.DataPreferenceUtil;
import com.welranor.webineoandroid.utils.FileUtil;
import com.welranor.webineoandroid.utils.InfoDialogUtil;
import com.welranor.webineoandroid.utils.LoadingDialogUtil;
import com.welranor.webineoandroid.utils.NetworkUtil;
import com.welranor.webineoandroid.utils.TinyDB;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonSyntaxException;
import com.hookedonplay.decoviewlib.DecoView;

/**
 * Acts as the listener for ordinary requests, zip downloads and zip extraction, so every
 * asynchronous result arrives back in this activity.
 */
public class SummaryActivity extends AppCompatActivity implements NetworkListener, NetworkListener.ZipDownloadListener, ExtractListener {

    private DataPreferenceUtil dataPreferenceUtil;
    private DecoView decoView;
    private ImageView imageRunningMan, imageBiker, imagePoliceCar, imageAirplane, closeButton;
    private Button buttonReplay, buttonNext;
    private TextView textPoints, textSummary, textSummaryInfo;
    private LoadingDialogUtil loadingDialogUtil;
    private NetworkUtil networkUtil;
    private StudyProgress studyProgress;
    private String accessToken;
    private InfoDialogUtil infoDialogUtil;
    /**
     * Loaded in onCreate and read by scoring and progress upload; the screen cannot be built
     * without it.
     */
    private DsaStudyRecord studyRecord;
    /**
     * Only set when a next-lesson reply parses; extractZip and the re-download paths depend on it
     * being set first.
     */
    private Lesson.DataLesson dataLesson;
    // Set once the lesson's zip has been downloaded again after a failed extraction
    private boolean zipRetried;
    /**
     * The bonuses are filled by calculateBonusPoints; level and unit are captured once at creation
     * and reused by every later request.
     */
    private int accuracyPoint = 0, completionBonus = 0, level, unit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The record is read back from TinyDB under the "studyRecord" key; it is not passed in the
        // Intent.
        studyRecord = new TinyDB(this).getObject("studyRecord", DsaStudyRecord.class);
        networkUtil = new NetworkUtil(this);
        dataPreferenceUtil = new DataPreferenceUtil(this);
        loadingDialogUtil = new LoadingDialogUtil(this);
        level = dataPreferenceUtil.getCurrentLevel();
        unit = dataPreferenceUtil.getCurrentUnit();
        accessToken = dataPreferenceUtil.getToken().getAccessToken();

        // Layout comes first because textPoints and the icons are used below; scoring must precede
        // the point sum, which reads accuracyPoint.
        setupLayout();
        calculateBonusPoints();

        // Only the accuracy bonus is added on screen; the completion bonus is only sent to the
        // server. Example: 60 capped interactivity points plus a 20 accuracy bonus show 80.
        int newPoint = studyRecord.getPointsInteractivityCapped() + accuracyPoint;

        textPoints.setText(String.valueOf(newPoint));

        // With 80 points only the running man lights, since the biker needs 83.
        circleImagesSet(newPoint);

        // 250 matches the top milestone in circleImagesSet, where the airplane lights.
        CircleProgressUtil circleProgressUtil = new CircleProgressUtil(this, decoView, newPoint, 250);
        circleProgressUtil.animateProgressInBands();

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(SummaryActivity.this, HomeActivity.class));
                finish();
            }
        });

        // The reply returns to onNetworkCallbackSuccess under the "save_current_user_lesson"
        // state, and that enables the Next and Replay buttons.
        sendStudyProgress();
    }

    /**
     * Back always returns to HomeActivity and closes this screen instead of going back to the
     * lesson.
     */
    @Override
    public void onBackPressed() {
        startActivity(new Intent(this, HomeActivity.class));
        finish();
    }

    @Override
    protected void onDestroy() {
        // Open dialogs are dismissed before the window goes away.
        if (loadingDialogUtil.isShowing()) {
            loadingDialogUtil.dismiss();
        }

        // infoDialogUtil stays null until a failure or a bad reply creates one.
        if (infoDialogUtil != null) {
            if (infoDialogUtil.isShowing()) {
                infoDialogUtil.dismiss();
            }
        }

        super.onDestroy();
    }

    private void setupLayout() {
        setContentView(R.layout.activity_summary);

        decoView = findViewById(R.id.circleProgress);

        textPoints = findViewById(R.id.textPoints);
        textSummary = findViewById(R.id.textSummary);
        textSummaryInfo = findViewById(R.id.textSummaryInfo);

        imageRunningMan = findViewById(R.id.imageRunningMan);
        imageBiker = findViewById(R.id.imageBiker);
        imagePoliceCar = findViewById(R.id.imagePoliceCar);
        imageAirplane = findViewById(R.id.imageAirplane);

        closeButton = findViewById(R.id.buttonClose);
        buttonReplay = findViewById(R.id.buttonReplay);
        buttonNext = findViewById(R.id.buttonNext);

        // Uniform auto-sizing lets the point count and summary texts shrink to fit their views.
        TextViewCompat.setAutoSizeTextTypeWithDefaults(textPoints, TextViewCompat.AUTO_SIZE_TEXT_TYPE_UNIFORM);
        TextViewCompat.setAutoSizeTextTypeWithDefaults(textSummaryInfo, TextViewCompat.AUTO_SIZE_TEXT_TYPE_UNIFORM);
        TextViewCompat.setAutoSizeTextTypeWithDefaults(textSummary, TextViewCompat.AUTO_SIZE_TEXT_TYPE_UNIFORM);
    }

    /**
     * The retry for a failed save calls this method again, so the StudyProgress object is rebuilt
     * from the same record each time. The loading dialog is shown only if it is not already up.
     */
    private void sendStudyProgress() {
        if (!loadingDialogUtil.isShowing()) {
            loadingDialogUtil.show();
        }
        long duration = dataPreferenceUtil.getDurations();

        // The accuracy and completion bonuses computed in onCreate are sent alongside the raw
        // record totals. Start and finish times are converted by FileUtil first.
        studyProgress = new StudyProgress( studyRecord.getShufflerLevel(), studyRecord.getTotalAnswerCorrect(),
                studyRecord.getTotalAnswerAttempt(), studyRecord.getTotalSrCorrect(), studyRecord.getTotalSrAttempt(),
                studyRecord.getTotalRepeat(), studyRecord.getTotalMic(), studyRecord.getTotalPhrasesPlayed(),
                studyRecord.getPointsInteractivityListening(), studyRecord.getPointsInteractivityRepeating(), studyRecord.getPointsInteractivityRecording(),
                studyRecord.getPointsInteractivityComparing(), studyRecord.getPointsInteractivityText(),
                studyRecord.getPointsInteractivitySpeech(), studyRecord.getPointsInteractivityAnswering(), accuracyPoint,
                studyRecord.getPointsInteractivityRaw(), completionBonus, FileUtil.convertDateToLocale(studyRecord.getStartAt()),
                FileUtil.convertDateToLocale(studyRecord.getFinishAt()), duration, dataPreferenceUtil.getPathId());

        Log.d("sendStudyProgress", "Study Progress: " + new Gson().toJson(studyProgress));

        // Level and unit are read fresh from preferences here, not from the fields captured in
        // onCreate.
        networkUtil.saveCurrentUserLesson(accessToken, dataPreferenceUtil.getCurrentLevel(), dataPreferenceUtil.getCurrentUnit(), studyProgress);
    }

    /**
     * A first pass earns a completion bonus of 100. It also earns an accuracy bonus of 20 when
     * speech recognition or answering has at least five attempts, all correct. Example: 6 of 6
     * recognitions gives 20; 4 of 4 does not, unless answers reach 5 of 5. A repeated lesson sets
     * both to zero.
     */
    private void calculateBonusPoints() {
        if (!dataPreferenceUtil.getRepeated()) {
            Log.d("calculateBonusPoints", "Completion Bonus Added");
            completionBonus = 100;
            // The boxed counts are compared with equals, so attempts and corrects match by value.
            if ((studyRecord.getTotalSrAttempt() >= 5 && studyRecord.getTotalSrAttempt().equals(studyRecord.getTotalSrCorrect()))
                    || (studyRecord.getTotalAnswerAttempt() >= 5 && studyRecord.getTotalAnswerAttempt().equals(studyRecord.getTotalAnswerCorrect()))) {
                Log.d("calculateBonusPoints", "Accuracy bonus added");
                accuracyPoint = 20;
            }
        } else {
            Log.d("calculateBonusPoints", "No bonus for ya!");
            completionBonus = 0;
            accuracyPoint = 0;
        }
    }

    /**
     * The thresholds are nested, so an icon lights only together with every lower one. Example:
     * 130 points lights runner, biker and police car, but not the airplane below 250. Icons are
     * only switched on here, never off.
     */
    private void circleImagesSet(int newPoint) {
        if (newPoint >= 62) {
            imageRunningMan.setImageResource(R.drawable.ic_runningmanon);
            if (newPoint >= 83) {
                imageBiker.setImageResource(R.drawable.ic_bikeron);
                if (newPoint >= 125) {
                    imagePoliceCar.setImageResource(R.drawable.ic_policecaron);
                    if (newPoint >= 250) {
                        imageAirplane.setImageResource(R.drawable.ic_planeon);
                    }
                }
            }
        }
    }

    /**
     * Extraction runs under the current lesson code; the result arrives in onExtractFinish.
     */
    private void extractZip() {
        FileUtil.extractZip(dataLesson.getCode(), this, this);
    }

    @Override
    public void onNetworkCallbackStart() {

    }

    @Override
    public void onNetworkCallbackSuccess(JsonElement data) {
        // The state names which request this reply answers; each case below starts the next
        // request in the chain.
        switch (networkUtil.getCallbackState()) {
            case "save_current_user_lesson":
                loadingDialogUtil.dismiss();

                Log.d("networkUtil", "success: " + new Gson().toJson(data));

                // The reply is expected to hold data.me; the Me flags decide which buttons the
                // user may press.
                JsonElement dataObject = data.getAsJsonObject().get("data");
                Me me = new Gson().fromJson(dataObject.getAsJsonObject().get("me"), Me.class);
                Me.DataMe dataMe = me.getDataMe();

                buttonNext.setEnabled(dataMe.getNextable());
                buttonReplay.setEnabled(dataMe.getRepeatable());

                // When moving on is blocked, a non-exercise lesson explains why. At step 4 the
                // text names speech recognition, otherwise comprehension. With a null type, the
                // default text stays.
                if (!dataMe.getNextable()) {
                    Lesson.DataLesson dataLesson = dataPreferenceUtil.getDataStudy().getLesson().getDataLessons();

                    if (dataLesson.getType() != null && !dataLesson.getType().equals("exercise")) {
                        if (dataPreferenceUtil.getCurrentStep() == 4) {
                            textSummaryInfo.setText(R.string.force_repeat_speech_recognition);
                        } else {
                            textSummaryInfo.setText(R.string.force_repeat_comprehension);
                        }
                    }
                }

                // Next does not fetch the next lesson at once; it first asks for the level's units
                // to check for a pending mastery test.
                buttonNext.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        loadingDialogUtil.show();
                        networkUtil.retrieveUnitsFromLevel(accessToken, level);
                    }
                });

                // If moving on is allowed, the lesson is repeated on the server first and the
                // repeat reply then fetches the next lesson. Otherwise the next lesson is fetched
                // directly.
                buttonReplay.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        loadingDialogUtil.show();
                        if (dataMe.getNextable()) {
                            networkUtil.repeatCurrentUserLesson(accessToken, level, unit);
                        } else {
                            networkUtil.retrieveNextLesson(accessToken, level, unit);
                        }
                    }
                });
                break;
            // The loading dialog from the Replay click stays up across this chained request.
            case "repeat_current_user_lesson":
                Log.d("networkUtil", "repeat current lesson success");
                networkUtil.retrieveNextLesson(accessToken, level, unit);
                break;
            case "retrieve_next_lesson":
                Study study = null;
                // A reply Gson cannot map is caught and reported. It leaves study null, which
                // leads to the retry dialog below.
                try {
                    study = new Gson().fromJson(data, Study.class);
                } catch (IllegalStateException | JsonSyntaxException e) {
                    // The raw reply is attached to the Bugsnag report before the exception is
                    // sent.
                    Bugsnag.addToTab("Error", "JSON Parse", data);
                    Bugsnag.notify(e);
                }

                if (study != null) {
                    dataLesson = study.getDataStudy().getLesson().getDataLessons();
                    // Resetting here gives the new lesson its own single re-download after a
                    // failed extraction.
                    zipRetried = false;

                    //save data study
                    dataPreferenceUtil.saveDataStudy(study.getDataStudy());

                    Log.d("retrieveLesson", "lesson: " + dataLesson.getCode());

                    // A matching asset tag means the stored files are current, so no download is
                    // needed.
                    if (dataPreferenceUtil.compareAssetTag(dataLesson.getCode(), dataLesson.getAssetTag())) {
                        extractZip();
                    } else {
                        // This local NetworkUtil shadows the field and also takes this activity as
                        // the zip download listener.
                        NetworkUtil networkUtil = new NetworkUtil(this, this);
                        networkUtil.retrieveZipFile(dataLesson.getAssetUrl(), dataLesson.getCode());
                    }
                } else {
                    // Retry asks for the next lesson again, and exit closes the screen without
                    // going home.
                    infoDialogUtil = new InfoDialogUtil(this, getResources().getString(R.string.information),
                            getResources().getString(R.string.something_went_wrong), getResources().getString(R.string.try_again), getResources().getString(R.string.exit));
                    infoDialogUtil.show();
                    infoDialogUtil.setButtonClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            infoDialogUtil.dismiss();
                            networkUtil.retrieveNextLesson(accessToken, level, unit);
                        }
                    }, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            infoDialogUtil.dismiss();
                            finish();
                        }
                    });
                }
                break;
            // Reached from the Next button; the mastery test status of the saved unit position
            // decides where to go.
            case "retrieve_units_from_levels":
                Log.d("networkUtil", "retrieve units from levels success");

                Units unitsResponse = new Gson().fromJson(data, Units.class);

                int position = dataPreferenceUtil.getUnitPosition();
                Units.DataUnits dataUnit = unitsResponse.getDataUnits().get(position);

                String mtStatus = dataUnit.getMe().getDataMe().getMasteryTest();

                // The message is stored before branching so MtScreenActivity can read it.
                dataPreferenceUtil.saveMtMessage(dataUnit.getMe().getDataMe().getMessage());

                // Both "available" and "failed" open the mastery test screen; only "available"
                // flags it as a mastery test. Any other status continues to the next lesson. The
                // match ignores case.
                if (mtStatus.equalsIgnoreCase("available")) {
                    dataPreferenceUtil.saveIsMt(true);
                    startActivity(new Intent(this, MtScreenActivity.class));
                    finish();
                } else if (mtStatus.equalsIgnoreCase("failed")) {
                    dataPreferenceUtil.saveIsMt(false);
                    startActivity(new Intent(this, MtScreenActivity.class));
                    finish();
                } else {
                    dataPreferenceUtil.saveIsMt(false);
                    networkUtil.retrieveNextLesson(accessToken, level, unit);
                }
                break;
        }
    }

    /**
     * A 401 offers only OK and leads to sign-in. Any other code, or none, offers retry or exit.
     * The dialogs cannot be cancelled, so the user must choose.
     */
    @Override
    public void onNetworkCallbackFailed(NetworkCallbackError error, Integer code, String message) {
        if (loadingDialogUtil.isShowing()) {
            loadingDialogUtil.dismiss();
        }

        if (code != null) {
            if (code != 401) {
                infoDialogUtil = new InfoDialogUtil(this, getResources().getString(R.string.information), message, getResources().getString(R.string.try_again),
                        getResources().getString(R.string.exit));
                infoDialogUtil.setCancelable(false);
                infoDialogUtil.show();
                // The retry listener is chosen from the callback state at the time of failure, so
                // it reissues the request that failed.
                infoDialogUtil.setButtonClickListener(onClickRetryCall(), onClickGoToHome());
            } else {
                infoDialogUtil = new InfoDialogUtil(this, getResources().getString(R.string.information), message, getResources().getString(R.string.ok));
                infoDialogUtil.setCancelable(false);
                infoDialogUtil.show();
                infoDialogUtil.setButtonClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        infoDialogUtil.dismiss();
                        startActivity(new Intent(SummaryActivity.this, SignInActivity.class));
                        finish();
                    }
                });

            }
        } else {
            infoDialogUtil = new InfoDialogUtil(this, getResources().getString(R.string.information), message, getResources().getString(R.string.try_again),
                    getResources().getString(R.string.exit));
            infoDialogUtil.setCancelable(false);
            infoDialogUtil.show();
            infoDialogUtil.setButtonClickListener(onClickRetryCall(), onClickGoToHome());
        }
    }

    /**
     * Each listener dismisses the dialog and reissues the request named by the current callback
     * state. Any state not listed returns null.
     */
    private View.OnClickListener onClickRetryCall() {
        switch (networkUtil.getCallbackState()) {
            // sendStudyProgress shows the loading dialog itself, so this branch does not.
            case "save_current_user_lesson":
                return new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (infoDialogUtil.isShowing()) {
                            infoDialogUtil.dismiss();
                        }
                        Log.d("sendStudyProgress", "Study Progress: " + new Gson().toJson(studyProgress));
                        sendStudyProgress();
                    }
                };
            case "repeat_current_user_lesson":
                return new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (infoDialogUtil.isShowing()) {
                            infoDialogUtil.dismiss();
                        }

                        if (!loadingDialogUtil.isShowing()) {
                            loadingDialogUtil.show();
                        }

                        networkUtil.repeatCurrentUserLesson(accessToken, level, unit);
                    }
                };
            case "retrieve_next_lesson":
                return new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (infoDialogUtil.isShowing()) {
                            infoDialogUtil.dismiss();
                        }

                        if (!loadingDialogUtil.isShowing()) {
                            loadingDialogUtil.show();
                        }

                        networkUtil.retrieveNextLesson(accessToken, level, unit);
                    }
                };
            case "retrieve_units_from_levels":
                return new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (infoDialogUtil.isShowing()) {
                            infoDialogUtil.dismiss();
                        }

                        if (!loadingDialogUtil.isShowing()) {
                            loadingDialogUtil.show();
                        }

                        networkUtil.retrieveUnitsFromLevel(accessToken, level);
                    }
                };
            default:
                return null;
        }
    }

    /**
     * Closes the error dialog and returns to HomeActivity, ending this screen.
     */
    private View.OnClickListener onClickGoToHome() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (infoDialogUtil.isShowing()) {
                    infoDialogUtil.dismiss();
                }

                startActivity(new Intent(SummaryActivity.this, HomeActivity.class));
                finish();
            }
        };
    }

    /**
     * The same loading dialog later shows download progress and stays up through extraction.
     */
    @Override
    public void onDownloadZipStarted() {
        loadingDialogUtil.show();
    }

    /**
     * A finished download goes straight to extraction, whose result is handled in onExtractFinish.
     */
    @Override
    public void onDownloadZipFinished() {
        Log.d("zipDownload", "finished");
        extractZip();
    }

    /**
     * This also ends a failed extraction after its one retry. It only dismisses the loading dialog
     * and logs the message, leaving the screen as it is.
     */
    @Override
    public void onDownloadZipFailed(NetworkCallbackError error, String message) {
        if (loadingDialogUtil.isShowing()) {
            loadingDialogUtil.dismiss();
        }

        Log.d("zipDownload", "failed:" + message);
    }

    /**
     * Progress text is written only while the loading dialog is visible.
     */
    @Override
    public void onDownloadZipProgress(int progress) {
        if (loadingDialogUtil.isShowing()) {
            loadingDialogUtil.setTextProgress(this, String.valueOf(progress));
        }
    }

    @Override
    public void onExtractStart() {
        if (!loadingDialogUtil.isShowing()) {
            loadingDialogUtil.show();
        }
    }

    /**
     * Success opens EntryActivity. A first failure with code 2 or -1 marks the lesson as retried
     * and downloads the zip again; any failure after that is given up. Example: code 2, then the
     * new zip fails again, goes to the zipRetried branch. Any other nonzero code on the first
     * attempt matches no branch.
     */
    @Override
    public void onExtractFinish(String[] output) {
        // output[0] is the result code: 0 on success, 2 or -1 on error (then output[1] holds the message)
        if (Integer.parseInt(output[0]) == 0) {
            Log.d("extractZip", "extract success");
            // The application context starts EntryActivity, and this screen then finishes.
            startActivity(new Intent(getApplicationContext(), EntryActivity.class));
            finish();
        } else if (zipRetried) {
            // A zip that still fails after one more download is given up, as a failed download is.
            onDownloadZipFailed(null, output[1]);
        } else if (Integer.parseInt(output[0]) == 2) {
            Log.d("extractZip", "extract error: " + output[1]);
            // The flag must be set before the new download so that a second failed extraction ends
            // in the zipRetried branch, not another download.
            zipRetried = true;
            NetworkUtil networkUtil = new NetworkUtil(this, this);
            networkUtil.retrieveZipFile(dataLesson.getAssetUrl(), dataLesson.getCode());
        } else if (Integer.parseInt(output[0]) == -1) {
            Log.d("extractZip", "extract error: " + output[1]);
            // Same handling as code 2: log, mark as retried and download the zip again with a
            // zip-listening NetworkUtil.
            zipRetried = true;
            NetworkUtil networkUtil = new NetworkUtil(this, this);
            networkUtil.retrieveZipFile(dataLesson.getAssetUrl(), dataLesson.getCode());
        }
    }
}
