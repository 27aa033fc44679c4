package com.zenroro.club.sv.bean;

/** One entry of a picker wheel: the text shown and the value it stands for. */
public class Pickers implements java.io.Serializable {
    /**
     * Both fields are final and set only in the constructor, so an instance never changes.
     */
    private final String showContent;
    private final String showId;

    public Pickers(String showContent, String showId) {
        this.showContent = showContent;
        this.showId = showId;
    }

    public String getShowContent() {
        return showContent;
    }

    public String getShowId() {
        return showId;
    }
}
