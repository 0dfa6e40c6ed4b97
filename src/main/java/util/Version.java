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
			prop.load(stream);
			version = prop.getProperty("version");
		}
	}

	/**
	 * Compares another version string with this one.
	 * 
	 * @throws IOException
	 */
	public static int compareTo(String version) throws IOException {
		// Plain string order, so "1.10" sorts before "1.9". A null version makes this throw
		// NullPointerException.
		return getVersion().compareTo(version);
	}
}
