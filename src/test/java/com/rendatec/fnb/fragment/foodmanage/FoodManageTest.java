/*
 * Helpers for the food management screen tests. open takes the app to a page through the home tab
 * and a menu item. row, drag and swipeOpen send hand-built MotionEvent sequences to list rows,
 * letting the main looper run between events so the list and its touch handlers react as they
 * would to a finger. requested drains the requests the backend's mock server has recorded. A row
 * must already be laid out before row, drag or swipeOpen can find it, which the tall screen set on
 * the class provides.
 */
package com.rendatec.fnb.fragment.foodmanage;

import android.app.Dialog;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.EditText;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.rendatec.fnb.FromStartTest;
import com.umeshop.umeserver.R;

import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.RecordedRequest;

/**
 * What the food management tests share: opening a screen of the 餐點管理 tab, and a finger's
 * taps, drags and swipes on its lists. The screen is a tablet's, so a menu's rows show without
 * scrolling.
 */
@Config(qualifiers = "w800dp-h1280dp")
abstract class FoodManageTest extends FromStartTest {

    /** Opens a screen of the food management tab by its menu item. */
    <T extends Fragment> T open(int item, Class<T> page) throws Exception {
        // Switching to the food tab first puts the menu item in the main fragment's view, where it
        // is looked up next.
        tab(R.id.btnHomeFoodType);
        tap(mainFragment().getView().findViewById(item));
        return awaitPage(page);
    }

    /**
     * Gathers the value under key from every element, in order. Each element must be a JSONObject
     * or the cast fails, and an element without the key adds null.
     */
    static List<String> values(JSONArray items, String key) {
        List<String> values = new ArrayList<>();
        for (Object o : items) {
            values.add(((JSONObject) o).getString(key));
        }
        return values;
    }

    /** The row shown at this position of a list. */
    static View row(RecyclerView list, int position) {
        // Only a position the list has laid out has a view holder; for any other the lookup gives
        // null and this line throws.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    static void type(Fragment page, int id, String text) {
        ((EditText) page.getView().findViewById(id)).setText(text);
    }

    /** Taps the confirm button of the dialog shown last. */
    static void confirm() throws InterruptedException {
        Dialog dialog = ShadowDialog.getLatestDialog();
        tap(dialog.findViewById(R.id.btn_confirm));
    }

    /**
     * Long-presses a row and drags it down past a later one, as a finger would (down only: a row
     * held at the list's top edge keeps the list scrolling).
     */
    static void drag(RecyclerView list, int from, int to) throws InterruptedException {
        View source = row(list, from), target = row(list, to);
        // The press starts at the centre of the source row, in the list's coordinates, since a
        // row's left and top are relative to the list.
        float x = source.getLeft() + source.getWidth() / 2f, y = source.getTop() + source.getHeight() / 2f;
        // The end point lies 10 pixels right of and below the target's centre, so the held row
        // goes past that centre instead of stopping on it.
        float endX = target.getLeft() + target.getWidth() / 2f + 10, endY = target.getTop() + target.getHeight() / 2f + 10;
        long down = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        // Holding still for 100 ms more than the long-press timeout makes the list treat the press
        // as a long press, which starts the drag.
        ShadowLooper.idleMainLooper(ViewConfiguration.getLongPressTimeout() + 100, TimeUnit.MILLISECONDS);
        // The last moves stay on the target: a row moves one place a move, once the list is laid out again.
        for (int step = 1; step <= 15; step++) {
            long now = SystemClock.uptimeMillis();
            // Steps 1 to 10 each move a tenth of the way and steps 11 to 15 repeat the end point;
            // step 4, for example, is at x + 0.4 × (endX − x).
            list.dispatchTouchEvent(MotionEvent.obtain(down, now, MotionEvent.ACTION_MOVE, x + (endX - x) * Math.min(step, 10) / 10,
                    y + (endY - y) * Math.min(step, 10) / 10, 0));
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
        }
        long up = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(down, up, MotionEvent.ACTION_UP, endX, endY, 0));
        // A full second lets the drop settle before idle runs the remaining work.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        idle();
    }

    /** Swipes a row to the left, opening what lies under it. */
    static void swipeOpen(View row) throws InterruptedException {
        // The finger lands 20 pixels inside the right edge at half height, in the row's own
        // coordinates.
        float y = row.getHeight() / 2f, from = row.getWidth() - 20f;
        long down = SystemClock.uptimeMillis();
        row.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, from, y, 0));
        for (int step = 1; step <= 10; step++) {
            // The pause before each move lets time pass between events, so each move carries a
            // later event time.
            ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS);
            // Each move goes a twentieth of the width further left, so the tenth move ends half
            // the width from the start, where the up event also lands.
            row.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, from - row.getWidth() * step / 20f, y, 0));
        }
        row.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, from - row.getWidth() / 2f, y, 0));
        idle();
    }

    /**
     * Keeps every request line read so far, across calls, since the server hands out each recorded
     * request only once.
     */
    private final List<String> requested = new ArrayList<>();

    /** The request lines the stand-in received so far. */
    List<String> requested() throws InterruptedException {
        RecordedRequest request;
        // A zero timeout takes only what has already arrived and stops at the first null instead
        // of waiting.
        while ((request = backend.server().takeRequest(0, TimeUnit.MILLISECONDS)) != null) {
            // The protocol is cut off, so "GET /x HTTP/1.1" is kept as "GET /x".
            requested.add(request.getRequestLine().replace(" HTTP/1.1", ""));
        }
        return requested;
    }
}
