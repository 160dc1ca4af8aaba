/*
 * Launches StopTomcat, and in one test the web container, as child JVMs sharing a registry file,
 * working directory and USERPROFILE in a temporary folder. The tests then check exit codes, timing
 * and the logs StopTomcat writes there.
 */
package de.is2.insign.embedded;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Runs StopTomcat and the web container stand-in in child JVMs: StopTomcat ends in System.exit. */
public class StopTomcatTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * JUnit builds a new instance for each test method, so every test gets its own admin and
	 * webapp ports.
	 */
	private final int adminPort = freePort();
	private final int webappPort = freePort();

	@Test
	public void stopsRunningContainerAndLogs() throws Exception {
		Process container = java(WebContainer.class);
		try {
			// Polls every 500 ms and fails after 60 misses, about 30 seconds, because the webapp
			// port accepts only once Tomcat has started.
			for (int i = 0; !accepts(webappPort); i++) {
				assertTrue("container did not start", i < 60);
				Thread.sleep(500);
			}
			assertEquals(0, java(StopTomcat.class).waitFor());
			// The container must exit 0 by itself within 30 s after StopTomcat; the finally block
			// still destroys it if an assertion fails.
			assertTrue(container.waitFor(30, TimeUnit.SECONDS));
			assertEquals(0, container.exitValue());
			assertTrue(log("insign-stop.log").contains("exit ok"));
		} finally {
			container.destroy();
		}
	}

	@Test
	public void triesFiveTimesWithoutContainer() throws Exception {
		assertEquals(0, java(StopTomcat.class).waitFor());
		// Nothing listens on the ports here. Splitting gives one more piece than there are
		// matches, so 6 pieces means ConnectException appears five times.
		assertEquals("five tries", 6, log("insign-stop-error.log").split("java.net.ConnectException").length);
	}

	@Test
	public void showsNoticeAndWaitsTenSeconds() throws Exception {
		long start = System.nanoTime();
		assertEquals(0, java(StopTomcat.class, "gui", "wait").waitFor());
		assertTrue(System.nanoTime() - start >= TimeUnit.SECONDS.toNanos(10));
	}

	private Process java(Class<?> main, String... args) throws IOException {
		File reg = new File(tmp.getRoot(), "ports.reg");
		Files.write(reg.toPath(), Arrays.asList("[HKEY_LOCAL_MACHINE\\SOFTWARE\\iS2\\inSignOffline]",
				"\"WebcontainerAdminPort\"=dword:" + Integer.toHexString(adminPort),
				"\"WebapplicationPort\"=dword:" + Integer.toHexString(webappPort)));
		List<String> command = new ArrayList<>(Arrays.asList(System.getProperty("java.home") + "/bin/java",
				"-cp", System.getProperty("java.class.path"), "-Dregistry=" + reg, main.getName()));
		command.addAll(Arrays.asList(args));
		ProcessBuilder builder = new ProcessBuilder(command).directory(tmp.getRoot()).inheritIO();
		// The children see the temp folder as USERPROFILE, so their app directory and logs are
		// created under it.
		builder.environment().put("USERPROFILE", tmp.getRoot() + "/");
		return builder.start();
	}

	private String log(String name) throws IOException {
		return new String(Files.readAllBytes(new File(tmp.getRoot(), "\\.insign-offline\\app/" + name).toPath()));
	}

	private static boolean accepts(int port) {
		try (Socket socket = new Socket("localhost", port)) {
			return true;
		} catch (IOException e) {
			return false;
		}
	}

	private static int freePort() {
		try (ServerSocket socket = new ServerSocket(0)) {
			return socket.getLocalPort();
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}
}
