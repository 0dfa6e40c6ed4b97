package main.java.util;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

public class Version {

	private static Logger log = Logger.getLogger(Version.class.getName());
	private static String version;

	public static String getVersion() throws IOException {
		// If the resource is missing, version stays null, so every call reloads it and returns
		// null.
		if (version == null)
			loadVersion();
		return version;
	}

	private static void loadVersion() throws IOException {
		InputStream stream = Version.class.getClassLoader().getResourceAsStream("version.properties");
		if (stream == null) {
			log.log(Level.SEVERE, "Unable to load resource: version.properties");
		} else {
			Properties prop = new Properties();
			try (stream) {
				prop.load(stream);
			}
			version = prop.getProperty("version");
		}
	}

	/**
	 * Compares another version string with this one.
	 * 
	 * @throws IOException
	 */
	public static int compareTo(String version) throws IOException {
		// Part by part as numbers, so "1.10" sorts after "1.9"; a missing part counts as 0. A null
		// version makes this throw NullPointerException.
		String[] mine = getVersion().split("\\.");
		String[] other = version.split("\\.");
		for (int i = 0; i < Math.max(mine.length, other.length); i++) {
			int diff = Integer.compare(i < mine.length ? Integer.parseInt(mine[i]) : 0,
					i < other.length ? Integer.parseInt(other[i]) : 0);
			if (diff != 0) {
				return diff;
			}
		}
		return 0;
	}
}
