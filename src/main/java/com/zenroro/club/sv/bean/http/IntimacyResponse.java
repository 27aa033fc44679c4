/*
 * Describes a level state: an Intimacy object carries the current score and level, the next level
 * and its score, and two Bean objects. Each Bean splits a number into text, live and voice parts.
 * Bean is one type shared by both fields, so changing Bean changes both.
 */
package com.zenroro.club.sv.bean.http;

import com.zenroro.club.sv.common.net.HttpBaseResponse;

public class IntimacyResponse extends HttpBaseResponse {

    private Intimacy data;

    public Intimacy getData() {
        return data;
    }

    public void setData(Intimacy data) {
        this.data = data;
    }

    public class Intimacy{
        private int score;      //当前积分
        private int level;      //等级
        private int nextlevel;  //下一等级
        /**
         * Nothing here subtracts score from nextscore; score 40 and nextscore 100, for example,
         * come back exactly as given, and any gap is worked out by the caller.
         */
        private int nextscore;  //升级需要的分数
        private Bean bean;      //可获得的分数
        private Bean price;     //普通发言，语音通话，直播时获得的积分点数

        public Bean getPrice() {
            return price;
        }

        public void setPrice(Bean price) {
            this.price = price;
        }

        public int getScore() {
            return score;
        }

        public void setScore(int score) {
            this.score = score;
        }

        public int getLevel() {
            return level;
        }

        public void setLevel(int level) {
            this.level = level;
        }

        public int getNextlevel() {
            return nextlevel;
        }

        public void setNextlevel(int nextlevel) {
            this.nextlevel = nextlevel;
        }

        public int getNextscore() {
            return nextscore;
        }

        public void setNextscore(int nextscore) {
            this.nextscore = nextscore;
        }

        public Bean getBean() {
            return bean;
        }

        public void setBean(Bean bean) {
            this.bean = bean;
        }
    }

    /**
     * Declared at the top level of the response, not inside Intimacy, so one Bean type serves both
     * bean and price; all three parts default to 0.
     */
    public class  Bean{
        private int text;
        private int live;
        private int voice;

        public int getText() {
            return text;
        }

        public void setText(int text) {
            this.text = text;
        }

        public int getLive() {
            return live;
        }

        public void setLive(int live) {
            this.live = live;
        }

        public int getVoice() {
            return voice;
        }

        public void setVoice(int voice) {
            this.voice = voice;
        }
    }
}
