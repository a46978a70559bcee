package com.quavinia.helperserver.nlu;

import com.quavinia.helperserver.api.INotify;

import org.json.JSONObject;

/**
 * One Unisound semantic result (the older path, chosen by NluFoctory from "history").
 * parseRecognition keeps the "general" part, whose text is the engine's spoken answer; each
 * subclass turns its result into a presenter in execResult.
 */
public abstract class Nlu {

    private General general;

    public void parseRecognition(JSONObject semantic) {
        General g = new General();
        JSONObject object = semantic != null ? semantic.optJSONObject("general") : null;
        if (object != null) {
            g.setType(object.optString("type"));
            g.setText(object.optString("text"));
        }
        general = g;
    }

    public General getGeneral() {
        return general;
    }

    public abstract void execResult(INotify presenter);

    public static class General {
        private String type;
        private String text;

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }
    }
}
