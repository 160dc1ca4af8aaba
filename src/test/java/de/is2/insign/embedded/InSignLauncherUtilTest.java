/*
 * Checks InSignLauncherUtil against a registry file and the environment. Ports are looked up in
 * the native key first, then the Wow6432Node key, and then fall back to fixed defaults. Data paths
 * are built under USERPROFILE, and the extract directory under the temp directory.
 */
package de.is2.insign.embedded;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class InSignLauncherUtilTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void portsComeFromNativeNodeThenWow6432NodeThenDefault() throws Exception {
		File reg = tmp.newFile("ports.reg");
		// Hex 1f90..1f93 are 8080..8083. The webapp port sits in both keys and the other two ports
		// in one key each, so every assertion checks one step of the lookup order.
		Files.write(reg.toPath(), Arrays.asList(
				"[HKEY_LOCAL_MACHINE\\SOFTWARE\\iS2\\inSignOffline]",
				"\"WebapplicationPort\"=dword:00001f90",
				"\"HotspotWindowsServicePort\"=dword:00001f93",
				"[HKEY_LOCAL_MACHINE\\SOFTWARE\\Wow6432Node\\iS2\\inSignOffline]",
				"\"WebapplicationPort\"=dword:00001f91",
				"\"WebcontainerAdminPort\"=dword:00001f92"));
		System.setProperty("registry", reg.getPath());
		// 8080 rather than 8081 shows that the native key wins over Wow6432Node.
		assertEquals(8080, InSignLauncherUtil.getPortWebapp());
		assertEquals(8082, InSignLauncherUtil.getPortAdmin());
		assertEquals(8083, InSignLauncherUtil.getPortHotspot());

		// With the file gone every lookup fails, so the defaults 8449, 8448 and 8447 come back;
		// this also shows the ports are read afresh on each call.
		reg.delete();
		assertEquals(8449, InSignLauncherUtil.getPortWebapp());
		assertEquals(8448, InSignLauncherUtil.getPortAdmin());
		assertEquals(8447, InSignLauncherUtil.getPortHotspot());
	}

	@Test
	public void pathsLieUnderUserProfileAndExtractUnderTemp() {
		String profile = System.getenv("USERPROFILE");
		// Separators are backslashes on any platform, so these expectations are Windows-style
		// paths.
		assertEquals(profile + "\\.insign-offline\\db", InSignLauncherUtil.getDBDir());
		assertEquals(profile + "\\.insign-offline\\app", InSignLauncherUtil.getAppDir());
		assertEquals(profile + "\\.insign-offline\\app\\insign.log", InSignLauncherUtil.getLog());
		assertEquals(profile + "\\.insign-offline\\app\\insign-error.log", InSignLauncherUtil.getLogError());
		assertEquals(System.getProperty("java.io.tmpdir") + "\\.insign-offline\\app\\.extract",
				InSignLauncherUtil.getExtractDir());
	}
}
