/*
 * Base for layouts that show a download: the constructor inflates the subclass layout and calls
 * initView, and one shared callback turns DownloadManager status codes into the four abstract
 * download methods. canSkip gates that callback; startDownload turns it on, and detaching from the
 * window turns it off.
 */
package com.quavinia.helperserver.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;

import com.quavinia.helperserver.manager.DownloadManager;

import org.greenrobot.eventbus.EventBus;

public abstract class BaseDownloadView extends TvRelativeLayout {
    public BaseDownloadView(Context context) {
        this(context, null);
    }

    public BaseDownloadView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public BaseDownloadView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Runs from the constructor before subclass field initializers, so initView must not rely
        // on them being set.
        initLayout();
        initView();
    }

    private void initLayout() {
        LayoutInflater.from(getContext()).inflate(getLayoutResId(), this);
    }

    public abstract void initView();

    public abstract int getLayoutResId();

    public void show() {
        setVisibility(VISIBLE);
    }

    public void hiden() {
        setVisibility(GONE);
    }

    public boolean isShowing() {
        return getVisibility() == VISIBLE;
    }

    public void register() {
        EventBus.getDefault().register(this);
    }

    public void unregister() {
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Clearing the flag here drops callbacks that arrive after the view leaves the window.
        canSkip = false;
        super.onDetachedFromWindow();
    }

    //需要判断当前正在下载的app是不是要展示的
    public boolean canSkip = false;

    public abstract void downloadWait(String url);

    public abstract void downloadSucc(String url, String path);

    public abstract void downloadProgress(String url, int total, int progress);

    public abstract void downloadFail(String url, String message);

    private DownloadManager.DownloadCallback downInfoListener = new DownloadManager.DownloadCallback() {
        @Override
        public void callback(DownloadManager.DownloadInfo info) {
            // Status 0 waits, 1 reports progress, 2 succeeds with a file path and 3 fails; any
            // other status, or any status while canSkip is false, is ignored.
            if (canSkip) {
                if (info.getStatus() == 0) {
                    downloadWait(info.getUrl());
                } else if (info.getStatus() == 2) {
                    //下载成功
                    downloadSucc(info.getUrl(), info.getPath());
                } else if (info.getStatus() == 3) {
                    downloadFail(info.getUrl(), info.getMessage());
                } else if (info.getStatus() == 1) {
                    downloadProgress(info.getUrl(), info.getTotal(), info.getProgress());
                }
            }
        }

    };

    /**
     * Returns the same listener each time, so repeated downloads share one gate; the caller passes
     * it to whatever reports download status.
     */
    public DownloadManager.DownloadCallback startDownload() {
        canSkip = true;
        return downInfoListener;
    }
}
