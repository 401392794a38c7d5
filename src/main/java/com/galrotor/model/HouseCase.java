/*
 * Holds one case record with picture, class, hit-count and tag fields, plus an array of
 * BenefitPicUrl items, as plain data with a getter and a setter for each field. toString() prints
 * every field, nesting each picture through its own toString.
 */
package com.galrotor.model;

import java.util.Arrays;

public class HouseCase {
    private String addtime;

    private String area;

    private String bigPic;

    private int classid;

    private int companyid;

    private int hits;

    private int houseid;

    private int id;

    /**
     * isbest, isflash and isTop are ints rather than booleans, so any integer value is kept as
     * given.
     */
    private int isbest;

    private int isflash;

    private int isTop;

    private String photourl;

    private String picclass;

    private String picinstr;

    private String pictitle;

    private String picurl;

    /**
     * Stays null until set; nothing here keeps its entries in step with the single picurl, bigPic
     * and smallpic strings.
     */
    private BenefitPicUrl[] picurls;

    private String smallpic;

    private String tags;

    public HouseCase() {
    }

    /**
     * Arrays.toString prints each element through BenefitPicUrl.toString() and prints a null array
     * as null, so an unset picurls shows as picurls=null.
     */
    @Override
    public String toString() {
        return "HouseCase{" +
                "addtime='" + addtime + '\'' +
                ", area='" + area + '\'' +
                ", bigPic='" + bigPic + '\'' +
                ", classid=" + classid +
                ", companyid=" + companyid +
                ", hits=" + hits +
                ", houseid=" + houseid +
                ", id=" + id +
                ", isbest=" + isbest +
                ", isflash=" + isflash +
                ", isTop=" + isTop +
                ", photourl='" + photourl + '\'' +
                ", picclass='" + picclass + '\'' +
                ", picinstr='" + picinstr + '\'' +
                ", pictitle='" + pictitle + '\'' +
                ", picurl='" + picurl + '\'' +
                ", picurls=" + Arrays.toString(picurls) +
                ", smallpic='" + smallpic + '\'' +
                ", tags='" + tags + '\'' +
                '}';
    }

    public String getAddtime() {
        return addtime;
    }

    public void setAddtime(String addtime) {
        this.addtime = addtime;
    }

    public String getArea() {
        return area;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public String getBigPic() {
        return bigPic;
    }

    public void setBigPic(String bigPic) {
        this.bigPic = bigPic;
    }

    public int getClassid() {
        return classid;
    }

    public void setClassid(int classid) {
        this.classid = classid;
    }

    public int getCompanyid() {
        return companyid;
    }

    public void setCompanyid(int companyid) {
        this.companyid = companyid;
    }

    public int getHits() {
        return hits;
    }

    public void setHits(int hits) {
        this.hits = hits;
    }

    public int getHouseid() {
        return houseid;
    }

    public void setHouseid(int houseid) {
        this.houseid = houseid;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getIsbest() {
        return isbest;
    }

    public void setIsbest(int isbest) {
        this.isbest = isbest;
    }

    public int getIsflash() {
        return isflash;
    }

    public void setIsflash(int isflash) {
        this.isflash = isflash;
    }

    public int getIsTop() {
        return isTop;
    }

    public void setIsTop(int isTop) {
        this.isTop = isTop;
    }

    public String getPhotourl() {
        return photourl;
    }

    public void setPhotourl(String photourl) {
        this.photourl = photourl;
    }

    public String getPicclass() {
        return picclass;
    }

    public void setPicclass(String picclass) {
        this.picclass = picclass;
    }

    public String getPicinstr() {
        return picinstr;
    }

    public void setPicinstr(String picinstr) {
        this.picinstr = picinstr;
    }

    public String getPictitle() {
        return pictitle;
    }

    public void setPictitle(String pictitle) {
        this.pictitle = pictitle;
    }

    public String getPicurl() {
        return picurl;
    }

    public void setPicurl(String picurl) {
        this.picurl = picurl;
    }

    /**
     * The array itself is returned, so writing into it changes this record's pictures as well.
     */
    public BenefitPicUrl[] getPicurls() {
        return picurls;
    }

    public void setPicurls(BenefitPicUrl[] picurls) {
        this.picurls = picurls;
    }

    public String getSmallpic() {
        return smallpic;
    }

    public void setSmallpic(String smallpic) {
        this.smallpic = smallpic;
    }

    public String getTags() {
        return tags;
    }

    public void setTags(String tags) {
        this.tags = tags;
    }
}
