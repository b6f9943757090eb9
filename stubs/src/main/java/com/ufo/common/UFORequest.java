package com.ufo.common;

import java.util.Enumeration;
import java.util.HashMap;

import javax.servlet.http.HttpServletRequest;

/**
 * Stand-in for the web framework's request wrapper: the servlet request's parameters become its
 * values, and a page may put more.
 */
public class UFORequest {

	private HttpServletRequest request = null;
	private HashMap values = new HashMap();

	public UFORequest(HttpServletRequest req) {
		request = req;
		Enumeration names = req.getParameterNames();
		while (names.hasMoreElements()) {
			String name = (String)names.nextElement();
			values.put(name, req.getParameter(name));
		}
	}

	public String getString(String key) {
		Object value = values.get(key);
		return (value == null) ? "" : value.toString();
	}

	public void put(String key, Object value) {
		values.put(key, value);
	}

	public Object get(String key) {
		return values.get(key);
	}

	public HttpServletRequest getRequest() {
		return request;
	}
}
