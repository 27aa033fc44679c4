/*
 * Collects device identifiers through the MdidSdkHelper SDK. getErrorMessage starts the SDK with
 * this object as the listener and turns the returned code into a Chinese message. The identifiers
 * themselves arrive in OnSupport. OnSupport packs them into a map under the keys "oaid", "vaid"
 * and "aaid" and hands the map to the callback given at construction.
 */
package com.zenroro.club.sv.utils;

import android.content.Context;
import android.support.annotation.NonNull;

import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.bun.miitmdid.interfaces.IdSupplier;

import java.util.HashMap;
import java.util.Map;

/**
 * OAID获取
 */

public class OaidHelper implements IIdentifierListener {

    public interface OaidCallback {
        void onResult(@NonNull Map<String, String> oaid);
    }

    /**
     * May be null, in which case the identifiers are gathered and dropped.
     */
    private OaidCallback mOaidCallback;


    public OaidHelper(OaidCallback callback) {
        this.mOaidCallback = callback;
    }

    public String getErrorMessage(Context context) {
        long startTime = System.currentTimeMillis();
        // Calling this is what starts the SDK; without it OnSupport is never triggered.
        int errCode = initSdk(context);
        long endTime = System.currentTimeMillis();

        String oaidNoMessage = "没有问题";
        // Each known code gets its own message; any code not listed keeps the default text.
        if (errCode == 1008612) {
            oaidNoMessage = "不支持的设备";
        } else if (errCode == 1008613) {
            oaidNoMessage = "加载配置文件出错";
        } else if (errCode == 1008611) {
            oaidNoMessage = "不支持的设备厂商";
        } else if (errCode == 1008614) {
            oaidNoMessage = "获取接口是异步的，结果会在回调中返回，回调执行的回调可能在工作线程";
        } else if (errCode == 1008615) {
            oaidNoMessage = "反射调用出错";
        }

        return oaidNoMessage;
    }

    /**
     * 初始化
     */
    private int initSdk(Context context) {
        // Registers this object as the listener, which is how results reach OnSupport.
        int errCode = MdidSdkHelper.InitSdk(context, true, this);
        return errCode;
    }


    @Override
    public void OnSupport(boolean isSupport, IdSupplier _supplier) {
        // A null supplier ends the call before the callback, so the callback is not invoked for
        // that result.
        if (_supplier == null) {
            return;
        }
        String oaid = _supplier.getOAID();
        String vaid = _supplier.getVAID();
        String aaid = _supplier.getAAID();

        // Always holds exactly these three keys; their values are whatever the supplier returned.
        Map<String, String> oaids = new HashMap<String, String>();
        oaids.put("oaid", oaid);
        oaids.put("vaid", vaid);
        oaids.put("aaid", aaid);
        
        if (mOaidCallback != null) {
        	mOaidCallback.onResult(oaids);
        }
    }
}
