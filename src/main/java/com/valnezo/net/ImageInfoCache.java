/*
 * Holds the path of the image_info directory in a static field shared by every instance. init must
 * run first to create the directory and set that path.
 */
package com.valnezo.net;

import android.content.Context;

import com.valnezo.core.io.FileUtils;
import com.valnezo.sdk.util.ClientHolder;

import java.io.File;

public class ImageInfoCache extends ClientHolder<ApiClient> {

	private static String imagePath;

	public static void init(Context context) {
		File file = FileUtils.getFile(context, "image_info");
		file.mkdirs();
		imagePath = file.getAbsolutePath();
	}

	protected ImageInfoCache() {
		super(null);
	}

}
