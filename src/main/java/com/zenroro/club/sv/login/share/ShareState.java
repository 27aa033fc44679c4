/*
 * Holds static, process-wide share state: the origin where a share started and the channel it
 * used. It also reports completed shares to the server. Callers set the origin before sharing, and
 * ShareHandler sets the channel per request. reportShare posts a notification only for the Room
 * and VideoShow origins, and each of its paths leaves origin at None; channel is left as it was.
 */
package com.zenroro.club.sv.login.share;

import com.zenroro.club.sv.common.config.ServerConfig;
import com.zenroro.club.sv.common.net.ApiClient;
import com.zenroro.club.sv.common.net.JsonResponseHandler;
import com.zenroro.club.sv.bean.http.RoomOnlineListResponse;
import com.zenroro.club.sv.common.net.HttpBaseResponse;
import com.zenroro.club.sv.room.session.RoomManager;
import com.zenroro.club.sv.utils.CommonUtils;
import com.loopj.android.http.RequestParams;

import java.util.HashMap;

public class ShareState {
    public enum ShareOrigin{None,Room,VideoShow,Other}
    public enum ShareChannel{
        None,Wx,WxFriends,QQ,Qzone
    }
    private static ShareOrigin origin;
    private static ShareChannel channel;

    public static void setOrigin(ShareOrigin o){
        origin = o;
    }

    public static void setChannel(ShareChannel ch){
        channel = ch;
    }

    public static void reportShare(){
        // Any other origin, including None, Other or a never-set null, is cleared without a
        // request.
        if ((origin != ShareOrigin.VideoShow)&&(origin != ShareOrigin.Room)){
            origin = ShareOrigin.None;
            return;
        }
        HashMap<String,String> params = CommonUtils.getCommonParams();
        // Room shares add the room and chat room ids to the common params; if there is no room id,
        // nothing is sent.
        if (origin == ShareOrigin.Room){
            if (RoomManager.getInstance().getRoomId() != null){
                if (RoomManager.getInstance().getRoomId() != null){
                    params.put("roomid",RoomManager.getInstance().getRoomId());
                    params.put("chatRoomid",RoomManager.getInstance().getChatRoomId());
                }else {
                    origin = ShareOrigin.None;
                    return;
                }
            }else {
                origin = ShareOrigin.None;
                return;
            }
        }
        // Origin is cleared before the asynchronous post, so a repeated completion returns early
        // instead of reporting again.
        origin = ShareOrigin.None;
        params.put("shareFromWhere",channelName());
        // The response is ignored in both the success and the failure handler.
        ApiClient.post(ServerConfig.getApiUrl("/live/share/shareNotify"), new RequestParams(params),
                new JsonResponseHandler(RoomOnlineListResponse.class) {
            @Override
            public void onSuccess(HttpBaseResponse response) {
            }

            @Override
            public void onFailure(Throwable throwable) {
            }
        });
    }

    /**
     * Maps the stored channel to the shareFromWhere value; None or an unset null gives an empty
     * string.
     */
    private static String channelName(){
        if (channel == ShareChannel.Wx){
            return "wx";
        }else if (channel == ShareChannel.WxFriends){
            return "wx_friends";
        }else if (channel == ShareChannel.QQ){
            return "qq";
        }else if (channel == ShareChannel.Qzone){
            return "qzone";
        }
        return "";
    }
}
