/*
 * Rebuilds the expression-driven statistic columns of one t_glstatdata row. statExpression loads
 * the account's configs through StatCfgBO and the row through the data DAO. It then builds a
 * single UPDATE that sets each stattype 6 column to its expression, evaluated over that row joined
 * with the control table named by the row's control type. The statement runs only when at least
 * one such column was added. Both setters must be called before statExpression.
 */
package gov.calridor.fasp.gl.stat.bo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.gl.stat.dao.IStatDataDAO;
import gov.calridor.fasp.gl.stat.dto.GLStatCfgDTO;
import gov.calridor.fasp.gl.stat.dto.GLStatDataDTO;

import java.util.Iterator;
import java.util.List;

public class StatExpressionBO implements IStatExpressionBO {

    private StatCfgBO statCfgBO;

    private IStatDataDAO statDataDAO;

    /**
     * Returns without doing anything when the account has no configs or no data row exists for
     * ctrlId.
     */
    public void statExpression(int acctId, int ctrlId) throws AppException {

        //get the cfgs
        List statCfgList = statCfgBO.findStatByAcctId(acctId);
        if (statCfgList.isEmpty()) {
            return;
        }

        GLStatDataDTO statData = statDataDAO.findStatDataByPK(ctrlId);

        if (statData == null) {
            return;
        }

        //组合一个update语句

        StringBuffer sb = new StringBuffer();

        sb.append(" update t_glstatdata set  ");

        boolean flag = false;

        Iterator it = statCfgList.iterator();
        while (it.hasNext()) {
            GLStatCfgDTO cfg = (GLStatCfgDTO) it.next();
            // Each match appends "COL= (select EXPR from (select a.*,b.curbal, b.endbal,
            // b.originalbal from t_glstatdata a, CTRLTABLE b where a.ctrlid =N and
            // a.ctrlid=b.ctrlid) t),", so an expression may use the row's own columns and the
            // three balance columns.
            if (cfg.getStattype() == 6) {
                sb.append("");
                sb.append(cfg.getColumncode());
                sb.append("= (select ");
                sb.append(cfg.getExpression());

                sb.append(" from (select a.*,b.curbal, b.endbal, b.originalbal");

                sb.append(" from t_glstatdata a,");

                sb.append(statData.getCtrltype().getCtrltable());
                sb.append(" b where a.ctrlid =");
                sb.append(ctrlId);
                sb.append(" and a.ctrlid=b.ctrlid) t)");
                sb.append(",");
                flag = true;
            }
        }

        // This no-op assignment takes the comma left by the last column, so the SET list stays
        // valid. For example, with columns A and B and ctrlId 5 the result is "set A= (...),B=
        // (...), ctrlid=ctrlid where ctrlid= 5".
        sb.append(" ctrlid=ctrlid ");

        sb.append(" where ctrlid= ");
        sb.append(ctrlId);

        // Without any stattype 6 column the statement would only set ctrlid=ctrlid, so it is
        // skipped.
        if (flag) {
            statDataDAO.updateStatData2(sb.toString());
        }

    }

    public void setStatCfgBO(StatCfgBO statCfgBO) {
        this.statCfgBO = statCfgBO;
    }

    public void setStatDataDAO(IStatDataDAO statDataDAO) {
        this.statDataDAO = statDataDAO;
    }
}
