package com.ap.common.sso.entity;

import com.ufo.common.base.UFOBaseEntity;
import com.ufo.member.entity.MemberMstEntity;

/**
 * Stand-in for the SSO system's sign-in entity, with the fields the library reads and writes.
 */
public class SsoLoginEntity extends UFOBaseEntity {

	private static final long serialVersionUID = 1L;

	public String siteCd = "";
	public String act = "";
	public String ip = "";
	public String sessionKey = "";
	public String FLAG = "";
	public String MESG = "";
	public boolean isLogin = false;
	public boolean newLogin = false;
	public MemberMstEntity mst = null;
}
