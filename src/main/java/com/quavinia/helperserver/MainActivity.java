/*
 * Launcher screen that starts the background services, forwards recognised launch actions to other
 * activities, and otherwise shows a QR code of the HTTP server info together with ukey, version
 * and a debug log. onCreate starts the services first, then either hands the intent off and
 * finishes, or inflates the layout, publishes itself in mainInstance, registers with EventBus and
 * renders the QR code. Permissions run as a chain: the overlay settings screen (request 8), then
 * onActivityResult asks for runtime permissions (request 123), then onRequestPermissionsResult
 * starts the services. While the screen is started, a connectivity receiver redraws the QR code,
 * and EventBus events update the debug text or the ukey, or close the screen.
 */
package com.quavinia.helperserver;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavinia.helperserver.activity.AppListActivity;
import com.quavinia.helperserver.activity.UpdateView;
import com.quavinia.helperserver.activity.VideoClazzActivity;
import com.quavinia.helperserver.activity.VideoDetailActivity;
import com.quavinia.helperserver.activity.VideoListActivity;
import com.quavinia.helperserver.activity.VideoSearchActivity;
import com.quavinia.helperserver.api.ApiServer;
import com.quavinia.helperserver.api.IStatus;
import com.quavinia.helperserver.event.ResEvent;
import com.quavinia.helperserver.event.SkipOtherAppEvent;
import com.quavinia.helperserver.event.UKeyEvent;
import com.quavinia.helperserver.manager.AppUpdateManager;
import com.quavinia.helperserver.manager.DebugCodeHandler;
import com.quavinia.helperserver.manager.HttpServerManager;
import com.quavinia.helperserver.manager.RequestScheduler;
import com.quavinia.helperserver.util.HWInfoHelper;
import com.quavinia.helperserver.util.LogCatcher;
import com.quavinia.helperserver.util.QRCodeUtil;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MainActivity extends Activity implements IStatus, Thread.UncaughtExceptionHandler {

    private TextView debugView;
    private TextView versionView;
    private ImageView qrCodeView;
    private TextView ukeyView;
    /**
     * Static handle to the live screen; it is set only after the layout is inflated and is cleared
     * in onDestroy only if it still points to this instance, so a newer instance keeps its
     * reference when an older one is destroyed later.
     */
    public static MainActivity mainInstance;
    private String edition = "专用版";

    /**
     * Launch actions that handleLaunchIntent maps to target activities; any other action leaves
     * the main screen open.
     */
    private static String actionVideoDetail = "com.quavinia.helperserver.VideoDetail";
    private static String actionVideoClazz = "com.quavinia.helperserver.VideoClazz";
    private static String actionVideoSearch = "com.quavinia.helperserver.VideoSearch";
    private static String actionVideoList = "com.quavinia.helperserver.VideoList";
    private static String actionAppList = "com.quavinia.helperserver.AppList";

    /**
     * Returns false for a null context or when there is no active network, otherwise the
     * availability flag of the active network.
     */
    public static boolean isNetworkAvailable(Context context) {
        if (context == null) {
            return false;
        }
        ConnectivityManager connectivityManager =
                (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkinfo = connectivityManager.getActiveNetworkInfo();
        if (networkinfo == null) {
            return false;
        }
        return networkinfo.isAvailable();
    }

    /**
     * Only permissions not yet granted are requested; when none are missing no request is issued,
     * so onRequestPermissionsResult is not reached from here.
     */
    private void requestOverlayAndPermissions() {
        String[] permissions = new String[]{
                "android.permission.RECORD_AUDIO",
                "android.permission.ACCESS_NETWORK_STATE",
                "android.permission.INTERNET",
                "android.permission.READ_PHONE_STATE",
                "android.permission.WRITE_EXTERNAL_STORAGE",
                "android.permission.SYSTEM_ALERT_WINDOW"
        };
        List<String> ps = new ArrayList<String>();
        for (String p : permissions) {
            int result =  ContextCompat.checkSelfPermission(this, p);
            if (result != PackageManager.PERMISSION_GRANTED) {
                ps.add(p);
            }
        }
        // The array is sized to the list, so toArray fills this array instead of allocating a new
        // one.
        String[] pp = new String[ps.size()];
        if (!ps.isEmpty()) {
            // Request code 123 is matched in onRequestPermissionsResult.
            ActivityCompat.requestPermissions(this, ps.toArray(pp), 123);
        }
    }

    private void openOverlaySettings() {
        try {
            Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
            intent.setData(Uri.parse("package:" + getPackageName()));
            // Request code 8 is matched in onActivityResult, which continues with the runtime
            // permission request.
            startActivityForResult(intent, 8);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private NetworkChangeReceiver networkReceiver;
    private void registerNetworkReceiver() {
        try {
            networkReceiver = new NetworkChangeReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            registerReceiver(networkReceiver, filter);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void unregisterNetworkReceiver() {
        try {
            if (networkReceiver != null) {
                unregisterReceiver(networkReceiver);
                networkReceiver = null;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * On API 23 and later the services are started only when overlay drawing is already allowed;
     * otherwise the settings screen opens and the services start later, at the end of the
     * permission chain.
     */
    public void startServices() {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            if (!Settings.canDrawOverlays(this)) {
                openOverlaySettings();
            } else {
                com.quavinia.helperserver.util.ContextCompat.startService(this, new Intent(this, HelperService.class));
                com.quavinia.helperserver.util.ContextCompat.startService(this, new Intent(this, KeepLiveService.class));
            }
        } else {
            Intent intent = new Intent(this, HelperService.class);
            startService(intent);
            com.quavinia.helperserver.util.ContextCompat.startService(this, intent);
            com.quavinia.helperserver.util.ContextCompat.startService(this, new Intent(this, KeepLiveService.class));
        }

    }

    /**
     * A false argument does nothing, so the previous bitmap stays visible when the network is
     * lost.
     */
    public void updateQRCode(boolean show) {
        if (show) {
            // resetIp runs before getServerInfo is read, so the QR content is built after that
            // reset.
            HWInfoHelper.getInstance().resetIp();
            QRCodeUtil.createQRCodeBitmap(HttpServerManager.getInstance().getServerInfo(), new QRCodeUtil.CreateListener() {
                @Override
                public void run(@Nullable Bitmap bitmap) {
                    qrCodeView.setImageBitmap(bitmap);
                }
            });
        }
    }

    /**
     * Returns true only when a target activity was started; an exception, including one from
     * startActivity, leaves it false.
     */
    public boolean handleLaunchIntent(Intent getIntent) {
        boolean needFinish = false;
        try {
            String action = getIntent.getAction();
            Log.i("test_helper", "action:" + action);
            if (!TextUtils.isEmpty(action)) {
                Intent intent  = null;
                // Example: action VideoDetail with a "video" extra opens VideoDetailActivity with
                // that value under VideoDetailActivity_videoInfo; the same action without the
                // extra matches no branch and returns false.
                if (actionVideoDetail.equals(action) && getIntent.hasExtra("video")) {
                    intent = new Intent();
                    intent.setClass(this, VideoDetailActivity.class);
                    intent.putExtra("VideoDetailActivity_videoInfo", getIntent.getStringExtra("video"));
                } else if (actionVideoClazz.equals(action) && getIntent.hasExtra("fir_type")) {
                    intent = new Intent();
                    intent.setClass(this, VideoClazzActivity.class);
                    intent.putExtra("fir_type", getIntent.getStringExtra("fir_type"));
                    intent.putExtra("sec_type", getIntent.getStringExtra("sec_type"));
                    intent.putExtra("speakText", getIntent.getStringExtra("speakText"));
                    intent.putExtra("from", getIntent.getStringExtra("from"));
                } else if (actionVideoSearch.equals(action)) {
                    intent = new Intent();
                    intent.setClass(this, VideoSearchActivity.class);
                } else if (actionVideoList.equals(action)) {
                    intent = new Intent();
                    intent.setClass(this, VideoListActivity.class);
                    intent.putExtra("keyword", getIntent.getStringExtra("keyword"));
                    intent.putExtra("title", getIntent.getStringExtra("title"));
                } else if (actionAppList.equals(action)) {
                    intent = new Intent();
                    intent.setClass(this, AppListActivity.class);
                    intent.putExtra("keyword", getIntent.getStringExtra("keyword"));
                    intent.putExtra("title", getIntent.getStringExtra("title"));
                }
                if (intent != null) {
                    startActivity(intent);
                    needFinish = true;
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return needFinish;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Called whatever the outcome in the overlay settings screen, so the runtime permission
        // step always follows it.
        if (requestCode == 8) {
            requestOverlayAndPermissions();
        }
    }

    @TargetApi(23)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Services are started before intent routing, so a launch that only forwards to another
        // activity still starts them.
        startServices();
        if (handleLaunchIntent(getIntent())
                && (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(this))) {
            finish();
            return;
        }
        setContentView(R.layout.activity_main);
        // Set after setContentView, so holders of mainInstance see an instance whose views are
        // already bound.
        mainInstance = this;
        ukeyView = (TextView)findViewById(R.id.tvUkey);
        versionView = (TextView)findViewById(R.id.tvVersion);
        debugView = (TextView)findViewById(R.id.debugView);
        qrCodeView = (ImageView)findViewById(R.id.ivQRCode);
        // Registration happens only on the full screen path; the early finish above returns before
        // it.
        EventBus.getDefault().register(this);
        // Renders the QR code once at creation; later redraws come from the network receiver via
        // updateQRCode.
        QRCodeUtil.createQRCodeBitmap(HttpServerManager.getInstance().getServerInfo(), new QRCodeUtil.CreateListener() {
            @Override
            public void run(@Nullable Bitmap bitmap) {
                qrCodeView.setImageBitmap(bitmap);
            }
        });
        RequestScheduler scheduler = AppLike.getRequestManager();
        if (scheduler != null) {
            scheduler.refreshUpdate();
        }

    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        // The identity check keeps a newer instance's reference when this older instance is
        // destroyed after it.
        if (mainInstance == this) {
            mainInstance = null;
        }
        super.onDestroy();

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Every key goes to DebugCodeHandler first, then to default handling, so keys such as Back
        // keep working.
        DebugCodeHandler.getInstance().onKeyEvent(keyCode, event);
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == 123) {
            // Services start regardless of which permissions were granted or denied.
            com.quavinia.helperserver.util.ContextCompat.startService(this, new Intent(this, HelperService.class));
            com.quavinia.helperserver.util.ContextCompat.startService(this, new Intent(this, KeepLiveService.class));
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onResEvent(ResEvent event) {
        try {
            // The debug view is only ever made visible here, never hidden, and its text is rebuilt
            // from the whole of ApiServer.resList, one entry per line.
            if (event.isOpenDebugView()) {
                debugView.setVisibility(View.VISIBLE);
            }
            StringBuilder sb = new StringBuilder();
            for (String res : ApiServer.resList) {
                sb.append(res).append("\n");
            }
            debugView.setText(sb.toString());
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        ukeyView.setText("ukey:" + HWInfoHelper.getInstance().getUkey());
        versionView.setText("版本:" + HWInfoHelper.getInstance().getPatchVersion() + "   " + HWInfoHelper.getInstance().getChannelStr());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSkipOtherAppEvent(SkipOtherAppEvent event) {
        // Unregistering before finish stops further events from reaching this instance while it
        // closes.
        EventBus.getDefault().unregister(this);
        finish();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Connectivity changes are a sticky broadcast, so registering on each start also redraws
        // the QR code right away; the receiver is removed in onStop, so redraws happen only while
        // the screen is started.
        registerNetworkReceiver();
        // The isShowing check keeps a second update dialog from opening each time the screen
        // returns to the foreground.
        if (AppUpdateManager.getInstance().isVersionReady() && !UpdateView.isShowing()) {
            UpdateView.startUpdate(this, AppUpdateManager.getInstance().getAppVersion());
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        unregisterNetworkReceiver();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUKeyEvent(UKeyEvent event) {
        ukeyView.setText("ukey:" + HWInfoHelper.getInstance().getUkey());
        versionView.setText("版本:" + HWInfoHelper.getInstance().getPatchVersion() + "   " + HWInfoHelper.getInstance().getChannelStr());
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex0) {
        String exceptionStr = Log.getStackTraceString(ex0);
        Log.e("error", exceptionStr);
        //将捕获的错误信息写入log文件中
        LogCatcher.getInstance().writeError(exceptionStr);
        // The process is ended right after the trace is handed to LogCatcher.
        System.exit(0);
    }

    private class NetworkChangeReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent arg1) {
            // Uses the application context for the check and passes the result on, so the QR code
            // is redrawn only when a network is available.
            updateQRCode(isNetworkAvailable(getApplicationContext()));
        }
    }
}
