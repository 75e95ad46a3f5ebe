/*
 * Declares an external login contract: requestLogin maps an argument list to a result list, and
 * verify checks an account and password for a year and returns a string.
 */
package gov.calridor.fasp.sec.user.bpo;

import gov.calridor.fasp.AppException;
import java.util.List;

/**
 * TestExternalLogin 的服务接口
 */
public interface IExternalLogin {

	public List requestLogin(List args) throws AppException;

	public String verify(String account, String password, String year, List args) throws AppException;

}
