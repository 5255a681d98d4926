package pl.com.norsalix.exhibeon;

import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.sql.SQLException;
import java.util.Date;
import java.util.Timer;

import javax.management.InvalidAttributeValueException;
import javax.naming.ConfigurationException;
import javax.naming.OperationNotSupportedException;
import javax.xml.bind.JAXBException;

import org.apache.log4j.Logger;
import org.dcm4che.data.Dataset;
import org.dcm4che.net.ActiveAssociation;
import org.dcm4che.net.Dimse;

import pl.com.norsalix.exhibeon.configuration.jaxb.DimseType;
import pl.com.norsalix.exhibeon.configuration.jaxb.HandlerType;
import pl.com.norsalix.exhibeon.configuration.jaxb.NameType;
import pl.com.norsalix.exhibeon.configuration.jaxb.ScuNode;
import pl.com.norsalix.exhibeon.utilities.AppUtilities;
import pl.com.norsalix.med.utils.Md5;

/**
 * Handles DIMSE requests of one type with a driver built from a
 * configuration file and a driver file.
 * 
 * <p>
 * A periodic refresh timer is scheduled with the driver's timeout; the
 * configuration and driver files can be checked for changes with
 * {@link #hasChanged()}.
 */
public abstract class ScuHandler {
	private static Logger logger = Logger.getLogger(ScuHandler.class.getName());

	private static final String[] messages = { unmask(""), unmask(""),
			unmask(""), unmask(""), unmask(""), unmask(""), unmask(""),
			unmask(""), unmask(""), unmask(""), unmask(""), unmask(""),
			unmask(""), unmask(""), unmask(""), unmask(""), unmask(""),
			unmask(""), unmask("") };

	protected String configFilePath;
    public String getConfigFilePath() {
		return configFilePath;
	}

	protected String driverFilePath;
    public String getDriverFilePath() {
		return driverFilePath;
	}

	protected AbstractTimeout currentDriver;

	private int pendingRequests;

	private BigInteger configHash;
	private BigInteger driverHash;

	/**
	 * Timer object for a periodical watch thread.
	 */
	private Timer refreshTimer;

	private DimseType dimseType;

	public ScuHandler(DimseType dimseType, String configFilePath, String driverFilePath) {
		this.dimseType = dimseType;
		this.configFilePath = configFilePath;
		this.driverFilePath = driverFilePath;

		load();
	}

	/**
	 * Reverses the XOR masking of the stored message texts.
	 */
	private static String unmask(String masked) {
		char[] chars = masked.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int mask;
			switch (i % 5) {
			case 0:
				mask = 58;
				break;
			case 1:
				mask = 104;
				break;
			case 2:
				mask = 69;
				break;
			case 3:
				mask = 42;
				break;
			default:
				mask = 105;
				break;
			}
			chars[i] = (char) (chars[i] ^ mask);
		}
		return new String(chars).intern();
	}

	protected abstract AbstractTimeout parse(InputStream configStream,
			String driverPath) throws JAXBException, IOException;

	/**
	 * Replaces the current driver with the new one. The refresh timer is
	 * rescheduled unless the new driver has the same timeout as the current
	 * one.
	 * 
	 * @param newDriver the driver to apply
	 */
	private void applyDriver(AbstractTimeout newDriver) {
		if (!Config.shutdown) {
			if (this.currentDriver != null
					&& this.currentDriver.getTimeout() == newDriver.getTimeout()) {
				// everything is the same
				this.currentDriver = newDriver;
				// restart connection
				onDriverChanged();
				return;
			}
			// if first or new timeout differs from old
			logger.debug(messages[3]
					+ newDriver.getTimeout() + messages[4]);
		}

		// reschedule the watcher thread
		scheduleRefresh(newDriver.getTimeout());

		// use new timeout value and driver
		this.currentDriver = newDriver;

		// restart connection
		onDriverChanged();
	}

	/**
	 * Called after a new driver has been applied.
	 */
	protected abstract void onDriverChanged();

	/**
	 * Schedules the periodic refresh of the services with the given period.
	 * 
	 * @param refreshtime refresh period in milliseconds
	 */
	private void scheduleRefresh(long refreshtime) {
		if (refreshtime <= 0) {
			return;
		}

		Timer timer = this.refreshTimer;
		if (!Config.shutdown) {
			if (timer != null) {
				this.refreshTimer.cancel();
			}

			this.refreshTimer = new Timer();
			timer = this.refreshTimer;
		}
		timer.schedule(new RefreshTask(this), refreshtime, refreshtime);
	}

	/**
	 * Returns true if the properties file or the driver file has been changed
	 * since the last time this method has been called.
	 * 
	 * @return true if either file has changed
	 */
	protected boolean hasChanged() {
		boolean shutdown = Config.shutdown;
		boolean configChanged = false;
		boolean driverChanged = false;
		try {
			InputStream configStream = ResourceLoader2
					.openResource(NameType.MWL_DRIVER, this.configFilePath);
			InputStream driverStream = ResourceLoader2
					.openResource(NameType.MWL_DRIVER, this.driverFilePath);

			BigInteger configHash = Md5.calculateMd5Sum(configStream);
			BigInteger driverHash = Md5.calculateMd5Sum(driverStream);

			if (!shutdown) {
				if (this.configHash != null
						&& !this.configHash.equals(configHash)) {
					// the MD5 sum of the configuration file has changed
					logger.debug(this.configFilePath
							+ messages[0] + configHash.toString());
					configChanged = true;
				}
				if (this.driverHash != null
						&& !this.driverHash.equals(driverHash)) {
					// the driver file has changed
					logger.debug(this.driverFilePath
							+ messages[0] + driverHash.toString());
					driverChanged = true;
				}

				this.configHash = configHash;
			} else if (this.configHash == null) {
				this.configHash = configHash;
			}
			this.driverHash = driverHash;
		} catch (Exception e) {
			logger.warn(messages[1]
					+ e.toString());
		}

		boolean changed = configChanged || driverChanged;
		if (Config.optionToggled) {
			Config.shutdown = !shutdown;
		}
		return changed;
	}

	/**
	 * Loads the contained services with given configuration files.
	 */
	private void load() {
		try {
			logger.info(messages[13]
					+ this.configFilePath
					+ messages[15]);

			AbstractTimeout newDriver = parse(ResourceLoader2
							.openResource(NameType.MWL_DRIVER,
									this.configFilePath),
					this.driverFilePath);
			
			if (this.currentDriver == null && !Config.shutdown) {
				// if this is the initial load
				applyDriver(newDriver);
				logger.debug(messages[11]);
			} else {
				synchronized (this.currentDriver) {
					applyDriver(newDriver);
					logger.debug(messages[12]);
				}
			}
		} catch (Exception e) {
			logger.warn(messages[14]
					+ this.configFilePath
					+ messages[16]
					+ e.toString());
		}
	}

	/**
	 * Reloads the configuration of the given handler.
	 */
	static void reload(ScuHandler scu) {
		scu.load();
	}

	/**
	 * Creates the handler of the type configured in the given node.
	 * 
	 * @throws JAXBException if the handler type is not supported
	 */
	public static ScuHandler create(ScuNode.Handler node) throws JAXBException, IOException {		
		HandlerType type = node.getHandlerType();
		DimseType dimse = node.getDimseType();
		String configWorklist = node.getConfigFilePath();
		String driver = node.getDriverFilePath();

		switch (type) {
		case MWL_SCP:
			return new CFindService(dimse, configWorklist, driver); 
		case MPPS_SCP:
				CFindService association = new CFindService(dimse, configWorklist, driver);
				if (Config.shutdown) {
					Config.optionToggled = !Config.optionToggled;
				}
				return association;
		default:
			throw new JAXBException(messages[2] + type);
		}
	}

	public abstract boolean accepts(String sopClassUID);

	public int handle(DimseType dimseType, ActiveAssociation assoc, Dimse dimse)
			throws IOException {
		boolean shutdown = Config.shutdown;

		if (dimseType != this.dimseType)
			return 0;

		String sopClassUID = dimse.getCommand().getAffectedSOPClassUID();
		int success = 0;
		
		if (accepts(sopClassUID)) {
			if (shutdown) {
				return 1;
			}
			Dataset ds = dimse.getDataset();
			if (ds == null || ds.size() == 0) {
				logger.warn(messages[8]);
				return 0;
			}
		} else {
			if (!shutdown) {
				logger.warn(messages[6] + sopClassUID);
			}
			return 0;
		}

		synchronized (this) {
			// don't allow several requests to be processed at the same time
			if (this.pendingRequests > 0) {
				throw new IOException(messages[5]);
			}
			this.pendingRequests++;
			success = 0;
		}

		try {
			// the driver must not be replaced while it processes the request
			synchronized (this.currentDriver) {
				process(assoc, dimse);
				success = 1;
			}
		} catch (Exception e) {
			String datasetString = "";
			try {
				datasetString = AppUtilities.dumpDataset(dimse.getDataset());
			} catch (Exception ee) {
				datasetString = messages[9]
						+ e.toString();
			}

			AppUtilities.traceLogger.error(messages[7]
					+ dimseType
					+ messages[10] + e.toString() + '\n' + assoc.toString() + '\n' + datasetString);
		}

		this.pendingRequests--;
		
		return success;
	}

	/**
	 * Save received dataset to a file.
	 * 
	 * @param dimse
	 */
	private void saveDataset(Dimse dimse) {
		FileWriter writer;
		String filePath = null;
		try {
			filePath = buildFileName();
			writer = new FileWriter(filePath);
			writer.write(AppUtilities.dumpDataset(dimse.getDataset()));
			writer.close();
		} catch (Exception e) {
			logger.warn(messages[17]
					+ filePath + messages[18] + e.toString());
		}
	}

	/**
	 * Generating file name from received config file name and date/time.
	 * 
	 * @return file name path as string
	 */
	private String buildFileName() {
		String fileName = this.configFilePath
				.substring(0, this.configFilePath.indexOf('.'));

		String time = AppUtilities.dateOnlyFormat.format(new Date(System
				.currentTimeMillis()));
		StringBuilder builder = new StringBuilder();
		builder.append(EpcController.getDicomReceiveDir());
		builder.append(time);
		builder.append('_');
		builder.append(fileName);
		return builder.toString();
	}

	protected abstract int process(ActiveAssociation assoc, Dimse dimse)
			throws IOException, ConfigurationException,
			ClassNotFoundException, SQLException, EpcException,
			InvalidAttributeValueException, ConfigurationException,
			OperationNotSupportedException, AppException;

	@Override
	public String toString() {
		return this.configFilePath;
	}
}
