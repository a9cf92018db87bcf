/*
 * Stand-in for the bilibili share library: an image file to share.
 */
package com.base.socializelib.share.shareparam;

import java.io.File;

public class ShareImage {
	private final File file;

	public ShareImage(File file) {
		this.file = file;
	}

	public File getFile() {
		return file;
	}

	@Override
	public String toString() {
		return file.getPath();
	}
}
