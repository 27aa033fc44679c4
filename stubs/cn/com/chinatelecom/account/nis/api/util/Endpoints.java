// Stand-in for the carrier sign-in SDK's server addresses: the log server is the setting
// "ctaccount.log.url" (runs and tests point it at the LogServer stand-in on 127.0.0.1).
package cn.com.chinatelecom.account.nis.api.util;

public final class Endpoints {
    public static String logUploadUrl() {
        return System.getProperty("ctaccount.log.url", "http://127.0.0.1:8091/log");
    }
}
