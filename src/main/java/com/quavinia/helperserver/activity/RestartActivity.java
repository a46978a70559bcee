/*
 * Activity with no layout that starts HelperService and KeepLiveService through the ContextCompat
 * helper and finishes at once, so starting it brings both services up.
 */
package com.quavinia.helperserver.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.quavinia.helperserver.HelperService;
import com.quavinia.helperserver.KeepLiveService;
import com.quavinia.helperserver.util.ContextCompat;

public class RestartActivity extends Activity {
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ContextCompat.startService(this,new Intent(this, HelperService.class));
        ContextCompat.startService(this,new Intent(this, KeepLiveService.class));

        finish();
    }
}
