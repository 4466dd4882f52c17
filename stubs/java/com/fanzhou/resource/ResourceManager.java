// Stand-in for the maker's resource folders: one folder a type on the external storage.
package com.fanzhou.resource;

import android.os.Environment;

import java.io.File;

public class ResourceManager {
	private static ResourceManager instance;

	public static synchronized ResourceManager getInstance() {
		if (instance == null) {
			instance = new ResourceManager();
		}
		return instance;
	}

	public File getResourceDirectoryByType(String type) {
		return new File(Environment.getExternalStorageDirectory(), "shenmu/" + type);
	}
}
