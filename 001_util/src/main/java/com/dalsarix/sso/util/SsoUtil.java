/*
 * Keeps per-site SSO settings in static tables and uses them to decide how a request's login state
 * is resolved: from the HTTP session, from a DAO lookup through SsoLoginWB, or by probing an SSO
 * gateway over HTTP. isLogin is the main entry point. It reads the per-site DB flag through
 * isSSODBApply, which reloads properties at most once per INTERVAL. It caches the gateway probe
 * result in the session, then either fills or clears the session's login attributes depending on
 * the entity's act. The filter list and the DB flag can be changed at runtime. The non-Ext setters
 * also persist them through SsoProperty, and every setter stamps propLoadTime so the next reload
 * waits another interval.
 */
package com.dalsarix.sso.util;

import com.ap.common.sso.SsoLoginWB;
import com.ap.common.sso.entity.SsoLoginEntity;
import com.ufo.common.UFORequest;
import com.ufo.common.UFOResult;
import com.ufo.common.utility.CmUtil;
import com.ufo.common.utility.MD5;
import com.ufo.member.UFOMemberMgmtWB;
import com.ufo.member.entity.MemberMstEntity;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.List;
import java.util.StringTokenizer;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

public class SsoUtil {

	/**
	 * SimpleDateFormat keeps mutable state, so makeSessionKey formats under a lock on this shared
	 * instance.
	 */
	static private SimpleDateFormat timeFormat = new SimpleDateFormat("HHmmss");
	/**
	 * Counter shown in each log prefix; it wraps to 1 after passing 1,000,000.
	 */
	private static int logSeq = 0;
	public static void println(String arg) {
		logSeq ++;
		if( logSeq > 1000000 ) 
			logSeq = 1;
		System.out.println("[SsoUtil." + logSeq  + "]" + arg);
	}
	
	/**
	 * Site code to Boolean; a missing entry is treated as true by isSSODBApply and
	 * setPropUpdateTime.
	 */
	private static Hashtable apply_sso_db = new Hashtable();
	/**
	 * Site code to a List of request-URI prefixes; isSSODBfilterPage matches against it.
	 */
	private static Hashtable filterList = new Hashtable();
	/**
	 * Site code to the Long millisecond time of the last property load or stamp; an absent site
	 * reads as 0.
	 */
	private static Hashtable propLoadTime = new Hashtable();
	/**
	 * The directory comes from the sso.prop.dir system property, falling back to SSO_PROP_DIR.
	 */
	private static SsoProperty ssoProperty = new SsoProperty(System.getProperty("sso.prop.dir", SsoUtil.SSO_PROP_DIR));
	/**
	 * Holds only the most recent loader that checkPropUpdate created.
	 */
	private static PropertyLoader propLoader = null;
	private static final long INTERVAL = 60000L; // property 값 변경 체크 주기

	public static final String SSO_PROP_DIR = "/apbrand/web/ap_common/sso/prop"; // property 목록을 가진 디렉토리
	
	/**
	 * Returns 0 for a site never stamped, so its first checkPropUpdate always sees an elapsed time
	 * over INTERVAL.
	 */
	public static long getPropUpdateTime(String siteCd) throws Exception {
		long uptime = 0L;
		try {
			Long upTime = (Long)propLoadTime.get(siteCd);
			if( upTime != null ) {
				uptime = upTime.longValue();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return uptime;
	}

	/**
	 * Persists the site's current flag (true when unset) and filter list through ssoProperty
	 * before stamping the time. If the write throws, the stamp is skipped and the next check
	 * reloads.
	 */
	private static void setPropUpdateTime(String siteCd){
		try {
			Date curDt = new Date();
			Long upTime = new Long(curDt.getTime());

			Boolean ssoApply = (Boolean)apply_sso_db.get(siteCd);
			if( ssoApply == null ) ssoApply = new Boolean(true);
			println("@@@ setPropUpdateTime for " + siteCd + " param=[" + ssoApply.booleanValue() + "] filter:" + filterList.size());

			ssoProperty.writeSsoProperty( siteCd, ssoApply, (List) filterList.get(siteCd) );
			
			propLoadTime.put( siteCd, upTime );
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Only stamps the time without writing properties, which postpones the next reload by
	 * INTERVAL.
	 */
	public static void setPropUpdateTimeExt(String siteCd){
		try {
			Date curDt = new Date();
			Long upTime = new Long(curDt.getTime());

			println(">> setPropUpdateTimeExt : " + siteCd + " at " + upTime.toString());
			propLoadTime.put( siteCd, upTime );
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Refreshes properties if due, then reads the flag. An unknown site is recorded as true and
	 * stamped, so it is not reloaded again for a minute.
	 */
	public static boolean isSSODBApply(String siteCd){
		Boolean apply = new Boolean(true);
		try {
			checkPropUpdate(siteCd);
			apply = (Boolean)apply_sso_db.get(siteCd);
			if(apply==null) {
				apply_sso_db.put(siteCd, new Boolean(true));
				setPropUpdateTimeExt(siteCd);
				apply = new Boolean(true); 
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return apply.booleanValue();
	}

	public static void setSSODBApply(String siteCd, boolean appl) {
		try {
			println("Call setSSODBApply " + siteCd + " " + appl);
			apply_sso_db.put(siteCd, new Boolean(appl));
			setPropUpdateTime(siteCd);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Same as setSSODBApply but does not write the property file.
	 */
	public static void setSSODBApplyExt(String siteCd, boolean appl) {
		try {
			println("Call setSSODBApply " + siteCd + " " + appl);
			apply_sso_db.put(siteCd, new Boolean(appl));
			setPropUpdateTimeExt(siteCd);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Only a User-Agent beginning with "Mozilla/" counts; a null request or a missing header gives
	 * false.
	 */
	public static boolean isRealBrowser( HttpServletRequest request ){
		boolean realBrowser = true;
		try {
			if (request == null)
				return false;
			String userAgent = request.getHeader("user-agent");
			if (userAgent != null)
				realBrowser = userAgent.startsWith("Mozilla/");
			else
				realBrowser = false;
		} catch ( Exception e ) {
			e.printStackTrace();
		}
		return realBrowser;
	}


	public static final String GATEWAY_VALID_STR = "OK_GATEWAY_";
	/**
	 * Starts from the sso.gateway.host system property. It switches to the fixed gateway host when
	 * the server's local address matches none of the listed loopback or development prefixes.
	 */
	public static boolean validSsoGateway(String siteCd, HttpServletRequest req) {
		boolean result = false;

		String gwHost = System.getProperty("sso.gateway.host", "http://203.0.113.41:8235");
		try {
			boolean isRealServer = false;
			String localAddr = req.getLocalAddr();
			if( !localAddr.startsWith("203.0.113.41") 
				&& !localAddr.startsWith("127.0.0")
				&& !localAddr.startsWith("localhost") 
				&& !localAddr.startsWith("dev.")
			) {
				isRealServer = true;
			}

			if( isRealServer ) {
				gwHost = "http://sso.example";
			}

			result = validSsoGateway( siteCd, gwHost, req );
		} catch(Exception ex) {
			ex.printStackTrace();
		}
		
		return result;
	}

	/**
	 * The flag is stored as the string "true" or "false", which getSsoGatewayAvariable parses
	 * back.
	 */
	public static void setSsoGatewayAvariable( HttpSession session, boolean avariable ) {
		try {
			session.setAttribute("_SSO_GW_AVARIABLE_", Boolean.toString(avariable));
		} catch( Exception ex ) {
			ex.printStackTrace();
		}
	}

	/**
	 * A missing attribute reads as false.
	 */
	public static boolean getSsoGatewayAvariable( HttpSession session ){
		boolean rslt = false;
		try {
			String attr = (String)session.getAttribute("_SSO_GW_AVARIABLE_");
			if( attr != null )
				rslt = Boolean.valueOf(attr).booleanValue();

			println("getSsoGatewayAvariable from session : attr=" + attr + "  rslt=" + rslt );
		} catch( Exception ex ) {
			ex.printStackTrace();
		}
		return rslt;
	}

	/**
	 * Returns false at once when the site's DB flag is off. Otherwise it GETs gwcheck.jsp with the
	 * URL-encoded page URL and succeeds only if the reply contains GATEWAY_VALID_STR.
	 */
	public static boolean validSsoGateway(String siteCd, String gwHost, HttpServletRequest req) {
		HttpURLConnection uc = null;
		boolean result = false;

		if ( !isSSODBApply(siteCd) ) {
			println(">>>> SSO DB사용하지 않는 경우 false 반환 >>> " );
			setSsoGatewayAvariable( req.getSession(true), false );
			return false;
		}
		try {
			String pageUrl = req.getRequestURL().toString();
			String reqUrl = URLEncoder.encode(pageUrl, "UTF-8");
			String url = gwHost + "/sso/gwcheck.jsp?requrl=" + reqUrl;
			URL servletUrl = new URL(url);
			uc = (HttpURLConnection)servletUrl.openConnection();
			uc.setRequestMethod("GET");
			uc.setDoOutput(true);
			uc.setDoInput(true);
			uc.setUseCaches(false);
			uc.connect();

			if( uc.getResponseCode() == HttpURLConnection.HTTP_OK ){
				// A single read of at most 1024 bytes is inspected, so the marker must appear in
				// that first chunk.
				byte buff[] = new byte[1024];
				int nRead = uc.getInputStream().read(buff);
				if( nRead > 0 ) {
					String readDoc = new String(buff, 0, nRead);
					if( readDoc.indexOf( GATEWAY_VALID_STR ) >=0 ) {
						result = true;
						setSsoGatewayAvariable( req.getSession(true), true );
					} else {
						// Thrown so the catch block records the gateway as unavailable in the
						// session.
						throw new Exception("Gateway response Exception : " + readDoc);
					}
				}
			}
			// A non-200 status or an empty first read leaves result false without touching the
			// session attribute.
			println("SSO Gateway validation :: validSsoGateway RESP_CODE=" + uc.getResponseCode());
			uc.disconnect();
		} catch(Exception e) {
			setSsoGatewayAvariable( req.getSession(true), false );
			println("SSO Gateway validation failed :" + e.getMessage()); 
			result = false;
		} finally {
			if( uc != null ) 
				try { uc.disconnect(); } catch(Exception ex) { }
		}	

		return result;
	}


	// session handler
	public static String makeSessionKey(HttpServletRequest request) {
		// Builds the key as session id, time of day and client address joined by "_", e.g. id
		// "ABC" at 14:30:05 gives "ABC_143005_" followed by the remote address.
		HttpSession session = request.getSession();
		String sessionKey = session.getId();
		synchronized (timeFormat) {
			sessionKey += "_" + timeFormat.format(new Date());
		}
		sessionKey += "_" + request.getRemoteAddr();
		return sessionKey;
	}
	/**
	 * The query string is appended only when it is non-empty.
	 */
	public static String getCurrentURL(HttpServletRequest request) {
		String currentUrl = request.getRequestURL().toString();
		String queryString = request.getQueryString();
		if (queryString != null && !"".equals(queryString)) {
			currentUrl += "?" + queryString;
		}
		return currentUrl;
	}
	/**
	 * Returns "" instead of null when no key is stored.
	 */
	public static String getSessionKeyStr(HttpServletRequest request){
		String sessionKeyStr = "";
		HttpSession sessionObj = request.getSession(true);
		sessionKeyStr = (sessionObj.getAttribute("SSO_SESSION_KEY")==null)?"":(String)sessionObj.getAttribute("SSO_SESSION_KEY");
		return sessionKeyStr;
	}
	public static void setSessionKeyStr(HttpServletRequest request, String sessionKey){
		HttpSession sessionObj = request.getSession(true);
		sessionObj.setAttribute("SSO_SESSION_KEY", sessionKey);
	}
	public static void removeSessionKey(HttpServletRequest request) {
		HttpSession sessionObj = request.getSession(true);
		sessionObj.removeAttribute("SSO_SESSION_KEY");
	}

	/**
	 * Takes the site code from the request's siteCd value and the DB flag from isSSODBApply.
	 */
	public static SsoLoginEntity isLogin(UFORequest req, SsoLoginEntity ssoLoginEntity) throws Exception {
		String siteCd = req.getString("siteCd");
		return isLogin(siteCd, req, ssoLoginEntity, isSSODBApply(siteCd));
	}
	public static SsoLoginEntity isLogin(UFORequest req, SsoLoginEntity ssoLoginEntity, boolean applySSOdb ) throws Exception {
		return isLogin(req.getString("siteCd"), req, ssoLoginEntity, applySSOdb);
	}
	public static SsoLoginEntity isLogin(String siteCd, UFORequest req, SsoLoginEntity ssoLoginEntity) throws Exception {
		return isLogin(siteCd, req, ssoLoginEntity, isSSODBApply(siteCd) );
	}

	/**
	 * Stores the caller's entity in the request first. If every lookup fails and yields null, that
	 * same entity is returned with isLogin set to false.
	 */
	public static SsoLoginEntity isLogin(String siteCd, UFORequest req, SsoLoginEntity ssoLoginEntity, boolean applySSOdb ) throws Exception {
		if (ssoLoginEntity == null) throw new Exception("SsoUtil.isLogin() argument SsoLoginEntity is null.");
		
		ssoLoginEntity.siteCd = siteCd;
		req.put("SSO_LOGIN_INFO", ssoLoginEntity);

		try {
			HttpSession _session;
			boolean avariableSSOdb = applySSOdb;

			_session = req.getRequest().getSession(true);
			// The gateway probe runs only once per session; later calls reuse the cached session
			// attribute.
			if( avariableSSOdb ) {
				if( _session.getAttribute("_SSO_GW_AVARIABLE_") != null ) {
					avariableSSOdb = getSsoGatewayAvariable(_session);
				} else {
					// session 값이 비어있음...재검사후 세션에 값을 설정 
					avariableSSOdb = validSsoGateway(siteCd, req.getRequest());
					// Set again here because validSsoGateway leaves the attribute unset on a
					// non-200 reply.
					setSsoGatewayAvariable( _session, avariableSSOdb );
					println("$$$$ session 에 _SSO_GW_AVARIABLE_ 없음... 재검사 avariableSSOdb=" + avariableSSOdb);
				}
			}

			println(" isLogin (new ver 0.19 0528.1649)  called:" + siteCd + " isLogin=" + ssoLoginEntity.isLogin + " applySSOdb=" + applySSOdb + " avariableSSOdb=" + avariableSSOdb + " entity.act=" + ssoLoginEntity.act );
			// For any act other than "login", the DB session may be read, but the local login
			// attributes are always cleared and the site member logged out.
			if (!"login".equals(ssoLoginEntity.act)) {
				if ( avariableSSOdb )
					ssoLoginEntity = getSession(ssoLoginEntity.siteCd, req);
				releaseSession(siteCd, req, _session);
			} else {
				// Passing false makes selectLoginSession check only the HTTP session, so a session
				// already marked logged in seeds the entity.
				if (selectLoginSession(siteCd, req, false) &&
						_session != null && _session.getAttribute("SsoLoginEntity") != null && (_session.getAttribute("SsoLoginEntity") instanceof SsoLoginEntity)) {
					ssoLoginEntity = (SsoLoginEntity)_session.getAttribute("SsoLoginEntity");
					if (_session.getAttribute("MemberMstEntity") != null && (_session.getAttribute("MemberMstEntity") instanceof MemberMstEntity)) {
						ssoLoginEntity.mst = (MemberMstEntity)_session.getAttribute("MemberMstEntity");
					}
				}
				if ( avariableSSOdb ) {
					ssoLoginEntity = getSession( ssoLoginEntity.siteCd, req);
					// Session attributes are filled only for a logged-in entity with a member
					// record whose reslNo1 is non-blank.
					if (ssoLoginEntity != null && ssoLoginEntity.isLogin && ssoLoginEntity.mst != null && !"".equals(CmUtil.nullTrim(ssoLoginEntity.mst.reslNo1))) {
						_session.setAttribute("TMP_LOGIN_ID", CmUtil.nullTrim(ssoLoginEntity.mst.cstmId));
						_session.setAttribute("intAprvFl", CmUtil.nullTrim(ssoLoginEntity.mst.intAprvFl));
						_session.setAttribute("MemberMstEntity", ssoLoginEntity.mst);
						_session.setAttribute("SsoLoginEntity", ssoLoginEntity);
						if (ssoLoginEntity.mst != null) {
							// A uCstmId of 0 stores "WO" with an MD5 of cstmId; any other value
							// stores "TM" with the numeric id as text.
							if (ssoLoginEntity.mst.uCstmId == 0) {
								MD5 md5 = new MD5();
								md5.setMD5(ssoLoginEntity.mst.cstmId);
								_session.setAttribute("SESS_AT_EVAR19", "WO");
								_session.setAttribute("SESS_AT_EVAR20", md5.getMD5());
							} else {
								_session.setAttribute("SESS_AT_EVAR19", "TM");
								_session.setAttribute("SESS_AT_EVAR20", Long.toString(ssoLoginEntity.mst.uCstmId));
							}
						}
					}
				}
			}
		}
		catch (Exception e) {
			e.printStackTrace();
			println("Exception :" + e.getMessage()); 
		}
		if (ssoLoginEntity == null) {
			// SSO session lookup failed : answer with the caller's entity, signed out
			ssoLoginEntity = (SsoLoginEntity)req.get("SSO_LOGIN_INFO");
			ssoLoginEntity.isLogin = false;
		}
		// A login without a member record is reported as not logged in.
		ssoLoginEntity.isLogin = ssoLoginEntity.isLogin && (ssoLoginEntity.mst != null);
		return ssoLoginEntity;
	}

	/**
	 * Splits on whitespace and replaces the site's whole list, so an empty string leaves an empty
	 * list. The list and flag are then persisted.
	 */
	public static void setDBFilterList( String siteCd, String uriStr ) {
		try {
			StringTokenizer tokens = new StringTokenizer( uriStr );
			filterList.put( siteCd, new ArrayList() );
			List pageList = (List) filterList.get( siteCd );

			String token = null;
			while (tokens.hasMoreTokens()) {
				token = tokens.nextToken();
				pageList.add( token );
				println("Filter URI added : " + token );
			}
			setPropUpdateTime( siteCd );
		} catch(Exception ex) {
			ex.printStackTrace();
		}		
	}

	/**
	 * Same as setDBFilterList but only stamps the time without writing properties.
	 */
	public static void setDBFilterListExt( String siteCd, String uriStr ) {
		try {
			StringTokenizer tokens = new StringTokenizer( uriStr );
			filterList.put( siteCd, new ArrayList() );
			List pageList = (List) filterList.get( siteCd );

			String token = null;
			while (tokens.hasMoreTokens()) {
				token = tokens.nextToken();
				pageList.add( token );
				println("Filter URI added : " + token );
			}
			setPropUpdateTimeExt( siteCd );
		} catch(Exception ex) {
			ex.printStackTrace();
		}		
	}


	/**
	 * Does nothing when the site already has a list, so runtime changes survive repeated
	 * initialisation.
	 */
	public static void initDBFilterList( String siteCd , String uriStr ) {
		try {
			if( filterList.get( siteCd ) != null ) {
				return;
			}

			StringTokenizer tokens = new StringTokenizer( uriStr );
			filterList.put( siteCd, new ArrayList() );
			List pageList = (List) filterList.get( siteCd );

			String token = null;
			while (tokens.hasMoreTokens()) {
				token = tokens.nextToken();
				pageList.add( token );
				println("Filter URI added : " + token );
			}
			setPropUpdateTime( siteCd );
			println("***** Initialized SSO DB Filter pages for [" + siteCd + "] " + pageList.size() + "pattern(s) *****");
		} catch(Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Each entry is followed by the separator, including the last one: ["/a","/b"] with "," gives
	 * "/a,/b,". A null separator becomes a newline, and an unknown site gives "".
	 */
	public static String getDBFilterList( String siteCd, String seperator ) {
		String listStr = "";

		List pageList = (List) filterList.get( siteCd );
		if( pageList == null )
			return "";

		try {
			if( seperator == null )
				seperator = "\n";
			for( int idx=0; idx<pageList.size(); idx++ ) {
				String filterURI = (String)pageList.get( idx );
				listStr += filterURI;
				listStr += seperator;
			}			
		} catch(Exception ex) {
			ex.printStackTrace();
		}
		return listStr;
	}

	/**
	 * Prefix match on the request URI: "/order" matches both "/order/cart" and "/orders". The
	 * first match ends the scan.
	 */
	private static boolean isSSODBfilterPage( String siteCd, UFORequest req ) {
		boolean filterPage = false;
		try {
			HttpServletRequest request = req.getRequest();
			String reqUri = request.getRequestURI();

			List pageList = (List) filterList.get( siteCd );
			if( pageList != null ) {
				for( int idx=0; idx<pageList.size(); idx++ ) {
					String filterURI = (String)pageList.get( idx );
					if( reqUri.startsWith( filterURI ) ) {
						filterPage = true;
						println("request uri :" + reqUri + "  >>>>> SSO DB filter matched.");
						break;
					}
				}
			}
		} catch(Exception ex) {
			ex.printStackTrace();
		}

		return filterPage;
	}	

	/**
	 * When the DB flag is off or the page is a filter page, the result comes from the HTTP
	 * session. It is true only if both the member and login entities are present and the entity's
	 * isLogin is set. Otherwise the result comes from SsoLoginWB. Any failure gives false.
	 */
	private static boolean selectLoginSession(String siteCd, UFORequest req, boolean applySSOdb) {
		boolean result = false;
		try {
			SsoLoginEntity ssoLoginEntity = (SsoLoginEntity)req.get("SSO_LOGIN_INFO");
			if( !applySSOdb || isSSODBfilterPage(siteCd, req) ) {
				println("[selectLoginSession] 세션에서 로그인정보 검사...");
				HttpSession sess = req.getRequest().getSession();
				MemberMstEntity mmst = (MemberMstEntity)sess.getAttribute("MemberMstEntity");
				SsoLoginEntity ssoentity = (SsoLoginEntity)sess.getAttribute("SsoLoginEntity");
				if( mmst!=null && ssoentity!=null ) {
					result = ssoentity.isLogin;
				}
			}
			else {
				SsoLoginWB wb = new SsoLoginWB();
				result = wb.selectLoginSession(req);
				println("DAO call ... selectLoginSession() result=" + result);
			}

			// The session key is masked in the log.
			println("[selectLoginSession] result=" + result + "  IP=" + ssoLoginEntity.ip + "  SESSION KEY=" + (ssoLoginEntity.sessionKey == null ? "null" : "****") );
		}
		catch (Exception e) {
			println("[selectLoginSession] failed :" + e.getMessage());
		}
		return result;
	}

	/**
	 * A missing SSO_CSTMINFO entry makes the newLogin read throw, so the method returns null,
	 * which isLogin then replaces.
	 */
	private static SsoLoginEntity getSession(String siteCd, UFORequest req) {
		SsoLoginEntity entity = null;
		try {
			SsoLoginWB wb = new SsoLoginWB(siteCd);
			UFOResult res = wb.getLoginSession(req);
			entity = (SsoLoginEntity)res.get("SSO_CSTMINFO");
			if( entity.newLogin ){
				entity.FLAG = (String)res.get("FLAG");
				entity.MESG	= (String)res.get("MESG");
			}
			println("[getSession] call DAO newLogin=" + entity.newLogin + "  FLAG=" + entity.FLAG + "  MEGS=" + entity.MESG);
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		return entity;
	}

	/**
	 * Overwrites the request's siteCd before logging out. The session attributes are removed even
	 * when logoutSiteMember throws.
	 */
	private static void releaseSession(String siteCd, UFORequest req, HttpSession _session) {
		try {
			println("[releaseSession] siteCd=" + siteCd);
			if (_session != null) {
				req.put("siteCd", siteCd);
				UFOMemberMgmtWB wb = new UFOMemberMgmtWB(req);
				try {
					wb.logoutSiteMember(req);
				} catch (Exception e) {
					println("[releaseSession] logoutSiteMember failed :" + e.getMessage());
				}
				_session.removeAttribute("TMP_LOGIN_ID");
				_session.removeAttribute("intAprvFl");
				_session.removeAttribute("MemberMstEntity");
				_session.removeAttribute("SsoLoginEntity");
				_session.removeAttribute("LOGIN_TAGGING_FLAG");
				_session.removeAttribute("SESS_AT_EVAR19");
				_session.removeAttribute("SESS_AT_EVAR20");
			}
		}
		catch (Exception e) {}
	}

	public static String getReferer( HttpServletRequest request ) {
		String referer = "";

		try {
			String headerReferer = request.getHeader("REFERER");
			String paramReferer = request.getParameter("_SSO_REFERER_");
			if( paramReferer != null && paramReferer.length() > 7 ){
				referer = paramReferer;
			} else if( headerReferer != null && headerReferer.length() > 7 ){
				referer = headerReferer;
				if( headerReferer.indexOf("/sso/sessioncheck.jsp" ) > 0 ) {
					referer = "";
				}
			}
		} catch( Exception ex ) {
			ex.printStackTrace();
		}
		return referer;
	}


	/**
	 * Creates and runs a PropertyLoader once more than INTERVAL has passed since the site's last
	 * stamp. For a site never stamped, the last time is 0, so this always happens.
	 */
	private static void checkPropUpdate(String siteCd) {
		try {
			long lastChkTime = getPropUpdateTime(siteCd);

			long curTime = (new Date()).getTime();
			long chkTerm = curTime - lastChkTime;
			if( chkTerm > INTERVAL ) {
				println("SSO property Read ~~~ chk=" + chkTerm + "  curTime=" + curTime + "  lastChkTime=" + lastChkTime);
				propLoader = new PropertyLoader( ssoProperty, siteCd ); 
				propLoader.dorun();
			}
		} catch(Exception ex) {
			ex.printStackTrace();
		}
	}

	public static SsoProperty getSsoProperty(){
		return ssoProperty;
	}


}
