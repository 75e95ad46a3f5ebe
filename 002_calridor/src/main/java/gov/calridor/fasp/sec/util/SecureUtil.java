/*
 * Finds the current user from the Acegi SecurityContextHolder and keeps a static in-memory list of
 * online users. When no one is logged in, it falls back to a server user named in system settings.
 * The authentication overloads put a UsernamePasswordAuthenticationToken into the context; all of
 * them except the one taking a ready Authentication also add the user to the list. getAuthUser
 * reads the principal back, or returns a mock user built from the SysConfig bundle when
 * Globals.IS_UNIT_TEST is set. The user list and the cached fallback user are static state shared
 * by all callers, and the list methods synchronize on the class.
 */
package gov.calridor.fasp.sec.util;

import gov.calridor.fasp.Globals;
import gov.calridor.fasp.ca.user.IUserDAO;
import gov.calridor.fasp.ca.user.UserDTO;
import gov.calridor.fasp.sec.user.dto.UserInfo;
import gov.calridor.fasp.systemset.bpo.ISystemSetService;
import gov.calridor.fasp.systemset.dto.SystemSetDTO;
import gov.calridor.framework.util.DBUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.ResourceBundle;

import org.acegisecurity.Authentication;
import org.acegisecurity.GrantedAuthority;
import org.acegisecurity.GrantedAuthorityImpl;
import org.acegisecurity.context.SecurityContext;
import org.acegisecurity.context.SecurityContextHolder;
import org.acegisecurity.providers.UsernamePasswordAuthenticationToken;

/**
 * 安全工具类,提供用户验证是否有效和获得用户信息功能。
 */
public class SecureUtil {
	/**
	 * Shared online-user list. getOnlineUsers returns this list itself, not a copy, so holders see
	 * later additions and removals.
	 */
	private static List userList = new ArrayList();
	public static synchronized void regUser(){
	}
	/**
	 * Cached fallback user. Once getCurrentUser or setUser has set it, every unauthenticated call
	 * returns it without another lookup.
	 */
	private static UserDTO user;
	/**
	 * 获得登录用户信息,未登录时返回系统设置中的服务器用户
	 */
	public static synchronized UserDTO getCurrentUser() {
		UserInfo theUser = getAuthUser();
		if (theUser == null) {
			// The "serveruser" setting's paramdata is parsed as a user id, so "5" loads user 5. If
			// the setting is missing or that lookup finds nothing, user 1 is loaded. Non-numeric
			// paramdata throws NumberFormatException.
			if (user == null) {

				IUserDAO userDAO = (IUserDAO) DBUtil
				.getBeanByName("fasp.ca.UserDAO");

				ISystemSetService systemSet = (ISystemSetService) DBUtil
				.getBeanByName("fasp.systemset.systemSetBPO");
				SystemSetDTO serveruser = systemSet
				.findSystemSetByCode("serveruser");
				if(serveruser!=null){
					user = userDAO.find(new Integer(serveruser
               		       .getParamdata()).intValue());
				}
				if(user==null){
					user = userDAO.find(1);
				}
			}
			return user;
		}
		return theUser.getUser();
	}

	public static synchronized List getOnlineUsers() {
		return userList;
	}

	public static synchronized boolean checkOnlineUser(UserDTO user) {
		Iterator it = userList.iterator();
		while (it.hasNext()) {
			UserDTO t_user = (UserDTO) it.next();
			// Matches by userid only, so a different UserDTO instance with the same id counts as
			// online.
			if (user.getUserid()==t_user.getUserid()) {
				return true;
			}
		}
		return false;
	}

	public static synchronized void removeCurrentUser() {
		UserInfo theUser = getAuthUser();
		if(theUser==null)return;
		// List.remove(Object) drops only the first element equal to the principal's UserDTO, so a
		// user added twice stays listed once.
		userList.remove((theUser.getUser()));
	}

	public static synchronized void addUser(UserDTO user) {
		userList.add(user);
	}

	/**
	 * 获得登录验证信息
	 */
	public static Authentication getCurrentAuthentication() {
		//如果没有登录验证信息，放回空
		SecurityContext securityContext=null;
		// Any exception while getting the context is treated as "not logged in", so this method
		// returns null instead of throwing.
		try{
			securityContext = SecurityContextHolder.getContext();
		}catch(Exception e){
			securityContext = null;
		}
		if (securityContext != null
			&& securityContext.getAuthentication() != null) {
			return securityContext.getAuthentication();
		}
		return null;
	}
	/**
	 * 从安全tokn中获取用户信息
	 */
	public static UserInfo getAuthUser()  {
		// In unit-test mode the security context is ignored, and the same cached mock user is
		// returned on every call.
		if(Globals.IS_UNIT_TEST){
			return getMockCurrentUser();
		}else{
			Authentication auth = getCurrentAuthentication();
			if (auth == null)
				return null;
			Object obj = auth.getPrincipal();
			// A principal of any other type yields null.
			if (obj != null && obj instanceof UserInfo) {
				return (UserInfo) obj;
			}
		}
		return null;

	}
	private static UserInfo mockuserInfo;
	public static UserInfo getMockCurrentUser(){
		// Built once from the SysConfig keys system.userid, usercode, username and password, with
		// state 1. A missing key raises MissingResourceException, and a non-numeric userid raises
		// NumberFormatException.
		if(mockuserInfo==null){
			ResourceBundle sysconfig = ResourceBundle.getBundle("SysConfig");
			UserDTO user = new UserDTO();
			user.setUserid(Integer.parseInt(sysconfig.getString("system.userid")));
			user.setCode(sysconfig.getString("system.usercode"));
			user.setName(sysconfig.getString("system.username"));
			user.setPassword(sysconfig.getString("system.password"));
			user.setState((byte)1);
			mockuserInfo = new UserInfo(user,"");
			mockuserInfo.setAccuserid(0);
		}
		return mockuserInfo;
	}

    public static String getUserSelectYear(){
        UserInfo user = getAuthUser();
        if (user == null) {
			return null;
        }
        return user.getSelectYear();
    }

	/**
	 * 通过编程方法设置当前用户信息
	 */
	public static void authentication(UserInfo userInfo, String password, GrantedAuthority[] authorities) {
		// Replaces whatever authentication the context held, then registers the user as online.
		// Calling this twice for the same user adds it to the list twice.
		UsernamePasswordAuthenticationToken authRequest = new UsernamePasswordAuthenticationToken(userInfo,password, authorities);
		SecurityContextHolder.getContext().setAuthentication(authRequest);
		addUser(userInfo.getUser());
	}

	/**
	 * 直接设置当前的认证信息
	 */
	public static void authentication(Authentication authRequest) {
		SecurityContextHolder.getContext().setAuthentication(authRequest);
	}
	public static void authentication(UserInfo theUser) {
		// Grants a single authority named "0" with an empty password credential.
		GrantedAuthority[] authorities = new GrantedAuthority[1];
		authorities[0] = new GrantedAuthorityImpl("0");
		UsernamePasswordAuthenticationToken authRequest = new UsernamePasswordAuthenticationToken(theUser, "",
				authorities);
		SecurityContextHolder.getContext().setAuthentication(authRequest);
		addUser(theUser.getUser());
	}
	public static void setUser(UserDTO pUser){
		// Overrides the cached fallback user, which getCurrentUser returns only while no one is
		// authenticated.
		user = pUser;
	}
}
