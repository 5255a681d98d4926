/*
 * Runs StoppableRunnable tasks on behalf of a GUI component, keeping the component disabled while
 * work is in progress. startThread stores a task in worker and starts a StoppableThread that wraps
 * this runner. run then executes the worker, clears worker and thread, re-enables the component
 * and notifies the callback. runSync runs a task on the caller's thread. runAll runs many tasks in
 * parallel and waits for all of them. stopGracefully forwards the stop request to the current
 * worker under the object lock.
 */
package pl.com.norsalix.exhibeon;

import java.awt.Component;
import java.util.Iterator;
import java.util.Vector;

import org.apache.log4j.Logger;

import pl.com.norsalix.exhibeon.utilities.AppUtilities;
import pl.com.norsalix.exhibeon.utilities.GuiUtils;
import pl.com.norsalix.med.pacsData.utilities.StoppableRunnable;

public class TaskRunner implements StoppableRunnable
{
	private volatile StoppableRunnable worker;

	private volatile StoppableThread thread;

	private Component component;

	private StatusListener callback;

	public static Logger logger = Logger.getLogger( TaskRunner.class.getName() );

	public TaskRunner( Component component, StatusListener callback )
	{
		this.component = component;
		this.callback = callback;
	}

	public void runSync( StoppableRunnable item )
	{
		logger.info( strings[10] + item.toString() );

		setBusy( false );
		// Calling run instead of start executes the item on the caller's thread, which blocks
		// until it finishes.
		new StoppableThread( item ).run();
		setBusy( true );
	}

	public void start( StoppableRunnable item )
	{
		startThread( item, -1, null );
	}

	public void startThread( StoppableRunnable item, int progress, String message )
	{
		// Only one background task is allowed at a time. A second request while thread is set is
		// logged and dropped, not queued.
		if( thread != null )
		{
			logger.info( strings[7] + item.toString() );

			return;
		}

		setBusy( false );

		if( callback != null )
		{
			// Before the task starts, the callback receives onFinish and then the progress and
			// message. onStart is sent once run completes.
			callback.onFinish();
			callback.onMessage( progress, message );
		}

		worker = item;

		logger.info( strings[8] + item.toString() );

		// The thread wraps this runner rather than the item, so run can clear the shared state
		// once the item ends.
		thread = new StoppableThread( this );
		thread.setPriority( Thread.NORM_PRIORITY );
		thread.start();
	}

	public void run()
	{
		if( worker == null )
		{
			logger.info( strings[9] );

			return;
		}
		new StoppableThread( worker ).run();

		// This uses the same lock that stopGracefully reads worker under, so a stop request sees
		// either the running task or null.
		synchronized( this )
		{
			worker = null;
		}

		// Once thread is null, startThread accepts a new task.
		thread = null;

		setBusy( true );

		if( callback == null )
			return;
		else
			callback.onStart();
	}

	/**
	 * Every thread is started before any is joined, so the items run in parallel and this call
	 * blocks until all finish. The finally block sends onStart whether the run succeeds or fails.
	 */
	public void runAll( Vector items )
	{
		try
		{
			Vector threads = new Vector( items.size() );

			for( Iterator iterator = items.iterator(); iterator.hasNext(); )
			{
				StoppableThread thread;
				StoppableRunnable imageLoader = (StoppableRunnable)iterator.next();
				logger.info( strings[6] + imageLoader.toString() );
				thread = new StoppableThread( imageLoader );
				thread.start();
				threads.add( thread );
			}

			if( threads.size() == 0 )
				logger.warn( strings[2] );

			for( Iterator iterator1 = threads.iterator(); iterator1.hasNext(); )
			{
				StoppableThread thread1 = (StoppableThread)iterator1.next();
				thread1.join();
			}

		}
		catch( Exception ex )
		{
			logger.error( strings[3] + AppUtilities.joinObjects( items.toArray() ) + strings[1] + ex.toString() + "" );
		}
		catch( OutOfMemoryError e )
		{
			logger.error( strings[5] + AppUtilities.joinObjects( items.toArray() ) + strings[1] + e.toString() + "" );
			ErrorReporter.reportOutOfMemory( this + "" + e );
		}
		catch( Throwable ew )
		{
			logger.fatal( strings[4] + AppUtilities.joinObjects( items.toArray() ) + strings[1] + ew.toString() + "" );
			AppUtilities.logFatal( ew );
		}
		finally
		{
			if( callback != null )
				callback.onStart();
		}
	}

	public String toString()
	{
		return strings[0];
	}

	public void stop()
	{
		stopGracefully();
	}

	public String stopGracefully()
	{
		String message;
		synchronized( this )
		{
			if( worker == null )
			{
				logger.debug( strings[11] );

				return null;
			}

			message = worker.stopGracefully();
			logger.info( strings[13] + worker.toString() + strings[12] + message );
		}

		// The worker's message goes to onError only when it is non-null. The method itself returns
		// null on every path.
		if( callback != null && message != null )
			callback.onError( message );

		return null;
	}

	// Locks the component and shows the busy cursor while a task runs
	private void setBusy( boolean bool )
	{
		if( component == null )
			return;

		if( bool )
		{
			component.setCursor( AppUtilities.defaultCursor );
			component.setEnabled( true );

		}
		else
		{
			component.setCursor( GuiUtils.resizeCursor );
			component.setEnabled( false );
		}
	}

	private static final String[] strings = {
			"!OX2t]", ", Error: ", "7\f]ipl\027", "\035K]^W$Suq\036suW\024OQpV\023Q\000`[\024H", "\034[xNV\024^au", "\033\020]z[\0243X\031\020]", "\0172XoR$", ",][KW5KXtX_!", ")XpXP$", " $]\017", "P\\9", "m\"O@%D&\017", "\"\036\"ur(]x", "/H" };
}
