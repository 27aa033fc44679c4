/*
 * Picks a WeChat app id and a channel code by asking LoginManager which build variant is running,
 * and returns fixed key strings.
 */
package com.zenroro.club.sv.login.auth;

public class AppIdConfig {
    public static long expireTimeA = 0;
    public static long expireTimeB = 0;

    public static String getWechatAppId(){
        // The Huawei check runs before any variant check, so a Huawei package gets the default id
        // even if it also reports as one of the variants.
        if (LoginManager.getInstance().isHuaweiPackage()){
            return "YOUR_WECHAT_APP_ID_DEFAULT";
        }

        if(LoginManager.getInstance().isSecondVariant()){
            return "YOUR_WECHAT_APP_ID_2";

        }else if(LoginManager.getInstance().isThirdVariant()){
            return "YOUR_WECHAT_APP_ID_3";

        }else if(LoginManager.getInstance().isFourthVariant()){
            return "YOUR_WECHAT_APP_ID_4";
        }
        return "YOUR_WECHAT_APP_ID_DEFAULT";
    }

    /**
     * Unlike getWechatAppId, this has no Huawei case and includes a fifth variant, which is
     * checked before the fourth.
     */
    public static String getChannelCode(){
        if(LoginManager.getInstance().isSecondVariant()){
            return "YOUR_CHANNEL_CODE_2";

        }else if(LoginManager.getInstance().isThirdVariant()){
            return "YOUR_CHANNEL_CODE_3";

        }else if(LoginManager.getInstance().isFifthVariant()){
            return "YOUR_CHANNEL_CODE_5";

        }else if(LoginManager.getInstance().isFourthVariant()){
            return "YOUR_CHANNEL_CODE_4";
        }
        return "YOUR_CHANNEL_CODE_DEFAULT";
    }

    public static String getSecretKey(){
        return "YOUR_SECRET_KEY";
    }

    public static String getApiKey(){
        return "YOUR_API_KEY";
    }

}
