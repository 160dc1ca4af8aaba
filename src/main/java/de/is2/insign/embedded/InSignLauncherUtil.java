/*
 * Supplies the local ports and folder paths for the embedded web application. Each port getter
 * reads an integer from HKEY_LOCAL_MACHINE, first under the native software key and then under the
 * Wow6432Node key, and keeps a fixed default when both reads fail. The path getters build
 * Windows-style paths by adding fixed subfolders to the user profile or the temp directory. The
 * only shared state is the profile value, which is read once when the class loads.
 */
package de.is2.insign.embedded;

import com.sun.jna.platform.win32.Advapi32Util;
import com.sun.jna.platform.win32.Win32Exception;
import com.sun.jna.platform.win32.WinReg;

public class InSignLauncherUtil {

	/**
	 * Read once at class load; if the variable is unset, Java string concatenation puts the text
	 * "null" in front of every profile-based path below.
	 */
	private final static String USERPROFILE  = System.getenv("USERPROFILE");
	
	private static final String HOTSPOT_WINDOWS_SERVICE_PORT = "HotspotWindowsServicePort";
	private static final String WEBAPPLICATION_PORT = "WebapplicationPort";
	private static final String WEBCONTAINER_ADMIN_PORT = "WebcontainerAdminPort";

    /**
     * The second node is where a 32-bit installer's keys land on 64-bit Windows, so each getter
     * tries both.
     */
    private static final String REG_NODE = "SOFTWARE\\iS2\\inSignOffline";
    private static final String REG_NODE_32 = "SOFTWARE\\Wow6432Node\\iS2\\inSignOffline";
	
	public static int getPortWebapp() {
		// Kept when neither node holds the value, so a machine with no registry entry returns
		// 8449.
		int port = 8449;
		try {
			// registryGetIntValue throws Win32Exception when the key or the value is missing, and
			// that sends the lookup on to the 32-bit node.
			port = Advapi32Util.registryGetIntValue(
				    WinReg.HKEY_LOCAL_MACHINE, 
				    REG_NODE, WEBAPPLICATION_PORT);
		} catch (Win32Exception exp) {
			System.out.println("Failed to get ports from registry! Win32Exception: " + exp.getMessage());
			System.out.println("Try to get registry from Wow6432Node");
			try {
				port = Advapi32Util.registryGetIntValue(WinReg.HKEY_LOCAL_MACHINE, REG_NODE_32, WEBAPPLICATION_PORT);
			}catch (Win32Exception ex32) {				
				System.out.println("Failed to get ports from registry! Use default ports.");
			}
		}
		return port;
	}
	
	public static int getPortAdmin() {
		// Same two-step lookup as the web application port, with 8448 as the fallback.
		int adminport = 8448;
		try {
			adminport = Advapi32Util.registryGetIntValue(
				    WinReg.HKEY_LOCAL_MACHINE, 
				    REG_NODE, WEBCONTAINER_ADMIN_PORT);
		} catch (Win32Exception exp) {
			System.out.println("Failed to get ports from registry! Win32Exception: " + exp.getMessage());
			System.out.println("Try to get registry from Wow6432Node");
			try {
				adminport = Advapi32Util.registryGetIntValue(WinReg.HKEY_LOCAL_MACHINE, REG_NODE_32, WEBCONTAINER_ADMIN_PORT);
			}catch (Win32Exception ex32) {				
				System.out.println("Failed to get ports from registry! Use default ports.");
			}
		}
		
		return adminport;
	}
	
	public static int getPortHotspot() {
		// Same lookup again, with 8447 as the fallback.
		int hotspotport = 8447;
		try {
			hotspotport = Advapi32Util.registryGetIntValue(
				    WinReg.HKEY_LOCAL_MACHINE, 
				    REG_NODE, HOTSPOT_WINDOWS_SERVICE_PORT);
		} catch (Win32Exception exp) {
			System.out.println("Failed to get ports from registry! Win32Exception: " + exp.getMessage());
			System.out.println("Try to get registry from Wow6432Node");
			try {
				hotspotport = Advapi32Util.registryGetIntValue(
				    WinReg.HKEY_LOCAL_MACHINE, 
				    REG_NODE_32, HOTSPOT_WINDOWS_SERVICE_PORT);
			} catch (Win32Exception ex32) {				
				System.out.println("Failed to get ports from registry! Use default ports.");
			}
		}
		
		return hotspotport;
	}

	public static String getDBDir() {
		return USERPROFILE  + "\\.insign-offline\\db";
	}

	public static String getAppDir() {

		return USERPROFILE  + "\\.insign-offline\\app";
	}

	public static String getLogError() {
		return USERPROFILE + "\\.insign-offline\\app\\insign-error.log";
	}

	public static String getLog() {
		return USERPROFILE + "\\.insign-offline\\app\\insign.log";
	}

	public static String getExtractDir() {
		// Rooted in the JVM temp directory rather than the user profile, so the extracted files
		// stay apart from the database and log folders.
		return System.getProperty("java.io.tmpdir")+ "\\.insign-offline\\app\\.extract";
	}
	
}
