/*
 * Picks the Nlu subclass from the string under "history" and then lets that subclass parse the
 * same JSON. It returns null when the key is missing or the type matches none of the four names.
 */
package com.quavinia.helperserver.nlu;

import org.json.JSONObject;

public class NluFoctory {
    public static Nlu create(JSONObject semantic) {
        Nlu nlu = null;


        try {
            String type = semantic.getString("history");
            if (type.equals("cn.yunzhisheng.calendar")) {
                nlu = new CalendarNlu();
            } else if (type.equals("cn.yunzhisheng.music")) {
                nlu = new MusicNlu();
            } else if (type.equals("cn.yunzhisheng.chat")) {
                nlu = new BaikeNlu();
            }  else if (type.equals("cn.yunzhisheng.weather")) {
                nlu = new WeatherNlu();
            }
        }catch (Exception e){
            System.out.println(e.getMessage());
        }
        // parseRecognition runs only on a created instance, so an unknown type gives null instead
        // of an exception.
        if (nlu != null) {
            nlu.parseRecognition(semantic);
        }

        return nlu;
    }
}
