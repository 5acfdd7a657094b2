/*
 * Reports whether anything, a file or a folder, exists at the path.
 */
package com.lenovo.gps.util;

import java.io.File;

public class FileUtils {

	public static boolean isFileExist(String path) {
		return new File(path).exists();
	}
}
