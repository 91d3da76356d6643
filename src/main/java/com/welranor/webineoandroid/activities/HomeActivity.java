/*
 * Drives the home screen. It chains network requests from profile to levels to the units of one
 * level, then shows those units with the level's progress ring and points. A unit tap opens either
 * the mastery test screen or a lesson download. Every NetworkUtil result returns through one
 * success callback that branches on the request's callback state string, and each stage issues the
 * next request, so the order profile, levels, units, interstitial is set by those callbacks.
 * Lesson assets go through download, extraction and at most one re-download before the entry
 * screen opens.
 */
package com.welranor.webineoandroid.activities;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.core.widget.TextViewCompat;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bugsnag.android.Bugsnag;
import com.welranor.nsacore.listener.ExtractListener;
import com.welranor.webineoandroid.R;
import com.welranor.webineoandroid.adapters.HomeUnitListAdapter;
import com.welranor.webineoandroid.listeners.BurgerMenuItemListener;
import com.welranor.webineoandroid.listeners.NetworkListener;
import com.welranor.webineoandroid.listeners.UnitsListListener;
import com.welranor.webineoandroid.models.Interstitial;
import com.welranor.webineoandroid.models.Lesson;
import com.welranor.webineoandroid.models.Levels;
import com.welranor.webineoandroid.models.Me;
import com.welranor.webineoandroid.models.NetworkCallbackError;
import com.welranor.webineoandroid.models.Profile;
import com.welranor.webineoandroid.models.Study;
import com.welranor.webineoandroid.models.Units;
import com.welranor.webineoandroid.utils.BurgerMenuUtil;
import com.welranor.webineoandroid.utils.CircleProgressUtil;
import com.welranor.webineoandroid.utils.CustomItemDivider;
import com.welranor.webineoandroid.utils.DataPreferenceUtil;
import com.welranor.webineoandroid.utils.FileUtil;
import com.welranor.webineoandroid.utils.InfoDialogUtil;
import com.welranor.webineoandroid.utils.LoadingDialogUtil;
import com.welranor.webineoandroid.utils.NetworkUtil;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.hookedonplay.decoviewlib.DecoView;

import java.text.NumberFormat;
import java.util.List;

import mehdi.sakout.fancybuttons.FancyButton;

/**
 * Listens for its own network, burger menu, unit list, zip download and extraction callbacks, so
 * all flow returns here. listDataLevels, listDataLevelsPosition and listDataUnits are the shared
 * state those callbacks read and replace.
 */
public class HomeActivity extends AppCompatActivity implements BurgerMenuItemListener, NetworkListener,
        UnitsListListener, NetworkListener.ZipDownloadListener, ExtractListener {

    // UI Components
    private ImageView buttonMenu, buttonLogout;
    private RecyclerView unitListView;
    private TextView textPercentage, textCircleProgress, textTotalPoints;

    // Useful Objects
    private Bundle savedInstanceState;
    private InfoDialogUtil infoDialogUtil;
    private DataPreferenceUtil dataPreferenceUtil;
    private ProgressDialog progressDialog;
    private LoadingDialogUtil loadingDialogUtil;
    private BurgerMenuUtil burgerMenuUtil;
    private CircleProgressUtil circleProgressUtil;
    private NetworkUtil networkUtil;

    // API Data
    private Profile profile;
    private List<Levels.DataLevels> listDataLevels;
    private List<Units.DataUnits> listDataUnits;
    /**
     * Index into listDataLevels of the level on screen. It is null until a saved position is read
     * or setupBurgerMenu picks the current level, and it can end equal to the list size when no
     * level is current.
     */
    private Integer listDataLevelsPosition;
    /**
     * Lesson from the last next-lesson response; extraction and re-download both read its code and
     * asset URL.
     */
    private Lesson.DataLesson dataLesson;
    // Set once the lesson's zip has been downloaded again after a failed extraction
    private boolean zipRetried;
    private Interstitial.Data data;
    private Interstitial interstitial;

    // Variable
    private String accessToken;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Kept so setupBurgerMenu, which runs later from the levels callback, can pass it to
        // BurgerMenuUtil.
        this.savedInstanceState = savedInstanceState;
        this.progressDialog = new ProgressDialog(this);
        this.progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        this.progressDialog.setCancelable(false);



        // Util Initialize
        this.networkUtil = new NetworkUtil(this);
        this.dataPreferenceUtil = new DataPreferenceUtil(this);
        this.loadingDialogUtil = new LoadingDialogUtil(this);



        // Get Access Token
        this.accessToken = this.dataPreferenceUtil.getToken().getAccessToken();

        // Fetch Profile
        this.networkUtil.retrieveProfile(this.accessToken);

        // Show Loading Dialog
        if (!this.loadingDialogUtil.isShowing() && !this.isFinishing())
            this.loadingDialogUtil.show();

        // Get Saved Level Position
        this.listDataLevelsPosition = this.dataPreferenceUtil.getLevelPosition();

        // Setup Layout
        this.setupLayout();
    }

    @Override
    protected void onDestroy() {
        // Dialogs still showing are dismissed before the activity is destroyed so they do not
        // outlive its window.
        if (this.loadingDialogUtil.isShowing())
            this.loadingDialogUtil.dismiss();

        if (this.infoDialogUtil != null && this.infoDialogUtil.isShowing())
            this.infoDialogUtil.dismiss();

        super.onDestroy();
    }

    /**
     * Builds views only; the burger menu and its buttons are wired later, once levels exist.
     */
    private void setupLayout() {
        // Set Layout Content View
        setContentView(R.layout.activity_home);

        // Initialize Components
        this.buttonMenu = findViewById(R.id.burgerMenu);
        this.buttonLogout = findViewById(R.id.buttonLogout);
        DecoView circleProgress = findViewById(R.id.circleProgress);
        this.unitListView = findViewById(R.id.unitListView);

        // Setup RecyclerView
        this.setupUnitList();

        // Initialize components
        this.textPercentage = findViewById(R.id.textPercentageCircle);
        this.textCircleProgress = findViewById(R.id.textCircleProgress);
        this.textTotalPoints = findViewById(R.id.textTotalPoints);
        TextView textPointEarned = findViewById(R.id.textPointEarned);

        // Progress Bar Initialize
        this.circleProgressUtil = new CircleProgressUtil(this, circleProgress,0f, 100f);

        // Text Auto Size
        TextViewCompat.setAutoSizeTextTypeWithDefaults(this.textTotalPoints, TextViewCompat.AUTO_SIZE_TEXT_TYPE_UNIFORM);
        TextViewCompat.setAutoSizeTextTypeWithDefaults(textPointEarned, TextViewCompat.AUTO_SIZE_TEXT_TYPE_UNIFORM);
        TextViewCompat.setAutoSizeTextTypeWithDefaults(this.textCircleProgress, TextViewCompat.AUTO_SIZE_TEXT_TYPE_UNIFORM);
        TextViewCompat.setAutoSizeTextTypeWithDefaults(textPercentage, TextViewCompat.AUTO_SIZE_TEXT_TYPE_UNIFORM);
    }

    /**
     * Runs from the levels callback, so profile and listDataLevels are already filled. After
     * wiring the buttons it requests units for the chosen level, and that response leads to
     * updateUnitList.
     */
    private void setupBurgerMenu() {
        // Initialize Burger Menu Util
        this.burgerMenuUtil = new BurgerMenuUtil(this, this.savedInstanceState, this.profile, this.listDataLevels, this);

        // Burger Menu Button Click Listener
        this.buttonMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                burgerMenuUtil.getBurgerMenu().openMenu();
            }
        });

        // Logout Button Click Listener
        this.buttonLogout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                infoDialogUtil = new InfoDialogUtil(
                        HomeActivity.this,
                        getResources().getString(R.string.confirmation),
                        getResources().getString(R.string.sign_out_confirmation),
                        getResources().getString(R.string.sign_out),
                        getResources().getString(R.string.cancel));
                infoDialogUtil.show();

                infoDialogUtil.setButtonClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Clearing the saved position means the next sign-in starts from the level
                        // marked current, not the last one picked.
                        dataPreferenceUtil.saveLevelPosition(null);
                        dataPreferenceUtil.deleteToken();
                        startActivity(new Intent(getApplicationContext(), SignInActivity.class));
                        finish();
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        infoDialogUtil.dismiss();
                    }
                });
            }
        });

        // Without a saved position, load the level marked as current
        if (this.listDataLevelsPosition == null) {
            this.listDataLevelsPosition = 0;

            // The loop uses listDataLevelsPosition itself as the index, so it stops on the first
            // current level. For example, with three levels where only the second is current, it
            // requests level 1 and leaves the position at 1. If no level is current, the position
            // runs up to the list size.
            for (int i = this.listDataLevelsPosition; i < this.listDataLevels.size(); i++) {
                if (this.listDataLevels.get(this.listDataLevelsPosition).getMe().getDataMe().isCurrent()) {
                    this.networkUtil.retrieveUnitsFromLevel(this.accessToken, this.listDataLevels.get(this.listDataLevelsPosition).getId());
                    break;
                }
                this.listDataLevelsPosition++;
            }
        } else {
            // A saved position comes from an earlier menu choice stored by
            // onBurgerMenuItemClicked.
            this.networkUtil.retrieveUnitsFromLevel(this.accessToken, this.listDataLevels.get(this.listDataLevelsPosition).getId());
        }

        // Error Alert Dialog
        if (this.listDataLevelsPosition >= this.listDataLevels.size()) {
            if (loadingDialogUtil.isShowing())
                loadingDialogUtil.dismiss();

            infoDialogUtil = new InfoDialogUtil(
                    this,
                    getResources().getString(R.string.information),
                    "Server API Error",
                    getResources().getString(R.string.ok));
            infoDialogUtil.setCancelable(false);
            infoDialogUtil.setButtonClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dataPreferenceUtil.deleteToken();
                    startActivity(new Intent(view.getContext(), SignInActivity.class));
                    finish();
                }
            });
            infoDialogUtil.show();
        }
    }

    private void setupUnitList() {
        // RecyclerView Layout Manager
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getApplicationContext());

        // RecyclerView Custom Item Divider
        CustomItemDivider customItemDivider = new CustomItemDivider(
                ContextCompat.getDrawable(getApplicationContext(), R.drawable.custom_divider),
                FileUtil.convertDpToPx(getApplicationContext(), 20));


        // RecyclerView Init
        this.unitListView.setHasFixedSize(true);
        this.unitListView.setLayoutManager(linearLayoutManager);
        this.unitListView.addItemDecoration(customItemDivider);
        // Items are spaced by the divider drawable with a 20 dp gap converted to pixels, and up to
        // 25 off-screen item views are kept cached.
        this.unitListView.setItemViewCacheSize(25);
    }

    /**
     * Runs on each units response. It relies on burgerMenuUtil existing, which holds because
     * setupBurgerMenu creates it before requesting units.
     */
    private void updateUnitList() {
        this.loadingDialogUtil.dismiss();
        this.unitListView.setAdapter(null);

        HomeUnitListAdapter homeUnitListAdapter = new HomeUnitListAdapter(this.listDataUnits, this);
        // Clearing the adapter and then swapping with removeAndRecycleExistingViews set to true
        // drops the views bound to the previous level's units.
        this.unitListView.swapAdapter(homeUnitListAdapter, true);

        Me.DataMe dataMe = this.listDataLevels.get(this.listDataLevelsPosition).getMe().getDataMe();
        float progress = dataMe.getPercentage();
        // A percentage of 67.9 shows as "67%", because roundValue truncates.
        String percentage = roundValue(dataMe.getPercentage()) + "%";
        this.textPercentage.setText(percentage);
        this.textCircleProgress.setText(this.listDataLevels.get(this.listDataLevelsPosition).getCode());

        int pointTarget = this.listDataLevels.get(this.listDataLevelsPosition).getTargetPoints();
        // With 1200 points and a target of 5000 in an English locale, this reads "1,200", then the
        // "of" string, then "5,000".
        String total = formatInteger(dataMe.getPoints()) + " " + getResources().getString(R.string.of) +
                " " + formatInteger(pointTarget);
        this.textTotalPoints.setText(total);

        this.circleProgressUtil.setProgress(progress);
        this.circleProgressUtil.animateProgress();

        // Closes the menu once units have loaded, which also covers a level picked from the menu.
        this.burgerMenuUtil.getBurgerMenu().closeMenu();
    }

    private void extractZip() {
        // Extracts the zip stored under the lesson code; progress and outcome arrive in
        // onExtractStart and onExtractFinish.
        FileUtil.extractZip(this.dataLesson.getCode(), this,this);
    }

    private String formatInteger(int value) {
        // Groups digits by the configured locale, so 12500 becomes "12,500" in English and
        // "12.500" in German.
        return NumberFormat.getNumberInstance(getResources().getConfiguration().locale).format(value);
    }

    @NonNull
    private String roundValue(float decimal) {
        // The cast drops the fraction toward zero: 99.9 gives "99" and -0.5 gives "0".
        return String.valueOf((int) decimal);
    }

    // Burger Menu Callback
    @Override
    public void onBurgerMenuItemClicked(int position, String itemText) {
        Log.d("burgerMenu", "onBurgerMenuItemClicked | position: " + position + " - Text: " + itemText);

        // Set Current Level Position
        this.listDataLevelsPosition = position;
        // Saved so the next onCreate reopens this level instead of searching for the current one.
        this.dataPreferenceUtil.saveLevelPosition(position);

        // retrieve units from level
        this.networkUtil.retrieveUnitsFromLevel(this.accessToken, this.listDataLevels.get(position).getId());

        // Show Loading Dialog
        if (!this.loadingDialogUtil.isShowing() && !this.isFinishing())
            this.loadingDialogUtil.show();
    }

    @Override
    public void onExtractStart() {
        // Show Loading Dialog
        if (!this.loadingDialogUtil.isShowing() && !this.isFinishing())
            this.loadingDialogUtil.show();
    }

    @Override
    public void onExtractFinish(String[] result) {
        // 0: success, 2: incomplete file, -1: extract error
        if(Integer.parseInt(result[0]) == 0) {
            Log.d("extractZip", "extract success");
            startActivity(new Intent(getApplicationContext(), EntryActivity.class));
            finish();
        } else if (this.zipRetried) {
            // A zip that still fails after one more download is given up, as a failed download is.
            onDownloadZipFailed(null, result[1]);
        } else if(Integer.parseInt(result[0]) == 2) {
            Log.d("extractZip", "extract error: " + result[1]);
            // Set before downloading so the extraction after this download counts as the retry.
            this.zipRetried = true;
            // A separate NetworkUtil, with this activity as zip listener, runs the download, so
            // onDownloadZipFinished extracts again.
            new NetworkUtil(this, this).retrieveZipFile(this.dataLesson.getAssetUrl(), this.dataLesson.getCode());
        } else if(Integer.parseInt(result[0]) == -1) {
            Log.d("extractZip", "extract error: " + result[1]);
            this.zipRetried = true;
            new NetworkUtil(this, this).retrieveZipFile(this.dataLesson.getAssetUrl(), this.dataLesson.getCode());
        }
    }

    @Override
    public void onNetworkCallbackStart() {
    }

    @Override
    public void onNetworkCallbackSuccess(JsonElement jsonElement) {
        int callbackType;
        // The shared networkUtil reports which request just finished, and the string is mapped to
        // a case number. Unknown states map to -1, which no case handles.
        String callbackState = this.networkUtil.getCallbackState();

        switch (callbackState) {
            case "retrieve_profile":
                callbackType = 0;
                break;
            case "retrieve_levels":
                callbackType = 1;
                break;
            case "retrieve_units_from_levels":
                callbackType = 2;
                break;
            case "retrieve_next_lesson":
                callbackType = 3;
                break;
            case "retrieve_interstitial":
                callbackType = 4;
                break;
            default:
                callbackType = -1;
                break;
        }

        switch (callbackType) {
            case 0:
                // Profile Callback
                this.profile = new Gson().fromJson(jsonElement, Profile.class);
                // Tags crash reports with the user's email and name from the profile.
                Bugsnag.setUser(null, this.profile.getDataProfile().getEmail(), this.profile.getDataProfile().getName());

                // Save Data Profile
                this.dataPreferenceUtil.saveProfile(this.profile);

                // Proceed to fetch levels
                this.networkUtil.retrieveUserLevels(this.accessToken);
                break;
            case 1:
                // Levels Callback
                Levels levels = new Gson().fromJson(jsonElement, Levels.class);
                this.listDataLevels = levels.getDataLevels();

                // Setup Burger Menu
                this.setupBurgerMenu();
                break;
            case 2:
                // Units from Levels Data Binding
                Units units = new Gson().fromJson(jsonElement, Units.class);
                this.listDataUnits = units.getDataUnits();

                // Update Unit List
                this.updateUnitList();
                
                // Interstitial
                this.networkUtil.getInterstitial(accessToken);
                break;
            case 3:
                // Retrieve Lesson Data
                Study study = new Gson().fromJson(jsonElement, Study.class);
                this.dataLesson = study.getDataStudy().getLesson().getDataLessons();
                // Resets the retry flag for each new lesson, so every lesson gets one re-download.
                this.zipRetried = false;
                this.dataPreferenceUtil.saveDataStudy(study.getDataStudy());
                Log.d("retrieveLesson", "lesson: " + this.dataLesson.getCode());

                // Get local zip preferences
                if(this.dataPreferenceUtil.compareAssetTag(this.dataLesson.getCode(), this.dataLesson.getAssetTag())) {
                    // Extract Zip
                    extractZip();
                } else {
                    // Retrieve .zip from server and download
                    new NetworkUtil(this, this).retrieveZipFile(this.dataLesson.getAssetUrl(), this.dataLesson.getCode());
                }
                break;
            case 4:
                // Unit interstitial
                if (jsonElement.isJsonObject()) {
                    interstitial = new Gson().fromJson(jsonElement, Interstitial.class);
                    Log.d("Interstitial", "interstitial: " + new Gson().toJson(interstitial));

                    if (interstitial != null) {
                        data = interstitial.getData();
                        Log.d("Interstitial", "data: " + new Gson().toJson(data));
                        interstitialDialog(data.getType(), data.getTitle(), data.getDescription(), data.getBaseUrl(), data.getButton());
                    }
                }
                break;
        }

    }

    @Override
    public void onNetworkCallbackFailed(NetworkCallbackError error, Integer errorCode, String message) {
        // Any request failure closes the loading dialog and shows the message in a dialog that
        // cannot be cancelled.
        if (this.loadingDialogUtil.isShowing())
            this.loadingDialogUtil.dismiss();

        this.infoDialogUtil = new InfoDialogUtil(
                this,
                getResources().getString(R.string.information),
                message,
                getResources().getString(R.string.ok));
        this.infoDialogUtil.setCancelable(false);
        this.infoDialogUtil.show();

        // A null code finishes this screen on OK, 401 sends the user to sign-in, and any other
        // code only closes the dialog.
        if (errorCode != null) {
            // 401: send the user back to sign in
            if(errorCode != 401) {
                this.infoDialogUtil.setButtonClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        infoDialogUtil.dismiss();
                    }
                });
            } else {
                this.infoDialogUtil.setButtonClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        infoDialogUtil.dismiss();
                        startActivity(new Intent(getApplicationContext(), SignInActivity.class));
                        finish();
                    }
                });
            }
        }  else {
            this.infoDialogUtil.setButtonClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    infoDialogUtil.dismiss();
                    finish();
                }
            });
        }
    }

    // Zip Download Callback
    @Override
    public void onDownloadZipStarted() {
        // Show Loading Dialog
        if (!this.loadingDialogUtil.isShowing() && !this.isFinishing())
            this.loadingDialogUtil.show();
        Log.d("zipDownload", "started");
    }

    @Override
    public void onDownloadZipFinished() {
        // Extraction follows directly, and its result decides between the entry screen and one
        // retry.
        Log.d("zipDownload", "finished");
        // Extract Zip
        extractZip();
    }

    @Override
    public void onDownloadZipFailed(NetworkCallbackError error, String message) {
        // Dismiss Loading Dialog
        if (this.loadingDialogUtil.isShowing())
            this.loadingDialogUtil.dismiss();

        Log.d("zipDownload", "failed:" + message);
    }

    @Override
    public void onDownloadZipProgress(int percentage) {
        Log.d("zipDownload", "onDownloadZipProgress: " + percentage);
        // Update Loading Dialog
        if (this.loadingDialogUtil.isShowing())
            this.loadingDialogUtil.setTextProgress(this, String.valueOf(percentage));
    }

    // Unit Item Callback
    @Override
    public void onUnitClicked(int position, String itemText) {
        // Level and unit ids and names are stored before either branch below runs, so they are
        // saved whichever screen follows.
        Log.d("onUnitClicked", "position: " + position + " - Text: " + itemText);

        // Show Loading Dialog
        if (!this.loadingDialogUtil.isShowing() && !this.isFinishing())
            this.loadingDialogUtil.show();

        // Save Current Level
        this.dataPreferenceUtil.saveCurrentLevel(this.listDataLevels.get(this.listDataLevelsPosition).getId());
        this.dataPreferenceUtil.saveCurrentLevelName(this.listDataLevels.get(this.listDataLevelsPosition).getName());

        // Save Current Unit
        this.dataPreferenceUtil.saveUnitPosition(position);
        this.dataPreferenceUtil.saveCurrentUnit(this.listDataUnits.get(position).getId());
        this.dataPreferenceUtil.saveCurrentUnitName(this.listDataUnits.get(position).getName());

        // Save Mastery Test Message
        this.dataPreferenceUtil.saveMtMessage(this.listDataUnits.get(position).getMe().getDataMe().getMessage());

        // Open Mastery Test screen or retrieve next lesson
        if (this.listDataUnits.get(position).getMe().getDataMe().getMasteryTest()
                .equalsIgnoreCase("available")) {
            this.dataPreferenceUtil.saveIsMt(true);
            startActivity(new Intent(this, MtScreenActivity.class));
            finish();
        } else if (this.listDataUnits.get(position).getMe().getDataMe().getMasteryTest()
                .equalsIgnoreCase("failed")) {
            this.dataPreferenceUtil.saveIsMt(false);
            startActivity(new Intent(this, MtScreenActivity.class));
            finish();
        } else {
            this.dataPreferenceUtil.saveIsMt(false);
            this.networkUtil.retrieveNextLesson(this.accessToken,
                    this.listDataLevels.get(this.listDataLevelsPosition).getId(),
                    this.listDataUnits.get(position).getId());
        }


    }

    private void interstitialDialog(String type, String title, String description, String baseUrl, String button) {
        // The submit callback does nothing here; the fragment is shown through the support
        // fragment manager under the given tag.
        DialogFragment fragment = new AlertDialogMessage(this, type, title, description, baseUrl, button, new AlertDialogMessage.DialogCallback() {
            @Override
            public void dialogOnSubmit() {

            }
        });
        // Not cancelable, so it closes only through its buttons.
        fragment.setCancelable(false);
        fragment.show(getSupportFragmentManager(), "Dialog Validation");
    }

    /**
     * Interstitial dialog. Its content comes in through the constructor and is kept in the
     * arguments, so the system can re-create it with the no-argument constructor.
     */
    public static class AlertDialogMessage extends DialogFragment {
        private TextView tvTitle;
        private TextView tvDescription;
        private FancyButton btnOpen;
        private FancyButton btnClose;
        /**
         * context and dialogCallback are set only by the argument constructor, so they are null
         * after re-creation through the empty one. Only the five strings survive, in the
         * arguments.
         */
        private Context context;
        private DialogCallback dialogCallback;


        private String type;
        private String title;
        private String description;
        private String baseUrl;
        private String button;

        /**
         * Used by the system when re-creating the fragment; its values then come from the saved
         * arguments.
         */
        public AlertDialogMessage() {
        }

        AlertDialogMessage(Context context, String type, String title, String description, String baseUrl, String button, DialogCallback dialogCallback) {
            this.context = context;
            Bundle arguments = new Bundle();
            arguments.putString("type", type);
            arguments.putString("title", title);
            arguments.putString("description", description);
            arguments.putString("baseUrl", baseUrl);
            arguments.putString("button", button);
            setArguments(arguments);
            this.dialogCallback = dialogCallback;
        }

        @Override
        public void onCreate(@Nullable Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Reads back the strings stored by the constructor, which works for both fresh and
            // re-created fragments.
            this.type = getArguments().getString("type");
            this.title = getArguments().getString("title");
            this.description = getArguments().getString("description");
            this.baseUrl = getArguments().getString("baseUrl");
            this.button = getArguments().getString("button");
        }

        @Nullable
        @Override
        public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
            View view = inflater.inflate(R.layout.alert_dialog_message, container, false);

            tvTitle = view.findViewById(R.id.tvTitle);
            tvDescription = view.findViewById(R.id.tvDescription);
            btnOpen = view.findViewById(R.id.btnOpen);
            btnClose = view.findViewById(R.id.btnClose);

            tvTitle.setText(title);
            tvDescription.setText(description);
            btnOpen.setText(button);
            // Only the redirect type makes the close button visible here; for other types it keeps
            // the visibility set in the layout.
            if(type.equals("redirect")) {
                btnClose.setVisibility(View.VISIBLE);
            }

            btnOpen.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Log.d("Interstitial", "baseUrl: " + baseUrl);
                    // Without a base URL the button just dismisses. With one, it first opens the
                    // URL in whatever app handles ACTION_VIEW.
                    if(baseUrl != null) {
                        startActivity(new Intent(Intent.ACTION_VIEW).setData(Uri.parse(baseUrl)));
                    }
                    dismiss();
                }
            });

            btnClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });

            return view;
        }

        public interface DialogCallback {
            void dialogOnSubmit();
        }
    }
}
