/*
 * Static helpers that read and change the current login held in Acegi's SecurityContextHolder,
 * plus a process-wide list of online users. The principal is expected to be a UserInfo, which
 * getAuthUser extracts. The year, data source and property accessors all go through getAuthUser
 * and give null, or do nothing, when nobody is logged in. Without a login, getCurrentUser returns
 * a cached server user and setDataSource works on a mock user built from SysConfig.
 */
package gov.calridor.fasp.sec.util;

import gov.calridor.fasp.ca.user.IUserDAO;
import gov.calridor.fasp.ca.user.UserDTO;
import gov.calridor.fasp.sec.user.dto.UserInfo;
import gov.calridor.fasp.systemset.bpo.ISystemSetService;
import gov.calridor.fasp.systemset.dto.SystemSetDTO;
import gov.calridor.framework.dao.UserDataSource;
import gov.calridor.framework.util.DBUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.ResourceBundle;

import org.acegisecurity.Authentication;
import org.acegisecurity.GrantedAuthority;
import org.acegisecurity.context.SecurityContext;
import org.acegisecurity.context.SecurityContextHolder;
import org.acegisecurity.providers.UsernamePasswordAuthenticationToken;
import org.acegisecurity.providers.anonymous.AnonymousAuthenticationToken;

public class SecureUtil {
    /**
     * Online users shared across all sessions. Adding and removing depend on UserDTO equality, and
     * getOnlineUsers returns this same list rather than a copy.
     */
    private static List userList = new ArrayList();
    /**
     * Cached fallback user for calls made without a login. getCurrentUser fills it once, and
     * setUser replaces it.
     */
    private static UserDTO user;
    /**
     * Mock principal, built on first use, for setDataSource calls made without a login.
     */
    private static UserInfo mockuserInfo;
    public static synchronized void regUser() {
    }

    // 未登录时使用系统设置中的服务器用户，缺省为编号1的用户
    public static synchronized UserDTO getCurrentUser() {
        UserInfo authUser = getAuthUser();
        if (authUser == null) {
            // The fallback is looked up only once and then reused until setUser replaces it.
            if (user == null) {
                IUserDAO userDAO = (IUserDAO) DBUtil.getBeanByName("fasp.ca.UserDAO");
                ISystemSetService systemSet =
                    (ISystemSetService) DBUtil.getBeanByName("fasp.systemset.systemSetBPO");
                SystemSetDTO serveruser = systemSet.findSystemSetByCode("serveruser");
                if (serveruser != null) {
                    // The paramdata of the 'serveruser' setting must hold an integer user id, or a
                    // NumberFormatException follows. When the setting is missing or names no user,
                    // user id 1 is used.
                    user = userDAO.find(new Integer(serveruser.getParamdata()).intValue());
                }
                if (user == null) {
                    user = userDAO.find(1);
                }
            }

            return user;
        }
        return authUser.getUser();
    }

    public static synchronized List getOnlineUsers() {
        return userList;
    }

    /**
     * A user is online when a listed entry has the same userid, and the first such entry decides.
     * The check returns false when the caller's address is set and differs from the listed one, so
     * the same account from another address is reported as not online. A null address on the
     * argument matches any listed address.
     */
    public static synchronized boolean checkOnlineUser(UserDTO user) {
        Iterator it=userList.iterator();
        while(it.hasNext()){
            UserDTO t_user=(UserDTO)it.next();
            if(user.getUserid()==t_user.getUserid()){
                if(user.getAddrip()!=null && !user.getAddrip().equals(t_user.getAddrip()))
                    return false;
                return true;
            }
        }
        return false;
    }

    /**
     * Without a login this does nothing. The user is removed from the list before the context is
     * cleared, because getAuthUser returns null after clearing.
     */
    public static synchronized void removeCurrentUser() {
        UserInfo authUser = getAuthUser();
        if (authUser == null)
            return;
        userList.remove(authUser.getUser());
        // 登出：会话中的登录信息一并清除，此后该会话按未登录处理
        SecurityContextHolder.clearContext();
    }

    /**
     * Stamps the login time on the given object itself before listing it. Nothing stops the same
     * user from being added twice.
     */
    public static synchronized void addUser(UserDTO user) {
        user.setLogindate(new Date());
        userList.add(user);
    }

    public static synchronized void removeUser(UserDTO user) {
        userList.remove(user);
    }

    /**
     * Returns null, instead of propagating, when reaching the context holder throws, and also when
     * the context carries no authentication.
     */
    public static Authentication getCurrentAuthentication() {
        SecurityContext context;
        try {
            context = SecurityContextHolder.getContext();
        } catch (Exception e) {
            context = null;
        }
		
        if(null!=context && null!=context.getAuthentication())
            return context.getAuthentication();
		
        return null;
    }

    /**
     * Any token type works as long as its principal is a UserInfo, so the anonymous login made by
     * authenticationAnonymous also yields one. Any other principal gives null.
     */
    public static UserInfo getAuthUser() { 
    	Authentication currentAuthentication = getCurrentAuthentication();
    	if(currentAuthentication== null)return null;
        Object user = currentAuthentication.getPrincipal();
        if(null!=user && user instanceof UserInfo) 
            return (UserInfo)user;
        return null;
    }
    
    public static UserDataSource getDataSource(){
    	UserInfo authuser = getAuthUser();
    	if(authuser == null) return null;
    	return authuser.getDs();
    }
    
    public static void setDataSource(UserDataSource ds){
    	UserInfo authuser = getAuthUser();
    	//Mock登陆模拟
    	if(authuser == null)
    		authuser = getMockCurrentUser();
    	// The data source is first attached to the principal object. The authentication is then
    	// rebuilt as a new username-password token with the same credentials and authorities, but
    	// only when the current token is already that type. For any other token, or none, the data
    	// source stays only on the principal.
    	authuser.setDs(ds);
    	Authentication current = getCurrentAuthentication();
    	if(!(current instanceof UsernamePasswordAuthenticationToken)) return;
    	UsernamePasswordAuthenticationToken auth = (UsernamePasswordAuthenticationToken)current;
    	authentication(authuser,(String)auth.getCredentials(),auth.getAuthorities());
    }
    
    /**
     * Built once from the SysConfig resource bundle, using system.userid, system.usercode,
     * system.username and system.password, with state 1, an empty year and accuserid 0. A missing
     * key throws MissingResourceException, and a non-numeric system.userid throws
     * NumberFormatException.
     */
    public static UserInfo getMockCurrentUser(){
    	if(mockuserInfo == null){
    		ResourceBundle sysconfig = ResourceBundle.getBundle("SysConfig");
    		UserDTO user = new UserDTO();
    		user.setUserid(Integer.parseInt(sysconfig.getString("system.userid")));
    		user.setCode(sysconfig.getString("system.usercode"));
    		user.setName(sysconfig.getString("system.username"));
    		user.setPassword(sysconfig.getString("system.password"));
    		user.setState(Byte.parseByte("1"));
    		mockuserInfo = new UserInfo(user,"");
    		mockuserInfo.setAccuserid(0);
    	}
    	return mockuserInfo;
    }

    public static String getUserSelectYear() {
        UserInfo authUser = getAuthUser();
        if (authUser == null)
            return null;
        return authUser.getSelectYear();
    }

    /**
     * Replaces the current authentication with a token that already carries the given authorities.
     * No authentication manager is called here.
     */
    public static void authentication(UserInfo info,String password,GrantedAuthority[] roles){
        UsernamePasswordAuthenticationToken authRequest =
            new UsernamePasswordAuthenticationToken(info, password, roles);
        SecurityContextHolder.getContext().setAuthentication(authRequest);
    }

    public static void authenticationAnonymous(AnonymousAuthenticationToken anonymous,UserInfo info){
        // The token passed in only supplies its authorities. A new anonymous token with key
        // "anonymousUser" and the UserInfo as principal replaces the current one, and the user is
        // then added to the online list.
        anonymous = new AnonymousAuthenticationToken("anonymousUser",info,anonymous.getAuthorities());
        SecurityContextHolder.getContext().setAuthentication(anonymous);
        addUser(info.getUser());
    }

    public static void authentication(Authentication authRequest){
        SecurityContextHolder.getContext().setAuthentication(authRequest);
    }

    /**
     * Overrides the fallback user that getCurrentUser returns without a login. Setting null makes
     * the next call look it up again.
     */
    public static void setUser(UserDTO user) {
        SecureUtil.user = user;
    }
    
    /**
     * Without a login the value is dropped, and getProperty then returns null.
     */
    public static void setProperty(String name, Object value){
    	UserInfo userinfo = getAuthUser();
    	if(userinfo == null)
    		return;
    	userinfo.setProperty(name,value);
    }
    
    public static Object getProperty(String name){
    	UserInfo userinfo = getAuthUser();
    	if(userinfo == null)
    		return null;
    	return userinfo.getProperty(name);
    }

}
