package com.dalsarix.sso.example;

import com.ap.common.sso.SsoGatewayServer;
import com.ap.common.sso.SsoLoginWB;
import com.ap.common.sso.entity.SsoLoginEntity;
import com.dalsarix.sso.util.LoginFailEntity;
import com.dalsarix.sso.util.LoginValidatorWB;
import com.dalsarix.sso.util.SsoUtil;
import com.ufo.common.UFORequest;
import com.ufo.common.utility.CmUtil;
import com.ufo.member.entity.MemberMstEntity;

import java.io.IOException;
import java.io.PrintWriter;
import java.net.InetSocketAddress;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.servlet.ServletContextHandler;

/**
 * Example: one site page that calls the library as a site's pages do, hosted in embedded Jetty on
 * 127.0.0.1 together with the SSO gateway stand-in (port 8235).
 */
public class SitePageServlet extends HttpServlet {

	private static final long serialVersionUID = 1L;

	protected void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		String siteCd = CmUtil.nullTrim(request.getParameter("siteCd"));
		// act defaults to login when absent; siteCd becomes empty rather than null.
		String act = (request.getParameter("act") == null) ? "login" : request.getParameter("act");
		String cstmId = request.getParameter("cstmId");
		String lockout = null;

		// The key is made once per session and stored there, so later requests and the sign-in
		// below use the same key.
		String sessionKey = SsoUtil.getSessionKeyStr(request);
		if ("".equals(sessionKey)) {
			sessionKey = SsoUtil.makeSessionKey(request);
			SsoUtil.setSessionKeyStr(request, sessionKey);
		}

		try {
			// A login page after its own password check.
			if (cstmId != null) {
				LoginValidatorWB validator = new LoginValidatorWB();
				LoginFailEntity fail = validator.validLoginFailCount(cstmId);
				// A locked id skips both recording and reset, whatever result says.
				if (!fail.tryCountValid) {
					lockout = cstmId + " is locked";
				} else if ("fail".equals(request.getParameter("result"))) {
					// Only result=fail is counted; a result other than fail or ok changes nothing
					// and prints no lockout line.
					validator.writeLoginFailInfo(fail);
					lockout = "failure " + fail.failCnt + " written";
				} else if ("ok".equals(request.getParameter("result"))) {
					validator.resetLoginFailInfo(fail);
					MemberMstEntity mst = new MemberMstEntity();
					mst.cstmId = cstmId;
					mst.reslNo1 = CmUtil.nullTrim(request.getParameter("reslNo1"));
					// Signing in under the session key is what lets the isLogin call below find
					// this member.
					SsoLoginWB.login(sessionKey, mst);
					lockout = "failures reset";
				}
			}

			SsoLoginEntity entity = new SsoLoginEntity();
			entity.act = act;
			entity.ip = request.getRemoteAddr();
			entity.sessionKey = sessionKey;
			// This overload takes the site code as an argument, whereas the tests' two-argument
			// form gets it only as a request parameter.
			entity = SsoUtil.isLogin(siteCd, new UFORequest(request), entity);

			response.setContentType("text/plain; charset=UTF-8");
			PrintWriter out = response.getWriter();
			// mst is null when no member is found, so an empty id is printed then.
			out.println("isLogin=" + entity.isLogin + " cstmId=" + ((entity.mst == null) ? "" : entity.mst.cstmId));
			if (lockout != null) {
				out.println("lockout=" + lockout);
			}
			out.println("isRealBrowser=" + SsoUtil.isRealBrowser(request));
			out.println("referer=" + SsoUtil.getReferer(request));
			out.println("currentURL=" + SsoUtil.getCurrentURL(request));
		} catch (Exception ex) {
			// Any library exception becomes a ServletException, so the container reports the
			// failure.
			throw new ServletException(ex);
		}
	}

	public static void main(String[] args) throws Exception {
		// The optional first argument sets the page's port; a non-number makes parseInt throw.
		int port = (args.length > 0) ? Integer.parseInt(args[0]) : 8080;
		// The gateway's handle is dropped, so nothing here stops it.
		SsoGatewayServer.start(8235);

		Server server = new Server(new InetSocketAddress("127.0.0.1", port));
		// SESSIONS is needed because the page keeps its session key and login state in the
		// HttpSession.
		ServletContextHandler context = new ServletContextHandler(ServletContextHandler.SESSIONS);
		context.addServlet(SitePageServlet.class, "/site/page");
		server.setHandler(context);
		server.start();
		System.out.println("Site page on http://127.0.0.1:" + port + "/site/page");
		// join keeps main blocked until the server stops.
		server.join();
	}
}
