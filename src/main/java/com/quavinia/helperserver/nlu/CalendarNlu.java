/*
 * Answers a calendar request by putting the text from getGeneral() into a Calendar model as its
 * answer, wrapping it in a Result with the OK code and the CALENDAR type, and sending that through
 * the presenter.
 */
package com.quavinia.helperserver.nlu;

import com.google.gson.Gson;
import com.google.gson.JsonParser;
import com.quavinia.helperserver.ErrorCode;
import com.quavinia.helperserver.api.INotify;
import com.quavinia.helperserver.model.Calendar;
import com.quavinia.helperserver.model.Result;
import com.quavinia.helperserver.model.TypeCode;
import com.quavinia.helperserver.presenter.PresenterFactory;

public class CalendarNlu extends Nlu {


    @Override
    public void execResult(INotify presenter) {
        Calendar calendar = new Calendar();
        // getGeneral() must return non-null here, because getText() is called on it directly.
        calendar.setAnswer(getGeneral().getText());

        Result result = new Result();
        result.setRetcode(ErrorCode.OK.errorCode);
        result.setType(TypeCode.CALENDAR.typeCode);
        Gson gson = new Gson();
        String json = gson.toJson(calendar);
        // The model is serialized and parsed back into the JsonObject form that Result holds.
        result.setResult( new JsonParser().parse(json).getAsJsonObject());
        presenter.sendResult(PresenterFactory.create(result));
    }
}
