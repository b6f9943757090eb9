package com.ufo.member;

import com.ap.common.sso.SsoLoginWB;
import com.ap.common.sso.entity.SsoLoginEntity;
import com.ufo.common.UFORequest;

/**
 * Stand-in for the member system's WorkBench: logging a member out of the site ends the sign-in
 * of the request's SSO session key in the SsoLoginWB stand-in.
 */
public class UFOMemberMgmtWB {

	public UFOMemberMgmtWB(UFORequest req) {
	}

	public void logoutSiteMember(UFORequest req) {
		SsoLoginEntity entity = (SsoLoginEntity)req.get("SSO_LOGIN_INFO");
		SsoLoginWB.logout(entity.sessionKey);
	}
}
