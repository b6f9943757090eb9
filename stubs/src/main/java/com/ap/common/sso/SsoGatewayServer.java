package com.ap.common.sso;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;

/**
 * Plain stand-in for the SSO gateway, the SSO sign-in server, which is not rebuilt here. It
 * listens on loopback and answers GET /sso/gwcheck.jsp?requrl=... with 200 and "OK_GATEWAY_"
 * followed by the requrl it was given.
 */
public class SsoGatewayServer {

	public static HttpServer start(int port) throws Exception {
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/sso/gwcheck.jsp", new HttpHandler() {
			public void handle(HttpExchange exchange) throws java.io.IOException {
				String query = exchange.getRequestURI().getRawQuery();
				String requrl = "";
				if (query != null && query.startsWith("requrl=")) {
					requrl = URLDecoder.decode(query.substring("requrl=".length()), "UTF-8");
				}
				byte[] body = ("OK_GATEWAY_" + requrl).getBytes("UTF-8");
				exchange.sendResponseHeaders(200, body.length);
				OutputStream out = exchange.getResponseBody();
				out.write(body);
				out.close();
			}
		});
		server.start();
		return server;
	}
}
