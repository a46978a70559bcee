/*
 * Base class for list scenes. A scene counts as valid only while isEmpty() is false.
 * processCommand turns page-next and page-previous commands into nextPage() and previousPage(),
 * and select commands into select() followed by close(false). All three actions default to no-ops,
 * so subclasses override the ones their list supports.
 */
package com.alibaba.tv.ispeech.vui.scene;

import android.text.TextUtils;

import com.alibaba.tv.ispeech.action.DMAction;
import com.alibaba.tv.ispeech.utils.JSONUtils;

import org.json.JSONObject;

/**
 * 列表类场景基类，处理翻页和按序号选择指令
 */
public abstract class PagingScene extends BaseScene {

    /**
     * 默认的构造方法
     */
    protected PagingScene(ISceneManager sceneManager, String domain, boolean isFar, Object data) {
        super(sceneManager, domain, isFar, data);
    }

    /**
     * 场景的资源列表是否为空
     */
    protected abstract boolean isEmpty();

    @Override
    public boolean isValid() {
        // 空列表没有可显示的内容，场景不成立
        return !isEmpty();
    }

    @Override
    protected boolean processCommand(String commandDomain, String command, JSONObject commandParams) {
        // Returns true only when a command was acted on, so unmatched commands and unparseable
        // indexes report false.
        boolean result = false;
        if (DMAction.PAGE.equals(commandDomain) && DMAction.PAGE_NEXT.equals(command)) {
            nextPage();
            result = true;
        } else if (DMAction.PAGE.equals(commandDomain) && DMAction.PAGE_PREVIOUS.equals(command)) {
            previousPage();
            result = true;
        } else if (DMAction.SELECT.equals(commandDomain)
                || (DMAction.PAGE.equals(commandDomain) && DMAction.PAGE_SELECT.equals(command))) {
            // 选择第几个：量词为空或为"个"(ge)时按序号选择
            String quantifier = JSONUtils.getIdstJSONString(commandParams, "quantifier");
            String index = JSONUtils.getIdstJSONString(commandParams, "index");
            // Only a plain count is accepted, e.g. an empty or ge quantifier with index 3 calls
            // select(3), while any other quantifier leaves result false.
            if ((TextUtils.isEmpty(quantifier) || "ge".equals(quantifier)) && !TextUtils.isEmpty(index)) {
                try {
                    // close runs only after select returns, and a non-numeric index is caught
                    // below, so the scene then stays open.
                    select(Integer.parseInt(index));
                    close(false);
                    result = true;
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
        }
        return result;
    }

    /**
     * 选择当前页的第index项(从1开始)
     */
    protected void select(int index) {
    }

    protected void nextPage() {
    }

    protected void previousPage() {
    }
}
