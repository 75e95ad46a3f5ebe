/*
 * Implements ISecService as a facade that forwards each call to one of three injected
 * collaborators. Password changes, file download, finance year, login and logout go to
 * userIdentityService; remote service and service-security listing and updates go to
 * remoteService; accounting system types and data sources go to datasourceService. Online users
 * are the one case not taken from a field and come from the static SecureUtil instead. The methods
 * add no checks or state of their own, so results and exceptions are those of the delegate.
 */
package gov.calridor.fasp.sec.bpo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.ca.user.UserDTO;
import gov.calridor.fasp.sec.ISecService;
import gov.calridor.fasp.sec.datasource.IDatasourceService;
import gov.calridor.fasp.sec.remote.bpo.IRemoteService;
import gov.calridor.fasp.sec.user.bpo.IUserIdentityService;
import gov.calridor.fasp.sec.util.SecureUtil;

import java.util.List;

public class SecService implements ISecService {

    /**
     * These package-private fields are filled through the setters below, and a call whose delegate
     * was never set fails with a NullPointerException.
     */
    IUserIdentityService userIdentityService;

    IRemoteService remoteService;

    IDatasourceService datasourceService;

    public void changePassword(String oldPassword, String newPassword) throws AppException {
        // Takes no user argument, so userIdentityService decides which account is changed.
        userIdentityService.changePassword(oldPassword, newPassword);

    }

    public byte[] downloadFile(String fileName) throws AppException {
        return userIdentityService.downloadFile(fileName);
    }

    public List findAllRemoteService() throws AppException {
        return remoteService.findAllRemoteService();
    }

    public List findAllServiceSecurity() throws AppException {
        return remoteService.findAllServiceSecurity();
    }

    public List updateRemoteService(List list) throws AppException {
        return remoteService.updateRemoteService(list);
    }

    public List updateSeviceSecurity(List list) throws AppException {
        return remoteService.updateSeviceSecurity(list);
    }

    /**
     * The year is passed through as a string and is not validated here.
     */
    public List getAcctSysType(String year) throws AppException {
        return datasourceService.getAcctSysType(year);
    }

    public List getAllDatasource() throws AppException {
        return datasourceService.getAllDatasource();
    }

    public String getFinaceYear() throws AppException {
        return userIdentityService.getFinaceYear();
    }

    /**
     * Returns the UserDTO from the identity service, which alone checks the password and year.
     */
    public UserDTO login(String username, String password, String year) throws AppException {
        return userIdentityService.login(username, password, year);
    }

    public void logout() {
        userIdentityService.logout();
    }

    /**
     * @return Returns the datasourceService.
     */
    public IDatasourceService getDatasourceService() {
        return datasourceService;
    }

    /**
     * @param datasourceService
     *            The datasourceService to set.
     */
    public void setDatasourceService(IDatasourceService datasourceService) {
        this.datasourceService = datasourceService;
    }

    /**
     * @return Returns the remoteService.
     */
    public IRemoteService getRemoteService() {
        return remoteService;
    }

    /**
     * @param remoteService
     *            The remoteService to set.
     */
    public void setRemoteService(IRemoteService remoteService) {
        this.remoteService = remoteService;
    }

    /**
     * @return Returns the userIdentityService.
     */
    public IUserIdentityService getUserIdentityService() {
        return userIdentityService;
    }

    /**
     * @param userIdentityService
     *            The userIdentityService to set.
     */
    public void setUserIdentityService(IUserIdentityService userIdentityService) {
        this.userIdentityService = userIdentityService;
    }

    public List findOnlineUser() throws AppException {
       // Read from SecureUtil's static state, so this works even when none of the injected
       // services is set.
       return SecureUtil.getOnlineUsers();
    }

}
