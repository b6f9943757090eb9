package com.ap.common.sso;

import com.ap.common.sso.entity.SsoLoginEntity;
import com.ufo.common.UFORequest;
import com.ufo.common.UFOResult;
import com.ufo.member.entity.MemberMstEntity;

import java.util.Hashtable;

/**
 * Plain stand-in for the SSO sign-in service's session store, which is not rebuilt here: sign-ins
 * are held in memory by SSO session key. login() stands in for the SSO server's own sign-in.
 */
public class SsoLoginWB {

	private static Hashtable signIns = new Hashtable();
	private String siteCd = "";

	public SsoLoginWB() {
	}

	public SsoLoginWB(String siteCd) {
		this.siteCd = siteCd;
	}

	public static void login(String sessionKey, MemberMstEntity mst) {
		signIns.put(sessionKey, mst);
	}

	public static void logout(String sessionKey) {
		signIns.remove(sessionKey);
	}

	public UFOResult getLoginSession(UFORequest req) {
		SsoLoginEntity asked = (SsoLoginEntity)req.get("SSO_LOGIN_INFO");
		SsoLoginEntity entity = new SsoLoginEntity();
		entity.siteCd = siteCd;
		entity.act = asked.act;
		entity.ip = asked.ip;
		entity.sessionKey = asked.sessionKey;
		entity.mst = (MemberMstEntity)signIns.get(asked.sessionKey);
		entity.isLogin = (entity.mst != null);

		UFOResult res = new UFOResult();
		res.put("SSO_CSTMINFO", entity);
		return res;
	}

	public boolean selectLoginSession(UFORequest req) {
		SsoLoginEntity asked = (SsoLoginEntity)req.get("SSO_LOGIN_INFO");
		return signIns.get(asked.sessionKey) != null;
	}
}
