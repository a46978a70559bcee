package com.quavinia.helperserver.host;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.app.job.JobService;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.IBinder;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowSettings;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part of a device, under Robolectric: it runs the main looper, creates the
 * activities and services that the app starts, delivers what adb's am and input would, and
 * saves each window as a PNG with its visible texts.
 */
public class AppHost {

    public final Application app = RuntimeEnvironment.getApplication();
    public final Map<String, ServiceController<? extends Service>> services = new LinkedHashMap<>();
    public final List<ActivityController<? extends Activity>> activities = new ArrayList<>();
    /** Activity intents that nothing in the app handles (the system's installer, other apps), as handed on. */
    public final List<Intent> handedOn = new ArrayList<>();
    private final Map<View, String> seen = new IdentityHashMap<>();
    private final File outDir;
    private final boolean print;
    private int shots;

    public AppHost(File outDir, boolean print) {
        this.outDir = outDir;
        this.print = print;
        outDir.mkdirs();
        // The user grants the overlay permission that MainActivity asks for.
        ShadowSettings.setCanDrawOverlays(true);
        // A TV starts out of touch mode: the first D-pad key moves the focus.
        androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().setInTouchMode(false);
        resumeDownloadCallbacks();
    }

    /**
     * FileDownloader hands its callbacks to the main looper in batches, each flushed by a delayed
     * message; Robolectric empties the looper after a test, so a batch left open there would hold
     * every later callback of this JVM. A new process has none open: the stale batch is dropped.
     */
    private static void resumeDownloadCallbacks() {
        try {
            Object station = com.liulishuo.filedownloader.FileDownloadMessageStation.getImpl();
            for (String name : new String[]{"disposingList", "waitingQueue"}) {
                java.lang.reflect.Field f = station.getClass().getDeclaredField(name);
                f.setAccessible(true);
                ((java.util.Collection<?>) f.get(station)).clear();
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private static boolean backendUp;

    /**
     * Starts the stand-in of the app's servers (stubs/backend) in this process, once, on port 80
     * of backend.host, where the JVM's hosts file points the app's server names.
     */
    public static synchronized void startBackend() {
        if (backendUp) return;
        try {
            com.quavinia.backend.BackendServer.start(80);
            backendUp = true;
        } catch (java.net.BindException e) {
            // Another sandbox of this JVM (another @Config) runs it already.
            backendUp = true;
        } catch (java.io.IOException e) {
            throw new IllegalStateException("backend stand-in: " + e, e);
        }
    }

    /** Launches the launcher activity with the given intent, as the home screen would. */
    public Activity launch(Intent intent) {
        if (intent.getComponent() == null) {
            intent.setClassName(app, "com.quavinia.helperserver.MainActivity");
        }
        app.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        pump();
        return top();
    }

    public Activity top() {
        for (int i = activities.size() - 1; i >= 0; i--) {
            Activity a = activities.get(i).get();
            if (!a.isFinishing() && !a.isDestroyed()) return a;
        }
        return null;
    }

    /** Runs what is due on the main looper and starts what the app asked to start. */
    @SuppressWarnings("unchecked")
    public void pump() {
        ShadowApplication sa = shadowOf(app);
        for (int round = 0; round < 20; round++) {
            shadowOf(Looper.getMainLooper()).idle();
            boolean did = false;
            Intent si;
            while ((si = sa.getNextStartedService()) != null) {
                did = true;
                startService(si);
            }
            Intent ai;
            while ((ai = sa.getNextStartedActivity()) != null) {
                did = true;
                Class<? extends Activity> cls = (Class<? extends Activity>) resolve(ai, true);
                if (cls == null) {
                    handedOn.add(ai);
                    continue;
                }
                ActivityController<? extends Activity> c = Robolectric.buildActivity(cls, ai);
                activities.add(c);
                try {
                    // An activity that finishes in onCreate (MainActivity forwarding a deep
                    // link) is not resumed, as on a device.
                    c.create();
                    if (!c.get().isFinishing()) c.start().postCreate(null).resume().visible();
                } catch (RuntimeException e) {
                    System.out.println("[host] activity " + cls.getName() + " failed: " + e);
                    e.printStackTrace(System.out);
                }
            }
            for (ActivityController<? extends Activity> c : new ArrayList<>(activities)) {
                Activity a = c.get();
                if (a.isFinishing() && !a.isDestroyed()) {
                    did = true;
                    c.pause().stop().destroy();
                }
            }
            did |= runJobs();
            if (!did) break;
        }
        snapshotNewWindows();
    }

    /** Runs the jobs the app scheduled (JobScheduler), as the device's job service does once they are due. */
    @SuppressWarnings("unchecked")
    private boolean runJobs() {
        JobScheduler scheduler = (JobScheduler) app.getSystemService(android.content.Context.JOB_SCHEDULER_SERVICE);
        List<JobInfo> jobs = scheduler.getAllPendingJobs();
        for (JobInfo job : jobs) {
            scheduler.cancel(job.getId());
            try {
                JobService service = Robolectric.buildService((Class<? extends JobService>) Class.forName(job.getService().getClassName())).create().get();
                System.out.println("[host] job " + job.getId() + " runs: " + job.getService().getClassName());
                service.onStartJob(new JobParameters(null, null, job.getId(), job.getExtras(), job.getTransientExtras(), null, 0, true, false, false, null, null, null));
            } catch (ClassNotFoundException e) {
                System.out.println("[host] nothing runs job " + job);
            }
        }
        return !jobs.isEmpty();
    }

    @SuppressWarnings("unchecked")
    private void startService(Intent intent) {
        Class<?> cls = resolve(intent, false);
        if (cls == null) return;
        ServiceController<? extends Service> c = services.get(cls.getName());
        if (c == null) {
            c = Robolectric.buildService((Class<? extends Service>) cls, intent);
            services.put(cls.getName(), c);
            c.create();
            IBinder binder = c.get().onBind(intent);
            shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
                    new Intent(app, cls), new ComponentName(app, cls), binder);
            System.out.println("[host] service started: " + cls.getName());
        }
        c.withIntent(intent).startCommand(0, 1);
    }

    /** The class of a manifest component the intent names or matches; null if there is none. */
    private Class<?> resolve(Intent intent, boolean activity) {
        String name = null;
        if (intent.getComponent() != null) {
            name = intent.getComponent().getClassName();
        } else {
            ResolveInfo ri = activity ? app.getPackageManager().resolveActivity(intent, 0)
                    : app.getPackageManager().resolveService(intent, 0);
            if (ri != null) name = activity ? ri.activityInfo.name : ri.serviceInfo.name;
        }
        try {
            if (name == null) throw new ClassNotFoundException(String.valueOf(intent));
            Class<?> c = Class.forName(name);
            if (c.getEnclosingClass() != null && !java.lang.reflect.Modifier.isStatic(c.getModifiers())) {
                return null;
            }
            boolean declared = activity
                    ? app.getPackageManager().resolveActivity(new Intent().setClassName(app, name), 0) != null
                    : app.getPackageManager().resolveService(new Intent().setClassName(app, name), 0) != null;
            return declared ? c : null;
        } catch (ClassNotFoundException e) {
            System.out.println("[host] nothing handles " + intent);
            return null;
        }
    }

    /** Keeps the main looper running for the given time, in step with the real clock. */
    public void run(long millis) {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return;
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            pump();
        }
    }

    /** Runs the looper until the condition holds or the time is up; returns the condition. */
    public boolean runUntil(long millis, java.util.function.BooleanSupplier cond) {
        long end = System.currentTimeMillis() + millis;
        while (!cond.getAsBoolean() && System.currentTimeMillis() < end) {
            run(20);
        }
        return cond.getAsBoolean();
    }

    /** The root views of every window now shown, by window name. */
    public Map<String, View> windows() {
        Map<String, View> out = new LinkedHashMap<>();
        try {
            Class<?> g = Class.forName("android.view.WindowManagerGlobal");
            Object wmg = g.getMethod("getInstance").invoke(null);
            Method names = g.getDeclaredMethod("getViewRootNames");
            Method root = g.getDeclaredMethod("getRootView", String.class);
            names.setAccessible(true);
            root.setAccessible(true);
            for (String n : (String[]) names.invoke(wmg)) {
                View v = (View) root.invoke(wmg, n);
                if (v != null && v.getVisibility() == View.VISIBLE) out.put(n, v);
            }
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        return out;
    }

    private void snapshotNewWindows() {
        for (Map.Entry<String, View> w : windows().entrySet()) {
            if (!seen.containsKey(w.getValue())) {
                seen.put(w.getValue(), w.getKey());
                if (print) save(w.getKey(), w.getValue());
            }
        }
    }

    /** Saves every window shown now. */
    public void screenshot(String label) {
        for (Map.Entry<String, View> w : windows().entrySet()) {
            save(label + "-" + w.getKey(), w.getValue());
        }
    }

    private void save(String name, View root) {
        String file = String.format("%02d-%s.png", ++shots, name.replaceAll("[^A-Za-z0-9._-]", "_"));
        try {
            int w = Math.max(1, root.getWidth()), h = Math.max(1, root.getHeight());
            Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            canvas.drawColor(Color.DKGRAY);
            root.draw(canvas);
            try (FileOutputStream out = new FileOutputStream(new File(outDir, file))) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        } catch (Exception e) {
            System.out.println("[host] screenshot of " + name + " failed: " + e);
        }
        System.out.println("[window] " + name + " -> " + new File(outDir, file) + "\n  texts: " + texts(root));
    }

    /** The texts of the visible text views under the root, in drawing order. */
    public static List<String> texts(View root) {
        List<String> out = new ArrayList<>();
        collect(root, out);
        return out;
    }

    private static void collect(View v, List<String> out) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView) {
            CharSequence t = ((TextView) v).getText();
            if (t != null && t.length() > 0) out.add(t.toString());
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) collect(g.getChildAt(i), out);
        }
    }

    /**
     * Installs (label non-null) or removes (label null) another app as the device's installer
     * does: the package, with a launcher activity, then the system's package broadcast.
     */
    public void install(String pkg, String label) {
        org.robolectric.shadows.ShadowPackageManager pm = shadowOf(app.getPackageManager());
        if (label == null) {
            pm.removePackage(pkg);
        } else {
            android.content.pm.PackageInfo info = new android.content.pm.PackageInfo();
            info.packageName = pkg;
            info.versionCode = 1;
            info.applicationInfo = new android.content.pm.ApplicationInfo();
            info.applicationInfo.packageName = pkg;
            info.applicationInfo.nonLocalizedLabel = label;
            pm.installPackage(info);
            ComponentName main = new ComponentName(pkg, pkg + ".MainActivity");
            pm.addActivityIfNotPresent(main);
            android.content.IntentFilter filter = new android.content.IntentFilter(Intent.ACTION_MAIN);
            filter.addCategory(Intent.CATEGORY_LAUNCHER);
            pm.addIntentFilterForActivity(main, filter);
        }
        Intent broadcast = new Intent(label == null ? Intent.ACTION_PACKAGE_REMOVED : Intent.ACTION_PACKAGE_ADDED,
                android.net.Uri.parse("package:" + pkg));
        // Robolectric registers the manifest's receivers without their <data> (package:): the
        // broadcast names each one the manifest declares for it (and still reaches the registered ones).
        List<ResolveInfo> receivers = app.getPackageManager().queryBroadcastReceivers(broadcast, 0);
        for (ResolveInfo r : receivers) app.sendBroadcast(new Intent(broadcast).setClassName(app, r.activityInfo.name));
        if (receivers.isEmpty()) app.sendBroadcast(broadcast);
        pump();
    }

    private Activity inputFocus;

    /**
     * Presses and releases a key as a device's input does: the top activity's window holds the
     * input focus and the key goes through its ViewRootImpl, so a D-pad key that no view takes
     * moves the focus to the next view in that direction.
     */
    public void press(int code) {
        Activity a = top();
        if (a == null) return;
        if (a != inputFocus) {
            for (ActivityController<? extends Activity> c : activities) {
                if (c.get() == inputFocus && !inputFocus.isDestroyed()) c.windowFocusChanged(false);
                if (c.get() == a) c.windowFocusChanged(true);
            }
            inputFocus = a;
        }
        long now = SystemClock.uptimeMillis();
        android.view.ViewRootImpl root = a.getWindow().getDecorView().getViewRootImpl();
        root.dispatchKeyFromIme(new KeyEvent(now, now, KeyEvent.ACTION_DOWN, code, 0));
        root.dispatchKeyFromIme(new KeyEvent(now, now, KeyEvent.ACTION_UP, code, 0));
        pump();
    }

    private volatile boolean talking;

    /**
     * The USB voice remote: plugs it in (its sound card is listed in /proc/asound/cards) and holds
     * (true) or releases (false) its voice key, which opens its microphone.
     */
    public void usbVoiceKey(boolean held) {
        ShadowDeviceSoundCards.usbRemote = true;
        microphone(held);
    }

    /**
     * The microphone, the AudioRecord source: 16 kHz 16-bit mono in real time, a tone while the
     * user talks (true), silence otherwise.
     */
    public void microphone(boolean talking) {
        this.talking = talking;
        org.robolectric.shadows.ShadowAudioRecord.setSource(new org.robolectric.shadows.ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] audioData, int offset, int size, boolean blocking) {
                for (int i = 0; i + 1 < size; i += 2) {
                    short s = AppHost.this.talking ? (short) (6000 * Math.sin(i * Math.PI / 32)) : 0;
                    audioData[offset + i] = (byte) s;
                    audioData[offset + i + 1] = (byte) (s >> 8);
                }
                try {
                    Thread.sleep(Math.max(1, size / 32));
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
                return size;
            }
        });
        pump();
    }

    /**
     * One host action, as adb would take it: {@code am start|startservice|broadcast [-a ACTION]
     * [-n COMPONENT] [--es K V] [--ei K N] [--ez K B]}, {@code input keyevent CODE|NAME},
     * {@code sleep SECONDS}, {@code voicekey down|up} (the USB voice remote's key),
     * {@code screenshot [LABEL]}. Blank lines and # comments are skipped.
     */
    public void action(String line) {
        List<String> t = tokens(line.trim());
        if (t.isEmpty() || t.get(0).startsWith("#")) return;
        System.out.println("[host] " + line.trim());
        switch (t.get(0)) {
            case "am": {
                Intent intent = intent(t.subList(2, t.size()));
                String verb = t.get(1);
                if (verb.equals("start")) {
                    app.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                } else if (verb.equals("startservice") || verb.equals("start-service")) {
                    app.startService(intent);
                } else if (verb.equals("broadcast")) {
                    app.sendBroadcast(intent);
                } else {
                    throw new IllegalArgumentException("am " + verb);
                }
                pump();
                break;
            }
            case "input":
                if (t.get(1).equals("keyevent")) {
                    String k = t.get(2);
                    press(k.matches("\\d+") ? Integer.parseInt(k)
                            : KeyEvent.keyCodeFromString(k.startsWith("KEYCODE_") ? k : "KEYCODE_" + k));
                } else {
                    throw new IllegalArgumentException(line);
                }
                break;
            case "sleep":
                run((long) (Double.parseDouble(t.get(1)) * 1000));
                break;
            case "voicekey":
                usbVoiceKey(t.get(1).equals("down"));
                pump();
                break;
            case "screenshot":
                screenshot(t.size() > 1 ? t.get(1) : "shot");
                break;
            default:
                throw new IllegalArgumentException("unknown host action: " + line);
        }
    }

    private Intent intent(List<String> args) {
        Intent intent = new Intent();
        for (int i = 0; i < args.size(); i++) {
            String a = args.get(i);
            switch (a) {
                case "-a": intent.setAction(args.get(++i)); break;
                case "-n": intent.setComponent(ComponentName.unflattenFromString(args.get(++i))); break;
                case "--es": intent.putExtra(args.get(++i), args.get(++i)); break;
                case "--ei": intent.putExtra(args.get(++i), Integer.parseInt(args.get(i + 1))); i++; break;
                case "--ez": intent.putExtra(args.get(++i), Boolean.parseBoolean(args.get(i + 1))); i++; break;
                default: throw new IllegalArgumentException("am option " + a);
            }
        }
        if (intent.getComponent() != null && intent.getComponent().getPackageName().isEmpty()) {
            intent.setClassName(app, intent.getComponent().getClassName());
        }
        return intent;
    }

    private static List<String> tokens(String s) {
        List<String> out = new ArrayList<>();
        StringBuilder cur = null;
        boolean quoted = false;
        for (char c : s.toCharArray()) {
            if (c == '"') {
                quoted = !quoted;
                if (cur == null) cur = new StringBuilder();
            } else if (Character.isWhitespace(c) && !quoted) {
                if (cur != null) out.add(cur.toString());
                cur = null;
            } else {
                if (cur == null) cur = new StringBuilder();
                cur.append(c);
            }
        }
        if (cur != null) out.add(cur.toString());
        return out;
    }
}
