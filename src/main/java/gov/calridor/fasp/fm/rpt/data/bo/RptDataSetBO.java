/*
 * Turns a list of SQLDTO filter entries into SQL fragments and passes them to the DAO, which
 * refreshes the voucher export records. In each entry, item names the filter and minvalue gives
 * its value. Dates are passed as bare digits and the other filters as ready-made AND clauses. Any
 * filter that is not supplied stays an empty string. The DAO must be injected through
 * setTheRptDataSetDAO before updateFmVoucherPoste is called.
 */
package gov.calridor.fasp.fm.rpt.data.bo;

import gov.calridor.fasp.fm.rpt.data.dao.IRptDataSetDAO;
import gov.calridor.fasp.fm.util.ValidateFmVoucherUtil;
import gov.calridor.framework.util.SQLDTO;

import java.util.Iterator;
import java.util.List;

/**
 * 描述: 报表数据业务处理
 */
public class RptDataSetBO {
    /**
     * 数据访问
     */
    private IRptDataSetDAO theRptDataSetDAO;

    /**
     * 描述: 数据访问对象。
     * <p>
     * 参数:Dao
     */
    public void setTheRptDataSetDAO(IRptDataSetDAO theRptDataSetDAO) {
        this.theRptDataSetDAO = theRptDataSetDAO;
    }

    /**
     * 描述: 根据查询条件生成过滤语句，并更新凭证导出记录。
     * <p>
     * 参数: sqls SQLDTO 列表，item 为条件名，minvalue 为条件值
     */
    public void updateFmVoucherPoste(List sqls) {
        // A null or empty list makes no DAO call at all.
        if (ValidateFmVoucherUtil.isNullOrEmpty(sqls)) {
            return;
        }
        // An empty string means the filter was not supplied. A later entry with the same item
        // overwrites an earlier one.
        String begindate = "";
        String enddate = "";
        String fundtype = "";
        String contag = "";
        String paytype = "";
        String back = "";
        String export = "";
        Iterator it = sqls.iterator();
        while (it.hasNext()) {
            SQLDTO sql = (SQLDTO) it.next();
            String item = sql.getItem();
            // Entries with no item or no value are ignored rather than producing an empty clause.
            if (ValidateFmVoucherUtil.isNullOrEqualsEmpty(item)) {
                continue;
            }
            String minvalue = sql.getMinvalue();
            if (ValidateFmVoucherUtil.isNullOrEqualsEmpty(minvalue)) {
                continue;
            }
            if (item.equalsIgnoreCase("begindate")) {
                // Removes hyphens and doubles single quotes, so a yyyy-mm-dd value becomes eight
                // digits that can sit inside the DAO's quoted BETWEEN bounds.
                begindate = minvalue.replaceAll("-", "").replaceAll("'", "''");
            } else if (item.equalsIgnoreCase("enddate")) {
                enddate = minvalue.replaceAll("-", "").replaceAll("'", "''");
            } else if (item.equalsIgnoreCase("fundtype")) {
                // 要从一级资金类别中开始
                fundtype = new StringBuffer(" AND M.CODE LIKE '").append(minvalue.replaceAll("'", "''")).append("'").toString();
            } else if (item.equalsIgnoreCase("contag")) {
                // Only the values 1 and 2 select a clause, and any other value leaves contag
                // empty. The same holds for back and export below.
                if (minvalue.equals("1")) {
                    contag = " AND td.itemid=1000404";
                } else if (minvalue.equals("2")) {
                    contag = " AND td.itemid=1000405";
                }
            } else if (item.equalsIgnoreCase("paytype")) {
                paytype = new StringBuffer(" AND p.itemid in(").append(toItemIdList(minvalue)).append(")").toString();
            } else if (item.equalsIgnoreCase("back")) {
                if (minvalue.equals("1")) {
                    back = " AND V.BSTYPEID IN (341,420,422,424)";
                } else if (minvalue.equals("2")) {
                    back = " AND V.BSTYPEID IN (301,321,421,423)";
                }
            } else if (item.equalsIgnoreCase("export")) {
                if (minvalue.equals("1")) {
                    // Value 1 keeps only bills not yet in the export table, and value 2 keeps only
                    // those already there. The alias t is the bill table in the DAO's query.
                    export = "    AND NOT EXISTS (SELECT * FROM tmp_fmvoucherpost_export tmp WHERE t.billid =tmp.billid)";
                } else if (minvalue.equals("2")) {
                    export = "    AND EXISTS (SELECT * FROM tmp_fmvoucherpost_export tmp WHERE t.billid =tmp.billid)";
                }
            }
        }

        this.theRptDataSetDAO.updateFmVoucherPoste(begindate, enddate, fundtype, contag, paytype, back, export);
    }

    /**
     * 描述: 将逗号分隔的编号转换为数字列表。
     */
    private static String toItemIdList(String value) {
        // Splits on commas and trims each part, so " 3, 7," becomes "3,7" because split drops
        // trailing empty parts. Long.parseLong only checks that each part is an integer and its
        // result is not kept. A part such as the empty one in "3,,7", or "a", throws
        // NumberFormatException, which ends updateFmVoucherPoste before the DAO is called.
        String[] parts = value.split(",");
        StringBuffer ids = new StringBuffer();
        for (int i = 0; i < parts.length; i++) {
            String part = parts[i].trim();
            Long.parseLong(part);
            if (ids.length() > 0) {
                ids.append(",");
            }
            ids.append(part);
        }
        return ids.toString();
    }
}
