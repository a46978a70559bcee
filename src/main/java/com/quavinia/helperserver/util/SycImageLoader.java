/*
 * Loads network images into ImageViews through three layers: a memory LRU cache keyed by URL plus
 * transform key, a file cache named by the URL's MD5, and an HTTP download. A memory hit is shown
 * at once on the calling thread. Otherwise a pool of three worker threads reads or downloads the
 * file, decodes and transforms it, fills the memory cache, and posts the result back to the main
 * thread. init must run before any display call, because load does nothing while memoryCache is
 * null. The targets map records each view's latest key, so a recycled view shows only its last
 * request.
 */
package com.quavinia.helperserver.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.LruCache;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 网络图片加载到 ImageView：先查内存缓存，再查文件缓存（cache/images），最后下载。
 * 下载在后台线程，结果回到主线程；列表复用的 ImageView 只显示最后一次请求的图片。
 */
public class SycImageLoader {

    /**
     * Double-checked locking needs volatile here, so another thread never sees a partly built
     * instance.
     */
    private static volatile SycImageLoader instance;

    private LruCache<String, Bitmap> memoryCache;
    private File cacheDir;
    private final ExecutorService executor = Executors.newFixedThreadPool(3);
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    // ImageView -> 最后一次请求的缓存键（只在主线程读写）
    private final Map<ImageView, String> targets = new WeakHashMap<>();

    public static SycImageLoader getInstance() {
        if (instance == null) {
            synchronized (SycImageLoader.class) {
                if (instance == null) {
                    instance = new SycImageLoader();
                }
            }
        }
        return instance;
    }

    public void init(Context context) {
        // The cache is sized in bytes, because sizeOf returns each bitmap's byte count. For
        // example, a maxMemory of 256 MB gives a 32 MB limit, and the least recently used bitmaps
        // are evicted beyond it.
        memoryCache = new LruCache<String, Bitmap>((int) (Runtime.getRuntime().maxMemory() / 8)) {
            @Override
            protected int sizeOf(String key, Bitmap value) {
                return value.getByteCount();
            }
        };
        cacheDir = new File(context.getCacheDir(), "images");
        cacheDir.mkdirs();
    }

    public void displayImage(ImageView imageView, String url) {
        load(imageView, url, 0, null);
    }

    /**
     * @param defRes 加载完成前显示的图片
     */
    public void displayImage(ImageView imageView, String url, int defRes) {
        load(imageView, url, defRes, null);
    }

    public void displayImageWithTramsfrom(ImageView imageView, String url, CircleTransform transform) {
        load(imageView, url, 0, transform);
    }

    public void clearCache() {
        if (memoryCache != null) {
            memoryCache.evictAll();
        }
        if (cacheDir != null) {
            FileUtil.deleteDir(cacheDir);
        }
    }

    private void load(final ImageView imageView, final String url, int defRes, final CircleTransform transform) {
        if (imageView == null || memoryCache == null) {
            return;
        }
        if (defRes != 0) {
            imageView.setImageResource(defRes);
        }
        if (TextUtils.isEmpty(url)) {
            targets.remove(imageView);
            return;
        }
        // With a transform, the memory key becomes, say, "a.png#c". The transformed and plain
        // bitmaps therefore get separate memory entries but share one downloaded file, since
        // loadBitmap names the file from the URL alone.
        final String key = transform == null ? url : url + "#" + transform.key();
        Bitmap cached = memoryCache.get(key);
        if (cached != null) {
            // Dropping the view's pending key makes any earlier download still in flight skip this
            // view, so it cannot replace the cached image now shown.
            targets.remove(imageView);
            imageView.setImageBitmap(cached);
            return;
        }
        // Only the latest key is kept per view. If a view asks for A and then B, the result for A
        // still fills the cache but is not shown.
        targets.put(imageView, key);
        executor.execute(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = loadBitmap(url);
                if (bitmap != null && transform != null) {
                    bitmap = transform.transform(bitmap);
                }
                if (bitmap != null) {
                    memoryCache.put(key, bitmap);
                }
                final Bitmap result = bitmap;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Runs on the main thread, the only thread that touches targets. A null
                        // result clears the entry but leaves the placeholder in place.
                        if (key.equals(targets.get(imageView))) {
                            targets.remove(imageView);
                            if (result != null) {
                                imageView.setImageBitmap(result);
                            }
                        }
                    }
                });
            }
        });
    }

    private Bitmap loadBitmap(String url) {
        File file = new File(cacheDir, MD5Util.getMD5String(url));
        // An existing file is used without downloading again; a failed download yields null, and
        // no memory entry is made.
        if (!file.exists() && !download(url, file)) {
            return null;
        }
        Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
        if (bitmap == null) {
            // An undecodable file is deleted, so the next request downloads it again instead of
            // failing on the same file.
            file.delete();
        }
        return bitmap;
    }

    private boolean download(String url, File file) {
        HttpURLConnection connection = null;
        // Data goes to a .tmp file and is renamed only after the full copy. The exists check in
        // loadBitmap therefore never sees a half-written image.
        File tmp = new File(file.getAbsolutePath() + ".tmp");
        try {
            cacheDir.mkdirs();
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(10 * 1000);
            connection.setReadTimeout(15 * 1000);
            // Any status other than 200, redirects included, counts as a failure and nothing is
            // written.
            if (connection.getResponseCode() != 200) {
                return false;
            }
            try (InputStream in = connection.getInputStream();
                 FileOutputStream out = new FileOutputStream(tmp)) {
                byte[] buffer = new byte[8192];
                int len;
                while ((len = in.read(buffer)) > 0) {
                    out.write(buffer, 0, len);
                }
            }
            return tmp.renameTo(file);
        } catch (Exception e) {
            LogUtil.i("SycImageLoader", "图片下载失败:" + url + " " + e);
            tmp.delete();
            return false;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
