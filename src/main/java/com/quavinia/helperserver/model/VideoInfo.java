/*
 * Holds one video's metadata and turns it into display values and a per-video list of apps that
 * can play it. The score helpers read score as a ten-point value, or as a hundred-point value when
 * it is above 10. getAppList joins this video's wayList with the active app list from
 * AppDataManager and caches the result in appList, which hasAppData and toJsonStr then see.
 * compareTo orders videos by numeric year.
 */
package com.quavinia.helperserver.model;

import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.quavinia.helperserver.manager.AppDataManager;

import java.util.ArrayList;
import java.util.List;

public class VideoInfo extends Model implements Comparable<VideoInfo>{

    private String id;
    private String name;
    private String cover_url;
    private String recommend_pic_url;
    private String ver_pic_url;
    private int score;
    private String area_name;
    private String year;
    private String category;
    private String label;
    private String leading_actors;
    private String directors;
    private String description;
    /**
     * Cache filled from label by getTypeList, unless it is set directly through setTypeList.
     */
    private List<String> typeList;
    /**
     * Read from the JSON key "way". getAppList matches each entry's type against an app's way, and
     * a null or empty list makes getAppList return a fresh empty list.
     */
    @SerializedName("way")
    private List<VideoWay> wayList;
    /**
     * Cache built by getAppList. Once it is non-empty it is returned as is, so it changes only
     * through setAppList.
     */
    private List<AppInfo> appList;

    @Override
    public int compareTo(@NonNull VideoInfo videoInfo) {
        int result=0;
        try {
            int r0 = parseYear(year);
            int r1 = parseYear(videoInfo.getYear());
                result = Integer.compare(r0, r1);
        }catch (Exception e){
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Integer.parseInt throws NumberFormatException for null as well, so both null and non-numeric
     * text map to the lowest int.
     */
    private static int parseYear(String y) {
        try {
            return Integer.parseInt(y);
        } catch (NumberFormatException e) {
            return Integer.MIN_VALUE;
        }
    }

    /**
     * Swaps commas for slashes, so "A,B" becomes "A/B". A null or empty value gives a fixed
     * placeholder string instead.
     */
    public String  getActorsStr(){
        return TextUtils.isEmpty(leading_actors) ? "暂无信息" : leading_actors.replace(",", "/");
    }

    /**
     * Same rule as getActorsStr, with a label prefix added in both branches.
     */
    public String getActorsLabel(){
        return TextUtils.isEmpty(leading_actors) ? "主演: 暂无信息" : "主演: " + leading_actors.replace(",", "/");
    }

    /**
     * Each entry of the active list is passed through copyNewObj and kept if its way equals the
     * type of an entry in wayList. The kept entry takes that way's vid, link data, uri, ids and
     * channel id, and the result follows the order of the active list. Missing ways or an empty
     * active list give a new empty list that is not stored. A build with no matches stores an
     * empty list, so the next call builds again.
     */
    public List<AppInfo> getAppList() {
        if (wayList == null || wayList.isEmpty()){
            return new ArrayList<>();
        }
        // A cached non-empty list is returned even if the active list or wayList has changed since
        // it was built.
        if (appList == null || appList.isEmpty()){
            VodAppList appList3 = AppDataManager.getInstance().getActiveList();
            if (appList3 == null || appList3.getList() == null || appList3.getList().isEmpty()){
                return new ArrayList<>();
            }else{
                List<AppInfo> appInfos = appList3.getList();
                appList = new ArrayList<>();
                for (AppInfo info : appInfos){
                    AppInfo info2 = info.copyNewObj();
                    // An app with no way can never match, so it is skipped before wayList is
                    // scanned.
                    if (!TextUtils.isEmpty(info2.getWay())){
                      for (VideoWay way : wayList){
                        // The emptiness check comes first so that equals is never called on a null
                        // type.
                        if (!TextUtils.isEmpty(way.getType())&&way.getType().equals(info2.getWay())){
                            info2.setVid(way.getVid());
                            info2.setLink_data(way.getLink_data());
                            info2.setUri(way.getUri());
                            info2.setQipuId(way.getQipuId());
                            info2.setQipuId2(way.getQipuId2());
                            info2.setChnId(way.getChnId());
                            Log.i("AppManager", info2.toString());
                            appList.add(info2);
                        }
                    }
                }
            }
        }
        }
        Log.i("AppManager", "33333");
        return appList;
    }

    public String getArea_name() {
        return area_name;
    }

    public String getCategory() {
        return category;
    }

    public String getCover_url() {
        return cover_url;
    }

    public String getDescription() {
        return description;
    }

    public String getDirectors() {
        return directors;
    }

    public String getDirectorsLabel(){
        return TextUtils.isEmpty(directors) ? "导演: 暂无信息" : "导演: " + directors;
    }

    public String getId() {
        return id;
    }

    public String getLabel() {
        return label;
    }

    public String getLeading_actors() {
        return leading_actors;
    }

    public String getName() {
        return name;
    }

    public String getRecommend_pic_url() {
        return recommend_pic_url;
    }

    public int getScore() {
        return score;
    }

    /**
     * Maps the score to five stars. Scores above 10 are read as out of 100 and divided by 10
     * first, so 85 gives 8.5 and then 4.25 stars, 8 gives 4.0, and 10 gives 5.0.
     */
    public float getStarRating(){
        float tenPointScore = score;
        if (tenPointScore>10){
            tenPointScore = tenPointScore * 1.0f/10.0f;
        }
        return tenPointScore/10.0f*5.0f;
    }

    /**
     * Text form of the ten-point value plus a points suffix. 85 gives "8.5 分", 90 gives "9.0 分"
     * because a float is printed, and 8 gives "8 分" because the int is printed.
     */
    public String getScoreLabel(){
        String str = "";
        try {
            float tenPointScore = score;
            if (tenPointScore>10){
                tenPointScore = tenPointScore * 1.0f/10.0f;
                str = tenPointScore + " 分";
            }else{
                str = score + " 分";
            }
        }catch (Exception e){
            e.printStackTrace();
            str = "暂无数据";
        }
        return str;
    }

    /**
     * Same as getScoreLabel without the suffix, so 85 gives "8.5" and 7 gives "7".
     */
    public String getScoreText(){
        String str = "";
        try {
            float tenPointScore = score;
            if (tenPointScore>10){
                tenPointScore = tenPointScore * 1.0f/10.0f;
                str = "" + tenPointScore;
            }else{
                str = "" + score;
            }
        }catch (Exception e){
            e.printStackTrace();
            str = "暂无数据";
        }
        return str;
    }

    /**
     * Numeric form of the same ten-point value: 85 gives 8.5f and 7 gives 7.0f.
     */
    public float getScoreValue(){
        float num = 0.0f;
        try {
            float tenPointScore = score;
            if (tenPointScore>10){
                tenPointScore = tenPointScore * 1.0f/10.0f;
                num = tenPointScore ;
            }else{
                num = score;
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return num;
    }

    /**
     * Splits label on commas once and caches the result, so "A,B" gives [A, B]. String.split drops
     * trailing empty pieces, so "A," gives [A]. If nothing is cached and label is empty, it
     * returns null. A later setLabel does not refresh a list that is already cached.
     */
    public List<String> getTypeList() {
        if (typeList ==null){
            if (!TextUtils.isEmpty(label)){
                typeList = new ArrayList<>();
                String[] typeStr = label.split(",");
                for (int i = 0;i<typeStr.length;i++){
                    typeList.add(typeStr[i]);
                }
            }
        }
        return typeList;
    }

    public String getVer_pic_url() {
        return ver_pic_url;
    }

    public List<VideoWay> getWayList() {
        return wayList;
    }

    public String getYear() {
        return year;
    }

    /**
     * Calls getAppList to fill the cache, then reads the field. If wayList is empty the field is
     * left alone, so a list set earlier through setAppList still counts.
     */
    public boolean hasAppData(){
        getAppList();
        return appList != null && !appList.isEmpty();
    }

    /**
     * Replaces the cache that getAppList uses. A null or empty list makes the next getAppList call
     * rebuild it.
     */
    public void setAppList(List<AppInfo> appList) {
        this.appList = appList;
    }

    public void setArea_name(String area_name) {
        this.area_name = area_name;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public void setCover_url(String cover_url) {
        this.cover_url = cover_url;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setDirectors(String directors) {
        this.directors = directors;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setLeading_actors(String leading_actors) {
        this.leading_actors = leading_actors;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setRecommend_pic_url(String recommend_pic_url) {
        this.recommend_pic_url = recommend_pic_url;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public void setTypeList(List<String> typeList) {
        this.typeList = typeList;
    }

    public void setVer_pic_url(String ver_pic_url) {
        this.ver_pic_url = ver_pic_url;
    }

    public void setWayList(List<VideoWay> wayList) {
        this.wayList = wayList;
    }

    public void setYear(String year) {
        this.year = year;
    }

    /**
     * Uses a new Gson on each call. The cached appList and typeList are written once they are
     * filled, and wayList is written under the key "way".
     */
    public String toJsonStr(){
        Gson gson = new Gson();
        return gson.toJson(this);
    }
}
