/*
 * Holds a nested Feed plus three other fields, each with a getter and setter, so callers can build
 * an instance in code as well as read one.
 */
package com.zenroro.club.sv.bean;


/** Bean of the app's JSON: fields as the callers read and write them. */
public class OfficialBean implements java.io.Serializable {
    private int cat;
    private Feed feed;
    /**
     * A long, so it can hold values past int range; an unset value is 0.
     */
    private long timeline;
    private String uid;

    public int getCat() {
        return cat;
    }

    public void setCat(int cat) {
        this.cat = cat;
    }

    public Feed getFeed() {
        return feed;
    }

    public void setFeed(Feed feed) {
        this.feed = feed;
    }

    public long getTimeline() {
        return timeline;
    }

    public void setTimeline(long timeline) {
        this.timeline = timeline;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }
}
