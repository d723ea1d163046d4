/*
 * Checks how JulietApplicationWorkbenchAdvisor handles data files between the OSGi install area
 * and a temporary user area. Each test hands a file name to setSystemProperty. It then asserts
 * where the system property points and what the user-area copy holds. An invalid data file is
 * replaced by the install sample, the SDK configuration is always replaced, an already set
 * property is kept, and the server configuration is copied only when a marker file is present.
 */
package net.ralmevan.juliet;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class JulietApplicationWorkbenchAdvisorTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private File user;
	private File install;

	@Before
	public void setUp() throws Exception {
		user = folder.newFolder("user");
		// The install area is the real ../install folder, taken relative to the working directory.
		// The tests therefore need data.dat, pocclient.xml and pocserverconfiguration.dat there.
		install = new File("../install").getCanonicalFile();
		// The area properties are file: URLs ending in a slash, and getUserDataPath is expected to
		// return the plain path with that slash kept.
		System.setProperty("osgi.user.area", "file:" + user.getPath() + "/");
		System.setProperty("osgi.install.area", "file:" + install.getPath() + "/");
		// System properties live for the whole JVM, so the four data properties are cleared to
		// make every test start with them unset.
		for (String key : new String[] { "pocclient.data", "omasdk.config", "recording.data", "PocServerConfiguration.data" }) {
			System.clearProperty(key);
		}
	}

	@Test
	public void userAreaPathComesFromTheOsgiUrl() {
		assertEquals(user.getPath() + "/", JulietApplicationWorkbenchAdvisor.getUserDataPath());
		assertTrue(new File(JulietApplicationWorkbenchAdvisor.getInstallDataPath() + "data.dat").isFile());
	}

	/**
	 * The data file is given content that isValidFile rejects, so it is overwritten by the install
	 * sample. recording.xml holds content of its own and stays as it was.
	 */
	@Test
	public void invalidDataFileIsReplacedBySampleAndOtherFilesAreKept() throws Exception {
		File data = new File(user, "data.dat");
		Files.write(data.toPath(), "<not a client file".getBytes());
		File recording = new File(user, "recording.xml");
		Files.write(recording.toPath(), "mine".getBytes());

		JulietApplicationWorkbenchAdvisor.setSystemProperty("pocclient.data", "data.dat");
		JulietApplicationWorkbenchAdvisor.setSystemProperty("recording.data", "recording.xml");

		assertEquals(data.getPath(), System.getProperty("pocclient.data"));
		assertArrayEquals(Files.readAllBytes(new File(install, "data.dat").toPath()), Files.readAllBytes(data.toPath()));
		assertTrue(JulietApplicationWorkbenchAdvisor.isValidFile(data));
		assertEquals("mine", new String(Files.readAllBytes(recording.toPath())));
	}

	@Test
	public void sdkConfigurationIsAlwaysReplacedAndASetPropertyWins() throws Exception {
		File config = new File(user, "pocclient.xml");
		Files.write(config.toPath(), "mine".getBytes());
		JulietApplicationWorkbenchAdvisor.setSystemProperty("omasdk.config", "pocclient.xml");
		assertArrayEquals(Files.readAllBytes(new File(install, "pocclient.xml").toPath()), Files.readAllBytes(config.toPath()));

		// A property that is already set is left as it is, and nothing is copied into the user
		// area.
		System.setProperty("pocclient.data", "/elsewhere/data.dat");
		JulietApplicationWorkbenchAdvisor.setSystemProperty("pocclient.data", "data.dat");
		assertEquals("/elsewhere/data.dat", System.getProperty("pocclient.data"));
		assertFalse(new File(user, "data.dat").exists());
	}

	@Test
	public void serverConfigurationIsReadFromTheUserAreaOnlyWithTheMarkerFile() throws Exception {
		// Without the marker file dummyforconfig.txt in the user area, the property resolves to
		// the install-area file. The comparison goes through getCanonicalFile, so the way the path
		// is spelled does not matter.
		JulietApplicationWorkbenchAdvisor.setSystemProperty("PocServerConfiguration.data", "pocserverconfiguration.dat");
		assertEquals(new File(install, "pocserverconfiguration.dat"), new File(System.getProperty("PocServerConfiguration.data")).getCanonicalFile());

		// The property is cleared first, because a property that is already set would be kept, as
		// the previous test shows.
		System.clearProperty("PocServerConfiguration.data");
		new File(user, "dummyforconfig.txt").createNewFile();
		JulietApplicationWorkbenchAdvisor.setSystemProperty("PocServerConfiguration.data", "pocserverconfiguration.dat");
		File copied = new File(user, "pocserverconfiguration.dat");
		assertEquals(copied.getPath(), System.getProperty("PocServerConfiguration.data"));
		assertTrue(JulietApplicationWorkbenchAdvisor.isValidPocServerConfigFile(copied));
	}
}
