/*
 * Implements IExternalLogin with fixed replies: requestLogin returns null and verify returns an
 * empty string, whatever arguments are passed.
 */
package gov.calridor.fasp.sec;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.sec.user.bpo.IExternalLogin;

import java.util.List;

public class TestExternalLogin implements IExternalLogin{

    public List requestLogin(List args) throws AppException {
        return null;
    }

    public String verify(String account, String password, String year, List args) throws AppException {
        return "";
    }

}
