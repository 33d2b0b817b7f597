/*
 * One eagerly created instance holds two lists for the whole process: activities in the order
 * callers add them, and note strings. Screens add themselves on creation and remove themselves on
 * close. finishAll relies on that adding order to spare the last added screen. showMessage empties
 * the notes before it shows a toast on the application context.
 */
package com.rendatec.fnb.util;

import android.app.Activity;

import com.rendatec.fnb.SolsaTiaApplication;

import java.util.ArrayList;
import java.util.List;

import me.winds.widget.usage.ToastView;

/**
 * Keeps the open activities, so that all can be finished at once, and the notices that came while
 * the app was in the background until one is shown.
 */
public class AppManager {
    /**
     * Built together with the class, so getInstance never returns null and every caller shares the
     * same two lists.
     */
    private static final AppManager instance = new AppManager();
    private final List<Activity> activities = new ArrayList<>();
    private final List<String> notes = new ArrayList<>();

    private AppManager() {
    }

    public static AppManager getInstance() {
        return instance;
    }

    public void addActivity(Activity activity) {
        activities.add(activity);
    }

    public void removeActivity(Activity activity) {
        activities.remove(activity);
    }

    /**
     * Finishes every open activity but the newest, the one that asks.
     */
    public void finishAll() {
        // Walks down from the second-to-last index so that a removal never shifts an index still
        // to visit. With three activities it removes index 1, then index 0, and leaves the last
        // added one in the list.
        for (int i = activities.size() - 2; i >= 0; i--) {
            activities.remove(i).finish();
        }
    }

    public void addNote(String note) {
        notes.add(note);
    }

    /**
     * Shows the message; the notices kept until now are taken as seen.
     */
    public void showMessage(String message) {
        notes.clear();
        ToastView.showToast(SolsaTiaApplication.getInstance(), message);
    }
}
