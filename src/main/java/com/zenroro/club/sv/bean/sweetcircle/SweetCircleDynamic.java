/*
 * Carries one dynamic's data as plain fields with getters: text fields, int flags, an image list,
 * a video entry and a comment list. Only comments, expand, noticeflg and zanflg have setters, so
 * only those four can be changed through this class after it is filled. Java serialization writes
 * the fields declared here; SweetCircleHelper's own fields go along only if that class is
 * Serializable. The lists and their elements must be serializable for writing to succeed.
 */
package com.zenroro.club.sv.bean.sweetcircle;

import com.zenroro.club.sv.sweetcircle.SweetCircleHelper;

import java.util.List;

/** Bean of the app's JSON: fields as the callers read and write them. */
public class SweetCircleDynamic extends SweetCircleHelper implements java.io.Serializable {
    private String appface;
    private List<SweetCircleComment> comments;
    private int commentsflg;
    private String content;
    private String dynamic_id;
    /**
     * Defaults to false until setExpand is called.
     */
    private boolean expand;
    private List<SweetCircleImg> imgs;
    private int level;
    private int liveflg;
    private int noticeflg;
    private int onlineflg;
    private int sex;
    private String time;
    private int tjflg;
    private String type;
    private String uid;
    private String uname;
    private SweetCircleImg video;
    /**
     * Held as a String, unlike the int counter zannum.
     */
    private String viewnum;
    private int visible;
    private int zanflg;
    /**
     * Has only a getter, so a change made through setZanflg leaves this count as it was.
     */
    private int zannum;

    public String getAppface() {
        return appface;
    }

    public List<SweetCircleComment> getComments() {
        return comments;
    }

    public void setComments(List<SweetCircleComment> comments) {
        this.comments = comments;
    }

    public int getCommentsflg() {
        return commentsflg;
    }

    public String getContent() {
        return content;
    }

    public String getDynamic_id() {
        return dynamic_id;
    }

    public boolean isExpand() {
        return expand;
    }

    public void setExpand(boolean expand) {
        this.expand = expand;
    }

    public List<SweetCircleImg> getImgs() {
        return imgs;
    }

    public int getLevel() {
        return level;
    }

    public int getLiveflg() {
        return liveflg;
    }

    public int getNoticeflg() {
        return noticeflg;
    }

    public void setNoticeflg(int noticeflg) {
        this.noticeflg = noticeflg;
    }

    public int getOnlineflg() {
        return onlineflg;
    }

    public int getSex() {
        return sex;
    }

    public String getTime() {
        return time;
    }

    public int getTjflg() {
        return tjflg;
    }

    public String getType() {
        return type;
    }

    public String getUid() {
        return uid;
    }

    public String getUname() {
        return uname;
    }

    public SweetCircleImg getVideo() {
        return video;
    }

    public String getViewnum() {
        return viewnum;
    }

    public int getVisible() {
        return visible;
    }

    public int getZanflg() {
        return zanflg;
    }

    public void setZanflg(int zanflg) {
        this.zanflg = zanflg;
    }

    public int getZannum() {
        return zannum;
    }
}
