package com.ufo.common;

/**
 * Stand-in for the web framework's checked exception: it keeps the class, error code and message
 * in its text and the cause.
 */
public class UFOException extends Exception {

	private static final long serialVersionUID = 1L;

	public UFOException(String className, String errorCode, String message, Throwable cause) {
		super("[" + errorCode + "] " + className + " " + message, cause);
	}
}
