package pl.com.norsalix.exhibeon;

import java.sql.Connection;
import java.sql.ResultSet;

import org.apache.log4j.Logger;

import pl.com.norsalix.exhibeon.configuration.jaxb.DicomServerConfig;

public class DatabaseConnection  {

    public DatabaseConnection(DicomServerConfig.DatabaseConnections.Connection connection) {
    }
    
	public Connection getConnection() {
		return null;
	}

	public ResultSet queryWith(String stmt, Connection con) {
		return null;
	}

	public ResultSet query(String statement) {
		return null;	
	}
	
	public static ResultSet queryPair(String left, String stmt) {
		return null;
	}
	public static Logger logger =  Logger.getLogger(DatabaseConnection.class.getName());

	public static int count;
}
