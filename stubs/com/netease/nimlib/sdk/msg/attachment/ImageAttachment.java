// Stand-in for the NetEase IM SDK (NIM): an image file attachment.
package com.netease.nimlib.sdk.msg.attachment;

public class ImageAttachment extends FileAttachment {
}
