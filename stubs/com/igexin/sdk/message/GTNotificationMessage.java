// Stand-in for the Getui push SDK (push service, not served): a notification message (the stand-in posts no notifications of its own).
package com.igexin.sdk.message;

public class GTNotificationMessage {
}
