/*
 * Shows the entry screen for the lesson saved in preferences: the lesson name, description, mode
 * label, step dots and entry images, plus a button that opens LessonActivity. onCreate reads the
 * lesson name and step, records them with Bugsnag, and starts DecodeJsonAsync with this activity
 * as its listener. The decoded LessonDataMaster arrives in onDecodeFinish, which either builds the
 * layout or shows a failure dialog that leads back to HomeActivity. Until that callback stores the
 * data, lessonDataMaster is null, so setupLayout and the playlist checks must run only after it.
 */
package com.welranor.webineoandroid.activities;

import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.widget.TextViewCompat;

import com.bugsnag.android.Bugsnag;
import com.welranor.nsacore.model.LessonDataMaster;
import com.welranor.nsacore.util.AppUtil;
import com.welranor.webineoandroid.R;
import com.welranor.webineoandroid.utils.DataPreferenceUtil;
import com.welranor.webineoandroid.utils.DecodeJsonAsync;
import com.welranor.webineoandroid.utils.DotStepsUtil;
import com.welranor.webineoandroid.utils.EntryImagesUtil;
import com.welranor.webineoandroid.utils.InfoDialogUtil;
import com.welranor.webineoandroid.utils.LoadingDialogUtil;
import com.welranor.webineoandroid.utils.WarningDialogUtil;

import java.util.Locale;

public class EntryActivity extends AppCompatActivity implements DecodeJsonAsync.DecodeListener{

    /**
     * Created in onCreate; onDestroy clears its listener.
     */
    private DecodeJsonAsync decodeJsonAsync;
    private LoadingDialogUtil loadingDialogUtil;
    private InfoDialogUtil infoDialogUtil;
    private WarningDialogUtil warningDialogUtil;
    /**
     * Null until onDecodeFinish, and it stays null when decoding fails.
     */
    private LessonDataMaster lessonDataMaster;
    private String lessonName;
    /**
     * Used as the number of filled dots and to pick the flow whose playlists are checked before
     * starting the lesson.
     */
    private int currentStep;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_entry);
        DataPreferenceUtil dataPreferenceUtil = new DataPreferenceUtil(getApplicationContext());
        lessonName=dataPreferenceUtil.getCurrentLessonJson();
        currentStep = dataPreferenceUtil.getCurrentStep();

        loadingDialogUtil = new LoadingDialogUtil(this);
        warningDialogUtil = new WarningDialogUtil(this);
        // The second argument is this activity as DecodeListener, which receives onDecodeStart and
        // onDecodeFinish.
        decodeJsonAsync = new DecodeJsonAsync(this,this);

        Bugsnag.addToTab("Lesson", "zip name", lessonName);
        Bugsnag.addToTab("Lesson", "lesson name", dataPreferenceUtil.getTextLessonName() + "\n" + dataPreferenceUtil.getTextLessonDescription());
        Bugsnag.addToTab("Lesson", "step", currentStep);
        Bugsnag.addToTab("Lesson", "level", dataPreferenceUtil.getCurrentLevelName());
        Bugsnag.addToTab("Lesson", "unit", dataPreferenceUtil.getCurrentUnitName());

        // The same lessonName is later passed to EntryImagesUtil and used by onDestroy to delete
        // the decrypted JSON.
        decodeJsonAsync.execute(lessonName);
    }

    private void setupLayout(){
        LinearLayout layoutDotProgress = findViewById(R.id.layoutDotProgress);
        LinearLayout layoutEntryImages = findViewById(R.id.layoutEntryImages);
        TextView textLessonDescription = findViewById(R.id.textLessonDescription);
        TextView textLessonName = findViewById(R.id.textLessonName);
        TextView textLessonMode = findViewById(R.id.textLessonMode);

        Button buttonStudy = findViewById(R.id.buttonStudy);
        ImageView close = findViewById(R.id.buttonClose);

        TextViewCompat.setAutoSizeTextTypeWithDefaults(textLessonDescription, TextViewCompat.AUTO_SIZE_TEXT_TYPE_UNIFORM);
        TextViewCompat.setAutoSizeTextTypeWithDefaults(textLessonName, TextViewCompat.AUTO_SIZE_TEXT_TYPE_UNIFORM);
        TextViewCompat.setAutoSizeTextTypeWithDefaults(textLessonMode, TextViewCompat.AUTO_SIZE_TEXT_TYPE_UNIFORM);
        // The button text is autosized from 12dp to 24dp in steps of 8dp.
        TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(buttonStudy,12,24,8, TypedValue.COMPLEX_UNIT_DIP);

        // A null description is shown as an empty string. The lesson name is set without such a
        // check.
        textLessonDescription.setText(lessonDataMaster.lessonDescription == null ? "": lessonDataMaster.lessonDescription);
        textLessonName.setText(lessonDataMaster.lessonName);
        DataPreferenceUtil dataPreferenceUtil = new DataPreferenceUtil(this);
        textLessonMode.setText(getLocalizedText(dataPreferenceUtil.getLessonMode()));
        // A lesson with exactly one flow shows no mode label, even when the preferences hold a
        // mode.
        if(lessonDataMaster.flowLessonsList.size()==1){
            textLessonMode.setText("");
        }

        // The flow count becomes the number of dots and currentStep the reached position. For
        // example, 4 flows at step 2 gives four dots with two reached.
        new DotStepsUtil(getApplicationContext(),layoutDotProgress,lessonDataMaster.flowLessonsList.size(),currentStep);
        new EntryImagesUtil(getApplicationContext(),layoutEntryImages,lessonDataMaster.entryScreenImg,lessonName);

        buttonStudy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Either check alone is enough to show the warning first. The lesson then starts
                // only from the dialog's OK button.
                if(isLessonHasSR() || isLessonHasRecord()){
                    warningDialogUtil.show();
                    warningDialogUtil.setOkClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            goToLesson();
                        }
                    });
                }else{
                    goToLesson();
                }
            }
        });

        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing does the same as the back button: it opens HomeActivity and finishes
                // this screen.
                Intent homeActivity = new Intent(v.getContext(), HomeActivity.class);
                startActivity(homeActivity);
                finish();
            }
        });
    }

    /**
     * The intent carries no extras.
     */
    private void goToLesson(){
        finish();
        Intent intent = new Intent(getApplicationContext(),LessonActivity.class);
        startActivity(intent);
    }


    /**
     * Returns true if any playlist in the current flow has isSr set. With 3 flows and step 2 it
     * checks index 1; with 1 flow it always checks index 0. With several flows, currentStep must
     * be between 1 and the flow count, or the get call throws.
     */
    private boolean isLessonHasSR(){
        boolean isHasSR = false;
        // steps are 1-based; single-flow lessons always use the first flow
        int flowIndex = lessonDataMaster.flowLessonsList.size()>1?currentStep-1:0;
        for (LessonDataMaster.Playlist playlist : lessonDataMaster.flowLessonsList.get(flowIndex).playlistList) {
            if (playlist.isSr) {
                isHasSR = true;
            }
        }
        return isHasSR;
    }

    /**
     * Uses the same flow choice as isLessonHasSR, but tests isRecordShow instead.
     */
    private boolean isLessonHasRecord(){
        boolean isHasRecord = false;
        int flowIndex = lessonDataMaster.flowLessonsList.size()>1?currentStep-1:0;
        for (LessonDataMaster.Playlist playlist : lessonDataMaster.flowLessonsList.get(flowIndex).playlistList) {
            if (playlist.isRecordShow) {
                isHasRecord = true;
            }
        }
        return isHasRecord;
    }

    /**
     * Only a default language containing "zh" changes the text. Known modes are matched
     * case-insensitively and replaced with Chinese labels. Any other mode or locale returns the
     * input unchanged. Under such a locale, mode must not be null because toLowerCase is called on
     * it.
     */
    private String getLocalizedText(String mode) {
        String lang = Locale.getDefault().getLanguage();
        if (lang.contains("zh")) {
            switch (mode.toLowerCase()) {
                case "preview":
                    mode = "泛听";
                    break;
                case "repeat":
                    mode = "精听";
                    break;
                case "record":
                    mode = "跟读模仿";
                    break;
                case "speak":
                    mode = "语音识别练习";
                    break;
                case "review":
                    mode = "复习";
                    break;
            }
        }
        return mode;
    }

    @Override
    protected void onDestroy() {
        // Open dialogs are dismissed before the activity goes away.
        if(loadingDialogUtil.isShowing())
            loadingDialogUtil.dismiss();
        if(warningDialogUtil!=null && warningDialogUtil.isShowing())
            warningDialogUtil.dismiss();
        // Detaches this activity from the decoder so it no longer acts as its callback target.
        decodeJsonAsync.setListener(null);
        // The decrypted lesson JSON is deleted whenever this screen is destroyed, including after
        // goToLesson moves on to LessonActivity.
        new AppUtil().deleteDecryptedJson(getApplicationContext(),lessonName);
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Back always leads to HomeActivity instead of the previous screen. The decode-failure
        // dialog also calls this method.
        startActivity(new Intent(EntryActivity.this,HomeActivity.class));
        finish();
    }

    @Override
    public void onDecodeStart() {
        // The isShowing guard keeps a repeated start callback from showing the dialog twice.
        if(!loadingDialogUtil.isShowing())
            loadingDialogUtil.show();
    }

    @Override
    public void onDecodeFinish(LessonDataMaster data) {
        // The field is assigned before the null check, so a failed decode leaves it null.
        lessonDataMaster = data;
        if(loadingDialogUtil.isShowing())
            loadingDialogUtil.dismiss();

        // On failure, setupLayout is skipped, so the study button never gets a listener. The
        // dialog cannot be cancelled, so its OK button is the only way out, and it returns to
        // HomeActivity.
        if(data==null){
            infoDialogUtil = new InfoDialogUtil(this,getResources().getString(R.string.information),"Lesson Decode Failed",getResources().getString(R.string.ok));
            infoDialogUtil.setCancelable(false);
            infoDialogUtil.show();
            infoDialogUtil.setButtonClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    infoDialogUtil.dismiss();
                    onBackPressed();
                }
            });
            return;
        }
        setupLayout();
    }
}
