/*
 * Deletes posted vouchers older than a configured number of days. The day count is read from the
 * "gl_delete_days" setting, subtracted from today and formatted as yyyyMMdd, then put into a
 * DELETE on T_GLVOUCHER that is limited to the account system type with ISBUDGET = 1. Both setters
 * must be called before delOverdueDatas runs.
 */
package gov.calridor.fasp.gl.deloverdueData.bo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.gl.deloverdueData.dao.IDelOverdueDatasDAO;
import gov.calridor.fasp.gl.depend.FrameworkDepend;
import gov.calridor.framework.util.DateUtil;

import java.util.Date;

public class DelOverdueDatasBO {
    private FrameworkDepend frameworkDepend;

    private IDelOverdueDatasDAO delOverdueDatasDAO;

    public void setDelOverdueDatasDAO(IDelOverdueDatasDAO delOverdueDatasDAO) {
        this.delOverdueDatasDAO = delOverdueDatasDAO;
    }

    public void setFrameworkDepend(FrameworkDepend frameworkDepend) {
        this.frameworkDepend = frameworkDepend;
    }

    public void delOverdueDatas() throws AppException {
        // A missing or empty setting throws AppException, and a non-numeric value throws
        // NumberFormatException.
        int interval = Integer.parseInt(frameworkDepend.findSystemSetByCode(
                "gl_delete_days").getParamdata());
        
        String intervalDate = DateUtil.format(DateUtil.addDays(new Date(), -interval), "yyyyMMdd");

        // The date is appended as an unquoted literal. The subquery is used with =, so it must
        // yield at most one row.
        String sql = new StringBuffer()
                .append("DELETE FROM T_GLVOUCHER V WHERE V.POSTTIME IS NOT NULL AND V.POSTTIME <= ")
                .append(intervalDate)
                .append(" AND V.ACCTSYSTYPE = (SELECT ACCTSYSTYPEID FROM T_FMACCOUNTSYSTEMTYPE WHERE ISBUDGET = 1) ")
                .toString();

        delOverdueDatasDAO.executeUpdate(sql);                
    }
}
