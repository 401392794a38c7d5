/*
 * Holds one picture record as plain data, with a getter and a setter for each of its seven private
 * fields and no logic of its own.
 */
package com.galrotor.model;

public class BenefitPicUrl {
    private int id;

    private String picaddtime;

    private String picinfo;

    private int picpid;

    private int picsort;

    private String picthumb;

    private String picurl;

    public BenefitPicUrl() {
    }

    /**
     * String fields are wrapped in single quotes and numbers are printed bare, so an unset picinfo
     * prints as picinfo='null' and an unset int prints as 0; HouseCase.toString() prints its
     * picurls array through this method.
     */
    @Override
    public String toString() {
        return "BenefitPicUrl{" +
                "id=" + id +
                ", picaddtime='" + picaddtime + '\'' +
                ", picinfo='" + picinfo + '\'' +
                ", picpid=" + picpid +
                ", picsort=" + picsort +
                ", picthumb='" + picthumb + '\'' +
                ", picurl='" + picurl + '\'' +
                '}';
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getPicaddtime() {
        return picaddtime;
    }

    public void setPicaddtime(String picaddtime) {
        this.picaddtime = picaddtime;
    }

    public String getPicinfo() {
        return picinfo;
    }

    public void setPicinfo(String picinfo) {
        this.picinfo = picinfo;
    }

    public int getPicpid() {
        return picpid;
    }

    public void setPicpid(int picpid) {
        this.picpid = picpid;
    }

    public int getPicsort() {
        return picsort;
    }

    public void setPicsort(int picsort) {
        this.picsort = picsort;
    }

    public String getPicthumb() {
        return picthumb;
    }

    public void setPicthumb(String picthumb) {
        this.picthumb = picthumb;
    }

    public String getPicurl() {
        return picurl;
    }

    public void setPicurl(String picurl) {
        this.picurl = picurl;
    }
}
