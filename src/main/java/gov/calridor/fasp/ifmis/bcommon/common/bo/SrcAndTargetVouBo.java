package gov.calridor.fasp.ifmis.bcommon.common.bo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.bc.IBcService;
import gov.calridor.fasp.ca.data.IDataRightBPO;
import gov.calridor.fasp.gl.service.dto.CtrlRecordDTO;
import gov.calridor.fasp.gl.service.dto.GLRecordDTO;
import gov.calridor.fasp.gl.service.dto.VoucherDTO;
import gov.calridor.fasp.gl.stat.dto.GLStatDataDTO;
import gov.calridor.fasp.ifmis.common.ServiceFactory;
import gov.calridor.fasp.ifmis.common.bo.AuditInfoBO;
import gov.calridor.fasp.ifmis.common.dao.VouDAO;
import gov.calridor.fasp.ifmis.common.dto.VouDTO;
import gov.calridor.fasp.pa.vouchertype.bpo.IVoucherTypeBPO;
import gov.calridor.fasp.pa.vouchertype.dto.VoucherTypeDTO;
import gov.calridor.fasp.sec.util.SecureUtil;
import gov.calridor.fasp.systemset.bpo.ISystemSetService;
import gov.calridor.fasp.systemset.bpo.SystemSetBPO;
import gov.calridor.fasp.systemset.dto.SystemSetDTO;
import gov.calridor.framework.util.SpComparator;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.beanutils.BeanUtils;

public class SrcAndTargetVouBo {
     
    /**
     * Used by findSourceAndTargetCtrlRecord2, where an unset service fails with
     * NullPointerException, and by findctrl, where any exception from it, that one included, is
     * only printed.
     */
    private IBcService bcService; 
    /**
     * Runs every query in this class; executeQuery takes the SQL plus a list of bind values (null
     * when the SQL has no '?'), and getJdbcTemplate serves the direct queryForList lookups in
     * findSourceDestinationCtrlRecord and computTargetList.
     */
    private VouDAO vouDAO;
    /**
     * Resolves a voucher type id, passed as a String, to its VoucherTypeDTO; its table code steers
     * table choice in findtarget and findAuditInfo, and the DTO itself is returned as voucherDTO.
     */
    private IVoucherTypeBPO voucherTypeBo;
    /**
     * Table name set when findSourceAndTargetCtrlRecord or findSourceDestinationCtrlRecord
     * resolves a bill table; all callers of this instance share it, so the getter reflects
     * whichever call set it last.
     */
    private String tableNameStr;
    /**
     * Supplies the row-level WHERE fragment for a menu and user; it is public and also has a
     * setter, and the three account-based finders call it directly, so it must be set first.
     */
    public IDataRightBPO dataRightBPO;
    
	
	public void setVoucherTypeBo(IVoucherTypeBPO voucherTypeBo) {
		this.voucherTypeBo = voucherTypeBo;
	}	

    public void setVouDAO(VouDAO vouDAO) {
        this.vouDAO = vouDAO;
    }
	
    /**
     * Returns, under key "target", the ledger rows linked to one control index. A type of "to" in
     * any case looks downward from ctrlid; any other type, null included, looks upward from ledger
     * row recid and tags each row with itemconfig. A dc of "-1" selects the two-part union SQL of
     * getToSql or getFromSql, and any other dc selects a narrower single query; dc must not be
     * null. ctrlid is appended to the SQL as an int, while recid is either parsed as an int (dc
     * "-1") or bound as a parameter.
     */
    public Map findTargetCtrlRecord(int ctrlid,String type,String dc,String recid,int menuid) throws AppException{
        // The system-set service is fetched from ServiceFactory on every call; the cast to
        // SystemSetBPO requires the bean to be that class, not just any ISystemSetService, or a
        // ClassCastException is thrown.
        ISystemSetService sysSetService = (SystemSetBPO) ServiceFactory.getBean("fasp.systemset.systemSetBPO");
    	SystemSetDTO systemSetDTO = sysSetService.findSystemSetByCode("bdg_srcandtargetacct");
        // Requests the data-right clause with alias 'z' because every statement built below,
        // including those from getToSql and getFromSql, names the filtered t_glrecordbdg rows z.
        String query=dataRightBPO.findUserDataRightByMenu(menuid,SecureUtil.getAuthUser().getAccuserid(),'z',"T_GLRECORD");
        String acctString = "";
        // A missing parameter, or one whose data is null, aborts with AppException instead of
        // running without an account filter; the data is pasted verbatim inside 'in (...)', so it
        // must already be a valid SQL value list.
        if(systemSetDTO != null && systemSetDTO.getParamdata() != null){
            acctString = systemSetDTO.getParamdata();
        }else{
            throw new AppException("0","系统参数bdg_srcandtargetacct配置不正确");
        }
        // With account list 1001,1002 and a data-right clause C this becomes "z.account in
        // (1001,1002) and C"; a null or empty clause leaves only the account test.
        String  queryStr =  new StringBuffer().append("z.account in (").append(acctString).append(")").toString();
        if(null != query && !"".equals(query)) queryStr = new StringBuffer().append(queryStr).append(" and ").append(query).toString();
        List targetList = new ArrayList();
  
        Map result = new HashMap();
        if(type != null && type.equalsIgnoreCase("to")){
            
            String sqlString = "";
            // getToSql returns the other rows of the same vchid and objectid as positive dc = 1
            // rows or negative dc = -1 rows on ctrlid; queryStr is non-null here, so getToSql
            // joins it with ' and '.
            if(dc.equals("-1")){//从中列上下拉中用目标指标节点查出源节点的信息
               sqlString = this.getToSql(ctrlid,queryStr);
            }else{
               // Other dc values return only the dc = -1 rows booked on ctrlid itself, each with
               // its control's curbal through the left join, which gives a null curbal when no
               // t_glbdgctrl row matches.
               sqlString = new StringBuffer().append("select z.*,t2.curbal from t_glrecordbdg z left join t_glbdgctrl t2 on z.ctrlid = t2.ctrlid where ")
                                      .append(queryStr) 
                                      .append(" and z.dc = -1 and z.ctrlid = ")
                        			  .append(ctrlid).toString();
            }
            // Each returned row map has its amt re-signed in place by getAbsAmt before it is
            // collected; the null parameter list matches SQL without placeholders.
            List list = vouDAO.executeQuery(sqlString, null);
            for (int i = 0; i < list.size(); i++) {
                Map temVouMap = (Map)list.get(i);
                getAbsAmt(temVouMap);
                targetList.add(temVouMap);
            }
        }else{
            String sqlString = "";
            List param = null;
            if(dc.equals("-1")){//从中列上下拉中用源节点节点查出目标节点的信息
                // Integer.parseInt throws NumberFormatException for a null or non-numeric recid on
                // this path, before any query runs.
                sqlString = this.getFromSql(Integer.parseInt(recid),queryStr);
            }else{
                // Takes the t_glrecord rows that share vchid and objectid with row recid
                // (excluding that row), then returns dc = -1 rows of t_glrecordbdg on their
                // ctrlids but from other vouchers, ordered by recid.
                sqlString = new StringBuffer().append("Select  z.*,t2.curbal From t_glrecordbdg z,(select t1.* from t_glrecord t1 ,(select * from t_glrecord tta where tta.recid=")
                        .append("?").append(") t3 ").append("where  t1.vchid=t3.vchid and t1.objectid=t3.objectid and t1.recid<>t3.recid) tt1 ,t_glbdgctrl t2 where ")
                        .append(queryStr).append(" and z.dc=-1 and z.ctrlid =tt1.ctrlid and z.vchid<>tt1.vchid and z.ctrlid=t2.ctrlid(+) order by z.recid").toString();
                // Here recid is bound as the single '?' value, so it is passed as a String without
                // parsing.
                param = new ArrayList();
                param.add(recid);
            }
            List list = vouDAO.executeQuery(sqlString, param);
            for (int i = 0; i < list.size(); i++) {
                Map temVouMap = (Map)list.get(i);
                getAbsAmt(temVouMap);
                // Only the upward branch adds itemconfig, set to the caller's type string;
                // downward rows lack the key.
                temVouMap.put("itemconfig", type);
                
                targetList.add(temVouMap);
            }
        }
        // Only "target" is filled, even when the upward branch ran.
        result.put("target", targetList);
        return result;
    }
    
    /**
     * 根据单据ID,单据类型，流程ID查询源、目标指标
     * @param billid 单据ID
     * @param tableName 单据类型
     * @param wfid 流程ID
     * @param menuid 菜单ID
     * @param showType 为tdetail时按单据ID查询记账记录，否则按单据编号查询
     */
	public Map findSourceAndTargetCtrlRecord(int billid,String tableName,String wfid,int menuid,String showType) throws AppException {	    
	    ISystemSetService sysSetService = (SystemSetBPO) ServiceFactory.getBean("fasp.systemset.systemSetBPO");
    	SystemSetDTO systemSetDTO = sysSetService.findSystemSetByCode("bdg_srcandtargetacct");
        // Alias 't' matches the t_glrecord alias used in the ledger query built below.
        String query=dataRightBPO.findUserDataRightByMenu(menuid,SecureUtil.getAuthUser().getAccuserid(),'t',"T_GLRECORD");
        String acctString = "";
        if(systemSetDTO != null && systemSetDTO.getParamdata() != null){
            acctString = systemSetDTO.getParamdata();
        }else{
            throw new AppException("0","系统参数bdg_srcandtargetacct配置不正确");
        }
	    VouDTO vouDTO = new VouDTO(); //条件
	    VouDTO OriDTO = new VouDTO();
	    vouDTO.setBillid(billid);
	    String sqlString = "";
	    // The workflow route is taken only when wfid is non-null, is not the string "undefined" in
	    // any case, and showType is anything other than "tdetail"; "tdetail" always uses the
	    // caller's tableName.
	    if(wfid != null && !"undefined".equalsIgnoreCase(wfid) && (showType == null || showType.equals("") || !showType.equals("tdetail"))){
	        //以流程找单据表
	        sqlString = new StringBuffer().append("Select t.tablecode tablename From t_pavouchertype t, t_wfdesc t1,t_wfdto t2 ")
	                                      .append("Where t1.wfdescid = t2.wfdescid(+) And t.vchtypeid = t1.vouchertype(+) And t2.wfid = ")
	                                      .append("?").toString();
	        List param = new ArrayList();
	        param.add(wfid);
	        List tempList = vouDAO.executeQuery(sqlString, param);
	        // Only a single table row is accepted: with zero or several rows, tableName and
	        // tableNameStr stay unchanged and OriDTO stays the blank VouDTO built above, which
	        // then feeds the ledger query.
	        if(tempList != null && tempList.size() == 1){
	            Map tempMap = (Map) tempList.get(0);
	            tableName = (String) tempMap.get("tablename");
	            this.tableNameStr = tableName;
	            OriDTO = vouDAO.findOriDTO(vouDTO,tableName);  
	        }
	    }else{
	        //单据表
	        this.tableNameStr = tableName;
	        OriDTO = vouDAO.findOriDTO(vouDTO,tableName);
	    }
	    
	    List billParam = null;
	    // With "tdetail" ledger rows are matched by objectid equal to the bill id; otherwise by
	    // billcode, which is bound as a parameter.
	    if(showType != null && !showType.equals("") && showType.equals("tdetail")){
	        sqlString = new StringBuffer().append("Select * From t_glrecord t where vchtypeid=")
                                      .append(OriDTO.getVchtypeid())
                                      .append(" and objectid   =  '").append(OriDTO.getBillid())
                                      .append("' and account in (" ).append(acctString ).append(") ").toString();
	    }else{
	        sqlString = new StringBuffer().append("Select * From t_glrecord t where vchtypeid=")
                                      .append(OriDTO.getVchtypeid())
                                      .append(" and billcode   =  ?")
                                      .append(" and account in (" ).append(acctString ).append(") ").toString();
	        billParam = new ArrayList();
	        billParam.add(OriDTO.getBillcode());
	    }
	    
	    if(null != query && !"".equals(query)) sqlString = new StringBuffer().append(sqlString).append(" and ").append(query).toString();
	    // All rows share one vchtypeid, so sorting dc descending puts dc = 1 rows first; because
	    // the loop keeps only the first row per ctrlid, a ctrlid with both directions is routed by
	    // its dc = 1 row.
	    sqlString = new StringBuffer().append(sqlString).append(" order by vchtypeid,dc Desc,Account Asc").toString();
        // Passing a GLRecordDTO makes the DAO return typed records, which the loop casts back to
        // GLRecordDTO.
        List list = vouDAO.executeQuery(sqlString, billParam, new GLRecordDTO());

        // OriDTO doubles as the argument carrier for findtarget: its from and to ids start at 0,
        // and amt, toctrlid and fromctrlid are overwritten for each row before findtarget reads
        // them.
        OriDTO.setFromctrlid(0);
        OriDTO.setToctrlid(0);
        List  sourceList  = new ArrayList();
        List  targetList  = new ArrayList();
        Map   ctrlidMap   = new HashMap();
        if(list != null && list.size() > 0){
            for (int i = 0; i < list.size(); i++) {
                GLRecordDTO tevouDTO = (GLRecordDTO)list.get(i);
                // ctrlidMap records handled ctrlids as String keys; a ctrlid of 0 is skipped and
                // never recorded.
                if((!ctrlidMap.containsKey(new StringBuffer().append(tevouDTO.getCtrlid()).append("").toString())) && tevouDTO.getCtrlid() != 0  ) {
                    // amt is set first because findtarget picks its SQL by the sign of OriDTO's
                    // amount.
                    OriDTO.setAmt(tevouDTO.getAmt());
                    //找源、目标指标
                    if (tevouDTO.getDc() == -1 && tevouDTO.getAmt().doubleValue() > 0){
                        OriDTO.setToctrlid(tevouDTO.getCtrlid()); 
                        findtarget(targetList,OriDTO,"toctrlid");
                    } else if(tevouDTO.getDc() == 1 && tevouDTO.getAmt().doubleValue() > 0){                   
                        OriDTO.setFromctrlid(tevouDTO.getRecid());
                        findtarget(sourceList,OriDTO,"fromctrlid"); 
                    } else if(tevouDTO.getDc() == -1 && tevouDTO.getAmt().doubleValue() < 0){
                        OriDTO.setFromctrlid(tevouDTO.getRecid());
                        findtarget(sourceList,OriDTO,"fromctrlid");                     
                    } else if(tevouDTO.getDc() == 1 && tevouDTO.getAmt().doubleValue() < 0){
                        OriDTO.setToctrlid(tevouDTO.getCtrlid());
                        findtarget(targetList,OriDTO,"toctrlid");                    
                    }
                    ctrlidMap.put(new StringBuffer().append(tevouDTO.getCtrlid()).append("").toString(),"");
                }                     
            }
        }
        //找单据类型的名称
        Map result = new HashMap();
        // The voucher type is looked up from the bill's vchtypeid as a String even when no ledger
        // rows were found.
        VoucherTypeDTO voucherDTO = voucherTypeBo.findVchTypeByID(String.valueOf(OriDTO.getVchtypeid()));
        result.put("source", sourceList);
        result.put("target", targetList);
        result.put("voucherDTO", voucherDTO);
        return result;
	}
	
	/**
	 * Appends to relist the rows related to OriDTO in one direction: "toctrlid" searches downward
	 * from OriDTO's toctrlid, and any other value searches upward from the ledger row whose recid
	 * sits in OriDTO's fromctrlid. The sign of OriDTO's amt then picks the SQL, and neither the
	 * account list nor the data right is applied here.
	 */
	public void findtarget(List relist, VouDTO OriDTO,String ctrltype) throws AppException {
		String findctrltype = "";
		int ctrlid = 0;
		String sqlString = "";
		if("toctrlid".equals(ctrltype)){
			//往下找
			if(OriDTO.getAmt().doubleValue() > 0){
				//正值往下找
				ctrlid = OriDTO.getToctrlid();
				// Positive amount downward: getToSql with a null filter, so these rows are not
				// restricted by account or data right.
				sqlString = this.getToSql(ctrlid,null);
			}else{
				//负值往下找
				ctrlid = OriDTO.getToctrlid();
				// Negative amount downward: only the dc = -1 rows booked directly on the control
				// index.
				sqlString = new StringBuffer().append("select t.*,t2.curbal from t_glrecordbdg t left join t_glbdgctrl t2" )
													.append( " on t.ctrlid = t2.ctrlid where ")
													.append(" t.dc = -1 and t.ctrlid = ").append(ctrlid).toString();
			}
			
		}else{
			//往上找FROMCTRLID
			//排除自身单据
			findctrltype = new StringBuffer().append("  billid <> ").append(OriDTO.getBillid()).toString(); 
			ctrlid = OriDTO.getFromctrlid();
			findctrltype = new StringBuffer().append(findctrltype).append(" and t.dc = -1 ").toString(); 
			if(OriDTO.getAmt().doubleValue() > 0){//正值反查
			    // Positive amount upward: positive dc = -1 rows on the ctrlid of t_glrecord row
			    // recid, plus negative dc = 1 rows on the ctrlids of sibling rows (same vchid and
			    // objectid, other recid) of t_glrecordbdg row recid; the same recid is looked up
			    // in both tables.
			    sqlString = new StringBuffer().append("select * from (Select  t.*,t1.curbal From t_glrecordbdg t,t_glbdgctrl t1 where t.amt>0 and t.dc=-1 and t.ctrlid in (select ctrlid from t_glrecord where recid =")
                                              .append(ctrlid).append(") and t.ctrlid=t1.ctrlid(+)")
                                              .append("union all Select t.*, t2.curbal From t_glrecordbdg t,")
                                              .append("t_glbdgctrl t2 where   t.ctrlid = t2.ctrlid and t.ctrlid in (select t1.ctrlid from t_glrecordbdg t1 ,(select * from t_glrecordbdg tta where tta.recid=")
                                              .append(ctrlid).append(") t3 ").append("where  t1.vchid=t3.vchid and t1.objectid=t3.objectid and t1.recid<>t3.recid) and  amt < 0 and t.dc = 1) order by recid").toString();

			}else{//负值反查
				// Negative amount upward: dc = -1 rows on the ctrlid of t_glrecord row recid,
				// excluding rows of this bill through the billid test built above.
				sqlString = new StringBuffer().append("Select  t.*,t1.curbal From t_glrecordbdg t,t_glbdgctrl t1 where ")
				                              .append(findctrltype).append(" and t.ctrlid in (select ctrlid from t_glrecord where recid =")
				                              .append(ctrlid).append(") and t.ctrlid=t1.ctrlid(+) order by t.recid").toString();

			}
		}
		// Rows are appended in recid order after getAbsAmt re-signs them; nothing is deduplicated
		// against rows already in relist.
		List list = vouDAO.executeQuery(sqlString, null);
        if(list != null && list.size() > 0){
            for (int i = 0; i < list.size(); i++) {
                Map temVouMap = (Map)list.get(i);
                getAbsAmt(temVouMap);
                relist.add(temVouMap);
            }
        }		
	}
    
    
    /**
     * 根据单据ID和单据类型查询源、目标指标
     * @param billid 单据ID
     * @param tableName 单据类型
     * @param menuid 菜单ID
     * @param sourceLevel 根据源指标层级控制查询结果集
     */
    public Map findSourceDestinationCtrlRecord(int billid,String tableName,int menuid,int sourceLevel) throws AppException {
        ISystemSetService sysSetService = (SystemSetBPO) ServiceFactory.getBean("fasp.systemset.systemSetBPO");
        SystemSetDTO systemSetDTO = sysSetService.findSystemSetByCode("bdg_srcandtargetacct");
        String query=dataRightBPO.findUserDataRightByMenu(menuid,SecureUtil.getAuthUser().getAccuserid(),'t',"T_GLRECORD");
        String acctString = "";
        if(systemSetDTO != null && systemSetDTO.getParamdata() != null){
            acctString = systemSetDTO.getParamdata();
        }else{
            throw new AppException("0","系统参数bdg_srcandtargetacct配置不正确");
        }
        VouDTO vouDTO = new VouDTO(); //条件
        VouDTO OriDTO = new VouDTO();
        vouDTO.setBillid(billid);
        String sqlString = "";
        
        this.tableNameStr = tableName;
        // tableNameStr is updated before findOriDTO runs, so it holds the new name even if that
        // call throws.
        OriDTO = vouDAO.findOriDTO(vouDTO,tableName);
        
        sqlString = new StringBuffer().append("Select * From t_glrecord t where vchtypeid = ").append(OriDTO.getVchtypeid())
                                      .append(" and billcode = ?")
                                      .append(" and account in (" ).append(acctString ).append(") ").toString();
        List billParam = new ArrayList();
        billParam.add(OriDTO.getBillcode());
        
        if(null != query && !"".equals(query)) sqlString = new StringBuffer().append(sqlString).append(" and ").append(query).toString();
        sqlString = new StringBuffer().append(sqlString).append(" order by vchtypeid,dc Desc,Account Asc").toString();
        List list = vouDAO.executeQuery(sqlString, billParam, new GLRecordDTO());
        // Each routed row overwrites these, so after the loop they hold the ctrlid of the last
        // upward and last downward row, or "0" when a direction had none; unlike OriDTO's
        // fromctrlid, fromCtrlId keeps a ctrlid, not a recid, because it is compared with result
        // ctrlids later.
        String fromCtrlId = "0";// 源指标ID
        String toCtrlId = "0";// 目标指标ID
        OriDTO.setFromctrlid(0);
        OriDTO.setToctrlid(0);
        List  sourceList  = new ArrayList();
        List  targetList  = new ArrayList();
        Map   ctrlidMap   = new HashMap();
        if(list != null && list.size() > 0){
            for (int i = 0; i < list.size(); i++) {
                GLRecordDTO tevouDTO = (GLRecordDTO)list.get(i);
                if((!ctrlidMap.containsKey(new StringBuffer().append(tevouDTO.getCtrlid()).append("").toString())) && tevouDTO.getCtrlid() != 0  ) {
                    OriDTO.setAmt(tevouDTO.getAmt());
                    //找源、目标指标
                    if (tevouDTO.getDc() == -1 && tevouDTO.getAmt().doubleValue() > 0){
                        OriDTO.setToctrlid(tevouDTO.getCtrlid());
                        findSourceDestination(targetList,OriDTO,"toctrlid"); 
                        toCtrlId = Integer.toString(tevouDTO.getCtrlid());
                    } else if(tevouDTO.getDc() == 1 && tevouDTO.getAmt().doubleValue() > 0){                   
                        OriDTO.setFromctrlid(tevouDTO.getRecid());
                        findSourceDestination(sourceList,OriDTO,"fromctrlid"); 
                        fromCtrlId = Integer.toString(tevouDTO.getCtrlid());
                    } else if(tevouDTO.getDc() == -1 && tevouDTO.getAmt().doubleValue() < 0){
                        OriDTO.setFromctrlid(tevouDTO.getRecid());
                        findSourceDestination(sourceList,OriDTO,"fromctrlid");  
                        fromCtrlId = Integer.toString(tevouDTO.getCtrlid());
                    } else if(tevouDTO.getDc() == 1 && tevouDTO.getAmt().doubleValue() < 0){
                        OriDTO.setToctrlid(tevouDTO.getCtrlid());
                        findSourceDestination(targetList,OriDTO,"toctrlid");
                        toCtrlId = Integer.toString(tevouDTO.getCtrlid());
                    }
                    ctrlidMap.put(new StringBuffer().append(tevouDTO.getCtrlid()).append("").toString(),"");
                }                     
            }
        }
        // 按源指标的层级关系逐级向上查询源指标，再按ctrlid排序
        List  sourceLvlList = new ArrayList();
        // Builds the source chain bottom-up: each pass takes the row whose ctrlid equals
        // fromCtrlId and moves fromCtrlId to its superid, or to null when there is none, which
        // stops further matches. Example with sourceLevel 3 and relations 101→50→7: the passes
        // pick rows 101, 50 and 7 if present; a pass that finds no row leaves fromCtrlId
        // unchanged, so later passes retry the same id.
        if (sourceList.size() != 0) {
            for (int i=0; i < sourceLevel; i++) {
                Iterator it = sourceList.iterator();
                while(it.hasNext()){
                    Map sourceMap = (Map)it.next();
                    // equals is called on the row's ctrlid value with a String argument, so it
                    // matches only when the DAO returned that value as text with the same digits.
                    if(fromCtrlId != null && fromCtrlId != "" && sourceMap.get("ctrlid").equals(fromCtrlId)) {
                        sourceLvlList.add(sourceMap);
                        List soruceCtrlList = vouDAO.getJdbcTemplate().queryForList(new StringBuffer().append("select superid from t_glbdgrelation a where a.ctrlid = ")
                                .append(fromCtrlId).toString());
                        if(soruceCtrlList.size() > 0) {
                            Map map = (Map)soruceCtrlList.get(0);
                            // superid is read through toString, so its numeric type does not
                            // matter; only the first relation row is used.
                            fromCtrlId = map.get("superid").toString();
                        } else {
                            fromCtrlId = null;
                        }
                        // Removing the matched map keeps later passes from picking it again, and
                        // the break leaves the iterator at once, since iterating further after
                        // List.remove would throw ConcurrentModificationException.
                        sourceList.remove(sourceMap);
                        break;
                    }
                }
            }
        }
        // Orders the chain by its ctrlid column using SpComparator mode 1 before the bill's own
        // records are appended.
        SpComparator comparator = new SpComparator("ctrlid",1);
        Collections.sort(sourceLvlList,comparator);
        // findCurrentRecord returns a List, and add stores that whole list as one final element,
        // so "source" ends with a nested list rather than a row map.
        sourceLvlList.add(this.findCurrentRecord(OriDTO, query, acctString));
        List  targetLvlList = new ArrayList();
        List  targetexportList = new ArrayList();
        // computTargetList removes rows from targetList as it places them, so this copy keeps the
        // full flat set; the copy shares the same map objects, so keys that computTargetList adds
        // also show up in exportTarget.
        targetexportList.addAll(targetList);
        if (targetList.size() != 0) {
            // The tree is rooted at toCtrlId, the last downward ctrlid; when several downward rows
            // exist only that one roots the tree.
            targetLvlList = this.computTargetList(targetList,toCtrlId,targetLvlList,1);
        }
        Map result = new HashMap();
        VoucherTypeDTO voucherDTO = voucherTypeBo.findVchTypeByID(String.valueOf(OriDTO.getVchtypeid()));
        result.put("source", sourceLvlList);
        result.put("target", targetLvlList);
        result.put("exportTarget", targetexportList);
        result.put("voucherDTO", voucherDTO);
        
        return result;
    }
    
    /**
     * 根据单据ID和单据类型查询本单据的当前指标
     * @param dto 条件参数
     * @param query 数据权限查询字符串
     * @param acctString 预算控制科目编码
     */
    public List findCurrentRecord(VouDTO dto,String query,String acctString ){
        String sqlString = new StringBuffer().append("Select t.*, t1.curbal From t_glrecord t ,t_glbdgctrl t1 where  t.ctrlid = t1.ctrlid(+) and t.vchtypeid = ")
            .append(dto.getVchtypeid())
            .append(" and t.billcode = ?")
            .append(" and t.account in (" )
            .append(acctString)
            .append(") and t.dc = -1 ").toString();
        if(null != query && !"".equals(query)) 
            sqlString = new StringBuffer().append(sqlString).append(" and ").append(query).toString();
        List param = new ArrayList();
        param.add(dto.getBillcode());
        return vouDAO.executeQuery(sqlString, param);
    }
    
    /**
     * Loads t_planmain rows whose toctrlid is in a comma-separated id list, outer-joined to their
     * t_glbdgctrl balances. Each id is bound as its own '?', and the IN list is split into groups
     * joined by ' or t.toctrlid in (', keeping each group far below Oracle's limit of 1000
     * expressions per IN list.
     */
    public List findSourcePlanRecord(String ctrlid){
        String[] ctrlidArray = ctrlid.split(",");
        StringBuffer ctrlidStr = new StringBuffer();
        List param = new ArrayList();
        int size = ctrlidArray.length;
        for(int i=0;i<size;i++){//IN列表按500个一组切分
            // Example with 1200 ids: the first break comes at index 501 and the next at 1001, so
            // the groups hold ids 0 to 500 (501 ids), 501 to 1000 (500) and 1001 to 1199 (199).
            if(i > 500 && i % 500 == 1){
                ctrlidStr.append(") or t.toctrlid in (").append("?");
            } else {
                ctrlidStr.append(",").append("?");
            }
            param.add(ctrlidArray[i]);
        }
        // substring(1) drops the comma written before the first placeholder.
        String params = ctrlidStr.substring(1, ctrlidStr.length()); 
        String sqlString = new StringBuffer()
            .append("select f.curbal,f.endbal,f.originalbal, t.* from t_planmain t,t_glbdgctrl f " )
            .append(" where t.toctrlid=f.ctrlid(+)  and (t.toctrlid in (")
            .append(params).append("))").toString();
        return vouDAO.executeQuery(sqlString, param);
    }
    
    /**
     * 根据目标指标虚节点的VCHID 递归查询其所在的目标指标结构树
     * @param targetList          所有目标指标
     * @param toCtrlId            上级指标ID
     * @param targetLvlList       目标指标结构树
     * @param level               层级标识
     */
    public List computTargetList(List targetList,String toCtrlId,List targetLvlList,int level){
        // 查询指标下所对应的虚节点VCHID
        List targetCtrlList = vouDAO.getJdbcTemplate().queryForList(new StringBuffer().
                append("select t.vchid from t_glrecordbdg t where t.dc = 1 and t.ctrlid = ")
                .append(toCtrlId).toString());
        
        // For each dc = 1 voucher on toCtrlId, takes the first remaining target row with that
        // vchid and removes it from targetList. A row whose amt, already re-signed by getAbsAmt
        // and so a BigDecimal, is negative becomes a leaf at this level; any other row is expanded
        // by recursing on its own ctrlid at level + 1 with the shrunk list, so no row is placed
        // twice and the depth is bounded by the list size.
        for (int i = 0; i < targetCtrlList.size(); i++) {
            Map vchMap = (Map)targetCtrlList.get(i);
            for (Iterator it = targetList.iterator();it.hasNext();) {
                Map targetMap = (Map)it.next();
                if (targetMap.get("vchid").toString().equals(vchMap.get("vchid").toString())) {
                    List detailList = new ArrayList();
                    // Removing through the list inside the iterator loop works only because the
                    // break below leaves the loop right after it.
                    targetList.remove(targetMap);
                    if (((BigDecimal)targetMap.get("amt")).signum() < 0) {//停止条件
                        targetMap.put("isleaf", "1");//叶子标志
                        targetMap.put("islevel", Integer.toString(level));//层级标识
                        targetLvlList.add(targetMap);
                    } else {
                        // Example: toCtrlId 10 has dc = 1 voucher 7; the row with vchid 7, ctrlid
                        // 20 and amt 100 recurses on "20" at level 2, and if that yields a row
                        // with amt -30, it becomes a leaf with islevel "2" while row 20 gets
                        // details, isleaf "0" and islevel "1".
                        detailList = this.computTargetList(targetList,targetMap.get("ctrlid").toString(),detailList,level+1);
                        
                        if (detailList.size() > 0) {
                            targetMap.put("details", detailList);
                            targetMap.put("isleaf", "0");
                            targetMap.put("islevel", Integer.toString(level));
                            targetMap.put("onclickflag", "0");
                        } else {
                            // A non-negative row whose recursion finds nothing is still marked as
                            // a leaf.
                            targetMap.put("isleaf", "1");
                            targetMap.put("islevel", Integer.toString(level));
                        }
                        
                        targetLvlList.add(targetMap);
                    }
                    // Each vchid places at most one row.
                    break;
                }
            }
        }
        
        return targetLvlList;
    }
        
    /**
     * 查询源、目标指标
     * @param relist 结果集
     * @param OriDTO 单据类型、单据ID
     * @param ctrltype 区分源、目标控制类型 toctrlid(目标) fromctrlid(源)
     * @throws AppException
     */
    public void findSourceDestination(List relist, VouDTO OriDTO,String ctrltype) throws AppException {
        String findctrltype = "";
        int ctrlid = 0;
        String sqlString = "";
        if("toctrlid".equals(ctrltype)){
            //往下找
            if(OriDTO.getAmt().doubleValue() > 0){
                //正值往下找
                ctrlid = OriDTO.getToctrlid();
                // Positive downward: gathers every descendant of ctrlid in t_glbdgrelation
                // (connect by prior ctrlid = superid) plus ctrlid itself through the dual row,
                // takes their dc = 1 entries of any sign, and returns the other rows of the same
                // vchid and objectid; the union adds the counterparts of negative dc = -1 entries
                // on ctrlid alone.
                sqlString = new StringBuffer().append("select *  from (Select t.*, t2.curbal From t_glrecordbdg t, ")
                                              .append("(Select z.* From t_glrecordbdg z where /*z.amt > 0 and */ ")
                                              .append("z.dc = 1 and z.ctrlid in (select a.ctrlid from t_glbdgrelation a start with a.superid = ")
                                              .append(ctrlid)
                                              .append(" connect by prior a.ctrlid = a.superid ")
                                              .append("union all select ")
                                              .append(ctrlid)
                                              .append(" from dual)) t1,t_glbdgctrl t2 ")
                                              .append("where t.vchid = t1.vchid And t.recid <> t1.recid and t.objectid=t1.objectid And t.ctrlid = t2.ctrlid")
                                              .append(" UNION ALL  select t.*, t2.curbal from t_glrecordbdg t,")
                                              .append("(Select z.* From t_glrecordbdg z where z.amt < 0 and z.dc = -1 and z.ctrlid = ")
                                              .append(ctrlid).append(" ) t1,t_glbdgctrl t2 ")
                                              .append("where t.vchid = t1.vchid And t.recid <> t1.recid and t.objectid=t1.objectid And t.ctrlid = t2.ctrlid) order by recid").toString();
            }else{
                //负值往下找
                ctrlid = OriDTO.getToctrlid();
                // Negative downward: the dc = -1 rows booked directly on ctrlid, the same query
                // findtarget uses.
                sqlString = new StringBuffer().append("select t.*,t2.curbal from t_glrecordbdg t left join t_glbdgctrl t2" )
                                                    .append( " on t.ctrlid = t2.ctrlid where ")
                                                    .append(" t.dc = -1 and t.ctrlid = ").append(ctrlid).toString();
            }
            
        }else{
            //往上找FROMCTRLID
            findctrltype = new StringBuffer().append("  billid <> ").append(OriDTO.getBillid()).toString(); 
            ctrlid = OriDTO.getFromctrlid();
            findctrltype = new StringBuffer().append(findctrltype).append(" and t.dc = -1 ").toString(); 
            if(OriDTO.getAmt().doubleValue() > 0){//正值反查
                // Positive upward: starts at the ctrlid of t_glrecord row recid and walks
                // t_glbdgrelation upward (connect by prior superid = ctrlid), keeping the superids
                // plus the starting ctrlid, and returns positive dc = -1 rows on any of them; the
                // second half adds the negative dc = 1 rows on the sibling ctrlids of
                // t_glrecordbdg row recid.
                sqlString = new StringBuffer().append("select * from (Select  t.*,t1.curbal From t_glrecordbdg t,t_glbdgctrl t1 where t.amt>0 and t.dc=-1 and t.ctrlid in ")
                                              .append("(select a.superid from t_glbdgrelation a start with a.ctrlid = ")
                                              .append("(select ctrlid from t_glrecord where recid =")
                                              .append(ctrlid)
                                              .append(") ") 
                                              .append("connect by prior a.superid = a.ctrlid union all select ")
                                              .append("(select ctrlid from t_glrecord where recid =")
                                              .append(ctrlid)
                                              .append(") from dual) ")
                                              .append("and t.ctrlid=t1.ctrlid(+)")
                                              .append("union all Select t.*, t2.curbal From t_glrecordbdg t,")
                                              .append("t_glbdgctrl t2 where   t.ctrlid = t2.ctrlid and t.ctrlid in (select t1.ctrlid from t_glrecordbdg t1 ,(select * from t_glrecordbdg tta where tta.recid=")
                                              .append(ctrlid).append(") t3 ").append("where  t1.vchid=t3.vchid and t1.objectid=t3.objectid and t1.recid<>t3.recid) and  amt < 0 and t.dc = 1) order by recid")
                                              .toString();

            }else{//负值反查
                // Negative upward uses the same ancestor walk and keeps only its positive dc = -1
                // rows, with no sibling half and no billid exclusion.
                sqlString = new StringBuffer().append("Select  t.*,t1.curbal From t_glrecordbdg t,t_glbdgctrl t1 where t.amt>0 and t.dc=-1 and t.ctrlid in ")
                                              .append("(select a.superid from t_glbdgrelation a start with a.ctrlid = ")
                                              .append("(select ctrlid from t_glrecord where recid =")
                                              .append(ctrlid)
                                              .append(") ") 
                                              .append("connect by prior a.superid = a.ctrlid union all select ")
                                              .append("(select ctrlid from t_glrecord where recid =")
                                              .append(ctrlid)
                                              .append(") from dual) ")
                                              .append("and t.ctrlid=t1.ctrlid(+)")
                                              .append(" order by recid").toString();

            }
        }
        List list = vouDAO.executeQuery(sqlString, null);
        if(list != null && list.size() > 0){
            for (int i = 0; i < list.size(); i++) {
                Map temVouMap = (Map)list.get(i);
                getAbsAmt(temVouMap);
                relist.add(temVouMap);
            }
        }       
    }
    
    /**
     * 查询目标指标的SQL
     * @param ctrlid
     * @param queryStr
     */
    private String getToSql(int ctrlid, String queryStr){
        // A null filter adds nothing; a non-null one is prefixed with ' and ' and pasted into both
        // inner selects, so its columns must use alias z.
        if(queryStr == null){
            queryStr = "";
        }else{
            queryStr = new StringBuffer().append(" and ").append(queryStr).toString();
        }
        // First half: the other rows (same vchid and objectid, other recid) of vouchers where
        // ctrlid has a positive dc = 1 row; second half: the same for negative dc = -1 rows. Both
        // join t2 without (+), so only rows with a t_glbdgctrl entry survive, and the union is
        // ordered by recid.
        String sqlString = new StringBuffer().append("select *  from (Select t.*, t2.curbal From t_glrecordbdg t, ")
                                             .append("(Select z.* From t_glrecordbdg z where z.amt > 0 and z.dc = 1 ")
                                             .append(queryStr)
                                             .append(" and z.ctrlid = ")
                                             .append(ctrlid)
                                             .append(") t1,t_glbdgctrl t2 ")
                                             .append("where t.vchid = t1.vchid And t.recid <> t1.recid and t.objectid=t1.objectid And t.ctrlid = t2.ctrlid")
                                             .append(" UNION ALL  select t.*, t2.curbal from t_glrecordbdg t,")
                                             .append("(Select z.* From t_glrecordbdg z where z.amt < 0 and z.dc = -1 ")
                                             .append(queryStr)
                                             .append(" and z.ctrlid = ")
                                             .append(ctrlid).append(" ) t1,t_glbdgctrl t2 ")
                                             .append("where t.vchid = t1.vchid And t.recid <> t1.recid and t.objectid=t1.objectid And t.ctrlid = t2.ctrlid) order by recid").toString();

        return sqlString;
    }
    
    /**
     * 查询源指标的SQL
     * @param recid
     * @param queryStr
     */
    private String getFromSql(int recid,String queryStr){
        if(queryStr == null){
            queryStr = "";
        }else{
            queryStr = new StringBuffer().append(" and ").append(queryStr).toString();
        }
        // First half: positive dc = -1 rows on ctrlids used by the other t_glrecord rows of the
        // voucher and object of row recid, inner-joined to balances; second half: negative dc = 1
        // rows on the ctrlid of t_glrecordbdg row recid, outer-joined to balances. The filter goes
        // into both halves under alias z.
        String sqlString = new StringBuffer().append("SELECT * from (Select z.*, t2.curbal From t_glrecordbdg z,t_glbdgctrl t2 where   z.ctrlid = t2.ctrlid and z.ctrlid in (select t1.ctrlid from t_glrecord t1 ,(select * from t_glrecord tta where tta.recid=")
                                             .append(recid).append(") t3 ").append("where  t1.vchid=t3.vchid and t1.objectid=t3.objectid and t1.recid<>t3.recid) and  amt > 0 ")
                                             .append(queryStr)
                                             .append(" and z.dc = -1 ")
                                             .append("union all ")
                                             .append("Select  z.*,t1.curbal From t_glrecordbdg z,t_glbdgctrl t1 where  amt<0 and dc=1 ")
                                             .append(queryStr)
                                             .append(" and z.ctrlid in (select ctrlid from t_glrecordbdg where recid =")
                                             .append(recid)
                                             .append(") and z.ctrlid=t1.ctrlid(+)) order by recid").toString();
        return sqlString;
    }
   /**
    * 按借贷方向调整金额符号：金额乘以 -dc
    * @param vouMap
    */
   private void  getAbsAmt(Map vouMap){
       // Example: dc 1 with amt 250 becomes -250, while dc -1 with amt -80 stays -80. Both values
       // are read through toString, so text or numbers work, and amt is stored back as a
       // BigDecimal, which computTargetList relies on when it casts amt; a missing dc or amt key
       // throws NullPointerException.
       int dc = Integer.parseInt(vouMap.get("dc").toString());
       BigDecimal amt = new BigDecimal(vouMap.get("amt").toString());
       vouMap.put("amt", amt.multiply(new BigDecimal(-1.0 * dc)));
   }
   
	/**
	 * Follows links from bill to bill, appending each linked bill row to relist and recursing.
	 * "toctrlid" finds bills whose fromctrlid is the control found by findctrl and continues from
	 * their toctrlid; any other ctrltype finds bills whose toctrlid matches and continues from
	 * their fromctrlid. The walk ends when findctrl reports vchtypeid 0 or no linked bill row is
	 * found.
	 */
	public void findtarget(List relist, int ctrlid, int vchtypeid, String ctrltype) throws AppException {
		//找出符合条件的指标
		VouDTO targetDTO = this.findctrl(ctrlid,vchtypeid,ctrltype);
		// A vchtypeid of 0 from findctrl means there is no further voucher, and nothing is added.
		if(targetDTO.getVchtypeid() != 0){
			VoucherTypeDTO targetvoucherDTO = voucherTypeBo.findVchTypeByID(String.valueOf(targetDTO.getVchtypeid()));
			String tableNameString = "";
			String sqlString = "";
	        // Budget main vouchers are read from T_BDGSUB and payment vouchers from T_PAYAPP; any
	        // other type uses its own table code.
	        if("T_BDGMAIN".equalsIgnoreCase(targetvoucherDTO.getTable().getTablecode())){
				tableNameString = "T_BDGSUB";
	        }else if("T_PAYVCH".equalsIgnoreCase(targetvoucherDTO.getTable().getTablecode())){ 
	            tableNameString = "T_PAYAPP";
	            sqlString = "";
	        }else{
	        	tableNameString = targetvoucherDTO.getTable().getTablecode();
	        }
			// The link column is opposite to the direction: going down, the next bill names this
			// control as its fromctrlid.
			String findctrltype = "";
				if("toctrlid".equals(ctrltype)){
				findctrltype = "fromctrlid";
			}else{
				findctrltype = "toctrlid";
			}
			
			List resultList = new ArrayList();
			// Example: direction "toctrlid" and control 345 give the condition " and fromctrlid=
			// 345" for findsrcandtag.
			sqlString = new StringBuffer().append(" and ").append(findctrltype).append("= ").append(targetDTO.getCtrlid()).toString();
			resultList = vouDAO.findsrcandtag(tableNameString,sqlString);
			
			if(resultList != null && resultList.size()>0){
				// Only the first linked row is used; any others are ignored.
				Map vouDTO = (Map)resultList.get(0);
				if("toctrlid".equals(ctrltype)){
					Map mapte = (Map)resultList.get(0);
					// Downward rows report the balance of their target control, tocurbal, as
					// curbal.
					mapte.put("curbal", mapte.get("tocurbal"));
					relist.add(resultList.get(0));
		                    // For a T_PAYAPP voucher type with a payvchid other than "0", the
		                    // linked payment voucher and then its clearing bill, found through
		                    // payclearid in t_payvch, are appended right after the application
		                    // row.
		                    if("T_PAYAPP".equalsIgnoreCase(targetvoucherDTO.getTable().getTablecode()) && vouDTO.get("payvchid") != null && !"0".equals(vouDTO.get("payvchid"))){ 
		                    	
		                        String sqlwhere = new StringBuffer().append(" and  billid = ").append(vouDTO.get("payvchid")).toString();
		                        List tempList = vouDAO.findsrcandtag("T_PAYVCH",sqlwhere);
		                        
		    			        if(tempList != null && tempList.size()>0){
		                            Map map = (Map) tempList.get(0);
		                            map.put("curbal", map.get("tocurbal"));
		    		            	relist.add(tempList.get(0));
		                        }
		                        
		                     //找清算单据
		                        sqlwhere = new StringBuffer().append(" and  billid = (select payclearid from t_payvch where billid = ")
                                                           .append(vouDTO.get("payvchid")).append(") ").toString();
		                        tempList = vouDAO.findsrcandtag("T_PAYCLEAR",sqlwhere);
		                        if(tempList != null && tempList.size()>0){
                                    Map map = (Map) tempList.get(0);
                                    map.put("curbal", map.get("tocurbal"));
		                            relist.add(tempList.get(0));
		                        }
		                    }
					// Continues downward only when the row has a toctrlid other than "0".
					if(vouDTO.get("toctrlid") != null && !"0".equals(vouDTO.get("toctrlid"))){
					    // A T_PAYVCH voucher type appends only the clearing bill, because its row
					    // itself was read from T_PAYAPP.
					    if("T_PAYVCH".equalsIgnoreCase(targetvoucherDTO.getTable().getTablecode()) && vouDTO.get("payvchid") != null && !"0".equals(vouDTO.get("payvchid"))){ 
		                     //找清算单据
	                        String sqlwhere = new StringBuffer().append(" and  billid = (select payclearid from t_payvch where billid = ")
                                                           .append(vouDTO.get("payvchid")).append(") ").toString();
	                        List tempList = vouDAO.findsrcandtag("T_PAYCLEAR",sqlwhere);
	                        if(tempList != null && tempList.size()>0){
                                Map map = (Map) tempList.get(0);
                                map.put("curbal", map.get("tocurbal"));
	                            relist.add(tempList.get(0));
	                        }
					    }
							int matchCount = 0;
								for (int m=0;m<relist.size();m++){
									Map reMap = (Map)relist.get(m);
									if(((String) vouDTO.get("toctrlid")).equalsIgnoreCase((String)reMap.get("toctrlid"))&& matchCount >0){
										matchCount = matchCount +1;
										return;
										
									}
								}
				            // The next hop starts from the control id that findctrl copies from
				            // the bc service record for this row's toctrlid.
				            VouDTO srcDTO = this.findctrl(Integer.parseInt(vouDTO.get("toctrlid").toString()),
									Integer.parseInt(vouDTO.get("vchtypeid").toString()),ctrltype);
							// Downward recursion also stops at T_BDGMAIN voucher types.
							if(0 != srcDTO.getVchtypeid() && !"T_BDGMAIN".equalsIgnoreCase(targetvoucherDTO.getTable().getTablecode())){//如果有单据
								// The linked row's vchtypeid is passed on so findctrl skips
								// entries of that voucher type when it searches the next control.
								findtarget(relist,srcDTO.getCtrlid(),Integer.parseInt(vouDTO.get("vchtypeid").toString()),ctrltype);
							}
					}
				}else{
					Map map = (Map)resultList.get(0);
					// Upward rows report the balance of their source control, fromcurbal, as
					// curbal.
					map.put("curbal", map.get("fromcurbal"));
					relist.add(resultList.get(0));
					int matchCount = 0;
						for (int m=0;m<relist.size();m++){
							Map reMap = (Map)relist.get(m);
							if(((String) vouDTO.get("fromctrlid")).equalsIgnoreCase((String)reMap.get("fromctrlid"))&& matchCount >0){
								matchCount = matchCount +1;
								return;
							}
						}
					// Climbs while the row names a fromctrlid other than "0"; unlike the downward
					// path, a T_BDGMAIN type does not stop it.
					if(vouDTO.get("fromctrlid") != null && !"0".equals(vouDTO.get("fromctrlid"))){
						//递归实现向上查找
						VouDTO srcDTO = this.findctrl(Integer.parseInt(vouDTO.get("fromctrlid").toString()),
								Integer.parseInt(vouDTO.get("vchtypeid").toString()),ctrltype);
						if(0 != srcDTO.getVchtypeid()){//如果有单据
							findtarget(relist,srcDTO.getCtrlid(),Integer.parseInt(vouDTO.get("vchtypeid").toString()),ctrltype);
						}
					}
				}
			}
		}
	}
    
    /**
     * 根据单据ID,单据类型,查询源、目标指标
     * @param billid 单据ID 
     * @param tableName 单据类型
     * @throws AppException
     */
    public Map findSourceAndTargetCtrlRecord2(int billid,String tableName) throws AppException {
        // Uses the bc service's link map instead of SQL: the bill's toctrlid, or its fromctrlid
        // when toctrlid is 0, is passed with the bill's toctrltype, and the returned map is read
        // as Integer ctrlid keys to GLStatDataDTO nodes whose source and target lists hold more
        // Integer keys.
        VouDTO vouDTO = new VouDTO();
        vouDTO.setBillid(billid);
        VouDTO OriDTO = vouDAO.findOriDTO(vouDTO,tableName);     
        Map result = new HashMap(); 
        Map sourceAndTargetCtrlRecord = new HashMap();
        if(OriDTO.getToctrlid() == 0){
            sourceAndTargetCtrlRecord = bcService.findSourceAndTargetCtrlRecord(OriDTO.getFromctrlid(),OriDTO.getToctrltype());
        }else{
            sourceAndTargetCtrlRecord = bcService.findSourceAndTargetCtrlRecord(OriDTO.getToctrlid(),OriDTO.getToctrltype());
        }
        List sourceList = new ArrayList();
        List targetList = new ArrayList();
                
        //追溯到指标的最源节点
        Set set = sourceAndTargetCtrlRecord.keySet();
        if(null != set){
            Iterator it = set.iterator();
            while(it.hasNext()){
                Integer key = (Integer)it.next();
                GLStatDataDTO gLStatDataDTO = (GLStatDataDTO)sourceAndTargetCtrlRecord.get(key);
                if(OriDTO.getVchtypeid() == gLStatDataDTO.getVchtypeid()){
                    List source = gLStatDataDTO.getSource();
                    List target = gLStatDataDTO.getTarget();
                    sourceList.add(gLStatDataDTO);
                    //递算
                    buildSourceList(source,sourceAndTargetCtrlRecord,sourceList);
                    buildTargetList(target,sourceAndTargetCtrlRecord,targetList);
                    break;
                }
            }
        }
        // When no node has the bill's voucher type, the first node with no sources is taken as the
        // root and the chain below it is collected into sourceList, leaving targetList empty.
        if(sourceList.size() == 0){  
            if(null != set){
                Iterator it = set.iterator();
                while(it.hasNext()){
                    Integer key = (Integer)it.next();
                    GLStatDataDTO gLStatDataDTO = (GLStatDataDTO)sourceAndTargetCtrlRecord.get(key);
                    List source = gLStatDataDTO.getSource();
                    List target = gLStatDataDTO.getTarget();
                    if(null == source || source.size() == 0){
                        sourceList.add(gLStatDataDTO);
                        //倒算
                        buildTargetList(target,sourceAndTargetCtrlRecord,sourceList);
                        break;
                    }
                }
            }
        }else{
            // After the first pass sourceList runs from the bill's node upward, so reversing it
            // puts the farthest sources first and the bill's node last: node A with source B,
            // whose source is C, gives [A, B, C], reversed to [C, B, A].
            Collections.reverse(sourceList);
        }
        
        VoucherTypeDTO voucherDTO = voucherTypeBo.findVchTypeByID(String.valueOf(OriDTO.getVchtypeid()));
        result.put("source", sourceList);
        result.put("target", targetList);
        result.put("voucherDTO", voucherDTO);
        return result;
    }

    /**
     * Depth-first pre-order: each node is appended before its own sources, and every id must be a
     * key of treeMap or getSource throws NullPointerException.
     */
    private void buildSourceList(List ctrlIdList,Map treeMap,List sourceList){
        if(null != ctrlIdList && ctrlIdList.size() > 0){
            Iterator it = ctrlIdList.iterator();
            while (it.hasNext()) {
                Integer ctrlId = (Integer) it.next();
                GLStatDataDTO gLStatDataDTO = (GLStatDataDTO) treeMap.get(ctrlId);
                sourceList.add(gLStatDataDTO);
                List source = gLStatDataDTO.getSource();
                buildSourceList(source, treeMap, sourceList);
            }
        }
    }
    
    /**
     * The same walk along target links; the caller decides which list receives the nodes.
     */
    private void buildTargetList(List ctrlIdList,Map treeMap,List targetList){
        if(null != ctrlIdList && ctrlIdList.size() > 0){
            Iterator it = ctrlIdList.iterator();
            while(it.hasNext()){
                Integer ctrlId = (Integer)it.next();
                GLStatDataDTO gLStatDataDTO = (GLStatDataDTO)treeMap.get(ctrlId);
                targetList.add(gLStatDataDTO);
                List target = gLStatDataDTO.getTarget();
                buildTargetList(target,treeMap,targetList);
            }
        }
    }
    
    /**
     * Builds a VouDTO for one control index: properties are copied from the bc service's control
     * record by matching property names, then vchtypeid is set from the first positive
     * t_glrecordbdg entry on that control, ordered by vchid, whose voucher type differs from
     * vchtypeid and whose dc is 1 for "toctrlid" or -1 otherwise.
     */
    private VouDTO findctrl(int ctrlid,int vchtypeid,String ctrltype) throws AppException {
	    CtrlRecordDTO page = new CtrlRecordDTO();
		VouDTO vouDTO = new VouDTO();
	    try {
	        // A failing service call is printed and swallowed, leaving page as the empty record
	        // created above; a null return skips the copy, so vouDTO keeps its defaults.
	        page = bcService.findCtrlRecord(ctrlid,1);
	    } catch (Exception e) {
	        e.printStackTrace();
	    }	    
	    if (page != null) {
	        try {
	            // BeanUtils.copyProperties takes the destination first; copy failures are printed
	            // and ignored.
	            BeanUtils.copyProperties(vouDTO,page);
	        } catch (Exception e) {
	            e.printStackTrace();
	        }
	    }
	    
	    String findctrltype = "";
	    if("toctrlid".equals(ctrltype)){
	      findctrltype = " and dc =1";
	    }else{
	      findctrltype = " and dc = -1";
	    }
	    
	    String sqlString = new StringBuffer().append("Select t.vchtypeid From t_glrecordbdg t Left Join t_glbdgctrl t1 On t.ctrlid = t1.ctrlid  ")
	                                   .append("Where t.ctrlid In( Select t.ctrlid From t_glbdgctrl t Where t.ctrlid = ").append(ctrlid).append(" ) and t.amt >0 ")
	                                   .append("And (t.vchtypeid <> ").append(vchtypeid).append(")").append(findctrltype).append("  Order By vchid").toString();
		List list = vouDAO.executeQuery(sqlString, null);     
		if (list != null && list.size() > 0) {
		    // The vchtypeid value is cast to String, so the DAO's row maps must hold text here; a
		    // non-numeric value throws NumberFormatException.
		    int vchid = Integer.parseInt((String) ((Map) list.get(0)).get("vchtypeid"));
		    vouDTO.setVchtypeid(vchid);
		}else{
			// With no entry, vchtypeid keeps whatever the copy gave it, and only a console line is
			// written.
			System.out.println(new StringBuffer().append(ctrlid).append(":Vchtypeid=0").toString());
		}
		//以下单据类型不再继续追溯
		if(vouDTO.getVchtypeid() == 2332 || vouDTO.getVchtypeid() == 2117 || vouDTO.getVchtypeid() == 2124){
			vouDTO.setVchtypeid(0);
		}
		return vouDTO;
	}    
	
	/**
	 * The argument is bound as a billid: returns every t_bdgmain row sharing the fromctrlid of
	 * that bill, the bill itself included when its fromctrlid is not null; the subquery must yield
	 * at most one row.
	 */
	public List findAllAssignedIndi(String ctrlid) {
	    String sqlString = "select t.* from t_bdgmain t where t.fromctrlid = (select fromctrlid from t_bdgmain where billid=?) ";
	    List param = new ArrayList();
	    param.add(ctrlid);
        return vouDAO.executeQuery(sqlString, param);
	}
	
    /**
     * Finds a bill by billcode and voucher type in the table named by that type and returns the
     * audit trail of the first match, or an empty list when none matches; billid and wfid are read
     * as Strings and parsed, so a null or non-numeric value throws NumberFormatException.
     */
    public List findAuditInfo(String billcode,String vchtypeid)throws AppException {
        List showList = new ArrayList();
        VoucherTypeDTO voucherTypeDTO = voucherTypeBo.findVchTypeByID(vchtypeid);
       String tableName = voucherTypeDTO.getTablecode();
        List param = new ArrayList();
        param.add(billcode);
        param.add(vchtypeid);
        String sqlString = new StringBuffer().append("select t.billid,t.wfid from ").append(tableName) 
														.append(" t where t.billcode = ? and t.vchtypeid = ?").toString();
       List list =  vouDAO.executeQuery(sqlString, param); 
       if(list != null && list.size() > 0){
           Map map = (Map) list.get(0);
           VoucherDTO voucherDTO = new VoucherDTO();
           voucherDTO.setBillid(Integer.parseInt((String) map.get("billid")));
           voucherDTO.setWfid(Integer.parseInt((String) map.get("wfid")));
           AuditInfoBO auditInfoBO = ServiceFactory.getAuditInfoBO();
           showList = auditInfoBO.findAuditInfo(voucherDTO);
       }
       return showList;
	} 

    public void setBcService(IBcService bcService) {
        this.bcService = bcService;
    }

    /**
     * Returns the table name left by the last bill lookup or setter call on this instance, or null
     * if neither has run.
     */
    public String getTableNameStr() {
        return tableNameStr;
    }

    public void setTableNameStr(String tableNameStr) {
        this.tableNameStr = tableNameStr;
    }

    public IDataRightBPO getDataRightBPO() {
        return dataRightBPO;
    }

    public void setDataRightBPO(IDataRightBPO dataRightBPO) {
        this.dataRightBPO = dataRightBPO;
    }

}
