package pl.com.norsalix.exhibeon;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JOptionPane;

import org.apache.log4j.Logger;

import pl.com.norsalix.med.pacsData.utilities.StoppableRunnable;

/**
 * One client of the TCP command server: reads "tag=value" lines up to an empty line, asks the user first when
 * confirmOpen, has the viewer open the study they describe and answers with one line of text.
 */
public class ClientConnection implements StoppableRunnable {
	private static Logger log = Logger.getLogger(ClientConnection.class.getName());
	private final Socket socket;
	private final boolean confirmOpen;
	private final int timeout;

	public ClientConnection(Socket socket, boolean confirmOpen, int connectionTimeout) {
		this.socket = socket;
		this.confirmOpen = confirmOpen;
		this.timeout = connectionTimeout;
	}

	@Override
	public void run() {
		try (Socket s = socket) {
			s.setSoTimeout(timeout);
			BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.UTF_8));
			Map<String, String> params = new HashMap<String, String>();
			for (String line; (line = in.readLine()) != null && !line.isEmpty();) {
				int eq = line.indexOf('=');
				if (eq > 0)
					params.put(line.substring(0, eq).trim(), line.substring(eq + 1).trim());
			}
			String answer;
			try {
				answer = "OK " + open(params, confirmOpen);
			} catch (Exception e) {
				answer = "ERROR " + e;
			}
			Writer out = new OutputStreamWriter(s.getOutputStream(), StandardCharsets.UTF_8);
			out.write(answer.replace('\n', ' ').trim() + "\r\n");
			out.flush();
		} catch (IOException e) {
			log.warn(socket.getRemoteSocketAddress() + ": " + e);
		} finally {
			CommandListener.connectionCount--;
		}
	}

	/** Has the viewer open what params describe (after the user agreed, when confirm); returns what it does. */
	static String open(Map<String, String> params, boolean confirm) throws Exception {
		if (confirm && JOptionPane.showConfirmDialog(null, params.toString(), null, JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION)
			throw new AppException("refused by the user");
		return QueryStringBuilder.buildQuery(params).toString();
	}

	@Override
	public String stopGracefully() {
		try {
			socket.close();
		} catch (IOException e) {
			log.debug(e);
		}
		return null;
	}
}
