package pl.com.norsalix.exhibeon.plugins;

import java.io.File;
import java.io.FileOutputStream;
import java.net.InetAddress;
import java.security.MessageDigest;

import org.apache.log4j.Logger;

import pl.com.norsalix.exhibeon.EpcController;
import pl.com.norsalix.med.pacsData.Query.QuerySource;

/** Measures this machine: round trips to the default PACS host, disk writing and computing speed. */
public class PerformanceTester {
	private static Logger log = Logger.getLogger(PerformanceTester.class.getName());

	/**
	 * @param pingCount,maxPing how many echo requests to the PACS host, each waiting at most maxPing ms
	 * @param megaBytes how much to write to a temporary file
	 * @param rpsSteps,rpsTries digests of 1 kB per try, and tries (the fastest counts)
	 * @return the results, one per line
	 */
	public static String buildSummary(int pingCount, int maxPing, int megaBytes, int rpsSteps, int rpsTries) {
		StringBuilder sb = new StringBuilder();
		try {
			QuerySource qs = EpcController.getDefaultQuerySource();
			InetAddress host = InetAddress.getByName(qs == null ? null : qs.getConfig().getCalledHost());
			int answered = 0;
			long total = 0;
			for (int i = 0; i < pingCount; i++) {
				long t = System.nanoTime();
				if (host.isReachable(maxPing)) {
					answered++;
					total += System.nanoTime() - t;
				}
			}
			sb.append(String.format("ping %s: %d/%d, %.2f ms%n", host.getHostAddress(), answered, pingCount,
					answered == 0 ? 0.0 : total / 1e6 / answered));

			File f = File.createTempFile("perf", ".tmp");
			byte[] mb = new byte[1 << 20];
			long t = System.nanoTime();
			try (FileOutputStream out = new FileOutputStream(f)) {
				for (int i = 0; i < megaBytes; i++)
					out.write(mb);
				out.getFD().sync();
			} finally {
				f.delete();
			}
			sb.append(String.format("disk: %d MB, %.1f MB/s%n", megaBytes, megaBytes / ((System.nanoTime() - t) / 1e9)));

			MessageDigest md = MessageDigest.getInstance("MD5");
			double best = 0;
			for (int k = 0; k < rpsTries; k++) {
				t = System.nanoTime();
				for (int i = 0; i < rpsSteps; i++) {
					md.update(mb, 0, 1024);
					md.digest();
				}
				best = Math.max(best, rpsSteps / ((System.nanoTime() - t) / 1e9));
			}
			sb.append(String.format("cpu: %.0f digests/s%n", best));
		} catch (Exception e) {
			log.warn(e.toString());
			sb.append(e).append('\n');
		}
		return sb.toString();
	}
}
