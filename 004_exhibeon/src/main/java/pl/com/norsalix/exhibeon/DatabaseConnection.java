/*
 * Opens PostgreSQL connections for one configured connection entry and runs SQL text on them.
 * query opens its own connection through getConnection, runs the statement through queryWith,
 * copies the rows and closes the connection. Failures are logged as warnings and returned as null.
 */
package pl.com.norsalix.exhibeon;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;

import javax.sql.rowset.CachedRowSet;
import javax.sql.rowset.RowSetProvider;

import org.apache.log4j.Logger;

import pl.com.norsalix.exhibeon.configuration.jaxb.DicomServerConfig;

public class DatabaseConnection  {

	private final DicomServerConfig.DatabaseConnections.Connection config;

    public DatabaseConnection(DicomServerConfig.DatabaseConnections.Connection connection) {
		this.config = connection;
    }
    
	/** A new JDBC connection to the configured PostgreSQL database; null when it cannot be opened. */
	public Connection getConnection() {
		if (config == null)
			return null;
		try {
			return DriverManager.getConnection("jdbc:postgresql://" + config.getHost() + ":"
					+ (config.getPort() > 0 ? config.getPort() : 5432) + "/" + config.getDbName(), config.getUser(),
					config.getKey());
		} catch (SQLException e) {
			logger.warn(config.getName() + ": " + e.getMessage());
			return null;
		}
	}

	/**
	 * The Statement and ResultSet stay tied to con, so the caller must read the rows before
	 * closing it.
	 */
	public ResultSet queryWith(String stmt, Connection con) {
		try {
			return con.createStatement().executeQuery(stmt);
		} catch (SQLException e) {
			logger.warn(e.getMessage());
			return null;
		}
	}

	/** The rows, copied so that the connection opened for them is closed again; null when the query fails. */
	public ResultSet query(String statement) {
		try (Connection con = getConnection()) {
			ResultSet result = con == null ? null : queryWith(statement, con);
			if (result == null)
				return null;
			// The copy is needed because the try-with-resources closes con before the caller reads
			// the rows, and that also closes the live result set.
			CachedRowSet rows = RowSetProvider.newFactory().createCachedRowSet();
			rows.populate(result);
			return rows;
		} catch (SQLException e) {
			logger.warn(e.getMessage());
			return null;
		}
	}
	
	public static ResultSet queryPair(String left, String stmt) {
		return null;
	}
	public static Logger logger =  Logger.getLogger(DatabaseConnection.class.getName());

	public static int count;
}
