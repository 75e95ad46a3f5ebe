/*
 * Implements the identity service by passing most calls straight to an injected UserIdentityBO,
 * whose results and exceptions come back unchanged. Two methods do not use it: getFinaceYear reads
 * DataSource bean names from the Spring ApplicationContext, and loginaccuser sets a value on the
 * user returned by SecureUtil.getAuthUser(). login2 returns null without any delegation. Both
 * setUserIdentityBO and setApplicationContext must have run before the methods that read those
 * fields are called.
 */
package gov.calridor.fasp.sec.user.bpo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.ca.user.UserDTO;
import gov.calridor.fasp.sec.user.bo.UserIdentityBO;
import gov.calridor.fasp.sec.util.SecureUtil;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.sql.DataSource;

import org.springframework.beans.BeansException;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;

public class UserIdentityBPO implements IUserIdentityService, ApplicationContextAware {
    /**
     * Set by Spring through setApplicationContext; only getFinaceYear reads it.
     */
    private ApplicationContext context;
    /**
     * Every method except getFinaceYear, loginaccuser and login2 delegates to this object.
     */
    private UserIdentityBO userIdentityBO;
    public void setUserIdentityBO(UserIdentityBO userIdentityBO){
        this.userIdentityBO = userIdentityBO;
    }
    public gov.calridor.fasp.ca.user.UserDTO login(String username, String password, String year) throws AppException {
        return userIdentityBO.login(username,password,year);
    }    

    public String findUserName(String code) throws AppException{
        return userIdentityBO.findUserName(code);
    }

    public void logout(){
        userIdentityBO.logout();
    }

    public void changePassword(String oldPassword, String newPassword) throws AppException{
        userIdentityBO.changePassword(oldPassword, newPassword);
    }
    
    // 每个年度对应一个数据源bean，默认的"dataSource"不计入年度
    public String getFinaceYear() throws AppException{
		Map map = context.getBeansOfType(DataSource.class);
		StringBuffer sb = new StringBuffer();
		// The comma is appended for every key, including the skipped "dataSource". Keys
		// dataSource, a and b give ",a,b,", and an empty map gives "".
		for (Iterator it = map.keySet().iterator(); it.hasNext();){
			String key = it.next().toString();
			if(!"dataSource".equals(key)){
				sb.append(key);
			}
			sb.append(',');
		}
		return sb.toString();
    }
    
    public void setApplicationContext(ApplicationContext applicationContext) throws BeansException {
        this.context = applicationContext;
    }
    
    public byte[] downloadFile(String fileName) throws AppException {
        return userIdentityBO.downloadFile(fileName);
    }

    public byte[] downloadFile(String fileName, String version) throws AppException {
        return userIdentityBO.downloadFile(fileName, version);
    }
    
    public void loginaccuser(int userid){
    	// Changes the authenticated user held by SecureUtil and not userIdentityBO, so it works
    	// without the delegate.
    	SecureUtil.getAuthUser().setAccuserid(userid);
    }
    
    public String getClientVersion() {
        return userIdentityBO.getClientVersion();
    }

    public String getClientVersion(String version) {
        return userIdentityBO.getClientVersion(version);
    }
    
    public void changeYear(String year){
    	userIdentityBO.changeYear(year);
    }
    public UserDTO login2(java.lang.String username, java.lang.String password, int year, int govID) throws AppException{
        // Always returns null, whatever the arguments.
        return null;
    }
    public List requestLogin(List paras) throws AppException{
        return userIdentityBO.requestLogin(paras);
    }
    public UserDTO extLogin(String username, String password, String year, List paras) throws AppException{
    	return userIdentityBO.extLogin(username,password,year,paras);
    }
}
