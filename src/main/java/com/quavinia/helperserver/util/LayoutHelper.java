/*
 * Scales pixel values laid out for a design size to the actual screen. init measures the screen
 * and derives a width ratio, a height ratio and their average; autoSize, widthOf and heightOf
 * multiply values by these ratios and round up. One shared instance holds the ratios, so init must
 * run before any scaling. Until then every ratio is 1.0 and values pass through unchanged.
 */
package com.quavinia.helperserver.util;

import android.content.Context;
import android.graphics.Point;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class LayoutHelper {

/**
 * The double-checked locking in getInstance relies on this field being volatile, so no thread sees
 * a partly built instance.
 */
private static volatile LayoutHelper mInstance;

//屏幕适配比率
private float ratioWidth = 1.0F;
private float ratioHeight = 1.0F;
/**
 * The average of the two ratios, used only to scale text size.
 */
private float ratio = 1.0F;
//设计稿的宽高
private int targetWidth;
private int targetHeight;
private int deviceWidth;
private int deviceHeight;

private float density = 1.0F;


private LayoutHelper() {
}

/**
 * Rounds up after scaling, so 10 at a ratio of 0.667 becomes 7, and a negative margin of -10
 * becomes -6.
 */
private int ceil(int target, float ratio) {
    int t = (int) Math.ceil(target * ratio);
    return t;
}

public static LayoutHelper getInstance() {
    if (mInstance == null) {
        synchronized (LayoutHelper.class) {
            if (mInstance == null) {
                mInstance = new LayoutHelper();
            }
        }
    }
    return mInstance;
}

/**
 * Returns the field as it stands, so this is null until getInstance has run once.
 */
public static LayoutHelper getmInstance() {
    return mInstance;
}

/**
 * Rewrites layoutParams and the view in place and leaves no mark that they were scaled, so a
 * second call on the same view applies the ratios again. Text size is read in pixels and set back
 * in pixels, scaled by the average ratio. With a 1080x1920 design on a 720x1280 screen, both
 * ratios are 2/3, so a width of 100 becomes 67 and an 18 px text becomes about 12 px.
 */
public void autoSize(View view, ViewGroup.LayoutParams layoutParams) {

    //对普通控件大小进行处理
    if (layoutParams.width != ViewGroup.LayoutParams.MATCH_PARENT && layoutParams.width != ViewGroup.LayoutParams.WRAP_CONTENT
            ) {
        layoutParams.width = widthOf(layoutParams.width);
        if (layoutParams.width < 1) {
            layoutParams.width = 1;
        }
    }
    if (layoutParams.height != ViewGroup.LayoutParams.MATCH_PARENT && layoutParams.height != ViewGroup.LayoutParams.WRAP_CONTENT
            ) {
        layoutParams.height = heightOf(layoutParams.height);
        if (layoutParams.height < 1) {
            layoutParams.height = 1;
        }
    }

    if (view.getMinimumWidth() > 0) {
        view.setMinimumWidth(widthOf(view.getMinimumWidth()));
    }
    if (view.getMinimumHeight() > 0) {
        view.setMinimumHeight(heightOf(view.getMinimumHeight()));
    }
    //处理内边距
    view.setPadding(ceil(view.getPaddingLeft(), this.ratioWidth),
            ceil(view.getPaddingTop(), this.ratioHeight),
            ceil(view.getPaddingRight(), this.ratioWidth),
            ceil(view.getPaddingBottom(), this.ratioHeight));
    //处理外边距
    if (layoutParams instanceof RelativeLayout.LayoutParams) {
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) layoutParams;
        lp.leftMargin = ceil(lp.leftMargin, this.ratioWidth);
        lp.rightMargin = ceil(lp.rightMargin, this.ratioWidth);
        lp.topMargin = ceil(lp.topMargin, this.ratioHeight);
        lp.bottomMargin = ceil(lp.bottomMargin, this.ratioHeight);
    } else if (layoutParams instanceof LinearLayout.LayoutParams) {
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) layoutParams;
        lp.leftMargin = ceil(lp.leftMargin, this.ratioWidth);
        lp.rightMargin = ceil(lp.rightMargin, this.ratioWidth);
        lp.topMargin = ceil(lp.topMargin, this.ratioHeight);
        lp.bottomMargin = ceil(lp.bottomMargin, this.ratioHeight);
    }

    //处理控件字体大小
    if (view instanceof TextView) {
        ((TextView) view).setTextSize(TypedValue.COMPLEX_UNIT_PX, ((TextView) view).getTextSize() * ratio);
    }
}

public int getDeviceHeight() {
    return deviceHeight;
}

public int getDeviceWidth() {
    return deviceWidth;
}

public float getRatio() {
    return ratio;
}

/**
 * 获得手机分辨率
 *
 * @return 分辨率数组 data[0]: width   像素, data[1]: height 像素
 */
public int[] getScreenSize(Context ctx) {
    // The array holds width, then height. With no context, no WindowManager or on any exception,
    // it falls back to 1920 by 1080.
    int[] screenSize = new int[2];
    if (ctx == null) {
        screenSize[0] = 1920;
        screenSize[1] = 1080;
        return screenSize;
    }

    WindowManager wm = (WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE);
    if (wm == null) {
        screenSize[0] = 1920;
        screenSize[1] = 1080;
        return screenSize;
    }

    try {
        Display displayMetrics = wm.getDefaultDisplay();
        int width = 0;
        int height = 0;

        // From API 17, getRealSize reports the full display including system bars. Older releases
        // fall back to display metrics, which may leave those bars out.
        if (Build.VERSION.SDK_INT >= 17) {
            WindowManager windowManager = (WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE);
            Display display = windowManager.getDefaultDisplay();

            Point point = new Point();
            display.getRealSize(point);
            width = point.x;
            height = point.y;
        } else {
            DisplayMetrics dm = ctx.getResources().getDisplayMetrics();
            width = dm.widthPixels;
            height = dm.heightPixels;
        }

        screenSize[0] = width;
        screenSize[1] = height;
    } catch (Exception e) {
        e.printStackTrace();
        screenSize[0] = 1920;
        screenSize[1] = 1080;
    }

    return screenSize;
}

public int getTargetHeight() {
    return targetHeight;
}

public int getTargetWidth() {
    return targetWidth;
}

public int heightOf(int height) {
    int h = (int) Math.ceil(height * this.ratioHeight);
    return h;
}

/**
 * 计算宽高比，获得字体的缩放比
 *
 * @param targetW 设计图对应的 宽度
 * @param targetH 设计图对应的 高度
 */
public void init(Context context, int targetW, int targetH) {
    // Only this method computes the ratios; the setters for target and device size store values
    // without recomputing them. A target of 0 makes the float division give infinity.
    this.targetWidth = targetW;
    this.targetHeight = targetH;

    int[] size = getScreenSize(context);
    this.deviceWidth = size[0];
    this.deviceHeight = size[1];
    this.ratioWidth = ((float) this.deviceWidth) / (float) this.targetWidth;
    this.ratioHeight = ((float) this.deviceHeight) / (float) this.targetHeight;
    this.ratio = (this.ratioWidth + this.ratioHeight) / 2.0F;
}

/**
 * Compares the floats exactly. It is true for 720x1280 against 1080x1920, since both divisions
 * round to the same 2/3, and false whenever the aspect ratios differ.
 */
public boolean isValidPx() {
    return this.ratioWidth == this.ratioHeight;
}

public void setDeviceHeight(int deviceHeight) {
    this.deviceHeight = deviceHeight;
}

public void setDeviceWidth(int deviceWidth) {
    this.deviceWidth = deviceWidth;
}

public void setTargetHeight(int targetHeight) {
    this.targetHeight = targetHeight;
}

public void setTargetWidth(int targetWidth) {
    this.targetWidth = targetWidth;
}

/**
 * For example, a ratioWidth of 0.5 turns 101 into 51 because the result is rounded up.
 */
public int widthOf(int width) {
    int w = (int) Math.ceil(width * this.ratioWidth);
    return w;
}
}
