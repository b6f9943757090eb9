package com.dalsarix.sso.util;

import com.ufo.common.UFOException;
import com.ufo.common.base.UFOBaseWB;
import com.ufo.common.utility.CmUtil;

import java.sql.Connection;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 로그인 실패 횟수 체크 WorkBench
 * @class LoginValidatorWB
 * 
 * 
 */
public class LoginValidatorWB extends UFOBaseWB {
	
	/**
	 * The lockout window is in seconds: 30 * 60 = 1800, or 30 minutes after the last recorded
	 * failure.
	 */
	private final long MAX_WAIT_TIME		= 30 * 60L;
	
	/**
	 * When false, every check passes and nothing is read, written or deleted.
	 */
	private boolean USE_FAILCOUNT_DB			= true;
	
	public LoginValidatorWB() {
		
	}
	
	public LoginValidatorWB(String siteCd) {
		super(siteCd);
	}
	
	public LoginValidatorWB(Connection conn) {
		super(conn);
	}
	
	public LoginValidatorWB(boolean dbUse) {
		this.USE_FAILCOUNT_DB = dbUse;
	}
	
	public LoginValidatorWB(String siteCd, Connection conn) {
		super(siteCd, conn);
	}
	
	/**
	 * 로그인 실패 정보로 로그인 시도 가능 여부를 확인한다. (채널구분 BRND)
	 * 
	 * @param cstmId
	 * @throws UFOException
	 */
	public LoginFailEntity validLoginFailCount(String cstmId) throws UFOException {
		
		String chnGbn = "BRND";
		
		return validLoginFailCount(cstmId, chnGbn);
	}
	
	/**
	 * 로그인 실패 정보로 로그인 시도 가능 여부를 확인한다.
	 * 
	 * @param cstmId
	 * @param chnGbn
	 * @throws UFOException
	 */
	public LoginFailEntity validLoginFailCount(String cstmId, String chnGbn) throws UFOException {
		
		LoginFailEntity entity 			= new LoginFailEntity(cstmId,chnGbn);
		SimpleDateFormat fmt 			= new SimpleDateFormat("yyyyMMddHHmmss");

		try {
			System.out.println("Execute :: validLoginFailCount():" + cstmId + "*" + chnGbn);
			
			if ( ! USE_FAILCOUNT_DB) {
				entity.tryCountValid = true;
				
				return entity;
			}
			// 실패 정보 조회
			entity			= getLoginFailInfo(cstmId, chnGbn);
			
			// getLoginFailInfo returns null when cstmId is empty, so a default entity is used
			// instead.
			if ( entity == null ) {
				entity	= new LoginFailEntity(cstmId,chnGbn);
			}
			
			// 실패 정보 없으면 정상
			if ( CmUtil.isEmpty(entity.fnlFailDate ) ) {
				entity.cstmId 		= cstmId;
				entity.chnGbn 		= chnGbn;
				entity.tryCountValid	= true;
				return entity;
			}
			
			int		failCount	= Integer.parseInt(entity.failCnt);
			// 최종시도일자
			Date	fnlFailDt	= fmt.parse(entity.fnlFailDate);
			// 현재시간
			Date	currDt		= new Date();
			// 지난시간
			long	waitTimeSec	= (currDt.getTime() - fnlFailDt.getTime()) / 1000;
			
			// 아직 제한된 시간이 안넘었다면 .
			if (MAX_WAIT_TIME > waitTimeSec) {
				// 실패횟수가 5회가 안넘었다면
				if (failCount < 5) {
					// Stored counts of 0 to 4 inside the window still allow a try. Once 5 are
					// stored, tries are refused until the window has passed.
					entity.tryCountValid	= true;
				}
				else { 
					// 실패한적이 5회 이상이면 거부
					entity.tryCountValid	= false;
				}
			}
			else {
				// 정보삭제
				deleteLoginFailInfo(entity);
				
				// 정보 초기화
				entity = new LoginFailEntity(cstmId,chnGbn);
			}
		}
		catch (Exception ex) {
			throw new UFOException(this.getClass().getName(), "SQL-0100", "[WB]LoginValidator.validLoginFailCount", ex);
		}
		return entity;
	}
	
	/**
	 * 로그인 정보 삭제
	 * 
	 * @param entity
	 * @throws UFOException
	 */
	private void deleteLoginFailInfo(LoginFailEntity entity) throws UFOException {
		
		if ( ! USE_FAILCOUNT_DB) {
			return;
		}

		System.out.println("Execute :: deleteLoginFailInfo() : " + entity.cstmId + " * " + entity.chnGbn);
		
		try {
			// Each helper calls closeConnection in finally, so every later DB step gets its
			// connection again through getConnection.
			LoginValidatorDAO dao = new LoginValidatorDAO(getConnection(this));
			
			// DAO거쳐서 로그인 실패 정보 삭제
			dao.deleteLoginFailedInfo(entity);
		}
		catch (Exception ex) {
			ex.printStackTrace();
			throw new UFOException(this.getClass().getName(), "SQL-0100", "[WB]LoginValidator.deleteLoginFailInfo", ex);
		}
		finally {
			closeConnection();
		}
	}
	
	/**
	 * 로그인 정보 초기화(성공 시에만 호출한다.)
	 * 
	 * @param entity
	 * @throws UFOException
	 * @Use : resetLoginFailInfo(entity);
	 */
	public void resetLoginFailInfo(LoginFailEntity entity) throws UFOException {
		
		if ( ! USE_FAILCOUNT_DB) {
			return;
		}

		System.out.println("Execute :: resetLoginFailInfo() : " + entity.cstmId + "*" + entity.chnGbn);
		
		try {
			// A row is deleted only when both id and channel are non-empty; otherwise the call
			// does nothing.
			if ( CmUtil.isEmpty(entity.cstmId) || CmUtil.isEmpty(entity.chnGbn)) {
				
			}
			else {
				
				// DAO거쳐서 로그인 실패 정보 삭제
				deleteLoginFailInfo(entity);
			}
		}
		catch (Exception ex) {
			ex.printStackTrace();
			throw new UFOException(this.getClass().getName(), "SQL-0100", "[WB]LoginValidator.resetLoginFailInfo", ex);
		}
	}
	
	/**
	 * 로그인 정보 조회
	 * 
	 * @param cstmId
	 * @param chnGbn
	 * @throws UFOException
	 * @Use : getLoginFailInfo("userId", "BRND");
	 */
	private LoginFailEntity getLoginFailInfo(String cstmId, String chnGbn) throws UFOException {
		
		LoginFailEntity entity = null;
		
		try {
			System.out.println("Execute :: getLoginFailInfo() :" + cstmId + "*" + chnGbn);
			LoginValidatorDAO dao = new LoginValidatorDAO(getConnection(this));
			
			// 아이디가 있을 경우에만 조회한다.
			if (!CmUtil.isEmpty(cstmId)) {
				entity = dao.getLoginFailedInfo(cstmId, chnGbn);
			}
		}
		catch (Exception ex) {
			ex.printStackTrace();
			throw new UFOException(this.getClass().getName(), "SQL-0100", "[WB]LoginValidator.getLoginFailInfo", ex);
		}
		finally {
			closeConnection();
		}
		return entity;
	}
	
	/**
	 * 로그인 실패 정보 기록
	 */
	public int writeLoginFailInfo(LoginFailEntity loginFailEntity)  throws UFOException {
		// RC - 처리된 행 수
		int rc = 0;
		try {
			if ( ! USE_FAILCOUNT_DB) {
				return 0;
			}
			System.out.println("writeLoginFailInfo() :: " + loginFailEntity.toString());
			// DB에서 가져온후 로그인 실패 횟수와 실패 일시를 가지고 있다.
			LoginValidatorDAO dao = new LoginValidatorDAO(getConnection(this));
			
			// 현재 실패횟수를 체크한다.
			int failedCnt = Integer.parseInt(loginFailEntity.failCnt);
			// DB 조회시 실패 테이터가 없을경우
			// 즉, 이번이 첫번째 로그인 실패 데이터일 경우 테이블에 INSERT한다.
			if (CmUtil.isEmpty(loginFailEntity.fnlFailDate)) {
				// An empty fnlFailDate means no row was read, so a row is inserted. The entity
				// should come from validLoginFailCount so its count and date reflect the stored
				// row.
				System.out.println("writeLoginFailInfo() :: dao.insert ... ");
				loginFailEntity.failCnt = "1";
				
				// 로그인 실패 횟수를 INSERT한다.
				rc = dao.insertLoginFailedInfo(loginFailEntity);
			}
			// 먼저 실패한적이 있는 케이스
			else {
				// 저장된 실패횟수에 1을 더해준다.
				loginFailEntity.failCnt = Integer.toString(failedCnt + 1);
				// The new count is the entity's value plus one, so a stored 3 becomes 4; the table
				// is not re-read here.
				System.out.println("writeLoginFailInfo() :: dao.update failcount ... >> " + loginFailEntity.failCnt);
				
				// 로그인 실패 횟수와 및 최종 실패 일자를  UPDATE한다.
				rc = dao.updateLoginFailedInfo(loginFailEntity);
			}
		} catch(Exception ex) {
			ex.printStackTrace();
			throw new UFOException(this.getClass().getName(), "SQL-0100", "[WB]LoginValidator.writeLoginFailInfo", ex);
		} finally {
			// DB Connection Close
			closeConnection();
		}
		
		return rc;
	}
}
