/*
 * Represents one video category node in a tree. childClazzList holds subcategories read from the
 * content key, and list holds this node's videos. jsonPath and jsonSize come from the url and
 * pageCount keys. id and name accept either plain keys or Reclassify_ keys, so both payload shapes
 * map onto the same fields. copyData overwrites this node with the values of another node.
 */
package com.quavinia.helperserver.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class VideoClazz {
    @SerializedName(value = "id", alternate = {"Reclassify_id"})
    private String id;
    @SerializedName(value = "name", alternate = {"Reclassify_name"})
    private String name;
    @SerializedName(value = "Reclassify_label")
    private String label;
    private long version;
    @SerializedName(value = "url")
    private String jsonPath;
    @SerializedName(value = "pageCount")
    private int jsonSize;
    @SerializedName("content")
    private List<VideoClazz> childClazzList;
    private List<VideoInfo> list;

    /**
     * Copies every field except label, and assigns both lists by reference, so the two nodes then
     * share the same child list and video list.
     */
    public void copyData(VideoClazz videoClazz) {
        this.id = videoClazz.getId();
        this.name = videoClazz.getName();
        this.version = videoClazz.getVersion();
        this.jsonPath = videoClazz.getJsonPath();
        this.jsonSize = videoClazz.getJsonSize();
        this.list = videoClazz.getList();
        this.childClazzList = videoClazz.getChildClazzList();
    }

    public List<VideoClazz> getChildClazzList() {
        return this.childClazzList;
    }

    public int getDataSize() {
        // Returns pageCount plus one; a pageCount of 4 gives 5, and when pageCount is absent the
        // result is 1.
        return this.jsonSize + 1;
    }

    public String getId() {
        return this.id;
    }


    public String getJsonPath() {
        return this.jsonPath;
    }

    public int getJsonSize() {
        return this.jsonSize;
    }

    public String getLabel() {
        return this.label;
    }

    public List<VideoInfo> getList() {
        return this.list;
    }

    public String getName() {
        return this.name;
    }

    public long getVersion() {
        return this.version;
    }

    public boolean hasVideoClazzData() {
        // False for a null or empty child list, and true once any subcategory exists.
        return this.childClazzList != null && !this.childClazzList.isEmpty();
    }


    public void setChildClazzList(List<VideoClazz> childClazzList) {
        this.childClazzList = childClazzList;
    }

    public void setId(String id) {
        this.id = id;
    }


    public void setJsonPath(String jsonPath) {
        this.jsonPath = jsonPath;
    }

    public void setJsonSize(int jsonSize) {
        this.jsonSize = jsonSize;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setList(List<VideoInfo> list) {
        this.list = list;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setVersion(long version) {
        this.version = version;
    }

    public String toString() {
        // Prints child nodes and videos recursively through their own toString methods.
        return "VideoClazz{id='" + this.id + '\'' + ", name='" + this.name + '\'' + ", label='" + this.label + '\'' + ", version=" + this.version +  ", jsonPath='" + this.jsonPath + '\'' + ", jsonSize=" + this.jsonSize + ", childClazzList=" + this.childClazzList + ", list=" + this.list + '}';
    }
}
