/*
 * Builds a sliding side menu over an Activity as soon as it is constructed. It injects the menu
 * layout and fills a grid with the levels through BurgerMenuAdapter. It also shows the user's
 * first name and today's and total durations from the profile, and wires a close button. Item taps
 * reach the BurgerMenuItemListener through the adapter, and callers get the menu from
 * getBurgerMenu.
 */
package com.welranor.webineoandroid.utils;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.widget.TextViewCompat;

import com.welranor.webineoandroid.R;
import com.welranor.webineoandroid.adapters.BurgerMenuAdapter;
import com.welranor.webineoandroid.listeners.BurgerMenuItemListener;
import com.welranor.webineoandroid.models.Levels;
import com.welranor.webineoandroid.models.Profile;
import com.yarolegovich.slidingrootnav.SlidingRootNav;
import com.yarolegovich.slidingrootnav.SlidingRootNavBuilder;

import java.util.List;

public class BurgerMenuUtil {

    private Activity activity;
    private SlidingRootNav slidingRootNav;
    private Profile profile;
    private Bundle savedInstanceState;
    private BurgerMenuItemListener burgerMenuItemListener;
    private ImageView buttonCloseMenu;

    /**
     * This listener only closes the menu. It is attached in initDrawer after slidingRootNav has
     * been assigned, so the field is set whenever the listener can fire.
     */
    private View.OnClickListener buttonCloseListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            slidingRootNav.closeMenu();
        }
    };

    /**
     * initDrawer runs here and reads the profile at once, so the profile must already hold its
     * data profile, its durations and a name. savedInstanceState is handed to the library so it
     * can restore the menu's state.
     */
    public BurgerMenuUtil(Activity activity, Bundle savedInstanceState, Profile profile, List<Levels.DataLevels> levelsList, BurgerMenuItemListener burgerMenuItemListener) {
        this.activity = activity;
        this.profile = profile;
        this.savedInstanceState = savedInstanceState;
        this.burgerMenuItemListener = burgerMenuItemListener;
        this.initDrawer(levelsList);
    }

    private void initDrawer(List<Levels.DataLevels> levelsList) {
        // While the menu is open, the content underneath takes no clicks, so taps there cannot act
        // on the screen behind the menu.
        slidingRootNav = new SlidingRootNavBuilder(activity)
                .withMenuLayout(R.layout.burger_menu_content)
                .withSavedState(savedInstanceState)
                .withContentClickableWhenMenuOpened(false)
                .withDragDistance(250)
                .inject();

        BurgerMenuAdapter burgerMenuAdapter = new BurgerMenuAdapter(activity, levelsList, burgerMenuItemListener);

        GridView gridView = slidingRootNav.getLayout().findViewById(R.id.gridView);
        TextView textNameProfile = slidingRootNav.getLayout().findViewById(R.id.textNameProfile);
        AppCompatTextView todayLearningDuration = slidingRootNav.getLayout().findViewById(R.id.today_learning_duration);
        AppCompatTextView totalLearningDuration = slidingRootNav.getLayout().findViewById(R.id.total_learning_duration);
        TextViewCompat.setAutoSizeTextTypeWithDefaults(todayLearningDuration,TextViewCompat.AUTO_SIZE_TEXT_TYPE_UNIFORM);
        TextViewCompat.setAutoSizeTextTypeWithDefaults(totalLearningDuration,TextViewCompat.AUTO_SIZE_TEXT_TYPE_UNIFORM);
        TextView hourDurationToday = slidingRootNav.getLayout().findViewById(R.id.hour_duration_today);
        TextView minuteDurationToday = slidingRootNav.getLayout().findViewById(R.id.minute_duration_today);
        TextView hourDurationTotal = slidingRootNav.getLayout().findViewById(R.id.hour_duration_total);
        TextView minuteDurationTotal = slidingRootNav.getLayout().findViewById(R.id.minute_duration_total);
        // Today's and total values each pass through FileUtil's second-to-hour and
        // second-to-minute converters, which fill separate hour and minute fields.
        Profile.Duration.DataDuration durations = profile.getDataProfile().getDurations().getDataDuration();
        hourDurationToday.setText(String.valueOf(FileUtil.convertSecondToHour(durations.getToday())));
        minuteDurationToday.setText(String.valueOf(FileUtil.convertSecondToMinute(durations.getToday())));
        hourDurationTotal.setText(String.valueOf(FileUtil.convertSecondToHour(durations.getTotal())));
        minuteDurationTotal.setText(String.valueOf(FileUtil.convertSecondToMinute(durations.getTotal())));

        // Greet the user by first name only
        String[] nameSplit = profile.getDataProfile().getName().split("\\s+");
        // Splitting on runs of whitespace keeps the first word, e.g. "Jane Doe" gives "Hi, Jane!".
        textNameProfile.setText("Hi, " + nameSplit[0] + "!");

        gridView.setAdapter(burgerMenuAdapter);

        // Looked up in the injected menu layout rather than the Activity, because the button
        // belongs to burger_menu_content.
        buttonCloseMenu = slidingRootNav.getLayout().findViewById(R.id.buttonCloseMenu);
        buttonCloseMenu.setOnClickListener(buttonCloseListener);
    }

    /**
     * Returns the menu built in the constructor, so callers can open, close or query it.
     */
    public SlidingRootNav getBurgerMenu() {
        return slidingRootNav;
    }
}
