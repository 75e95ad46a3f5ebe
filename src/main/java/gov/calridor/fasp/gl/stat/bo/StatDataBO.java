/*
 * Adjusts one numeric column of a statistic data row by an amount. updateStatData loads the row
 * for the control id and type, and reads the named column through DTOUtil, treating null as zero.
 * It adds or subtracts actualAmt, writes the value back, persists the row and returns it, or
 * returns null when no row exists.
 */
package gov.calridor.fasp.gl.stat.bo;

import gov.calridor.fasp.gl.ctrltype.dto.CtrlTypeDTO;
import gov.calridor.fasp.gl.stat.dao.IStatDataDAO;
import gov.calridor.fasp.gl.stat.dto.GLStatDataDTO;
import gov.calridor.framework.util.DTOUtil;

import java.math.BigDecimal;

public class StatDataBO {

    private IStatDataDAO statDataDAO;

    public GLStatDataDTO updateStatData(int ctrlid, CtrlTypeDTO ctrlType, boolean isIncrease,
                                        String sColumn, BigDecimal actualAmt) {

        //找到这个列
        GLStatDataDTO statData = statDataDAO.findStatDataByPK(ctrlid, ctrlType);

        if (statData == null) {
            return null;
        }

        //设定对应的column

        Object obj = DTOUtil.getObject(statData, sColumn);

        BigDecimal amt = null;
        if (obj == null) {
            amt = new BigDecimal(0.0);
        } else {
            // Converting through toString accepts any numeric property type. Example: a stored
            // value of 100.50 with isIncrease false and actualAmt 20 gives 80.50.
            amt = new BigDecimal(obj.toString());
        }

        //增加
        if (isIncrease) {
            amt = amt.add(actualAmt);
        } else {
            amt = amt.subtract(actualAmt);
        }

        DTOUtil.setValue(statData, sColumn, amt);

        statDataDAO.updateStatData(statData);

        return statData;

    }

    public IStatDataDAO getStatDataDAO() {
        return statDataDAO;
    }

    public void setStatDataDAO(IStatDataDAO statDataDAO) {
        this.statDataDAO = statDataDAO;
    }

}
