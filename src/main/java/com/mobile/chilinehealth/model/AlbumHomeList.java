/*
 * A BaseReturn subclass that pairs an isCreateAlbum flag string with a list of
 * AlbumHomeDynamicItem entries.
 */
package com.mobile.chilinehealth.model;

import com.mobile.chilinehealth.http.model.BaseReturn;

import java.util.ArrayList;

public class AlbumHomeList extends BaseReturn {

    private String isCreateAlbum;
    /**
     * The list starts empty, so getDynamicList returns a list even before any setter runs.
     * setDynamicList replaces the reference with the caller's own list.
     */
    private ArrayList<AlbumHomeDynamicItem> dynamicList = new ArrayList<AlbumHomeDynamicItem>();

    public String getIsCreateAlbum() {
        return isCreateAlbum;
    }

    public void setIsCreateAlbum(String isCreateAlbum) {
        this.isCreateAlbum = isCreateAlbum;
    }

    public ArrayList<AlbumHomeDynamicItem> getDynamicList() {
        return dynamicList;
    }

    public void setDynamicList(ArrayList<AlbumHomeDynamicItem> dynamicList) {
        this.dynamicList = dynamicList;
    }
}
