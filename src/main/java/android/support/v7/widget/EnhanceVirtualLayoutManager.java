/*
 * Extends the vlayout VirtualLayoutManager with focus control on top of its normal layout. Lookups
 * of focusable views and item positions go to a LayoutHelper. A FocusCore built on that same
 * helper throttles repeated focus searches, moves focus to a target item after the adapter
 * changes, and answers child-rectangle scroll requests through a RectOnScreenHandler. Each
 * item-change and layout-completed callback lets the superclass act first and only then informs
 * FocusCore, so FocusCore reads the updated children.
 */
package android.support.v7.widget;

import android.content.Context;
import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.alibaba.android.vlayout.VirtualLayoutManager;
import com.quavinia.ui.ScrollOffsetProvider;

public class EnhanceVirtualLayoutManager extends VirtualLayoutManager {

    private static final String TAG = "#EHVirtualLayoutManager";

    private FocusCore mFocusCore;
    private LayoutHelper mLayoutHelper;
    /**
     * Process-wide default that is read only in init, so it affects only managers built after it
     * is set. Zero or below leaves FocusCore at its own default interval.
     */
    private static int sGlobalFocusSearchInterval = -1;

    public EnhanceVirtualLayoutManager(@NonNull Context context) {
        this(context, VERTICAL);
    }

    public EnhanceVirtualLayoutManager(@NonNull Context context, int orientation) {
        this(context, orientation, false);
    }

    public EnhanceVirtualLayoutManager(@NonNull Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
        init();
    }

    /**
     * LayoutHelper must exist before FocusCore, which keeps a reference to it. The handler is set
     * last because setRectOnScreenHandler forwards to mFocusCore.
     */
    private void init() {
        mLayoutHelper = new LayoutHelper(this);
        mFocusCore = new FocusCore(this, mLayoutHelper);

        if (sGlobalFocusSearchInterval > 0) {
            mFocusCore.limitFocusSearchInterval(sGlobalFocusSearchInterval);
        }

        // The default handler centres the vlayout block that holds the requested child. Passing
        // null later makes requestChildRectangleOnScreen fall straight through to the superclass.
        setRectOnScreenHandler(new LayoutOnScreenCenterHandler());
    }

    /**
     * Leaves existing managers untouched; any single instance can still be changed with
     * limitFocusSearchInterval.
     */
    public static void setGlobalFocusSearchInterval( int interval) {
        sGlobalFocusSearchInterval = interval;
    }

    @Nullable
    public View findFirstFocusableView() {
        return mLayoutHelper.findFirstFocusableView();
    }

    @Nullable
    public View getFocusableViewAt(int adapterPos) {
        return mLayoutHelper.getFocusableViewAt(adapterPos);
    }

    /**
     * Gives the adapter position of the item containing child, which may be any descendant of an
     * item view. It gives RecyclerView.NO_POSITION when child is null or lies outside every item.
     */
    public int getPositionOf(@Nullable View child) {
        return mLayoutHelper.getAdapterPositionOf(child);
    }

    public void limitFocusSearchInterval( long interval) {
        mFocusCore.limitFocusSearchInterval(interval);
    }

    @Override
    public void onAdapterChanged(RecyclerView.Adapter oldAdapter, RecyclerView.Adapter newAdapter) {
        super.onAdapterChanged(oldAdapter, newAdapter);
    }



    @Override
    public View onInterceptFocusSearch(@NonNull View focused, int direction) {
        // A non-null result from FocusCore is the current view, returned to keep focus in place
        // because the last search was too recent.
        View v = mFocusCore.onInterceptFocusSearch(focused, direction);

        // vlayout 1.3.0's layout helpers have no focus-search hook, so an unthrottled search
        // goes to the default search.
        if (v == null) {
            v = super.onInterceptFocusSearch(focused, direction);
        }

        return v;
    }

    @Override
    public void onItemsAdded(@NonNull RecyclerView recyclerView, int positionStart, int itemCount) {
        super.onItemsAdded(recyclerView, positionStart, itemCount);
        mFocusCore.onItemsAdded(recyclerView, positionStart, itemCount);
    }



    @Override
    public void onItemsChanged(@NonNull RecyclerView recyclerView) {
        super.onItemsChanged(recyclerView);
        mFocusCore.onItemsChanged(recyclerView);
    }



    @Override
    public void onItemsRemoved(@NonNull RecyclerView recyclerView, int positionStart, int itemCount) {
        super.onItemsRemoved(recyclerView, positionStart, itemCount);

        mFocusCore.onItemsRemoved(recyclerView, positionStart, itemCount);
    }

    @Override
    public void onLayoutCompleted(RecyclerView.State state) {
        super.onLayoutCompleted(state);
        mFocusCore.onLayoutCompleted(state);
    }

    @Override
    public boolean onRequestChildFocus(RecyclerView parent, View child, View focused) {
        // vlayout 1.3.0's layout helpers have no focus-request hook, so only the default handling
        // runs.
        return super.onRequestChildFocus(parent, child, focused);
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
    }

    @Override
    public boolean requestChildRectangleOnScreen(@NonNull RecyclerView recyclerView, @NonNull View child, @NonNull Rect rect, boolean immediate) {
        // The handler runs first and wins only when it actually starts a scroll. A false result,
        // including the case with no handler, lets the default scrolling take over. This overload
        // always passes false for focusedChildVisible.
        return mFocusCore.requestChildRectangleOnScreen(recyclerView, child, rect, immediate, false)
                || super.requestChildRectangleOnScreen(recyclerView, child, rect, immediate);
    }

    @Override
    public boolean requestChildRectangleOnScreen(@NonNull RecyclerView parent, @NonNull View child, @NonNull Rect rect, boolean immediate, boolean focusedChildVisible) {
        return mFocusCore.requestChildRectangleOnScreen(parent, child, rect, immediate, focusedChildVisible)
                || super.requestChildRectangleOnScreen(parent, child, rect, immediate, focusedChildVisible);
    }

    /**
     * Without a dispatcher, FocusCore ignores item additions, changes and removals and never moves
     * focus itself.
     */
    public void setFocusDispatcher(@Nullable ScrollOffsetProvider dispatcher) {
        mFocusCore.setFocusDispatcher(dispatcher);
    }

    public void setRectOnScreenHandler( @Nullable RectOnScreenHandler handler) {
        mFocusCore.setRectOnScreenHandler(handler);
    }


}
