/*
 * Describes one user's profile as a single ToUserRoom payload under the shared base response
 * fields. ToUserRoom is a flat, Serializable set of counts, levels, prices, contact strings and
 * nested parts: a trade, question answers, grouped tags, photos, skills, shared hobbies, an honor
 * and a voice intro. The small nested types only give those parts a shape. Every method here is a
 * plain getter or setter with no checks, so unset object fields stay null and numeric ones stay
 * zero.
 */
package com.zenroro.club.sv.bean.http.like;

import com.zenroro.club.sv.bean.RoomHonor;
import com.zenroro.club.sv.bean.Skill;
import com.zenroro.club.sv.bean.VoiceShowInfo;
import com.zenroro.club.sv.common.net.HttpBaseResponse;

import java.io.Serializable;
import java.util.List;

public class ToUserRoomInfoResponse extends HttpBaseResponse{

    private ToUserRoom data;

    /**
     * Non-static inner class, so each Trade keeps a hidden reference to an enclosing
     * ToUserRoomInfoResponse and needs one to be created, and Java serialization writes that
     * enclosing instance too; it matches LikeResponse.Trade except for being Serializable.
     */
    public class Trade implements Serializable{
        private String name;
        private int trade_id;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public int getTrade_id() {
            return trade_id;
        }

        public void setTrade_id(int trade_id) {
            this.trade_id = trade_id;
        }
    }

    /**
     * Static nested, so it can be built without an outer instance; both id and name are strings,
     * unlike TableTag, whose id is an int.
     */
    public static class Table implements Serializable{
        private String id;
        private String name;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }
    }

    /**
     * Groups a list of Table entries under one named category with an int id; tags is null when
     * nothing was set.
     */
    public static class TableTag implements Serializable {

        private int id;

        private String name;

        private List<Table> tags;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public List<Table> getTags() {
            return tags;
        }

        public void setTags(List<Table> tags) {
            this.tags = tags;
        }
    }

    /**
     * Holds two separate URL strings, url and img_url, plus an int type; no method relates them,
     * so callers choose which one to use.
     */
    public static class Photos implements Serializable{

        private String url;

        private int type;

        private String img_url;

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public String getImg_url() {
            return img_url;
        }

        public void setImg_url(String img_url) {
            this.img_url = img_url;
        }
    }

    /**
     * Pairs a query string and its query_id with an answer; like Trade it is a non-static inner
     * class, so it needs an enclosing response instance to be built and carries a reference to it.
     */
    public class Answer implements Serializable{

        private String answer;

        private String query;

        private int query_id;

        public String getAnswer() {
            return answer;
        }

        public void setAnswer(String answer) {
            this.answer = answer;
        }

        public String getQuery() {
            return query;
        }

        public void setQuery(String query) {
            this.query = query;
        }

        public int getQuery_id() {
            return query_id;
        }

        public void setQuery_id(int query_id) {
            this.query_id = query_id;
        }
    }

    /**
     * Static and Serializable, so a ToUserRoom can be created on its own and serialized without
     * the response around it, though its Trade and Answer entries still refer back to an outer
     * response.
     */
    public static class ToUserRoom implements Serializable{

        private int bindphone;

        private int coin;

        private int bean;
        private int gold;

        private String nickname;

        private int sex;

        private int age;

        private int uid;

        private int numid;

        private String intro;

        private String appface;

        private String starname;

        /**
         * birthday is a plain string; no date parsing or age check happens here, so age and
         * birthday may disagree.
         */
        private String birthday;

        private int followCount;

        private int fansCount;

        private int friendCount;

        private int isFollow;

        private int privateMsg;

        private int beforeSecond;

        private int isVerfy;

        private int isfeed;

        private String location;

        /**
         * myVerfy and isVerfy are separate ints with their own setters; nothing in this class
         * keeps them consistent.
         */
        private int myVerfy;

        private String myZhima;

        private String qq;

        private String wechat;

        /**
         * remark_name and original_name are stored apart from nickname; getNickname returns only
         * nickname and never falls back to either.
         */
        private String remark_name;

        private String original_name;

        private int firstPay;

        private String shareUrl;

        private String zhima;

        private int wealthLevel;

        private int nickname_only;

        private int charmLevel;

        private String verfy_video;

        private int isMaster;

        /**
         * paylevel is a string while wealthLevel and charmLevel are ints, so compare them only
         * after converting.
         */
        private String paylevel;

        private String trait;

        /**
         * distance is a float, so it keeps a fractional part; it reads 0.0 when never set, which
         * cannot be told apart from a real zero distance.
         */
        private float distance;

        /**
         * Typed as this response's own inner Trade, not LikeResponse.Trade, so a value cannot move
         * between the two classes without copying name and trade_id.
         */
        private Trade trade;

        private int knock_cost;

        private int invisible;

        /**
         * knock_reply_time is kept as a string rather than a number or time type, so any parsing
         * is left to callers.
         */
        private String knock_reply_time;

        private int chatFriendCount;

        private int price;

        private String chatRoomid;

        /**
         * Like distance, cashRate is a float that reads 0.0 both when unset and when truly zero.
         */
        private float cashRate;

        private int isLive;

        private String pullStream;

        private int taskReward;

        private int realtime_status;

        /**
         * skill is a single string while skills is a typed list; they are set independently and
         * nothing here keeps them in step.
         */
        private String skill;

        private String facescore;

        private List<Skill> skills;

        private List<String> same_hobby;//共同的兴趣爱好

        /**
         * tag is an array while the other collections are lists, so callers use length and index
         * access rather than List methods, and a missing value is null, not empty.
         */
        private TableTag[] tag;

        private List<Answer> answer;

        private List<Photos> photo;

        private int sweetValue;//甜蜜度

        /**
         * video_price_msg is a separate string from the int price; neither is derived from the
         * other here.
         */
        private String video_price_msg;

        private String appuser;

        private VoiceShowInfo voiceintro;

        /**
         * These isfriend accessors come before the field they use, which Java allows because a
         * field is visible throughout the class body whatever its declaration order.
         */
        public int getIsfriend() {
            return isfriend;
        }

        public void setIsfriend(int isfriend) {
            this.isfriend = isfriend;
        }

        /**
         * Field behind getIsfriend and setIsfriend; an int that reads 0 until set.
         */
        private int isfriend;

        public int getIsfeed() {
            return isfeed;
        }

        public void setIsfeed(int isfeed) {
            this.isfeed = isfeed;
        }

        public String getAppuser() {
            return appuser;
        }

        public void setAppuser(String appuser) {
            this.appuser = appuser;
        }

        public VoiceShowInfo getVoiceintro() {
            return voiceintro;
        }

        public void setVoiceintro(VoiceShowInfo voiceintro) {
            this.voiceintro = voiceintro;
        }

        public int getRealtime_status() {
            return realtime_status;
        }

        public void setRealtime_status(int realtime_status) {
            this.realtime_status = realtime_status;
        }

        public List<Skill> getSkills() {
            return skills;
        }

        public void setSkills(List<Skill> skills) {
            this.skills = skills;
        }

        /**
         * Returns the stored list itself, so caller changes reach this object; null means it was
         * never set.
         */
        public List<String> getSame_hobby() {
            return same_hobby;
        }

        public void setSame_hobby(List<String> same_hobby) {
            this.same_hobby = same_hobby;
        }

        public String getVideo_price_msg() {
            return video_price_msg;
        }

        public void setVideo_price_msg(String video_price_msg) {
            this.video_price_msg = video_price_msg;
        }

        public int getIsVerfy() {
            return isVerfy;
        }

        public void setIsVerfy(int isVerfy) {
            this.isVerfy = isVerfy;
        }

        public int getNumid() {
            return numid;
        }

        public void setNumid(int numid) {
            this.numid = numid;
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

        public String getIntro() {
            return intro;
        }

        public void setIntro(String intro) {
            this.intro = intro;
        }

        public int getSex() {
            return sex;
        }

        public void setSex(int sex) {
            this.sex = sex;
        }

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

        public String getStarname() {
            return starname;
        }

        public void setStarname(String starname) {
            this.starname = starname;
        }

        public String getBirthday() {
            return birthday;
        }

        public void setBirthday(String birthday) {
            this.birthday = birthday;
        }

        public int getChatFriendCount() {
            return chatFriendCount;
        }

        public void setChatFriendCount(int chatFriendCount) {
            this.chatFriendCount = chatFriendCount;
        }

        public int getFansCount() {
            return fansCount;
        }

        public void setFansCount(int fansCount) {
            this.fansCount = fansCount;
        }

        public int getFollowCount() {
            return followCount;
        }

        public void setFollowCount(int followCount) {
            this.followCount = followCount;
        }

        public int getFriendCount() {
            return friendCount;
        }

        public void setFriendCount(int friendCount) {
            this.friendCount = friendCount;
        }

        /**
         * Compact one-line accessors; like every int here, bindphone reads 0 when never set, so 0
         * cannot distinguish an absent value from a stored zero.
         */
        public int getBindphone(){return bindphone;}

        public void setBindphone(int bindphone){this.bindphone=bindphone;}

        public int getNickname_only(){return this.nickname_only;}

        public void setNickname_only(int nickname_only){
            this.nickname_only=nickname_only;
        }

        public int getInvisible() {
            return invisible;
        }

        /**
         * The parameter is named hide but is stored into invisible, the field that getInvisible
         * returns.
         */
        public void setInvisible(int hide) {
            this.invisible = hide;
        }

        public String getQq() {
            return qq;
        }

        public void setQq(String qq) {
            this.qq = qq;
        }

        public String getWechat() {
            return wechat;
        }

        public void setWechat(String wechat) {
            this.wechat = wechat;
        }

        public String getRemark_name() {
            return remark_name;
        }

        public void setRemark_name(String remark_name) {
            this.remark_name = remark_name;
        }

        public String getOriginal_name(){return original_name;}

        public void setOriginal_name(String original_name){
            this.original_name=original_name;
        }

        public int getFirstPay() {
            return firstPay;
        }

        public void setFirstPay(int firstPay) {
            this.firstPay = firstPay;
        }

        /**
         * honor is declared further down, after these accessors; that placement has no effect on
         * behavior.
         */
        public RoomHonor getHonor() {
            return honor;
        }

        public void setHonor(RoomHonor honor) {
            this.honor = honor;
        }

        public String getShareUrl() {
            return shareUrl;
        }

        public void setShareUrl(String shareUrl) {
            this.shareUrl = shareUrl;
        }

        public int getMyVerfy() {
            return myVerfy;
        }

        public void setMyVerfy(int myVerfy) {
            this.myVerfy = myVerfy;
        }

        public String getMyZhima() {
            return myZhima;
        }

        public void setMyZhima(String myZhima) {
            this.myZhima = myZhima;
        }

        public String getZhima() {
            return zhima;
        }

        public void setZhima(String zhima) {
            this.zhima = zhima;
        }

        /**
         * Field behind getHonor and setHonor; null until setHonor runs.
         */
        private RoomHonor honor;

        public String getLocation() {
            return location;
        }

        public void setLocation(String location) {
            this.location = location;
        }

        public String getVerfy_video() {
            return verfy_video;
        }

        public void setVerfy_video(String verfy_video) {
            this.verfy_video = verfy_video;
        }

        public int getIsMaster() {
            return isMaster;
        }

        public void setIsMaster(int isMaster) {
            this.isMaster = isMaster;
        }

        public String getPaylevel() {
            return paylevel;
        }

        public void setPaylevel(String paylevel) {
            this.paylevel = paylevel;
        }

        public String getTrait() {
            return trait;
        }

        public void setTrait(String trait) {
            this.trait = trait;
        }

        public String getFacescore() {
            return facescore;
        }

        public void setFacescore(String facescore) {
            this.facescore = facescore;
        }

        public String getSkill() {
            return skill;
        }

        public void setSkill(String skill) {
            this.skill = skill;
        }

        public Trade getTrade() {
            return trade;
        }

        public void setTrade(Trade trade) {
            this.trade = trade;
        }

        public int getKnock_cost() {
            return knock_cost;
        }

        public void setKnock_cost(int knock_cost) {
            this.knock_cost = knock_cost;
        }

        public String getKnock_reply_time() {
            return knock_reply_time;
        }

        public void setKnock_reply_time(String knock_reply_time) {
            this.knock_reply_time = knock_reply_time;
        }

        public String getChatRoomid() {
            return chatRoomid;
        }

        public void setChatRoomid(String chatRoomid) {
            this.chatRoomid = chatRoomid;
        }

        public int getPrice() {
            return price;
        }

        public void setPrice(int price) {
            this.price = price;
        }

        public int getIsLive() {
            return isLive;
        }

        /**
         * The parameter islive is stored into isLive; Java names are case-sensitive, so the
         * lowercase parameter does not shadow the field.
         */
        public void setIsLive(int islive) {
            this.isLive = islive;
        }

        public String getPullStream() {
            return pullStream;
        }

        public void setPullStream(String pullStream) {
            this.pullStream = pullStream;
        }

        public int getSweetValue() {
            return sweetValue;
        }

        public void setSweetValue(int sweetValue) {
            this.sweetValue = sweetValue;
        }

        public float getCashRate() {
            return cashRate;
        }

        public void setCashRate(float cashRate) {
            this.cashRate = cashRate;
        }

        public int getTaskReward() {
            return taskReward;
        }

        public void setTaskReward(int taskReward) {
            this.taskReward = taskReward;
        }

        public int getPrivateMsg() {
            return privateMsg;
        }

        public void setPrivateMsg(int privateMsg) {
            this.privateMsg = privateMsg;
        }

        public int getWealthLevel() {
            return wealthLevel;
        }

        public void setWealthLevel(int wealthLevel) {
            this.wealthLevel = wealthLevel;
        }

        public int getCharmLevel() {
            return charmLevel;
        }

        public void setCharmLevel(int charmLevel) {
            this.charmLevel = charmLevel;
        }

        public int getBeforeSecond() {
            return beforeSecond;
        }

        public void setBeforeSecond(int beforeSecond) {
            this.beforeSecond = beforeSecond;
        }

        public float getDistance() {
            return distance;
        }

        public void setDistance(float distance) {
            this.distance = distance;
        }

        public int getIsFollow() {
            return isFollow;
        }

        public void setIsFollow(int isFollow) {
            this.isFollow = isFollow;
        }

        /**
         * Returns the stored list directly, so adding or removing answers through it changes this
         * object; null if never set.
         */
        public List<Answer> getAnswer() {
            return answer;
        }

        public void setAnswer(List<Answer> answer) {
            this.answer = answer;
        }

        /**
         * Returns the array itself, so element writes by the caller change this object's tags.
         */
        public TableTag[] getTag() {
            return tag;
        }

        public void setTag(TableTag[] tag) {
            this.tag = tag;
        }

        /**
         * Like getAnswer, this hands out the live list, not a copy.
         */
        public List<Photos> getPhoto() {
            return photo;
        }

        public void setPhoto(List<Photos> photo) {
            this.photo = photo;
        }

        public int getCoin() {
            return coin;
        }

        public void setCoin(int coin) {
            this.coin = coin;
        }

        /**
         * getBean and getGold sit together and setBean follows, but there is no setGold, so gold
         * can only change by writing the field from inside this class.
         */
        public int getBean() {
            return bean;
        }

        public int getGold() {
            return gold;
        }

        public void setBean(int bean) {
            this.bean = bean;
        }
    }

    /**
     * Returns the payload as stored; null until setData is called with a value.
     */
    public ToUserRoom getData() {
        return data;
    }

    public void setData(ToUserRoom data) {
        this.data = data;
    }

}
