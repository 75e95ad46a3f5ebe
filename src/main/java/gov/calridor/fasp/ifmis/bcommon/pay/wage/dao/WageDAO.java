/*
 * Reads and writes the link table t_wage2apply, which pairs wage voucher ids with
 * payment-application bill ids, and runs helper queries on the wage staging table, budget-control
 * rows and application logs. It extends VouDAO and works through its JDBC template and its
 * inherited query, paging and update helpers. addWage2Apply stores a link built from a DTO's
 * billid and element18. deleteWage2Apply removes links by wage id, and getWageIdByAppid and
 * getAppidByWageid read links in either direction. findLog swaps each workflow context's voucher
 * for its log record, and updateGLAcctDateForLastAudit writes each voucher's posting time into
 * four ledger tables.
 */
package gov.calridor.fasp.ifmis.bcommon.pay.wage.dao;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.gl.service.dto.sub.GLBdgCtrlDTO;
import gov.calridor.fasp.ifmis.bcommon.pay.apply.dto.PayApplyDTO;
import gov.calridor.fasp.ifmis.bcommon.pay.wage.bo.WageCommonConfig;
import gov.calridor.fasp.ifmis.common.dao.VouDAO;
import gov.calridor.fasp.ifmis.common.dto.VouDTO;
import gov.calridor.fasp.wf.work.WfContextDTO;
import gov.calridor.framework.util.PaginationDTO;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class WageDAO extends VouDAO {

    
    /**
     * 删除工资分月制单与支出手工制单之间的对应关系
     * @param wageIds
     */
    public void deleteWage2Apply(Set wageIds) {
     // Each element must be an Integer. One delete runs per id, so an empty set runs no
     // statements.
     Iterator iterator =wageIds.iterator();
     while(iterator.hasNext()){
    	 //工资分月制单中的凭证id
    	 Integer wageIdUnRepeatInteger = (Integer) iterator.next();
    	 //从工资分月制单与支出手工制单中的对应关系表中删除这条关系的记录
         getJdbcTemplate().update("delete from t_wage2apply where wageid=? ", new Object[]{wageIdUnRepeatInteger});
     }
    }

	  /**
     * 持久化对应关系的数据
     *
     * @param dto
     */
    public void addWage2Apply(PayApplyDTO dto)   {
    	//对应关系表中存放两列数据：applyid，wageid
        String sql = "INSERT INTO t_wage2apply(applyid,wageid) VALUES(?,?)";
        // element18 carries the wage id on the way in; it is reset to 0 after the insert, so later
        // reads of the DTO see 0 instead of the linked wage id.
        getJdbcTemplate().update(sql,new Object[]{new Integer(dto.getBillid()),new Integer(dto.getElement18())});
        //设置值为默认0
        dto.setElement18(0);
     }

    /**
     * Loads the t_payapp row with this billid; when no row matches it returns a new, empty
     * PayApplyDTO rather than null, so null cannot be used to detect absence.
     */
    public PayApplyDTO findOriDTO(Integer billid) {
        PayApplyDTO mainVou = new PayApplyDTO();
        String mainSql = "select * from t_payapp where billid=:billid";
        List mainParams = new ArrayList();
        mainParams.add(billid);
        List mainList = this.executeQuery(mainSql, mainParams, new PayApplyDTO());
        if (mainList != null && mainList.size() > 0) {
        	mainVou = (PayApplyDTO) mainList.get(0);
        }
        return mainVou;
    }

    public Integer getWageIdByAppid(Integer billid) {
    	//从工资分月制单与支出手工制单中的对应关系表中根据applyid找到wageid
        List list = getJdbcTemplate().queryForList("select * from t_wage2apply where applyid=?", new Object[]{billid});
        //不能保证list中存在数据，无数据时返回null
        if (list == null || list.isEmpty()) {
            return null;
        }
        // If several links share this applyid, only the first row is read; converting through
        // toString lets any numeric column type parse to Integer.
        Map  map = (Map) list.get(0);
        Object returnValue=map.get("wageid");
        return Integer.valueOf(returnValue.toString());
     }
    
    /**
     * Returns every applyid linked to the wage id as Integers, in query order; the list is empty
     * when none match.
     */
    public List getAppidByWageid(Integer wageid) {
    	List resultList = new ArrayList();
    	//从工资分月制单与支出手工制单中的对应关系表中根据wageid找到applyid
        List list = getJdbcTemplate().queryForList("select * from t_wage2apply where wageid=?", new Object[]{wageid});

        for(int i=0;i<list.size();i++){
        	Map  map = (Map) list.get(i);
            Object returnValue=map.get("applyid");
            Integer billid=Integer.valueOf(returnValue.toString());
        	resultList.add(billid);
        }
        return resultList;
     }

    public int findMaxMonth()
    {
    	String querySql = "select max(month) from "
    			+ WageCommonConfig.PREPAREWAGE_TABLENAME;
    			
    	// queryForInt gives 0 when the table is empty and max returns null.
    	int maxMonth = getJdbcTemplate().queryForInt(querySql);
    	return maxMonth;
    }
    
    /**
     * Copies the staging rows matching the given where-clause fragment into the log table with
     * insert...select *, so both tables need the same columns in the same order; for "month = 3"
     * the statement is "insert into t_exwagecomfirmlog(select * from  t_exwagecomfirm  where month
     * = 3)".
     */
    public void saveBackWageLog(String querySql)
    {
    	StringBuffer sqlBuffer = new StringBuffer("insert into ");
    	sqlBuffer.append(WageCommonConfig.PREPAREWAGELOG_TABLENAME);
    	sqlBuffer.append("(select * from  ");
    	sqlBuffer.append(WageCommonConfig.PREPAREWAGE_TABLENAME);
    	sqlBuffer.append("  where ");
    	sqlBuffer.append(querySql + ")");
    			
    	getJdbcTemplate().execute(sqlBuffer.toString());
    }
    
    
	/**
	 * The caller's condition is appended unchanged as SQL; rows come back as GLBdgCtrlDTO,
	 * smallest current balance first.
	 */
	public List findGLBdgctrlByCondition(String condition) {
 	    StringBuffer sql = new StringBuffer("select * from t_glbdgctrl where ");
	    sql.append(condition);    
	    sql.append(" order by curbal asc");
	    List glBdgCtrlList = super.findClassDatas(sql.toString(), GLBdgCtrlDTO.class);
		return glBdgCtrlList;
	}

	/**
	 * 查找支出凭证LOG表相关数据,把凭证日志表信息组装到父类
	 * @param mainList 工作流上下文列表,其前置环节ID即凭证日志号
	 * @return 凭证DTO列表
	 * @throws AppException
	 */
	public List findLog(List mainList) throws AppException {
        PaginationDTO page = new PaginationDTO();
        page.setAllflag(1);

        String strLogNo = "";
        // Builds an OR chain from each context's prestepid; for ids 11 and 12 it gives "logno =11
        // or logno =12 or ".
        for (int i = 0; i < mainList.size(); i++) {
            WfContextDTO wfDTO = (WfContextDTO) mainList.get(i);
            strLogNo = strLogNo + "logno =" + wfDTO.getPrestepid() + " or ";
        }
        // Dropping the last 3 characters removes the trailing "or ", giving "( logno =11 or logno
        // =12  ) "; an empty mainList makes this substring throw, so callers must pass at least
        // one context.
        strLogNo = "( " + strLogNo.substring(0, strLogNo.length() - 3) + " ) ";


        page = super.findPageBySql(null, strLogNo, page, "t_payapplog", "", PayApplyDTO.class);
        List vouList =page.getResult();
        // With no matching log rows the page result itself is returned, not the contexts.
        if(vouList==null||vouList.size()==0){
        	return page.getResult();
        }
        List tempList = page.getResult();
        List rtnList = new ArrayList();

        // Each log DTO that matches a context's voucher by billid takes that voucher's
        // lastupdatetime, then replaces it and leaves tempList, so one log row serves at most one
        // context; unmatched contexts keep their voucher and all are returned in input order.
        for (int i = 0; i < mainList.size(); i++) {
            WfContextDTO wfDTO = (WfContextDTO) mainList.get(i);
            long lastUpdateTime = ((VouDTO) wfDTO.getVoucher()).getLastupdatetime();

            for (int j = 0; j < tempList.size(); j++) {
                PayApplyDTO main = (PayApplyDTO) tempList.get(j);
                if (wfDTO.getVoucher().getBillid() == main.getBillid()) {
                    main.setLastupdatetime(lastUpdateTime);
                    wfDTO.setVoucher(main);
                    tempList.remove(j);
                    break;
                }
            }
            rtnList.add(wfDTO);
        }
        return rtnList;
    }

    /**
     * 更新t_glrecordbdg、t_glrecord、t_glvoucher和此表对应的预算信息表中的期/月日
     * @param vouList:以凭证DTO组成的对象列表
     */
    public void updateGLAcctDateForLastAudit(List vouList) throws AppException {
        // For each voucher, posttime becomes acctdate in four tables: the record tables match on
        // vchtypeid plus billcode, with single quotes doubled so "A'1" becomes 'A''1', and the
        // voucher tables match on vchtypeid plus billid.
        for (int i = 0; i < vouList.size(); i++) {
            PayApplyDTO voucher = (PayApplyDTO) vouList.get(i);
            HashMap updateValues = new HashMap();
            updateValues.put("acctdate", new Integer(voucher.getPosttime()));
            this.updateData(new String[]{"acctdate"}, updateValues, "vchtypeid = " + voucher.getVchtypeid() + " and billcode = '" + String.valueOf(voucher.getBillcode()).replace("'", "''") + "'", "t_glrecordbdg");
            this.updateData(new String[]{"acctdate"}, updateValues, "vchtypeid = " + voucher.getVchtypeid() + " and billcode = '" + String.valueOf(voucher.getBillcode()).replace("'", "''") + "'", "t_glrecord");
            this.updateData(new String[]{"acctdate"}, updateValues, "vchtypeid = " + voucher.getVchtypeid() + " and billid = " + voucher.getBillid(), "t_glvoucher");
            this.updateData(new String[]{"acctdate"}, updateValues, "vchtypeid = " + voucher.getVchtypeid() + " and billid = " + voucher.getBillid(), "t_glvoucherbdg");
        }
    }

}
