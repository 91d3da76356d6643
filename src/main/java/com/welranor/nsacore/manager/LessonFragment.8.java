package com.welranor.nsacore.manager;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.CountDownTimer;
import android.os.Handler;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.welranor.nsacore.R;
import com.welranor.nsacore.impl.ComprehensionListenerImpl;
import com.welranor.nsacore.listener.ExtractListener;
import com.welranor.nsacore.listener.LessonListener;
import com.welranor.nsacore.model.LessonDataMaster;
import com.welranor.nsacore.model.LessonVariable;
import com.welranor.nsacore.ui.ErrorDialogFragment;
import com.welranor.nsacore.ui.MultiDirectionSlidingDrawer;
import com.welranor.nsacore.util.AppUtil;
import com.welranor.nsacore.util.Constant;
import com.welranor.nsacore.util.CustomAnim;
import com.welranor.nsacore.util.DSAPreferences;
import com.welranor.nsacore.util.PermissionRequestUtil;
import com.welranor.nsacore.util.TinyDB;
import com.google.gson.Gson;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Runs one lesson. It loads the decrypted lesson JSON, builds the audio, animation, button and
 * speech managers, and reports through LessonListener.
 */
public class LessonFragment extends Fragment {

    private LessonListener lessonListener;
    private MultiDirectionSlidingDrawer mDrawer;
    private View overlayLayout;
    private View overlayLayoutButton;

    private Handler myHandler;
    private HashMap<LessonDataMaster.Option, Integer> numberOfOptionClicked = new HashMap<>();
    private TextView textViewSlidePoint;
    private TextView textViewQuestionText;
    private TextView textViewPoint;

    private LinearLayout layoutButton;

    private LessonDataMaster lessonDataMaster;
    List<LessonDataMaster.AnimationGroup> animationGroupList;
    private List<LessonDataMaster.Presentation> presentationList;
    private List<LessonDataMaster.Comprehension> comprehensionList;

    List<LessonDataMaster.TeacherResponse> teacherResponseList;

    private LessonVariable lessonVariable;
    private SpeechRecognizerManager speechRecognizerManager;
    private AudioManager audioManager;
    private AnimationManager animationManager;
    private ViewGeneratorManager viewGeneratorManager;

    private PermissionRequestUtil permissionRequestUtil;
    private AppUtil appUtil;

    private StudyProgressManager studyProgressManager;
    private TinyDB tinyDb;
    private RelativeLayout viewMaster, viewContent;
    private ButtonManager buttonManager;

    private ComprehensionListenerImpl comprehensionListener;

    public ArrayList<Object> clickedViewTagList = new ArrayList<>();

    public ExtractListener extractListener() {
        return new ExtractListener() {
            @Override
            public void onExtractFinish(String[] result) {
                // The dialog is created in onExtractStart, so this relies on start having been
                // reported before finish.
                mProgressDialog.dismiss();
                // result[0] is a numeric status and result[1] a message. 0 loads the lesson, while
                // 2 and -1 show the message. Any other code only dismisses the dialog. A
                // non-numeric status throws NumberFormatException.
                if (Integer.parseInt(result[0]) == 0) {
                    initLessonDataMaster();
                } else if (Integer.parseInt(result[0]) == 2) {
                    Toast.makeText(getActivity().getApplicationContext(), "Error extracting content: " + result[1], Toast.LENGTH_LONG).show();
                } else if (Integer.parseInt(result[0]) == -1) {
                    Toast.makeText(getActivity().getApplicationContext(), "Error extracting content: " + result[1], Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onExtractStart() {
                // Not cancelable, so the user stays on the spinner until extraction reports back.
                mProgressDialog = new ProgressDialog(getActivity());
                mProgressDialog.setMessage("Extracting Lesson...");
                mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                mProgressDialog.setCancelable(false);
                mProgressDialog.show();
            }
        };
    }

    public ArrayList<String> permissionsToRequest;
    public ArrayList<String> permissionsRejected;


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            // 104 is the request code handled here; results for other codes are ignored.
            case 104: {
                for (String perms : permissionsToRequest) {
                    if (!permissionRequestUtil.hasPermission(perms)) {
                        permissionsRejected.add(perms);
                    }
                }

                if (permissionsRejected.size() > 0) {

                    boolean isHavePermanentlyDenied = false;

                    for (String perms : permissions) {
                        // A false rationale here means the system will not show the request dialog
                        // again. The only remaining route is the app's settings screen.
                        if (!shouldShowRequestPermissionRationale(perms)) {
                            isHavePermanentlyDenied = true;
                        }
                    }
                    if (isHavePermanentlyDenied) {
                        Toast.makeText(getActivity().getApplicationContext(), "Please allow all Permissions in Settings", Toast.LENGTH_SHORT).show();

                        Intent appSettingIntent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        Uri uri = Uri.fromParts("package", getActivity().getPackageName(), null);
                        appSettingIntent.setData(uri);
                        startActivityForResult(appSettingIntent, 1);
                    } else {
                        showRetryRequestDialog();
                    }
                } else {
                    // Every requested permission is held, so the lesson can start.
                    run();
                }
            }
            break;
        }
    }

    ProgressDialog mProgressDialog;

    private void initLessonDataMaster() {
        String lessonJsonCode = studyProgressManager.getCurrentLessonJson();
        lessonVariable.setAudioDirectory(lessonJsonCode);

        Gson gson = new Gson();

        // The decrypted lesson is cached as <unzip folder>/<code>/<code>-decrypted.json; code "L1"
        // gives .../L1/L1-decrypted.json. It is decoded again only when that file is absent.
        String decodedFileName = lessonJsonCode + "-decrypted.json";
        String folderPath = FileManager.getDownloadUnzipFolder(getActivity().getApplicationContext());
        String filePath = folderPath + File.separator + lessonJsonCode + File.separator + decodedFileName;

        if (FileManager.checkFile(filePath)) {
            Log.d("FileManager", decodedFileName + " is exists. Proceed reading decrypted json");
            lessonDataMaster = gson.fromJson(appUtil.readTextFileFromStorage(FileManager.getDownloadUnzipFolder(getActivity().getApplicationContext()) + File.separator + lessonJsonCode, decodedFileName), LessonDataMaster.class);
        } else {
            Log.d("FileManager", decodedFileName + " is NOT exists. Decoding again");
            String[] result = appUtil.decodeJson(getContext(), lessonJsonCode);
            Log.d("decodeJson", result[0] + " | " + result[1]);
            // Only the status "true" leads to reading the file. Any other status shows result[1]
            // in a non-cancelable dialog and returns before onLessonStart.
            if (result[0].equals("true")) {
                lessonDataMaster = gson.fromJson(appUtil.readTextFileFromStorage(FileManager.getDownloadUnzipFolder(getActivity().getApplicationContext()) + File.separator + lessonJsonCode, decodedFileName), LessonDataMaster.class);
            } else {
                ErrorDialogFragment dialogInvalidZip = ErrorDialogFragment.newInstance(onDialogFragmentClickListener(), "Error", result[1]);
                dialogInvalidZip.setCancelable(false);
                dialogInvalidZip.show(getFragmentManager(), "dialog");
                return;
            }
        }

        // Gson yields null for empty input. In that case no managers are built, yet onLessonStart
        // below still fires.
        if (lessonDataMaster != null) {
            presentationList = lessonDataMaster.presentationsList;
            comprehensionList = lessonDataMaster.comprehensionList;
            animationGroupList = lessonDataMaster.animationGroupsList;
            teacherResponseList = lessonDataMaster.teacherResponsesList;
            // One step per entry in the lesson flow.
            lessonVariable.setTOTAL_STEP(lessonDataMaster.flowLessonsList.size());
            audioManager = new AudioManager(getContext(), audioListener());
            appUtil.flushCurrentPoint(getContext());
            appUtil.flushCurrentPointMT(getContext());
            appUtil.flushSummaryPoint(getContext());
            initSlidingDrawer();

            // buttonManager must exist before ComprehensionListenerImpl, which receives it.
            buttonManager = new ButtonManager(getContext(), buttonListener(), layoutButton);

            // reset the hold-to-speak popup flag for this lesson
            tinyDb.putBoolean("key_is_hide_pop_up_hold_to_speak", false);

            animationManager = new AnimationManager(getContext(), animationListener(), animationGroupList, viewMaster, viewContent, lessonDataMaster.screenMode, getResources().getDimension(R.dimen.layout_button_vertical_width));
            comprehensionListener = new ComprehensionListenerImpl(getContext(), viewMaster, buttonManager);
            speechRecognizerManager.setup("https://sr.lessons.example/api/v1/sr_dictionary", DSAPreferences.getToken(getContext())); //sr dictionary URL for rapid sphinx

        }
        lessonListener.onLessonStart();
    }

    private void run() {
        // Cleared first so the permission flow counts as finished before loading begins.
        isRequestingPermission = false;
        // Trial mode copies the bundled "trial_assets" into the download folder and extracts the
        // zip asynchronously. The lesson is then loaded from onExtractFinish, not here.
        if (isDummy) {
            copyAssetFolderAndExtract();
        } else {
            initLessonDataMaster();
        }
    }

    private void copyAssetFolderAndExtract() {
        FileManager.copyAssetFolder(getActivity().getAssets(), "trial_assets", new FileManager(getContext()).getDownloadFolder());
        extractZip();
    }

    private void extractZip() {
        FileManager file = new FileManager(getContext(), extractListener());
        String unzipFolder = file.getDownloadUnzipFolder();
        // The archive is expected at <download folder>/<lesson code>.zip.
        String zipPathFile = file.getDownloadFolder() + File.separator + studyProgressManager.getCurrentLessonJson() + ".zip";
        file.extractZipAsync(zipPathFile, unzipFolder);
    }

    private boolean isDummy = false;

    private boolean isRequestingPermission = false;

    private void initSlidingDrawer() {
        setPointInDrawer();
        mDrawer.setOnDrawerOpenListener(new MultiDirectionSlidingDrawer.OnDrawerOpenListener() {
            @Override
            public void onDrawerOpened() {
                ImageView imageView = (ImageView) mDrawer.getHandle();
                imageView.setImageResource(R.drawable.btn_right_arrow_two);
            }
        });
        mDrawer.setOnDrawerCloseListener(new MultiDirectionSlidingDrawer.OnDrawerCloseListener() {
            @Override
            public void onDrawerClosed() {
                ImageView imageView = (ImageView) mDrawer.getHandle();
                imageView.setImageResource(R.drawable.btn_left_arrow_two);
            }
        });
        // The points drawer is shown only to the tester role and never in MT mode.
        if (!DSAPreferences.isRoleTester(getContext()) || studyProgressManager.isMT()) {
            mDrawer.setVisibility(View.GONE);
        }
    }

    public void setPointInDrawer() {
        LinearLayout content = (LinearLayout) mDrawer.getContent();
        textViewSlidePoint = content.findViewById(R.id.textview_slide_point);
        textViewSlidePoint.setText("Points: " + DSAPreferences.getInstance(getActivity()).getInteractivityPoints());
    }

    private void startAnimationPoint(int inputPoint) {
        // MT mode and zero points show no floating point animation.
        if (!studyProgressManager.isMT() && inputPoint != 0) {
            CustomAnim customAnim = new CustomAnim(getActivity().getApplicationContext());
            customAnim.pointAnim(textViewPoint, "+" + String.valueOf(inputPoint));
        }
    }

    private void disableAllButton() {
        buttonManager.setEnableButton(false, Constant.ID_LAYOUT_BUTTON_REPLAY, Constant.ID_LAYOUT_BUTTON_RECORD, Constant.ID_LAYOUT_BUTTON_TEXT);
    }

    private void setSrDelays() {
        if (lessonVariable.getSrDelays() != null && lessonVariable.getSrDelays().length > 0) {
            try {
                // Delays are in seconds and picked by the current answer attempt, then turned into
                // milliseconds: delays {3, 5.5} on attempt 1 give 5500. The long cast drops
                // fractions of a millisecond. An attempt past the end of the array is caught below
                // and leaves TIMEOUT_SR at its previous value.
                Long temp = (long) (lessonVariable.getSrDelays()[lessonVariable.getCURRENT_ANSWER_ATTEMPT()] * 1000);
                lessonVariable.setTIMEOUT_SR(temp.intValue());

            } catch (IndexOutOfBoundsException e) {
                Log.e("SR", "Index out of bounds: " + e.getCause() + e.getMessage());
            }
        } else {
            // Without configured delays the recognizer timeout is a fixed 5000 ms.
            lessonVariable.setTIMEOUT_SR(5000);
        }
        Log.d("SR_VALUES", "TIMEOUT_SR: " + lessonVariable.getTIMEOUT_SR() + " CURRENT_TEXT: " + lessonVariable.getCurrentText());
    }

    private float counterLeft;

    private void pauseCountdown() {
        if (lessonVariable.getNowPlaying().equals("comprehension")) {
            try {
                // The donut progress may not exist yet early in a comprehension. The resulting
                // NullPointerException is swallowed and counterLeft keeps its old value.
                counterLeft = buttonManager.pauseCountdown(R.id.donut_progress_replay);
            } catch (NullPointerException e) {
                Log.d(getClass().getSimpleName(), "pauseAnimation: attempt to pause, donutProgress not exist yet.");
            }
        }
    }

    private void resumeCountdown() {
        if (lessonVariable.getNowPlaying().equals("comprehension")) {
            // A positive remainder resumes the countdown where it paused. It is zeroed afterwards,
            // so a later resume with nothing paused restarts the comprehension.
            if (counterLeft > 0) {
                buttonManager.resumeCountdown(R.id.donut_progress_replay, lessonVariable.getTIMEOUT_MILLIS(), counterLeft);
                counterLeft = 0;
            } else {
                runComprehension();
            }
        }
    }

    private int numbersOfQuestionToAnswer = 0;
    private int tempCorrectAnswer = 0;

    void resetFillInTheBlank() {
        // The fill-in-the-blank pairs are reset only when an option was clicked and the view
        // generator exists.
        if (!numberOfOptionClicked.isEmpty() && viewGeneratorManager != null) {
            viewGeneratorManager.resetPairFillInTheBlank();
            numberOfOptionClicked.clear();
        }
    }

    void resetMultipleAnswer() {
        numbersOfQuestionToAnswer = 0;
        tempCorrectAnswer = 0;
        // Clears the per-question tally for multiple-answer questions so the next question starts
        // from zero.
        clickedViewTagList.clear();
    }

    private void countdownShowText(boolean show, int timer) {
        // A timer of 0 means the 3000 ms default, and 1000 ms is always added: 0 gives 4000 ms and
        // 2000 gives 3000 ms. Ticks are ignored; only onFinish hides the text.
        if (timer == 0) {
            timer = 3000;
        }
        timer = timer + 1000;
        Log.d(getClass().getSimpleName(), "mTimeoutTextMillis: " + timer);
        CountDownTimer countDownTimerShowText = new CountDownTimer(timer, 1000L) {

            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                textViewQuestionText.setVisibility(View.INVISIBLE);
            }
        };

        if (show) {
            textViewQuestionText.setVisibility(View.VISIBLE);
            countDownTimerShowText.cancel();
            countDownTimerShowText.start();
        } else {
            textViewQuestionText.setVisibility(View.INVISIBLE);
            countDownTimerShowText.cancel();
        }
    }

    private void showOverlayLayout(boolean show) {
        overlayLayout.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
    }

    private void showOverlayLayoutButton(boolean show) {
        overlayLayoutButton.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
    }

    public void cancelRecord() {
        lessonVariable.setRecording(false);
        buttonManager.overrideImageButtonRes("default_button_record", R.drawable.selector_btn_record_neo);
        stopAnimationRecord();
        RelativeLayout layoutRecordButton = layoutButton.findViewById(Constant.ID_LAYOUT_BUTTON_RECORD);
        ImageButton imageButtonRecord = layoutRecordButton.findViewById(R.id.imagebutton_record);
        CustomAnim anim = new CustomAnim(getActivity().getApplicationContext());
        anim.buttonUnRecordAnim(imageButtonRecord);
        // The record button is disabled after the visual reset, and the overlay is hidden
        // afterwards.
        buttonManager.setEnableButton(false, Constant.ID_LAYOUT_BUTTON_RECORD);
        showOverlayLayout(false);

        try {
            // The recognizer may be missing or not in a pausable state. Either failure is logged
            // and ignored so cancelling still completes.
            speechRecognizerManager.getRecognizer().pauseRapidSphinx();
        } catch (IllegalStateException | NullPointerException e) {
            e.printStackTrace();
        }
    }

    private void stopAnimationRecord() {
        // This removes every pending post on myHandler, not only the ripple animations.
        myHandler.removeCallbacksAndMessages(null);
        RelativeLayout layoutRecordButton = layoutButton.findViewById(Constant.ID_LAYOUT_BUTTON_RECORD);
        View soundRipple2 = layoutRecordButton.findViewById(R.id.soundRipple2);
        View soundRipple3 = layoutRecordButton.findViewById(R.id.soundRipple3);
        soundRipple2.setVisibility(View.INVISIBLE);
        soundRipple2.clearAnimation();
        soundRipple3.setVisibility(View.INVISIBLE);
        soundRipple3.clearAnimation();
    }

    /**
     * Punctuation stored for word index i is inserted right after that word. With words
     * {"I","am","here"} and pair {1:","}, the result is {"I","am",",","here"}.
     */
    private String[] addPunctuationToArray(String[] words) {
        ArrayList<String> list = new ArrayList<>();
        for (int i = 0; i < words.length; i++) {
            if (viewGeneratorManager.getAnswerInputPair().containsKey(i)) {
                list.add(words[i]);
                list.add(viewGeneratorManager.getAnswerInputPair().get(i));
            } else {
                list.add(words[i]);
            }
        }
        return list.toArray(new String[list.size()]);
    }

    /**
     * Counts the "___" blanks in the first content of each question that has any, and sums them
     * over all questions. "I ___ to ___" counts 2. Later contents of the same question are
     * skipped.
     */
    private int fobNumberOfCorrectAnswer(LessonDataMaster.Comprehension comprehension) {
        int tempCount = 0;
        List<LessonDataMaster.Question> questionList;
        List<LessonDataMaster.QContent> contentList;
        questionList = comprehension.questions;
        for (LessonDataMaster.Question question : questionList) {
            contentList = question.QContentList;
            for (LessonDataMaster.QContent content : contentList) {
                if (content.content.contains("___")) {
                    String[] contentWords = content.content.split(" ");
                    for (String word : contentWords) {
                        if (word.contains("___")) {
                            tempCount++;
                        }
                    }
                    break;
                }
            }
        }
        return tempCount;
    }

    private int wordsCorrect;

    /**
     * Three modes. When correct, every EditText is coloured correct, locked and counted in
     * wordsCorrect. When there is a single EditText, its words are compared one by one, ignoring
     * case. Otherwise each EditText is compared exactly against the answer word at its flat
     * position.
     */
    private void changeEditTextColor(boolean correct, LinearLayout linearLayout, String[] answer) {
        wordsCorrect = 0;
        if (correct) {
            for (int a = 0; a < linearLayout.getChildCount(); a++) {
                LinearLayout childLayoutText = (LinearLayout) linearLayout.getChildAt(a);
                for (int b = 0; b < childLayoutText.getChildCount(); b++) {
                    if (childLayoutText.getChildAt(b) instanceof EditText) {
                        EditText editTextAttempt = (EditText) childLayoutText.getChildAt(b);
                        editTextAttempt.setTextColor(ContextCompat.getColor(getContext(), R.color.correct_color));
                        editTextAttempt.setEnabled(false);
                        editTextAttempt.setFocusable(false);
                        wordsCorrect++;
                    }
                }
            }
        } else if (linearLayout.getChildCount() == 1 && ((LinearLayout) linearLayout.getChildAt(0)).getChildCount() == 1) {
            // A lone EditText holds the whole typed answer, which is split on whitespace for
            // word-by-word comparison.
            EditText editText = (EditText) (((LinearLayout) linearLayout.getChildAt(0)).getChildAt(0));
            String inputAnswer = (editText.getText().toString());
            String[] answerWordsSplit = inputAnswer.split("\\s+");
            // Masking with 0x00ffffff drops the alpha byte so the colour fits an HTML font tag,
            // e.g. 0xFF4CAF50 gives "#4caf50".
            String strColorCorrect = "#" + Integer.toHexString(getResources().getColor(R.color.correct_color) & 0x00ffffff);
            String strColorIncorrect = "#" + Integer.toHexString(getResources().getColor(R.color.incorrect_color) & 0x00ffffff);

            Log.d("inputAnswer", "colorCorrect: " + strColorCorrect);
            String strFinalTransform = "";
            for (int a = 0; a < answerWordsSplit.length; a++) {
                Log.d("inputAnswer", "answerWordsSplit-" + a + ": " + answerWordsSplit[a]);
                if (a < answer.length) {
                    // Punctuation is stripped from the caller's answer array in place, so the
                    // caller sees the stripped words afterwards.
                    answer[a] = AppUtil.removePunctuation(answer[a]);
                    Log.d("inputAnswer", answerWordsSplit[a] + " vs " + answer[a]);
                    if (answerWordsSplit[a].equalsIgnoreCase(answer[a])) {
                        strFinalTransform += answerWordsSplit[a].replaceAll(answerWordsSplit[a], "<font color='" + strColorCorrect + "'>" + answerWordsSplit[a] + "&nbsp;</font>");
                    } else {
                        strFinalTransform += answerWordsSplit[a].replaceAll(answerWordsSplit[a], "<font color='" + strColorIncorrect + "'>" + answerWordsSplit[a] + "&nbsp;</font>");
                    }
                } else {
                    // Typed words beyond the expected answer length are coloured incorrect.
                    strFinalTransform += answerWordsSplit[a].replaceAll(answerWordsSplit[a], "<font color='" + strColorIncorrect + "'>" + answerWordsSplit[a] + "&nbsp;</font>");
                }
            }
        } else {
            int innerPos = 0;
            for (int a = 0; a < linearLayout.getChildCount(); a++) {
                LinearLayout childLayoutText = (LinearLayout) linearLayout.getChildAt(a);
                if (a > 0)
                    innerPos = innerPos + ((LinearLayout) linearLayout.getChildAt(a - 1)).getChildCount();
                for (int b = 0; b < childLayoutText.getChildCount(); b++) {
                    if (childLayoutText.getChildAt(b) instanceof EditText) {
                        EditText editText = (EditText) childLayoutText.getChildAt(b);
                        if (b + innerPos < answer.length) {
                            answer[b + innerPos] = AppUtil.removePunctuation(answer[b + innerPos]);
                            if (answer[b + innerPos].equals(editText.getText().toString())) {
                                editText.setTextColor(ContextCompat.getColor(getContext(), R.color.correct_color));
                                editText.setEnabled(false);
                                editText.setFocusable(false);
                                wordsCorrect++;
                            } else {
                                editText.setTextColor(ContextCompat.getColor(getContext(), R.color.incorrect_color));
                            }
                            editText.setText(editText.getText());
                        } else {
                            // Input fields beyond the number of answer words are always marked
                            // incorrect.
                            editText.setTextColor(ContextCompat.getColor(getContext(), R.color.incorrect_color));
                        }
                    }
                }
            }
        }
    }
}
