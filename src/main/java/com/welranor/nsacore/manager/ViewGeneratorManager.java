/*
 * Turns the view group's list into Android views and then drives them through calls from the
 * lesson player. generateView must run first: it builds every view, records it under its view id
 * and applies its attributes. After that, manageContentView fills views with text, pictures, GIFs,
 * video or answer fields, and the setContentClick methods wire clicks through to the ViewListener.
 * The maps of generated views and view data are shared by all later lookups, including attribute
 * reads through findAttributeValue. Fill-in-the-blank picks and answer fields keep their own state
 * until resetView clears it together with the views.
 */
package com.welranor.nsacore.manager;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.welranor.nsacore.R;
import com.welranor.nsacore.listener.ViewListener;
import com.welranor.nsacore.model.LessonDataMaster;
import com.welranor.nsacore.ui.CustomVideoView;
import com.welranor.nsacore.ui.DSAEditText;
import com.welranor.nsacore.ui.DSAFrameLayout;
import com.welranor.nsacore.ui.DSAImageView;
import com.welranor.nsacore.util.AppUtil;
import com.welranor.nsacore.util.ViewUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import mehdi.sakout.fancybuttons.FancyButton;
import pl.droidsonroids.gif.GifDrawable;

/**
 * Builds the views of one view group inside viewContent and drives them: it fills them with the
 * lesson's content, reports clicks to the ViewListener and keeps the answer state of the
 * fill-in-the-blank and typed-answer questions. One instance serves one view group.
 *
 * A view's frame is [x, y, width, height] in percent of the content area. A subview (subview_of
 * names its parent, which must come earlier in the list) is placed inside its parent's frame, so
 * its x and y count from the parent's top-left corner.
 */
public class ViewGeneratorManager {

    // view_type of LessonDataMaster.View
    public static final String VIEW_TYPE_TEXT = "text";                 // TextView
    public static final String VIEW_TYPE_IMAGE = "image";               // DSAImageView, image or GIF
    public static final String VIEW_TYPE_BUTTON = "button";             // FancyButton with a label
    public static final String VIEW_TYPE_VIDEO = "video";               // CustomVideoView
    public static final String VIEW_TYPE_FRAME = "frame";               // DSAFrameLayout holding subviews
    public static final String VIEW_TYPE_ANSWER_INPUT = "answerInput";  // rows of DSAEditText

    // type of a content given to manageContentView
    public static final String CONTENT_TYPE_TEXT = "text";              // label of a text or button view
    public static final String CONTENT_TYPE_IMAGE = "image";            // image file in the lesson folder
    public static final String CONTENT_TYPE_GIF = "gif";                // GIF file in the lesson folder
    public static final String CONTENT_TYPE_VIDEO = "video";            // video file in the lesson folder
    public static final String CONTENT_TYPE_TEXT_INPUT = "textInput";   // answer pattern, one field per word

    // type of LessonDataMaster.Attribute, with what values[0] holds
    public static final String ATTRIBUTE_BACKGROUND = "background";     // colour "#RRGGBB"
    public static final String ATTRIBUTE_TEXT_COLOR = "textColor";      // colour "#RRGGBB"
    public static final String ATTRIBUTE_TEXT_SIZE = "textSize";        // number, sp
    public static final String ATTRIBUTE_CORNER_RADIUS = "cornerRadius";// number, dp
    public static final String ATTRIBUTE_BORDER_COLOR = "borderColor";  // colour "#RRGGBB"
    public static final String ATTRIBUTE_BORDER_WIDTH = "borderWidth";  // number, dp
    public static final String ATTRIBUTE_OVAL = "oval";                 // true or false
    public static final String ATTRIBUTE_BELOW = "below";               // view_id placed above this view
    public static final String ATTRIBUTE_WORDS_PER_ROW = "wordsPerRow"; // number of answer fields in a row

    /**
     * Marker for one blank in a text; getTextFillInTheBlank splits on it as a regular expression,
     * which works because underscores have no special meaning there.
     */
    public static final String BLANK = "___";
    /**
     * Used when the answer view has no wordsPerRow attribute, gives a non-number, or gives a
     * number below 1.
     */
    private static final int DEFAULT_WORDS_PER_ROW = 4;
    /**
     * Text and image views start with a background made from this colour; applyAttributes later
     * casts their background to GradientDrawable, so this starting drawable must be one.
     */
    private static final String TRANSPARENT = "#00000000";

    private Context context;
    private RelativeLayout viewMaster;
    private RelativeLayout viewContent;
    private View viewFragment;
    private LessonDataMaster.ViewGroup viewGroup;
    private ViewListener viewListener;
    /**
     * Converts the percent frames into pixels of the content area.
     */
    private ViewUtil viewUtil;

    // generated views by view id, in the order of the view group
    private LinkedHashMap<String, View> generatedViews = new LinkedHashMap<>();
    /**
     * Lets findAttributeValue read a view's attributes by id after generation; it is cleared
     * together with generatedViews.
     */
    private HashMap<String, LessonDataMaster.View> viewDataById = new HashMap<>();
    // the holder of a frame's subviews, by the frame's view id
    private HashMap<String, RelativeLayout> subviewHolders = new HashMap<>();
    // views that react to clicks, by view id
    private LinkedHashMap<String, View> clickableViews = new LinkedHashMap<>();
    /**
     * Last content string given for each view; getOptionText falls back on it when an option's
     * view shows no text.
     */
    private HashMap<String, String> contentByViewId = new HashMap<>();
    /**
     * Neither generateView nor resetView sets this back to false, so onViewGeneratedOnce is heard
     * at most once for the lifetime of this object.
     */
    private boolean isGeneratedOnce = false;

    // fill-in-the-blank: the text view holding "___" blanks, and which option fills which blank
    private String blankViewId;
    /**
     * The text as given, with its "___" markers; null means the group shows no blank, and the
     * pairing methods then do nothing.
     */
    private String blankText;
    /**
     * Keys are blank indexes counted from 0 in text order; the containsValue check in
     * pairFillInTheBlank keeps one option from filling two blanks.
     */
    private LinkedHashMap<Integer, LessonDataMaster.Option> pairFillInTheBlank = new LinkedHashMap<>();

    // typed answer: word index -> punctuation shown after that word's field
    private String answerInputViewId;
    /**
     * The pattern the fields were last built from; comparing against it lets a retry keep the
     * typed text.
     */
    private String answerInputContent;
    /**
     * getAnswerInputPair returns this map itself, so a later rebuild changes what callers already
     * hold.
     */
    private HashMap<Integer, String> answerInputPair = new HashMap<>();

    /**
     * Same as the full constructor with a null viewFragment.
     */
    public ViewGeneratorManager(Context context, RelativeLayout viewMaster, RelativeLayout viewContent, LessonDataMaster.ViewGroup viewGroup,
                                ViewListener viewListener, String screenMode, float layoutButtonVerticalWidth) {
        this(context, viewMaster, viewContent, null, viewGroup, viewListener, screenMode, layoutButtonVerticalWidth);
    }

    public ViewGeneratorManager(Context context, RelativeLayout viewMaster, RelativeLayout viewContent, View viewFragment, LessonDataMaster.ViewGroup viewGroup,
                                ViewListener viewListener, String screenMode, float layoutButtonVerticalWidth) {
        this.context = context;
        this.viewMaster = viewMaster;
        this.viewContent = viewContent;
        this.viewFragment = viewFragment;
        this.viewGroup = viewGroup;
        this.viewListener = viewListener;
        // screenMode must be non-null, as in AnimationManager
        this.viewUtil = new ViewUtil(screenMode.contains("landscape"), viewContent, layoutButtonVerticalWidth);
    }

    /**
     * The click handlers read this field when a click happens, so a listener set here also
     * receives clicks on views wired earlier.
     */
    public void setViewListener(ViewListener viewListener) {
        this.viewListener = viewListener;
    }

    /**
     * Removes whatever viewContent holds, then builds every view of the group at once. The
     * listener hears onViewGeneratedOnce and onViewGenerated after the next layout pass, when the
     * views have their measured sizes.
     */
    public void generateView() {
        // Old views leave the content area and the lookup maps are emptied, so no lookup can
        // return a removed view; the blank and answer-input state are left as they are, and only
        // resetView clears them.
        viewContent.removeAllViews();
        generatedViews.clear();
        viewDataById.clear();
        subviewHolders.clear();
        clickableViews.clear();
        contentByViewId.clear();

        // A null group or view list builds nothing, but the layout callback below is still
        // registered, so the listener hears both calls anyway.
        if (viewGroup != null && viewGroup.viewList != null) {
            for (LessonDataMaster.View viewData : viewGroup.viewList) {
                // Views of an unknown type are skipped and never enter the maps, so later calls
                // with their id find nothing and only log.
                View view = createView(viewData);
                if (view == null)
                    continue;
                // The tag is read back by setImage to find the view's oval attribute, and the
                // generated id is what a later view's below rule anchors to.
                view.setTag(viewData.viewId);
                view.setId(View.generateViewId());
                generatedViews.put(viewData.viewId, view);
                viewDataById.put(viewData.viewId, viewData);

                // The holder exists only when the frame was generated earlier in the list; a
                // subview whose frame is missing or comes later is placed in viewContent and
                // counts from its top-left corner.
                RelativeLayout parent = viewContent;
                if (viewData.subViewOf != null && subviewHolders.containsKey(viewData.subViewOf)) {
                    parent = subviewHolders.get(viewData.subViewOf);
                }
                // The view is added with its layout params before attributes run, because the
                // below rule edits the params it gets from getLayoutParams.
                parent.addView(view, createLayoutParams(viewData));
                applyAttributes(view, viewData);
            }
        }

        // The listener removes itself on its first call, so each generateView produces one pair of
        // callbacks; viewListener must be non-null by then.
        viewContent.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                viewContent.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                if (!isGeneratedOnce) {
                    isGeneratedOnce = true;
                    viewListener.onViewGeneratedOnce();
                }
                viewListener.onViewGenerated();
            }
        });
        // Asking for a layout makes sure a layout pass runs, and with it the callback, even when
        // nothing else would trigger one.
        viewContent.requestLayout();
    }

    private View createView(LessonDataMaster.View viewData) {
        // A switch on a null String throws, so a missing type is turned into "" and falls to the
        // error branch.
        String viewType = viewData.viewType == null ? "" : viewData.viewType;
        switch (viewType) {
            case VIEW_TYPE_TEXT: {
                TextView textView = new TextView(context);
                textView.setGravity(Gravity.CENTER);
                textView.setTextColor(Color.BLACK);
                textView.setBackground(AppUtil.getDrawableColor(TRANSPARENT));
                return textView;
            }
            case VIEW_TYPE_IMAGE: {
                DSAImageView imageView = new DSAImageView(context);
                imageView.setBackground(AppUtil.getDrawableColor(TRANSPARENT));
                return imageView;
            }
            case VIEW_TYPE_BUTTON:
                return new FancyButton(context);
            case VIEW_TYPE_VIDEO:
                return new CustomVideoView(context);
            // The holder fills the frame and is registered under the frame's id, so subviews added
            // to it take their margins from the frame's corner.
            case VIEW_TYPE_FRAME: {
                DSAFrameLayout frameLayout = new DSAFrameLayout(context);
                RelativeLayout holder = new RelativeLayout(context);
                frameLayout.addView(holder, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                subviewHolders.put(viewData.viewId, holder);
                return frameLayout;
            }
            // The inner vertical layout is child 0 of this view; buildAnswerInput and
            // getAnswerInputFields read it from that position. If the list has several answer
            // inputs, the last one generated is the one tracked.
            case VIEW_TYPE_ANSWER_INPUT: {
                RelativeLayout answerInput = new RelativeLayout(context);
                LinearLayout rows = new LinearLayout(context);
                rows.setOrientation(LinearLayout.VERTICAL);
                answerInput.addView(rows, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                answerInputViewId = viewData.viewId;
                return answerInput;
            }
            default:
                Log.e(getClass().getSimpleName(), "Unknown view_type [" + viewType + "] of view " + viewData.viewId);
                return null;
        }
    }

    /**
     * The frame gives the margins and the size, converted from percent of the content area to
     * pixels. A missing frame leaves the view at its content size in the top-left corner.
     */
    private RelativeLayout.LayoutParams createLayoutParams(LessonDataMaster.View viewData) {
        // For example, a frame of [10, 20, 50, 25] gives a left margin of 10 percent and a top
        // margin of 20 percent of the content area, and a size of 50 by 25 percent, each rounded
        // to whole pixels. A frame with fewer than four numbers is treated as missing.
        float[] frame = viewData.frames;
        RelativeLayout.LayoutParams params;
        if (frame != null && frame.length >= 4) {
            params = new RelativeLayout.LayoutParams(Math.round(viewUtil.getXPercent(frame[2])), Math.round(viewUtil.getYPercent(frame[3])));
            params.leftMargin = Math.round(viewUtil.getXPercent(frame[0]));
            params.topMargin = Math.round(viewUtil.getYPercent(frame[1]));
        } else {
            params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        return params;
    }

    private void applyAttributes(View view, LessonDataMaster.View viewData) {
        if (viewData.attributeList == null)
            return;
        // dp values are multiplied by this: a cornerRadius of 8 at density 2.625 gives 21 pixels
        // after rounding.
        float density = context.getResources().getDisplayMetrics().density;
        for (LessonDataMaster.Attribute attribute : viewData.attributeList) {
            // Attributes without a type or without values are skipped.
            if (attribute.type == null || attribute.values == null || attribute.values.length == 0)
                continue;
            // Only the first value of each attribute is used; number attributes must hold a
            // Number, or the cast below throws.
            Object value = attribute.values[0];
            switch (attribute.type) {
                case ATTRIBUTE_BACKGROUND:
                    // The FancyButton check comes first, so buttons use their own setter. Text and
                    // image views recolour the drawable they already have, which keeps any corner
                    // radius or stroke set on it. Other views get a new drawable.
                    if (view instanceof FancyButton) {
                        ((FancyButton) view).setBackgroundColor(Color.parseColor(value.toString()));
                    } else if (view instanceof TextView || view instanceof DSAImageView) {
                        GradientDrawable background = (GradientDrawable) view.getBackground();
                        background.setColor(Color.parseColor(value.toString()));
                    } else {
                        view.setBackground(AppUtil.getDrawableColor(value.toString()));
                    }
                    break;
                case ATTRIBUTE_TEXT_COLOR:
                    if (view instanceof FancyButton) {
                        ((FancyButton) view).setTextColor(Color.parseColor(value.toString()));
                    } else if (view instanceof TextView) {
                        ((TextView) view).setTextColor(Color.parseColor(value.toString()));
                    }
                    break;
                case ATTRIBUTE_TEXT_SIZE:
                    // Only TextView instances take a text size; the value is read as sp.
                    if (view instanceof TextView) {
                        ((TextView) view).setTextSize(TypedValue.COMPLEX_UNIT_SP, ((Number) value).floatValue());
                    }
                    break;
                case ATTRIBUTE_CORNER_RADIUS: {
                    int radius = Math.round(((Number) value).floatValue() * density);
                    if (view instanceof DSAImageView) {
                        ((DSAImageView) view).setCornerRadius(radius);
                        view.setBackground(view.getBackground());
                    } else if (view.getBackground() instanceof GradientDrawable) {
                        ((GradientDrawable) view.getBackground()).setCornerRadius(radius);
                    }
                    break;
                }
                case ATTRIBUTE_BORDER_COLOR: {
                    // The colour is parsed before the view type is checked, so a malformed colour
                    // throws even for a view that would ignore it.
                    int color = Color.parseColor(value.toString());
                    if (view instanceof FancyButton) {
                        ((FancyButton) view).setBorderColor(color);
                    } else if (view instanceof DSAImageView) {
                        ((DSAImageView) view).setBorderColor(color);
                    } else if (view instanceof DSAFrameLayout) {
                        ((DSAFrameLayout) view).setBorderColor(color);
                    } else if (view.getBackground() instanceof GradientDrawable) {
                        // setStroke reads both border attributes from the view data, so colour and
                        // width end up on one stroke whichever attribute comes first. When both
                        // are given, the same stroke is simply set twice.
                        setStroke(view, viewData.viewId, density);
                    }
                    break;
                }
                case ATTRIBUTE_BORDER_WIDTH: {
                    int width = Math.round(((Number) value).floatValue() * density);
                    if (view instanceof FancyButton) {
                        ((FancyButton) view).setBorderWidth(width);
                    } else if (view instanceof DSAImageView) {
                        ((DSAImageView) view).setBorderWidth(width);
                    } else if (view instanceof DSAFrameLayout) {
                        ((DSAFrameLayout) view).setStrokeWidth(width);
                    } else if (view.getBackground() instanceof GradientDrawable) {
                        setStroke(view, viewData.viewId, density);
                    }
                    break;
                }
                case ATTRIBUTE_OVAL:
                    // An image takes its oval shape when its picture is set.
                    if (view instanceof DSAFrameLayout) {
                        ((DSAFrameLayout) view).setOval(Boolean.parseBoolean(value.toString()));
                    }
                    break;
                case ATTRIBUTE_BELOW: {
                    // Only views generated before this point are in the map, so an anchor that
                    // comes later in the list is not found and the rule is dropped. The rule also
                    // takes effect only when both views share the same RelativeLayout parent.
                    View anchor = generatedViews.get(value.toString());
                    if (anchor != null) {
                        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) view.getLayoutParams();
                        params.addRule(RelativeLayout.BELOW, anchor.getId());
                        view.setLayoutParams(params);
                    }
                    break;
                }
                // buildAnswerInput reads this value through findAttributeValue.
                case ATTRIBUTE_WORDS_PER_ROW:
                    // read when the answer fields are built
                    break;
                default:
                    Log.e(getClass().getSimpleName(), "Unknown attribute [" + attribute.type + "] of view " + viewData.viewId);
                    break;
            }
        }
    }

    /**
     * A GradientDrawable background takes its stroke from both border attributes, 1 dp and black
     * by default.
     */
    private void setStroke(View view, String viewId, float density) {
        // For example, a borderColor of "#FF0000" with no borderWidth at density 3 gives a red
        // stroke 3 pixels wide; with neither attribute the stroke is black and 1 dp.
        Object width = findAttributeValue(viewId, ATTRIBUTE_BORDER_WIDTH);
        Object color = findAttributeValue(viewId, ATTRIBUTE_BORDER_COLOR);
        int strokeWidth = Math.round((width instanceof Number ? ((Number) width).floatValue() : 1f) * density);
        int strokeColor = color == null ? Color.BLACK : Color.parseColor(color.toString());
        ((GradientDrawable) view.getBackground()).setStroke(strokeWidth, strokeColor);
    }

    /**
     * Returns the first value of the first attribute of that type, or null when the view is
     * unknown, for example after resetView.
     */
    private Object findAttributeValue(String viewId, String type) {
        LessonDataMaster.View viewData = viewDataById.get(viewId);
        if (viewData == null || viewData.attributeList == null)
            return null;
        for (LessonDataMaster.Attribute attribute : viewData.attributeList) {
            if (type.equals(attribute.type) && attribute.values != null && attribute.values.length > 0)
                return attribute.values[0];
        }
        return null;
    }

    /**
     * Null for an id that was never generated or was of an unknown type.
     */
    public View getGeneratedView(String viewId) {
        return generatedViews.get(viewId);
    }

    /**
     * Puts the content into the view. Files are looked up in the current lesson folder. Returns
     * true only when a video was started, so the caller mutes the item's own audio.
     */
    public boolean manageContentView(String viewId, String type, String content, String mediaFileName) {
        View view = generatedViews.get(viewId);
        if (view == null) {
            Log.e(getClass().getSimpleName(), "manageContentView: no view with id " + viewId);
            return false;
        }
        // The content is stored before its type is checked; type and content must both be
        // non-null, since the switch and the string calls below throw on null.
        contentByViewId.put(viewId, content);
        switch (type) {
            case CONTENT_TYPE_TEXT:
                // Buttons are handled before plain text views.
                if (view instanceof FancyButton) {
                    ((FancyButton) view).setText(content);
                } else if (view instanceof TextView) {
                    // Only one blank view is tracked, so a later text with blanks replaces it.
                    // Picks already in pairFillInTheBlank are kept and shown in the new text.
                    if (content.contains(BLANK)) {
                        blankViewId = viewId;
                        blankText = content;
                        ((TextView) view).setText(getTextFillInTheBlank());
                    } else {
                        ((TextView) view).setText(content);
                    }
                }
                return false;
            case CONTENT_TYPE_IMAGE:
                if (view instanceof DSAImageView) {
                    // The lesson folder is tried first, then the app assets under the same name.
                    Drawable drawable = AppUtil.loadImageFromStorage(context, getLessonFilePath(content));
                    if (drawable == null) {
                        drawable = AppUtil.loadImageFromAssets(context, content);
                    }
                    if (drawable == null) {
                        Log.e(getClass().getSimpleName(), "manageContentView: image not found " + content);
                        return false;
                    }
                    setImage((DSAImageView) view, drawable);
                }
                return false;
            case CONTENT_TYPE_GIF:
                if (view instanceof DSAImageView) {
                    try {
                        // The GIF name is lowercased before the path is built, unlike image and
                        // video names.
                        GifDrawable gifDrawable = new GifDrawable(getLessonFilePath(content.toLowerCase()));
                        ((DSAImageView) view).setImageDrawable(gifDrawable);
                    } catch (IOException e) {
                        Log.e(getClass().getSimpleName(), "manageContentView: gif not loaded " + content + " " + e.getMessage());
                    }
                }
                return false;
            case CONTENT_TYPE_VIDEO:
                if (view instanceof CustomVideoView) {
                    // An empty content string falls back on mediaFileName.
                    String videoName = content.equals("") ? mediaFileName : content;
                    CustomVideoView videoView = (CustomVideoView) view;
                    videoView.setVideoURI(AppUtil.loadVideoFromStorage(getLessonFilePath(videoName)));
                    videoView.start();
                    // The result is true once playback has been started, whether or not the file
                    // could be read.
                    return true;
                }
                return false;
            case CONTENT_TYPE_TEXT_INPUT:
                if (view instanceof RelativeLayout) {
                    // The same pattern again (a retry) keeps the fields and what they hold.
                    if (!content.equals(answerInputContent) || !viewId.equals(answerInputViewId)) {
                        buildAnswerInput(viewId, (RelativeLayout) view, content);
                    }
                }
                return false;
            default:
                Log.e(getClass().getSimpleName(), "manageContentView: unknown content type " + type);
                return false;
        }
    }

    private String getLessonFilePath(String fileName) {
        // Resolves to the unzip folder, then the current lesson's directory, then the file name.
        return FileManager.getDownloadUnzipFolder(context) + File.separator + StudyPathManager.getCurrentLessonDirectory(context) + File.separator + fileName;
    }

    /**
     * DSAImageView scales every picture to its scaled size, which must be set first.
     */
    private void setImage(DSAImageView imageView, Drawable drawable) {
        // A positive width or height in the layout params is a frame size in pixels. WRAP_CONTENT
        // (-2) and MATCH_PARENT (-1) fall back to the drawable's own size, and a drawable with no
        // size (-1) is raised to 1 by the max below.
        ViewGroup.LayoutParams params = imageView.getLayoutParams();
        int width = params != null && params.width > 0 ? params.width : drawable.getIntrinsicWidth();
        int height = params != null && params.height > 0 ? params.height : drawable.getIntrinsicHeight();
        imageView.setScaledWidth(Math.max(1, width));
        imageView.setScaledHeight(Math.max(1, height));
        // The tag holds the view id set in generateView.
        Object oval = findAttributeValue(imageView.getTag().toString(), ATTRIBUTE_OVAL);
        if (oval != null && Boolean.parseBoolean(oval.toString())) {
            imageView.setOval(true, drawable);
        } else {
            imageView.setImageDrawable(drawable);
        }
    }

    /**
     * One field per word of the pattern, wordsPerRow fields to a row. Punctuation that ends a word
     * is shown after its field and kept in answerInputPair under the word's index. A pattern of
     * one word or none gives one field for the whole answer.
     */
    private void buildAnswerInput(String viewId, RelativeLayout answerInput, String content) {
        // The id and pattern are stored before building, so the retry check in manageContentView
        // matches the next identical call.
        answerInputViewId = viewId;
        answerInputContent = content;
        answerInputPair.clear();
        // Child 0 is the vertical layout made in createView; its old rows are dropped here.
        LinearLayout rows = (LinearLayout) answerInput.getChildAt(0);
        rows.removeAllViews();

        String trimmed = content.trim();
        String[] words = trimmed.equals("") ? new String[0] : trimmed.split("\\s+");
        if (words.length <= 1) {
            LinearLayout row = new LinearLayout(context);
            row.setOrientation(LinearLayout.HORIZONTAL);
            DSAEditText editText = new DSAEditText(context);
            editText.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            row.addView(editText);
            rows.addView(row, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            return;
        }

        Object wordsPerRowValue = findAttributeValue(viewId, ATTRIBUTE_WORDS_PER_ROW);
        // Only a Number value is honoured; a string such as "3" falls back to 4.
        int wordsPerRow = wordsPerRowValue instanceof Number ? AppUtil.getIntValueFromObj(wordsPerRowValue) : DEFAULT_WORDS_PER_ROW;
        if (wordsPerRow < 1)
            wordsPerRow = DEFAULT_WORDS_PER_ROW;

        LinearLayout row = null;
        for (int i = 0; i < words.length; i++) {
            // A new row starts every wordsPerRow words, so 6 words at 4 per row give rows of 4 and
            // 2. The first word always starts a row, so row is never null when used.
            if (i % wordsPerRow == 0) {
                row = new LinearLayout(context);
                row.setOrientation(LinearLayout.HORIZONTAL);
                rows.addView(row);
            }
            DSAEditText editText = new DSAEditText(context);
            editText.setMinEms(3);
            row.addView(editText);

            // A lazy prefix followed by a trailing run of punctuation keeps only that run:
            // "here?!" gives "?!". A word without trailing punctuation does not match and comes
            // back unchanged, which the test below treats as none. A word made only of
            // punctuation, such as "!", also comes back equal to itself and gets no entry.
            String punctuation = words[i].replaceAll("^.*?([.,!?;:]+)$", "$1");
            if (!punctuation.equals(words[i])) {
                answerInputPair.put(i, punctuation);
                TextView textView = new TextView(context);
                textView.setText(punctuation);
                textView.setTextColor(Color.BLACK);
                row.addView(textView);
            }
        }
    }

    /**
     * Collects only the EditText children, row by row, skipping punctuation labels, so field i
     * belongs to word i. The list is empty when no answer input is tracked.
     */
    private List<EditText> getAnswerInputFields() {
        List<EditText> fields = new ArrayList<>();
        View answerInput = answerInputViewId == null ? null : generatedViews.get(answerInputViewId);
        if (!(answerInput instanceof RelativeLayout))
            return fields;
        LinearLayout rows = (LinearLayout) ((RelativeLayout) answerInput).getChildAt(0);
        for (int a = 0; a < rows.getChildCount(); a++) {
            LinearLayout row = (LinearLayout) rows.getChildAt(a);
            for (int b = 0; b < row.getChildCount(); b++) {
                if (row.getChildAt(b) instanceof EditText)
                    fields.add((EditText) row.getChildAt(b));
            }
        }
        return fields;
    }

    /**
     * One string per field, in word order; an empty list when there is no answer input.
     */
    public List<String> getTextAnswerInput() {
        List<String> texts = new ArrayList<>();
        for (EditText field : getAnswerInputFields()) {
            texts.add(field.getText().toString());
        }
        return texts;
    }

    public View getViewAnswerInput() {
        return answerInputViewId == null ? null : generatedViews.get(answerInputViewId);
    }

    /**
     * This is the live map, rebuilt with each new pattern.
     */
    public HashMap<Integer, String> getAnswerInputPair() {
        return answerInputPair;
    }

    /**
     * Shows the correct answer in the answer fields: the whole text in a single field, otherwise
     * one word (without its punctuation) in each field.
     */
    public void setInputAnswerCorrect(String viewId, String content) {
        // Calls for any view other than the tracked answer input are ignored.
        if (!viewId.equals(answerInputViewId))
            return;
        List<EditText> fields = getAnswerInputFields();
        String[] words = content.trim().split("\\s+");
        for (int i = 0; i < fields.size(); i++) {
            EditText field = fields.get(i);
            // A single field gets the whole content, punctuation included. Extra fields beyond the
            // word count keep their text but are still coloured and disabled.
            if (fields.size() == 1) {
                field.setText(content);
            } else if (i < words.length) {
                field.setText(AppUtil.removePunctuation(words[i]));
            }
            field.setTextColor(ContextCompat.getColor(context, R.color.correct_color));
            field.setEnabled(false);
        }
    }

    /**
     * A click on the view runs its click actions through the listener.
     */
    public void setContentClick(String viewId, final List<LessonDataMaster.ClickAction> clickActionList) {
        final View view = generatedViews.get(viewId);
        if (view == null) {
            Log.e(getClass().getSimpleName(), "setContentClick: no view with id " + viewId);
            return;
        }
        // Registering the view here puts it under the enable and disable methods below.
        clickableViews.put(viewId, view);
        view.setEnabled(true);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A disabled or non-clickable view ignores the click.
                if (!v.isEnabled() || !v.isClickable())
                    return;
                // Each action is reported separately, in list order; a null list throws at the
                // first click.
                for (LessonDataMaster.ClickAction clickAction : clickActionList) {
                    viewListener.onViewClicked(v, clickAction);
                }
            }
        });
    }

    /**
     * The option's view becomes clickable. A click picks the option (and fills the next free
     * blank with its text when the group shows a blank) before the listener hears of it.
     */
    public void setContentClick(final LessonDataMaster.Option option) {
        final View view = generatedViews.get(option.viewId);
        if (view == null) {
            Log.e(getClass().getSimpleName(), "setContentClick: no view with id " + option.viewId);
            return;
        }
        clickableViews.put(option.viewId, view);
        view.setEnabled(true);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!v.isEnabled() || !v.isClickable())
                    return;
                // The keyboard is hidden only when an answer input exists and the context is an
                // Activity.
                if (answerInputViewId != null && context instanceof Activity) {
                    AppUtil.hideSoftKeyboard((Activity) context);
                }
                // The blank is paired before the listener is called, so the listener already sees
                // the new blank text.
                v.setSelected(true);
                pairFillInTheBlank(option);
                viewListener.onViewClicked(v, option);
            }
        });
    }

    /**
     * Undoes the pick of the option: its view is no longer selected and its blank is empty again.
     * A null option changes nothing.
     */
    public void clearContentClick(LessonDataMaster.Option option) {
        if (option == null)
            return;
        View view = generatedViews.get(option.viewId);
        if (view != null)
            view.setSelected(false);
        // The option is matched by reference, not by equals.
        Integer pairedBlank = null;
        for (Map.Entry<Integer, LessonDataMaster.Option> entry : pairFillInTheBlank.entrySet()) {
            if (entry.getValue() == option)
                pairedBlank = entry.getKey();
        }
        if (pairedBlank != null) {
            // Removing a pick leaves a gap that the next pick fills first: with blanks 0, 1 and 2
            // holding A, B and C, clearing B lets the next option go to blank 1.
            pairFillInTheBlank.remove(pairedBlank);
            showTextFillInTheBlank();
        }
    }

    /**
     * Unlike disabling, this also makes each registered view clickable again.
     */
    public void setEnableClickAllView() {
        for (View view : clickableViews.values()) {
            view.setEnabled(true);
            view.setClickable(true);
        }
    }

    /**
     * Only the enabled flag is cleared; the click handlers ignore disabled views.
     */
    public void setDisableClickAllView() {
        for (View view : clickableViews.values()) {
            view.setEnabled(false);
        }
    }

    /**
     * Only the given options stay clickable.
     */
    public void setEnableClickForOption(List<LessonDataMaster.Option> optionList) {
        // Options whose views were never wired through setContentClick are skipped.
        setDisableClickAllView();
        for (LessonDataMaster.Option option : optionList) {
            View view = clickableViews.get(option.viewId);
            if (view != null) {
                view.setEnabled(true);
                view.setClickable(true);
            }
        }
    }

    private void pairFillInTheBlank(LessonDataMaster.Option option) {
        // Nothing happens when the group shows no blank or the option already fills one.
        if (blankText == null || pairFillInTheBlank.containsValue(option))
            return;
        // The -1 limit keeps trailing empty parts, so a blank at the end still counts: "a ___ b
        // ___" splits into ["a ", " b ", ""], which gives 2 blanks. Without the limit the trailing
        // empty part is dropped and only 1 blank would be counted.
        int blankCount = blankText.split(BLANK, -1).length - 1;
        // The lowest free blank is filled. When every blank is taken the pick changes no text,
        // though its view stays selected.
        for (int i = 0; i < blankCount; i++) {
            if (!pairFillInTheBlank.containsKey(i)) {
                pairFillInTheBlank.put(i, option);
                showTextFillInTheBlank();
                return;
            }
        }
    }

    /**
     * A button gives its label and a text view its text; any other view, such as an image, gives
     * the content last stored for it, or "".
     */
    private String getOptionText(LessonDataMaster.Option option) {
        View view = generatedViews.get(option.viewId);
        if (view instanceof FancyButton)
            return ((FancyButton) view).getText().toString();
        if (view instanceof TextView)
            return ((TextView) view).getText().toString();
        String content = contentByViewId.get(option.viewId);
        return content == null ? "" : content;
    }

    private void showTextFillInTheBlank() {
        View view = blankViewId == null ? null : generatedViews.get(blankViewId);
        if (view instanceof TextView)
            ((TextView) view).setText(getTextFillInTheBlank());
    }

    /**
     * The blank text with each "___" replaced by the text of the option picked for it, in blank
     * order; blanks still open stay "___". "" when the group shows no blank.
     */
    public String getTextFillInTheBlank() {
        if (blankText == null)
            return "";
        String[] parts = blankText.split(BLANK, -1);
        StringBuilder text = new StringBuilder(parts[0]);
        for (int i = 1; i < parts.length; i++) {
            LessonDataMaster.Option option = pairFillInTheBlank.get(i - 1);
            text.append(option == null ? BLANK : getOptionText(option));
            text.append(parts[i]);
        }
        return text.toString();
    }

    /**
     * Only the options paired with a blank are deselected before the text is redrawn.
     */
    public void resetPairFillInTheBlank() {
        for (LessonDataMaster.Option option : pairFillInTheBlank.values()) {
            View view = generatedViews.get(option.viewId);
            if (view != null)
                view.setSelected(false);
        }
        pairFillInTheBlank.clear();
        showTextFillInTheBlank();
    }

    /**
     * Stops any video and removes the generated views and their state.
     */
    public void resetView() {
        // Each view is removed from its own parent, which is viewContent or a frame's holder. The
        // listener and isGeneratedOnce are left as they are.
        for (View view : generatedViews.values()) {
            if (view instanceof CustomVideoView)
                ((CustomVideoView) view).stopPlayback();
            ViewGroup parent = (ViewGroup) view.getParent();
            if (parent != null)
                parent.removeView(view);
        }
        generatedViews.clear();
        viewDataById.clear();
        subviewHolders.clear();
        clickableViews.clear();
        contentByViewId.clear();
        blankViewId = null;
        blankText = null;
        pairFillInTheBlank.clear();
        answerInputViewId = null;
        answerInputContent = null;
        answerInputPair.clear();
    }

    /**
     * Pauses a playing video and stops GIFs. Nothing resumes them: the item is played again.
     */
    public void pauseContentView() {
        // GIFs are found by the drawable their image view holds.
        for (View view : generatedViews.values()) {
            if (view instanceof CustomVideoView) {
                ((CustomVideoView) view).pause();
            } else if (view instanceof DSAImageView && ((DSAImageView) view).getDrawable() instanceof GifDrawable) {
                ((GifDrawable) ((DSAImageView) view).getDrawable()).stop();
            }
        }
    }
}
