package pl.com.norsalix.exhibeon;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;
import org.eclipse.jetty.server.Request;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.handler.AbstractHandler;

/**
 * The HTTP command server: a request's parameters (tag=value, as for the TCP server) have the viewer open the
 * study they describe; the answer is 200 with what it does, or 400 with why not.
 */
public class JettyCommandServer extends AbstractHandler {
	private static Logger log = Logger.getLogger(JettyCommandServer.class.getName());
	private final Server server;

	public JettyCommandServer(int port) {
		server = new Server(port);
		server.setHandler(this);
	}

	/** Starts listening; with join, waits until the server stops. */
	public void start(boolean join) {
		try {
			server.start();
			log.info("HTTP command server at " + server.getURI());
			if (join)
				server.join();
		} catch (Exception e) {
			log.error(e.toString());
		}
	}

	@Override
	public void handle(String target, Request base, HttpServletRequest rq, HttpServletResponse rsp)
			throws IOException {
		Map<String, String> params = new HashMap<String, String>();
		for (Map.Entry<String, String[]> e : rq.getParameterMap().entrySet())
			params.put(e.getKey(), e.getValue()[0]);
		String answer;
		try {
			answer = ClientConnection.open(params, false);
		} catch (Exception e) {
			rsp.setStatus(HttpServletResponse.SC_BAD_REQUEST);
			answer = e.toString();
		}
		rsp.setContentType("text/plain;charset=utf-8");
		rsp.getWriter().println(answer);
		base.setHandled(true);
	}
}
