/*
 * Turns a music recognition result into a Music reply. parseRecognition first runs the base
 * parsing. It then copies the song, genre, artist and keyword strings from semantic.intent into a
 * new SemanticBean. execResult later reads the song, artist and keyword into a Music model and
 * sends it as an OK Result typed MUSIC. execResult calls getSemantic() with no null check, so
 * parseRecognition or setSemantic must run first.
 */
package com.quavinia.helperserver.nlu;

import com.google.gson.Gson;
import com.google.gson.JsonParser;
import com.quavinia.helperserver.ErrorCode;
import com.quavinia.helperserver.api.INotify;
import com.quavinia.helperserver.model.Music;
import com.quavinia.helperserver.model.Result;
import com.quavinia.helperserver.model.TypeCode;
import com.quavinia.helperserver.presenter.PresenterFactory;

import org.json.JSONException;
import org.json.JSONObject;

public class MusicNlu extends Nlu {

    /**
     * This field is set only by parseRecognition or setSemantic, and it stays null until one of
     * them runs.
     */
    private SemanticBean semantic;

    @Override
    public void execResult(INotify presenter) {
        Music music = new Music();
        // A key that was absent from the intent leaves its value null, and that null is passed
        // into the Music model unchanged.
        music.setName(getSemantic().getIntent().getSong());
        music.setByarlist(getSemantic().getIntent().getArtist());
        music.setTag(getSemantic().getIntent().getKeyword());

        Result result = new Result();
        result.setRetcode(ErrorCode.OK.errorCode);
        result.setType(TypeCode.MUSIC.typeCode);
        Gson gson = new Gson();
        String json = gson.toJson(music);
        result.setResult(new JsonParser().parse(json).getAsJsonObject());
        presenter.sendResult(PresenterFactory.create(result));
    }

    public SemanticBean getSemantic() {
        return semantic;
    }

    @Override
    public void parseRecognition(JSONObject semantic) {
        super.parseRecognition(semantic);
        SemanticBean sb = new SemanticBean();
        SemanticBean.IntentBean ib = new SemanticBean.IntentBean();
        // The intent is attached before the JSON is read, so the stored SemanticBean still has a
        // non-null intent if the lookup fails, and execResult still runs.
        sb.setIntent(ib);
        try {
            // If the semantic or intent object is missing, JSONException is thrown here and none
            // of the four keys are read.
            JSONObject intent = semantic.getJSONObject("semantic").getJSONObject("intent");
            // Each key is copied only when it is present, so each absent key leaves its field
            // null.
            if (intent.has("song")) {
                ib.setSong(intent.getString("song"));
            }
            if (intent.has("genre")) {
                ib.setGenre(intent.getString("genre"));
            }
            if (intent.has("artist")) {
                ib.setArtist(intent.getString("artist"));
            }
            if (intent.has("keyword")) {
                ib.setKeyword(intent.getString("keyword"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // This line runs on both success and failure, and it replaces any earlier semantic.
        setSemantic(sb);
    }

    public void setSemantic(SemanticBean semantic) {
        this.semantic = semantic;
    }

    /**
     * Holds the intent part of the recognition JSON that this class reads.
     */
    public static class SemanticBean {

        private IntentBean intent;

        public IntentBean getIntent() {
            return intent;
        }

        public void setIntent(IntentBean intent) {
            this.intent = intent;
        }

        public static class IntentBean {

            private String song;
            private String genre;
            private String artist;
            private String keyword;

            public String getArtist() {
                return artist;
            }

            public String getGenre() {
                return genre;
            }

            public String getKeyword() {
                return keyword;
            }

            public String getSong() {
                return song;
            }

            public void setArtist(String artist) {
                this.artist = artist;
            }

            public void setGenre(String genre) {
                this.genre = genre;
            }

            public void setKeyword(String keyword) {
                this.keyword = keyword;
            }

            public void setSong(String song) {
                this.song = song;
            }
        }
    }
}
