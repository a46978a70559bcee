/*
 * Receives broadcasts and starts HelperService and KeepLiveService on boot completion. It also
 * starts them on a voice command broadcast, but only for key values 194 or 195, which are passed
 * to HelperService as the "key" extra; for 194 AudioRecordManager may show a toast first.
 */
package com.quavinia.helperserver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.quavinia.helperserver.manager.AudioRecordManager;
import com.quavinia.helperserver.manager.SpeechManager;
import com.quavinia.helperserver.util.ContextCompat;

public class MainReceiver extends BroadcastReceiver {

    final String voiceCommandAction = "com.trileggedfrog.voicestart.command";

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        Log.e("test_boot", "接收到广播:" + action);
        if (action.equals(Intent.ACTION_BOOT_COMPLETED)) {
            ContextCompat.startService(context, new Intent(context, HelperService.class));
            ContextCompat.startService(context, new Intent(context, KeepLiveService.class));
        } else if (action.equals(voiceCommandAction)) {
            String key = intent.getStringExtra("key");
            Log.e("test_boot", "接收到广播:" + action + "  key:" + key);
            // The toast appears only for key 194, when the speech channel is not the common one
            // and no recording is in progress.
            if (!SpeechManager.getInstance().isCommonChannel() && "194".equals(key) && !AudioRecordManager.recording) {
                AudioRecordManager.showToast();
            }
            // Other keys are logged and ignored; for these two keys KeepLiveService is started
            // alongside HelperService.
            if ("194".equals(key) || "195".equals(key)) {
                Intent intent1 = new Intent(context, HelperService.class);
                intent1.putExtra("key", key);
                ContextCompat.startService(context, intent1);
                ContextCompat.startService(context, new Intent(context, KeepLiveService.class));
            }
        }
    }
}
