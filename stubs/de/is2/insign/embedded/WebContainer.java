/*
 * Stand-in for the desktop program's embedded web container, which StopTomcat stops: an embedded
 * Apache Tomcat with its HTTP connector on the web application port and its shutdown port on the
 * admin port, both from the registry. It stops and exits when SHUTDOWN arrives on the admin port.
 */
package de.is2.insign.embedded;

import org.apache.catalina.startup.Tomcat;

public class WebContainer {

	public static void main(String[] args) throws Exception {
		Tomcat tomcat = new Tomcat();
		tomcat.setPort(InSignLauncherUtil.getPortWebapp());
		tomcat.getConnector(); // creates the HTTP connector on that port
		tomcat.getServer().setPort(InSignLauncherUtil.getPortAdmin());
		tomcat.start();
		tomcat.getServer().await();
		tomcat.stop();
		tomcat.destroy();
	}
}
