/*
 * Shows a list of units in a RecyclerView and picks one of three row layouts from how many
 * progress bars each unit has: one, two or three. getItemViewType returns that count,
 * onCreateViewHolder inflates the matching layout, and onBindViewHolder casts the holder to the
 * same class and calls its bind. Each bind sets the click callback, enabled state and title. It
 * then sets the circle icon and bar colors from the mastery test state, and last the progress,
 * which the two- and three-bar rows spread over their bars through chained animations. Clicks
 * report the position and the unit's name and label joined by a space.
 */
package com.welranor.webineoandroid.adapters;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.widget.TextViewCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.welranor.webineoandroid.R;
import com.welranor.webineoandroid.listeners.UnitsListListener;
import com.welranor.webineoandroid.models.Me;
import com.welranor.webineoandroid.models.Units;
import com.welranor.webineoandroid.utils.RoundedProgressBar;

import java.util.List;

public class HomeUnitListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Every count, view type and bind reads this list, and the Supplementary holder also reads it
     * back through its adapter position to check whether a unit is optional.
     */
    private List<Units.DataUnits> unitListData;
    private UnitsListListener listener;

    public HomeUnitListAdapter(List<Units.DataUnits> unitListData, UnitsListListener listener) {
        this.unitListData = unitListData;
        this.listener = listener;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {

        RecyclerView.ViewHolder holder = null;

        // viewType is the bar count from getItemViewType, so a unit with 2 progress bars gets the
        // two-line layout and a ViewHolder2Lines.
        switch (viewType) {
            case 1: {
                View v = LayoutInflater.from(viewGroup.getContext())
                        .inflate(R.layout.unit_list_item_supplementary, viewGroup, false);
                holder = new ViewHolderSupplementary(v);
                break;
            }
            case 2: {
                View v = LayoutInflater.from(viewGroup.getContext())
                        .inflate(R.layout.unit_list_item_2_lines, viewGroup, false);
                holder = new ViewHolder2Lines(v);
                break;
            }
            case 3: {
                View v = LayoutInflater.from(viewGroup.getContext())
                        .inflate(R.layout.unit_list_item_3_lines, viewGroup, false);
                holder = new ViewHolder3Lines(v);
                break;
            }
            default:
                break;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        Units.DataUnits data = unitListData.get(position);

        // This computes the same type that was used to create the holder, so each cast matches the
        // class built in onCreateViewHolder for this position.
        switch (getItemViewType(position)) {
            case 1:
                ((ViewHolderSupplementary) holder).bind(data, listener, position);
                break;
            case 2:
                ((ViewHolder2Lines) holder).bind(data, listener, position);
                break;
            case 3:
                ((ViewHolder3Lines) holder).bind(data, listener, position);
                break;
            default:
                break;
        }
    }

    @Override
    public int getItemCount() {
        return unitListData.size();
    }


    @Override
    public int getItemViewType(int position) {
        // The view type is the size of the unit's progress bar list, and this adapter has layouts
        // and holders only for 1, 2 and 3.
        return unitListData.get(position).getProgressBars().size();
    }

    /**
     * Row for units with one progress bar; unlike the other rows, its circle color for locked and
     * available also depends on whether the unit is optional.
     */
    class ViewHolderSupplementary extends RecyclerView.ViewHolder {

        private TextView textView;
        private ImageView circleImageView;
        private RoundedProgressBar progressBar;

        ViewHolderSupplementary(@NonNull View itemView) {
            super(itemView);
            textView = itemView.findViewById(R.id.unitListTitle);
            circleImageView = itemView.findViewById(R.id.circleImageView);
            progressBar = itemView.findViewById(R.id.progressBar);

            // Uniform auto-size lets a long unit name shrink to fit the title area.
            TextViewCompat.setAutoSizeTextTypeWithDefaults(this.textView, TextViewCompat.AUTO_SIZE_TEXT_TYPE_UNIFORM);
        }

        private void bind(Units.DataUnits data, UnitsListListener listener, int position) {
            // bind runs each time the holder is reused, so every view it touches is set again for
            // the new unit, and the click listener is replaced with one holding this position and
            // this unit's text.
            Me.DataMe dataMe = data.getMe().getDataMe();
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onUnitClicked(position, data.getName() + " " + data.getLabel());
                }
            });

            // Unowned units are disabled, and a disabled view does not dispatch clicks, so the
            // listener set above fires only for owned units.
            itemView.setEnabled(dataMe.isOwned());

            textView.setText(data.getName());
            // Colors are set before the animation starts, so the bar fills in the color for the
            // current test state.
            setColorProgress(dataMe.getMasteryTest());
            setProgress(dataMe.getPercentage());

        }

        private void setProgress(float progress) {
            // Animates the single bar to the full percentage over 500 ms, with no follow-up
            // callback.
            progressBar.animateView(progress, 500, null);

        }

        private void setColorProgress(String masteryTest) {

            int drawableCircle;
            // Called from bind, getAdapterPosition is the position being bound, so this reads the
            // same unit that was passed in as data: optional units get a purple circle and the
            // rest an orange one.
            if (unitListData.get(this.getAdapterPosition()).isOptional()) {
                drawableCircle = R.drawable.unit_list_circle_purple;
            } else {
                drawableCircle = R.drawable.unit_list_circle_orange;
            }
            // masteryTest must not be null, because a switch on a null String throws
            // NullPointerException; a value that matches no case leaves the circle and bar colors
            // that a reused row already had.
            switch (masteryTest) {
                case "locked": {
                    circleImageView.setBackgroundResource(drawableCircle);
                    circleImageView.setImageDrawable(null);
                    progressBar.setProgressColor(Color.parseColor("#FF3BAAE3"));
                    break;
                }
                case "available": {
                    circleImageView.setBackgroundResource(drawableCircle);
                    circleImageView.setImageResource(R.drawable.ic_trophy_white);
                    progressBar.setProgressColor(Color.parseColor("#FF3BAAE3"));
                    break;
                }
                case "failed": {
                    circleImageView.setBackgroundResource(R.drawable.unit_list_circle_grey);
                    circleImageView.setImageResource(R.drawable.ic_trophy_white);
                    progressBar.setProgressColor(Color.parseColor("#FF3BAAE3"));
                    break;
                }
                // Only the done state uses the second bar color and the check icon; locked,
                // available and failed share the first bar color and differ only in circle
                // background and icon.
                case "done": {
                    circleImageView.setBackgroundResource(R.drawable.unit_list_circle_green);
                    circleImageView.setImageResource(R.drawable.ic_checked);
                    progressBar.setProgressColor(Color.parseColor("#FF7ED321"));
                    break;
                }
                default: {
                    break;
                }
            }
        }
    }

    /**
     * Row for units with two progress bars; here the locked and available circles are always
     * orange, whether or not the unit is optional.
     */
    class ViewHolder2Lines extends RecyclerView.ViewHolder {

        private TextView textView;
        private ImageView circleImageView;
        private RoundedProgressBar progressBarLeft;
        private RoundedProgressBar progressBarRight;

        ViewHolder2Lines(@NonNull View itemView) {
            super(itemView);

            textView = itemView.findViewById(R.id.unitListTitle);
            circleImageView = itemView.findViewById(R.id.circleImageView);
            progressBarLeft = itemView.findViewById(R.id.progressBarLeft);
            progressBarRight = itemView.findViewById(R.id.progressBarRight);

            TextViewCompat.setAutoSizeTextTypeWithDefaults(this.textView, TextViewCompat.AUTO_SIZE_TEXT_TYPE_UNIFORM);
        }

        private void bind(Units.DataUnits data, UnitsListListener listener, int position) {
            Me.DataMe dataMe = data.getMe().getDataMe();
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onUnitClicked(position, data.getName() + " " + data.getLabel());
                }
            });

            itemView.setEnabled(dataMe.isOwned());


            textView.setText(data.getName());
            setColorProgress(dataMe.getMasteryTest());
            setProgress(dataMe.getPercentage());
        }

        private void setProgress(final float progress) {
            // The right bar is cleared at once, since a reused row could still show the previous
            // unit's fill while the left bar animates.
            progressBarRight.setProgress(0);
            // A zero percentage skips the animation and just clears the left bar, so no callback
            // runs and the right bar stays at 0.
            if (progress == 0.0f) {
                progressBarLeft.setProgress(0);
            } else {
                // The right bar starts only after the left one finishes, because its share is
                // computed from what the left bar ended up showing.
                progressBarLeft.animateView(progress, 500, new RoundedProgressBar.RoundedProgressBarListener() {
                    @Override
                    public void onAnimFinish() {
                        // Below 60 the whole value stays on the left bar; from 60 up the right bar
                        // gets the difference, e.g. if the left bar ends at 60 for a progress of
                        // 85, the right bar animates to 25.
                        if (progress >= 60) {
                            float progressRight = progress - progressBarLeft.getProgress();
                            progressBarRight.animateView(progressRight, 500, null);
                        }
                    }
                });
            }
        }

        /**
         * Same state mapping as the single-bar row, applied to both bars so they always share one
         * color.
         */
        private void setColorProgress(String masteryTest) {
            switch (masteryTest) {
                case "locked": {
                    circleImageView.setBackgroundResource(R.drawable.unit_list_circle_orange);
                    circleImageView.setImageDrawable(null);
                    progressBarLeft.setProgressColor(Color.parseColor("#FF3BAAE3"));
                    progressBarRight.setProgressColor(Color.parseColor("#FF3BAAE3"));
                    break;
                }
                case "available": {
                    circleImageView.setBackgroundResource(R.drawable.unit_list_circle_orange);
                    circleImageView.setImageResource(R.drawable.ic_trophy_white);
                    progressBarLeft.setProgressColor(Color.parseColor("#FF3BAAE3"));
                    progressBarRight.setProgressColor(Color.parseColor("#FF3BAAE3"));
                    break;
                }
                case "failed": {
                    circleImageView.setBackgroundResource(R.drawable.unit_list_circle_grey);
                    circleImageView.setImageResource(R.drawable.ic_trophy_white);
                    progressBarLeft.setProgressColor(Color.parseColor("#FF3BAAE3"));
                    progressBarRight.setProgressColor(Color.parseColor("#FF3BAAE3"));
                    break;
                }
                case "done": {
                    circleImageView.setBackgroundResource(R.drawable.unit_list_circle_green);
                    circleImageView.setImageResource(R.drawable.ic_checked);
                    progressBarLeft.setProgressColor(Color.parseColor("#FF7ED321"));
                    progressBarRight.setProgressColor(Color.parseColor("#FF7ED321"));
                    break;
                }
                default: {
                    break;
                }
            }
        }
    }

    /**
     * Row for units with three progress bars, filled left, then middle, then right by chained
     * animations.
     */
    class ViewHolder3Lines extends RecyclerView.ViewHolder {

        private TextView textView;
        private ImageView circleImageView;
        private RoundedProgressBar progressBarLeft;
        private RoundedProgressBar progressBarMid;
        private RoundedProgressBar progressBarRight;


        ViewHolder3Lines(@NonNull View itemView) {
            super(itemView);

            textView = itemView.findViewById(R.id.unitListTitle);
            circleImageView = itemView.findViewById(R.id.circleImageView);
            progressBarLeft = itemView.findViewById(R.id.progressBarLeft);
            progressBarMid = itemView.findViewById(R.id.progressBarMiddle);
            progressBarRight = itemView.findViewById(R.id.progressBarRight);

            TextViewCompat.setAutoSizeTextTypeWithDefaults(this.textView, TextViewCompat.AUTO_SIZE_TEXT_TYPE_UNIFORM);
        }

        private void bind(Units.DataUnits data, UnitsListListener listener, int position) {
            Me.DataMe dataMe = data.getMe().getDataMe();
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onUnitClicked(position, data.getName() + " " + data.getLabel());
                }
            });
            itemView.setEnabled(dataMe.isOwned());

            textView.setText(data.getName());
            setColorProgress(dataMe.getMasteryTest());
            setProgress(dataMe.getPercentage());
        }

        private void setProgress(final float progress) {
            // The middle and right bars are cleared first, so a reused row does not show the
            // previous unit's fill while the chain runs.
            progressBarMid.setProgress(0);
            progressBarRight.setProgress(0);

            if (progress == 0.0f) {
                progressBarLeft.setProgress(0);
            } else {
                progressBarLeft.animateView(progress, 500, new RoundedProgressBar.RoundedProgressBarListener() {
                    @Override
                    public void onAnimFinish() {
                        // Two thresholds start the later bars: below 40 only the left bar fills;
                        // from 40 the middle bar gets progress minus what the left bar shows; from
                        // 60 the right bar is also started.
                        if (progress >= 40) {
                            final float progressMid = progress - progressBarLeft.getProgress();
                            progressBarMid.animateView(progressMid, 500, new RoundedProgressBar.RoundedProgressBarListener() {
                                @Override
                                public void onAnimFinish() {
                                    if (progress >= 60) {
                                        // The right share is taken from progressMid, not from
                                        // progress, so the right bar gets what neither earlier bar
                                        // shows; e.g. progress 75 with the left bar ending at 40
                                        // gives the middle 35, and if the middle ends at 20 the
                                        // right gets 15.
                                        final float progressRight = progressMid - progressBarMid.getProgress();
                                        progressBarRight.animateView(progressRight, 500, null);
                                    }
                                }
                            });
                        }

                    }
                });
            }
        }

        /**
         * Same state mapping as the other rows, applied to all three bars.
         */
        private void setColorProgress(String masteryTest) {
            switch (masteryTest) {
                case "locked": {
                    circleImageView.setBackgroundResource(R.drawable.unit_list_circle_orange);
                    circleImageView.setImageDrawable(null);
                    progressBarLeft.setProgressColor(Color.parseColor("#FF3BAAE3"));
                    progressBarMid.setProgressColor(Color.parseColor("#FF3BAAE3"));
                    progressBarRight.setProgressColor(Color.parseColor("#FF3BAAE3"));
                    break;
                }
                case "available": {
                    circleImageView.setBackgroundResource(R.drawable.unit_list_circle_orange);
                    circleImageView.setImageResource(R.drawable.ic_trophy_white);
                    progressBarLeft.setProgressColor(Color.parseColor("#FF3BAAE3"));
                    progressBarMid.setProgressColor(Color.parseColor("#FF3BAAE3"));
                    progressBarRight.setProgressColor(Color.parseColor("#FF3BAAE3"));
                    break;
                }
                case "failed": {
                    circleImageView.setBackgroundResource(R.drawable.unit_list_circle_grey);
                    circleImageView.setImageResource(R.drawable.ic_trophy_white);
                    progressBarLeft.setProgressColor(Color.parseColor("#FF3BAAE3"));
                    progressBarMid.setProgressColor(Color.parseColor("#FF3BAAE3"));
                    progressBarRight.setProgressColor(Color.parseColor("#FF3BAAE3"));
                    break;
                }
                case "done": {
                    circleImageView.setBackgroundResource(R.drawable.unit_list_circle_green);
                    circleImageView.setImageResource(R.drawable.ic_checked);
                    progressBarLeft.setProgressColor(Color.parseColor("#FF7ED321"));
                    progressBarMid.setProgressColor(Color.parseColor("#FF7ED321"));
                    progressBarRight.setProgressColor(Color.parseColor("#FF7ED321"));
                    break;
                }
                default: {
                    break;
                }
            }
        }
    }

}
