/*
 * Companion keep-alive service for HelperService: it runs in the foreground under notification id
 * 18, starts and binds HelperService on creation, and restarts and rebinds it one second after
 * that binding disconnects. START_STICKY asks the system to recreate it after it is killed, and
 * its InnerService repeats HelperService's short-lived notification sequence under id 18.
 */
package com.quavinia.helperserver;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.util.Log;

import com.quavinia.helperserver.util.ContextCompat;

public class KeepLiveService extends Service {

    private KeepLiveBinder binder;

    /**
     * Created in onCreate on the main looper and used by HelperConnection to post delayed rebinds.
     */
    private Handler handler;

    /**
     * Below API 18 an empty Notification is used; from 18 on, a launcher-icon notification is
     * shown under id 18 and InnerService, which reuses that id, is started. Failures are printed
     * and ignored.
     */
    private void startForegroundCompat() {
        try {
            if (Build.VERSION.SDK_INT < 18) {
                startForeground(18, new Notification());
            } else {
                Notification.Builder builder = new Notification.Builder(this);
                builder.setSmallIcon(R.mipmap.ic_launcher);
                startForeground(18, builder.build());
                Intent innerIntent = new Intent(this, InnerService.class);
                ContextCompat.startService(this, innerIntent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private HelperConnection connection;

    private void initComponents() {
        if (binder == null) {
            binder = new KeepLiveBinder();
        }
        // connection is replaced on each call and must exist before bindHelperService uses it.
        connection = new HelperConnection();
    }

    private void bindHelperService(){
        // Starting before binding keeps HelperService a started service, so it is not destroyed
        // just because this connection unbinds.
        Intent intent = new Intent(this,HelperService.class);
        ContextCompat.startService(KeepLiveService.this,intent);
        bindService(intent, connection, Service.BIND_IMPORTANT);
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        handler = new Handler(Looper.getMainLooper());
        // handler and connection are set up before bindHelperService, whose disconnect callback
        // needs both.
        startForegroundCompat();
        initComponents();
        bindHelperService();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }

    public class KeepLiveBinder extends IHelperServerAidl.HelperServerStub{

        @Override
        public String getServerInfo() {
            return "KeepLiveService";
        }
    }

    public class HelperConnection implements ServiceConnection{

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            Log.i("test_service","HelperService服务已连接上");
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // One second after HelperService disconnects, it is started and bound again with the
            // same connection.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    Log.i("test_service","HelperService被杀了");
                    Intent intent = new Intent(KeepLiveService.this,HelperService.class);
                    ContextCompat.startService(KeepLiveService.this,intent);
                    bindService(intent, connection, Service.BIND_IMPORTANT);
                    Log.i("test_service","服务HelperService又活过来了");
                }
            },1000);
        }
    }

    /**
     * Shows a notification under id 18, then after 100 ms removes it with stopForeground, cancels
     * id 18 and stops itself.
     */
    public static class InnerService extends Service {

        private final Handler handler = new Handler(Looper.getMainLooper());

        @Override
        public IBinder onBind(Intent intent) {
            return null;
        }

        @Override
        public void onCreate() {
            super.onCreate();
            Notification.Builder builder = new Notification.Builder(this);
            builder.setSmallIcon(R.mipmap.ic_launcher);
            startForeground(18, builder.build());

            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    InnerService.this.stopForeground(true);
                    NotificationManager manager = (NotificationManager) InnerService.this.getSystemService(Context.NOTIFICATION_SERVICE);
                    manager.cancel(18);
                    InnerService.this.stopSelf();
                }
            },100);
        }
    }
}
