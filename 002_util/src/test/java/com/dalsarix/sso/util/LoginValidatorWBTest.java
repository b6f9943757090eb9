/*
 * Exercises LoginValidatorWB's login-failure counter against an in-memory H2 database whose URL
 * comes from the ufo.jdbc.url system property, reading table USSO02MT directly to check what was
 * written. Each test uses its own customer id, so counts do not mix. The open helper reaches
 * either the shared sso database or a separate one for the handed-connection test. Calls go
 * validLoginFailCount first, then writeLoginFailInfo or resetLoginFailInfo with the entity it
 * returned.
 */
package com.dalsarix.sso.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

import org.junit.Test;

/**
 * The lockout as a login page calls it, on H2 in Oracle mode (ufo.jdbc.url).
 */
public class LoginValidatorWBTest {

	private static Connection open(String dbName) throws Exception {
		// Swapping mem:sso for another name gives a separate in-memory database; the configured
		// URL must contain mem:sso for the swap to take effect.
		return DriverManager.getConnection(System.getProperty("ufo.jdbc.url").replace("mem:sso", "mem:" + dbName));
	}

	/**
	 * Counts the customer's rows across all channels.
	 */
	private static int rows(Connection conn, String cstmId) throws Exception {
		PreparedStatement pstmt = conn.prepareStatement("SELECT COUNT(*) FROM USSO02MT WHERE CSTMID = ?");
		pstmt.setString(1, cstmId);
		ResultSet rs = pstmt.executeQuery();
		rs.next();
		int count = rs.getInt(1);
		pstmt.close();
		return count;
	}

	@Test
	public void fiveFailuresLockUntilReset() throws Exception {
		LoginValidatorWB wb = new LoginValidatorWB();
		// Each of five failures passes the check and writes one row change; the sixth check
		// reports tryCountValid false with failCnt 5.
		for (int i = 0; i < 5; i++) {
			LoginFailEntity entity = wb.validLoginFailCount("lock01");
			assertTrue(entity.tryCountValid);
			assertEquals(1, wb.writeLoginFailInfo(entity));
		}
		LoginFailEntity locked = wb.validLoginFailCount("lock01");
		assertFalse(locked.tryCountValid);
		assertEquals("5", locked.failCnt);

		// Reset is expected to lift the lock, so the next check passes.
		wb.resetLoginFailInfo(locked);
		assertTrue(wb.validLoginFailCount("lock01").tryCountValid);
	}

	@Test
	public void lockOlderThanThirtyMinutesIsDeleted() throws Exception {
		LoginValidatorWB wb = new LoginValidatorWB();
		wb.writeLoginFailInfo(wb.validLoginFailCount("window01"));
		Connection conn = open("sso");
		// Puts five failures 31 minutes back, one minute past the window the test name gives, so
		// the next check is expected to delete the row and start again at count 0.
		PreparedStatement pstmt = conn.prepareStatement("UPDATE USSO02MT SET FAILCNT = 5, FNLFAILDATE = SYSDATE - INTERVAL '31' MINUTE WHERE CSTMID = ?");
		pstmt.setString(1, "window01");
		pstmt.executeUpdate();
		pstmt.close();

		LoginFailEntity entity = wb.validLoginFailCount("window01");
		assertTrue(entity.tryCountValid);
		assertEquals("0", entity.failCnt);
		assertEquals(0, rows(conn, "window01"));
		conn.close();
	}

	@Test
	public void channelsAreCountedApart() throws Exception {
		LoginValidatorWB wb = new LoginValidatorWB();
		// A failure counted under channel MOBL shows as 1 there, while the default channel sees no
		// failure date.
		wb.writeLoginFailInfo(wb.validLoginFailCount("chn01", "MOBL"));
		assertEquals("1", wb.validLoginFailCount("chn01", "MOBL").failCnt);
		assertEquals("", wb.validLoginFailCount("chn01").fnlFailDate);
	}

	@Test
	public void handedConnectionServesEveryStep() throws Exception {
		Connection conn = open("handed");
		// With a handed connection every step runs on it, and reset leaves it open, so the same
		// connection can read the rows afterwards.
		LoginValidatorWB wb = new LoginValidatorWB(conn);
		assertEquals(1, wb.writeLoginFailInfo(wb.validLoginFailCount("conn01")));
		assertEquals(1, rows(conn, "conn01"));
		assertEquals("1", wb.validLoginFailCount("conn01").failCnt);

		// An entity holding only the customer id is enough for reset.
		wb.resetLoginFailInfo(new LoginFailEntity("conn01"));
		assertFalse(conn.isClosed());
		assertEquals(0, rows(conn, "conn01"));
		conn.close();
	}

	@Test
	public void counterOffPassesAndWritesNothing() throws Exception {
		// Built with false, the check passes, writeLoginFailInfo reports 0 rows and the table
		// stays untouched.
		LoginValidatorWB wb = new LoginValidatorWB(false);
		LoginFailEntity entity = wb.validLoginFailCount("off01");
		assertTrue(entity.tryCountValid);
		assertEquals(0, wb.writeLoginFailInfo(entity));
		Connection conn = open("sso");
		assertEquals(0, rows(conn, "off01"));
		conn.close();
	}
}
