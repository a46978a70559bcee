/*
 * Answers a text request by putting the text from getGeneral() into a Baike model, wrapping it in
 * a Result with the OK code and the BAIKE type, and sending that through the presenter.
 */
package com.quavinia.helperserver.nlu;

import com.google.gson.Gson;
import com.google.gson.JsonParser;
import com.quavinia.helperserver.ErrorCode;
import com.quavinia.helperserver.api.INotify;
import com.quavinia.helperserver.model.Baike;
import com.quavinia.helperserver.model.Result;
import com.quavinia.helperserver.model.TypeCode;
import com.quavinia.helperserver.presenter.PresenterFactory;

public class BaikeNlu extends Nlu {


    @Override
    public void execResult(INotify presenter) {
        Baike baike = new Baike();
        // getGeneral() must return non-null here, because getText() is called on it with no check.
        baike.setDes(getGeneral().getText());

        Result result = new Result();
        result.setRetcode(ErrorCode.OK.errorCode);
        result.setType(TypeCode.BAIKE.typeCode);
        Gson gson = new Gson();
        String json = gson.toJson(baike);
        // The model is serialized and then parsed back, because Result stores a Gson JsonObject
        // tree rather than the model object.
        result.setResult(new JsonParser().parse(json).getAsJsonObject());
        presenter.sendResult(PresenterFactory.create(result));
    }
}
