/*
 * Stand-in for JNA's Win32Exception, thrown by the registry stand-in where Windows reports an error.
 */
package com.sun.jna.platform.win32;

public class Win32Exception extends RuntimeException {

	public Win32Exception(String message) {
		super(message);
	}
}
