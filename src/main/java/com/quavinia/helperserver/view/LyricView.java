/*
 * Scrolling lyrics view that keeps the playing line centred and lets the user drag through the
 * lines to seek. seekTo picks the current row from a playback position. handleProgress then
 * scrolls to that row, either at once or through the Scroller that computeScroll drives, and
 * starts a horizontal animator for lines wider than the view. onDraw paints a window of rows
 * around mCurRow, scaling the current and previous rows by mScaleFactor and placing the child
 * AudioStyleView beside the current line. onTouchEvent turns vertical drags into seeks and reports
 * a tap or the final row through the two listener interfaces.
 */
package com.quavinia.helperserver.view;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.animation.LinearInterpolator;
import android.widget.RelativeLayout;
import android.widget.Scroller;

import com.quavinia.helperserver.R;
import com.quavinia.helperserver.model.LyricData;
import com.quavinia.helperserver.util.LayoutHelper;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class LyricView extends RelativeLayout {
    private final int DURATION_AUTO_SCROLL = 1500;// 歌词自动滚到正中位置需要的时间
    private final int DURATION_RESET = 400;// 超出范围时滚回需要的时间

    private Context mContext;
    private List<LyricData> mLrcRows; //歌词列表
    private Paint mPaint, mPaintCur; //正常歌词画笔 正在播放的歌词画笔
    private Scroller mScroller;
    private ValueAnimator mAnimation;//歌词若一行放不下水平滚回来的动画

    /**
     * Runs from 0 to 1 during an automatic scroll and drives the font growth of the new row and
     * the shrink of the previous one; dragging pins it at 1.
     */
    private float mScaleFactor; //当前滚动到的歌词对应的缩放倍数

    private float mDX, mDY, mLastY;
    private boolean mCanDrag, mDVaild; // 是否允许拖动, 是否是有效按下事件
    private int mTouchSlop;

    /**
     * mOffsetY is half the current-text height and is added to the first row's baseline;
     * mRowHeight is the current-text height plus padding, so scrollY = row * mRowHeight centres
     * that row.
     */
    private int mRowHeight, mRowCount, mOffsetY;
    private int mHeight, mWidth;
    private float mTextOffsetX; // 歌词超过可见宽度的偏移
    private OnSeekChangeListener mOnSeekChangeListener;
    private OnClickListener mOnClickListener;

    /**
     * -1 means no row is selected, as after reset or loading new rows.
     */
    private int mLastRow = -1, mCurRow = -1;

    private AudioStyleView audioStyleView;
    private boolean isStartAnim = false;

    /**
     * Replaced in init with a value scaled by the layout ratio.
     */
    private int audioPadding = 3;

    private int audioViewWidth,audioViewHeight;

    public LyricView(Context context) {
        this(context, null);
    }

    public LyricView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LyricView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Each size read from the style is multiplied by the global layout ratio, and the results
        // are kept as defaults that setLrcScale scales again. The fields must be set before init
        // runs, because init copies the colours into the paints.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.lib_ui_view_LrcView);
        mColorText = a.getColor(0, Color.parseColor("#4577B7"));
        mColorTextCur = a.getColor(1, Color.parseColor("#009FE8"));
        mColorTime = a.getColor(2, Color.parseColor("#FF4081"));
        SIZE_TEXT_DEFAULT = a.getDimension(3, 15) * LayoutHelper.getInstance().getRatio();
        mSizeText = SIZE_TEXT_DEFAULT;
        SIZE_TEXT_CUR_DEFAULT = a.getDimension(4, 17) * LayoutHelper.getInstance().getRatio();
        mSizeTextCur = SIZE_TEXT_CUR_DEFAULT;
        PADDING_DEFAULT = a.getDimension(6, 17) * LayoutHelper.getInstance().getRatio();
        mPadding = PADDING_DEFAULT;
        MIN_SCALE = a.getFloat(7, .7f);
        MAX_SCALE = a.getFloat(8, 1.7f);
        a.recycle();
        init(context);
    }

    /**
     * Draw a line of text.
     *
     * @param canvas canvas object to draw into
     * @param paint  paint to draw LrcRows
     * @param offset Y axis offset of the text to draw
     * @param line   text of the line to draw
     */
    private void drawLine(Canvas canvas, Paint paint, float offset, String line) {
        float lineDisplayWidth = paint.measureText(line);
        float offsetX = (mWidth - lineDisplayWidth) / 2;
        offsetX = offsetX < 0 ? 0 : offsetX;

        canvas.drawText(line, offsetX, offset, paint);
    }

    private void forceFinished() {
        stopHorizontalScrollLrc();
        if (!mScroller.isFinished()) {
            mScroller.forceFinished(true);
        }
    }

    /**
     * Returns half of the ceiling of descent minus top, plus 2. For example, a top of -14.2 and a
     * descent of 3.9 give (18 + 2) / 2 = 10.
     */
    public static float getTextHeight(Paint paint) {
        Paint.FontMetrics fm = paint.getFontMetrics();
        return (float) ((Math.ceil(fm.descent - fm.top) + 2) / 2);
    }

    private void handleProgress(LyricData progress, boolean fromUser) {
        // While the user drags, scrolling follows the finger, so only a redraw is needed.
        if (mCanDrag) {
            invalidate();
            return;
        }

        // Because the first baseline sits at mid-height, scrolling by row * mRowHeight puts the
        // row at the centre. For example, row 6 with a 50 px row height scrolls to 300.
        final int endY = (int) (mCurRow * mRowHeight);
        if (fromUser) {
            forceFinished();
            scrollTo(getScrollX(), endY);
            invalidate();
        } else {
            smoothScrollTo(endY, DURATION_AUTO_SCROLL);
            float offset = mPaintCur.measureText(progress.getMsg());
            // Only lines wider than the view get a horizontal scroll. It runs until the line's end,
            // drawn after the audio view, meets the right edge, taking 60 ms per character; e.g. 20
            // characters take 1200 ms after a 360 ms delay.
            if (offset > mWidth) {
                // The target offset is negative. For example, a 400 px view and a 600 px line give
                // 400 - 600 - 40 - 5 = -245 with a 40 px audio view and 5 px padding, which shifts
                // the text left. The duration works out to 60 ms per character.
                startHorizontalScrollLrc(mWidth - offset - audioViewWidth - audioPadding, (long) (progress.getMsg().length() * 100 * .6));
            }
        }
    }

    private void initAnim() {
        mAnimation = new ValueAnimator();
        mAnimation.setInterpolator(new LinearInterpolator());
        // The listener holds the view weakly, so a running animator does not keep the view alive.
        mAnimation.addUpdateListener(new UpdateListener(this));
    }

    private void resetTouch() {
        mDY = mDX = 0;
        mCanDrag = mDVaild = false;
    }

    private void resetValues() {
        mPaint.setTextSize(mSizeText);
        mPaintCur.setTextSize(mSizeTextCur);
        // Both values are measured with the current-line paint, so rows keep a fixed pitch
        // whatever size the other lines use.
        mOffsetY = (int) (getTextHeight(mPaintCur) / 2f);
        mRowHeight = (int) (getTextHeight(mPaintCur) + mPadding);
    }

    private void smoothScrollTo(int y, int duration) {
        final int currentY = getScrollY();
        // Only the vertical distance y - currentY matters here; computeScroll then applies the
        // Scroller's positions frame by frame until it finishes.
        mScroller.startScroll(getScrollX(), currentY, getScrollX(), y - currentY, duration);
        invalidate();
    }

    private void startHorizontalScrollLrc(float offset, long duration) {
        if (mAnimation == null) {
            initAnim();
        } else {
            stopHorizontalScrollLrc();
        }

        mAnimation.setFloatValues(0, offset);
        mAnimation.setDuration(duration);
        // The animation waits 30% of its own duration before it starts, so a 1200 ms scroll starts
        // after 360 ms.
        mAnimation.setStartDelay((long) (duration * .3));
        mAnimation.start();
    }

    private void stopHorizontalScrollLrc() {
        if (mAnimation != null) {
            // Resetting the offset puts a long line back at its left edge as soon as it is
            // cancelled.
            mTextOffsetX = 0;
            mAnimation.cancel();
        }
    }

    @Override
    public void computeScroll() {
        if (mScroller.computeScrollOffset()) {
            scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
            // The factor reaches 1 after a third of the auto-scroll time. For example, 250 ms
            // passed gives 250 * 3 / 1500 = 0.5, and after 500 ms it stays clamped at 1 for the
            // rest of the scroll.
            mScaleFactor = mScroller.timePassed() * 3.0f / DURATION_AUTO_SCROLL;
            if (mScaleFactor > 1) {
                mScaleFactor = 1.0f;
            }
            invalidate();
        }
    }

    private int mColorText;
    private int mColorTextCur;
    private int mColorTime;

    // 默认文字字号
    private final float SIZE_TEXT_DEFAULT;
    // 默认当前文字字号
    private final float SIZE_TEXT_CUR_DEFAULT;
    // 默认行间距
    private final float PADDING_DEFAULT;
    private final float MIN_SCALE, MAX_SCALE;

    private float mPadding;
    private float mSizeText, mSizeTextCur;

    public void init(Context context) {
        mContext = context;
        mLrcRows = new ArrayList<>();
        mScroller = new Scroller(context);
        // The touch slop separates a tap from a drag in onTouchEvent.
        mTouchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();

        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setTextAlign(Paint.Align.LEFT);
        mPaint.setColor(mColorText);

        mPaintCur = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaintCur.setTextAlign(Paint.Align.LEFT);
        mPaintCur.setColor(mColorTextCur);

        // 增加显示动画
        audioStyleView = new AudioStyleView(getContext());
        // The audio indicator's size and gap scale with the same ratio as the text, and
        // handleProgress and onDraw use them to offset long lines.
        audioViewWidth = (int) (40 * LayoutHelper.getInstance().getRatio());
        audioViewHeight = (int) (28 * LayoutHelper.getInstance().getRatio());
        audioPadding = (int) (5 * LayoutHelper.getInstance().getRatio());
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(audioViewWidth,audioViewHeight );
        addView(audioStyleView,params);
        // A layout draws itself only when told to, and onDraw draws the lyrics.
        setWillNotDraw(false);

        resetValues();
        initAnim();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mLrcRows.size() > 0) {
            // Row i is drawn at this base plus i * mRowHeight in content coordinates, and the
            // vertical scroll shifts the whole column.
            float offsetY = mHeight / 2 + mOffsetY; // first row Y coordinate
            if (mRowHeight != 0) {
                // Four extra rows cover partial rows and scrolling in progress. For example, a 600
                // px height with 50 px rows gives 16, so current row 10 draws rows 2 to 18,
                // clamped to the list.
                mRowCount = mHeight / mRowHeight + 4;
            }
            int minRow = mCurRow - mRowCount / 2;
            int maxRow = mRowCount / 2 + mCurRow;

            minRow = Math.max(minRow, 0);
            maxRow = Math.min(maxRow, mLrcRows.size() - 1);

            int alphaStep = 0, max = Math.max(maxRow - mCurRow, mCurRow - minRow);
            if (max != 0) {
                // Alpha falls evenly with distance from the current row, so the farthest drawn row
                // gets about 255 - 238. For example, max = 8 gives a step of 29.
                alphaStep = 238 / max;
            }

            offsetY += minRow * mRowHeight;
            for (int i = minRow; i <= maxRow; ++i, offsetY += mRowHeight) {
                String line = mLrcRows.get(i).getMsg();

                if (mCurRow == i) {
                    // The current row grows from mSizeTextCur toward mSizeTextCur + (mSizeTextCur
                    // - mSizeText) as mScaleFactor goes from 0 to 1.
                    float fontR = mSizeTextCur + (mSizeTextCur - mSizeText) * mScaleFactor;
                    mPaintCur.setTextSize(fontR);
                    float offsetX;
                    float offset = mPaintCur.measureText(line);
                    if (offset > mWidth) {
                        // A line too wide to centre starts after the audio view and gap and slides
                        // by mTextOffsetX from the horizontal animator, and the audio view moves
                        // with it.
                        canvas.drawText(line, mTextOffsetX + audioViewWidth + audioPadding, offsetY, mPaintCur);
                        if (!isStartAnim) {
                            isStartAnim = true;
                            audioStyleView.start();
                        }
                        if (audioStyleView != null) {
                            audioStyleView.setX(mTextOffsetX + 0);
                            audioStyleView.setY(offsetY - audioViewHeight);
                        }
                    } else {
                        // A line that fits is centred, and the audio view sits to its left,
                        // separated by the padding, with its bottom on the baseline.
                        offsetX = (mWidth - offset) / 2;
                        canvas.drawText(line, offsetX, offsetY, mPaintCur);
                        if (!isStartAnim) {
                            isStartAnim = true;
                            audioStyleView.start();
                        }
                        if (audioStyleView != null) {
                            audioStyleView.setX(offsetX - audioViewWidth - audioPadding);
                            audioStyleView.setY(offsetY - audioViewHeight);
                        }
                    }
                } else {
                    if (i == mLastRow) {
                        // The row just left shrinks from the current size back to the normal size
                        // as mScaleFactor reaches 1.
                        float fontR = mSizeTextCur - (mSizeTextCur - mSizeText) * mScaleFactor;
                        mPaint.setTextSize(fontR);
                    } else {
                        mPaint.setTextSize(mSizeText);
                    }
                    float offset = mPaint.measureText(line);
                    float offsetX = (getWidth() - offset) / 2;
                    offsetX = offsetX < 0 ? 0 : offsetX;
                    // The fade factor is multiplied by 0x1000000 to shift it into the top byte and
                    // is added to the base text colour.
                    mPaint.setColor(mColorText + 0x1000000 * (255 - Math.abs(i - mCurRow) * alphaStep));
                    canvas.drawText(line, offsetX, offsetY, mPaint);
                }
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The spec sizes are taken as they are, whatever the measure mode; onDraw and the wrap
        // checks use these values.
        mWidth = MeasureSpec.getSize(widthMeasureSpec);
        mHeight = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(mWidth, mHeight);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mLrcRows.size() <= 0) return false;

        float x = event.getX();
        float y = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = mDY = event.getY();
                mDX = event.getX();
                mDVaild = true;
                break;
            case MotionEvent.ACTION_MOVE:
                if (mDVaild) {
                    // Any movement past the slop on either axis means the gesture is no longer a
                    // tap.
                    if (Math.abs(x - mDX) > mTouchSlop || Math.abs(y - mDY) > mTouchSlop) {
                        mDVaild = false;
                    }
                }

                // A drag starts only when vertical movement passes the slop and outweighs
                // horizontal movement. Pending scrolls and the line animation are stopped, and the
                // scale is fixed at 1 so the rows keep steady sizes.
                if (!mCanDrag && Math.abs(y - mDY) > mTouchSlop && Math.abs(y - mDY) > Math.abs(x - mDX)) {
                    mCanDrag = true;
                    forceFinished();
                    stopHorizontalScrollLrc();
                    mScaleFactor = 1.0f;
                }
                if (mCanDrag) {
                    float offset = y - mLastY;
                    scrollBy(getScrollX(), -(int) offset);
                    // The scroll position rounds to the nearest row, clamped to the list. For
                    // example, with 50 px rows, scrollY 130 gives (130 + 25) / 50 = 3. seekTo then
                    // moves mCurRow, and handleProgress only redraws while dragging.
                    int position = Math.min(Math.max((getScrollY() + mRowHeight / 2) / mRowHeight, 0), mLrcRows.size() - 1);
                    seekTo(mLrcRows.get(position).getIndex(), true);
                }
                mLastY = event.getY();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // A gesture that never passed the slop counts as a click. Otherwise, a drag
                // reports the index of the row it ended on.
                if (mDVaild) {
                    if (mOnClickListener != null) mOnClickListener.onClick();
                } else {
                    if (mCanDrag && mLrcRows.size() > 0 && mCurRow < mLrcRows.size() && mOnSeekChangeListener != null) {
                        mOnSeekChangeListener.onProgressChanged(mLrcRows.get(mCurRow).getIndex());
                    }
                }
                if (getScrollY() < 0) {
                    smoothScrollTo(0, DURATION_RESET);
                } else {
                    // Past the last row the view springs back to the end of the content, minus one
                    // padding, in DURATION_RESET; above the top it springs back to 0.
                    final int max = (int) (mLrcRows.size() * mRowHeight - mPadding);
                    if (getScrollY() > max) {
                        smoothScrollTo(max, DURATION_RESET);
                    }
                }

                resetTouch();
                invalidate();
                break;
            default:
                return super.onTouchEvent(event);
        }
        return true;
    }

    public void reset() {
        forceFinished();
        mLastRow = mCurRow = -1;
        mLrcRows.clear();
        scrollTo(0, 0);
        invalidate();
    }

    public void seekTo(int progress, boolean fromUser) {
        if (mLrcRows.size() > 0 && (fromUser || !mCanDrag)) {
            // The search walks from the last row back and takes the first row whose index is at or
            // below progress, which is the playing row when rows are in ascending index order. A
            // position before the first row changes nothing, and the same row again does not
            // re-scroll.
            for (int i = mLrcRows.size() - 1; i >= 0; --i) {
                LyricData lrc = mLrcRows.get(i);
                if (progress >= lrc.getIndex()) {
                    if (mCurRow != i) {
                        mLastRow = mCurRow;
                        mCurRow = i;
                        handleProgress(lrc, fromUser);
                    }
                    break;
                }
            }
        }
    }

    public void setLrcRows(List<LyricData> list) {
        if (list != null) {
            forceFinished();
            mLastRow = mCurRow = -1;
            mLrcRows.clear();
            mLrcRows.addAll(list);
            scrollTo(0, 0);
            invalidate();
        }
    }

    public void setLrcRows(List<LyricData> list, int index) {
        // An index of 0 or less falls back to loading from the top. Otherwise the list is loaded
        // and seekTo(index, true) jumps straight to the matching row instead of scrolling to 0.
        if (index <= 0) setLrcRows(list);
        else if (list != null) {
            forceFinished();
            mLastRow = mCurRow = -1;
            mLrcRows.clear();
            mLrcRows.addAll(list);
            seekTo(index, true);
            invalidate();
        }
    }

    public void setLrcScale(float percent) {
        if ((percent < 0) || (percent > 1)) return;
        // Percent maps linearly from MIN_SCALE to MAX_SCALE. For example, 0.5 with the defaults
        // 0.7 and 1.7 gives 1.2 times every default size and the padding.
        percent = MIN_SCALE + (MAX_SCALE - MIN_SCALE) * percent;
        mSizeText = SIZE_TEXT_DEFAULT * percent;
        mSizeTextCur = SIZE_TEXT_CUR_DEFAULT * percent;
        mPadding = PADDING_DEFAULT * percent;
        resetValues();
        forceFinished();
        if (mCurRow != -1) {
            // The row pitch has changed, so the scroll is recomputed to keep the current row
            // centred.
            scrollTo(getScrollX(), (int) (mCurRow * mRowHeight));
        }
        invalidate();
    }

    public void setOnClickListener(OnClickListener listener) {
        mOnClickListener = listener;
    }

    public void setOnSeekChangeListener(OnSeekChangeListener listener) {
        mOnSeekChangeListener = listener;
    }

    static class UpdateListener implements ValueAnimator.AnimatorUpdateListener {
        private final WeakReference<LyricView> reference;

        UpdateListener(LyricView view) {
            reference = new WeakReference<>(view);
        }

        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            LyricView view = reference.get();
            // Updates are dropped once the view is collected, or when its context is an Activity
            // that is finishing.
            if (view != null && view.mContext != null && (!(view.mContext instanceof Activity) || !((Activity) view.mContext).isFinishing())) {
                view.mTextOffsetX = (float) animation.getAnimatedValue();
                view.invalidate();
            }
        }
    }

    public static interface OnSeekChangeListener {
        /**
         * Receives the index of the row where a drag ended.
         */
        void onProgressChanged(int progress);
    }

    public static interface OnClickListener {
        /**
         * Called when a gesture ends without moving past the touch slop.
         */
        void onClick();
    }
}
