/*
 * Drives SsoUtil's gateway check, login check and logout as a site page would, against an
 * in-process gateway HTTP server on loopback whose address goes into the sso.gateway.host system
 * property before any test runs. A sign-in is placed with SsoLoginWB.login under a session key.
 * The check helper then sends a request carrying siteCd and an SsoLoginEntity with that key and
 * act to SsoUtil.isLogin. The assertions read the session attributes the library is expected to
 * set or clear. The last test covers the request helpers.
 */
package com.dalsarix.sso.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.ap.common.sso.SsoGatewayServer;
import com.ap.common.sso.SsoLoginWB;
import com.ap.common.sso.entity.SsoLoginEntity;
import com.sun.net.httpserver.HttpServer;
import com.ufo.common.UFORequest;
import com.ufo.member.entity.MemberMstEntity;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpSession;

/**
 * The gateway check, the login check and logout, and the request helpers, as a site's page calls
 * them, with the gateway stand-in on loopback.
 */
public class SsoUtilLoginTest {

	private static HttpServer gateway;

	@BeforeClass
	public static void startGateway() throws Exception {
		// Port 0 lets the system pick a free port, read back from getAddress; the handle is kept
		// so stopGateway can stop it.
		gateway = SsoGatewayServer.start(0);
		// Set before any SsoUtil call so the default gateway check reaches this server.
		System.setProperty("sso.gateway.host", "http://127.0.0.1:" + gateway.getAddress().getPort());
	}

	@AfterClass
	public static void stopGateway() {
		gateway.stop(0);
	}

	/**
	 * reslNo1 is fixed; uCstmId 0 or non-zero decides which evar values the login check writes.
	 */
	private static MemberMstEntity member(String cstmId, long uCstmId) {
		MemberMstEntity mst = new MemberMstEntity();
		mst.cstmId = cstmId;
		mst.reslNo1 = "800101";
		mst.uCstmId = uCstmId;
		return mst;
	}

	/**
	 * Each call builds a fresh request on the given session with siteCd as a parameter, so the
	 * UFORequest wrapper carries it; the entity isLogin returns is what the assertions read.
	 */
	private static SsoLoginEntity check(String siteCd, MockHttpSession session, String sessionKey, String act) throws Exception {
		MockHttpServletRequest req = new MockHttpServletRequest("GET", "/shop/index.jsp");
		req.setSession(session);
		req.setParameter("siteCd", siteCd);
		SsoLoginEntity entity = new SsoLoginEntity();
		entity.act = act;
		entity.sessionKey = sessionKey;
		return SsoUtil.isLogin(new UFORequest(req), entity);
	}

	@Test
	public void gatewayCheckKeepsAnswerInSession() {
		MockHttpServletRequest req = new MockHttpServletRequest("GET", "/shop/index.jsp");
		// The loopback gateway answers 200, so the check passes and the answer is kept as the
		// string true under _SSO_GW_AVARIABLE_, which getSsoGatewayAvariable then reads.
		assertTrue(SsoUtil.validSsoGateway("GW", req));
		assertEquals("true", req.getSession().getAttribute("_SSO_GW_AVARIABLE_"));
		assertTrue(SsoUtil.getSsoGatewayAvariable(req.getSession()));

		// This overload takes the gateway host explicitly; port 1 on loopback is expected to
		// refuse, so the check fails and overwrites the kept answer with false.
		assertFalse(SsoUtil.validSsoGateway("GW", "http://127.0.0.1:1", req));
		assertFalse(SsoUtil.getSsoGatewayAvariable(req.getSession()));

		// With the site's SSO DB flag off, the check answers false although the gateway is up, and
		// still records false in the session.
		SsoUtil.setSSODBApplyExt("GWOFF", false);
		MockHttpServletRequest off = new MockHttpServletRequest("GET", "/shop/index.jsp");
		assertFalse(SsoUtil.validSsoGateway("GWOFF", off));
		assertEquals("false", off.getSession().getAttribute("_SSO_GW_AVARIABLE_"));
	}

	@Test
	public void loginRestoresSsoSignInIntoSession() throws Exception {
		MockHttpSession session = new MockHttpSession();
		MemberMstEntity mst = member("user01", 0L);
		SsoLoginWB.login("KEY-WO", mst);
		// A sign-in held under KEY-WO is expected to fill the session with the member, the
		// returned entity itself, the login id and two evar values.
		SsoLoginEntity entity = check("LOGIN", session, "KEY-WO", "login");
		assertTrue(entity.isLogin);
		assertSame(mst, session.getAttribute("MemberMstEntity"));
		assertSame(entity, session.getAttribute("SsoLoginEntity"));
		assertEquals("user01", session.getAttribute("TMP_LOGIN_ID"));
		// uCstmId 0 gives WO and a fixed 32-hex-digit value; the second member, with uCstmId 77,
		// gives TM and 77.
		assertEquals("WO", session.getAttribute("SESS_AT_EVAR19"));
		assertEquals("b75705d7e35e7014521a46b532236ec3", session.getAttribute("SESS_AT_EVAR20"));

		MockHttpSession tmSession = new MockHttpSession();
		SsoLoginWB.login("KEY-TM", member("user02", 77L));
		assertTrue(check("LOGIN", tmSession, "KEY-TM", "login").isLogin);
		assertEquals("TM", tmSession.getAttribute("SESS_AT_EVAR19"));
		assertEquals("77", tmSession.getAttribute("SESS_AT_EVAR20"));

		// KEY-NONE has no sign-in in SsoLoginWB, so the check answers signed out.
		assertFalse(check("LOGIN", new MockHttpSession(), "KEY-NONE", "login").isLogin);
		// a session lookup that fails answers signed out
		assertFalse(check("LOGIN", new MockHttpSession(), null, "login").isLogin);
	}

	@Test
	public void logoutReleasesSessionAndSignIn() throws Exception {
		MockHttpSession session = new MockHttpSession();
		SsoLoginWB.login("KEY-OUT", member("user03", 0L));
		// Signs in first, so the logout below has session attributes to remove.
		assertTrue(check("LOGOUT", session, "KEY-OUT", "login").isLogin);

		// act logout is expected to clear all four attributes and end the sign-in, so a later
		// login check with the same key answers false.
		check("LOGOUT", session, "KEY-OUT", "logout");
		assertNull(session.getAttribute("MemberMstEntity"));
		assertNull(session.getAttribute("SsoLoginEntity"));
		assertNull(session.getAttribute("TMP_LOGIN_ID"));
		assertNull(session.getAttribute("SESS_AT_EVAR19"));
		assertFalse(check("LOGOUT", session, "KEY-OUT", "login").isLogin);
	}

	@Test
	public void flagOffAnswersFromSiteSession() throws Exception {
		// With the flag off, the SSO sign-in under KEY-OFF is not used; only the site's own
		// session entries decide the answer.
		SsoUtil.setSSODBApplyExt("OFF", false);
		MockHttpSession session = new MockHttpSession();
		SsoLoginWB.login("KEY-OFF", member("user04", 0L));
		assertFalse(check("OFF", session, "KEY-OFF", "login").isLogin);

		SsoLoginEntity signedIn = new SsoLoginEntity();
		signedIn.isLogin = true;
		// An SsoLoginEntity with isLogin true plus a member in the session is enough for the
		// returned entity to carry that member, user05.
		session.setAttribute("SsoLoginEntity", signedIn);
		session.setAttribute("MemberMstEntity", member("user05", 0L));
		assertEquals("user05", check("OFF", session, "KEY-OFF", "login").mst.cstmId);
	}

	@Test
	public void requestHelpers() throws Exception {
		MockHttpServletRequest req = new MockHttpServletRequest("GET", "/shop/item.jsp");
		// No user-agent header counts as not a browser, and null is accepted; a Mozilla agent
		// counts as a browser while curl does not.
		assertFalse(SsoUtil.isRealBrowser(req));
		assertFalse(SsoUtil.isRealBrowser(null));
		req.addHeader("user-agent", "Mozilla/5.0");
		assertTrue(SsoUtil.isRealBrowser(req));
		MockHttpServletRequest tool = new MockHttpServletRequest("GET", "/shop/item.jsp");
		tool.addHeader("user-agent", "curl/8.0");
		assertFalse(SsoUtil.isRealBrowser(tool));

		req.addHeader("REFERER", "http://shop.example/list.jsp");
		assertEquals("http://shop.example/list.jsp", SsoUtil.getReferer(req));
		// The _SSO_REFERER_ parameter wins over the REFERER header; a referer pointing at the SSO
		// session check page comes back empty.
		req.setParameter("_SSO_REFERER_", "http://shop.example/cart.jsp");
		assertEquals("http://shop.example/cart.jsp", SsoUtil.getReferer(req));
		tool.addHeader("REFERER", "http://sso.example/sso/sessioncheck.jsp");
		assertEquals("", SsoUtil.getReferer(tool));

		String key = SsoUtil.makeSessionKey(req);
		assertTrue(key, key.matches(req.getSession().getId() + "_\\d{6}_127\\.0\\.0\\.1"));
		// Until set, the stored key reads as an empty string, and removeSessionKey brings it back
		// to that.
		assertEquals("", SsoUtil.getSessionKeyStr(req));
		SsoUtil.setSessionKeyStr(req, key);
		assertEquals(key, SsoUtil.getSessionKeyStr(req));
		SsoUtil.removeSessionKey(req);
		assertEquals("", SsoUtil.getSessionKeyStr(req));

		// The mock request defaults to http, localhost and port 80, so no port appears; a query
		// string is added after a question mark.
		assertEquals("http://localhost/shop/item.jsp", SsoUtil.getCurrentURL(req));
		req.setQueryString("no=3");
		assertEquals("http://localhost/shop/item.jsp?no=3", SsoUtil.getCurrentURL(req));

		// System.out is swapped to capture the line and restored before asserting; the line is
		// expected as [SsoUtil.<digits>]hello.
		PrintStream out = System.out;
		ByteArrayOutputStream lines = new ByteArrayOutputStream();
		System.setOut(new PrintStream(lines));
		SsoUtil.println("hello");
		System.setOut(out);
		assertTrue(lines.toString(), lines.toString().matches("\\[SsoUtil\\.\\d+\\]hello\\s*"));
	}
}
