package com.welranor.webineoandroid;

import android.app.Activity;

import androidx.recyclerview.widget.RecyclerView;

import com.welranor.webineoandroid.activities.EntryActivity;
import com.welranor.webineoandroid.activities.HomeActivity;
import com.welranor.webineoandroid.activities.LessonActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LessonTest {
    @Test
    public void explore() {
        Host host = new Host();
        HomeActivity home = host.signIn();
        RecyclerView list = home.findViewById(R.id.unitListView);
        host.until(() -> list.getChildCount() > 0, 5000);
        list.getChildAt(0).performClick();
        if (!host.untilShown(EntryActivity.class, 10000)) throw new AssertionError("no entry: " + host.visibleTexts());
        System.out.println("ENTRY: " + host.visibleTexts());
        host.current().findViewById(R.id.buttonStudy).performClick();
        host.idle(200);
        System.out.println("WARN: " + host.visibleTexts());
        android.app.Dialog d = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        d.findViewById(R.id.buttonWarningOk).performClick();
        host.untilShown(LessonActivity.class, 5000);
        String last = "";
        long end = System.currentTimeMillis() + 40000;
        while (System.currentTimeMillis() < end) {
            host.idle(100);
            Activity a = host.current();
            String t = (a == null ? "null" : a.getClass().getSimpleName()) + ": " + host.visibleTexts();
            if (!t.equals(last)) { System.out.println("== " + t); last = t; }
        }
    }
}
