package com.ufo.common.base;

import java.io.Serializable;

/**
 * Stand-in for the web framework's entity base: entities are kept in the HttpSession, so they are
 * Serializable.
 */
public class UFOBaseEntity implements Serializable {

	private static final long serialVersionUID = 1L;
}
