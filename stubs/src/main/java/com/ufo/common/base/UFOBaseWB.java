package com.ufo.common.base;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;

/**
 * Stand-in for the web framework's WorkBench base. A connection handed in serves every step and
 * is never closed here; otherwise each step opens one from the setting ufo.jdbc.url (a system
 * property) and closeConnection closes it again.
 */
public class UFOBaseWB {

	private Connection handedConnection = null;
	private Connection ownConnection = null;

	public UFOBaseWB() {
	}

	public UFOBaseWB(String siteCd) {
	}

	public UFOBaseWB(Connection conn) {
		handedConnection = conn;
	}

	public UFOBaseWB(String siteCd, Connection conn) {
		handedConnection = conn;
	}

	protected Connection getConnection(Object caller) throws SQLException {
		if (handedConnection != null) {
			return handedConnection;
		}
		if (ownConnection == null) {
			ownConnection = DriverManager.getConnection(System.getProperty("ufo.jdbc.url"));
		}
		return ownConnection;
	}

	protected void closeConnection() {
		try {
			if (ownConnection != null) {
				ownConnection.close();
			}
		} catch (Exception ex) {
		}
		ownConnection = null;
	}
}
