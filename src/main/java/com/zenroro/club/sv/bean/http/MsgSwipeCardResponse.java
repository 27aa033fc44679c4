/*
 * Carries contact cards from an HTTP reply. Each Msg pairs a NetEase NIM RecentContact with
 * profile fields and builds display strings from them.
 */
package com.zenroro.club.sv.bean.http;

import com.zenroro.club.sv.common.net.HttpBaseResponse;
import com.netease.nimlib.sdk.msg.model.RecentContact;

import java.util.List;

public class MsgSwipeCardResponse extends HttpBaseResponse {

    private List<Msg> data;

    public List<Msg> getData() {
        return data;
    }

    public void setData(List<Msg> data) {
        this.data = data;
    }

    public class Msg{
        public RecentContact contact;
        public int uid;
        public String nickname;
        public String appface;
        public int age;
        public float distance;
        public String trait;
        public String skill;
        public List<Skill> skills;
        public int beforeSecond;
        public String location;
        public int isVerfy;
        public int online_flg;
        public String verfy_video;

        /**
         * Joins every skill name in order, each followed by '、', then deletes the last character,
         * which is that one-character separator. For names A and B the buffer goes 'A、B、' then
         * 'A、B', and an empty list gives ''. skills must not be null, since the for-each loop
         * throws NullPointerException on a null list.
         */
        public String getSkills() {
            StringBuffer sb = new StringBuffer();
            for (Skill skill: skills) {
                sb.append(skill.name);
                sb.append("、");
            }
            // drop the trailing separator
            if (sb.length() > 0) {
                sb.deleteCharAt(sb.length() - 1);
            }
            return sb.toString();
        }

        public String getStrUid(){
            // Turns the int uid into its decimal text, so 1024 becomes "1024".
            return String.valueOf(uid);
        }
    }

    public class Skill{
        public String name;
        public String sid;
    }

}
