/*
 * Stand-in for JNA's Advapi32Util registry calls, for running off Windows. The registry is a file in
 * the .reg export format named by the system property "registry", read afresh on each call:
 * [HKEY_LOCAL_MACHINE\<key>] sections with "<name>"=dword:<hex> lines. A missing file, key or value
 * throws Win32Exception, as Windows does.
 */
package com.sun.jna.platform.win32;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;

public class Advapi32Util {

	public static int registryGetIntValue(WinReg.HKEY root, String key, String value) {
		String section = "[" + root.name + "\\" + key + "]";
		String entry = "\"" + value + "\"=dword:";
		boolean inSection = false;
		try {
			for (String line : Files.readAllLines(Paths.get(System.getProperty("registry", "")))) {
				line = line.trim();
				if (line.startsWith("[")) {
					inSection = line.equalsIgnoreCase(section);
				} else if (inSection && line.regionMatches(true, 0, entry, 0, entry.length())) {
					return Integer.parseUnsignedInt(line.substring(entry.length()), 16);
				}
			}
		} catch (IOException e) {
			// no readable registry file: no key either
		}
		throw new Win32Exception("The system cannot find the file specified.");
	}
}
