/*
 * Checks that the version is dotted digits, equal to itself under compareTo, below 99 and above 0.
 */
package main.java.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class VersionTest {

	/** The version comes from version.properties, filled from the build. */
	@Test
	public void versionIsReadAndCompared() throws Exception {
		String version = Version.getVersion();
		assertTrue(version, version.matches("\\d+(\\.\\d+)+"));
		assertEquals(0, Version.compareTo(version));
		assertTrue(Version.compareTo("99") < 0);
		assertTrue(Version.compareTo("0") > 0);
	}
}
