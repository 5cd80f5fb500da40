/*
 * Holds the club list reply. It carries a join flag, advert images, the user's clubs and the hot
 * clubs, and extends BaseReturn.
 */
package com.mobile.chilinehealth.http.model;

import com.mobile.chilinehealth.model.AdvertImage;
import com.mobile.chilinehealth.model.Club;

import java.util.ArrayList;
import java.util.List;

public class ClublistReturn extends BaseReturn {

    /**
     * This int starts at 0 until setIfjoin is called; the getter exposes it as stored.
     */
    private int Ifjoin;
    /**
     * The three lists start empty, so getters return an empty list rather than null until a setter
     * replaces them.
     */
    private List<AdvertImage> imgarray = new ArrayList<>();
    private List<Club> myclubList = new ArrayList<>();
    private List<Club> hotclubList = new ArrayList<>();

    public int getIfjoin() {
        return Ifjoin;
    }

    public void setIfjoin(int ifjoin) {
        Ifjoin = ifjoin;
    }

    public List<AdvertImage> getImgarray() {
        return imgarray;
    }

    public void setImgarray(List<AdvertImage> imgarray) {
        this.imgarray = imgarray;
    }

    public List<Club> getMyclubList() {
        return myclubList;
    }

    /**
     * Keeps the caller's list reference, so later changes to that list show through the getter.
     */
    public void setMyclubList(List<Club> myclubList) {
        this.myclubList = myclubList;
    }

    public List<Club> getHotclubList() {
        return hotclubList;
    }

    public void setHotclubList(List<Club> hotclubList) {
        this.hotclubList = hotclubList;
    }
}
