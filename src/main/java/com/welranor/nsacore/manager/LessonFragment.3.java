package com.welranor.nsacore.manager;

import android.app.Dialog;
import android.os.CountDownTimer;
import android.os.Handler;
import android.util.Log;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.fragment.app.Fragment;

import com.welranor.nsacore.R;
import com.welranor.nsacore.impl.ComprehensionListenerImpl;
import com.welranor.nsacore.listener.ViewListener;
import com.welranor.nsacore.model.LessonDataMaster;
import com.welranor.nsacore.model.LessonVariable;
import com.welranor.nsacore.model.PointInteractivity;
import com.welranor.nsacore.ui.DSAImageView;
import com.welranor.nsacore.util.AppUtil;
import com.welranor.nsacore.util.Constant;
import com.welranor.nsacore.util.CustomAnim;
import com.welranor.nsacore.util.DSAPreferences;
import com.welranor.nsacore.util.ViewUtil;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import mehdi.sakout.fancybuttons.FancyButton;

/**
 * Runs one lesson step and grades each comprehension type from the learner's clicks, typed text or
 * confirmation dialogs.
 */
public class LessonFragment extends Fragment {
    /**
     * Countdown remaining while a fill-in-the-blank confirmation dialog is open, reset to 0 when
     * the countdown is resumed.
     */
    private float counterLeft;
    /**
     * Stays -99 until a presentation sequence is first used.
     */
    private int tempFlowIndex = -99;
    private int[] tempFlow = {};
    /**
     * Parallel lists: entry i of listTempFlowIndex is the cursor into the sequence at entry i of
     * listTempFlow.
     */
    private List<int[]> listTempFlow = new ArrayList<>();
    private List<Integer> listTempFlowIndex = new ArrayList<>();
    private PointInteractivity pointInteractivity;
    /**
     * Click count per option for fill-in-the-blank types. Entries are removed when an option is
     * clicked a second time.
     */
    private HashMap<LessonDataMaster.Option, Integer> numberOfOptionClicked = new HashMap<>();
    /**
     * Selections still allowed in the current multiple or reordering question.
     */
    private int numbersOfQuestionToAnswer = 0;
    private int tempCorrectAnswer = 0;
    /**
     * Tags of the views currently selected in multipleAnswer, matched with equals.
     */
    public ArrayList<Object> clickedViewTagList = new ArrayList<>();
    private int wordsCorrect;
    private int pastWordsCorrect = 0;
    private Handler myHandler;
    private Runnable findTeacherResponse;
    private ArrayList<String> tempKeywordsReordering = new ArrayList<>();
    private AudioManager audioManager;
    private ViewGeneratorManager viewGeneratorManager;
    private RelativeLayout viewContent;
    private AnimationManager animationManager;
    private LessonVariable lessonVariable;
    private ComprehensionListenerImpl comprehensionListener;
    private StudyProgressManager studyProgressManager;
    private List<LessonDataMaster.Comprehension> comprehensionList;
    private ButtonManager buttonManager;
    private LessonDataMaster lessonDataMaster;
    private TextView textViewQuestionText;
    private AppUtil appUtil;
    private RelativeLayout viewMaster;
    /**
     * Each call returns a new listener that reads and changes this fragment's answer state
     * directly.
     */
    public ViewListener viewListener() {
        return new ViewListener() {
            @Override
            public void onViewGeneratedOnce() {
            }

            @Override
            public void onViewGenerated() {
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) viewContent.getLayoutParams();
                float tallestHeight = 0.0f;
                // the lowest bottom edge of the generated views is where the question text goes
                for (int i = 0; i < viewContent.getChildCount(); i++) {
                    float y = viewContent.getChildAt(i).getY();
                    int height = viewContent.getChildAt(i).getMeasuredHeight();
                    RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) viewContent.getChildAt(i).getLayoutParams();

                    float currentHeight = height + y;
                    Log.d("onViewGenerated", "y: " + y + " | height: " + height + " | tallest: " + currentHeight + " | currentHeight: " + tallestHeight);
                    if (currentHeight > tallestHeight) {
                        tallestHeight = currentHeight;
                    }
                }

                // The question text moves only when the lowest child edge lies inside the screen.
                // With no children the height stays 0 and the text keeps its place.
                if (tallestHeight > 0 && tallestHeight < ViewUtil.getHeightScreen()) {
                    // still within screen
                    textViewQuestionText.setY(tallestHeight);
                }
            }

            @Override
            public void onViewClicked(View view, LessonDataMaster.Option option) {
                boolean isSrAnswer = false;
                boolean isSetMultiple = false;
                LessonDataMaster.ClickAction existingNotOption = null;
                // If several "goToPlaylist" actions are present, the last one wins, because
                // existingNotOption is overwritten on each match.
                for (LessonDataMaster.ClickAction clickAction : option.clickActionList) {
                    if (clickAction.type.equals("notOption"))
                        isSrAnswer = true;

                    if (clickAction.type.equals("goToPlaylist")) {
                        isSetMultiple = true;
                        existingNotOption = clickAction;
                    }
                }
                // The level is stored as a string and must parse as a float. A value that is not a
                // number throws here before any click handling.
                float currentSlurLevel = Float.parseFloat(DSAPreferences.getInstance(getActivity().getApplicationContext()).getCurrentLevel());
                // The comprehension is picked through the chosen playlist index at the current
                // flow position, not by the flow position itself.
                final int chosenPlaylistIndex = lessonVariable.getChosenPlaylistFlowIndexes().get(lessonVariable.getCurrentFlowPosition());
                LessonDataMaster.Comprehension comprehension = comprehensionList.get(chosenPlaylistIndex);

                // When interruption is allowed, a click stops the current animation, audio and any
                // recording before it is handled.
                if (lessonVariable.isAllowViewInterruption()) {
                    animationManager.pause();
                    audioManager.stop();
                    if (lessonVariable.isRecording()) {
                        cancelRecord();
                    }
                }
                // The count of correct options is needed by multipleAnswer and
                // srAnswerAndFillOnTheBlank to decide when grading starts.
                int totalCorrectOption = 0;
                for (LessonDataMaster.Option option1 : comprehension.options) {
                    if (option1.isCorrect)
                        totalCorrectOption = totalCorrectOption + 1;
                }
                if (view instanceof DSAImageView) {
                    ((DSAImageView) view).playGifDrawable(1);
                }
                // An option that carries both a "notOption" and a "goToPlaylist" action is not
                // graded. The click is handed to the ClickAction overload with the goToPlaylist
                // action, and the comprehension switch below is skipped.
                if (isSrAnswer && isSetMultiple) {
                    buttonManager.enableCountdown(false, false, R.id.donut_progress_replay, lessonVariable.getTIMEOUT_MILLIS());
                    // run the playlist action of the clicked view
                    onViewClicked(view, existingNotOption);
                    lessonVariable.setWaitingAnswer(false);
                    return;
                }

                String contentCorrect = "";
                switch (comprehension.type) {
                    case "srAnswerAndSingleAnswer" :
                        // Answer types that accept speech stop an ongoing recording and resume the
                        // countdown before the click is handled.
                        if (lessonVariable.isRecording()) {
                            cancelRecord();
                            resumeCountdown();
                        }
                        viewGeneratorManager.setDisableClickAllView();
                        new CustomAnim(getActivity().getApplicationContext()).bounceAnim(view);
                        buttonManager.enableCountdown(false, false, R.id.donut_progress_replay, lessonVariable.getTIMEOUT_MILLIS());
                        disableAllButton();
                        postAnsweringComprehension(option.isCorrect, option);
                        break;
                    case "singleAnswer": //sa
                        viewGeneratorManager.setDisableClickAllView();
                        new CustomAnim(getActivity().getApplicationContext()).bounceAnim(view);
                        buttonManager.enableCountdown(false, false, R.id.donut_progress_replay, lessonVariable.getTIMEOUT_MILLIS());
                        disableAllButton();
                        postAnsweringComprehension(option.isCorrect, option);
                        break;
                    case "srAnswer" :
                        // do nothing
                        break;
                    case "multipleAnswerGroup" :
                        // do nothing
                        break;
                    case "multipleAnswer": //ma
                        new CustomAnim(getActivity().getApplicationContext()).bounceAnim(view);
                        // In multipleAnswer, a second click on a selected view deselects it and
                        // returns its slot. A new selection is accepted only while slots remain,
                        // so extra clicks are ignored once all slots are used.
                        if (clickedViewTagList.contains(view.getTag())) {
                            viewGeneratorManager.clearContentClick(option);

                            numbersOfQuestionToAnswer++;
                            if (option.isCorrect)
                                tempCorrectAnswer--;

                            clickedViewTagList.remove(view.getTag());
                        } else {
                            if (numbersOfQuestionToAnswer > 0) {
                                numbersOfQuestionToAnswer--;
                                if (option.isCorrect)
                                    tempCorrectAnswer++;

                                clickedViewTagList.add(view.getTag());
                            }
                        }

                        // The answer is graded when no slots remain. It is correct only if the
                        // number of correct picks equals every correct option. For example, with 2
                        // correct options and 2 slots, one right and one wrong pick gives 1 vs 2,
                        // which is incorrect.
                        if (numbersOfQuestionToAnswer == 0) {
                            viewGeneratorManager.setDisableClickAllView();
                            clickedViewTagList.clear();

                            buttonManager.enableCountdown(false, false, R.id.donut_progress_replay, lessonVariable.getTIMEOUT_MILLIS());
                            disableAllButton();
                            postAnsweringComprehension(totalCorrectOption == tempCorrectAnswer, option);
                            // This counter must be reset here because the next multipleAnswer
                            // question starts counting from it.
                            tempCorrectAnswer = 0;
                        }
                        break;
                    case "srAnswerAndReorderingAnswer": //rta
                        if (lessonVariable.isRecording()) {
                            cancelRecord();
                            resumeCountdown();
                        }

                        // Each reordering click consumes a slot and locks that view. Only correct
                        // options append their text, so a wrong pick uses a slot without adding a
                        // keyword.
                        if (numbersOfQuestionToAnswer > 0) {
                            numbersOfQuestionToAnswer--;
                            view.setClickable(false);
                            if (option.isCorrect) {
                                // Correct reordering options must be FancyButtons, since their
                                // label text is what gets compared against correctOrder.
                                if (view instanceof FancyButton)
                                    storeTempKeywords(((FancyButton) view).getText().toString());
                                else
                                    throw new ClassCastException("Can not identify view with id : " + view.getTag());
                            }
                        }

                        if (numbersOfQuestionToAnswer == 0) {
                            viewGeneratorManager.setDisableClickAllView();

                            buttonManager.enableCountdown(false, false, R.id.donut_progress_replay, lessonVariable.getTIMEOUT_MILLIS());
                            disableAllButton();
                            // correct when the chosen keywords follow the correct order
                            postAnsweringComprehension(comprehension.correctOrder.equals(tempKeywordsReordering), option);
                            // The collected keywords must be cleared after grading, or the next
                            // reordering question would compare against stale words.
                            tempKeywordsReordering.clear();
                        }
                        break;
                    case "reorderingAnswer": //ra
                        new CustomAnim(getActivity().getApplicationContext()).bounceAnim(view);
                        if (numbersOfQuestionToAnswer > 0) {
                            numbersOfQuestionToAnswer--;
                            view.setClickable(false);
                            if (option.isCorrect) {
                                if (view instanceof FancyButton)
                                    storeTempKeywords(((FancyButton) view).getText().toString());
                                else
                                    throw new ClassCastException("Can not identify view with id : " + view.getTag());
                            }
                        }

                        if (numbersOfQuestionToAnswer == 0) {
                            viewGeneratorManager.setDisableClickAllView();

                            buttonManager.enableCountdown(false, false, R.id.donut_progress_replay, lessonVariable.getTIMEOUT_MILLIS());
                            disableAllButton();
                            // correct when the chosen keywords follow the correct order
                            postAnsweringComprehension(comprehension.correctOrder.equals(tempKeywordsReordering), option);
                            tempKeywordsReordering.clear();
                        }
                        break;
                    case "fillOnTheBlank": //fob
                        int totalCorrectAnswer = fobNumberOfCorrectAnswer(comprehension);
                        // Clicks are counted per Option. A second click on the same option clears
                        // its blank, forgets it, and re-enables every view, so a blank can be
                        // undone.
                        if (!numberOfOptionClicked.containsKey(option))
                            numberOfOptionClicked.put(option, 1);
                        else
                            numberOfOptionClicked.put(option, numberOfOptionClicked.get(option) + 1);
                        new CustomAnim(getActivity().getApplicationContext()).bounceAnim(view);
                        contentCorrect = comprehension.contentCorrect;
                        if (numberOfOptionClicked.get(option) > 1) {
                            viewGeneratorManager.clearContentClick(option);
                            numberOfOptionClicked.remove(option);
                            viewGeneratorManager.setEnableClickAllView();
                        }

                        // Grading starts once the number of distinct filled options reaches the
                        // count of correct answers for the comprehension.
                        if (numberOfOptionClicked.size() == totalCorrectAnswer) {
                            viewGeneratorManager.setDisableClickAllView();
                            buttonManager.setVisibilityButton(true, Constant.ID_LAYOUT_BUTTON_REPLAY, Constant.ID_LAYOUT_BUTTON_RECORD, Constant.ID_LAYOUT_BUTTON_TEXT);
                            buttonManager.enableCountdown(false, R.id.donut_progress_replay);

                            String textConfirmation = "";
                            try {
                                // If no blank text can be read, the confirmation text stays "".
                                textConfirmation = viewGeneratorManager.getTextFillInTheBlank();
                            } catch (NullPointerException e) {
                                e.printStackTrace();
                            }

                            // The remaining countdown is saved so the negative button can resume
                            // it from the same point.
                            counterLeft = buttonManager.pauseCountdown(R.id.donut_progress_replay);

                            View viewConfirm = LayoutInflater.from(getContext()).inflate(R.layout.layout_dialog_confirm, viewMaster, false);
                            final View viewLayoutConfirm = viewConfirm.findViewById(R.id.layout_confirm);

                            // The listener builds the dialog and decides the result. The result is
                            // fixed now, before the learner confirms.
                            final Pair<Dialog, Boolean> pairConfirmation = comprehensionListener.onCompleteFillOnTheBlank(viewConfirm, textConfirmation, contentCorrect);
                            final Dialog dialogConfirmation = pairConfirmation.first;
                            final boolean result = pairConfirmation.second;

                            final TextView textViewNotif = (TextView) viewConfirm.findViewById(R.id.text_notif);
                            textViewNotif.setText(String.valueOf(0));
                            final CountDownTimer countDownTimerConfirm = new CountDownTimer(0, 1) {
                                @Override
                                public void onTick(long millisUntilFinished) {
                                    // This converts milliseconds to seconds, rounding to the
                                    // nearest second. For example, 2600 ms shows 3. At 0 the label
                                    // is hidden.
                                    int timeLeft = Math.round(millisUntilFinished * 0.001f);
                                    if (timeLeft > 0)
                                        textViewNotif.setText(String.valueOf(timeLeft));
                                    else
                                        textViewNotif.setVisibility(View.GONE);
                                }

                                @Override
                                public void onFinish() {
                                    changeBgLayoutConfirm(viewLayoutConfirm, result);
                                    postAnsweringComprehension(result, option);
                                    viewConfirm.findViewById(R.id.btn_negative).setClickable(false);
                                    viewConfirm.findViewById(R.id.btn_positive).setClickable(false);
                                    // dismiss the dialog on the next message loop
                                    new Handler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            dialogConfirmation.dismiss();
                                        }
                                    }, 0);
                                }
                            };
                            countDownTimerConfirm.start();

                            viewConfirm.findViewById(R.id.btn_positive).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Cancelling first keeps onFinish from posting the answer a
                                    // second time. Disabling the buttons stops a repeated tap from
                                    // doing the same.
                                    countDownTimerConfirm.cancel();
                                    textViewNotif.setVisibility(View.GONE);
                                    v.setClickable(false);
                                    v.getRootView().findViewById(R.id.btn_negative).setClickable(false);

                                    changeBgLayoutConfirm(viewLayoutConfirm, result);
                                    postAnsweringComprehension(result, option);

                                    // dismiss the dialog on the next message loop
                                    new Handler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            dialogConfirmation.dismiss();
                                        }
                                    }, 0);

                                }
                            });

                            viewConfirm.findViewById(R.id.btn_negative).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Declining restores the countdown from counterLeft and hands
                                    // the options already clicked back to the view generator, so
                                    // the learner can change them.
                                    countDownTimerConfirm.cancel();
                                    buttonManager.enableCountdown(true, R.id.donut_progress_replay);
                                    buttonManager.resumeCountdown(R.id.donut_progress_replay, lessonVariable.getTIMEOUT_MILLIS(), counterLeft);
                                    counterLeft = 0;
                                    viewGeneratorManager.setEnableClickForOption(new ArrayList(numberOfOptionClicked.keySet()));
                                    dialogConfirmation.dismiss();
                                }
                            });

                            dialogConfirmation.show();
                        }
                        break;
                    case "srAnswerAndFillOnTheBlank": //sfob
                        if (lessonVariable.isRecording()) {
                            cancelRecord();
                            resumeCountdown();
                        }
                        if (!numberOfOptionClicked.containsKey(option))
                            numberOfOptionClicked.put(option, 1);
                        else
                            numberOfOptionClicked.put(option, numberOfOptionClicked.get(option) + 1);

                        new CustomAnim(getActivity().getApplicationContext()).bounceAnim(view);
                        // Every character other than ASCII letters and digits is stripped from
                        // both texts before comparison. For example, "It's a pen." becomes
                        // "Itsapen".
                        contentCorrect = comprehension.contentCorrect.replaceAll("[^A-Za-z0-9]", "").trim();
                        if (numberOfOptionClicked.get(option) > 1) {
                            viewGeneratorManager.clearContentClick(option);
                            numberOfOptionClicked.remove(option);
                            viewGeneratorManager.setEnableClickAllView();
                        }

                        // Unlike fillOnTheBlank, completion here is measured against
                        // totalCorrectOption.
                        if (numberOfOptionClicked.size() == totalCorrectOption) {
                            viewGeneratorManager.setDisableClickAllView();
                            buttonManager.setVisibilityButton(true, Constant.ID_LAYOUT_BUTTON_REPLAY, Constant.ID_LAYOUT_BUTTON_RECORD, Constant.ID_LAYOUT_BUTTON_TEXT);
                            buttonManager.enableCountdown(false, R.id.donut_progress_replay);

                            String textConfirmation = "";
                            try {
                                textConfirmation = viewGeneratorManager.getTextFillInTheBlank().replaceAll("[^A-Za-z0-9]", "").trim();
                            } catch (NullPointerException e) {
                                e.printStackTrace();
                            }

                            counterLeft = buttonManager.pauseCountdown(R.id.donut_progress_replay);

                            View viewConfirm = LayoutInflater.from(getContext()).inflate(R.layout.layout_dialog_confirm, viewMaster, false);
                            final View viewLayoutConfirm = viewConfirm.findViewById(R.id.layout_confirm);

                            final Pair<Dialog, Boolean> pairConfirmation = comprehensionListener.onCompleteFillOnTheBlank(viewConfirm, textConfirmation, contentCorrect);
                            final Dialog dialogConfirmation = pairConfirmation.first;
                            final boolean result = pairConfirmation.second;

                            final TextView textViewNotif = (TextView) viewConfirm.findViewById(R.id.text_notif);
                            textViewNotif.setText(String.valueOf(0));
                            final CountDownTimer countDownTimerConfirm = new CountDownTimer(0, 1) {
                                @Override
                                public void onTick(long millisUntilFinished) {
                                    int timeLeft = Math.round(millisUntilFinished * 0.001f);
                                    if (timeLeft > 0)
                                        textViewNotif.setText(String.valueOf(timeLeft));
                                    else
                                        textViewNotif.setVisibility(View.GONE);
                                }

                                @Override
                                public void onFinish() {
                                    changeBgLayoutConfirm(viewLayoutConfirm, result);
                                    postAnsweringComprehension(result, option);

                                    // dismiss the dialog on the next message loop
                                    new Handler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            dialogConfirmation.dismiss();
                                        }
                                    }, 0);
                                }
                            };
                            countDownTimerConfirm.start();

                            viewConfirm.findViewById(R.id.btn_positive).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    countDownTimerConfirm.cancel();
                                    textViewNotif.setVisibility(View.GONE);
                                    v.setClickable(false);

                                    changeBgLayoutConfirm(viewLayoutConfirm, result);
                                    postAnsweringComprehension(result, option);

                                    // dismiss the dialog on the next message loop
                                    new Handler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            dialogConfirmation.dismiss();
                                        }
                                    }, 0);

                                }
                            });

                            viewConfirm.findViewById(R.id.btn_negative).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    countDownTimerConfirm.cancel();
                                    buttonManager.enableCountdown(true, R.id.donut_progress_replay);
                                    buttonManager.resumeCountdown(R.id.donut_progress_replay, lessonVariable.getTIMEOUT_MILLIS(), counterLeft);
                                    counterLeft = 0;
                                    viewGeneratorManager.setEnableClickForOption(new ArrayList(numberOfOptionClicked.keySet()));
                                    dialogConfirmation.dismiss();
                                }
                            });

                            dialogConfirmation.show();
                        }
                        break;
                    case "inputAnswer":
                    case "inputAnswerTypeIn": {
                        viewGeneratorManager.setDisableClickAllView();
                        buttonManager.enableCountdown(false, false, R.id.donut_progress_replay, lessonVariable.getTIMEOUT_MILLIS());
                        disableAllButton();
                        List<String> textAnswerInput = viewGeneratorManager.getTextAnswerInput();
                        final String[] mContentCorrectArray = comprehension.contentCorrect.split("\\s+");

                        final String[] mArray = addPunctuationToArray(mContentCorrectArray);
                        // The first child of the answer-input view must be a LinearLayout holding
                        // the typed fields.
                        final LinearLayout child = (LinearLayout) ((RelativeLayout) viewGeneratorManager.getViewAnswerInput()).getChildAt(0);

                        String stringAnswer = "";
                        for (int i=0; i<textAnswerInput.size(); i++) {
                            stringAnswer += textAnswerInput.get(i);
                        }
                        // Whitespace is removed from both sides after the punctuation helper, so
                        // word spacing never affects the match. The final comparison is a plain
                        // equals, so it is case-sensitive.
                        stringAnswer = AppUtil.removePunctuationButSingleQuote(stringAnswer).replaceAll("\\s", "");
                        final String mContentCorrectTrimmed = AppUtil.removePunctuationButSingleQuote(comprehension.contentCorrect).replaceAll("\\s", "");
                        String answer = "";
                        double newSlurLevel;

                        // Every submission counts as an attempt, whether it is right or wrong.
                        pointInteractivity.setTotalAnswerAttempt(pointInteractivity.getTotalAnswerAttempt() + 1);

                        boolean isCorrect = false;
                        Log.d("inputAnswer", "stringAnswer: " + stringAnswer + " vs mContentCorrectTrimmed: " + mContentCorrectTrimmed);
                        if (stringAnswer.equals(mContentCorrectTrimmed)) {
                            isCorrect = true;
                            answer = comprehension.correctResponse;
                            lessonVariable.setWaitingAnswer(false);

                            // mark the typed answer as correct
                            changeEditTextColor(true, child, mArray);

                            // A correct answer is scored only on the words gained since the last
                            // recorded wrong attempt (wordsCorrect - pastWordsCorrect).
                            int pointInteractivity2 = AppUtil.calculatePointSystemTypeIn(
                                    getActivity().getApplicationContext(), true, studyProgressManager.getCurrentStep(),
                                    lessonVariable.getCURRENT_ANSWER_ATTEMPT(), wordsCorrect - pastWordsCorrect);
                            pointInteractivity.setPointsInteractivityAnswering(pointInteractivity.getPointsInteractivityAnswering() + pointInteractivity2);
                            pointInteractivity.setTotalAnswerCorrect(pointInteractivity.getTotalAnswerCorrect() + 1);
                            setPointInDrawer();
                            startAnimationPoint(pointInteractivity2);

                            incrementAnswerAttempt(true);

                            newSlurLevel = AppUtil.calculateShufflerLvl(lessonDataMaster.courseName, lessonDataMaster.lessonName, currentSlurLevel, true);
                            pastWordsCorrect = 0;
                        } else {
                            lessonVariable.setWaitingAnswer(true);
                            answer = comprehension.incorrectResponse;
                            incrementAnswerAttempt(false);

                            changeEditTextColor(false, child, mArray);

                            // On a wrong typed answer, wordsCorrect is reduced to the gain since
                            // the previous attempt, and pastWordsCorrect keeps the running total.
                            // For example, 2 words right on attempt one gives past = 2. If
                            // wordsCorrect reads 5 on attempt two, it becomes 3 and past becomes
                            // 5.
                            if (pastWordsCorrect > 0)
                                wordsCorrect = wordsCorrect - pastWordsCorrect;
                            pastWordsCorrect = pastWordsCorrect + wordsCorrect;

                            int pointInteractivity2 = AppUtil.calculatePointSystemTypeIn(
                                    getActivity().getApplicationContext(), false, studyProgressManager.getCurrentStep(),
                                    lessonVariable.getCURRENT_ANSWER_ATTEMPT(), wordsCorrect);
                            pointInteractivity.setPointsInteractivityAnswering(pointInteractivity.getPointsInteractivityAnswering() + pointInteractivity2);
                            setPointInDrawer();
                            startAnimationPoint(pointInteractivity2);

                            newSlurLevel = AppUtil.calculateShufflerLvl(lessonDataMaster.courseName, lessonDataMaster.lessonName, currentSlurLevel, false);
                            // The counter was already incremented above, so on the last allowed
                            // attempt the response key switches to "correctAnswerIs" and the word
                            // bookkeeping restarts.
                            if (lessonVariable.getCURRENT_ANSWER_ATTEMPT() == lessonVariable.getMAX_ATTEMPT_ANSWER()) {
                                pastWordsCorrect = 0;
                                answer = "correctAnswerIs";
                            }
                        }

                        // set shuffler level
                        String formattedSlurLevel = String.format(Locale.ROOT, "%.1f", newSlurLevel);
                        DSAPreferences.getInstance(getActivity().getApplicationContext()).setCurrentLevel(formattedSlurLevel);

                        playAudioEffect(isCorrect);
                        final String finalAnswer = answer;
                        findTeacherResponse = new Runnable() {
                            @Override
                            public void run() {
                                findTeacherResponseIndex(finalAnswer, option);
                            }
                        };
                        // The teacher response lookup is posted 1000 ms after the sound effect
                        // starts. It is kept in a field as a Runnable.
                        myHandler.postDelayed(findTeacherResponse, 1000);
                        break;
                    }
                }
            }

            @Override
            public void onViewClicked(View view, LessonDataMaster.ClickAction clickAction) {
                String clickType = clickAction.type;
                Log.d("onViewClicked", "onViewClicked - type: " + clickType);

                countdownShowText(false, lessonVariable.getCurrentMediaDuration());

                int code = -1;
                // Click action types are mapped to codes. An unknown type leaves -1, so only the
                // countdown text change above takes effect.
                switch (clickType) {
                    case "goToNextPlaylist":
                        code = 0;
                        break;

                    case "goToPlaylist":
                        code = 1;
                        break;

                    case "goToPresentationSequence":
                        code = 2;
                        break;

                    case "goToPresentation":
                        code = 3;
                        break;
                }

                switch (code) {
                    case 0:
                        audioManager.stop();
                        // Moving to the next playlist always restarts at flow position 0.
                        lessonVariable.setCurrentFlowPosition(0);

                        int nextPlaylist = lessonVariable.getCurrentPlaylistPosition() + 1;
                        lessonVariable.setCurrentPlaylistPosition(nextPlaylist);
                        runPlaylist();
                        break;

                    case 1:
                        audioManager.stop();
                        // values[0] must be a Number. It is used directly as the playlist
                        // position.
                        int playlistId = ((Number) clickAction.values[0]).intValue();

                        lessonVariable.setCurrentFlowPosition(0);
                        // Only a jump to a specific playlist also resets the question position.
                        lessonVariable.setCurrentFlowQuestionPosition(0);
                        lessonVariable.setCurrentPlaylistPosition(playlistId);
                        runPlaylist();
                        break;
                    case 2:
                        Object[] array = clickAction.values;
                        int[] integers = new int[array.length];
                        // Values that are not Numbers stay 0 in the array, so they send the flow
                        // to position 0.
                        for (int i = 0; i < array.length; i++) {
                            if (array[i] instanceof Number)
                                integers[i] = ((Number) array[i]).intValue();
                        }

                        boolean isFound = true;
                        if (listTempFlow.size() != 0) {
                            isFound = false;
                            // Each distinct sequence keeps its own cursor in listTempFlowIndex,
                            // and a repeat click advances it with wrap-around. For example, values
                            // [3, 5, 7] send successive clicks to flow positions 3, 5, 7, 3.
                            for (int i = 0; i < listTempFlow.size(); i++) {
                                tempFlow = listTempFlow.get(i);
                                if (Arrays.equals(tempFlow, integers)) {
                                    isFound = true;
                                    tempFlowIndex = listTempFlowIndex.get(i);
                                    if (tempFlowIndex + 1 < integers.length) {
                                        listTempFlowIndex.set(i, ++tempFlowIndex);
                                    } else {
                                        tempFlowIndex = 0;
                                        listTempFlowIndex.set(i, tempFlowIndex);
                                    }
                                    break;
                                }
                            }
                        } else {
                            // The first sequence ever seen starts at index 0. isFound stays true
                            // here, so the block below does not add it a second time.
                            tempFlow = Arrays.copyOf(integers, integers.length);
                            tempFlowIndex = 0;
                            listTempFlow.add(tempFlow);
                            listTempFlowIndex.add(tempFlowIndex);
                            Log.d(getClass().getSimpleName(), "goToPresentationSequence: Arrays.equals(tempFlow)");
                        }

                        // A sequence not seen before is copied and stored with cursor 0, so its
                        // first click lands on its first element.
                        if (!isFound) {
                            tempFlow = Arrays.copyOf(integers, integers.length);
                            tempFlowIndex = 0;
                            listTempFlow.add(tempFlow);
                            listTempFlowIndex.add(tempFlowIndex);
                        }

                        lessonVariable.setCurrentFlowPosition(tempFlow[tempFlowIndex]);
                        for (int j=0; j < tempFlow.length; j++) {
                            Log.d("onViewClicked", "tempFlow - " + j + "=" + tempFlow[j]);
                        }
                        // An IndexOutOfBoundsException from an out-of-range flow position is
                        // logged instead of ending the lesson.
                        try {
                            audioManager.stop();

                            // The reset returns a LessonVariable that replaces the field, so the
                            // press and attempt counters start again for the new presentation.
                            lessonVariable = appUtil.resetAmountPressAndAttempt(lessonVariable);
                            runPresentation(false, false);
                        } catch (IndexOutOfBoundsException e) {
                            Log.e(getClass().getSimpleName(), e.getMessage());
                        }
                        break;
                    case 3:
                        Object[] array2 = clickAction.values;
                        double[] integers2 = new double[array2.length];
                        // Every Number here must be a boxed Double, because the cast unboxes it
                        // directly. Only the first value is used, truncated to int; for example,
                        // 4.0 gives flow position 4.
                        for (int i = 0; i < array2.length; i++) {
                            if (array2[i] instanceof Number)
                                integers2[i] = (double) array2[i];
                        }

                        double presentationFlowPosition = integers2[0];
                        lessonVariable.setCurrentFlowPosition((int) presentationFlowPosition);
                        try {
                            audioManager.stop();
                            lessonVariable = appUtil.resetAmountPressAndAttempt(lessonVariable);
                            runPresentation(false, false);
                        } catch (IndexOutOfBoundsException e) {
                            Log.e(getClass().getSimpleName(), e.getMessage());
                        }
                        break;
                }
            }
        };
    }
}
