/*
 * Stops the running local web container by sending a shutdown command to its admin port, and can
 * show a small notice window while it does. main first sends stdout and stderr to log files in the
 * user's app folder. It then finds the admin port in the registry the same way
 * InSignLauncherUtil.getPortAdmin does and makes up to five connection attempts, one second apart.
 * It exits with status 0 after the loop whether or not an attempt succeeded, and with status 5
 * only when an exception escapes the outer block.
 */
package de.is2.insign.embedded;

import com.sun.jna.platform.win32.Advapi32Util;
import com.sun.jna.platform.win32.Win32Exception;
import com.sun.jna.platform.win32.WinReg;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.Toolkit;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.Socket;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JWindow;
import javax.swing.border.LineBorder;

public class StopTomcat {

	/**
	 * Matching ignores case, so "GUI" or "Wait" on the command line also count.
	 */
	public static boolean hasArg(String[] args, String arg) {
		for (String e:args) {
			if (e.equalsIgnoreCase(arg)) {
				return true;
			}
		}
		return false;

	}
	
	public static void main(String[] args) {
		try {
			File root = new File(System.getenv("USERPROFILE")  + "\\.insign-offline\\app");
			root.mkdirs();
			File log = new File(root,"insign-stop.log");
			File logerror = new File(root,"insign-stop-error.log");
			
			// canWrite is false for files that do not exist yet, so a writable folder gets them first.
			if (root.canWrite()) {
				log.createNewFile();
				logerror.createNewFile();
			}
			// If either file still cannot be written, output stays on the console, and the note
			// below goes there.
			if (log.canWrite() && logerror.canWrite()) {
				System.setOut(new PrintStream(new FileOutputStream(log))); 
				System.setErr(new PrintStream(new FileOutputStream(logerror))); 
			} else {
				System.out.println("cannot write logs to "+root.getAbsolutePath());
			}

			if (hasArg(args, "gui")) {
				JWindow jf = new JWindow();
				jf.setSize(300, 30);
				jf.setAlwaysOnTop(true);
				jf.setLocation(
						( Toolkit.getDefaultToolkit().getScreenSize().width
								+ (300) ) / 2,
								( Toolkit.getDefaultToolkit().getScreenSize().height
										+ 200 ) / 2);
				JPanel jp = new JPanel();
				jp.setBorder(new LineBorder(Color.darkGray));
				jp.setLayout(new FlowLayout());
				jp.add(new JLabel("Die Anwendung wird beendet..."));
			
				jf.getContentPane().add(jp,BorderLayout.CENTER);
				jf.setVisible(true);
			}
			int count = 0;

			// A failed attempt sleeps one second and continues. The first attempt that writes the
			// command and reads the reply without an exception breaks out.
			while (count < 5) {

				count++;
				Socket socket = null;
				try {
					String host = "localhost";
					int adminport = 8448;

					// The port is looked up again inside each attempt, so a registry value written
					// during the retries is picked up.
					try {
						adminport = Advapi32Util.registryGetIntValue(
							    WinReg.HKEY_LOCAL_MACHINE, 
							    "SOFTWARE\\iS2\\inSignOffline", "WebcontainerAdminPort");
					} catch (Win32Exception exp) {
						try {
							adminport = Advapi32Util.registryGetIntValue(
									WinReg.HKEY_LOCAL_MACHINE, 
									"SOFTWARE\\Wow6432Node\\iS2\\inSignOffline", "WebcontainerAdminPort");
						} catch (Win32Exception ex32) {
							System.out.println("Failed to get ports from registry! Use default adminport.");
						}
					}

					socket = new Socket(host, adminport);
					// The wait for the reply is limited to 60 seconds. A timeout throws an
					// IOException, which counts as a failed attempt.
					socket.setSoTimeout(60000);
					InputStream instream = socket.getInputStream();
					OutputStream stream = socket.getOutputStream();

					stream.write("SHUTDOWN\n".getBytes());
					stream.flush();
					int len=0;
					String answer = "";
					int r;
					// read() runs before the length check. After four characters (the length of
					// "done") have been collected, one more byte is consumed and dropped, and then
					// the loop ends. It also ends early if the server closes the connection.
					while ( (r=instream.read()) != -1 && len < "done".length()) {
						len++;
						answer+=""+(char)r;
					}
					stream.close();
					socket.close();
				} catch (Exception exp) {
					exp.printStackTrace();
					if (socket != null) {
						socket.close();
					}
					Thread.sleep(1000);
					continue;
				}
				break;
			}

			if (hasArg(args, "wait")) {
				// Keeps the process, and any notice window, alive for ten more seconds before
				// exit.
				Thread.sleep(10000);
			}
			System.out.println("exit ok");
			System.exit(0);
		} catch (Exception e) {
			e.printStackTrace();
			try {
				// Status 5 marks a failure outside the retry loop, such as a log stream that could
				// not be opened.
				Thread.sleep(5000);
			} catch (InterruptedException e1) {
				e1.printStackTrace();
			}
			System.exit(5);
		}
		
	}
}
