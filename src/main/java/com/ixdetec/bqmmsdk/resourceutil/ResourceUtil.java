package com.ixdetec.bqmmsdk.resourceutil;

import android.content.Context;

/** Looks up a resource of the host app by type and name. */
public final class ResourceUtil {
    private ResourceUtil() {
    }

    /** The resource id; ClassNotFoundException when the app has no such resource. */
    public static int getResourceId(Context context, String type, String name) throws ClassNotFoundException {
        int id = context.getResources().getIdentifier(name, type, context.getPackageName());
        if (id == 0) {
            throw new ClassNotFoundException(type + "/" + name);
        }
        return id;
    }
}
