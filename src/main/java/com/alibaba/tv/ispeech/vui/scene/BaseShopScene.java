/*
 * Base for shopping scenes: items of a ShopSearchResult feed the paging list, and on top of the
 * parent's command handling it accepts a buy-by-index command that selects an item and then closes
 * the scene.
 */
package com.alibaba.tv.ispeech.vui.scene;

import android.text.TextUtils;

import com.alibaba.tv.ispeech.model.fullsearch.SearchShopItem;
import com.alibaba.tv.ispeech.model.nlu.ShopSearchResult;
import com.alibaba.tv.ispeech.utils.JSONUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 商品领域场景基类
 */

public class BaseShopScene extends PagingScene {

    /**
     * 商品资源项列表
     */
    protected List<SearchShopItem> shopItems;

    /**
     * 默认的构造方法
     */
    protected BaseShopScene(ISceneManager sceneManager, String domain, boolean isFar, Object data) {
        super(sceneManager, domain, isFar, data);

        shopItems = new ArrayList<SearchShopItem>();
        if (data instanceof ShopSearchResult && ((ShopSearchResult) data).data != null) {
            shopItems.addAll(((ShopSearchResult) data).data);
        }
    }

    @Override
    protected boolean isEmpty() {
        return shopItems.isEmpty();
    }

    @Override
    public boolean processCommand(String commandDomain, String command, JSONObject commandParams) {
        // The parent's handling comes first; the buy command is checked only when the parent
        // declines.
        boolean processed = super.processCommand(commandDomain, command, commandParams);
        if (!processed && "OnlineShopping".equals(commandDomain) && "/buy_index".equals(command)) {
            try {
                int index;
                String quantifier = JSONUtils.getIdstJSONString(commandParams, "quantifier");
                // The check passes when the quantifier is empty or exactly ge; any other value
                // leaves the command unprocessed.
                if (!TextUtils.isEmpty(quantifier) && "ge".equals(quantifier) || TextUtils.isEmpty(quantifier)) {
                    // A plain index field is preferred, otherwise the value comes from the
                    // JSONUtils helper. For example, an index of "3" parses to 3 and select(3)
                    // runs.
                    if (commandParams.has("index")) {
                        index = Integer.parseInt(commandParams.getString("index"));
                    } else {
                        index = Integer.parseInt(JSONUtils.getIdstJSONString(commandParams, "index"));
                    }
                    select(index);
                    // Closing without force succeeds only if this scene is still current.
                    close(false);
                    processed = true;
                }
            } catch (Exception e) {
                // A missing or non-numeric index ends up here and processed stays false; if select
                // throws, close is skipped as well.
                e.printStackTrace();
            }
        }
        return processed;
    }

    /**
     * 商品领域场景创建者
     */
    public static class Creator implements SceneCreator {

        @Override
        public IScene create(ISceneManager sceneManager, String domain, boolean isFar, Object data) {
            return new BaseShopScene(sceneManager, domain, isFar, data);
        }
    }
}
