/*
 * Maps the data object of a real-name answer into five string fields, each read through a getter
 * and null when the JSON lacks its key.
 */
package com.zenroro.club.sv.bean.http;

import com.zenroro.club.sv.common.net.HttpBaseResponse;

/** Response bean: fields as the callers read them and the server sends them (JSON). */
public class RealNameResponse extends HttpBaseResponse implements java.io.Serializable {
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data implements java.io.Serializable {
        /**
         * The names mix camelCase (bankName, bankNum) and snake_case (card_num), because each
         * field is named after its JSON key; renaming one stops that value from being filled.
         */
        private String bankName;
        private String bankNum;
        private String card_num;
        private String phone;
        private String realname;

        public String getBankName() {
            return bankName;
        }

        public String getBankNum() {
            return bankNum;
        }

        public String getCard_num() {
            return card_num;
        }

        public String getPhone() {
            return phone;
        }

        public String getRealname() {
            return realname;
        }
    }
}
