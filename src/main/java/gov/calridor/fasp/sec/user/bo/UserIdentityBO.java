/*
 * Handles sign-in, sign-out, password change and fiscal-year switching against per-year data
 * sources. Both login paths first pick the year's data source with MultiDataSource.setLoginDS,
 * then look up the user, check state and credentials, and bind a UserInfo carrying the single
 * authority "0" through SecureUtil. Both paths also record the user as online. login hands off to
 * extLogin when the sec_extlogin setting is "1". extLogin lets an ExternalLogin bean verify the
 * caller when that bean exists and arguments are supplied. The DAO, menu, data-source and
 * system-setting collaborators are injected through setters, and sysSetService must be set before
 * either login runs.
 */
package gov.calridor.fasp.sec.user.bo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.Globals;
import gov.calridor.fasp.ca.menu.MenuBO;
import gov.calridor.fasp.ca.user.UserDTO;
import gov.calridor.fasp.sec.user.bpo.IExternalLogin;
import gov.calridor.fasp.sec.user.dao.IUserIdentityDAO;
import gov.calridor.fasp.sec.user.dto.UserInfo;
import gov.calridor.fasp.sec.util.EncryptUtil;
import gov.calridor.fasp.sec.util.SecureUtil;
import gov.calridor.fasp.systemset.bpo.ISystemSetService;
import gov.calridor.fasp.systemset.dto.SystemSetDTO;
import gov.calridor.framework.dao.MultiDataSource;
import gov.calridor.framework.dao.UserDataSource;
import gov.calridor.framework.log.LogHelper;
import gov.calridor.framework.util.CollectionUtils;
import gov.calridor.framework.util.DBUtil;
import gov.calridor.framework.util.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.acegisecurity.Authentication;
import org.acegisecurity.GrantedAuthority;
import org.acegisecurity.GrantedAuthorityImpl;
import org.acegisecurity.providers.anonymous.AnonymousAuthenticationToken;

/**
 * <p>
 * Title: 登陆模块的业务接口
 * </p>
 *
 *
 */

public class UserIdentityBO {
	private IUserIdentityDAO userIdentityDAO;

	private MenuBO menuBO;

	private MultiDataSource dataSource;

    private ISystemSetService sysSetService;

	/**
	 * <p>
	 * desc:设置菜单业务对象
	 * </p>
	 *
	 * @param menuBO
	 */
	public void setMenuBO(MenuBO menuBO) {
		this.menuBO = menuBO;
	}

	public void setUserIdentityDAO(IUserIdentityDAO userIdentityDAO) {
		this.userIdentityDAO = userIdentityDAO;
	}

	public void changePassword(String oldPassword, String newPassword)
			throws AppException {
		//检测旧密码
		UserDTO userdto = SecureUtil.getCurrentUser();
		// The old password is verified before the new one is looked at, so a wrong old password is
		// reported even when the new one is blank. Nothing is written until every check passes.
		if (oldPassword != null && oldPassword.trim().length() >= 1) {
			if (Globals.PASSWORDHASH)
				oldPassword = EncryptUtil.hash(oldPassword);
			// With Globals.PASSWORDHASH on, both sides of this comparison are hashes; otherwise
			// the stored value is compared as plain text.
			if (!oldPassword.equals(userdto.getPassword())) {
				throw new AppException("2001", "旧密码不正确", "");
			}
			if (newPassword == null || newPassword.trim().length() < 1) {
				throw new AppException("2001", "新密码不能为空", "");
			}
			// Hashed under the same flag as the old one. It is then stored trimmed through the DAO
			// and copied into the session's UserDTO.
			if (Globals.PASSWORDHASH)
				newPassword = EncryptUtil.hash(newPassword);
		} else {
			throw new AppException("2001", "旧密码不能为空", "");
		}

		//更新用户信息
		userIdentityDAO.updatePassword(userdto.getUserid(), newPassword
				.trim());
		//更新spring security中保存的用户密码
		userdto.setPassword(newPassword);
	}


	public UserDTO login(String account, String password, String year)
                         throws AppException {
		// A null year skips this check and reaches setLoginDS as is. An unknown year fails before
		// any data source is chosen.
		if(year!=null && MultiDataSource.findDS(year.trim())==null){
			throw new AppException("0", new StringBuffer().append("财政年度不存在,请重新登陆![year=").append(
					year).append("]").toString());
		}
		// 先选定年度的数据源，此后的查询（参数、用户）都在该年度
		MultiDataSource.setLoginDS(year);
        //启用外部登录时转由extLogin处理
        SystemSetDTO sysSet = sysSetService.findSystemSetByCode("sec_extlogin");
        // When the sec_extlogin setting is "1", the whole login is handed to extLogin with args
        // null.
        if("1".equals(sysSet.getParamdata())) return extLogin(account,password, year, null);

		UserDTO userdto = userIdentityDAO.findUserIdentity(account);
		if (userdto == null) {
			LogHelper.log("sec", new StringBuffer().append("用户").append(account)
					.append(",登陆用户无效").toString());
			throw new AppException("21001");
		}
		// Checks run in order: a missing user gives 21001, INVALID gives 21004 and PAUSE gives
		// 21005, each logged under sec first.
		if (userdto.getState()==UserDTO.INVALID) {
			LogHelper.log("sec", new StringBuffer().append("用户").append(account)
					.append(",登陆用户已无效").toString());
			throw new AppException("21004");
		}
		if (userdto.getState()==UserDTO.PAUSE) {
			LogHelper.log("sec", new StringBuffer().append("用户").append(account)
					.append(",登陆用户已无效").toString());
			throw new AppException("21005");
		}

		// A 32-character stored password is treated as a hash. A supplied value that differs from
		// it is hashed first, e.g. plain abc is hashed and then compared. A supplied string equal
		// to the stored hash passes unchanged.
		if (userdto.getPassword().length() == 32 && password != null
				&& !password.equals(userdto.getPassword())) {
			password = EncryptUtil.hash(password);
		}

		// A null password always fails here with 21002.
		if (password == null || !userdto.getPassword().equals(password)) {
			LogHelper.log("sec", new StringBuffer().append("用户").append(account)
					.append(",登录密码错误").toString());
			throw new AppException("21002");
		}
		//登陆成功绑定用户身份到spring security
		GrantedAuthority[] roles = new GrantedAuthority[1];
		roles[0] = new GrantedAuthorityImpl("0");
		// 所选年度记为数据源标识（年度;名称;会计主体编码;会计主体名称），定时任务、资金账务按它查找
		UserInfo info=new UserInfo(userdto,MultiDataSource.getUserDataSource().getLoginDS());
		// The UserInfo keeps both the login data source identifier and the user data source
		// object. The possibly hashed password goes into the authentication.
		info.setDs(MultiDataSource.getUserDataSource());
		SecureUtil.authentication(info, password, roles);
		// 记入在线用户（登出时 removeCurrentUser 移除）
		SecureUtil.addUser(userdto);
		LogHelper.log("sec", new StringBuffer().append("用户").append(account)
					.append(",登录").append(year).toString());

		return userdto;
	}

	public String findUserName(String code) {
		// Null or blank codes, and codes with no matching user, give null.
		if (null == code)
			return null;
		code = code.trim();
		if ("".equalsIgnoreCase(code))
			return null;
		//取用户信息
		UserDTO userdto = userIdentityDAO.findUserIdentity(code);
		if (null == userdto)
			return null;
		return userdto.getName();
	}

	/**
	 * 退出系统
	 */
	public void logout() {
		UserDTO currentUser=SecureUtil.getCurrentUser();
		// Requires a current user; the log entry carries its id and code.
		LogHelper.log(currentUser.getUserid() + "", "sec", "用户"
				+ currentUser.getCode() + "登出");
		SecureUtil.removeCurrentUser();
	}

	/**
	 *
	 * <p>
	 * desc: 下载文件
	 * </p>
	 *
	 * @param fileName
	 * @return
	 * @throws AppException
	 */
	public byte[] downloadFile(String fileName) throws AppException {

		return userIdentityDAO.findFile(fileName);
	}

	public void setDataSource(MultiDataSource dataSource) {
		this.dataSource = dataSource;
	}

	/**
	 * 获取客户端的最新版本
	 *
	 * @return 最新版本号
	 */
	public String getClientVersion() {
		return userIdentityDAO.getClientVersion();
	}

	/**
	 * 获取对应客户端同版本升级包的所有补丁
	 *
	 * @param version
	 *            当前客户端版本号
	 * @return 补丁号
	 */
	public String getClientVersion(String version) {
		return userIdentityDAO.getClientVersion(version);
	}

	/**
	 * <p>
	 * desc:切换财政年度
	 * </p>
	 *
	 * @param year
	 */
	public void changeYear(String year) {
		Authentication auther = SecureUtil.getCurrentAuthentication();
		// An anonymous session gets a fresh UserInfo with an empty UserDTO. Both its login and
		// current data source are set to the year before it is re-authenticated as anonymous.
		if (auther instanceof AnonymousAuthenticationToken) {
			AnonymousAuthenticationToken anonymous = (AnonymousAuthenticationToken) auther;
			UserInfo info = new UserInfo(new UserDTO(), year);
			UserDataSource userDataSource = MultiDataSource.getUserDataSource();
			userDataSource.setLoginDS(year);
			userDataSource.setCurrentDS(year);
			info.setDs(userDataSource);
			SecureUtil.authenticationAnonymous(anonymous, info);
		} else {
			// A signed-in session keeps its principal. Only the login data source and the selected
			// year change before the authentication is bound again.
			UserInfo user = (UserInfo) auther.getPrincipal();
			// 与登录一样记为该年度数据源的标识
			MultiDataSource.setLoginDS(year);
			user.setSelectYear(MultiDataSource.getUserDataSource().getLoginDS());
			SecureUtil.authentication(auther);
		}
	}

	/**
	 * <p>
	 * desc:下载文件
	 * </p>
	 *
	 * @param fileName
	 * @param version
	 * @return
	 * @throws AppException
	 */
	public byte[] downloadFile(String fileName, String version)
			throws AppException {
		return userIdentityDAO.findFile(fileName, version);
	}

    /**
     * 外部请求登录参数
     * @param args List[Map]
     * @return  List[Map]
     */
    public List requestLogin(List args) throws AppException{
        // Without an ExternalLogin bean the result is an empty list.
        IExternalLogin external = getExternalLogin();
        if(null != external){
            return external.requestLogin(args);
        }
        else return new ArrayList();
    }

    /**
     * 返回外部登录bean
     * @return IExternalLogin
     */
    private IExternalLogin getExternalLogin(){
        IExternalLogin external = null;
        try{
            // Any failure looking up the bean is read as no external login being configured.
            external = (IExternalLogin)DBUtil.getBeanByName("ExternalLogin");
        }
        catch(Exception e){//未定义ExternalLogin
            return null;
        }
        return external;
    }

    /**
     * 登錄，有外部登錄implement時，優先使用外部登錄實現類的功能。
     * @param account
     * @param password
     * @param year
     * @param args
     * @return
     * @throws AppException
     */
    public UserDTO extLogin(String account, String password, String year,
                         List args)  throws AppException {
        // The same year check and data source choice as in login are done here too, since extLogin
        // is public and can be called without going through login.
        if(year!=null && MultiDataSource.findDS(year.trim())==null){
            throw new AppException("0", new StringBuffer().append("财政年度不存在,请重新登陆![year=").append(
                    year).append("]").toString());
        }
        MultiDataSource.setLoginDS(year);
        IExternalLogin external = getExternalLogin();
        // External verification is used only when the bean exists and args is non-empty. The
        // account it returns replaces the given one.
        boolean isExternalLogin = null != external && CollectionUtils.isNotEmpty(args);
        if(isExternalLogin){
            String accountExt = external.verify(account, password, year, args);
            if( StringUtils.isEmpty(accountExt) ){
                throw new AppException("0","IExternalLogin.verify()返回账号为空值，身份验证失败！");
            }
            account = accountExt;
        }

		//标准流程
		UserDTO userdto = userIdentityDAO.findUserIdentity(account);

		//如果内部用户不存在，肯定不能登录
        if (userdto == null) {
            // The user must exist internally even after external verification.
            LogHelper.log("sec", new StringBuffer().append("用户").append(account)
                    .append(",登陆用户无效").toString());
            throw new AppException("21001");
        }
        if (userdto.getState() == UserDTO.INVALID) {
            LogHelper.log("sec", new StringBuffer().append("用户").append(account)
                    .append(",登陆用户已无效").toString());
            throw new AppException("21004");
        }
        if (userdto.getState() == UserDTO.PAUSE) {
            LogHelper.log("sec", new StringBuffer().append("用户").append(account)
                    .append(",登陆用户已无效").toString());
            throw new AppException("21005");
        }

		//不使用外部登錄功能，就檢查用戶登錄方式
		if( !isExternalLogin ){
            // Loginmode 0 allows password login. Any other mode stops here with that mode's text
            // from ca_login_mode, which is null if the mode is not listed.
            boolean canLoginByPassword = userdto.getLoginmode()==0;
            if (!canLoginByPassword){
                Map loginMode = getLoginMode();
                String sLoginMode = (String)loginMode.get(userdto.getLoginmode()+"");
                throw new AppException("0", sLoginMode);
            }

            // Password handling matches login. On the external path the password is not compared
            // at all.
            if (userdto.getPassword().length() == 32 && password != null
                    && !password.equals(userdto.getPassword())) {
                password = EncryptUtil.hash(password);
            }

            if (password == null || !userdto.getPassword().equals(password)) {
                LogHelper.log("sec", new StringBuffer().append("用户").append(account)
                        .append(",登录密码错误").toString());
                throw new AppException("21002");
            }
		}

		//登陆成功绑定用户身份到spring security
        GrantedAuthority[] roles = new GrantedAuthority[1];
        roles[0] = new GrantedAuthorityImpl("0");
        // Binding and online registration are the same as in login.
        UserInfo info=new UserInfo(userdto,MultiDataSource.getUserDataSource().getLoginDS());
        info.setDs(MultiDataSource.getUserDataSource());
        SecureUtil.authentication(info, password, roles);
        SecureUtil.addUser(userdto);
        LogHelper.log("sec", new StringBuffer().append("用户").append(account)
                .append(",登录").append(year).toString());

        return userdto;
	}

    /**
     * 返回用戶登錄方式選項，格式：數字-説明信息[;]
     * @return  Map
     */
    private Map getLoginMode() throws AppException{
        Map loginMode = new HashMap();

        SystemSetDTO sysSet = sysSetService.findSystemSetByCode("ca_login_mode");
		String paramdata = sysSet.getParamdata();
        // A null setting gives an empty map, so every mode's text is null.
        if(null == paramdata) return loginMode;

		// split drops trailing empty parts, so a final ; is harmless. An empty setting yields one
		// empty part, which has no - and throws.
		String[] options = paramdata.split(";");
        String aOption, key;
        for(int i=0; i<options.length; i++){
            aOption = options[i];
            int index = aOption.indexOf('-');
            if(index<0) throw new AppException("0", new StringBuffer().append("系统参数配置格式不正确，找不到分隔符：").append(aOption).toString());
            // Splits at the first -, so 0-password gives key 0 and text password, while 2-ca-key
            // keeps ca-key as its text.
            key = aOption.substring(0, index);
            loginMode.put(key, aOption.substring(index+1));
        }
		return loginMode;
    }

    public ISystemSetService getSysSetService() {
        return sysSetService;
    }

    public void setSysSetService(ISystemSetService sysSetService) {
        this.sysSetService = sysSetService;
    }
}
