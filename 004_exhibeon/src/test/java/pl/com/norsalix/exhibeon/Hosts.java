package pl.com.norsalix.exhibeon;

import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Assume;

/** Hosts of the network tests on 127.0.0.1: dcmtk's servers and a PostgreSQL server in a temporary directory. */
public class Hosts {

	public static int freePort() throws IOException {
		try (ServerSocket s = new ServerSocket(0)) {
			return s.getLocalPort();
		}
	}

	/** Skips the test when a tool is missing. */
	public static void need(String... tools) {
		for (String t : tools) {
			boolean found = false;
			for (String p : System.getenv("PATH").split(File.pathSeparator))
				found |= new File(p, t).canExecute();
			Assume.assumeTrue(t + " is not installed", found);
		}
	}

	/** Runs a command in dir; returns its output (stdout and stderr). */
	public static String run(File dir, String... cmd) throws Exception {
		Process p = new ProcessBuilder(cmd).directory(dir).redirectErrorStream(true).start();
		String out = new String(p.getInputStream().readAllBytes());
		assertTrue(String.join(" ", cmd) + " did not end", p.waitFor(60, TimeUnit.SECONDS));
		return out;
	}

	/** Starts a server and waits until it accepts connections on port. */
	public static Process start(int port, File dir, String... cmd) throws Exception {
		Process p = new ProcessBuilder(cmd).directory(dir).redirectErrorStream(true)
				.redirectOutput(new File(dir, new File(cmd[0]).getName() + ".log")).start();
		try {
			awaitPort(port, p);
		} catch (IOException e) {
			p.destroy();
			throw e;
		}
		return p;
	}

	/** Waits until something accepts connections on port (while p, if given, runs). */
	public static void awaitPort(int port, Process p) throws Exception {
		for (int i = 0; i < 100; i++) {
			try (Socket s = new Socket("127.0.0.1", port)) {
				return;
			} catch (IOException e) {
				assertTrue("server ended", p == null || p.isAlive());
				Thread.sleep(100);
			}
		}
		throw new IOException("nothing listens on " + port);
	}

	public static void stop(Process p) throws InterruptedException {
		if (p != null) {
			p.destroy();
			p.waitFor(10, TimeUnit.SECONDS);
		}
	}

	private static String pgBin(String tool) {
		File[] v = new File("/usr/lib/postgresql").listFiles();
		Assume.assumeTrue("PostgreSQL is not installed", v != null && v.length > 0);
		Arrays.sort(v);
		return new File(v[v.length - 1], "bin/" + tool).getPath();
	}

	/** As the user postgres when run by root (initdb refuses root). */
	private static String[] asPg(String... cmd) {
		if (!"root".equals(System.getProperty("user.name")))
			return cmd;
		List<String> l = new ArrayList<>(Arrays.asList("runuser", "-u", "postgres", "--"));
		l.addAll(Arrays.asList(cmd));
		return l.toArray(new String[0]);
	}

	/** A PostgreSQL server for user "mwl" (password "mwl") in dir on a free port; returns the port. */
	public static int startPostgres(File dir) throws Exception {
		File pw = new File(dir, "pw");
		java.nio.file.Files.writeString(pw.toPath(), "mwl\n");
		if ("root".equals(System.getProperty("user.name")))
			run(dir, "chown", "-R", "postgres", dir.getPath());
		String out = run(dir, asPg(pgBin("initdb"), "-D", dir + "/data", "-U", "mwl", "--pwfile=" + pw, "-A", "md5"));
		assertTrue(out, new File(dir, "data/PG_VERSION").exists());
		int port = freePort();
		out = run(dir, asPg(pgBin("pg_ctl"), "-D", dir + "/data", "-l", dir + "/pg.log", "-w", "-o",
				"-p " + port + " -k " + dir + " -c listen_addresses=127.0.0.1", "start"));
		assertTrue(out, out.contains("server started"));
		return port;
	}

	public static void stopPostgres(File dir) throws Exception {
		run(dir, asPg(pgBin("pg_ctl"), "-D", dir + "/data", "-m", "fast", "stop"));
	}

	public static void deleteTree(File f) {
		File[] c = f.listFiles();
		if (c != null)
			for (File x : c)
				deleteTree(x);
		f.delete();
	}
}
