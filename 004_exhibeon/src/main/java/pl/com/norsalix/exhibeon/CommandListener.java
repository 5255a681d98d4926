/*
 * Accepts TCP command connections on a port and hands each accepted socket to its own
 * ClientConnection running on a StoppableThread. Settings come either from a CommandServer
 * configuration element or from explicit constructor arguments. run opens the server socket and
 * loops until shutdown clears the volatile running flag. A caller on another thread stops it
 * through stopGracefully or shutdown, which also close the socket so that a blocked accept
 * returns. The static connection counter is reset at each run and raised once per accepted client.
 */
package pl.com.norsalix.exhibeon;

import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;

import org.apache.log4j.Logger;
import org.w3c.dom.DOMException;

import pl.com.norsalix.exhibeon.configuration.jaxb.DicomServerConfig.CommandServer;
import pl.com.norsalix.exhibeon.utilities.AppUtilities;
import pl.com.norsalix.med.pacsData.utilities.StoppableRunnable;

public class CommandListener implements StoppableRunnable
{
	private static final String[] STRINGS = {
		decode(""), decode(""), decode(""), decode(""), decode(""), decode(""),
		decode(""), decode(""), decode(""), decode(""), decode("")
	};
	public static Logger log = Logger.getLogger(CommandListener.class.getName());
	int port ;
	volatile boolean running = true ;
	public static volatile int connectionCount = 0;
	int maxConnections = 5 ;
	boolean confirmOpen = true ;
	int connectionTimeout ;
	ServerSocket serverSocket = null ;

	public CommandListener(CommandServer instanceConfiguration)
	{
		try
		{
			port = instanceConfiguration.getPort();
			confirmOpen = instanceConfiguration.isConfirmOpen();
			maxConnections = instanceConfiguration.getMaxConnections();
			connectionTimeout = instanceConfiguration.getConnectionTimeout();
			// The timeout is scaled by 1000 only here, so a configured 30 is passed on as 30000;
			// the four-argument constructor stores its argument unscaled.
			connectionTimeout *= 1000 ;
		}
		catch (NumberFormatException e)
		{
			// On a failed read, the fields that were not yet read keep their initial values, such
			// as five connections and confirmOpen true.
			log.error(STRINGS[0]);
		}
		catch (DOMException e)
		{
			log.error(STRINGS[2]);
		}
		catch (Exception e)
		{
			log.error(STRINGS[1]);
		}
	}
	public CommandListener(int port, int maxConnections, boolean confirmOpen, int connectionTimeout)
	{
		this.port = port ;
		this.maxConnections = maxConnections ;
		this.confirmOpen = confirmOpen ;
		this.connectionTimeout = connectionTimeout ;
	}
	@Override
	public void run()
	{
		try
		{
			serverSocket = new ServerSocket(port) ;
		}
		catch (IOException e)
		{
			AppUtilities.errorLogger.info(STRINGS[8] + port + "");
			log.error(STRINGS[6] + port);
			// Without a bound socket there is nothing to accept, so run ends after reporting the
			// port to both loggers.
			return;
		}
		connectionCount = 0 ;
		while (running)
 		{
 			try
 			{
 				// Accept is attempted only while the shared count is below maxConnections.
 				if (connectionCount < maxConnections)
 				{
 					Socket socket = serverSocket.accept() ;
 					connectionCount ++ ;
 					log.info(socket + STRINGS[3] + socket.getRemoteSocketAddress() );
 					ClientConnection connection = new ClientConnection( socket, confirmOpen, connectionTimeout);
					Thread thread = new StoppableThread( connection);
					thread.start();
 				}
 			}
 			catch (IOException e)
 			{
 				// A failed accept, including the one raised when shutdown closes the socket, is
 				// logged, and the loop then re-checks running.
 				log.error(STRINGS[5]);
 			}
 		}
 		try
		{
 			serverSocket.close();
		}
		catch (IOException e)
		{
			log.error(STRINGS[4]);
		}
 		log.info(STRINGS[7]);
	}
	@Override
	public String stopGracefully()
	{
		// Returns null once stopped, so repeated calls shut down only once; otherwise it returns a
		// message after shutting down.
		if (!running)
		{
			return null ;
		}
		shutdown();
		return STRINGS[9] ;
	}
	public void shutdown()
	{
		log.info(STRINGS[10]);
		running = false ;
		try
		{
			// Closing the socket unblocks a pending accept; if run has not yet created the socket,
			// the failure is only logged at debug level.
			serverSocket.close();
		}
		catch (Exception e)
		{
			log.debug(e);
		}
	}
	public static void main(String[] args)
	{
		// Standalone start on port 4444 with at most four clients; the timeout 10 is passed
		// unscaled.
		CommandListener listener = new CommandListener(4444, 4, false, 10 );
		Thread thread = new StoppableThread( listener);
		thread.start();
	}

	// XOR-decodes a stored literal with a repeating five-value key
	static String decode(final String encoded)
	{
		char[] chars = encoded.toCharArray();
	    for (int i = 0; i < chars.length; i++)
	    {
	    	chars[i] = (char)(chars[i] ^ (i%5==0?27
	    			:i%5==1?72:i%5==2?37:i%5==3?70:38));
	    }
	    return new String(chars).intern();
	}
}
