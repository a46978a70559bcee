/*
 * Application entry class that hands all lifecycle work to the AppLike delegate through Tinker.
 */
package com.quavinia.helperserver;

import com.tencent.tinker.loader.app.TinkerApplication;

public class App extends TinkerApplication {

    public App() {
        super(7, "com.quavinia.helperserver.AppLike",
                "com.tencent.tinker.loader.TinkerLoader", false);
    }

}
