// Stand-in for the WeChat app's pay screen (the messaging app that the served WeChat SDK hands a
// PayReq to; not on the device). A test installs it with packageInfo(): the app's sendReq then
// starts this screen, which answers through the SDK's own channel to the caller's
// <package>.wxapi.WXPayEntryActivity: paid (errCode 0) only for an order that a test's own call
// recorded as paid (appserver.WalletArea.markPaid), else cancelled by the user (-2).
package com.tencent.mm;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Bundle;

import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.modelpay.PayResp;

import java.lang.reflect.Field;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class WeChatPayActivity extends Activity {
    private static final Set<String> PAID = ConcurrentHashMap.newKeySet();

    /** For tests only (through WalletArea.markPaid): the order of this prepay id was paid. */
    public static void markPaid(String prepayId) {
        PAID.add(prepayId);
    }

    /** WeChat as installed on a device: its package, the certificate the SDK checks, and the meta-data naming this screen. */
    public static PackageInfo packageInfo() throws ReflectiveOperationException {
        PackageInfo p = new PackageInfo();
        p.packageName = MMessageActV2.MM_ENTRY_PACKAGE_NAME;
        Field cert = Class.forName("com.tencent.mm.opensdk.openapi.WXApiImplComm").getDeclaredField("WX_APP_SIGNATURE");
        cert.setAccessible(true);
        p.signatures = new Signature[]{new Signature((String) cert.get(null))};
        p.applicationInfo = new ApplicationInfo();
        p.applicationInfo.packageName = p.packageName;
        p.applicationInfo.metaData = new Bundle();
        p.applicationInfo.metaData.putString("com.tencent.mm.BuildInfo.OPEN_SDK_PAY_ENTRY_CLASSNAME", WeChatPayActivity.class.getName());
        return p;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PayReq req = new PayReq();
        req.fromBundle(getIntent().getExtras());
        PayResp resp = new PayResp();
        resp.prepayId = req.prepayId;
        resp.extData = req.extData;
        // The real WeChat app shows a payment screen and waits for the user. Here no screen is
        // shown, and the answer is fixed at once from the prepay id.
        resp.errCode = PAID.contains(req.prepayId) ? BaseResp.ErrCode.ERR_OK : BaseResp.ErrCode.ERR_USER_CANCEL;
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.bundle = new Bundle();
        resp.toBundle(args.bundle);
        args.bundle.putString(ConstantsAPI.Token.WX_TOKEN_KEY, ConstantsAPI.Token.WX_TOKEN_VALUE_MSG);
        args.targetPkgName = getIntent().getStringExtra("_mmessage_appPackage");
        args.targetClassName = payEntry(args.targetPkgName);
        MMessageActV2.send(this, args);
        finish();
    }

    /** The caller's registered activity <package>.wxapi.WXPayEntryActivity, or null. */
    private String payEntry(String pkg) {
        try {
            for (ActivityInfo a : getPackageManager().getPackageInfo(pkg, PackageManager.GET_ACTIVITIES).activities) {
                if (a.name.endsWith(".wxapi.WXPayEntryActivity")) return a.name;
            }
        } catch (PackageManager.NameNotFoundException ignored) {
        }
        return null;
    }
}
