package com.welranor.webineoandroid;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.welranor.webineoandroid.activities.EntryActivity;
import com.welranor.webineoandroid.activities.HomeActivity;
import com.welranor.webineoandroid.activities.LessonActivity;
import com.welranor.webineoandroid.activities.SignInActivity;
import com.welranor.webineoandroid.activities.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class LessonTest {
    static { System.setProperty("java.vm.name", "Dalvik"); }

    private final Host host = new Host();

    /** Launcher, sign-in, Home's unit row at position, Entry decoded; returns Entry. */
    private EntryActivity openEntry(int position) {
        host.launch(SplashActivity.class, new Intent(host.app, SplashActivity.class));
        assertTrue(host.visibleTexts(), host.untilShown(SignInActivity.class, 10000));
        HomeActivity home = host.signIn();
        RecyclerView list = home.findViewById(R.id.unitListView);
        assertTrue(host.visibleTexts(), host.until(() -> list.findViewHolderForAdapterPosition(position) != null, 10000));
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        assertTrue(host.visibleTexts(), host.untilShown(EntryActivity.class, 15000));
        EntryActivity entry = (EntryActivity) host.current();
        TextView name = entry.findViewById(R.id.textLessonName);
        assertTrue(host.until(() -> name.getText().length() > 0, 10000));
        return entry;
    }

    private View dialogView(int id) {
        for (Dialog d : ShadowDialog.getShownDialogs())
            if (d.isShowing() && d.findViewById(id) != null) return d.findViewById(id);
        return null;
    }

    /** Study, then the warning's OK; returns the lesson. */
    private LessonActivity study(EntryActivity entry) {
        entry.findViewById(R.id.buttonStudy).performClick();
        host.idle(100);
        View ok = dialogView(R.id.buttonWarningOk);
        if (ok != null) ok.performClick();
        assertTrue(host.visibleTexts(), host.untilShown(LessonActivity.class, 5000));
        return (LessonActivity) host.current();
    }

    private void watch(long millis) {
        String last = "";
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            host.idle(100);
            Activity a = host.current();
            String t = (a == null ? "null" : a.getClass().getSimpleName()) + ": " + host.visibleTexts();
            if (!t.equals(last)) { System.out.println("== " + t); last = t; }
        }
    }

    /** Waits until the lesson's view tagged viewId can be clicked (shown, enabled, no overlay), then clicks it. */
    private View click(String viewId) {
        Activity lesson = host.current();
        View overlay = lesson.findViewById(com.welranor.nsacore.R.id.overlay_layout);
        View[] view = new View[1];
        boolean ok = host.until(() -> {
            view[0] = lesson.getWindow().getDecorView().findViewWithTag(viewId);
            return view[0] != null && view[0].isShown() && view[0].isEnabled() && overlay.getVisibility() != View.VISIBLE;
        }, 20000);
        assertTrue(viewId + " never clickable: " + host.visibleTexts(), ok);
        System.out.println("CLICK " + viewId);
        view[0].performClick();
        return view[0];
    }

    /** Types the words into the answer fields of the view tagged viewId. */
    private void type(String viewId, String... words) {
        View answer = host.current().getWindow().getDecorView().findViewWithTag(viewId);
        assertTrue(host.until(() -> answer.isShown(), 20000));
        java.util.List<android.widget.EditText> fields = new java.util.ArrayList<>();
        collectFields(answer, fields);
        for (int i = 0; i < words.length; i++) fields.get(i).setText(words[i]);
    }

    private static void collectFields(View view, java.util.List<android.widget.EditText> out) {
        if (view instanceof android.widget.EditText) out.add((android.widget.EditText) view);
        if (view instanceof android.view.ViewGroup)
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) collectFields(((android.view.ViewGroup) view).getChildAt(i), out);
    }

    /** Holds the record button while the stand-in listens, then lets go. */
    private void speak() {
        Activity lesson = host.current();
        View record = lesson.findViewById(com.welranor.nsacore.R.id.layout_record_button).findViewById(com.welranor.nsacore.R.id.imagebutton_record);
        assertTrue(host.visibleTexts(), host.until(() -> record.isShown() && record.isEnabled(), 20000));
        System.out.println("SPEAK");
        record.performLongClick();
        host.idle(500);
        long now = android.os.SystemClock.uptimeMillis();
        record.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_UP, 0, 0, 0));
    }

    @Test
    public void explore() {
        study(openEntry(0));
        click("opt_dog");
        watch(3000);
        click("opt_cat");
        watch(5000);
        type("answer", "I", "am", "fine");
        click("btn_check");
        watch(5000);
        System.setProperty("rapidsphinx.heard", "good morning");
        speak();
        watch(1500);
        System.clearProperty("rapidsphinx.heard");
        watch(8000);
        speak();
        watch(3000);
        View compare = host.current().findViewById(com.welranor.nsacore.R.id.layout_compare_button).findViewById(com.welranor.nsacore.R.id.imagebutton_compare);
        System.out.println("COMPARE " + (compare == null ? null : compare.isShown() + " " + compare.isEnabled()));
        watch(10000);
        com.welranor.nsacore.model.DsaStudyRecord r = new com.welranor.webineoandroid.utils.TinyDB(host.app).getObject("studyRecord", com.welranor.nsacore.model.DsaStudyRecord.class);
        System.out.println("RECORD " + new com.google.gson.Gson().toJson(r));
    }
}
