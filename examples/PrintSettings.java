/*
 * Prints the three ports and five data paths that InSignLauncherUtil reports, one labelled line
 * each, so the settings in effect can be checked from a command line.
 */
import de.is2.insign.embedded.InSignLauncherUtil;

/** Prints the ports from the registry (or their defaults) and the data paths. */
public class PrintSettings {

	public static void main(String[] args) {
		System.out.println("web application port: " + InSignLauncherUtil.getPortWebapp());
		System.out.println("web container admin port: " + InSignLauncherUtil.getPortAdmin());
		System.out.println("hotspot service port: " + InSignLauncherUtil.getPortHotspot());
		// Unlike the ports, these paths come from USERPROFILE and the temp directory, not the
		// registry.
		System.out.println("database: " + InSignLauncherUtil.getDBDir());
		System.out.println("application: " + InSignLauncherUtil.getAppDir());
		System.out.println("log: " + InSignLauncherUtil.getLog());
		System.out.println("error log: " + InSignLauncherUtil.getLogError());
		System.out.println("extract: " + InSignLauncherUtil.getExtractDir());
	}
}
