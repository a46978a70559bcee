/*
 * Holds video metadata on top of Model: title, category, area, keyword, year, season, episode,
 * score, type and price as strings, actor and director name lists, an int infoType and a raw Gson
 * JsonObject in info. The fields have package access, so other classes in this package can read
 * them directly as well as through the getters and setters. No member converts or validates a
 * value.
 */
package com.quavinia.helperserver.model;

import com.google.gson.JsonObject;

import java.util.List;

/**
 * 视频
 */
public class Video extends Model {

    String categoty;
    String movie_name;
    String area;
    String keyword;
    /**
     * year, season, episode, score and price are kept as text; any numeric use needs parsing by
     * the caller.
     */
    String year;
    String season;
    String episode;
    String score;
    String type;
    String price;
    /**
     * The setters store the given list references as they are, and either list may be null.
     */
    List<String> actor;
    List<String> director;
    int infoType;
    /**
     * Kept as an untyped JsonObject; no member here reads it or relates it to infoType.
     */
    JsonObject info;

    public List<String> getActor() {
        return actor;
    }

    public String getArea() {
        return area;
    }

    public String getCategoty() {
        return categoty;
    }

    public List<String> getDirector() {
        return director;
    }

    public String getEpisode() {
        return episode;
    }

    public JsonObject getInfo() {
        return info;
    }

    public int getInfoType() {
        return infoType;
    }

    public String getKeyword() {
        return keyword;
    }

    public String getMovie_name() {
        return movie_name;
    }

    public String getPrice() {
        return price;
    }

    public String getScore() {
        return score;
    }

    public String getSeason() {
        return season;
    }

    public String getType() {
        return type;
    }

    public String getYear() {
        return year;
    }

    public void setActor(List<String> actor) {
        this.actor = actor;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public void setCategoty(String categoty) {
        this.categoty = categoty;
    }

    public void setDirector(List<String> director) {
        this.director = director;
    }

    public void setEpisode(String episode) {
        this.episode = episode;
    }

    public void setInfo(JsonObject info) {
        this.info = info;
    }

    public void setInfoType(int infoType) {
        this.infoType = infoType;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public void setMovie_name(String movie_name) {
        this.movie_name = movie_name;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public void setSeason(String season) {
        this.season = season;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setYear(String year) {
        this.year = year;
    }
}
