package com.welranor.nsacore.manager;
import android.app.ProgressDialog;
import android.util.Log;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import androidx.fragment.app.Fragment;

import com.welranor.nsacore.R;
import com.welranor.nsacore.listener.SpeechRecognizerListener;
import com.welranor.nsacore.model.LessonDataMaster;
import com.welranor.nsacore.model.LessonVariable;
import com.welranor.nsacore.model.PointInteractivity;
import com.welranor.nsacore.ui.ErrorDialogFragment;
import com.welranor.nsacore.util.AppUtil;
import com.welranor.nsacore.util.Constant;
import com.welranor.nsacore.util.CustomAnim;
import com.welranor.nsacore.util.DSAPreferences;
import java.util.List;

public class LessonFragment extends Fragment {

    private LessonVariable lessonVariable;
    private SpeechRecognizerManager speechRecognizerManager;
    private PointInteractivity pointInteractivity;
    private StudyProgressManager studyProgressManager;
    private LessonDataMaster lessonDataMaster;
    private ButtonManager buttonManager;
    private LinearLayout layoutButton;

    ProgressDialog mProgressDialog;

    public ErrorDialogFragment.OnDialogFragmentClickListener onDialogFragmentClickListener() {
        return new ErrorDialogFragment.OnDialogFragmentClickListener() {
            @Override
            public void onOkClicked(ErrorDialogFragment dialog) {
                Log.d("onOkClicked", "Tag: " + dialog.getStringTag());
                String strTag = dialog.getStringTag();
                // Only the no-step-found dialog triggers an action on OK: the playlist runs again.
                // Empty and other tags are ignored.
                if (!strTag.equals("")) {
                    switch (dialog.getStringTag()) {
                        case "error_dialog_tag_no_step_found":
                            runPlaylist();
                            break;
                    }
                }
            }

            @Override
            public void onCancelClicked(ErrorDialogFragment dialog) {
            }
        };
    }

    public SpeechRecognizerListener speechRecognizerListener() {
        return new SpeechRecognizerListener() {

            @Override
            public void onStartRecognizer() {
                // The recognizer-started flag is set before the mic audio begins.
                lessonVariable.setStartRecognizer(true);
                startMicAudio();
            }

            @Override
            public void onPartialResultRecognizer(String nativelyDecodedTxt) {
                // An empty partial result does not count as partial speech.
                if (!nativelyDecodedTxt.equals("")) {
                    lessonVariable.setPartialResult(true);
                }
            }

            @Override
            public void onResultRecognizer(String nativelyDecodedTxt, List<String> resultDecodedTxt, List<Double> resultConfidenceScore, boolean speechDetected) {
                Log.d(this.getClass().getSimpleName(), "onResultRecognizer - isRecording: " + lessonVariable.isRecording());
                Log.d(this.getClass().getSimpleName(), "speechDetected: " + speechDetected);

                // Results that arrive while not recording change nothing except the reset of the
                // recording flag and overlay below.
                if (lessonVariable.isRecording()) {
                    if (SoundPoolManager.getInstance() != null) {
                        SoundPoolManager.getInstance().release();
                    }
                    buttonManager.overrideImageButtonRes(
                            "default_button_record",
                            R.drawable.selector_btn_record_neo);
                    RelativeLayout include = (RelativeLayout) layoutButton.findViewById(Constant.ID_LAYOUT_BUTTON_RECORD);
                    ImageButton imageButton = (ImageButton) include.findViewById(R.id.imagebutton_record);
                    new CustomAnim(getActivity().getApplicationContext()).buttonUnRecordAnim(imageButton);

                    stopAnimationRecord();

                    if (speechDetected) {

                        // A pending partial flag is cleared once a final result with speech
                        // arrives.
                        if (lessonVariable.isPartialResult()) {
                            lessonVariable.setPartialResult(false);
                        }

                        // The record button stays disabled while the answer is checked, so a
                        // second attempt cannot start meanwhile.
                        buttonManager.setEnableButton(false, Constant.ID_LAYOUT_BUTTON_RECORD);

                        switch (lessonVariable.getFlowType()) {
                            case "presentation":
                                checkSpeech(nativelyDecodedTxt, resultDecodedTxt, resultConfidenceScore);
                                break;
                            case "comprehension":
                                checkSpeechComprehension(nativelyDecodedTxt, lessonVariable.getContentCorrect(), resultDecodedTxt, resultConfidenceScore);
                                break;
                        }
                    } else {
                        Log.d("onResultRecognizer", "SpeechNotDetected: " + lessonVariable.getFlowType());
                        switch (lessonVariable.getFlowType()) {
                            case "presentation":
                                lessonVariable.setNowPlaying("presentation");
                                // With no speech, nowPlaying is set to the current flow type and
                                // playback completion is signalled, so the lesson moves on as if
                                // the audio had ended.
                                audioListener().onAllAudioComplete(null);
                                break;
                            case "comprehension":
                                lessonVariable.setNowPlaying("comprehension");
                                audioListener().onAllAudioComplete(null);
                                break;
                        }
                    }
                }
                // This runs on every result, whether or not a recording was in progress.
                lessonVariable.setRecording(false);
                showOverlayLayout(false);
            }

            @Override
            public void onErrorRecognizer() {
            }

            @Override
            public void onSpeechDetected() {
                // The counters go up on every detected utterance, even when no points are awarded
                // below.
                lessonVariable.setAMOUNT_OF_PRESS_RECORD(lessonVariable.getAMOUNT_OF_PRESS_RECORD() + 1);
                lessonVariable.setCURRENT_ATTEMPT_ANSWER_SR_CP(lessonVariable.getCURRENT_ATTEMPT_ANSWER_SR_CP() + 1);
                pointInteractivity.setTotalMic(pointInteractivity.getTotalMic() + 1);

                // Points are awarded only outside MT mode, off step 4, and for lessons not
                // modelled as "exercise".
                if (!studyProgressManager.isMT() && studyProgressManager.getCurrentStep() != 4 && !lessonDataMaster.modelLesson.equalsIgnoreCase("exercise")) {

                    // The attempt count passed here already includes this press, so the first
                    // attempt is counted as 1.
                    int micSetting = AppUtil.calculatePointSystem(getActivity().getApplicationContext(),
                            "type_pointsytem_record_presentation_attempt",
                            studyProgressManager.getCurrentStep(),
                            lessonVariable.getAMOUNT_OF_PRESS_RECORD());

                    pointInteractivity.setPointsInteractivityRecording(pointInteractivity.getPointsInteractivityRecording() + micSetting);

                    setPointInDrawer();

                    startAnimationPoint(micSetting);
                }
            }

            @Override
            public void onSetupStart() {
                lessonVariable.setSettingUp(true);
                // The dialog cannot be cancelled by the user and is dismissed only in
                // onSetupFinish.
                mProgressDialog = new ProgressDialog(getActivity());
                mProgressDialog.setMessage("Preparing Lesson...");
                mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                mProgressDialog.setCancelable(false);
                mProgressDialog.show();
            }

            @Override
            public void onSetupFinish(String[] result) {
                lessonVariable.setSettingUp(false);
                mProgressDialog.dismiss();

                if (lessonVariable.isPaused()) {
                    // while paused, set the recognizer up again instead of starting the playlist
                    speechRecognizerManager.setup("https://speech.example/api/v1/sr_dictionary", DSAPreferences.getToken(getContext()));
                } else {
                    // index 0 holds "true" on success; otherwise index 1 holds the message shown
                    // in the dialog.
                    if (result[0].equals("true")) {
                        runPlaylist();
                    } else {
                        Log.d(this.getClass().getSimpleName(), result[1]);
                        ErrorDialogFragment dialog = ErrorDialogFragment.newInstance(onDialogFragmentClickListener(),
                                "PocketSphinx Error",
                                result[1]);
                        dialog.setCancelable(false);
                        dialog.show(getActivity().getSupportFragmentManager(), "dialog");
                    }
                }
            }

            @Override
            public void onUpdateVocabStart() {

            }

            @Override
            public void onUpdateVocabFinish() {
                // The recognizer starts only after the vocabulary update has finished, using the
                // lesson's timeout.
                speechRecognizerManager.startSpeechRecognizer(R.raw.micss, lessonVariable.getTIMEOUT_SR(), false);
            }

            @Override
            public void onTimeoutRecognizer() {
                // A timeout is treated as a final result with no speech: the empty text and null
                // lists only reach the no-speech branch, which never reads them, and the recording
                // flag and overlay are still reset.
                onResultRecognizer("", null, null, false);
            }
        };
    }
}
