package com.ufo.common.base;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

/**
 * Stand-in for the web framework's DAO base: it holds the connection a WorkBench hands in and
 * closes statements and result sets quietly.
 */
public class UFOBaseDAO {

	protected Connection con = null;

	public UFOBaseDAO() {
	}

	public UFOBaseDAO(Connection con) {
		this.con = con;
	}

	protected void closePreparedStatement(PreparedStatement pstmt) {
		try {
			if (pstmt != null) {
				pstmt.close();
			}
		} catch (Exception ex) {
		}
	}

	protected void closeResultSet(ResultSet rs) {
		try {
			if (rs != null) {
				rs.close();
			}
		} catch (Exception ex) {
		}
	}
}
