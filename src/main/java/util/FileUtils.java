package main.java.util;

import java.io.File;

public class FileUtils {

	public static final String DATA_FOLDER = ".variables";

	/**
	 * The program's own folder under the user's home, made when missing; ends with a separator.
	 */
	public static String getUserDataDirectory() {
		File dir = new File(System.getProperty("user.home"), DATA_FOLDER);
		dir.mkdirs();
		return dir.getPath() + File.separator;
	}
}
