/*
 * Business layer that asks FmCoaAccountDAO to build chart of accounts rows for one account system
 * type, and that reads back the stored rows for a type.
 */
package gov.calridor.fasp.fm.fmtool.coaaccount.bo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.fm.fmtool.coaaccount.dao.FmCoaAccountDAO;

import java.util.List;

public class FmCoaAccountBO {

    private FmCoaAccountDAO theFmCoaAccountDAO;

    public void CreateCoaAccountData(int param) throws AppException {
      // The DAO's second argument is always passed as 1.
      theFmCoaAccountDAO.CreateCoaAccountData(param,1);
    }
    public List findData(int acctsystype) throws AppException {
      return theFmCoaAccountDAO.findData(acctsystype);
    } 
    public void setTheFmCoaAccountDAO(FmCoaAccountDAO theFmCoaAccountDAO) {
        this.theFmCoaAccountDAO = theFmCoaAccountDAO;
    }

}
