/*
 * Holds many room notices in one attachment class, told apart by the integer type given to the
 * constructor. parseParams branches on that type and reads only its keys into the matching fields.
 * It reads either one key at a time or, for a few types, hands the whole JSON to Gson as a bean.
 * buildParams writes a subset of the types back under the same keys. Fields a type does not use
 * keep their defaults, and some getters are second names for the same field.
 */
package com.zenroro.club.sv.msg.attachment;

import com.google.gson.Gson;
import com.zenroro.club.sv.bean.RoomLevelUpTips;
import com.zenroro.club.sv.bean.UpgradeGirlFunction;
import com.zenroro.club.sv.bean.WeekStar;
import com.zenroro.club.sv.common.utils.AppLogger;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

public class RoomMessage extends BaseAttachment {

    /**
     * Type 201 only. Each stays 0 if its key is missing, since the failed unboxing happens before
     * the assignment.
     */
    private int myCoin = 0;
    private int myBean = 0;
    private int mySex = 0;
    private int myGold = 0;
    /**
     * Target user id, read by types 202, 203, 205, 206, 207, 216, 227, 228 and 229.
     */
    private int tuid;
    /**
     * Copy of the constructor's type; every branch in parseParams and buildParams is chosen by it.
     */
    private int msgType;

    private int level;
    private String mask;
    private String succ;
    private String url;

    private UpgradeGirlFunction function;
    private String msg;
    private WeekStar weekStar;

    private String title;
    private String content;
    private int id;
    private int count;
    private String roomId;
    private String uid;
    private String nickname;
    private int sex;
    private String appFace;

    private String roomToken;
    private int age;
    private int rtId;
    /**
     * Type 227 only. It is set to a new list once tuid and rt_id parse, even when rate_tag is
     * absent, and stays null otherwise.
     */
    private List<String> rateTags;
    private String rtmp;

    /**
     * The same type is passed to the base class and kept in msgType, which this class reads to
     * pick keys. A type with no branch parses nothing and builds an empty object.
     */
    public RoomMessage(int type) {
        super(type);
        this.msgType = type;
    }

    public int getMyCoin() {
        return myCoin;
    }

    public int getMyBean() {
        return myBean;
    }

    public int getMySex() {
        return mySex;
    }

    public int getTuid() {
        return tuid;
    }

    public String getMsg() {
        return msg;
    }

    public int getMyGold() {
        return myGold;
    }


    public int getMsgType() {
        return msgType;
    }

    /** The room and call code reads the message type under this name. */
    public int getTipsType() {
        return msgType;
    }

    public int getLevel() {
        return level;
    }

    public String getMask() {
        return mask;
    }

    public String getSucc() {
        return succ;
    }

    public String getUrl() {
        return url;
    }


    public String getContent() {
        return content;
    }

    public UpgradeGirlFunction getFunction() {
        return function;
    }

    public WeekStar getWeekStar() {
        return weekStar;
    }

    public String getTitle() {
        return title;
    }

    public int getId() {
        return id;
    }

    public int getCount() {
        return count;
    }

    /** Type 220: how many received the invitation (the count). */
    public int getTipsNum() {
        return count;
    }

    public String getRoomToken() {
        return roomToken;
    }

    public String getUid() {
        return uid;
    }

    /** Type 223: the user who applies to join the voice link (the uid). */
    public String getApplyUid() {
        return uid;
    }

    public String getNickname() {
        return nickname;
    }

    public int getSex() {
        return sex;
    }

    public String getAppFace() {
        return appFace;
    }

    public int getAge() {
        return age;
    }

    public int getRtId() {
        return rtId;
    }

    public List<String> getRateTags() {
        return rateTags;
    }

    /**
     * Filled only for type 212, by mapping the whole params object with Gson.
     */
    private RoomLevelUpTips levelUpTips;

    public RoomLevelUpTips getLevelUpTips() {
        return levelUpTips;
    }

    // which keys are read depends on the message type
    @Override
    protected void parseParams(JSONObject params) {
        // Each key of type 201 has its own try, so a missing _mycoin is logged while _mybean,
        // _mysex and _mygold are still read. getInteger returns null for an absent key, and
        // unboxing it into the int field throws before the assignment.
        if (msgType == 201) {
            try {
                myCoin = params.getInteger("_mycoin");
            } catch (Exception e) {
                AppLogger.getInstance().logError(e);
            }
            try {
                myBean = params.getInteger("_mybean");
            } catch (Exception e) {
                AppLogger.getInstance().logError(e);
            }
            try {
                mySex = params.getInteger("_mysex");
            } catch (Exception e) {
                AppLogger.getInstance().logError(e);
            }
            try {
                myGold = params.getInteger("_mygold");
            } catch (Exception e) {
                AppLogger.getInstance().logError(e);
            }
        } else if (msgType == 202) {
            try {
                tuid = params.getInteger("tuid");
            } catch (Exception e) {
                AppLogger.getInstance().logError(e);
            }
        } else if (msgType == 203) {
            try {
                tuid = params.getInteger("tuid");
            } catch (Exception e) {
                AppLogger.getInstance().logError(e);
            }
            try {
                msg = params.getString("msg");
            } catch (Exception e) {
                AppLogger.getInstance().logError(e);
            }
        } else if (msgType == 205) {
            try {
                tuid = params.getInteger("tuid");
            } catch (Exception e) {
                AppLogger.getInstance().logError(e);
            }
            try {
                msg = params.getString("msg");
            } catch (Exception e) {
                AppLogger.getInstance().logError(e);
            }
        } else if (msgType == 206) {
            try {
                tuid = params.getInteger("tuid");
            } catch (Exception e) {
                AppLogger.getInstance().logError(e);
            }

        } else if (msgType == 207) {
            try {
                tuid = params.getInteger("tuid");
            } catch (Exception e) {
                AppLogger.getInstance().logError(e);
            }

        } else if (msgType == 208) {
            try {
                // Type 208 also keeps each key in a separate try, so a missing level leaves it 0
                // while mask, succ and url are still read.
                level = params.getInteger("level");
            } catch (Exception e) {
                AppLogger.getInstance().logError(e);
            }

            try {
                mask = params.getString("mask");
            } catch (Exception e) {
                AppLogger.getInstance().logError(e);
            }

            try {
                succ = params.getString("succ");
            } catch (Exception e) {
                AppLogger.getInstance().logError(e);
            }

            try {
                url = params.getString("url");
            } catch (Exception e) {
                AppLogger.getInstance().logError(e);
            }

        } else if (msgType == 209) {
            try {
                level = params.getInteger("level");
            } catch (Exception e) {
                AppLogger.getInstance().logError(e);
            }
            try {
                // The _function object is turned back into a JSON string with fastjson and then
                // mapped to UpgradeGirlFunction by Gson. A missing _function makes getJSONObject
                // return null and the toJSONString call throw, leaving function null. url is still
                // read, because it sits in its own try.
                function = new Gson().fromJson(params.getJSONObject("_function").toJSONString(), UpgradeGirlFunction.class);
            } catch (Exception e) {
                AppLogger.getInstance().logError(e);
            }
            try {
                url = params.getString("url");
            } catch (Exception e) {
                AppLogger.getInstance().logError(e);
            }
        } else if (msgType == 210) {
            try {
                msg = params.getString("msg");
            } catch (Exception e) {
                AppLogger.getInstance().logError(e);
            }
        } else if (msgType == 212) {
            try {
                // Types 212 and 213 read no single key. The whole params object is serialized, and
                // Gson maps whichever of its keys match the bean's fields.
                levelUpTips = new Gson().fromJson(params.toJSONString(), RoomLevelUpTips.class);
            } catch (Exception e) {
                AppLogger.getInstance().logError(e);
            }
        } else if (msgType == 213) {
            try {
                weekStar = new Gson().fromJson(params.toJSONString(), WeekStar.class);
            } catch (Exception e) {
                AppLogger.getInstance().logError(e);
            }
        } else if (msgType == 214) {
            try {
                msg = params.getString("msg");
            } catch (Exception e) {
                AppLogger.getInstance().logError(e);
            }
        } else if (msgType == 216) {
            try {
                msg = params.getString("msg");
            } catch (Exception e) {
                AppLogger.getInstance().logError(e);
            }
            try {
                tuid = params.getInteger("tuid");
            } catch (Exception e) {
                AppLogger.getInstance().logError(e);
            }

        } else if (msgType == 217) {
            try {
                title = params.getString("title");
            } catch (Exception e) {
                AppLogger.getInstance().logError(e);
            }

            try {
                content = params.getString("content");
            } catch (Exception e) {
                AppLogger.getInstance().logError(e);
            }

            try {
                url = params.getString("url");
            } catch (Exception e) {
                AppLogger.getInstance().logError(e);
            }

        } else if (msgType == 218) {
            try {
                // getIntValue, unlike getInteger, yields 0 for a missing key instead of null.
                // Types 218 to 220 therefore set 0 without logging an error.
                id = params.getIntValue("id");
            } catch (Exception e) {
                AppLogger.getInstance().logError(e);
            }
        } else if (msgType == 219) {
            try {
                id = params.getIntValue("id");
            } catch (Exception e) {
                AppLogger.getInstance().logError(e);
            }
        } else if (msgType == 220) {
            try {
                count = params.getIntValue("count");
            } catch (Exception e) {
                AppLogger.getInstance().logError(e);
            }
        } else if (msgType == 221) {
            try {
                msg = params.getString("msg");
            } catch (Exception e) {
                AppLogger.getInstance().logError(e);
            }
        } else if (msgType == 223) {
            try {
                // All of type 223 sits in one try, so a failure at one key skips the rest. A
                // missing sex, for example, throws on unboxing after roomid, uid, appface and
                // nickname are set, leaving age, msg and rtmp unread.
                roomId = params.getString("roomid");
                uid = params.getString("uid");
                appFace = params.getString("appface");
                nickname = params.getString("nickname");
                sex = params.getInteger("sex");
                age = params.getInteger("age");
                msg = params.getString("msg");
                rtmp = params.getString("rtmp");
            } catch (Exception e) {
                AppLogger.getInstance().logError(e);
            }
        } else if (msgType == 224) {
            try {
                roomId = params.getString("roomid");
                msg = params.getString("msg");
            } catch (Exception e) {
                AppLogger.getInstance().logError(e);
            }
        } else if (msgType == 225) {
            try {
                roomToken = params.getString("roomtoken");
            } catch (Exception e) {
                AppLogger.getInstance().logError(e);
            }
        } else if (msgType == 226) {
            try {
                msg = params.getString("msg");
            } catch (Exception e) {
                AppLogger.getInstance().logError(e);
            }
        } else if (msgType == 227) {
            try {
                // tuid and rt_id must be present: if either is missing, the unboxing throws before
                // rateTags is created, so it stays null. An element that is not a string throws
                // ClassCastException, keeping the tags added before it.
                tuid = params.getInteger("tuid");
                rtId = params.getInteger("rt_id");
                JSONArray rateTagArray = params.getJSONArray("rate_tag");

                rateTags = new ArrayList<String>();

                if (rateTagArray != null && rateTagArray.size() > 0) {
                    Iterator iterator = rateTagArray.iterator();
                    while (iterator.hasNext()) {
                        String tag = (String) iterator.next();
                        rateTags.add(tag);
                    }
                }
            } catch (Exception e) {
                AppLogger.getInstance().logError(e);
            }
        } else if (msgType == 228) {
            try {
                msg = params.getString("msg");
                // msg is read first, so a missing tuid still leaves msg set.
                tuid = params.getInteger("tuid");
            } catch (Exception e) {
                AppLogger.getInstance().logError(e);
            }
        } else if (msgType == 229) {
            try {
                tuid = params.getInteger("tuid");
            } catch (Exception e) {
                AppLogger.getInstance().logError(e);
            }
        } else if (msgType == 231) {
            try {
                msg = params.getString("msg");
            } catch (Exception e) {
                AppLogger.getInstance().logError(e);
            }
        }
    }

    @Override
    protected JSONObject buildParams() {
        JSONObject params = new JSONObject();
        // buildParams covers types 201 to 219. Types with no branch, including 204, 211 and 220
        // onward, produce an empty object.
        if (msgType == 201) {
            params.put("_mycoin", myCoin);
            params.put("_mybean", myBean);
            params.put("_mysex", mySex);
            params.put("_mygold", myGold);
        } else if (msgType == 202) {
            // Types 202, 206 and 207 write only tuid, and 203 and 205 add msg, matching the keys
            // parseParams reads for them.
            params.put("tuid", tuid);
        } else if (msgType == 203) {
            params.put("tuid", tuid);
            params.put("msg", msg);
        } else if (msgType == 205) {
            params.put("tuid", tuid);
            params.put("msg", msg);
        } else if (msgType == 206) {
            params.put("tuid", tuid);
        } else if (msgType == 207) {
            params.put("tuid", tuid);
        } else if (msgType == 208) {
            params.put("level", level);
            params.put("mask", mask);
            params.put("succ", succ);
            params.put("url", url);
        } else if (msgType == 209) {
            params.put("level", level);
            // The UpgradeGirlFunction bean itself is put here, so fastjson, not Gson, decides how
            // it is written out.
            params.put("_function", function);
            params.put("url", url);

        } else if (msgType == 210) {
            params.put("msg", msg);
        } else if (msgType == 213 || msgType == 212 || msgType == 214 || msgType == 215) {
            // these types carry no params
        } else if (msgType == 216) {
            params.put("msg", msg);
            params.put("tuid", tuid);
        } else if (msgType == 217) {
            // Type 217 writes title, content and url, the same three keys its parse branch reads.
            params.put("title", title);
            params.put("content", content);
            params.put("url", url);
        } else if (msgType == 218) {
            params.put("id", id);
        } else if (msgType == 219) {
            params.put("id", id);
        }
        return params;
    }
}
