// Stand-in for the Huawei HMS Agent (HMS push and Huawei ID sign-in, not served): agent entry. init() marks the agent ready; connect()
// and Push.getToken() then answer success (0) at once, or "not initialised" before init. Hwid.signIn() is a sign-in service that this
// machine does not have: it signs nobody in and answers that HMS is not available. No HMS service is contacted.
package com.huawei.android.hms.agent;

import android.app.Activity;
import android.app.Application;

import com.huawei.android.hms.agent.common.handler.ConnectHandler;
import com.huawei.android.hms.agent.hwid.handler.SignInHandler;
import com.huawei.android.hms.agent.push.handler.GetTokenHandler;

public final class HMSAgent {
    private static final int SUCCESS = 0;
    private static final int NO_INIT = -1000;
    /** HMS (the Huawei mobile services app) is not on this device. */
    public static final int HMS_NOT_AVAILABLE = -1001;

    private static volatile boolean inited;
    private static volatile boolean connected;

    private HMSAgent() {
    }

    public static boolean init(Application app) {
        inited = app != null;
        return inited;
    }

    public static void destroy() {
        inited = false;
        connected = false;
    }

    public static void connect(Activity activity, ConnectHandler handler) {
        connected = inited;
        if (handler != null) {
            handler.onConnect(inited ? SUCCESS : NO_INIT);
        }
    }

    /** No update service is reachable, so there is never an update to offer. */
    public static void checkUpdate(Activity activity) {
    }

    public static final class Push {
        private Push() {
        }

        public static void getToken(GetTokenHandler handler) {
            if (handler != null) {
                handler.onResult(connected ? SUCCESS : NO_INIT);
            }
        }
    }

    public static final class Hwid {
        private Hwid() {
        }

        /** No Huawei ID service is reachable: answers "not initialised" before init, else "HMS not available", with no auth code. */
        public static void signIn(boolean forceLogin, SignInHandler handler) {
            if (handler != null) {
                handler.onResult(inited ? HMS_NOT_AVAILABLE : NO_INIT, null);
            }
        }
    }
}
