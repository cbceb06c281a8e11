/*
 * Serializable holder for one home-page news item: title, organization name, category name, send
 * time, visit count, link and two image URLs. Only the implicit no-argument constructor exists, so
 * instances are filled field by field through the setters, and nothing is validated.
 */
package com.renvovan.openportal.model;

import java.io.Serializable;

public class HomeInformation implements Serializable {
    private String hrefurl;
    private String inforid;
    private String newsimageurl;
    private String newsorgname;
    private String newstitle;
    /**
     * Kept as raw text with no date format imposed, so any parsing or ordering by time is up to
     * the caller.
     */
    private String sendtime;
    private String thumbnailurl;
    private String typname;
    /**
     * Stored as a String rather than a number, so arithmetic or sorting by count needs parsing
     * first, and a null or non-numeric value must be handled there.
     */
    private String visitycount;

    public String getHrefurl() {
        return this.hrefurl;
    }

    public void setHrefurl(String hrefurl) {
        this.hrefurl = hrefurl;
    }

    public String getThumbnailurl() {
        return this.thumbnailurl;
    }

    public void setThumbnailurl(String thumbnailurl) {
        this.thumbnailurl = thumbnailurl;
    }

    public String getInforid() {
        return this.inforid;
    }

    public void setInforid(String inforid) {
        this.inforid = inforid;
    }

    public String getNewstitle() {
        return this.newstitle;
    }

    public void setNewstitle(String newstitle) {
        this.newstitle = newstitle;
    }

    public String getNewsorgname() {
        return this.newsorgname;
    }

    public void setNewsorgname(String newsorgname) {
        this.newsorgname = newsorgname;
    }

    public String getVisitycount() {
        return this.visitycount;
    }

    public void setVisitycount(String visitycount) {
        this.visitycount = visitycount;
    }

    public String getSendtime() {
        return this.sendtime;
    }

    public void setSendtime(String sendtime) {
        this.sendtime = sendtime;
    }

    public String getNewsimageurl() {
        return this.newsimageurl;
    }

    public void setNewsimageurl(String newsimageurl) {
        this.newsimageurl = newsimageurl;
    }

    public String getTypname() {
        return this.typname;
    }

    public void setTypname(String typname) {
        this.typname = typname;
    }
}
