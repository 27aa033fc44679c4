/*
 * Describes one recommended user as a list item: identity, profile details, live and verification
 * state, call prices, skills and display extras. All of it is held in plain fields with getters
 * and setters and no checks. The factory maps it to the recommend item layout and
 * NewLikeRecommendHolder. Getters hand back the stored objects and lists themselves, so changing a
 * returned skills list changes this item too.
 */
package com.zenroro.club.sv.bean.recyclerview.recommend;

import com.zenroro.club.sv.bean.RoomHonor;
import com.zenroro.club.sv.bean.Skill;
import com.zenroro.club.sv.bean.VoiceShowInfo;
import com.zenroro.club.sv.bean.http.NewLikeResponse;
import com.zenroro.club.sv.bean.recyclerview.SimpleVisitable;

import java.util.List;

public class RecommendItem extends SimpleVisitable {
    private int uid;
    private String nickname;
    private String appface;
    private int age;
    private int sex;
    private int level;
    /**
     * isLive and isVerfy are kept as ints, not booleans, so callers compare them against numbers;
     * this class gives no meaning to any value.
     */
    private int isLive;
    private String pullStream;
    private int isVerfy;
    private String starname;
    private String trait;
    /**
     * The single skill string and the skills list are separate fields; setting one never updates
     * the other.
     */
    private String skill;
    /**
     * beforeSecond is a plain int set from outside; nothing in this class computes it.
     */
    private int beforeSecond;
    private List<Skill> skills;
    private String verfy_video;
    /**
     * Prices and the fast_chat values are plain ints stored as received, with no range check, so
     * zero or negative values pass through unchanged.
     */
    private int price_video;
    private int price_voice;
    private int fast_chat_video;
    private int fast_chat_voice;
    /**
     * appface_webp sits beside appface as a separate string; neither is derived from the other.
     */
    private String appface_webp;
    /**
     * distance is a float while facescore is a string, so any numeric use of facescore needs
     * parsing by the caller.
     */
    private float distance;
    private String facescore;
    private String location;
    private String intro;
    private String intro_rank;
    /**
     * honor, voiceintro and trade reference other model types; they stay null unless set.
     */
    private RoomHonor honor;
    private String screenshot;
    private int online;
    private VoiceShowInfo voiceintro;
    /**
     * paylevel is a string while level is an int, so the two cannot be used in place of each
     * other.
     */
    private String paylevel;
    private NewLikeResponse.Trade trade;

    public VoiceShowInfo getVoiceintro() {
        return voiceintro;
    }

    public void setVoiceintro(VoiceShowInfo voiceintro) {
        this.voiceintro = voiceintro;
    }

    public int getOnline() {
        return online;
    }

    public void setOnline(int online) {
        this.online = online;
    }

    public String getScreenshot() {
        return screenshot;
    }

    public void setScreenshot(String screenshot) {
        this.screenshot = screenshot;
    }

    public RoomHonor getHonor() {
        return honor;
    }

    public void setHonor(RoomHonor honor) {
        this.honor = honor;
    }

    public String getIntro_rank() {
        return intro_rank;
    }

    public void setIntro_rank(String intro_rank) {
        this.intro_rank = intro_rank;
    }

    public String getIntro() {
        return intro;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getAppface_webp() {
        return appface_webp;
    }

    public void setAppface_webp(String appface_webp) {
        this.appface_webp = appface_webp;
    }

    public String getFacescore() {
        return facescore;
    }

    public void setFacescore(String facescore) {
        this.facescore = facescore;
    }

    public float getDistance() {
        return distance;
    }

    public void setDistance(float distance) {
        this.distance = distance;
    }

    public int getPrice_video() {
        return price_video;
    }

    public void setPrice_video(int price_video) {
        this.price_video = price_video;
    }

    public int getPrice_voice() {
        return price_voice;
    }

    public void setPrice_voice(int price_voice) {
        this.price_voice = price_voice;
    }

    public int getFast_chat_video() {
        return fast_chat_video;
    }

    public void setFast_chat_video(int fast_chat_video) {
        this.fast_chat_video = fast_chat_video;
    }

    public int getFast_chat_voice() {
        return fast_chat_voice;
    }

    public void setFast_chat_voice(int fast_chat_voice) {
        this.fast_chat_voice = fast_chat_voice;
    }

    public String getVerfy_video() {
        return verfy_video;
    }

    public void setVerfy_video(String verfy_video) {
        this.verfy_video = verfy_video;
    }

    public int getBeforeSecond() {
        return beforeSecond;
    }

    public void setBeforeSecond(int beforeSecond) {
        this.beforeSecond = beforeSecond;
    }

    public String getTrait() {
        return trait;
    }

    public void setTrait(String trait) {
        this.trait = trait;
    }

    public String getSkill() {
        return skill;
    }

    public void setSkill(String skill) {
        this.skill = skill;
    }

    public List<Skill> getSkills() {
        return skills;
    }

    /**
     * Keeps the given list by reference, not a copy.
     */
    public void setSkills(List<Skill> skills) {
        this.skills = skills;
    }

    public String getPaylevel() {
        return paylevel;
    }

    public void setPaylevel(String paylevel) {
        this.paylevel = paylevel;
    }

    public NewLikeResponse.Trade getTrade() {
        return trade;
    }

    public void setTrade(NewLikeResponse.Trade trade) {
        this.trade = trade;
    }

    public String getStarname() {
        return starname;
    }

    public void setStarname(String starname) {
        this.starname = starname;
    }

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getAppface() {
        return appface;
    }

    public void setAppface(String appface) {
        this.appface = appface;
    }

    public int getAge() {
        return age;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public int getIsLive() {
        return isLive;
    }

    public void setIsLive(int isLive) {
        this.isLive = isLive;
    }

    public String getPullStream() {
        return pullStream;
    }

    public void setPullStream(String pullStream) {
        this.pullStream = pullStream;
    }

    public int getIsVerfy() {
        return isVerfy;
    }

    public void setIsVerfy(int isVerfy) {
        this.isVerfy = isVerfy;
    }
}
