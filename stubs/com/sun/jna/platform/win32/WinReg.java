/*
 * Stand-in for JNA's WinReg (Windows registry root keys), for running off Windows. Only the member
 * that the code calls is here.
 */
package com.sun.jna.platform.win32;

public interface WinReg {

	HKEY HKEY_LOCAL_MACHINE = new HKEY("HKEY_LOCAL_MACHINE");

	class HKEY {
		final String name;

		HKEY(String name) {
			this.name = name;
		}
	}
}
