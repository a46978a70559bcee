/*
 * Foreground service that turns voice-key input into a record, recognize and display cycle on the
 * main thread. Key presses arrive as AudioEvent posts or start intents carrying a key extra, and
 * both become STATUS_VOICE_START or STATUS_VOICE_END messages on mainHandler; dispatchMessage then
 * drives SpeechManager, shows partial and final text on speedView and, after a short delay, hands
 * the final result to MergedResult. sendResult receives a Presenter and gives it the shared views.
 * The service also starts and binds KeepLiveService and rebinds it after a disconnect.
 */
package com.quavinia.helperserver;

import android.annotation.SuppressLint;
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
import android.os.Message;
import android.util.Log;

import com.quavinia.helperserver.activity.UmengActivity;
import com.quavinia.helperserver.activity.UpdateView;
import com.quavinia.helperserver.api.ApiServer;
import com.quavinia.helperserver.api.INotify;
import com.quavinia.helperserver.api.IYzsStatus;
import com.quavinia.helperserver.event.AudioEvent;
import com.quavinia.helperserver.event.HomeEvent;
import com.quavinia.helperserver.event.PhoneEvent;
import com.quavinia.helperserver.event.UpdateEvent;
import com.quavinia.helperserver.speech2.RecognitionResult;
import com.quavinia.helperserver.manager.AppUpdateManager;
import com.quavinia.helperserver.manager.SpeechManager;
import com.quavinia.helperserver.manager.UmengReporter;
import com.quavinia.helperserver.presenter.Presenter;
import com.quavinia.helperserver.receiver.HomeKeyReceiver;
import com.quavinia.helperserver.speech.TtsUtil3;
import com.quavinia.helperserver.util.ContextCompat;
import com.quavinia.helperserver.util.HWInfoHelper;
import com.quavinia.helperserver.util.LogUtil;
import com.quavinia.helperserver.util.MergedResult;
import com.quavinia.helperserver.util.TimingHelper;
import com.quavinia.helperserver.view.SpeedView3;
import com.quavinia.helperserver.view.WeatherView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class HelperService extends Service implements INotify, IYzsStatus {

    /**
     * Set true in onCreate once speech setup has begun and false in onDestroy.
     */
    public static boolean running = false;

    SpeedView3 speedView;
    WeatherView weatherView;
    /**
     * True between a voice-key press and its release or a finished result; a delayed result or
     * error tip is dropped while it is set.
     */
    private boolean recording = false;
    private HomeKeyReceiver homeReceiver;
    public boolean umengInitialized = false;


    protected int state ;

    Handler mainHandler;

    private KeepLiveConnection keepLiveConnection;

    private HelperServiceBinder binder;

    MergedResult mergedResult;

    long recordStartTime;
    long recordStopTime;

    /**
     * Identifier of the current utterance, passed to speedView and parseResult so displayed and
     * parsed results belong to the same request.
     */
    private long curId;

    /**
     * Runs on the main thread via mainHandler; every exception is logged and swallowed, so one bad
     * message never breaks the handler.
     */
    private void dispatchMessage(Message msg) {
        try {
            if (msg.what == STATUS_VOICE_START) {
                curId = TimingHelper.getTime();
                speedView.setCurId(curId);
                MergedResult.startRecord = System.currentTimeMillis();
                UmengReporter.reportClickVoiceBtn();
                // With the engine ready, SpeechManager recognition is paused while the key is
                // held; otherwise the press only clears the update and weather views.
                if (SpeechManager.getInstance().isEngineReady()) {
                    recording = true;
                    SpeechManager.getInstance().pauseRecognition();
                    onRecordStart();
                } else {
                    //未初始化成功
                    onRecordCancel();
                }
            } else if (msg.what == STATUS_VOICE_END) {
                MergedResult.endRecord = System.currentTimeMillis();
                if (SpeechManager.getInstance().isEngineReady()) {
                    recording = false;
                    SpeechManager.getInstance().resumeRecognition();
                    onRecordStop();
                }
            } else if (msg.what == STATUS_FINISHED) {
                recording = false;
                // Drops any earlier pending delayed result so only the latest final result is
                // parsed.
                mainHandler.removeMessages(STATUS_DELAY);

                // A fresh Message is built because the Looper recycles msg after handleMessage
                // returns, so it cannot be re-sent; it carries the same RecognitionResult.
                Message message = new Message();
                message.what = STATUS_DELAY;
                message.obj = msg.obj;

                RecognitionResult result = (RecognitionResult) msg.obj;
                speedView.showResult(curId, true, result.getText(), "");
                // The final text shows at once and parsing waits 800 ms; a new press in that
                // window sets recording, and the STATUS_DELAY branch then skips the parse.
                mainHandler.sendMessageDelayed(message, 800);

            } else if (msg.what == STATUS_ASR_RESULT) {
                // Partial text is shown only on the common channel or while SpeechManager is
                // listening; otherwise the speed view is hidden.
                if (!SpeechManager.getInstance().isCommonChannel() && !SpeechManager.getInstance().isListening()) {
                    speedView.hideView();
                    speedView.hide();
                } else {
                    RecognitionResult result = (RecognitionResult) msg.obj;
                    speedView.showResult(curId, false, result.getText(), "");
                }
            } else if (msg.what == STATUS_DELAY) {
                if (!recording) {
                    Presenter.startTranslateTime = System.currentTimeMillis();
                    mergedResult.parseResult(curId, (RecognitionResult) msg.obj);
                    onRecordStop();
                }
            } else if (msg.what == STATUS_ERROR_FINISHED) {
                if (!recording) {
                    Log.i("test_anim","1111111111111111111111111111");
                    speedView.showTip(false, "不好意思，不懂您的意思");
                }
            }
        } catch (Exception e) {
            Log.e("test_error", Log.getStackTraceString(e));
        }
    }

    /**
     * Below API 18 an empty Notification is used; from 18 on, a launcher-icon notification is
     * shown under id 17 and InnerService, which reuses that id, is started. Failures are printed
     * and ignored.
     */
    private void startForegroundCompat() {
        try {
            if (Build.VERSION.SDK_INT < 18) {
                startForeground(17, new Notification());
            } else {
                Notification.Builder builder = new Notification.Builder(this);
                builder.setSmallIcon(R.mipmap.ic_launcher);
                startForeground(17, builder.build());
                Intent innerIntent = new Intent(this, InnerService.class);
                ContextCompat.startService(this, innerIntent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initHelpers() {
        if (binder == null) {
            binder = new HelperServiceBinder();
        }
        // binder is created once and reused, while a fresh connection object replaces any earlier
        // one on each call.
        keepLiveConnection = new KeepLiveConnection();
    }

    private void bindKeepLive() {
        // Posted to mainHandler, so initHandler must have run; the service is started before
        // binding so it stays a started service after an unbind.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(HelperService.this,KeepLiveService.class);
                ContextCompat.startService(HelperService.this,intent);
                bindService(intent, keepLiveConnection, Service.BIND_IMPORTANT);
            }
        });

    }



    public class HelperServiceBinder extends IHelperServerAidl.HelperServerStub{

        @Override
        public String getServerInfo() {
            return "HelperService";
        }
    }

    public class KeepLiveConnection implements ServiceConnection{

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            Log.i("test_service","KeepLiveService服务已连接上");
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // One second after KeepLiveService disconnects, it is started and bound again with
            // this same connection, so it is revived each time it dies while this service lives.
            mainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    Log.i("test_service","KeepLiveService被杀了");
                    Intent intent = new Intent(HelperService.this,KeepLiveService.class);
                    ContextCompat.startService(HelperService.this,intent);
                    bindService(intent, keepLiveConnection, Service.BIND_IMPORTANT);
                    Log.i("test_service","服务KeepLiveService又活过来了");
                }
            },1000);
        }
    }

    @SuppressLint("HandlerLeak")
    public void initHandler() {
        // Every message on the main looper goes to dispatchMessage; speedView must already exist
        // because it receives this handler.
        mainHandler = new Handler(getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                HelperService.this.dispatchMessage(msg);
            }
        };
        speedView.setHandler(mainHandler);
    }

    public void onRecordStart() {
        recordStartTime = System.currentTimeMillis();
        UpdateView.dismiss();
        weatherView.hide();
        speedView.cancleDismiss();
        speedView.startRecording();
    }

    public void onRecordCancel() {
        UpdateView.dismiss();
        weatherView.hide();
    }

    public void onRecordStop() {
        recordStopTime = System.currentTimeMillis();
        speedView.showRecordingSucc();
        speedView.hide(8000L);
    }

    /**
     * When an update is ready and not on screen, a successful startUpdate consumes the key event;
     * otherwise key down sends STATUS_VOICE_START and key up STATUS_VOICE_END.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAudioEvent(AudioEvent ev) {
        if (AppUpdateManager.getInstance().isVersionReady()) {
            if (!UpdateView.isShowing()) {
                if (UpdateView.startUpdate(HelperService.this, AppUpdateManager.getInstance().getAppVersion())) {
                    return;
                }
            }
        }

        if (ev.isKeyDown()) {
            mainHandler.sendEmptyMessage(STATUS_VOICE_START);
        } else {
            mainHandler.sendEmptyMessage(STATUS_VOICE_END);
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        LogUtil.e("HelperService","onCreate");

        mergedResult = new MergedResult();
        mergedResult.setContext(this);
        mergedResult.addNotify(HelperService.this);

        speedView = new SpeedView3(this);
        speedView.setContent(R.layout.record_main3);

        weatherView = new WeatherView(this);
        weatherView.setContent(R.layout.record_weather);

        if (!umengInitialized) {
            umengInitialized = true;
            UmengActivity.launch(getApplicationContext());
        }
        state = 1;
        EventBus.getDefault().register(this);

        // SpeechManager.init receives mainHandler and bindKeepLive posts to it, so the handler
        // must be created here first.
        initHandler();

        //将服务作为前端作用的服务
        startForegroundCompat();
        SpeechManager.getInstance().init(AppLike.getContext(), mainHandler, speedView.getInitCallback());

        running = true;

        initHelpers();

        //监听保活
        bindKeepLive();

        homeReceiver = new HomeKeyReceiver(this, new HomeKeyReceiver.HomeKeyListener() {
            @Override
            public void run() {
                EventBus.getDefault().post(new HomeEvent());
            }
        });
        homeReceiver.register();

        UmengActivity.launch(this);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        TtsUtil3.get().release();
        running = false;
        // A null token removes every pending message and runnable, so delayed parses or rebinds
        // posted earlier never run after destruction.
        mainHandler.removeCallbacksAndMessages(null);
        EventBus.getDefault().unregister(this);
        homeReceiver.unregister();
        // unbindService throws IllegalArgumentException when the connection is not bound, hence
        // the catch.
        try {
            unbindService(keepLiveConnection);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Temporary service that shows a notification under the same id 17, then after 100 ms stops
     * foreground with removal, cancels id 17 and stops itself.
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
            startForeground(17, builder.build());

            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    InnerService.this.stopForeground(true);
                    NotificationManager manager = (NotificationManager) InnerService.this.getSystemService(Context.NOTIFICATION_SERVICE);
                    manager.cancel(17);
                    InnerService.this.stopSelf();
                }
            }, 100);
        }
    }


    /**
     * Handles a text message as a finished utterance: the id comes from the wall clock, speech
     * output is stopped, and the text is shown as final.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPhoneEvent(PhoneEvent event) {
        curId = System.currentTimeMillis();
        speedView.setCurId(curId);
        TtsUtil3.get().stop();
        // Removes full-width and ASCII commas, the full-width period, spaces and braces; for
        // example "打开, 电视。" becomes "打开电视".
        final String text = event.getMsg().replace("。","").replace("，","").replace(",","").replace(" ","").replace("{","").replace("}","");

        UpdateView.dismiss();
        weatherView.hide();
        speedView.hide();

        speedView.display();
        speedView.startRecording();
        speedView.showResult(curId, true, text, "");

        // At 300 ms the view switches to waiting for a result, and at 600 ms the text is parsed as
        // a RecognitionResult with empty extra fields; onDestroy removes both if still pending.
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                speedView.showRecordingSucc();
                speedView.showWaitResult(curId);
            }
        }, 300L);

        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mergedResult.parseResult(curId, new RecognitionResult(text, "", ""));
            }
        }, 600L);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Intents carrying a key extra act only when no update is ready; a ready update opens the
        // update view instead, and keys are handled only on the common channel.
        if(intent != null){
            if(intent.getStringExtra("key") != null){
                if (AppUpdateManager.getInstance().isVersionReady()) {
                    if (!UpdateView.isShowing()) {
                        UpdateView.startUpdate(HelperService.this, AppUpdateManager.getInstance().getAppVersion());
                    }
                } else if (SpeechManager.getInstance().isCommonChannel()) {
                    String callType = intent.getStringExtra("key");
                    // "194" is the press: pending result, partial, delay and error messages are
                    // removed first so a previous utterance cannot update the view, then
                    // STATUS_VOICE_START is sent; "195" is the release. Any other value is
                    // ignored.
                    if(callType.equals("194")){
                        HWInfoHelper.getInstance().getIp();
                        ApiServer.addResMsg("按下语音键");
                        mainHandler.removeMessages(STATUS_FINISHED);
                        mainHandler.removeMessages(STATUS_ASR_RESULT);
                        mainHandler.removeMessages(STATUS_DELAY);
                        mainHandler.removeMessages(STATUS_ERROR_FINISHED);
                        mainHandler.sendEmptyMessage(STATUS_VOICE_START);
                    }else if(callType.equals("195")){
                        ApiServer.addResMsg("松开语音键");
                        mainHandler.sendEmptyMessage(STATUS_VOICE_END);
                    }
                }
            }
        }
        // START_STICKY asks the system to recreate the service after it is killed, with a null
        // intent, which the null check above covers.
        return START_STICKY;

    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdateEvent(UpdateEvent event) {
        // Opens the update view only if it is not already showing, hiding the weather and speed
        // views first.
        if (!UpdateView.isShowing()) {
            weatherView.hide();
            speedView.hide();
            UpdateView.startUpdate(this, event.getAppVersion());
        }
    }

    @Override
    public void sendResult(Presenter presenter) {
        // Hands the shared views and mergedResult to the presenter before showView; a null
        // presenter is ignored and exceptions are printed and swallowed.
        try {
            if (presenter != null) {
                presenter.setMergedResult(mergedResult);
                presenter.setSpeedView(speedView);
                presenter.setWeatherView(weatherView);
                presenter.showView(this);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
