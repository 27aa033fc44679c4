/*
 * Carries a user's profile values, such as uid, nickname, level, coin, fans and follow counts and
 * many int flags, plus a list of RankUserInfo entries, an AboutMenu and an array of InterestInfo
 * tags. Each field has its own getter and setter that pass the value through with no checks or
 * conversion, so ints read 0 and references read null until a setter runs. Both nested types are
 * inner, not static, classes, so creating one outside an instance needs an enclosing UserInfo, as
 * in user.new RankUserInfo().
 */
package com.zenroro.club.sv.bean;

import java.io.Serializable;
import java.util.List;

public class UserInfo {
    private int age;
    private String appface;
    private int cash;
    private int charm_num;
    private int coin;
    private int fans_num;
    private int follow_num;
    private int giftvalue;
    private String intro;
    /**
     * Flag-style fields such as is_master, is_robot, isfans and isfollow are ints, not booleans; 0
     * is also the unset default, so an unset flag cannot be told apart from a stored 0.
     */
    private int is_master;
    private int is_robot;
    private int isfans;
    private String plat;
    private int isfollow;
    private String token;
    private int level;
    private String nickname;
    private String phone;
    private int phone_stats;
    private int rcostcoin;
    private int sex;
    private int state;
    private String tag;
    private int vip;
    private int pid;
    /**
     * Numeric here, while RoomIn keeps uid as a String, so moving a uid between the two needs an
     * explicit conversion such as Integer.parseInt or String.valueOf.
     */
    private int uid;
    private int roomid;
    private int video_num;
    private int next_level_coin;
    /**
     * A second numeric value beside uid; the two are stored independently and never cross-checked
     * in this class.
     */
    private int numid;
    private int index;
    private int share_position;
    /**
     * The only upper-case field; its accessors keep that casing as getSORTKEY and setSORTKEY.
     */
    private int SORTKEY;
    private int master_level;
    private int patrol;
    /**
     * A String, unlike the int counters around it, so it can hold text that is not a number;
     * callers needing arithmetic must parse it and handle a NumberFormatException.
     */
    private String rank_num;

    /**
     * Reads the cach field declared further down; Java lets methods use a field before its
     * declaration, and since no field here has an initializer, the scattered field order has no
     * effect on any value.
     */
    public int getCach() {
        return cach;
    }

    public void setCach(int cach) {
        this.cach = cach;
    }

    /**
     * Separate from cash above; the two names differ by one letter and each has its own accessors,
     * so setting one leaves the other unchanged.
     */
    private int cach;
    private String key;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public int getPid() {
        return pid;
    }

    public void setPid(int pid) {
        this.pid = pid;
    }

    public int getMaster_level() {
        return master_level;
    }

    public void setMaster_level(int master_level) {
        this.master_level = master_level;
    }

    private int jiazu_master;

    public int getIsgoodid() {
        return isgoodid;
    }

    public void setIsgoodid(int isgoodid) {
        this.isgoodid = isgoodid;
    }

    private int isgoodid;

    public int getJiazu_master() {
        return jiazu_master;
    }

    public void setJiazu_master(int jiazu_master) {
        this.jiazu_master = jiazu_master;
    }

    public int getVip() {
        return vip;
    }

    public void setVip(int vip) {
        this.vip = vip;
    }

    public String getRank_num() {
        return rank_num;
    }

    public void setRank_num(String rank_num) {
        this.rank_num = rank_num;
    }

    /**
     * Returns the stored list itself rather than a copy, so a caller that adds or removes entries
     * changes this object's list; it is null until setRank_userinfo is called.
     */
    public List<RankUserInfo> getRank_userinfo() {
        return rank_userinfo;
    }

    public void setRank_userinfo(List<RankUserInfo> rank_userinfo) {
        this.rank_userinfo = rank_userinfo;
    }

    private List<RankUserInfo> rank_userinfo;

    /**
     * Holds a rank and an appface string for one entry of rank_userinfo; being non-static, each
     * instance keeps a reference to the UserInfo that created it.
     */
    public class RankUserInfo {
        private int rank;
        private String appface;

        public String getAppface() {
            return appface;
        }

        public void setAppface(String appface) {
            this.appface = appface;
        }

        public int getRank() {
            return rank;
        }

        public void setRank(int rank) {
            this.rank = rank;
        }
    }

    /**
     * Stored as raw text with no parsing in this class; vip1 and vip are separate int fields, each
     * with its own accessors.
     */
    private String vip2timeline;
    private int vip1;

    /**
     * Public as well as exposed through getAbout_menu and setAbout_menu, so it can be read or
     * replaced directly without going through the setter.
     */
    public AboutMenu about_menu;

    /**
     * Implements Serializable with serialVersionUID pinned at 1, so deserialization does not
     * reject data written before compatible field changes to this class.
     */
    public class AboutMenu implements Serializable {
        private static final long serialVersionUID = 1L;
        private String about_other;
        private String about_live;
        private String about_level;

        public String getAbout_level() {
            return about_level;
        }

        public String getAbout_live() {
            return about_live;
        }

        public String getAbout_other() {
            return about_other;
        }

        public void setAbout_level(String about_level) {
            this.about_level = about_level;
        }

        public void setAbout_live(String about_live) {
            this.about_live = about_live;
        }

        public void setAbout_other(String about_other) {
            this.about_other = about_other;
        }
    }

    public int getAge() {
        return age;
    }

    public String getAppface() {
        return appface;
    }

    public int getCash() {
        return cash;
    }

    public int getCharm_num() {
        return charm_num;
    }

    public int getCoin() {
        return coin;
    }

    public int getFans_num() {
        return fans_num;
    }

    public int getFollow_num() {
        return follow_num;
    }

    public int getGiftvalue() {
        return giftvalue;
    }

    public String getIntro() {
        return intro;
    }

    public int getIs_master() {
        return is_master;
    }

    public int getIs_robot() {
        return is_robot;
    }

    public int getIsfans() {
        return isfans;
    }

    public int getIsfollow() {
        return isfollow;
    }

    public int getLevel() {
        return level;
    }

    public String getNickname() {
        return nickname;
    }

    public String getPhone() {
        return phone;
    }

    public int getRcostcoin() {
        return rcostcoin;
    }

    public int getSex() {
        return sex;
    }

    public int getState() {
        return state;
    }

    public String getTag() {
        return tag;
    }

    public String getToken() {
        return token;
    }

    public int getUid() {
        return uid;
    }

    public int getVideo_num() {
        return video_num;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public void setAppface(String appface) {
        this.appface = appface;
    }

    public void setCash(int cash) {
        this.cash = cash;
    }

    public void setCharm_num(int charm_num) {
        this.charm_num = charm_num;
    }

    public void setCoin(int coin) {
        this.coin = coin;
    }

    public void setFans_num(int fans_num) {
        this.fans_num = fans_num;
    }

    public void setFollow_num(int follow_num) {
        this.follow_num = follow_num;
    }

    public void setGiftvalue(int giftvalue) {
        this.giftvalue = giftvalue;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    public void setIs_master(int is_master) {
        this.is_master = is_master;
    }

    public void setIs_robot(int is_robot) {
        this.is_robot = is_robot;
    }

    public void setIsfans(int isfans) {
        this.isfans = isfans;
    }

    public void setIsfollow(int isfollow) {
        this.isfollow = isfollow;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setRcostcoin(int rcostcoin) {
        this.rcostcoin = rcostcoin;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public void setState(int state) {
        this.state = state;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public void setVideo_num(int video_num) {
        this.video_num = video_num;
    }

    public int getNext_level_coin() {
        return next_level_coin;
    }

    public void setNext_level_coin(int next_level_coin) {
        this.next_level_coin = next_level_coin;
    }

    public int getRoomid() {
        return roomid;
    }

    public void setRoomid(int roomid) {
        this.roomid = roomid;
    }

    public String getVip2timeline() {
        return vip2timeline;
    }

    public void setVip2timeline(String vip2timeline) {
        this.vip2timeline = vip2timeline;
    }

    public int getVip1() {
        return vip1;
    }

    public void setVip1(int vip1) {
        this.vip1 = vip1;
    }

    public String getPlat() {
        return plat;
    }

    public void setPlat(String plat) {
        this.plat = plat;
    }


    public int getNumid() {
        return numid;
    }

    public void setNumid(int numid) {
        this.numid = numid;
    }

    public AboutMenu getAbout_menu() {
        return about_menu;
    }

    public void setAbout_menu(AboutMenu about_menu) {
        this.about_menu = about_menu;
    }

    public int getPhone_stats() {
        return phone_stats;
    }

    public void setPhone_stats(int phone_stats) {
        this.phone_stats = phone_stats;
    }

    public int getShare_position() {
        return share_position;
    }

    public void setShare_position(int share_position) {
        this.share_position = share_position;
    }

    public int getSORTKEY() {
        return SORTKEY;
    }

    public void setSORTKEY(int SORTKEY) {
        this.SORTKEY = SORTKEY;
    }

    /**
     * Reads the praise field declared just below; like_num further down is a separate counter with
     * its own accessors.
     */
    public int getPraise() {
        return praise;
    }

    public void setPraise(int praise) {
        this.praise = praise;
    }

    private int praise;

    public int getPatrol() {
        return patrol;
    }

    public void setPatrol(int patrol) {
        this.patrol = patrol;
    }

    /**
     * Independent of praise; the class never derives one count from the other.
     */
    private int like_num;

    public int getLike_num() {
        return like_num;
    }

    public void setLike_num(int like_num) {
        this.like_num = like_num;
    }

    /**
     * An array rather than a List; getTags_cfg hands back this same array, so writing to its
     * elements changes the stored tags, while setTags_cfg replaces the whole array reference.
     */
    private InterestInfo[] tags_cfg;

    public InterestInfo[] getTags_cfg() {
        return tags_cfg;
    }

    public void setTags_cfg(InterestInfo[] tags_cfg) {
        this.tags_cfg = tags_cfg;
    }
}
