/*
 * Base for audiobook scenes: it copies the result items into a list that drives paging, listens to
 * speech state while the scene runs, and routes playback commands to hooks that subclasses
 * override. The listener is added in onStart and removed in onStop, so state callbacks reach only
 * a started scene.
 */
package com.alibaba.tv.ispeech.vui.scene;

import com.alibaba.tv.ispeech.model.fullsearch.AbookItem;
import com.alibaba.tv.ispeech.model.nlu.AbookSearchResult;
import com.alibaba.tv.ispeech.speech.ISpeechMachine;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 图书领域场景基类
 */

public class BaseAbookScene extends PagingScene implements ISpeechMachine.StateChangeListener {

    /**
     * 媒资资源项列表
     */
    protected List<AbookItem> abookItems;

    /**
     * 默认的构造方法
     */
    protected BaseAbookScene(ISceneManager sceneManager, String domain, boolean isFar, Object data) {
        super(sceneManager, domain, isFar, data);

        // The list is created before the type check, so isEmpty never sees null; any other data,
        // or a result with no item list, leaves the scene empty.
        abookItems = new ArrayList<AbookItem>();
        if (data instanceof AbookSearchResult && ((AbookSearchResult) data).data != null) {
            abookItems.addAll(((AbookSearchResult) data).data);
        }
    }

    @Override
    protected boolean isEmpty() {
        return abookItems.isEmpty();
    }

    @Override
    public void onStart() {
        super.onStart();
        sceneManager.getAliSpeech().getSpeech().addOnStateChangeListener(this);
    }

    /**
     * Any state other than 1 counts as busy, so each state change calls exactly one of the two
     * hooks.
     */
    @Override
    public void onStateChange(int state) {
        // 状态1表示语音空闲
        if (state == 1) {
            speechIdle();
        } else {
            speechBusy();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        sceneManager.getAliSpeech().getSpeech().removeOnStateChangeListener(this);
    }

    protected void speechIdle() {
        // 语音进入空闲状态回调
    }

    protected void speechBusy() {
        // 语音进入非空闲状态回调
    }

    @Override
    protected boolean processCommand(String commandDomain, String command, JSONObject commandParams) {
        boolean result = true;
        // Pause is matched on the domain alone, whatever the command; the others need both parts.
        // For example, domain Play with /Next calls playNext, while Play with /Stop falls through
        // and returns false.
        if ("Pause".equals(commandDomain)) {
            pause();
        } else if ("Multimedia".equals(commandDomain) && "/Play".equals(command)) {
            play();
        } else if ("Play".equals(commandDomain) && "/Next".equals(command)) {
            playNext();
        } else if ("Play".equals(commandDomain) && "/Previous".equals(command)) {
            playPrevious();
        } else if ("Play".equals(commandDomain) && "/Again".equals(command)) {
            playAgain();
        } else {
            result = false;
        }
        return result;
    }

    protected void pause() {
    }

    protected void play() {
    }

    protected void playPrevious() {
    }

    protected void playNext() {
    }

    protected void playAgain() {
    }
}
