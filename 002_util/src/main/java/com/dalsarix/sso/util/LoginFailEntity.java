/*
 * Holds one customer's login-failure record per channel: the failure count and last failure time
 * as strings, plus a flag saying whether another attempt is allowed.
 */
package com.dalsarix.sso.util;

import com.ufo.common.base.UFOBaseEntity;

/**
 * 로그인 시도 실패횟수 Entity
 *
 */
public class LoginFailEntity extends UFOBaseEntity {
	
	private static final long serialVersionUID = 3987008567168338431L;
	
	public LoginFailEntity(String pCstmId, String pChnGbn)   {
		cstmId = pCstmId;
		chnGbn = pChnGbn;
	}
	
	public LoginFailEntity(String pCstmId)   {
		cstmId = pCstmId;
		chnGbn = "BRND";
	}

	
	public LoginFailEntity() {
		
	}
	
	public String cstmId = "";
	/**
	 * A decimal string; the DAO's update parses it with Integer.parseInt.
	 */
	public String failCnt = "0";
	public String fnlFailDate = "";
	public String chnGbn = "";
	public boolean tryCountValid = true;


}
