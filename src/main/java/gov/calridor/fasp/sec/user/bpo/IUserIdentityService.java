/*
 * Declares the user identity operations: login variants, logout, password change, listing the
 * financial years, client file downloads with their version queries, and switching the working
 * year. The login variants differ in parameters: year as a String in login and extLogin, as an int
 * with a govID in login2, while requestLogin takes and returns a List.
 */
package gov.calridor.fasp.sec.user.bpo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.ca.user.UserDTO;

import java.util.List;

public interface IUserIdentityService {
    // 用户登录
    public UserDTO login(String username, String password, String year) throws AppException;
    // 根据用户编号得到用户名
    public String findUserName(String code) throws AppException;
    // 注销登录
    public void logout();

    public void loginaccuser(int userid);

    // 修改密码
    public void changePassword(String oldPassword, String newPassword) throws AppException;
    
    // 取得年度列表，以逗号分隔
    public String getFinaceYear() throws AppException;

    // 下载文件
    public byte[] downloadFile(String fileName) throws AppException;

    // 分Part下载文件
    public byte[] downloadFile(String fileName, String version) throws AppException;

    // 得到客户端的版本
    public String getClientVersion();

    // 得到客户端Part的版本
    public String getClientVersion(String version);
    
    public void changeYear(String year);
    // ===============================================
    // 参数username为用户的编号
    // 参数password为用户密码
    public UserDTO login2(java.lang.String username, java.lang.String password, int year, int govID) throws AppException;   
    
    /**
     * Both the parameter and the result are raw Lists, so the interface fixes no element type.
     */
    public List requestLogin(List paras) throws AppException;
    
    public UserDTO extLogin(String username, String password, String year, List paras) throws AppException;
}
