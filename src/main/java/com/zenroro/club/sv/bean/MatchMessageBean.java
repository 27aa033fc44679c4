/*
 * Plain holder of one message record along with its sender's profile fields. Every field is
 * private, with a public getter and setter, except id, which has only a setter. No method holds
 * logic, so values are kept exactly as given. The class is Serializable, so a whole instance can
 * be put into an Intent extra or a Bundle.
 */
package com.zenroro.club.sv.bean;


/** Bean of the app's JSON: fields as the callers read and write them. */
public class MatchMessageBean implements java.io.Serializable {
    /**
     * Every field keeps its Java default, 0 or null, until its setter runs, and nothing checks the
     * values.
     */
    private int age;
    private String appface;
    private int cat;
    private String content;
    private int id;
    private int level;
    private String nickname;
    private int sex;
    private long timeline;
    private int uid;
    private String whoSend;

    public int getAge() {
        return age;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public String getAppface() {
        return appface;
    }

    public void setAppface(String appface) {
        this.appface = appface;
    }

    public int getCat() {
        return cat;
    }

    public void setCat(int cat) {
        this.cat = cat;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public long getTimeline() {
        return timeline;
    }

    public void setTimeline(long timeline) {
        this.timeline = timeline;
    }

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public String getWhoSend() {
        return whoSend;
    }

    public void setWhoSend(String whoSend) {
        this.whoSend = whoSend;
    }
}
