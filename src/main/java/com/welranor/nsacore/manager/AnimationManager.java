/*
 * Turns lesson animation groups, looked up by id in the list given at construction, into Android
 * AnimatorSets that play on given views. setAnimation must run before call: it records each view's
 * content by tag and builds one set per view and group id through createAnimation3. call then
 * starts all of those sets together inside the shared animatorSet, which pause and resume also act
 * on. Within a group the animations run one after another, and the actions of each animation run
 * together. Scale and translation actions are real animators; border, color, background, alpha and
 * circle actions change the view at build time and stand in the set as zero-length placeholders.
 */
package com.welranor.nsacore.manager;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welranor.nsacore.listener.AnimationListener;
import com.welranor.nsacore.listener.CustomAnimatorListener;
import com.welranor.nsacore.model.LessonDataMaster;
import com.welranor.nsacore.ui.DSAImageView;
import com.welranor.nsacore.util.AppUtil;
import com.welranor.nsacore.util.ViewUtil;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import mehdi.sakout.fancybuttons.FancyButton;

/**
 * AnimationManager
 * Class to manage animation
 */
public class AnimationManager {
    public static final String TYPE_TRANSFORM_TO_TOP = "transformToTop";
    public static final String TYPE_TRANSFORM_X = "transformX";
    public static final String TYPE_TRANSFORM_CENTER_X = "transformCenterX";
    public static final String TYPE_SCALE_ZERO = "scaleZero";
    public static final String TYPE_SCALE_ZERO_WITH_DURATION = "scaleZeroWithDuration";
    public static final String TYPE_SCALE_SHOW_WITH_DURATION = "scaleShowWithDuration";
    public static final String TYPE_SCALE_TRANSFORM_CIRCLE = "scaleTransformCircle";

    private Context mContext;
    /**
     * Null until setAnimation runs; pause and resume check for that, call does not.
     */
    AnimatorSet animatorSet;
    List<List<Animator>> animatorList;
    /**
     * One built group set per view and group id pair, in the order setAnimation visits them; call
     * plays them all at once.
     */
    List<Animator> animatorList2;

    /**
     * Parallel to the view list in setAnimation: entry i holds one flag per group id of view i,
     * handed to that group's listener.
     */
    List<boolean[]> isAutoNextList;

    private AnimationListener mListener;

    private List<LessonDataMaster.AnimationGroup> animationGroupList;

    private String[] nextAnimationType;
    private View nextView;
    private RelativeLayout viewMaster = null, viewContent = null;
    private long startDelayTime = 0;
    private float viewWidthPercent = 42.5f, viewWidth = 0;
    private float viewXPercent = 5f, viewX = 0;
    /**
     * Milliseconds. createAnimation3 overwrites it from each group's own duration, so every scale
     * and translation animator uses the duration of the group being built, whatever setDuration
     * stored.
     */
    private long duration = 1000;
    /**
     * Shared across views and groups. The last borderWidth on a TextView with a GradientDrawable
     * background stores value*2 here, and a later borderColor on any such TextView strokes with
     * twice this: borderWidth 3 gives stroke 6, then borderColor gives stroke 12. A borderColor
     * before any borderWidth strokes with width 0.
     */
    private int tempStrokeWidth = 0;

    /**
     * Maps a view's tag string to its content file name and is kept across setAnimation calls;
     * image actions use it to load that view's drawable from the current lesson folder.
     */
    private HashMap<String, String> hashMapTagWithContent;
    private ViewUtil viewUtil;

    ////////////////////////////////////////////////////////////
    // CONSTRUCTOR
    ////////////////////////////////////////////////////////////
    public AnimationManager(Context context, AnimationListener listener,
                            List<LessonDataMaster.AnimationGroup> animationGroupList, RelativeLayout viewMaster, RelativeLayout viewContent){
        // Uses the no-argument ViewUtil, while the other constructor passes orientation, the
        // content layout and the vertical button width.
        mContext = context;
        viewUtil = new ViewUtil();
        mListener = listener;
        this.animationGroupList = animationGroupList;
        hashMapTagWithContent = new HashMap<>();

        this.viewMaster = viewMaster;
        this.viewContent = viewContent;
    }

    public AnimationManager(Context context, AnimationListener listener,
                            List<LessonDataMaster.AnimationGroup> animationGroupList, RelativeLayout viewMaster, RelativeLayout viewContent,String screenMode, float layoutButtonVerticalWidth){
        mContext = context;
        // screenMode must be non-null. Containing "landscape" anywhere selects the landscape
        // layout for ViewUtil.
        viewUtil = new ViewUtil(screenMode.contains("landscape"), viewContent, layoutButtonVerticalWidth);
        mListener = listener;
        this.animationGroupList = animationGroupList;
        hashMapTagWithContent = new HashMap<>();

        this.viewMaster = viewMaster;
        this.viewContent = viewContent;
    }

    /**
     * Stores a view and type list for a follow-up animation; setAnimation clears both again.
     */
    public AnimationManager nextAnimation(View view, String ... animationType){
        nextAnimationType = animationType;
        nextView = view;
        return this;
    }

    public AnimationManager setStartDelayTime(long startDelayTime){
        this.startDelayTime = startDelayTime;
        return this;
    }

    public AnimationManager setWidthPercent(float percent){
        viewWidthPercent = percent;
        return this;
    }

    public AnimationManager setWidth(float width){
        viewWidth = width;
        return this;
    }

    public AnimationManager setX(float x){
        viewX = x;
        return this;
    }


    public AnimationManager setXPercent(float xPercent){
        viewXPercent = xPercent;
        return this;
    }

    public AnimationManager setDuration(long duration){
        this.duration = duration;
        return this;
    }

    /**
     * Linear scan with no early exit, so when several groups share an id the last one wins.
     * Returns null when nothing matches, and createAnimation3 dereferences the group, so every id
     * passed to setAnimation must exist in the group list.
     */
    private LessonDataMaster.AnimationGroup findAnimationGroup(String animationGroupId){
        LessonDataMaster.AnimationGroup animationGroup = null;
        for(int i=0;i<animationGroupList.size();i++){
            if((animationGroupId).equals(animationGroupList.get(i).animationGroupId)){
                animationGroup = animationGroupList.get(i);
            }
        }
        return animationGroup;
    }

    /**
     * The four lists are parallel: index i gives a view, its content name, its group ids and one
     * auto-next flag per id, so each flag array must be at least as long as its id array. Null
     * views are skipped with their entries; every other view needs a non-null tag. Building the
     * sets already applies each instant action to the views, before call starts anything.
     */
    public AnimationManager setAnimation(List<View> viewList, List<String> contentList,List<String[]> animationTypes,
                                         List<boolean[]> isAutoNextList){
        nextAnimationType = null;
        nextView = null;
        // A fresh parent set on every call; a set started from an earlier call is not stopped
        // here.
        animatorSet = new AnimatorSet();
        animatorList = new ArrayList<>();
        animatorList2 = new ArrayList<>();
        this.isAutoNextList = isAutoNextList;

        for(int i=0;i<viewList.size();i++){
            if(viewList.get(i)!=null){
                // Entries must be non-null. Empty content leaves any earlier entry for this tag in
                // place.
                if(!contentList.get(i).equals("")){
                    hashMapTagWithContent.put(viewList.get(i).getTag().toString(), contentList.get(i));
                }
                for(int j=0;j<animationTypes.get(i).length;j++){
                    Log.d(getClass().getSimpleName(),"view: "+ viewList.get(i).getTag().toString() +" | animationType: "+animationTypes.get(i)[j]+" | isAutoNext: "+this.isAutoNextList.get(i)[j]);
                    animatorList2.add(createAnimation3(viewList.get(i),
                            findAnimationGroup(animationTypes.get(i)[j]), this.isAutoNextList.get(i)[j], animationTypes.get(i)[j]));
                }
            }
        }
        return this;
    }

    /**
     * All group sets start at the same moment; each one's own start delay and sequence then decide
     * its timing. Needs setAnimation first, since animatorSet is null until then.
     */
    public void call(){
        for(Animator animator : animatorList2){
            animatorSet.playTogether(animator);
        }
        animatorSet.start();
    }

    public void pause() {
        if(animatorSet != null){
            // AnimatorSet.pause and resume exist from API 19. Older devices cancel instead, and
            // resume then restarts the whole set from the beginning.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
                animatorSet.pause();
            } else{
                animatorSet.cancel();
            }
        }
    }

    public void resume() {
        if(animatorSet != null){
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
                animatorSet.resume();
            } else {
                animatorSet.start();
            }
        }
    }

    public AnimatorSet createAnimation3(final View view, LessonDataMaster.AnimationGroup animationGroup,
                                        final boolean isAutoNext, final String type){
        // Group durations and delays are in seconds, e.g. 0.75 becomes 750 ms; the cast truncates,
        // so 0.0005 s becomes 0.
        duration = (long) (animationGroup.duration * 1000);
        Log.d(getClass().getSimpleName(), "duration: "+duration);
        final List<Animator> listAnimator = new ArrayList<>();
        AnimatorSet set = new AnimatorSet();
        set.setStartDelay((long) (animationGroup.startDelayTime*1000));

        // Each Animation in the group becomes one child set whose actions play together; the
        // children are chained one after another below.
        for(final LessonDataMaster.Animation animation : animationGroup.animationList){
            final List<Animator> animationActionAnimatorList = new ArrayList<>();
            final AnimatorSet animationSet = new AnimatorSet();

            for (int i=0; i<animation.animationActionList.size(); i++) {

                if(animation.animationActionList.get(i).type.equalsIgnoreCase("scale")){

                    // values[0] must be a Number; scaleX and scaleY animate to the same factor
                    // from the view's current scale.
                    final Float scaleValue = ((Number) animation.animationActionList.get(i).values[0]).floatValue();
                    AnimatorSet scaleAnimSet = new AnimatorSet();
                    Log.d("AnimationManager", "scale val: "+scaleValue+" | index action: "+i);

                    ObjectAnimator animScalePlusX = ObjectAnimator.ofFloat(view, "scaleX", scaleValue);
                    animScalePlusX.setDuration(duration);
                    ObjectAnimator animScalePlusY = ObjectAnimator.ofFloat(view, "scaleY", scaleValue);
                    animScalePlusY.setDuration(duration);

                    // FIX CENTERCORRECT AGAR SIMETRIS
                    if(animationGroup.animationGroupId.equalsIgnoreCase("centercorrect")){
                        Log.d("SCALE_Y", "scale value: "+scaleValue+" | view.getMeasuredHeight(): "+view.getMeasuredHeight());
                        // Only for a measured view growing past 1. margin = y + (y -
                        // pivotY)*(scale - 1): y 20, pivotY 60, scale 2 gives 20 - 40 = -20, which
                        // is below y, so the top margin becomes 20 - (-20) = 40. With y 100,
                        // pivotY 50, scale 1.5 the result 125 is not below y and the layout is
                        // left alone.
                        if(scaleValue>1 && view.getMeasuredHeight()>0){
                            int margin = (int) (view.getY() + ((view.getY() - view.getPivotY()) * (scaleValue-1)));
                            if(view.getY() > margin){
                                margin = (int) (view.getY() - margin);
                                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) view.getLayoutParams();
                                // Applied at once while building, and it also zeroes the left,
                                // right and bottom margins; the layout params must be
                                // RelativeLayout ones.
                                layoutParams.setMargins(0, margin, 0, 0);
                                view.setLayoutParams(layoutParams);
                            } else {
                                margin = 0;
                            }
                            Log.d("SCALE", "value > 1 | margin: "+margin);
                        }
                    }

                    scaleAnimSet.playTogether(animScalePlusX, animScalePlusY);
                    animationActionAnimatorList.add(scaleAnimSet);
                } else if(animation.animationActionList.get(i).type.equalsIgnoreCase("borderWidth")){
                    final Number value = ((Number) animation.animationActionList.get(i).values[0]);

                    // FancyButton, DSAImageView and TextView strokes get twice the value, while
                    // RoundedImageView gets the value itself.
                    if(view instanceof FancyButton){
                        FancyButton fancyVIew = (FancyButton) view;
                        fancyVIew.setBorderWidth(value.intValue()*2);
                    } else if(view instanceof RoundedImageView){
                        // Path is download folder, then current lesson folder, then the content
                        // stored for this view's tag in setAnimation.
                        Drawable drawable = AppUtil.loadImageFromStorage(mContext, FileManager.getDownloadUnzipFolder(mContext)+"/"+
                                StudyPathManager.getCurrentLessonDirectory(mContext)+"/"+hashMapTagWithContent.get(view.getTag().toString()));
                        ViewUtil.setBorderWidthRoundedImageView((RoundedImageView) view, drawable, value.floatValue());
                    } else if(view instanceof DSAImageView){
                        DSAImageView imageView = (DSAImageView) view;
                        imageView.setBorderWidth(value.intValue()*2);
                    } else if(view instanceof TextView){
                        TextView textView = (TextView) view;
                        if(textView.getBackground() instanceof GradientDrawable){
                            GradientDrawable gd = (GradientDrawable) textView.getBackground();
                            tempStrokeWidth = value.intValue()*2;
                            gd.setStroke(tempStrokeWidth, Color.WHITE);
                        }
                    }

                    // Placeholder so the instant change still adds a child to this animation's
                    // set.
                    animationActionAnimatorList.add(createFakeAnim(view));
                } else if(animation.animationActionList.get(i).type.equalsIgnoreCase("borderColor")){
                    final String value = ((String) animation.animationActionList.get(i).values[0]);

                    if(view instanceof FancyButton){
                        FancyButton fancyVIew = (FancyButton) view;
                        // Only this branch falls back to black on an unparsable color; the other
                        // view types let Color.parseColor's IllegalArgumentException leave
                        // createAnimation3.
                        try{
                            fancyVIew.setBorderColor(Color.parseColor(value));
                        } catch(IllegalArgumentException e){
                            Log.e(getClass().getSimpleName(), e.getMessage());
                            fancyVIew.setBorderColor(Color.parseColor("black"));
                        }
                    } else if(view instanceof RoundedImageView) {
                        Drawable drawable = AppUtil.loadImageFromStorage(mContext, FileManager.getDownloadUnzipFolder(mContext)+"/"+
                                StudyPathManager.getCurrentLessonDirectory(mContext)+"/"+hashMapTagWithContent.get(view.getTag().toString()));
                        ViewUtil.setBorderColorRoundedImageView((RoundedImageView) view, drawable, (Color.parseColor(value)));
                    } else if(view instanceof DSAImageView){
                        DSAImageView imageView = (DSAImageView) view;
                        imageView.setBorderColor(Color.parseColor(value));
                    } else if(view instanceof TextView){
                        TextView textView = (TextView) view;
                        if(textView.getBackground() instanceof GradientDrawable){
                            GradientDrawable gd = (GradientDrawable) textView.getBackground();
                            gd.setStroke(tempStrokeWidth*2, Color.parseColor(value));
                        }
                    }

                    animationActionAnimatorList.add(createFakeAnim(view));
                } else if(animation.animationActionList.get(i).type.equalsIgnoreCase("background")){
                    final String value = String.valueOf(animation.animationActionList.get(i).values[0]);
                    // RoundedImageView, TextView and DSAImageView must already have a
                    // GradientDrawable background, which is recolored in place and set again; any
                    // other view type just gets a flat background color.
                    if(view instanceof RoundedImageView){
                        GradientDrawable gradientDrawable = (GradientDrawable) view.getBackground();
                        gradientDrawable.setColor(Color.parseColor(value));
                        RoundedImageView roundedImageView = (RoundedImageView) view;
                        roundedImageView.setBackground(gradientDrawable);
                    } else if(view instanceof TextView){
                        GradientDrawable gradientDrawable = (GradientDrawable) view.getBackground();
                        gradientDrawable.setColor(Color.parseColor(value));
                        TextView textView = (TextView) view;
                        // View.setBackground was added in API 16, and devices up to API 16 take
                        // the older setBackgroundDrawable.
                        if(Build.VERSION.SDK_INT<=Build.VERSION_CODES.JELLY_BEAN){
                            textView.setBackgroundDrawable(gradientDrawable);
                        } else {
                            textView.setBackground(gradientDrawable);
                        }
                    } else if(view instanceof FancyButton){
                        FancyButton fancyVIew = (FancyButton) view;
                        fancyVIew.setBackgroundColor(Color.parseColor(value));
                    } else if(view instanceof DSAImageView){
                        GradientDrawable gradientDrawable = (GradientDrawable) view.getBackground();
                        gradientDrawable.setColor(Color.parseColor(value));
                        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.JELLY_BEAN){
                            view.setBackground(gradientDrawable);
                        } else {
                            view.setBackgroundColor(Color.parseColor(value));
                        }
                    } else {
                        view.setBackgroundColor(Color.parseColor(value));
                    }

                    animationActionAnimatorList.add(createFakeAnim(view));
                } else if(animation.animationActionList.get(i).type.equalsIgnoreCase("X")){
                    final Float value = ((Number) animation.animationActionList.get(i).values[0]).floatValue();
                    // The action value goes through viewUtil.getXPercent before it becomes the
                    // translationX target.
                    ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(view, "translationX", viewUtil.getXPercent(value));
                    objectAnimator.setDuration(duration);
                    AnimatorSet animationAnimationSet = new AnimatorSet();
                    animationAnimationSet.playTogether(objectAnimator);
                    animationActionAnimatorList.add(animationAnimationSet);
                } else if(animation.animationActionList.get(i).type.equalsIgnoreCase("centerX")){
                    // Target is (screen width - measured width) / 2, e.g. 1080 and 400 give 340.
                    // As a translationX it centres the view only when its layout left edge is 0,
                    // and an unmeasured view gets half the screen width.
                    ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(
                            view, "translationX", (( viewUtil.getWidthScreen()-view.getMeasuredWidth() ) / 2));
                    objectAnimator.setDuration(duration);
                    AnimatorSet animationAnimationSet = new AnimatorSet();
                    animationAnimationSet.playTogether(objectAnimator);
                    animationActionAnimatorList.add(animationAnimationSet);
                } else if(animation.animationActionList.get(i).type.equalsIgnoreCase("Y")){
                    Float value = ((Number) animation.animationActionList.get(i).values[0]).floatValue();

                    Log.d("TRANSLATION_Y", "view.getY(): "+view.getY()+" | viewUtil.getYPercent(value): "+viewUtil.getYPercent(value)+" | view.getMeasuredHeight(): "+view.getMeasuredHeight());
                    RelativeLayout.LayoutParams layoutParams = ((RelativeLayout.LayoutParams)view.getLayoutParams());
                    // The BELOW rule holds the anchor's id, 0 when the view has none; the anchor
                    // is looked up inside viewContent.
                    int belowAnchorId = layoutParams.getRules()[RelativeLayout.BELOW];
                    Log.d("TRANSLATION_Y", "anchorViewId: "+belowAnchorId);
                    View anchorView;
                    float viewAnchorPositionY = 0.0f;
                    if(belowAnchorId != 0){
                        anchorView = ViewUtil.findViewOnScreenById(belowAnchorId, viewContent);
                        if(anchorView!=null){
                            viewAnchorPositionY = anchorView.getY();
                        }
                    }

                    // if view have anchor
                    if(viewAnchorPositionY != 0){
                        if(!(view.getY() > view.getMeasuredHeight())){
                            value = 0f;
                        } else {
                            value = viewUtil.getYPercent(value) - view.getY() + viewAnchorPositionY;
                        }
                    } else {
                        value = viewUtil.getYPercent(value);
                    }
                    Log.d("TRANSLATION_Y", "value: "+value+" | additionalY: "+viewAnchorPositionY);

                    // A zero target adds no animator. A negative target is offset by the current
                    // top margin, so -50 with margin 20 becomes -30.
                    if(value!=0){
                        int currentMarginTop = ((RelativeLayout.LayoutParams)view.getLayoutParams()).topMargin;

                        if(value<0){
                            value += currentMarginTop;
                        }
                        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(view, "translationY", value);
                        objectAnimator.setDuration(duration);
                        AnimatorSet animationAnimationSet = new AnimatorSet();
                        animationAnimationSet.playTogether(objectAnimator);
                        animationActionAnimatorList.add(animationAnimationSet);
                    }
                } else if(animation.animationActionList.get(i).type.equalsIgnoreCase("textLabelColor")){
                    // Handled the same as textButtonColor below; other view types only get the
                    // placeholder.
                    final String value = (String) animation.animationActionList.get(i).values[0];
                    if(view instanceof TextView){
                        TextView textView = (TextView) view;
                        textView.setTextColor(Color.parseColor(value));
                    } else if(view instanceof FancyButton){
                        FancyButton fancyButton = (FancyButton) view;
                        fancyButton.setTextColor(Color.parseColor(value));
                    }
                    animationActionAnimatorList.add(createFakeAnim(view));
                } else if(animation.animationActionList.get(i).type.equalsIgnoreCase("circle")){
                    // DSAImageView is made oval with the drawable loaded from its content path.
                    // Every other view is cast to RoundedImageView, so a view of neither type
                    // throws ClassCastException.
                    if(view instanceof DSAImageView){
                        DSAImageView imageView = (DSAImageView) view;
                        Drawable drawable = AppUtil.loadImageFromStorage(mContext, FileManager.getDownloadUnzipFolder(mContext)+"/"+
                            StudyPathManager.getCurrentLessonDirectory(mContext)+"/"+hashMapTagWithContent.get(view.getTag().toString()));

                        imageView.setOval(true, drawable);
                    } else{
                        RoundedImageView imageView = (RoundedImageView) view;
                        Drawable drawable = imageView.getBackground();
                        imageView.mutateBackground(true);
                        imageView.setOval(true);

                        if(drawable instanceof GradientDrawable){
                            GradientDrawable gradientDrawable = (GradientDrawable) drawable;
                            try{
                                // GradientDrawable.getColor exists from API 24 and may return
                                // null; a missing method or a null color falls back to setting the
                                // gradient itself as background. Below API 24 the background is
                                // left as is after setOval.
                                if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.N){
                                    imageView.setBackgroundColor(gradientDrawable.getColor().getDefaultColor());
                                }
                            } catch(NoSuchMethodError | NullPointerException er){
                                imageView.setBackground(gradientDrawable);
                            }
                        }
                    }

                    animationActionAnimatorList.add(createFakeAnim(view));
                } else if(animation.animationActionList.get(i).type.equalsIgnoreCase("alpha")){
                    // Values run 0 to 1. Image views get image alpha value*255 truncated, so 0.5
                    // gives 127, while FancyButton gets the view alpha unchanged; other views only
                    // get the placeholder.
                    Float value = ((Number) animation.animationActionList.get(i).values[0]).floatValue();
                    if(view instanceof RoundedImageView){
                        RoundedImageView imageView = (RoundedImageView) view;
                        // ImageView.setImageAlpha was added in API 16; older devices use
                        // setAlpha(int) on the image instead.
                        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.JELLY_BEAN){
                            imageView.setImageAlpha((int)(value*255));
                        } else {
                            imageView.setAlpha((int)(value*255));
                        }
                    } else if(view instanceof FancyButton){
                        FancyButton fancyButton = (FancyButton) view;
                        fancyButton.setAlpha(value);
                    } else if(view instanceof DSAImageView){
                        DSAImageView imageView = (DSAImageView) view;
                        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.JELLY_BEAN){
                            imageView.setImageAlpha((int)(value*255));
                        } else {
                            imageView.setAlpha((int)(value*255));
                        }
                    }

                    animationActionAnimatorList.add(createFakeAnim(view));
                } else if(animation.animationActionList.get(i).type.equalsIgnoreCase("textButtonColor")){
                    final String value = (String) animation.animationActionList.get(i).values[0];
                    if(view instanceof TextView){
                        TextView textView = (TextView) view;
                        textView.setTextColor(Color.parseColor(value));
                    } else if(view instanceof FancyButton){
                        FancyButton fancyButton = (FancyButton) view;
                        fancyButton.setTextColor(Color.parseColor(value));
                    }
                    animationActionAnimatorList.add(createFakeAnim(view));
                }
            }

            // An animation whose actions added nothing, such as a lone Y action with a zero
            // target, still yields an empty child set here.
            animationSet.playTogether(animationActionAnimatorList);
            listAnimator.add(animationSet);
        }

        // Children run in list order after the group's start delay; the listener receives the
        // group id passed as type and the auto-next flag.
        set.playSequentially(listAnimator);
        set.addListener(new CustomAnimatorListener(mListener, type, isAutoNext));

        return set;
    }

    private AnimatorSet createFakeAnim(View view){
        // Rotation from 0 to 0 in no time moves nothing, but it sets rotation to 0 when it runs,
        // clearing any rotation the view had.
        ObjectAnimator anim = ObjectAnimator.ofFloat(view, "rotation", 0, 0);
        anim.setDuration(0);
        AnimatorSet animSet = new AnimatorSet();
        animSet.playTogether(anim);
        return animSet;
    }
}
