// Stand-in for the NetEase IM SDK (NIM): a file attachment (local path, url, md5, size). The hub "uploads" it by
// giving it a file:// url of its path and "downloads" it by reading that url back into path.
package com.netease.nimlib.sdk.msg.attachment;

import com.netease.nimlib.NimHub;

import org.json.JSONObject;

import java.io.File;

public class FileAttachment implements MsgAttachment {
    protected String path;
    protected long size;
    protected String md5;
    protected String url;
    protected String displayName;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    /** Where the file is (or will be, once downloaded) on this machine. */
    public String getPathForSave() {
        if (path != null && !path.isEmpty()) return path;
        String name = md5 != null && !md5.isEmpty() ? md5 : Integer.toHexString(String.valueOf(url).hashCode());
        return new File(NimHub.storageDir(), "file/" + name).getPath();
    }

    /** The stand-in makes no thumbnails: a local copy of the file serves as its own thumbnail. */
    public String getThumbPath() {
        return path != null && new File(path).isFile() ? path : null;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public String getMd5() {
        return md5;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    @Override
    public String toJson(boolean send) {
        JSONObject o = new JSONObject();
        try {
            if (!send) o.put("path", path);
            o.put("size", size).put("md5", md5).put("url", url).put("name", displayName);
        } catch (Exception ignored) {
        }
        return o.toString();
    }

    /** Reads the fields written by toJson; used for the built-in attachment kinds. */
    public void fromJson(String json) {
        try {
            JSONObject o = new JSONObject(json);
            path = o.optString("path", null);
            size = o.optLong("size");
            md5 = o.optString("md5", null);
            url = o.optString("url", null);
            displayName = o.optString("name", null);
        } catch (Exception ignored) {
        }
    }
}
