/*
 * Handles chat replies without a view of its own: it keeps the display text and spoken text of the
 * result and hands both to the scene manager. Because processIntercept always returns true, the
 * manager's handleData shows the text and never switches to this scene.
 */
package com.alibaba.tv.ispeech.vui.scene;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.tv.ispeech.model.nlu.CommonChatResult;
import com.alibaba.tv.ispeech.model.nlu.NluResult;

/**
 * 通用闲聊场景基类
 */

public class BaseChatScene extends BaseScene {

    /**
     * 显示文本
     */
    protected String message;
    /**
     * 播报文本
     */
    protected String spoken;

    /**
     * 默认的构造方法
     */
    protected BaseChatScene(ISceneManager sceneManager, String domain, boolean isFar, Object data) {
        super(sceneManager, domain, isFar, data);

        if (data instanceof NluResult) {
            message = ((NluResult) data).message;
            spoken = ((NluResult) data).spoken;
        }
    }

    /**
     * Returning null means the default manager adds nothing to its container.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container) {
        return null;
    }

    @Override
    public boolean processIntercept() {
        showSpoken(message, spoken);
        return true;
    }

    @Override
    public boolean refresh(Object data) {
        // Only CommonChatResult data updates the text; any other type returns false, so the
        // manager builds a new scene instead.
        if (data instanceof CommonChatResult) {
            message = ((CommonChatResult) data).message;
            spoken = ((CommonChatResult) data).spoken;

            showSpoken(message, spoken);
            return true;
        } else {
            return false;
        }
    }

    /**
     * 通用闲聊场景创建者
     */
    public static class Creator implements SceneCreator {

        @Override
        public IScene create(ISceneManager sceneManager, String domain, boolean isFar, Object data) {
            return new BaseChatScene(sceneManager, domain, isFar, data);
        }
    }
}
