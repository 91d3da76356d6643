/*
 * Drives a row of lesson buttons held in one LinearLayout. initButton shows or drops the replay,
 * record and text wrappers from a playlist's flags and wires their ImageButtons to a
 * ButtonListener, while the other methods change enabling, visibility, clickability and images by
 * wrapper id. Button images come from a TinyDB store keyed by the DEFAULT_BUTTON_ constants, and a
 * stored non-zero value wins over a resource id passed at call time. Only the record button
 * reports a long press and its release. One shared CountDownTimer fills whichever DonutProgress is
 * named, through start, cancel, pause and resume, and ends in listener callbacks.
 */
package com.welranor.nsacore.manager;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.welranor.nsacore.R;
import com.welranor.nsacore.listener.ButtonListener;
import com.welranor.nsacore.model.LessonDataMaster;
import com.welranor.nsacore.ui.DonutProgress;
import com.welranor.nsacore.util.Constant;
import com.welranor.nsacore.util.CustomAnim;
import com.welranor.nsacore.util.TinyDB;

import java.util.ArrayList;
import java.util.HashMap;

public class ButtonManager {
    private Context mContext;
    private LinearLayout layoutButton;
    /**
     * Only one timer exists for the whole row, so starting a countdown on any DonutProgress
     * cancels the one running on another, and pause and resume act on whatever timer was started
     * last.
     */
    private CountDownTimer countDownTimer;
    /**
     * Persistent store for button image resource ids under the DEFAULT_BUTTON_ keys; values
     * survive this object, so images set in one session decide what later sessions show.
     */
    private TinyDB tinyDB;
    /**
     * Shared by every button wired in setButtonClick; it is set only by the record button's long
     * press and cleared on the next ACTION_UP, which turns that finger lift into a release
     * callback.
     */
    private boolean isButtonLongPressed = false;

    private ButtonListener mListener;

    /**
     * These strings serve both as the keys callers put in the maps given to
     * setDefaultImageButtonRes and overrideImageButtonRes and as the TinyDB keys the chosen
     * resource ids are stored under.
     */
    public static final String DEFAULT_BUTTON_REPLAY = "default_button_replay";
    public static final String DEFAULT_BUTTON_REDO = "default_button_redo";
    public static final String DEFAULT_BUTTON_RECORD = "default_button_record";
    public static final String DEFAULT_BUTTON_RECORDING = "default_button_recording";
    public static final String DEFAULT_BUTTON_COMPARE = "default_button_compare";
    public static final String DEFAULT_BUTTON_EARPHONE = "default_button_earphone";
    public static final String DEFAULT_BUTTON_TEXT = "default_button_text";

    /**
     * Package-private, so only code in this package can build one; layoutButton must already hold
     * the wrapper layouts that the Constant.ID_LAYOUT_BUTTON_ ids refer to.
     */
    ButtonManager(Context context, ButtonListener listener, LinearLayout layoutButton) {
        mContext = context;
        mListener = listener;
        this.layoutButton = layoutButton;
        tinyDB = new TinyDB(context);
    }

    public void initButton(LessonDataMaster.Playlist playlist) {
        boolean isButtonRepeat = playlist.isRepeatShow;
        boolean isButtonRecord = playlist.isRecordShow;
        boolean isButtonText = playlist.isTextShow;
        Log.d(getClass().getSimpleName(), "isRepeatShow: " + isButtonRepeat);
        Log.d(getClass().getSimpleName(), "isRecordShow: " + isButtonRecord);
        Log.d(getClass().getSimpleName(), "isTextShow: " + isButtonText);
        // Each child is tested against all three wrapper ids, so the order of the children does
        // not matter; a matching wrapper is shown and has its inner ImageButton wired, otherwise
        // it is marked INVISIBLE for the pass below.
        for (int i = 0; i < layoutButton.getChildCount(); i++) {
            if (isButtonRepeat) {
                if (layoutButton.getChildAt(i).getId() == Constant.ID_LAYOUT_BUTTON_REPLAY) {
                    layoutButton.getChildAt(i).setVisibility(View.VISIBLE);
                    // findViewById returns the view that setButtonClick casts to ImageButton, so
                    // each wrapper must contain its ImageButton with the expected id.
                    setButtonClick(layoutButton.getChildAt(i).findViewById(R.id.imagebutton_replay));
                }
            } else {
                if (layoutButton.getChildAt(i).getId() == Constant.ID_LAYOUT_BUTTON_REPLAY) {
                    layoutButton.getChildAt(i).setVisibility(View.INVISIBLE);
                }
            }
            if (isButtonRecord) {
                if (layoutButton.getChildAt(i).getId() == Constant.ID_LAYOUT_BUTTON_RECORD) {
                    layoutButton.getChildAt(i).setVisibility(View.VISIBLE);
                    setButtonClick(layoutButton.getChildAt(i).findViewById(R.id.imagebutton_record));
                }
            } else {
                if (layoutButton.getChildAt(i).getId() == Constant.ID_LAYOUT_BUTTON_RECORD) {
                    layoutButton.getChildAt(i).setVisibility(View.INVISIBLE);
                }
            }
            if (isButtonText) {
                if (layoutButton.getChildAt(i).getId() == Constant.ID_LAYOUT_BUTTON_TEXT) {
                    layoutButton.getChildAt(i).setVisibility(View.VISIBLE);
                    setButtonClick(layoutButton.getChildAt(i).findViewById(R.id.imagebutton_text));
                }
            } else {
                if (layoutButton.getChildAt(i).getId() == Constant.ID_LAYOUT_BUTTON_TEXT) {
                    layoutButton.getChildAt(i).setVisibility(View.INVISIBLE);
                }
            }
        }
        // Turns every INVISIBLE child into GONE, so hidden buttons take no space in the row; this
        // also catches any child that was already INVISIBLE, such as the compare or earphone
        // wrappers if they start that way.
        for (int i = 0; i < layoutButton.getChildCount(); i++) {
            if (layoutButton.getChildAt(i).getVisibility() == View.INVISIBLE)
                layoutButton.getChildAt(i).setVisibility(View.GONE);
        }

        // Fires only after visibility is final, so the listener can safely enable, disable or
        // restyle the buttons that remain.
        mListener.onButtonPopulated();

    }

    public void setDefaultImageButtonRes(ArrayList<HashMap<String, Integer>> defaultButtonImage) {
        for (int i = 0; i < defaultButtonImage.size(); i++) {
            HashMap<String, Integer> map = defaultButtonImage.get(i);
            // Each map is expected to hold one entry, and only the first key from keySet is read;
            // an empty map throws on the array access, a null key fails in the switch, and unknown
            // keys are ignored.
            String key = (String) map.keySet().toArray()[0];
            Integer resId = map.get(key);

            switch (key) {
                case DEFAULT_BUTTON_REPLAY:
                    // setImageButtonRes runs before putInt, so it sees the value stored by an
                    // earlier call; on a first run with nothing stored (0) it shows resId, and the
                    // value is stored for later calls.
                    setImageButtonRes(Constant.ID_LAYOUT_BUTTON_REPLAY, resId);
                    tinyDB.putInt(DEFAULT_BUTTON_REPLAY, resId);
                    break;
                case DEFAULT_BUTTON_REDO:
                    // Redo, recording, compare and earphone are only stored here, not drawn;
                    // overrideImageButtonRes reads these keys when the button has to switch to
                    // that image.
                    tinyDB.putInt(DEFAULT_BUTTON_REDO, resId);
                    break;
                case DEFAULT_BUTTON_RECORD:
                    setImageButtonRes(Constant.ID_LAYOUT_BUTTON_RECORD, resId);
                    tinyDB.putInt(DEFAULT_BUTTON_RECORD, resId);
                    break;
                case DEFAULT_BUTTON_RECORDING:
                    tinyDB.putInt(DEFAULT_BUTTON_RECORDING, resId);
                    break;
                case DEFAULT_BUTTON_COMPARE:
                    tinyDB.putInt(DEFAULT_BUTTON_COMPARE, resId);
                    break;
                case DEFAULT_BUTTON_EARPHONE:
                    tinyDB.putInt(DEFAULT_BUTTON_EARPHONE, resId);
                    break;
                case DEFAULT_BUTTON_TEXT:
                    setImageButtonRes(Constant.ID_LAYOUT_BUTTON_TEXT, resId);
                    tinyDB.putInt(DEFAULT_BUTTON_TEXT, resId);
                    break;

            }

        }
    }

    /**
     * A stored non-zero id for the button wins and resId is used only when the store holds 0; for
     * example, with 0 stored under the replay key and resId R, the replay button shows R. Unknown
     * layout ids change nothing.
     */
    public void setImageButtonRes(int layoutId, int resId) {
        if (layoutId == Constant.ID_LAYOUT_BUTTON_REPLAY) {
            RelativeLayout layout = layoutButton.findViewById(Constant.ID_LAYOUT_BUTTON_REPLAY);
            ImageButton button = layout.findViewById(R.id.imagebutton_replay);

            if (tinyDB.getInt(DEFAULT_BUTTON_REPLAY) != 0)
                button.setImageResource(tinyDB.getInt(DEFAULT_BUTTON_REPLAY));
            else
                button.setImageResource(resId);

        } else if (layoutId == Constant.ID_LAYOUT_BUTTON_RECORD) {
            RelativeLayout layout = layoutButton.findViewById(Constant.ID_LAYOUT_BUTTON_RECORD);
            ImageButton button = layout.findViewById(R.id.imagebutton_record);

            if (tinyDB.getInt(DEFAULT_BUTTON_RECORD) != 0)
                button.setImageResource(tinyDB.getInt(DEFAULT_BUTTON_RECORD));
            else
                button.setImageResource(resId);
        } else if (layoutId == Constant.ID_LAYOUT_BUTTON_COMPARE) {
            RelativeLayout layout = layoutButton.findViewById(Constant.ID_LAYOUT_BUTTON_COMPARE);
            ImageButton button = layout.findViewById(R.id.imagebutton_compare);

            if (tinyDB.getInt(DEFAULT_BUTTON_COMPARE) != 0)
                button.setImageResource(tinyDB.getInt(DEFAULT_BUTTON_COMPARE));
            else
                button.setImageResource(resId);
        } else if (layoutId == Constant.ID_LAYOUT_BUTTON_TEXT) {
            RelativeLayout layout = layoutButton.findViewById(Constant.ID_LAYOUT_BUTTON_TEXT);
            ImageButton button = layout.findViewById(R.id.imagebutton_text);

            if (tinyDB.getInt(DEFAULT_BUTTON_TEXT) != 0)
                button.setImageResource(tinyDB.getInt(DEFAULT_BUTTON_TEXT));
            else
                button.setImageResource(resId);
        } else if (layoutId == Constant.ID_LAYOUT_BUTTON_EARPHONE) {
            RelativeLayout layout = layoutButton.findViewById(Constant.ID_LAYOUT_BUTTON_EARPHONE);
            ImageButton button = layout.findViewById(R.id.imagebutton_earphone);

            if (tinyDB.getInt(DEFAULT_BUTTON_EARPHONE) != 0)
                button.setImageResource(tinyDB.getInt(DEFAULT_BUTTON_EARPHONE));
            else
                button.setImageResource(resId);
        }
    }

    /**
     * Swaps the image shown on an existing button: redo draws on the replay button, and recording,
     * compare and earphone all draw on the record button, so one ImageButton takes turns showing
     * several states.
     */
    public void overrideImageButtonRes(String imageButtonKey, int resId) {
        switch (imageButtonKey) {
            case DEFAULT_BUTTON_REPLAY:
                RelativeLayout layoutReplay = layoutButton.findViewById(Constant.ID_LAYOUT_BUTTON_REPLAY);
                ImageButton buttonReplay = layoutReplay.findViewById(R.id.imagebutton_replay);

                // The stored image still takes precedence over the resId passed in, so a caller's
                // resId shows only while nothing non-zero is stored under that key.
                if (tinyDB.getInt(DEFAULT_BUTTON_REPLAY) != 0)
                    buttonReplay.setImageResource(tinyDB.getInt(DEFAULT_BUTTON_REPLAY));
                else
                    buttonReplay.setImageResource(resId);

                break;
            case DEFAULT_BUTTON_REDO:
                RelativeLayout layoutRedo = layoutButton.findViewById(Constant.ID_LAYOUT_BUTTON_REPLAY);
                ImageButton buttonRedo = layoutRedo.findViewById(R.id.imagebutton_replay);

                if (tinyDB.getInt(DEFAULT_BUTTON_REDO) != 0)
                    buttonRedo.setImageResource(tinyDB.getInt(DEFAULT_BUTTON_REDO));
                else
                    buttonRedo.setImageResource(resId);

                break;
            case DEFAULT_BUTTON_RECORD:
                RelativeLayout layoutRecord = layoutButton.findViewById(Constant.ID_LAYOUT_BUTTON_RECORD);
                ImageButton buttonRecord = layoutRecord.findViewById(R.id.imagebutton_record);

                if (tinyDB.getInt(DEFAULT_BUTTON_RECORD) != 0)
                    buttonRecord.setImageResource(tinyDB.getInt(DEFAULT_BUTTON_RECORD));
                else
                    buttonRecord.setImageResource(resId);

                break;
            case DEFAULT_BUTTON_RECORDING:
                RelativeLayout layoutRecording = layoutButton.findViewById(Constant.ID_LAYOUT_BUTTON_RECORD);
                ImageButton buttonRecording = layoutRecording.findViewById(R.id.imagebutton_record);

                if (tinyDB.getInt(DEFAULT_BUTTON_RECORDING) != 0)
                    buttonRecording.setImageResource(tinyDB.getInt(DEFAULT_BUTTON_RECORDING));
                else
                    buttonRecording.setImageResource(resId);

                break;
            case DEFAULT_BUTTON_COMPARE:
                RelativeLayout layoutCompare = layoutButton.findViewById(Constant.ID_LAYOUT_BUTTON_RECORD);
                ImageButton buttonCompare = layoutCompare.findViewById(R.id.imagebutton_record);

                if (tinyDB.getInt(DEFAULT_BUTTON_COMPARE) != 0)
                    buttonCompare.setImageResource(tinyDB.getInt(DEFAULT_BUTTON_COMPARE));
                else
                    buttonCompare.setImageResource(resId);

                break;
            case DEFAULT_BUTTON_EARPHONE:
                RelativeLayout layoutEarphone = layoutButton.findViewById(Constant.ID_LAYOUT_BUTTON_RECORD);
                ImageButton buttonEarphone = layoutEarphone.findViewById(R.id.imagebutton_record);

                if (tinyDB.getInt(DEFAULT_BUTTON_EARPHONE) != 0)
                    buttonEarphone.setImageResource(tinyDB.getInt(DEFAULT_BUTTON_EARPHONE));
                else
                    buttonEarphone.setImageResource(resId);

                break;
            case DEFAULT_BUTTON_TEXT:
                RelativeLayout layoutText = layoutButton.findViewById(Constant.ID_LAYOUT_BUTTON_TEXT);
                ImageButton buttonText = layoutText.findViewById(R.id.imagebutton_text);

                if (tinyDB.getInt(DEFAULT_BUTTON_TEXT) != 0)
                    buttonText.setImageResource(tinyDB.getInt(DEFAULT_BUTTON_TEXT));
                else
                    buttonText.setImageResource(resId);

                break;
        }
    }

    /**
     * Hides every direct child, including ones initButton never touches; a later initButton call
     * can show only replay, record and text again.
     */
    public void hideAllButton(){
        for (int i = 0; i< layoutButton.getChildCount(); i++){
            layoutButton.getChildAt(i).setVisibility(View.GONE);

        }
    }

    /**
     * Covers only the text, record and replay buttons, and all three must exist in layoutButton.
     * The record button's long press goes with its click. Compare and earphone keep their
     * clickable state.
     */
    public void disableClickAllButton(){
        layoutButton.findViewById(R.id.imagebutton_text).setClickable(false);
        layoutButton.findViewById(R.id.imagebutton_record).setClickable(false);
        layoutButton.findViewById(R.id.imagebutton_record).setLongClickable(false);
        layoutButton.findViewById(R.id.imagebutton_replay).setClickable(false);
    }

    /**
     * Undoes disableClickAllButton for the same three buttons, giving back the record button's
     * long press so hold-to-record works again.
     */
    public void enableClickAllButton(){
        layoutButton.findViewById(R.id.imagebutton_text).setClickable(true);
        layoutButton.findViewById(R.id.imagebutton_record).setClickable(true);
        layoutButton.findViewById(R.id.imagebutton_record).setLongClickable(true);
        layoutButton.findViewById(R.id.imagebutton_replay).setClickable(true);
    }

    @SuppressLint("ClickableViewAccessibility")
    public void setButtonClick(View view) {
        final ImageButton imageButton = (ImageButton) view;
        // Reports the button's own view id, so the listener tells buttons apart by ImageButton id,
        // not by wrapper id.
        imageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mListener.onButtonClicked(imageButton.getId());
            }
        });

        imageButton.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                // Only the record button raises the long-press flag and callback, but every button
                // returns true, which consumes the long press so no ordinary click follows it.
                if (imageButton.getId() == R.id.imagebutton_record) {
                    isButtonLongPressed = true;
                    mListener.onButtonLongClicked(imageButton.getId());
                }
                return true;
            }
        });

        imageButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // The listener passes the event to the view's own onTouchEvent first, so the
                // normal click and long-click detection above still runs even though this listener
                // returns true and consumes the event.
                view.onTouchEvent(motionEvent);
                // When the finger lifts after a record long press, the shared flag is cleared
                // before the release callback, so each long press yields exactly one
                // onButtonLongClickedRelease.
                if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    if (isButtonLongPressed) {
                        isButtonLongPressed = false;
                        mListener.onButtonLongClickedRelease(imageButton.getId());
                    }
                }
                return true;
            }
        });
    }

    /**
     * Takes any number of wrapper ids and enables or disables the ImageButton inside each; ids
     * that match no branch are skipped, and an empty list does nothing.
     */
    public void setEnableButton(boolean isEnable, int... layoutId) {
        for (int i = 0; i < layoutId.length; i++) {
            if (layoutId[i] == Constant.ID_LAYOUT_BUTTON_REPLAY) {
                RelativeLayout layout = layoutButton.findViewById(Constant.ID_LAYOUT_BUTTON_REPLAY);
                layout.findViewById(R.id.imagebutton_replay).setEnabled(isEnable);
            } else if (layoutId[i] == Constant.ID_LAYOUT_BUTTON_RECORD) {
                RelativeLayout layout = layoutButton.findViewById(Constant.ID_LAYOUT_BUTTON_RECORD);
                layout.findViewById(R.id.imagebutton_record).setEnabled(isEnable);
                // Enabling or disabling the record button also resets its hold-to-speak pop-up, so
                // the hint follows the record button's state.
                showPopUpOnButtonOnRecord(isEnable);
            } else if (layoutId[i] == Constant.ID_LAYOUT_BUTTON_COMPARE) {

                RelativeLayout layout = layoutButton.findViewById(Constant.ID_LAYOUT_BUTTON_COMPARE);
                layout.findViewById(R.id.imagebutton_compare).setEnabled(isEnable);
            }else if (layoutId[i] == Constant.ID_LAYOUT_BUTTON_TEXT) {
                RelativeLayout layout = layoutButton.findViewById(Constant.ID_LAYOUT_BUTTON_TEXT);
                layout.findViewById(R.id.imagebutton_text).setEnabled(isEnable);
            } else if (layoutId[i] == Constant.ID_LAYOUT_BUTTON_EARPHONE) {
                RelativeLayout layout = layoutButton.findViewById(Constant.ID_LAYOUT_BUTTON_EARPHONE);
                layout.findViewById(R.id.imagebutton_earphone).setEnabled(isEnable);
            }
        }
    }

    /**
     * Always stops and hides the hold-to-speak view first, then replays the pop-up animation only
     * when enabling and the stored key_is_hide_pop_up_hold_to_speak flag is false, so the hint
     * never stays on a disabled record button.
     */
    public void showPopUpOnButtonOnRecord(boolean isEnable) {
        RelativeLayout reltativeLayout =  layoutButton.findViewById(Constant.ID_LAYOUT_BUTTON_RECORD);
        RelativeLayout layout = reltativeLayout.findViewById(R.id.textview_holdtospeak);
        layout.clearAnimation();
        layout.setVisibility(View.INVISIBLE);
        if (isEnable && !tinyDB.getBoolean("key_is_hide_pop_up_hold_to_speak"))
            new CustomAnim(mContext).popUpAnim(layout);
    }

    /**
     * Unlike initButton, this changes the inner ImageButton and not its wrapper, so a wrapper that
     * initButton made GONE stays gone whatever is passed here.
     */
    public void setVisibilityButton(boolean isVisible, int... layoutId) {
        for (int i = 0; i < layoutId.length; i++) {
            if (layoutId[i] == Constant.ID_LAYOUT_BUTTON_REPLAY) {
                RelativeLayout layout = layoutButton.findViewById(Constant.ID_LAYOUT_BUTTON_REPLAY);
                layout.findViewById(R.id.imagebutton_replay).setVisibility(isVisible ? View.VISIBLE : View.GONE);
            } else if (layoutId[i] == Constant.ID_LAYOUT_BUTTON_RECORD) {
                RelativeLayout layout = layoutButton.findViewById(Constant.ID_LAYOUT_BUTTON_RECORD);
                layout.findViewById(R.id.imagebutton_record).setVisibility(isVisible ? View.VISIBLE : View.GONE);
            } else if (layoutId[i] == Constant.ID_LAYOUT_BUTTON_COMPARE) {
                RelativeLayout layout = layoutButton.findViewById(Constant.ID_LAYOUT_BUTTON_COMPARE);
                layout.findViewById(R.id.imagebutton_compare).setVisibility(isVisible ? View.VISIBLE : View.GONE);
            }else if (layoutId[i] == Constant.ID_LAYOUT_BUTTON_TEXT) {
                RelativeLayout layout = layoutButton.findViewById(Constant.ID_LAYOUT_BUTTON_TEXT);
                layout.findViewById(R.id.imagebutton_text).setVisibility(isVisible ? View.VISIBLE : View.GONE);
            } else if (layoutId[i] == Constant.ID_LAYOUT_BUTTON_EARPHONE) {
                RelativeLayout layout = layoutButton.findViewById(Constant.ID_LAYOUT_BUTTON_EARPHONE);
                layout.findViewById(R.id.imagebutton_earphone).setVisibility(isVisible ? View.VISIBLE : View.GONE);
            }
        }
    }

    /**
     * Only shows or hides the DonutProgress and leaves any running timer alone; a missing id is
     * ignored.
     */
    public void enableCountdown(boolean isVisible, int layoutId) {
        DonutProgress donutProgress = layoutButton.findViewById(layoutId);
        if (donutProgress != null)
            donutProgress.setVisibility(isVisible ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * Starting rebuilds the shared timer from zero, and stopping reports onTimerCancel even when
     * no timer was running. A missing DonutProgress is only logged, with no callback.
     */
    public void enableCountdown(boolean isEnable, boolean isVisible, int layoutId, int countDownDuration) {
        final DonutProgress donutProgress = layoutButton.findViewById(layoutId);
        if (donutProgress != null) {
            donutProgress.setVisibility(isVisible ? View.VISIBLE : View.INVISIBLE);
            if (isEnable) {
                donutProgress.setMax(countDownDuration);
                if (countDownTimer != null)
                    countDownTimer.cancel();

                donutProgress.setProgress(0);
                // The duration equals max in milliseconds with a 1 ms tick request, so progress is
                // counted in milliseconds.
                countDownTimer = new CountDownTimer(donutProgress.getMax(), 1) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        int maxProgress = donutProgress.getMax();
                        // Elapsed time as progress: with a max of 3000 and 1200 ms left, progress
                        // becomes 3000 - 1200 = 1800.
                        int progress = maxProgress - (int) millisUntilFinished;
                        donutProgress.setProgress(progress);

                    }

                    @Override
                    public void onFinish() {
                        mListener.onTimerFinish();
                    }
                }.start();
            } else {
                mListener.onTimerCancel();
                if (countDownTimer != null)
                    countDownTimer.cancel();
                donutProgress.setProgress(0);
            }
        } else {
            Log.d(getClass().getSimpleName(), "donut progress not found");
        }
    }

    /**
     * Cancels the shared timer and returns how far the named DonutProgress got, for a later
     * resumeCountdown; it returns 0 when the DonutProgress is missing and leaves the shown
     * progress unchanged.
     */
    public float pauseCountdown(int layoutId) {
        float progress = 0;
        DonutProgress donutProgress = layoutButton.findViewById(layoutId);
        if (donutProgress != null) {
            if (countDownTimer != null)
                countDownTimer.cancel();

            // Nearly finished countdowns restart from zero
            if (donutProgress.getMax() - donutProgress.getProgress() < 50)
                progress = 0;
            else
                progress = donutProgress.getProgress();

        }

        return progress;
    }

    /**
     * Meant to follow pauseCountdown, which has already cancelled the shared timer; this replaces
     * the field with a new timer and does not cancel one itself. leftTick becomes the new max and
     * currentProgress the starting fill.
     */
    public void resumeCountdown(int layoutId, int leftTick, float currentProgress) {
        final DonutProgress donutProgress = layoutButton.findViewById(layoutId);
        if (donutProgress != null) {
            donutProgress.setMax(leftTick);
            donutProgress.setProgress(currentProgress);
            // The timer runs only for the part left; with leftTick 3000 and currentProgress 1800
            // it runs 1200 ms, and onTick's max minus remaining keeps progress climbing from 1800
            // to 3000.
            countDownTimer = new CountDownTimer(donutProgress.getMax() - (int) donutProgress.getProgress(), 1) {
                @Override
                public void onTick(long millisUntilFinished) {
                    int maxProgress = donutProgress.getMax();
                    int progress = maxProgress - (int) millisUntilFinished;
                    donutProgress.setProgress(progress);

                }

                @Override
                public void onFinish() {

                    // Finishing after a resume ends in the same onTimerFinish callback as a fresh
                    // start, so the listener cannot tell the two apart.
                    mListener.onTimerFinish();
                }
            }.start();
        }

    }
}
