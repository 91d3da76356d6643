/*
 * Controls a row of lesson buttons held in one LinearLayout. It shows or collapses the replay,
 * record and text containers from a playlist's flags and wires their image buttons to the
 * ButtonListener. It also toggles the enabled, clickable and visible state of those buttons by
 * layout id. A DonutProgress countdown runs on one shared CountDownTimer: enableCountdown starts
 * or cancels it, pauseCountdown stops it and returns the elapsed progress, and resumeCountdown
 * restarts it for the remaining time. Click callbacks only reach the listener after initButton has
 * attached the handlers.
 */
package com.welranor.nsacore.manager;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.welranor.nsacore.R;
import com.welranor.nsacore.listener.ButtonListener;
import com.welranor.nsacore.model.LessonDataMasterMT;
import com.welranor.nsacore.ui.DonutProgress;
import com.welranor.nsacore.util.Constant;

/*
    This class is to manage the buttons used in a lesson,
    The user can show/hide the button, and show countdown
 */

public class ButtonManagerMT {
    private Context mContext;
    /**
     * Receives every callback this manager raises: buttons populated, button clicked, timer
     * finished and timer cancelled.
     */
    private ButtonListener mListener;
    /**
     * Container whose direct children are the button layouts, identified by the
     * Constant.ID_LAYOUT_BUTTON_* ids; all lookups search inside it.
     */
    private LinearLayout layoutButton;
    /**
     * Single timer shared by both enableCountdown overloads, pauseCountdown and resumeCountdown,
     * so only one countdown can be tracked at a time.
     */
    private CountDownTimer countDownTimer;
    public ButtonManagerMT(Context context, ButtonListener listener, LinearLayout layout){
        mContext = context;
        mListener = listener;
        layoutButton = layout;
    }

    /**
     * Each child is matched against the replay, record and text layout ids. A matched child
     * becomes VISIBLE and gets its inner button wired when its flag is true, and becomes INVISIBLE
     * otherwise. Children with any other id are left as they were in the first loop.
     */
    public void initButton(LessonDataMasterMT.Playlist playlist){
        boolean repeatShow = playlist.isRepeatShow;
        boolean recordShow = playlist.isRecordShow;
        boolean textShow = playlist.isTextShow;

        Log.d(getClass().getSimpleName(), "isRepeatShow: " + repeatShow);
        Log.d(getClass().getSimpleName(), "isRecordShow: " + recordShow);
        Log.d(getClass().getSimpleName(), "isTextShow: " + textShow);
        //loop child button
        for(int i = 0; i < layoutButton.getChildCount(); i++){

            // ================================= repeat button collection ==========================
            if(repeatShow){
                // Only children matching this id are touched, so the loop tolerates any child
                // order or extra children.
                if(layoutButton.getChildAt(i).getId() == Constant.ID_LAYOUT_BUTTON_REPLAY){
                    layoutButton.getChildAt(i).setVisibility(View.VISIBLE);

                    // The click handler goes on the inner ImageButton found by its resource id,
                    // not on the container, so clicks report the button id.
                    ImageButton imageClick = layoutButton.getChildAt(i).findViewById(R.id.imagebutton_replay);
                    setButtonClick(imageClick);
                }
            } else {
                if(layoutButton.getChildAt(i).getId() == Constant.ID_LAYOUT_BUTTON_REPLAY){
                    layoutButton.getChildAt(i).setVisibility(View.INVISIBLE);
                }
            }

            // ================================ record button collection =========================
            if(recordShow){
                if (layoutButton.getChildAt(i).getId() == Constant.ID_LAYOUT_BUTTON_RECORD) {
                    layoutButton.getChildAt(i).setVisibility(View.VISIBLE);

                    ImageButton imageClick = layoutButton.getChildAt(i).findViewById(R.id.imagebutton_record);
                    setButtonClick(imageClick);
                }

            } else {
                if (layoutButton.getChildAt(i).getId() == Constant.ID_LAYOUT_BUTTON_RECORD) {
                    layoutButton.getChildAt(i).setVisibility(View.INVISIBLE);
                }
            }

            // ================================ text button collection =========================
            if(textShow){
                if (layoutButton.getChildAt(i).getId() == Constant.ID_LAYOUT_BUTTON_TEXT) {
                    layoutButton.getChildAt(i).setVisibility(View.VISIBLE);

                    ImageButton imageClick = layoutButton.getChildAt(i).findViewById(R.id.imagebutton_text);
                    setButtonClick(imageClick);
                }

            } else {
                if (layoutButton.getChildAt(i).getId() == Constant.ID_LAYOUT_BUTTON_TEXT) {
                    layoutButton.getChildAt(i).setVisibility(View.INVISIBLE);
                }
            }

        }

        //check again after loop, is there any more visibles
        for(int i = 0; i < layoutButton.getChildCount(); i++){
            // Any child still INVISIBLE, including unmatched ones that were already invisible,
            // collapses to GONE so it takes no space in the row.
            if (layoutButton.getChildAt(i).getVisibility() == View.INVISIBLE){
                layoutButton.getChildAt(i).setVisibility(View.GONE);
            }
        }

        // Fired only after both loops, so the listener sees the final visibility of every child.
        mListener.onButtonPopulated();
    }

    /**
     * Collapses every child regardless of id, including layouts initButton does not handle.
     */
    public void hideAllButton(){
        for (int i = 0; i < layoutButton.getChildCount(); i++)
            layoutButton.getChildAt(i).setVisibility(View.GONE);    //set to gone for all layout buttons

    }

    /**
     * Affects only the text, record and replay buttons; findViewById returns the first matching
     * view in the container's hierarchy.
     */
    public void disableClickAllButton(){
        layoutButton.findViewById(R.id.imagebutton_text).setClickable(false);
        layoutButton.findViewById(R.id.imagebutton_record).setClickable(false);
        layoutButton.findViewById(R.id.imagebutton_replay).setClickable(false);
    }

    public void enableClickAllButton(){
        layoutButton.findViewById(R.id.imagebutton_text).setClickable(true);
        layoutButton.findViewById(R.id.imagebutton_record).setClickable(true);
        layoutButton.findViewById(R.id.imagebutton_replay).setClickable(true);
    }

    /**
     * The view must be an ImageButton or the cast throws. The callback passes the button's own
     * resource id, for example R.id.imagebutton_record.
     */
    private void setButtonClick(View view){
        final ImageButton imageButton = (ImageButton) view;
        imageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mListener.onButtonClicked(imageButton.getId());
            }
        });


    }

    /**
     * Ids are layout ids. Each recognised one is located in the container, and then its inner
     * button is enabled or disabled. Ids matching none of the five branches are skipped, and an
     * empty call does nothing.
     */
    public void setEnableButton(boolean status, int... ids){
        for(int i = 0; i < ids.length; i++){
            if(ids[i] == Constant.ID_LAYOUT_BUTTON_REPLAY){
                RelativeLayout layout = layoutButton.findViewById(Constant.ID_LAYOUT_BUTTON_REPLAY);
                View button = layout.findViewById(R.id.imagebutton_replay);
                button.setEnabled(status);

            } else if(ids[i] == Constant.ID_LAYOUT_BUTTON_RECORD){
                RelativeLayout layout = layoutButton.findViewById(Constant.ID_LAYOUT_BUTTON_RECORD);
                View button = layout.findViewById(R.id.imagebutton_record);
                button.setEnabled(status);

            } else if(ids[i] == Constant.ID_LAYOUT_BUTTON_COMPARE){
                RelativeLayout layout = layoutButton.findViewById(Constant.ID_LAYOUT_BUTTON_COMPARE);
                View button = layout.findViewById(R.id.imagebutton_compare);
                button.setEnabled(status);

            } else if(ids[i] == Constant.ID_LAYOUT_BUTTON_TEXT){
                RelativeLayout layout = layoutButton.findViewById(Constant.ID_LAYOUT_BUTTON_TEXT);
                View button = layout.findViewById(R.id.imagebutton_text);
                button.setEnabled(status);

            } else if(ids[i] == Constant.ID_LAYOUT_BUTTON_EARPHONE){
                RelativeLayout layout = layoutButton.findViewById(Constant.ID_LAYOUT_BUTTON_EARPHONE);
                View button = layout.findViewById(R.id.imagebutton_earphone);
                button.setEnabled(status);

            }

        }

    }

    /**
     * Changes the inner button rather than its container. False maps to GONE, so the button gives
     * up its space inside the container, while the container keeps its own visibility.
     */
    public void setVisibilityButton(boolean status, int... ids){
        for(int i = 0; i < ids.length; i++){
            if(ids[i] == Constant.ID_LAYOUT_BUTTON_REPLAY){
                RelativeLayout layout = layoutButton.findViewById(Constant.ID_LAYOUT_BUTTON_REPLAY);
                View button = layout.findViewById(R.id.imagebutton_replay);
                button.setVisibility(status ? View.VISIBLE : View.GONE);

            } else if(ids[i] == Constant.ID_LAYOUT_BUTTON_RECORD){
                RelativeLayout layout = layoutButton.findViewById(Constant.ID_LAYOUT_BUTTON_RECORD);
                View button = layout.findViewById(R.id.imagebutton_record);
                button.setVisibility(status ? View.VISIBLE : View.GONE);

            } else if(ids[i] == Constant.ID_LAYOUT_BUTTON_COMPARE){
                RelativeLayout layout = layoutButton.findViewById(Constant.ID_LAYOUT_BUTTON_COMPARE);
                View button = layout.findViewById(R.id.imagebutton_compare);
                button.setVisibility(status ? View.VISIBLE : View.GONE);

            } else if(ids[i] == Constant.ID_LAYOUT_BUTTON_TEXT){
                RelativeLayout layout = layoutButton.findViewById(Constant.ID_LAYOUT_BUTTON_TEXT);
                View button = layout.findViewById(R.id.imagebutton_text);
                button.setVisibility(status ? View.VISIBLE : View.GONE);

            } else if(ids[i] == Constant.ID_LAYOUT_BUTTON_EARPHONE){
                RelativeLayout layout = layoutButton.findViewById(Constant.ID_LAYOUT_BUTTON_EARPHONE);
                View button = layout.findViewById(R.id.imagebutton_earphone);
                button.setVisibility(status ? View.VISIBLE : View.GONE);

            }

        }

    }

    /**
     * Only shows or hides the donut and leaves any running timer and its progress untouched.
     * INVISIBLE keeps the donut's space in the layout.
     */
    public void enableCountdown(boolean status, int id){
        DonutProgress donutProgress = layoutButton.findViewById(id);
        if(donutProgress != null) {
            donutProgress.setVisibility(status ? View.VISIBLE : View.INVISIBLE);

        }
    }

    /**
     * The interval is used as the timer length in milliseconds because CountDownTimer counts in
     * milliseconds. Progress is elapsed time, max minus remaining, so the ring fills from 0 to
     * max.
     */
    public void enableCountdown(final boolean status, int id, int interval){
        final DonutProgress donutProgress = layoutButton.findViewById(id);
        if(donutProgress != null) {
            donutProgress.setVisibility(status ? View.VISIBLE : View.INVISIBLE);
            if(status) {
                donutProgress.setMax(interval);

                //cancel old timer
                if(countDownTimer != null) countDownTimer.cancel();

                donutProgress.setProgress(0);

                //add new timer
                countDownTimer = new CountDownTimer(donutProgress.getMax(), 1) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        donutProgress.setProgress(donutProgress.getMax() - (int) millisUntilFinished);

                    }

                    @Override
                    public void onFinish() {
                        // The listener is told only when the full interval elapses, not on each
                        // tick.
                        mListener.onTimerFinish();


                    }
                }.start();

            } else {
                // The listener is notified before the timer is cancelled and the progress is
                // cleared.
                mListener.onTimerCancel();
                //cancel timer
                if(countDownTimer != null) countDownTimer.cancel();
                donutProgress.setProgress(0);

            }

        } else {
            // With no donut under that id, nothing changes and no listener callback fires.
            Log.d(getClass().getSimpleName(), "donut progress not found");

        }
    }

    /**
     * The returned value is the elapsed milliseconds shown on the ring, which resumeCountdown
     * takes back as its progress argument. A missing donut returns 0.
     */
    public float pauseCountdown(int id){
        DonutProgress donutProgress = layoutButton.findViewById(id);
        if(donutProgress != null) {
            //cancel timer
            countDownTimer.cancel();
            return donutProgress.getProgress();

        } else {
            return 0;

        }

    }

    /**
     * Restores max and progress, then times only the remainder. For example, interval 3000 and
     * progress 1200 start an 1800 ms timer whose first tick gives 3000 minus 1800, so progress
     * continues from 1200. Visibility is not changed here.
     */
    public void resumeCountdown(int id, int interval, float progress){
        final DonutProgress donutProgress = layoutButton.findViewById(id);
        if(donutProgress != null) {
            donutProgress.setMax(interval);
            donutProgress.setProgress(progress);

            //add new timer
            countDownTimer = new CountDownTimer(donutProgress.getMax() - (int) donutProgress.getProgress(), 1) {
                @Override
                public void onTick(long millisUntilFinished) {
                    donutProgress.setProgress(donutProgress.getMax() - (int) millisUntilFinished);

                }

                @Override
                public void onFinish() {
                    mListener.onTimerFinish();


                }
            }.start();

        }

    }

}
