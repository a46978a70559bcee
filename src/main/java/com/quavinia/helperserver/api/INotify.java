/*
 * Callback contract that hands a Presenter to whoever receives a result.
 */
package com.quavinia.helperserver.api;

import com.quavinia.helperserver.presenter.Presenter;

public interface INotify {
    void sendResult(Presenter presenter);
}
