/*
 * Acts as the application's startup hub and global state holder for an image viewer that runs
 * either as a desktop frame or inside an applet. Static fields hold the shared objects (main frame
 * and panel, component, preset and screen managers, listeners, session state), and later code
 * reads them directly. The command-line path calls processArguments, then initialize, builds the
 * frame, and then calls processCommandLine; the applet path calls initialize with no arguments.
 * initialize sets up locale, logging, native libraries, the core data objects, toggles and
 * components, and exits the process if any stage fails. It also gives ImageJ the currently
 * selected image and offers modal dialog helpers.
 */
package pl.com.norsalix.exhibeon;

import gnu.getopt.Getopt;
import gnu.getopt.LongOpt;

import ij.IJ;
import ij.IJ.CurrentImagePlusFeeder;
import ij.ImagePlus;

import java.awt.AWTEvent;
import java.awt.Dimension;
import java.awt.HeadlessException;
import java.awt.Toolkit;
import java.awt.Window;
import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Properties;
import java.util.StringTokenizer;

import javax.swing.ImageIcon;
import javax.swing.JApplet;
import javax.swing.JDialog;
import javax.swing.JMenuBar;
import javax.swing.JOptionPane;
import javax.swing.UIManager;
import javax.swing.WindowConstants;

import org.apache.log4j.BasicConfigurator;
import org.apache.log4j.Logger;
import org.apache.log4j.MDC;
import org.apache.log4j.PropertyConfigurator;
import org.w3c.dom.Element;

import pl.com.norsalix.exhibeon.configuration.jaxb.CommandServerJettyType;
import pl.com.norsalix.exhibeon.configuration.jaxb.GuiSettingsType;
import pl.com.norsalix.exhibeon.configuration.jaxb.NameType;
import pl.com.norsalix.exhibeon.gui.ExhibeonLogAppender;
import pl.com.norsalix.exhibeon.gui.MainFrame;
import pl.com.norsalix.exhibeon.gui.PatientSearchPanel;
import pl.com.norsalix.exhibeon.gui.ScreenPlacer;
import pl.com.norsalix.exhibeon.gui.ViewerSettings;
import pl.com.norsalix.exhibeon.gui.domComponents.DomComponentManager;
import pl.com.norsalix.exhibeon.plugins.About;
import pl.com.norsalix.exhibeon.plugins.ExitApplication;
import pl.com.norsalix.exhibeon.plugins.OpenURL;
import pl.com.norsalix.exhibeon.scriberclient.interf.DescriptionServiceDir_Interface;
import pl.com.norsalix.exhibeon.tools.JP2;
import pl.com.norsalix.exhibeon.tools.wl.WLPresetManager;
import pl.com.norsalix.exhibeon.utilities.AppLogger;
import pl.com.norsalix.exhibeon.utilities.AppUtilities;
import pl.com.norsalix.exhibeon.utilities.FileUtils2;
import pl.com.norsalix.exhibeon.utilities.GuiUtils;
import pl.com.norsalix.med.pacsData.Instance;
import pl.com.norsalix.med.utils.FileUtils;

/**
 * Implements ImageJ's CurrentImagePlusFeeder, so after initialize registers it, ImageJ asks it for
 * the active image.
 */
public class Config implements CurrentImagePlusFeeder
{
	public static volatile Boolean busy;
	/**
	 * Single-holder flag managed only by tryAcquireGuard and releaseGuard.
	 */
	private static boolean guardActive;
	public static ConfigDefaults runtimeMode;
	public static Counters eventBus;
	public static Logger log;
	private static ErrorReporter rootComponent;
	public static ToggleGroupListener viewerRegistry;
	public static CommandListener commandServer;
	public static boolean appStarted;
	public static MainFrame mainFrame;
	public static SessionState sessionState;
	private static String pluginsPath;
	private static ExhibeonLogAppender pluginMenu;
	public static PatientSearchPanel mainPanel;
	public static RootDicomData componentTree;
	public static DescriptionServiceDir_Interface descriptionService;
	public static boolean clientMode;
	public static boolean serverMode;
	/**
	 * Passed to TextUtils.openFiles by processCommandLine when the runtime is offline, in place of
	 * the parsed options.
	 */
	private static String[] startupArgs;
	public static DomComponentManager componentManager;
	public static ViewerSettings layoutManager;
	public static WLPresetManager presetManager;
	public static ConnectionRegistry dataCache;
	public static ScreenPlacer screenManager;
	public static ViewUpdater toolbarState;
	private static AppEventListener eventListener;
	private static Locale locale;
	private static ImageIcon appIcon;
	private static Closeable lockHandle;
	/**
	 * Key whose value in parameters isFlagSet compares against stringTable[7].
	 */
	private static final String settingsKey;
	/**
	 * Filled from the -l option by processArguments; each -l replaces the whole map, so the last
	 * one wins.
	 */
	private static HashMap<String, String> parameters;
	public static boolean optionToggled;
	public static int suspended;
	public static int oddMeansFalse;
	public static boolean shutdown;
	public static int mode;
	public static int stateFlag;
	/**
	 * Messages, option names and keys, all looked up by index elsewhere in the class (for example
	 * 22 to 28 in createGetopt and 65 and 66 in setLogFileProperty), so entries must keep their
	 * positions.
	 */
	private static final String[] stringTable;

	static {
		// Every entry is produced by toStringArray at class load, before any other static field is
		// set.
		settingsKey = toStringArray("");
		stringTable = new String[] {
			toStringArray(""),
			toStringArray(""),
			toStringArray(""),
			toStringArray(""),
			toStringArray(""),
			toStringArray(""),
			toStringArray(""),
			toStringArray(""),
			toStringArray(""),
			toStringArray(""),
			toStringArray(""),
			toStringArray(""),
			toStringArray(""),
			toStringArray(""),
			toStringArray(""),
			toStringArray(""),
			toStringArray(""),
			toStringArray(""),
			toStringArray(""),
			toStringArray(""),
			toStringArray(""),
			toStringArray(""),
			toStringArray(""),
			toStringArray(""),
			toStringArray(""),
			toStringArray(""),
			toStringArray(""),
			toStringArray(""),
			toStringArray(""),
			toStringArray(""),
			toStringArray(""),
			toStringArray(""),
			toStringArray(""),
			toStringArray(""),
			toStringArray(""),
			toStringArray(""),
			toStringArray(""),
			toStringArray(""),
			toStringArray(""),
			toStringArray(""),
			toStringArray(""),
			toStringArray(""),
			toStringArray(""),
			toStringArray(""),
			toStringArray(""),
			toStringArray(""),
			toStringArray(""),
			toStringArray(""),
			toStringArray(""),
			toStringArray(""),
			toStringArray(""),
			toStringArray(""),
			toStringArray(""),
			toStringArray(""),
			toStringArray(""),
			toStringArray(""),
			toStringArray(""),
			toStringArray(""),
			toStringArray(""),
			toStringArray(""),
			toStringArray(""),
			toStringArray(""),
			toStringArray(""),
			toStringArray(""),
			toStringArray(""),
			toStringArray(""),
			toStringArray("")
		};
		busy = false;
		guardActive = false;
		runtimeMode = new ConfigDefaults();
		eventBus = new Counters();
		log = Logger.getLogger(Config.class.getName());
		appStarted = false;
		mainFrame = null;

		pluginsPath = toStringArray("");
		pluginMenu = new ExhibeonLogAppender();

		// Only the property value is lower-cased, so the prefix it is tested against must already
		// be lower case to match.
		clientMode = System.getProperties().getProperty(toStringArray(""), "").toLowerCase().startsWith(toStringArray(""));
		serverMode = System.getProperties().getProperty(toStringArray(""), "").toLowerCase().startsWith(toStringArray(""));

		// Default file arguments, used only by the offline branch of processCommandLine.
		startupArgs = new String[] { toStringArray(""), toStringArray("") };
		toolbarState = new ViewUpdater();
		lockHandle = null;
		parameters = new HashMap<String, String>();
	}

	/**
	 * Applet entry point: appStarted is set before initialize, and initialize receives null
	 * arguments, so no command-line options are parsed on this path.
	 */
	public Config(final JApplet applet)
	{
		appStarted = true;
		initialize((String[]) null);
		applet.getRootPane().setContentPane(mainPanel);
		// The menu bar comes from the component tree that initialize built, so this line depends
		// on initialize having succeeded.
		applet.setJMenuBar((JMenuBar)componentManager.getComponentByName(stringTable[4]));
		// Runs initCore a second time, after the UI is attached, which replaces dataCache and
		// sessionState with fresh objects.
		initCore();
		// A study address may arrive as an applet parameter; it is opened only if the parameter
		// exists and the user answers yes.
		final String studyUrl = applet.getParameter(stringTable[62]);
		if (null == studyUrl) return;
		if (!askYesNo(stringTable[61])) return;
		final URL[] urls = new URL[1];
		try {
			urls[0] = new URL(studyUrl);
		} catch (final MalformedURLException ex) {
			log.error(stringTable[60]);
		}
		final OpenURL plugin = new OpenURL(urls);
		plugin.execute();
	}

	public static void exitApplication() {
		// The EXIT_APP state is published on eventBus before the JVM stops with status 0.
		eventBus.setState(State.EXIT_APP);
		System.exit(0);
	}

    /**
     * Desktop entry point. Arguments are parsed first so that the start configuration (-c) and the
     * parameter map (-l) are in place before initialize reads them through initAccessGrant and
     * isFlagSet.
     */
    public Config(final String[] args) throws Exception {
        processArguments(args);
        initialize(args);
		// The frame can only be built after initialize, because mainPanel and componentManager are
		// created there.
		Config.mainFrame = new MainFrame();
		Config.mainFrame.setContentPane(Config.mainPanel);
		refreshMenuBar();
		Config.updateTitle();
		Config.mainFrame.setDefaultCloseOperation(WindowConstants.EXIT_ON_CLOSE);
		Config.mainFrame.addWindowListener(new MainWindowListener(this));
		Config.mainFrame.pack();
		Config.mainFrame.validate();
		screenManager.moveToDefaultScreen(Config.mainFrame);
		Config.mainFrame.updateFontSize();
		appIcon = new ImageIcon(PatientSearchPanel.class.getClassLoader().getResource(stringTable[21]));
		Config.mainFrame.setIconImage(appIcon.getImage());
		Config.mainFrame.resetLayout();
		Config.mainFrame.setVisible(true);
		// The lock handle set through setLockHandle is closed only once the frame is visible.
		if (null != lockHandle) {
			lockHandle.close();
		}
		// Second pass over the same arguments; this pass acts on the options that open data, which
		// needs the visible UI.
		processCommandLine(args);
		Toolkit.getDefaultToolkit().addAWTEventListener(Config.getEventListener(),
        		AWTEvent.MOUSE_EVENT_MASK);
        ActivityMonitor.start();
        new BackgroundTask(this, stringTable[20]);
        new StartupTask();
        new ExitApplication();
        ImageSelection.configure(MachineConfigHolder.getMachineConfig());
	}

	public static boolean askYesNo(final String question) throws HeadlessException {
		// Both button labels are translated and wrapped on each side by stringTable[9], so the
		// answer is matched against these exact strings.
		final Object[] options = {stringTable[9]+TranslationLoader.translate(stringTable[8])+stringTable[9], stringTable[9]+TranslationLoader.translate(stringTable[10])+stringTable[9]};
		final JOptionPane optionPane = new JOptionPane(
		    question,
		    JOptionPane.QUESTION_MESSAGE,
		    JOptionPane.YES_NO_OPTION,
		    null,
		    options,
		    options[0]);
		// The dialog is modal, so setVisible below blocks until DialogCloser hides it after the
		// option pane's value changes.
		final JDialog dialog = new JDialog(mainFrame,
										      stringTable[1],
										      true);
		dialog.setContentPane(optionPane);
		optionPane.addPropertyChangeListener(new DialogCloser(dialog, optionPane));
		dialog.pack();
		GuiUtils.centerWindow(dialog);
		dialog.setAlwaysOnTop(true);
		dialog.setVisible(true);
		optionPane.getOptions();
		// Returns true only when the first button was chosen; closing the dialog leaves a value
		// that matches no option and gives false.
		return options[0].equals(optionPane.getValue()) ? true : false;
	}

	/**
	 * Uses the same dialog pattern as askYesNo but adds a third, caller-supplied button. It
	 * returns the 1-based position of the chosen button (yes 1, no 2, custom 3) or -2 when nothing
	 * matched, for example when the window is closed.
	 */
	public static int askThreeWay(final String question, final String customOption) throws HeadlessException {
		final Object[] options = {stringTable[9]+TranslationLoader.translate(stringTable[8])+stringTable[9], stringTable[9]+TranslationLoader.translate(stringTable[10])+stringTable[9], stringTable[9]+customOption+stringTable[9]};
		final JOptionPane optionPane = new JOptionPane(
		    question,
		    JOptionPane.QUESTION_MESSAGE,
		    JOptionPane.YES_NO_OPTION,
		    null,
		    options,
		    options[0]);
		final JDialog dialog = new JDialog(mainFrame,
										      stringTable[1],
										      true);
		dialog.setContentPane(optionPane);
		optionPane.addPropertyChangeListener(new DialogCloser2(dialog, optionPane));
		dialog.pack();
		GuiUtils.centerWindow(dialog);
		dialog.setAlwaysOnTop(true);
		dialog.setVisible(true);
		optionPane.getOptions();
		final Object ret = optionPane.getValue();
		for (int i = 0; i < options.length; ++i) {
			if (options[i].equals(ret)) {
				return i + 1;
			}
		}
		return -2;
	}
	/**
	 * Single-button modal notice. Unlike the two question dialogs, it is not set always on top,
	 * and nothing is returned.
	 */
	public static void showMessage(final String question) throws HeadlessException {
		final Object[] options = {stringTable[0]};
		final JOptionPane optionPane = new JOptionPane(
		    question,
		    JOptionPane.QUESTION_MESSAGE,
		    JOptionPane.YES_NO_OPTION,
		    null,
		    options,
		    options[0]);
		final JDialog dialog = new JDialog(mainFrame,
										      stringTable[1],
										      true);
		dialog.setContentPane(optionPane);
		optionPane.addPropertyChangeListener(new DialogCloser3(dialog, optionPane));
		dialog.pack();
		GuiUtils.centerWindow(dialog);
		dialog.setVisible(true);
	}
	/**
	 * Clamps the window size to the current screen, but only for the arithmetic; the window itself
	 * is not resized. Offsets come from the screen size alone, so a 1920x1080 screen and an
	 * 800x600 window give (560, 240), and a window larger than the screen lands at (0, 0).
	 */
	public static void centerWindow(final Window dialog) throws HeadlessException {
		final Dimension windowSize = dialog.getSize();
		final Dimension screenSize  = screenManager.getCurrentBounds().getSize();
		if (windowSize.height > screenSize.height) {
		    windowSize.height = screenSize.height;
		}
		if (windowSize.width > screenSize.width) {
		    windowSize.width = screenSize.width;
		}
		dialog.setLocation((screenSize.width - windowSize.width) / 2,
		    (screenSize.height - windowSize.height) / 2);

	}

    /**
     * Removes every file in the DICOM receive directory whose name contains the given string
     * anywhere, not just as a prefix.
     */
    private void deleteReceivedFiles(final String callingAet) {
    	final String receiveDir = MachineConfigHolder.getMachineConfig().getTempDirSettings().getDicomReceiveDirName();
    	final File[] files = new File(receiveDir).listFiles();
    	// listFiles returns null when the path is not a readable directory; that case is logged
    	// and nothing is deleted.
    	if (files == null) {
			AppUtilities.auditLogger.warn(stringTable[49] + receiveDir);
			return;
		}
		// Matches are collected before deleting anything, and each deletion's outcome is logged
		// separately, so one failure does not stop the rest.
		final List<File> toDelete = new ArrayList<File>();
		for (final File f : files) {
			if (f.getName().contains(callingAet)) {
				toDelete.add(f);
			}
		}
		for (int i = 0; i < toDelete.size(); ++i) {
			final boolean success = FileUtils.deleteFile(toDelete.get(i));
			if (!success) {
				AppUtilities.auditLogger.warn(stringTable[47] + toDelete.get(i).getAbsolutePath());
			} else {
				AppUtilities.auditLogger.debug(stringTable[48] + toDelete.get(i).getAbsolutePath());
			}
		}
	}
    /**
     * The old bar is removed before the rebuilt one from componentManager is installed, and
     * validate lays out the frame again.
     */
    public static void refreshMenuBar() {
    	final JMenuBar mb = mainFrame.getJMenuBar();
    	if (null != mb) {
    		mainFrame.remove(mb);
    	}
		mainFrame.setJMenuBar((JMenuBar)componentManager.getComponentByName(stringTable[4], true));
		mainFrame.validate();
    }

    public static void updateTitle() {
    	// Title is the display name, the listener's title text, a space, then ActivityMonitor's
    	// status text.
    	final StringBuilder title = new StringBuilder(About.getDisplayName());
    	title.append(getEventListener().getTitleText());
    	title.append(" "); //$NON-NLS-1$
    	title.append(ActivityMonitor.getStatusText());
    	mainFrame.setTitle(title.toString());
    }

    /**
     * The JVM default is cached on the first call. A configured locale replaces it only when both
     * language and country are non-empty; with a language but an empty country, the cached value
     * stays.
     */
    public static Locale resolveLocale() {
    	if (log.isInfoEnabled()) {
			log.info(stringTable[64]);
		}
    	if (null == locale) {
    		locale = Locale.getDefault();
    	}
    	final GuiSettingsType guiSettings = MachineConfigHolder.getMachineConfig().getGuiSettings();
    	if (null != guiSettings &&
    	    	null != guiSettings.getLocale() &&
    	    	null != guiSettings.getLocale().getCountry() &&
    	    	null != guiSettings.getLocale().getLanguage() &&
    	    	guiSettings.getLocale().getCountry().length() > 0 &&
    	    	guiSettings.getLocale().getLanguage().length() > 0) {
    		locale = new Locale(guiSettings.getLocale().getLanguage(), guiSettings.getLocale().getCountry());
    	}
    	return locale;
    }

    /**
     * Stages run in this order: translations, environment and logging, ImageJ hooks, the
     * uncaught-exception handler, the frame factory, log provider, native libraries and core
     * objects, toggles, and components. Each inner stage rethrows as an IOException with its own
     * message, which the outer catch shows before exiting.
     */
    public void initialize(final String[] args) throws HeadlessException {
    	try {
    		TranslationLoader.loadLocale(resolveLocale());
        	initEnvironment();
        	IJ.setPluginsPath(pluginsPath);
            IJ.setCurrentImagePlusFeeder(this);
            AppUtilities.installUncaughtHandler();
            Instance.setFrameFactory(new ViewerFrameFactory());
            if (AppUtilities.auditLogger.isDebugEnabled())
            	AppUtilities.auditLogger.debug(stringTable[53] + AppUtilities.getSystemInfo());
            try {
            	// the file name is stored as scrambled ints
    	        final File feFile = new File(
    	        		FileUtils2.getDefaultDirectory() +
    	        		AppUtilities.fromScrambledInts(scrambledFileName()));
    	        if (feFile.exists()) {
    	        	feFile.delete();
    	        }
            } catch (Exception ex) {
            	// ignored
            }
            // LogProvider is initialised only when the runtime is not offline.
            if (!isOffline()) {
            	LogProvider.init(args);
            }
    		try {
    			configureSystemProperties();

    			initCore();

    			// Created after initCore, so screenManager is still null while the core objects
    			// are initialised.
    			screenManager = new ScreenPlacer(MachineConfigHolder.getMachineConfig().getScreenSettings());
    		} catch(final Exception e) {
    			log.error(XmlSettings.describeThrowable(e));
    			throw new IOException(stringTable[54]);
    		}
    		try {
    			final AppConfig appcfg = AppConfig.getInstance();
    			viewerRegistry = new ToggleGroupListener(appcfg.getTogglesElement());
    			if (isFlagSet()) {
    				PatientSearchPanel.setHideStudies(true);
    			} else {
    				// The boolean result is discarded; the call's effect is to create the shared
    				// AppEventListener through getEventListener.
    				isListenerActive();
    			}
    		} catch(final Exception e) {
    			log.error(XmlSettings.describeThrowable(e));
    			throw new IOException(stringTable[59]);
    		}
    		try {
    			initComponents();
    		} catch(final Exception e) {
    			log.error(XmlSettings.describeThrowable(e));
    			throw new IOException(stringTable[52]);
    		}
    	} catch (Exception ex) {
    		// Any failure in the stages above ends here. The stage message, if present, is added
    		// to the error text, the dialog blocks until it is dismissed, and the process exits
    		// with status 101.
    		System.out.println(stringTable[56] + XmlSettings.describeThrowable(ex));
			final Object[] options = {stringTable[51]};
			String text = stringTable[50];
			if (null != ex.getMessage()) {
				text += "\n" +ex.getMessage(); //$NON-NLS-1$
			}
			text += stringTable[57];
			final Object txt = text;
			JOptionPane.showOptionDialog(Config.mainPanel,
			    txt,
			    stringTable[58],
			    JOptionPane.YES_NO_OPTION,
			    JOptionPane.ERROR_MESSAGE,
			    null,
			    options,
			    options[0]);
			System.out.println(stringTable[55]);
			System.exit(101);
    	}
    	// Reached only when every stage succeeded, since the failure path has already exited.
    	if (! isOffline()) {
    		startCommandServer();
    	}
    }

    public boolean isFlagSet() {
    	// equalsIgnoreCase returns false for null, so a missing key counts as not set.
    	return stringTable[7].equalsIgnoreCase(parameters.get(settingsKey));
    }

	/**
	 * First argument pass. It acts only on -c (load the start configuration), -h (hide studies)
	 * and -l (replace parameters), and collects every option it sees into one info log line.
	 */
	public static void processArguments(final String[] args) {
		if (log.isInfoEnabled()) {
			log.info(stringTable[34] + Arrays.toString(args));
		}
		final Getopt g = createGetopt(args);
		if (log.isInfoEnabled()) {
			log.info(stringTable[33]);
		}
		int c;
		final StringBuilder sb = new StringBuilder();
		while ((c = g.getopt()) != -1)
		{
			final String arg = g.getOptarg();
			sb.append(stringTable[32]).append(Character.toString((char)c));
			if (null != arg) {
				sb.append(" ").append(arg); //$NON-NLS-1$
			}
			sb.append("\n"); //$NON-NLS-1$
			switch (c) {
			case 'c':
				if (log.isInfoEnabled()) {
					log.info(stringTable[31] + arg);
				}
				StartConfigLoader.loadStartConfig(arg);
				break;
			case 'h':
				if (log.isInfoEnabled()) {
					log.info(stringTable[35]);
				}
				PatientSearchPanel.setHideStudies(true);
				break;
			case 'l':
				Config.parameters = parseParameters(arg);
				break;
			default:
				break;
			}
		}
		if (log.isInfoEnabled()) {
			log.info(sb.toString());
		}
	}

	/**
	 * Each call builds a new Getopt, because the parser keeps its position; this lets
	 * processArguments and processCommandLine each walk the full argument list. Six long options
	 * map to the short codes c, o, d, i, l and h, and the short option string comes from
	 * stringTable[25].
	 */
	private static Getopt createGetopt(final String[] args) {
		final LongOpt[] longOpts = new LongOpt[6];
		longOpts[0] = new LongOpt(stringTable[26], LongOpt.REQUIRED_ARGUMENT, null, 'c');
		longOpts[1] = new LongOpt(stringTable[23], LongOpt.REQUIRED_ARGUMENT, null, 'o');
		longOpts[2] = new LongOpt(stringTable[28], LongOpt.REQUIRED_ARGUMENT, null, 'd');
		longOpts[3] = new LongOpt(stringTable[24], LongOpt.REQUIRED_ARGUMENT, null, 'i');
		longOpts[4] = new LongOpt(stringTable[27], LongOpt.REQUIRED_ARGUMENT, null, 'l');
		longOpts[5] = new LongOpt(stringTable[22], LongOpt.NO_ARGUMENT, null, 'h');

		final String optString = stringTable[25];
		final Getopt g = new Getopt(stringTable[1], args, optString, longOpts);
		return g;
	}
	public static void startCommandServer() {
		// 1234 stays in effect if reading the configured port throws for any reason, including a
		// missing command-server section.
		int port = 1234;
		final CommandServerJettyType cmdServer = AppConfig2.getInstance().getCommandServerJetty();
		try {
			port = cmdServer.getHttpPort();
		} catch (Exception ex) {
			log.warn(stringTable[63]);
		}
		// A configured port of zero or less turns the Jetty command server off.
		if (port > 0) {
			new JettyCommandServer(port).start(false);
		}
	}

	/**
	 * Clears the configuration holders, the data tree and the visible result and preset panels,
	 * then rebuilds the core objects. The existing root component is reset rather than recreated,
	 * because getRootComponent builds it only once.
	 */
	public static void reset() {
        MachineConfigHolder.reset();
        AppConfig2.reset();
        EpcController.initEpc();
        RootDicomData.getInstance().clearChilds();
        if (null != mainPanel) {
        	mainPanel.getResultsPanel().clearCells();
        	mainPanel.getPresetBar().clearData();
        }
        if (null != getRootComponent()) {
			getRootComponent().reset();
        }
    	// initCore runs while holding the RootDicomData instance's lock, so other code
    	// synchronized on that object cannot see the tree half rebuilt.
    	synchronized(RootDicomData.getInstance()) {
	        initCore();
    	}
	}

	/**
	 * Shared by initialize, the applet constructor and reset. Each run replaces dataCache and
	 * sessionState, while the root component is created only on the first run.
	 */
	private static void initCore()
	{
		Config.initAccessGrant();
		JP2.getInstance();
		dataCache = new ConnectionRegistry();
		ContentItem.configure(AppConfig.getInstance().getContentItemsElement());
    	getRootComponent();
		sessionState = new SessionState();
		GuiUtils.loadColors(AppConfig.getInstance().getColorsElement());
		GuiUtils.applyPalette();
	}
	/**
	 * Reinitialises the EPC controller, then registers the calling AET and listening port with the
	 * configured grantor. An empty grantor name skips registration, and a registration failure is
	 * only logged.
	 */
	public static void initAccessGrant()
	{
        EpcController.initEpc();
        final String grantorName = StartConfigLoader.getStartConfig().getAccessGrantor();
        if (null == grantorName || grantorName.length() <= 0) {
        	return;
        }
        final String aetTarget = EpcController.getCallingAet();
        final int port = EpcController.getListeningPort();
        try {
			AccessGrantClient.register(grantorName, aetTarget, port);
        } catch (Exception ex) {
			log.warn(XmlSettings.resolve(stringTable[5]) + ex.getMessage());
		}
	}

    /**
     * Lazily creates the session state when initCore has not yet set it.
     */
    public SessionState getSessionState() {
      	if (null == sessionState) {
      		sessionState = new SessionState();
      	}
       	return sessionState;
      }

    private boolean isListenerActive() {
		return getEventListener().isActive();
	}

	/**
	 * Builds the component tree, viewer settings, presets and main panel from the application
	 * configuration, then may start the command listener on its own thread.
	 */
	private void initComponents()
	{
		componentManager = new DomComponentManager();
		componentManager.configure(AppConfig.getInstance().getComponentsElement());
		layoutManager = new ViewerSettings();
		presetManager = new WLPresetManager(AppConfig.getInstance().getPresetsElement());
		mainPanel = new PatientSearchPanel();
		mainPanel.validate();
		// The non-short-circuit | evaluates both conditions; the listener starts only when the
		// runtime is online and the command server is not disabled.
		if (!(isOffline() | runtimeMode.isCommandServerDisabled())) {
			commandServer =
					new CommandListener(AppConfig2.getInstance().getCommandServer());
			final Thread t = new StoppableThread(commandServer);
			t.start();
		}
		// An optional warning element in the configuration is handed to ElementTextReader only
		// when it is present.
		final Element warning = AppConfig.getInstance().getElement(stringTable[6]);
		if (null != warning) {
			new ElementTextReader(warning);
		}
	}

	/**
	 * Second argument pass, run after the frame is shown. Offline it opens startupArgs and ignores
	 * the arguments; otherwise it acts on -h, -d (open one file), -i, -l (build a query) and -o.
	 */
	public static void processCommandLine(final String[] args)
	{
		if (isOffline()) {
			TextUtils.openFiles(startupArgs);
		} else {
			final Getopt g = createGetopt(args);
			int c;
			while ((c = g.getopt()) != -1)
			{
			    final String arg = g.getOptarg();
			    switch(c) {
			    case 'h':
			    	PatientSearchPanel.setHideStudies(true);
			    	break;
			    case 'd':
			    	TextUtils.openFiles(new String [] {arg});
			       	break;
			    case 'i':
			        StringTokenizer st = new StringTokenizer(arg, ""); //$NON-NLS-1$
			        final List<String> lst = new ArrayList<String>();
			        while(st.hasMoreElements())
			          lst.add((String)st.nextElement());
			       // Only the first three tokens of the -i argument are used, in order, as the
			       // three arguments to openRemote.
			       TextUtils.openRemote((String)lst.get(0), (String)lst.get(1), (String)lst.get(2));
			       log.warn(stringTable[29]);
			       break;
			    case 'l':
			        final HashMap<String, String> params = parseParameters(arg);
			    	// Query-building failures do not stop startup; the stack trace is printed only
			    	// when debug logging is enabled.
			    	try {
						QueryStringBuilder.buildQuery(params);
					} catch (ApplicationException ex) {
						if (log.isDebugEnabled()) {
							ex.printStackTrace();
						}
					} catch (AppException ex) {
						if (log.isDebugEnabled()) {
							ex.printStackTrace();
						}
					}
			    	break;
			    case 'o':
			    	TextUtils.openWithOption(arg, stringTable[30]);
			    	break;
			    default:
			    	break;
			    }
			}
		}
	}

	/**
	 * Each token must split into exactly two parts to become a key and value. Other tokens are
	 * skipped, and the whole input is logged for each one. A repeated key keeps its last value.
	 */
	public static HashMap<String, String> parseParameters(final String parameters) {
		final HashMap<String, String> params = new HashMap<String, String>();
		final StringTokenizer st = new StringTokenizer(parameters, ""); //$NON-NLS-1$
		while (st.hasMoreElements()) {
	        final String [] tokens = ((String)st.nextElement()).split(""); //$NON-NLS-1$
	        if (tokens.length == 2) {
	        	params.put(tokens[0], tokens[1]);
	        } else {
	        	log.info(stringTable[19] + parameters);
	        }
		}
		return params;
	}

	public static ExhibeonLogAppender getPluginMenu() {
		return pluginMenu;
	}

	/**
	 * Logging is configured first so that later failures here and in initialize are logged.
	 * Failing to create the default directory or to set the system look and feel becomes an
	 * IOException for initialize to report.
	 */
	public static void initEnvironment() throws HeadlessException, IOException
	{
		configureLogging();
        final File f = new File(FileUtils2.getDefaultDirectory());
        if (!f.exists() && !f.mkdirs()) {
          throw new IOException (stringTable[2] + f.getAbsolutePath());
        }
        try {
           UIManager.setLookAndFeel(
              UIManager.getSystemLookAndFeelClassName());
        } catch (final Exception e) {
           throw new IOException (stringTable[3] + e.toString());
        }
	}

	/**
	 * Loads the log4j properties resource and points three file appenders at the log directory
	 * before applying them. Any failure falls back to log4j's basic console configuration instead
	 * of propagating.
	 */
	public static void configureLogging() {
		BasicConfigurator.resetConfiguration();
        try {
        	final InputStream log4jStream =
        		ResourceLoader2.openResource(NameType.LOG_4_J_CFG);
        	if (null == log4jStream) {
        		throw new IOException(stringTable[42]);
        	}
            final Properties props = new Properties();
           	props.load(log4jStream);
        	setLogFileProperty(props, stringTable[46]);
          	setLogFileProperty(props, stringTable[39]);
        	setLogFileProperty(props, stringTable[44]);

          	PropertyConfigurator.configure(props);
    		try {
    			// Adds the local host address to the MDC so that log patterns can include it;
    			// failing to look it up only logs a warning.
    			MDC.put(stringTable[40], InetAddress.getLocalHost().getHostAddress());
    		} catch(final UnknownHostException ex) {
    			log.warn(stringTable[41] + ex.toString());
    		} catch(final Exception ex) {
    			log.warn(stringTable[37] + ex.toString());
    		}
    		AppLogger.initialize();
        } catch (final Exception e) {
           BasicConfigurator.configure();
           log.error(stringTable[43] + e.toString());
           e.printStackTrace();
        }
        try {
		   // The version line is in its own try block, so a failure here cannot undo the logging
		   // configuration above.
		   AppUtilities.auditLogger.info(stringTable[38] + About.getFullVersion() + stringTable[36] + About.getBuildDate());
        } catch (Exception ex) {
        	log.warn(stringTable[45]);
        }
	}

	/**
	 * The property key is the file name key wrapped in stringTable[65] and [66]. If that key is
	 * missing, the key itself is used as the file name, and the log base directory is always put
	 * in front of the name.
	 */
	private static void setLogFileProperty(final Properties props, final String fileNameKey) {
		final String key = stringTable[65] + fileNameKey + stringTable[66];
		final String fileName = props.getProperty(key, fileNameKey);
		props.setProperty(key, ResourceLoader2.getBaseDirectory(NameType.LOGFILE) + "" + fileName); //$NON-NLS-1$
	}
	public static String getPluginsPath() {
		return pluginsPath;
	}

	public static void setPluginsPath(final String pluginsPath) {
		Config.pluginsPath = pluginsPath;
	}

	public static boolean isOffline() {
		return runtimeMode.isOffline();
	}
	public static boolean isFlagActive() {
		return runtimeMode.isFlagActive();
	}

	/**
	 * Extracts three bundled resources into the temporary directory and adds that directory to the
	 * native library path. Any failure is logged as a warning only, so startup goes on without
	 * them.
	 */
	public static void configureSystemProperties() {
		String dname = null;
		try {
			dname = AppUtilities.getTempDirectory();
			if (null == dname || dname.length() == 0) {
				log.warn(stringTable[16]);
			}
			AppUtilities.extractResource(stringTable[15], dname);
			AppUtilities.extractResource(stringTable[13], dname);
			AppUtilities.extractResource(stringTable[17], dname);
			AppUtilities.addLibraryPath(dname);
			AppUtilities.auditLogger.info(dname +  stringTable[12] + System.getProperties().getProperty(stringTable[18]) + ""); //$NON-NLS-1$
		} catch (Exception ex) {
			log.warn(stringTable[14] + dname + stringTable[11] + ex.toString());
		}
	}
	public static ImageIcon getAppIcon() {
		return appIcon;
	}
	/**
	 * ImageJ calls this once initialize has registered the feeder; it returns the image of the
	 * selected view in the main panel's presets.
	 */
	public ImagePlus getCurrentImagePlus() {
		return mainPanel.getPresets().getSelectedView().getImagePlus();
	}
	/**
	 * Lazily builds and initialises the data-tree component from the configuration, only on the
	 * first call.
	 */
	public static ErrorReporter getRootComponent() {
        if (rootComponent == null) {
        	final Element e = AppConfig.getInstance().getDataTreeElement();
            rootComponent = new ErrorReporter(RootDicomData.getInstance(), e);
            rootComponent.initialize();
        }
        return rootComponent;
    }
    public static AppEventListener getEventListener() {
        if (eventListener == null) {
        	eventListener = new AppEventListener();
        }
        return eventListener;
    }
	public static void setMainPanelEnabled(final boolean b) {
		mainPanel.setEnabled(b);
	}
	/**
	 * Returns true only to the caller that changes the flag from false to true; later callers get
	 * false until releaseGuard runs.
	 */
	public static boolean tryAcquireGuard() {
		if (!guardActive) {
			guardActive = true;
			return true;
		}
		return false;
	}
	public static void releaseGuard() {
		guardActive = false;
	}
	/**
	 * A viewer name with no registered toggle is ignored.
	 */
	public static void setViewerEnabled(final String viewerName, final boolean enabled) {
		final XmlSetting toggle = viewerRegistry.toggles.get(viewerName);
		if (null == toggle) return;
		toggle.setEnabled(enabled);
	}
	public static void setLockHandle(final Closeable c) {
		Config.lockHandle = c;
	}

    /**
     * Static route to the private instance method, for callers in this package that hold a Config.
     */
    static void deleteReceivedFilesOf(final Config cfg, final String calledAet) {
    	cfg.deleteReceivedFiles(calledAet);
    }

    /**
     * Strings of two or more characters are returned unchanged; only a single character is XORed,
     * and an empty input stays empty.
     */
    private static char[] toXorChars(final String text)
    {
    	char[] chars = text.toCharArray();
    	final int arraySize = chars.length;
    	if (arraySize >= 2) {
    		return chars;
    	}
    	switch (arraySize) {
    	case 0:
    		return chars;
    	default:
        	chars[0] = (char)(chars[0] ^ 81);
        	return chars;
    	}

    }
    /**
     * XORs each character with one of five keys chosen by its position modulo 5, so index 7 uses
     * the key for remainder 2. The result is interned.
     */
    private static String fromXorChars(final char[] chars)
    {
    	int j = 0;
    	for (int i = 0, n = chars.length; i < n; i += 1) {
    		switch(i % 5)
    		{
    		case 0: j = 15; break;
    		case 1: j = 51; break;
    		case 2: j = 76; break;
    		case 3: j = 94; break;
    		default: j = 81; break;
    		}
    		chars[i] = (char)(chars[i] ^ j);
    	}
    	return (new String(chars)).intern();
    }
    /**
     * Each stringTable entry and other constant in the class passes through both steps at class
     * load.
     */
    private static String toStringArray(final String text)
    {
    	return fromXorChars(toXorChars(text));
    }
    /**
     * Fixed 18-value table that initialize passes to AppUtilities.fromScrambledInts to build a
     * file name in the default directory.
     */
    private static int[] scrambledFileName() {
    	final int[] ret = new int[18];
    	ret[0] = 81;
    	ret[1] = 282;
    	ret[2] = 288;
    	ret[3] = 81;
    	ret[4] = 234;
    	ret[5] = 255;
    	ret[6] = 270;
    	ret[7] = 81;
    	ret[8] = 291;
    	ret[9] = 270;
    	ret[10] = 255;
    	ret[11] = 270;
    	ret[12] = 285;
    	ret[13] = 288;
    	ret[14] = 78;
    	ret[15] = 243;
    	ret[16] = 300;
    	ret[17] = 243;
    	return ret;
	}
}
