/*
 * Checks two focus behaviours of the list UI under Robolectric. The first test launches the app
 * through AppHost, opens a video list with a keyword, and moves the focus with D-pad presses.
 * After each move it draws the list once into a bitmap-backed Canvas whose drawPatch records the
 * nine-patch bounds, and the focus frame is found as a nine-patch rectangle enclosing the focused
 * child. The second test builds a bare list with EnhanceVirtualLayoutManager and a thirty-row
 * DelegateAdapter in a 1000-pixel-high activity, sends D-pad down keys through the view root, and
 * checks where the focused row ends up on screen.
 */
package com.quavinia.helperserver;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.NinePatch;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.EnhanceVirtualLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.LayoutHelper;
import com.alibaba.android.vlayout.layout.LinearLayoutHelper;
import com.quavinia.helperserver.activity.VideoListActivity;
import com.quavinia.helperserver.host.AppHost;
import com.quavinia.ui.DynamicRecyclerView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The focus UI libraries: com.quavinia.ui's focus frame in a list screen, and the
 * android.support.v7.widget focus-centring layout manager.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1920dp-h1080dp-land-mdpi")
public class FocusUiTest {

    /**
     * Started once per class, so the app launched in the first test has a server to reach.
     */
    @BeforeClass
    public static void backend() {
        AppHost.startBackend();
    }

    /** Whether the list, drawn once, draws a nine-patch (the focus frame) around the whole item. */
    private static boolean framed(DynamicRecyclerView list, View item) {
        // The canvas records the destination rect of every drawPatch call instead of drawing it. A
        // copy is kept because the caller may reuse dst.
        List<Rect> patches = new ArrayList<>();
        list.draw(new Canvas(Bitmap.createBitmap(list.getWidth(), list.getHeight(), Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawPatch(NinePatch patch, Rect dst, Paint paint) {
                patches.add(new Rect(dst));
            }
        });
        for (Rect patch : patches) {
            // Child bounds are in the list's coordinates, the same space the canvas draws in. An
            // item counts as framed when some patch contains all four edges, so a frame around a
            // neighbour does not count.
            if (patch.contains(item.getLeft(), item.getTop(), item.getRight(), item.getBottom())) return true;
        }
        return false;
    }

    @Test
    public void theFocusFrameOfAListScreenFollowsTheDpad() {
        AppHost host = new AppHost(new File("target/screens-test"), false);
        host.launch(new Intent(Intent.ACTION_MAIN));
        host.action("am start -a com.quavinia.helperserver.VideoList --es keyword 林远 --es title 林远");
        // Waits until the list screen is on top with exactly two laid-out items, so getChildAt(0)
        // and getChildAt(1) below are the two results.
        assertTrue(host.runUntil(10000, () -> host.top() instanceof VideoListActivity
                && ((DynamicRecyclerView) host.top().findViewById(R.id.lvList)).getChildCount() == 2));
        Activity screen = host.top();
        DynamicRecyclerView list = screen.findViewById(R.id.lvList);
        // The down press moves focus into the list onto its first item. The right press below then
        // reaches the second, so the two sit side by side. Each run(200) lets the focus change be
        // processed before the check.
        host.press(KeyEvent.KEYCODE_DPAD_DOWN);
        host.run(200);
        assertTrue(list.getChildAt(0).hasFocus());
        assertTrue(framed(list, list.getChildAt(0)));

        host.press(KeyEvent.KEYCODE_DPAD_RIGHT);
        host.run(200);
        assertTrue(list.getChildAt(1).hasFocus());
        assertTrue(framed(list, list.getChildAt(1)));
        // The frame must leave the first item rather than be drawn on both.
        assertFalse(framed(list, list.getChildAt(0)));
    }

    @Test
    public void theFocusLayoutManagerKeepsTheFocusedItemInTheMiddle() {
        ActivityController<Activity> screen = Robolectric.buildActivity(Activity.class).setup();
        DynamicRecyclerView list = new DynamicRecyclerView(screen.get());
        EnhanceVirtualLayoutManager manager = new EnhanceVirtualLayoutManager(screen.get());
        list.setLayoutManager(manager);
        DelegateAdapter adapter = new DelegateAdapter(manager);
        adapter.addAdapter(new DelegateAdapter.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public LayoutHelper onCreateLayoutHelper() {
                return new LinearLayoutHelper();
            }

            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                View row = new View(parent.getContext());
                row.setFocusable(true);
                // Rows are 200 px high and focusable, so D-pad down moves from row to row.
                row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 200));
                return new RecyclerView.ViewHolder(row) {
                };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            }

            @Override
            public int getItemCount() {
                // Thirty rows of 200 px make 6000 px of content against a 1000 px window, so later
                // rows can only be centred by scrolling.
                return 30;
            }
        });
        list.setAdapter(adapter);
        // The list is 1000 px high, which puts its middle at y = 500.
        screen.get().setContentView(list, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1000));
        screen.windowFocusChanged(true);
        // the first key leaves touch mode and focuses row 0, the next six move down to row 6
        for (int i = 0; i < 7; i++) {
            // Down and up share one timestamp to form a single press, sent through the view root.
            // The 500 ms of idle lets the resulting scroll settle before the next press.
            long now = SystemClock.uptimeMillis();
            list.getViewRootImpl().dispatchKeyFromIme(new KeyEvent(now, now, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_DOWN, 0));
            list.getViewRootImpl().dispatchKeyFromIme(new KeyEvent(now, now, KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_DOWN, 0));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        }
        View focused = list.getFocusedChild();
        assertEquals(6, list.getChildAdapterPosition(focused));
        // Unscrolled, row 6 would span 1200 to 1400. Centred, it spans 400 to 600, and (400 + 600)
        // / 2 = 500.
        assertEquals(500, (focused.getTop() + focused.getBottom()) / 2);
    }
}
