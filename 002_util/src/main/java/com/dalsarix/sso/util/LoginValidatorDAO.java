/*
 * Reads and writes the login-failure row in USSO02MT, keyed by customer id and channel code. A
 * caller reads the row with getLoginFailedInfo, then either inserts a first failure or updates the
 * count, and deletes the row to clear the record. Each method prepares and closes its own
 * statement but never closes the connection, which stays owned by whoever passed it in. SQL errors
 * are wrapped as UFOException with code SQL-0100 and any other exception as ETC-0100.
 */
package com.dalsarix.sso.util;

import com.ufo.common.UFOException;
import com.ufo.common.base.UFOBaseDAO;
import com.ufo.common.utility.DAOHelper;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * 로그인 실패횟수 Data Access Object
 *
 */
public class LoginValidatorDAO extends UFOBaseDAO {
	
	public LoginValidatorDAO () {
	}
	
	/**
	 * Every query method uses this connection through the inherited con field, so the no-argument
	 * constructor leaves the DAO usable only if the base class supplies one.
	 */
	public LoginValidatorDAO (Connection con)  {
		super(con);
	}
	/**
	 * 로그인정보 select
	 * param:  cstmId   고객아이디
	 */
	public LoginFailEntity getLoginFailedInfo(String cstmId, String chnGbn) throws UFOException	{
		
		// Seeds the result with the lookup keys, so a blank record still identifies who was looked
		// up.
		LoginFailEntity	  result    = new LoginFailEntity(cstmId, chnGbn);
		
		PreparedStatement pstmt     = null;
		ResultSet		  rs        = null;
		
		StringBuffer      strSql  = new StringBuffer();
		
		/* ========== Query Strings ========== */
		strSql.append("\n").append("    SELECT                     ");
		strSql.append("\n").append("             CSTMID            ");
		strSql.append("\n").append("           , CHNGBN            ");
		strSql.append("\n").append("           , FAILCNT           ");
		// The fixed pattern yields text such as 20240101093000, which LoginValidatorWB parses with
		// the matching yyyyMMddHHmmss format.
		strSql.append("\n").append("           , TO_CHAR(FNLFAILDATE, 'YYYYMMDDHH24MISS') FNLFAILDATE ");
		strSql.append("\n").append("    FROM USSO02MT              ");
		strSql.append("\n").append("    WHERE 1 = 1                ");
		strSql.append("\n").append("    AND   CSTMID = ?           ");
		strSql.append("\n").append("    AND   CHNGBN = ?           ");
		
		/* ========== DB Connection and Query Execute ========== */
		try {
			pstmt = con.prepareStatement(strSql.toString(),
					ResultSet.TYPE_SCROLL_INSENSITIVE,
					ResultSet.CONCUR_READ_ONLY);

			// Set Parameter

			int index = 1;
			pstmt.setString(index++, cstmId);
			pstmt.setString(index++, chnGbn);

			rs = pstmt.executeQuery();
			// A fresh keyed entity is passed as the template to fill from the row; if nothing
			// comes back, a blank one is built so callers never get null from a successful call
			// and see an empty fnlFailDate as no recorded failures.
			result = (LoginFailEntity)DAOHelper.makeEntity(rs, new LoginFailEntity(cstmId, chnGbn));
			if(result == null)
				result = new LoginFailEntity(cstmId, chnGbn);

		} catch (SQLException sqlEx) {
			throw new UFOException(this.getClass().getName(), "SQL-0100", "[DAO]LoginValidatorDAO.getLoginFailedInfo", sqlEx);
		} catch (Exception etcEx) {
			etcEx.printStackTrace();
			// The message argument is empty here, so only the class name and code identify the
			// failing call.
			throw new UFOException(this.getClass().getName(), "ETC-0100", "", etcEx);
		} finally {
			// Statement, ResultSet Close
			closePreparedStatement(pstmt);
			closeResultSet(rs);
		}
		return result;
	}
	
	/**
	 * 로그인정보 update
	 * param:  entity   로그인 실패 정보
	 */
	public int updateLoginFailedInfo(LoginFailEntity entity) throws UFOException	{

		// Stays 0 if the statement fails before executeUpdate.
		int updateCNT = 0;
		PreparedStatement pstmt = null;

		try {
			/* ========== Query Strings ========== */

			StringBuffer strSql = new StringBuffer();
			strSql.append("\n").append("    UPDATE USSO02MT              ");
			strSql.append("\n").append("      SET  FAILCNT =  ?          ");
			// The timestamp comes from the database clock, while LoginValidatorWB measures elapsed
			// time against the JVM clock.
			strSql.append("\n").append("         , FNLFAILDATE = SYSDATE ");
			strSql.append("\n").append("    WHERE 1 = 1                  ");
			strSql.append("\n").append("    AND   CSTMID = ?             ");
			strSql.append("\n").append("    AND   CHNGBN = ?             ");

			pstmt = con.prepareStatement(strSql.toString());
			// Set Parameter
			int index = 1;
			// A non-numeric failCnt throws NumberFormatException, which the generic catch turns
			// into ETC-0100; for example, "4" is stored as 4.
			pstmt.setInt(index++,Integer.parseInt(entity.failCnt));
			pstmt.setString(index++,entity.cstmId);
			pstmt.setString(index++,entity.chnGbn);

			// Returns 0 when no row matches, because this statement only updates and never creates
			// a row.
			updateCNT = pstmt.executeUpdate();

		} catch (SQLException sqlEx) {
			throw new UFOException(this.getClass().getName(), "SQL-0100", "[DAO]LoginValidatorDAO.updateLoginFailedInfo", sqlEx);
		} catch (Exception etcEx) {
			etcEx.printStackTrace();
			throw new UFOException(this.getClass().getName(), "ETC-0100", "", etcEx);
		} finally {
			closePreparedStatement(pstmt);
		}
		return updateCNT;
	}
	
	/**
	 * 로그인정보 insert
	 * param:  entity   로그인 실패 정보
	 */
	public int insertLoginFailedInfo(LoginFailEntity entity) throws UFOException	{
		
		int insertCNT = 0;
		PreparedStatement pstmt = null;

		try {
			/* ========== Query Strings ========== */

			StringBuffer strSql = new StringBuffer();
			strSql.append("\n").append("    INSERT INTO USSO02MT  (   ");
			strSql.append("\n").append("           CSTMID             ");
			strSql.append("\n").append("         , CHNGBN             ");
			strSql.append("\n").append("         , FAILCNT            ");
			strSql.append("\n").append("         , FNLFAILDATE  )     ");
			strSql.append("\n").append("    VALUES (                  ");
			// FAILCNT is written as the literal 1, whatever the entity's failCnt holds.
			strSql.append("\n").append("      ?, ?, 1, SYSDATE )      ");

			pstmt = con.prepareStatement(strSql.toString());
			// Set Parameter
			int index = 1;
			pstmt.setString(index++,entity.cstmId);
			pstmt.setString(index++,entity.chnGbn);

			insertCNT = pstmt.executeUpdate();

		} catch (SQLException sqlEx) {
			throw new UFOException(this.getClass().getName(), "SQL-0100", "[DAO]LoginValidatorDAO.insertLoginFailedInfo", sqlEx);
		} catch (Exception etcEx) {
			etcEx.printStackTrace();
			throw new UFOException(this.getClass().getName(), "ETC-0100", "", etcEx);
		} finally {
			closePreparedStatement(pstmt);
		}
		return insertCNT;
	}
	
	/**
	 * 로그인정보 delete
	 * param:  entity   로그인 실패 정보
	 */
	public int deleteLoginFailedInfo(LoginFailEntity entity) throws UFOException {
		
		int deleteCNT = 0;
		
		PreparedStatement pstmt = null;
		
		try {
			/* ========== Query Strings ========== */
			
			StringBuffer strSql = new StringBuffer();
			// Removes every row for this id and channel; the returned count is 0 when there was
			// nothing to clear.
			strSql.append("\n").append("    DELETE USSO02MT              ");
			strSql.append("\n").append("    WHERE 1 = 1                  ");
			strSql.append("\n").append("    AND   CSTMID = ?             ");
			strSql.append("\n").append("    AND   CHNGBN = ?             ");
			
			pstmt = con.prepareStatement(strSql.toString());
			// Set Parameter
			int index = 1;
			pstmt.setString(index++,entity.cstmId);
			pstmt.setString(index++,entity.chnGbn);
			
			deleteCNT = pstmt.executeUpdate();
			
		} catch (SQLException sqlEx) {
			throw new UFOException(this.getClass().getName(), "SQL-0100", "[DAO]LoginValidatorDAO.deleteLoginFailedInfo", sqlEx);
		} catch (Exception etcEx) {
			throw new UFOException(this.getClass().getName(), "ETC-0100", "", etcEx);
		} finally {
			closePreparedStatement(pstmt);
		}
		return deleteCNT;
	}

}
