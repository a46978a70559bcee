/*
 * Turns a quick-command action string into a single remote key press and shows a confirmation for
 * the recognized text. Unrecognized actions send no key and produce an error message instead.
 */
package com.quavinia.helperserver.presenter;

import android.content.Context;
import android.view.KeyEvent;

import com.quavinia.helperserver.R;
import com.quavinia.helperserver.input.RemoteKeyInjector;
import com.quavinia.helperserver.model.Instruction;
import com.quavinia.helperserver.util.StringUtil;

/**
 * 描述：快捷指令
 */

public class InstructionPresenter extends Presenter {

    @Override
    public void showView(Context context) {
        String action = ((Instruction) mModel).getAction();
        String msg = null;
        if (action.equals("return")) {
            RemoteKeyInjector.getInstance().sendKey(KeyEvent.KEYCODE_BACK);
        } else if (action.equals("back_home")) {
            RemoteKeyInjector.getInstance().sendKey(KeyEvent.KEYCODE_HOME);
        } else if (action.equals("mute")) {
            RemoteKeyInjector.getInstance().sendKey(KeyEvent.KEYCODE_MUTE);
        } else if (action.equals("volume_up")) {
            RemoteKeyInjector.getInstance().sendKey(KeyEvent.KEYCODE_VOLUME_UP);
        } else if (action.equals("volume_down")) {
            RemoteKeyInjector.getInstance().sendKey(KeyEvent.KEYCODE_VOLUME_DOWN);
        } else if (action.equals("open") || action.equals("yes") || action.equals("no")) {
            RemoteKeyInjector.getInstance().sendKey(KeyEvent.KEYCODE_ENTER);
        } else {
            msg = StringUtil.getString(context, R.string.operate_error, mMergedResult.getRawText());
        }

        // Reporting happens for every action, including unrecognized ones, before the message is
        // shown.
        reportResult(mModel, "");
        // A null msg means a known action was sent, so the generic operate message is used; for
        // example, "mute" ends up here.
        if (msg == null) {
            msg = StringUtil.getString(context, R.string.operate, mMergedResult.getRawText());
        }
        mSpeedView.showResult(getCurClickId(), true, mMergedResult.getRawText(), msg);
    }
}
