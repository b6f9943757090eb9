package com.ufo.member.entity;

import com.ufo.common.base.UFOBaseEntity;

/**
 * Stand-in for the member system's member entity, with the fields the library reads.
 */
public class MemberMstEntity extends UFOBaseEntity {

	private static final long serialVersionUID = 1L;

	public String cstmId = "";
	public String reslNo1 = "";
	public String intAprvFl = "";
	public long uCstmId = 0L;
}
