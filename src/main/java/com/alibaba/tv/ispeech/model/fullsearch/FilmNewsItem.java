/*
 * Holds details of one film result as public fields on top of the base item's title and uri; score
 * and showTime stay strings while duration is an int defaulting to 0.
 */
package com.alibaba.tv.ispeech.model.fullsearch;

import com.alibaba.tv.ispeech.model.data.BaseNluItem;

/**
 * film news item
 * <p>
 */

public class FilmNewsItem extends BaseNluItem {


    public String actor;
    public String country;
    public String director;
    public int duration;
    /**
     * pic url link
     */
    public String pic;
    public String score;
    public String showTime;
    public String type;

    @Override
    public String toString() {
        // Prints only this class's eight fields; title, uri and itemId are not included.
        return "FilmNewsItem{" +
                "pic='" + pic + '\'' +
                ", type='" + type + '\'' +
                ", director='" + director + '\'' +
                ", actor='" + actor + '\'' +
                ", score='" + score + '\'' +
                ", country='" + country + '\'' +
                ", showTime='" + showTime + '\'' +
                ", duration=" + duration +
                '}';
    }
}
