/*
 * Matches imported voucher rows against budget control records and splits each row's amount across
 * the records it matches, using the match rule configured for the voucher type. Each run resolves
 * the voucher type, loads the rule with getMatchMainDTO, sorts the rows in place with orderByList,
 * and then handles the rows one at a time. For each row, findMatchCtrlRecordBySysSet builds a
 * filter plus equality conditions and queries the records. compareCtrlID decides whether to reuse
 * the previous row's record list, and divideRule allocates the amount. The fields fixCtrlList and
 * fixIndiList carry deducted balances and shortfall entries from row to row, so one instance holds
 * state for a whole run.
 */
package gov.calridor.fasp.ifmis.bcommon.common.matchrule.bo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.bc.acctseqtpl.bo.IAcctSeqTPLBO;
import gov.calridor.fasp.bc.bctype.dto.BctypeDTO;
import gov.calridor.fasp.dic.column.dto.ColumnDTO;
import gov.calridor.fasp.dic.element.dto.ElementDTO;
import gov.calridor.fasp.dic.elementcode.dto.CommonElementDTO;
import gov.calridor.fasp.fm.account.dto.FmAccountDTO;
import gov.calridor.fasp.gl.component.ElementMatchingDTO;
import gov.calridor.fasp.gl.depend.GLServiceDepend;
import gov.calridor.fasp.gl.service.dto.BaseDTO;
import gov.calridor.fasp.gl.service.dto.CtrlRecordDTO;
import gov.calridor.fasp.gl.service.dto.DTOLogger;
import gov.calridor.fasp.gl.service.dto.MatchStrategyCfgCommonImpl;
import gov.calridor.fasp.gl.service.dto.VoucherDTO;
import gov.calridor.fasp.ifmis.bcommon.common.matchrule.dao.MatchRuleDAO;
import gov.calridor.fasp.ifmis.bcommon.common.matchrule.dto.MatchMainDTO;
import gov.calridor.fasp.ifmis.bcommon.common.matchrule.dto.MatchSubDTO;
import gov.calridor.fasp.ifmis.bcommon.plan.common.dto.PlanDTO;
import gov.calridor.fasp.ifmis.common.IViewCommand;
import gov.calridor.fasp.ifmis.common.ViewCommand;
import gov.calridor.fasp.ifmis.common.bo.VouBO;
import gov.calridor.fasp.ifmis.common.dto.VouDTO;
import gov.calridor.fasp.ifmis.system.configspace.ConfigElement;
import gov.calridor.fasp.pa.vouchertype.dto.VoucherTypeDTO;
import gov.calridor.framework.util.DTOUtil;
import gov.calridor.framework.util.PaginationDTO;
import gov.calridor.framework.util.SpComparator;

import java.lang.reflect.InvocationTargetException;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.apache.commons.beanutils.BeanUtils;
import org.apache.commons.beanutils.PropertyUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 数据匹配规则
 * 根据凭证类型对应的匹配规则，对传入的凭证对象进行预算指标匹配和拆分
 */
public class MatchRuleBo extends VouBO{
	/**
	 * Used to log lookup failures, which are then treated as "no match", and to note skipped
	 * properties or missing element names.
	 */
	private static Log log = LogFactory.getLog(gov.calridor.fasp.ifmis.bcommon.common.matchrule.bo.MatchRuleBo.class);
 	/**
 	 * Needed only when the bctype has more than one source account, to resolve which account the
 	 * record query is limited to.
 	 */
 	private IAcctSeqTPLBO acctSeqTPLBO;

 	/**
 	 * Supplies the element-matching component that runs the final control-record query.
 	 */
 	private GLServiceDepend glDepend;
 	private MatchRuleDAO matchRuleDAO;
	/**
	 * The control-record list from the previous row, with curbal already reduced by earlier
	 * allocations. Each matching run resets it, and compareCtrlID and divideRule replace it as
	 * rows are processed.
	 */
	private List fixCtrlList = null;
	/**
	 * Collects one property map per row whose matched balances could not cover the amount (filled
	 * by divideRule in non-super mode). matchData returns it as indiData and then clears it.
	 */
	private List fixIndiList  = null;
	/**
	 * 根据vchtypeID拆分 importList
	 * @param vchtypeID
	 * @param importList
	 * @param configElement
	 * @return
	 * @throws AppException
	 */
	public Map matchData(int vchtypeID,List importList,ConfigElement configElement) throws AppException { 
		// Returns passData (one cloned VouDTO per control record the amount was split across) and
		// exceptionData (messages for rows with no match or too little balance). It also returns
		// indiData when shortfalls occurred. A row of 100 split 30/70 over two records yields two
		// vouchers with amt 30 and 70.
		VoucherTypeDTO vchTypeDTO= this.paService.findVchTypeByID(String.valueOf(vchtypeID));

		List vouDTOList = new ArrayList();
		// An empty list, not null, makes the first compareCtrlID call take the size-mismatch path:
		// it stores the first row's result and returns false.
		fixCtrlList = new ArrayList();
		StringBuffer canNotFindBdg = new StringBuffer("");
		StringBuffer amtNotEnougth = new StringBuffer("");
		List flexDetails = null;
		HashMap dividesMap = null;
		String key = null;
		BigDecimal Amt = null;
		CtrlRecordDTO ctrlRecordDTO = null;
		MatchMainDTO matchMainDTO = getMatchMainDTO(vchTypeDTO);
		// Cleared so shortfall entries left over from an earlier call on this instance are not
		// returned again.
		fixIndiList = null;
		// Sorting happens before numbering, so the "第n行" row number in messages is the position
		// after sorting, not in the caller's original order.
		orderByList(matchMainDTO,vchTypeDTO,importList);
		for(int i=0;i<importList.size();i++){
			VouDTO vouDTO = (VouDTO)importList.get(i);
			CommonElementDTO bdgagency = dicService.findElementInfo("BDGAGENCY",vouDTO.getBdgagency());
		    String errorInfo = "第"+(i+1)+"行,";
		    if(bdgagency!=null){
		    	// When the agency resolves, the message names the agency code and name instead of
		    	// the row number.
		    	errorInfo="单位:"+bdgagency.getCode()+"-"+bdgagency.getName()+",";
		    }
			flexDetails = null;
			try {
				// Any lookup failure (bad bctype, missing rule rows, no source account) is only
				// logged, and the row is then reported as having no matching data.
				flexDetails = this.findMatchCtrlRecordBySysSet(matchMainDTO,vchTypeDTO,vouDTO);
			} catch (AppException e) {
				if(log.isErrorEnabled()){
					log.error(e);
				}
			}
			if(flexDetails==null || flexDetails.size()==0){
				canNotFindBdg.append(errorInfo+"[金额="+vouDTO.getAmt()+"]，无匹配数据;\n\r");
				continue;
			}
			// When this row matched exactly the same control ids as the previous one, the previous
			// list is used instead. Its curbal values already carry earlier deductions, so two
			// rows cannot both draw the full balance.
			if(this.compareCtrlID(flexDetails)){
				flexDetails = this.fixCtrlList;
			}
			//拆分匹配规则，返回Map
			try{
			// In non-super mode divideRule throws when balances fall short. It restores the
			// balances first, so the row is only reported and contributes no output vouchers.
			dividesMap = (HashMap)this.divideRule(flexDetails,vouDTO,vchTypeDTO,false);
			}catch(AppException  e){
				e.printStackTrace();
				amtNotEnougth.append(errorInfo+"[金额="+vouDTO.getAmt()+"],匹配数据余额不足;\n\r");
				continue;
			}
			//复制vouDTO对象
			Iterator it = dividesMap.keySet().iterator();
			while(it.hasNext()){
				key = (String)it.next();
				Amt = (BigDecimal)dividesMap.get(key);
				// The control record is read again by id so its fields can be copied onto the
				// split voucher.
				ctrlRecordDTO = bcService.findCtrlRecord(Integer.parseInt(key),1);
				
				try {
					// Any failure while cloning or copying aborts the whole call, and all vouchers
					// built so far are discarded.
					VouDTO oVouDTO = (VouDTO)vouDTO.clone();
					oVouDTO.setFromctrlid(ctrlRecordDTO.getCtrlid());
					oVouDTO.setFromctrltype(1);
					oVouDTO.setAmt(Amt);
					IViewCommand viewCommand = new ViewCommand();
					viewCommand.copyCtrilToApp(ctrlRecordDTO,oVouDTO,configElement);
					vouDTOList.add(oVouDTO);
				} catch (Exception e) {	
					throw new AppException("复制对象出错");	
				}	
			}

		}
		Map reMap = new HashMap();
		reMap.put("passData", vouDTOList);
		// All no-match messages come before all insufficient-balance messages, whatever the row
		// order.
		reMap.put("exceptionData", canNotFindBdg.toString()+amtNotEnougth.toString());
		if(fixIndiList!=null && fixIndiList.size()>0){
			// indiData is present only when at least one row had a shortfall. The field is then
			// nulled so the next call starts empty.
			reMap.put("indiData", fixIndiList);
			fixIndiList=null;
		}
		return reMap;
	} 

	/**
	 * @param vchtypeID
	 * @param importList
	 * @param configElement
	 * @return
	 * @throws AppException
	 */
	public Map matchDataSuper(int vchtypeID,List importList,ConfigElement configElement) throws AppException { 
		// Same flow as matchData, except that divideRule runs in super mode, where a shortfall is
		// pushed onto the last record instead of failing. Output rows are PlanDTOs built from the
		// control record plus the configured voucher fields.
		VoucherTypeDTO vchTypeDTO= this.paService.findVchTypeByID(String.valueOf(vchtypeID));

		List vouDTOList = new ArrayList();
		fixCtrlList = new ArrayList();
		StringBuffer canNotFindBdg = new StringBuffer("");
		StringBuffer amtNotEnougth = new StringBuffer("");
		List flexDetails = null;
		HashMap dividesMap = null;
		String key = null;
		BigDecimal Amt = null;
		CtrlRecordDTO ctrlRecordDTO = null;
		MatchMainDTO matchMainDTO = this.getMatchMainDTO(vchTypeDTO);
		// isExist becomes true when any rule row uses the FUNC element. Messages then also name
		// the row's function subject.
		boolean isExist=false;
		if(matchMainDTO != null){
			if(matchMainDTO.getDetails() != null){
				List params = matchMainDTO.getDetails();
				for(int i=0;i<params.size();i++){
					MatchSubDTO matchSubDTO = (MatchSubDTO)params.get(i);
					String elementCode = matchSubDTO.getElementcode();
					if ("FUNC".equalsIgnoreCase(elementCode)) {
						isExist=true;
						break;
					}
				}
			}
		}
		orderByList(matchMainDTO,vchTypeDTO,importList);
		for(int i=0;i<importList.size();i++){
			VouDTO vouDTO = (VouDTO)importList.get(i);
			CommonElementDTO bdgagency = dicService.findElementInfo("BDGAGENCY",vouDTO.getBdgagency());
		    String errorInfo = "第"+(i+1)+"行,";
		    if(bdgagency!=null){
		    	errorInfo="单位:"+bdgagency.getCode()+"-"+bdgagency.getName()+",";
		    }
		    if(isExist){
		    	CommonElementDTO expfun = dicService.findElementInfo("FUNC",vouDTO.getExpfunc());
		    	if(expfun!=null){
		    		errorInfo+= "功能科目:"+expfun.getCode()+"-"+expfun.getName()+",";
		    	}
		    }
			flexDetails = null;
			try {
				flexDetails = this.findMatchCtrlRecordBySysSet(matchMainDTO,vchTypeDTO,vouDTO);
			} catch (AppException e) {
				if(log.isErrorEnabled()){
					log.error(e);
				}
			}
			if(flexDetails==null || flexDetails.size()==0){
				canNotFindBdg.append(errorInfo+"[金额="+vouDTO.getAmt()+"]，无匹配数据;\n\r");
				continue;
			}
			if(this.compareCtrlID(flexDetails)){
				flexDetails = this.fixCtrlList;
			}
			//拆分匹配规则，返回Map
			dividesMap = (HashMap)this.divideRule(flexDetails,vouDTO,vchTypeDTO,true);
			//复制vouDTO对象
			Iterator it = dividesMap.keySet().iterator();
			while(it.hasNext()){
				key = (String)it.next();
				Amt = (BigDecimal)dividesMap.get(key);
				ctrlRecordDTO = bcService.findCtrlRecord(Integer.parseInt(key),1);
				
				try {
				    PlanDTO tempVouDTO = new PlanDTO();
				    // The PlanDTO starts as a copy of the control record's properties. The
				    // from-ctrl fields and the split amount then override it.
				    PropertyUtils.copyProperties(tempVouDTO,ctrlRecordDTO );
					tempVouDTO.setFromctrlid(ctrlRecordDTO.getCtrlid());
					tempVouDTO.setFromctrltype(1);
					tempVouDTO.setAmt(Amt);
					// Each configElement key names a property that is read from the source voucher
					// and written, lowercased, onto the PlanDTO. amt is skipped so the split
					// amount survives, and a property that fails is logged and skipped.
					Iterator itConfig = configElement.keySet().iterator();
					while(itConfig.hasNext()) {
						String methodStr = itConfig.next().toString();
						if (methodStr.equals("amt")) {
							continue;
						}
						try{
						  BeanUtils.setProperty(tempVouDTO,methodStr.toLowerCase(), getValue(vouDTO, methodStr));
						}catch(Exception e){
							log.info("工资计划接口传入存在非法字段");
						}
						
					} 
					vouDTOList.add(tempVouDTO);
				} catch (Exception e) {	
					throw new AppException("复制对象出错");	
				}	
			}

		}
		Map reMap = new HashMap();
		reMap.put("passData", vouDTOList);
		// Nothing is appended to amtNotEnougth in this method, so exceptionData holds only
		// no-match messages.
		reMap.put("exceptionData", canNotFindBdg.toString()+amtNotEnougth.toString());
		return reMap;
	} 
	/**
	 * 
	 * methodName:findMatchCtrlRecordBySysSet
	 * methodDesc:根据vouDTO对象与matchMainDTO查找匹配规则。
	 * @param matchMainDTO 匹配规则主表
	 * @param vchTypeDTO 凭证类型	
	 * @param voucher 匹配对象
	 * businessName: findMatchCtrlRecordBySysSet
	 */
	public List findMatchCtrlRecordBySysSet(MatchMainDTO matchMainDTO,VoucherTypeDTO vchTypeDTO,VoucherDTO voucher) throws AppException {
		//判断交易令的状态
		if (vchTypeDTO.getBctype() == null) {
			// The bctype checks run in a fixed order: missing bctype (also logged), then
			// non-positive id, then no ctrl, then ctrl type 0. Each throws its own AppException
			// code before any query is built.
			DTOLogger.log("gl",
					"(30004)找不到对应的交易令。[vouchertypecode=" + 
					vchTypeDTO.getVchcode() + "]" ,gov.calridor.fasp.bc.bcservice.bo.BcServiceBO.class);
			throw new AppException("30004");
		} else if (vchTypeDTO.getBctype().getBctypeid() <= 0) {
			throw new AppException("30014");
		} else if (vchTypeDTO.getBctype().getCtrl() == null) {
			throw new AppException("30024");
		} else if (vchTypeDTO.getBctype().getCtrlTypeId() == 0) {
			throw new AppException("30022");
		}

		// Filled by getElementMatch with the columns of type 1 and type 2 rule rows. The same list
		// then drives getMatchingCondition, so its order sets the order of the equality terms.
		List columnList=	new ArrayList();  //需要进行匹配的列
		ElementMatchingDTO matchVO = new ElementMatchingDTO();  //元素匹配DTO
		matchVO = this.getElementMatch(vchTypeDTO.getBctype(),columnList,matchMainDTO);
		// getElementMatch returns null only when the rule has no sub rows.
		if(matchVO==null) throw new AppException("0","配置表T_PAYMATCHRULESUB，没有配置参数！");
		//查找合适的指标。
		String sFilter="";
		// For voucher code 2018 the bctype's generated filter is replaced by an always-true
		// condition.
		if(!vchTypeDTO.getVchcode().equals("2018")){
			sFilter = vchTypeDTO.getBctype().generateSQL();
		}else{
			sFilter=" 1 =1 ";
		}
		//查找是否有固定的来源科目。如果没有，不用查找来源科目
		List srcAcctList =vchTypeDTO.getBctype().getSrcAccountList();
		//只有多来源的时候才会查找。
		if ((srcAcctList.size() > 1) && (voucher != null)) {
			// A null accountnode is given the value "1" before the template lookup, and this
			// modifies the caller's voucher.
			if(null==voucher.getAccountnode()){
				voucher.setAccountnodeEx("1");
			}
			FmAccountDTO srcAcct = acctSeqTPLBO.findSourceAccountByTPL(voucher);
			if (null == srcAcct) {
				throw new AppException("0","无法找到来源科目, 请检查交易令分录模版的设置和传递VoucherDTO的参数是否匹配.");
			}
			// Limits the query to records under the resolved source account.
			sFilter = sFilter + " AND ACCOUNT=" + srcAcct.getAcctid();
		}
//		 动态SQL
		if (matchMainDTO.getSqltext()!=null&&!matchMainDTO.getSqltext().equals("")){
			// The rule's own SQL fragment is appended verbatim after AND.
			sFilter = sFilter + " AND " + matchMainDTO.getSqltext() ;
		}
		// With matching columns BDGAGENCY and EXPFUNC and voucher values 101 and 2050, this yields
		// "BDGAGENCY='101' and EXPFUNC='2050'".
		String matchSQL = getMatchingCondition(voucher,columnList);  //获取值的SQL
		PaginationDTO page =glDepend.getElementMatchingBO().findCtrlRecords(matchVO,sFilter,matchSQL);
		// Callers cast each result element to CtrlRecordDTO.
		return page.getResult();		
	}
	 /**
	  * 
	  * methodName:getElementMatch
	  * methodDesc:根据交易类型，获取匹配规则
	  * @param bcTypeDTO 交易令
	  * @param columnList 需要进行匹配的列
	  * @param matchMainDTO 匹配规则主表
	  * businessName: getElementMatch
	  */
		
	public ElementMatchingDTO getElementMatch(BctypeDTO bcTypeDTO,List columnList,MatchMainDTO matchMainDTO) throws AppException {
			// Type 2 rule rows become matching columns with strategy 1 when levelno is 1 and 2
			// otherwise. Type 1 rows become columns with strategy 0. Any other type (such as 3,
			// used by divideRule) adds nothing, but its element code must still resolve to a
			// T_GLBDGCTRL column or the method throws.
			ElementMatchingDTO matchVO = new ElementMatchingDTO();
			MatchStrategyCfgCommonImpl msc = new MatchStrategyCfgCommonImpl();
			List params = matchMainDTO.getDetails();
			if(params!=null && params.size()>0){
				for(int i=0;i<params.size();i++){
					MatchSubDTO matchSubDTO = (MatchSubDTO)params.get(i);
					int type = matchSubDTO.getType();
					String elementCode = matchSubDTO.getElementcode();
					ColumnDTO column = dicService.findColumnBySourceElement("T_GLBDGCTRL",elementCode);
					if(column == null){
						throw new AppException("非法的数据项CODE:"+elementCode);
					}
					if( type == 2){  //进行匹配的
						columnList.add(column);
						int includeType = matchSubDTO.getLevelno();
						if(includeType == 1){
							msc.putSpecicalCase(column.getColumncode().toLowerCase(), 1);

						}else{
							msc.putSpecicalCase(column.getColumncode().toLowerCase(), 2);
						}
					}else if(type == 1){  //排序
						columnList.add(column);
						msc.putSpecicalCase(column.getColumncode().toLowerCase(), 0);
					}
				}
			}else{
				// Returning here leaves columnList untouched; the caller turns null into a
				// configuration error.
				return null;
			}
			
				
			matchVO.setMatchStrategycfg(msc);
			// The control type comes from the bctype, which findMatchCtrlRecordBySysSet has
			// already checked to be non-zero.
			matchVO.setCtrlTypeid(bcTypeDTO.getCtrlTypeId());
			
			matchVO.setFindType(2);

	        return matchVO;
		}
			
	 /**
	  * methodName:getMatchingCondition
	  * methodDesc:根据需要匹配的列和对象的值拼接匹配条件
	  * @param base 取值的对象
	  * @param columns 需要进行匹配的列
	  * businessName: getMatchingCondition
	  */
	public String getMatchingCondition(BaseDTO base,List columns) throws AppException{
		StringBuffer condition = new StringBuffer();
		String linkStr = "";
		Iterator it = columns.iterator();
		while (it.hasNext()) {
			ColumnDTO column = (ColumnDTO) it.next();
			// The separator becomes " and " once the first term is written, so the first term has
			// no leading connector.
			if (condition.length()>0) linkStr = " and "; 
			String value = getValue(base,column.getColumncode());
			// Quotes are doubled for the SQL literal, so O'Brien is written as O''Brien.
			if (value != null) value = value.replace("'", "''"); //转义单引号
			condition.append(linkStr+column.getColumncode()+"='"+value+"'");		
		}
		return condition.toString();
	}
	/**
	 * 
	 * @param dto 获取值得对象
	 * @param field 方法名
	 * @return
	 * @throws AppException
	 */
	 private String getValue(Object dto,String field)throws AppException{
		    // Reads the bean property whose name is the lowercased field and returns BeanUtils'
		    // string form of it. Each reflection failure maps to its own AppException code (90093,
		    // 90094, 90095).
		    String s = null;
		    try{
		    	s = BeanUtils.getProperty(dto,field.toLowerCase());
		    }catch(IllegalAccessException e){
				throw new AppException("90093");	    	
		    }catch(InvocationTargetException e){
				throw new AppException("90094");		    	
		    }catch(NoSuchMethodException e){
				throw new AppException("90095");		    	
		    }
			return s;
		}

	 /**
	  * Normalises an id to its plain decimal form, so " 007 " becomes "7". Null or non-numeric
	  * input returns null, and callers then skip the dictionary lookup.
	  */
	 private String toItemId(Object value){
		    if(value == null) return null;
		    try{
		    	return String.valueOf(Long.parseLong(value.toString().trim()));
		    }catch(NumberFormatException e){
		    	return null;
		    }
		}
	    
	    /**
	     *判断本次查询获得的指标是否包含于上次调可用金额查询接口时返回的指标 
	     * methodName:compareCtrlID
	     * methodDesc: 比较指标放置到fixCtrlList,如果find不到可用，则fixCtrlList=通过本次查询获得的指标。
	     * @param ctrlRecList
	     * @return
	     * businessName: compareCtrlID
	     */
	     private boolean compareCtrlID(List ctrlRecList){
	    	// Returns true only when fixCtrlList exists, has the same size, and contains every
	    	// ctrlid of the new list; ids are compared with ==. Otherwise the new list replaces
	    	// fixCtrlList and the result is false. For example, a previous [5,7] and a new [7,5]
	    	// give true, while a new [5,8] gives false and fixCtrlList becomes [5,8].
	    	CtrlRecordDTO fixctrlRec = new CtrlRecordDTO();
	     	// A null or empty result returns false and leaves fixCtrlList as it was.
	     	if(ctrlRecList == null || ctrlRecList.size()<1) return false;
			if(this.fixCtrlList!=null){
				if(ctrlRecList.size()!=fixCtrlList.size()){
					this.fixCtrlList = ctrlRecList;
					return false;
				}
				for(int i=0;i<ctrlRecList.size();i++){
					CtrlRecordDTO ctrlRec = (CtrlRecordDTO)ctrlRecList.get(i);
					boolean flag = false;
					for(int j=0;j<fixCtrlList.size();j++){
						try{
						fixctrlRec = (CtrlRecordDTO)fixCtrlList.get(j);
						if(ctrlRec.getCtrlid() == fixctrlRec.getCtrlid()){
							flag = true;
							break;
						}
						if((j == fixCtrlList.size() -1)&& !flag){
							this.fixCtrlList = ctrlRecList;
							return false;
						}
						}catch(Exception e){
							// A failed cast or lookup counts as a mismatch, so the new list is
							// adopted.
							this.fixCtrlList = ctrlRecList;
							return false;
						}
					}
					if(!flag){
						this.fixCtrlList = ctrlRecList;
						return false;
					}
				}
				ctrlRecList = this.fixCtrlList;
				// On true, callers switch to fixCtrlList, keeping the curbal values that earlier
				// rows already reduced.
				return true;
			}else{
				this.fixCtrlList = ctrlRecList;
				return false;
			}

	     }

	     /**
	      * 
	      * methodName: divideRule
	      * methodDesc:根据规则拆分凭证DTO数据。
	      * @param ctrlRecList
	      * @param vouDTO 本次传入的凭证对象
	      * @param vchTypeDTO 凭证类型
	      * @return
	      * @throws AppException
	      * businessName: divideRule
	      */
	      public Map divideRule(List ctrlRecList, VouDTO vouDTO,VoucherTypeDTO vchTypeDTO,boolean superFlag) throws AppException {
	    	  // Returns a map from ctrlid (as a String) to the amount taken from that record. Each
	    	  // chosen record's curbal is reduced in place, and fixCtrlList is left as the sorted,
	    	  // deducted list.
	    	  HashMap  map= new HashMap(); //map中存放拆分的部门和金额

	  		SpComparator comparator =new SpComparator("curbal",1);
	  		// Sorts by curbal ascending, so before any admmatchset ranking the smallest balances
	  		// are drawn first. Every record needs a non-null curbal.
	  		Collections.sort(ctrlRecList,new MySort());
	    	  
	  		// Reads this voucher type's type 3 rule rows, highest itemid first.
	  		String sqlstring = "select tb.* from T_PAYMATCHRULEMAIN ta left join T_PAYMATCHRULESUB tb on ta.itemid=tb.mainid where type=3 and ta.vchtypeid= "+vchTypeDTO.getVchtypeid()+" order by tb.itemid desc";
	    	  List params = matchRuleDAO.executeQuery(sqlstring, null);
	    	  if(params!=null && params.size()>0){
	    		  for(int i=0;i<params.size();i++){
	    			  Map reMap = (Map)params.get(i);
	    			  // Rows without an admmatchset list do not affect the order.
	    			  if(reMap.get("admmatchset")==null || reMap.get("admmatchset").toString().trim().equals("")) continue;
	    				String elementCode = (String)reMap.get("elementcode");
	    				ColumnDTO column = dicService.findColumnBySourceElement("T_GLBDGCTRL",elementCode);
	    				if(column == null){
	    					throw new AppException("非法的数据项CODE:"+elementCode);
	    				}
	    				String admmatchset  = reMap.get("admmatchset").toString();
	    				String[] admmatchsetArr = admmatchset.split(",");
	    				Map admmatchsetMap = new HashMap();
	    				for(int j=0;j<admmatchsetArr.length;j++){
		    					// Ranks follow list position: "A,B,C" maps A→100, B→101, C→102,
		    					// and a record whose column value is not listed gets 999.
		    					int mathFlag = (j+100);
			    				admmatchsetMap.put(admmatchsetArr[j],mathFlag+"");
	    				}
	    				
	    				for(int j=0;j<ctrlRecList.size();j++){
	    			  		CtrlRecordDTO ctrlRec = (CtrlRecordDTO)ctrlRecList.get(j);
	    			  		String val = getValue(ctrlRec, column.getColumncode());
	    			  		if(!admmatchsetMap.containsKey(val)){
	    			  			// The userid field of the shared control record objects is
	    			  			// overwritten to hold this rank, and those same objects later
	    			  			// become fixCtrlList.
	    			  			ctrlRec.setUserid(999);
	    			  		}else{
	    			  			ctrlRec.setUserid(Integer.parseInt(admmatchsetMap.get(val).toString()));
	    			  		}
	    	    		  }
	    	  			comparator =new SpComparator("userid",1);
	    		  		// Collections.sort is stable, so records with equal rank keep their curbal
	    		  		// order. Because rows come highest itemid first, the last row processed
	    		  		// (lowest itemid) sets the primary order.
	    		  		Collections.sort(ctrlRecList,comparator);
	    	    	  
	    		  }
	    	  }
	    	  BigDecimal amtRemain = vouDTO.getAmt();  //剩余是拆分的凭证金额
	    	  // In super mode a record with a negative balance takes everything that remains and
	    	  // stops the loop. A positive balance gives min(curbal, remaining), and a zero
	    	  // balance gives nothing. Whatever is left after the last record is added to that
	    	  // record. For balances [30,50] and an amount of 100 the result is {first:30,
	    	  // second:70}, with the second curbal becoming -20.
	    	  if(superFlag){
	    			for(int i=0 ;i<ctrlRecList.size();i++){
	    				CtrlRecordDTO ctrlRec = 	(CtrlRecordDTO)ctrlRecList.get(i);
	    				BigDecimal ctrlCurbal = ctrlRec.getCurbal();
	    				BigDecimal thisAmt = new BigDecimal("0.00");
	    				if(ctrlCurbal.signum()<0){
	    					thisAmt=amtRemain;
	    					ctrlRec.setCurbal(ctrlCurbal.subtract(thisAmt));
	    					map.put(ctrlRec.getCtrlid()+"",thisAmt);
	    					break;
	    				}
	    				else if(ctrlCurbal.signum()>0){
	    					thisAmt = ctrlCurbal.compareTo(amtRemain)<0 ? ctrlCurbal : amtRemain;
	    					amtRemain = amtRemain.subtract(thisAmt);
	    					ctrlRec.setCurbal(ctrlCurbal.subtract(thisAmt));
	    					map.put(ctrlRec.getCtrlid()+"",thisAmt);
	    					if(amtRemain.signum() == 0) break;
	    				}
	    				//如果已经查找完所有的指标，还剩余,
	    				//放大到最后一条指标上去。
	    				if(  i == ctrlRecList.size() -1 && amtRemain.signum() > 0){
	    					ctrlRec.setCurbal(ctrlRec.getCurbal().subtract(amtRemain));
	    					map.put(ctrlRec.getCtrlid()+"",thisAmt.add(amtRemain));
	    				}

	    			}
	    		  
	    	  }else{
	     			// Non-super mode draws only from positive balances, taking min(curbal,
	     			// remaining) from each in order until the amount is covered.
	     			for(int i=0 ;i<ctrlRecList.size();i++){
	    				CtrlRecordDTO ctrlRec = 	(CtrlRecordDTO)ctrlRecList.get(i);
	    				BigDecimal ctrlCurbal = ctrlRec.getCurbal();
	    				BigDecimal thisAmt =null;
	    				if(ctrlCurbal.signum()>0){
	    					thisAmt = ctrlCurbal.compareTo(amtRemain)<0 ? ctrlCurbal : amtRemain;
	    					amtRemain = amtRemain.subtract(thisAmt);
	    					ctrlRec.setCurbal(ctrlCurbal.subtract(thisAmt));
	    					map.put(ctrlRec.getCtrlid()+"",thisAmt);
	    					if(amtRemain.signum() == 0) break;
	    				}

	    			}
	    			// When balances could not cover the amount, the last record in sorted order
	    			// describes the shortfall entry. For balances [30,50] and an amount of 100 the
	    			// entry has curbal 20.00, both records are restored to 30 and 50, and the
	    			// method throws.
	    			if(amtRemain.doubleValue()>0){
	    				Map properties = new HashMap();
	    				CtrlRecordDTO ctrlRec = (CtrlRecordDTO)ctrlRecList.get(ctrlRecList.size()-1);
	    				try{
	    				properties.put("bdgmanagedivision",ctrlRec.getBdgmanagedivision()+"");
	    				properties.put("bdgagency",ctrlRec.getBdgagency()+"");
	    				properties.put("expfunc",ctrlRec.getExpfunc()+"");
	    				
	    				properties.put("expeconormic",ctrlRec.getExpeconormic()+"" );
	    				properties.put("programtype",ctrlRec.getProgramtype()+"" );
	    				properties.put("program",ctrlRec.getProgram()+"" );
	    				properties.put("fundtype",ctrlRec.getFundtype()+"" );
	    				properties.put("fundsource","" );
	    				// Adding a zero with scale 2 gives at least two decimal places, so 100 is
	    				// written as "100.00".
	    				properties.put("amt",vouDTO.getAmt().add(new BigDecimal("0.00"))+"");
	    				properties.put("text5",vouDTO.getText10());
	    				properties.put("curbal",amtRemain.add(new BigDecimal("0.00"))+"");//欠款值
	    				} catch (Exception e) {	
	    				}
	    				if (fixIndiList==null){
	    					fixIndiList=new ArrayList();
	    				}
	    				fixIndiList.add(properties);
	    				// Each deducted amount is added back before throwing. A failed row
	    				// therefore leaves balances as they were for the rows that follow.
	    				for(int j=0;j<ctrlRecList.size();j++){
	    					CtrlRecordDTO usedRec = (CtrlRecordDTO)ctrlRecList.get(j);
	    					BigDecimal usedAmt = (BigDecimal)map.get(usedRec.getCtrlid()+"");
	    					if(usedAmt!=null) usedRec.setCurbal(usedRec.getCurbal().add(usedAmt));
	    				}
	    			    throw new AppException("0","无法对打捆来源进行扣减分配。原因：打捆总金额小于本次待扣减金额。");
	    			}
	    	  }
	    	  // Only reached on success, so the next row reusing this list sees the reduced
	    	  // balances.
	    	  this.fixCtrlList =ctrlRecList;
	    	  return map;
	  	  
	      }

		  
		
		public MatchRuleDAO getMatchRuleDAO() {
			return matchRuleDAO;
		}
		/**
		 * divideRule, saveDate, the paging, delete and update methods all call this DAO without
		 * checking for null, so it must be set first.
		 */
		public void setMatchRuleDAO(MatchRuleDAO matchRuleDAO) {
			this.matchRuleDAO = matchRuleDAO;
		}
	      
		/**
		 * @return the acctSeqTPLBO
		 */
		public IAcctSeqTPLBO getAcctSeqTPLBO() {
			return acctSeqTPLBO;
		}
		/**
		 * @param acctSeqTPLBO the acctSeqTPLBO to set
		 */
		public void setAcctSeqTPLBO(IAcctSeqTPLBO acctSeqTPLBO) {
			this.acctSeqTPLBO = acctSeqTPLBO;
		}
		/**
		 * @return the glDepend
		 */
		public GLServiceDepend getGlDepend() {
			return glDepend;
		}
		/**
		 * @param glDepend the glDepend to set
		 */
		public void setGlDepend(GLServiceDepend glDepend) {
			this.glDepend = glDepend;
		}
		/**
		 * Orders control records by curbal, smallest first. Two records with equal balances
		 * compare as equal.
		 */
		class MySort implements Comparator {
	                  public int compare(Object o1, Object o2) {
	                	  CtrlRecordDTO c1 = (CtrlRecordDTO) o1;
	                	  CtrlRecordDTO c2 = (CtrlRecordDTO) o2;
	                      if (c1.getCurbal().compareTo(c2.getCurbal())<0) {
	                          return -1;
	                      } else if (c1.getCurbal().compareTo(c2.getCurbal())==0) {
	                          return 0;
	                      } else {
	                          return 1;
	                      }
	                  }
	      }
		/**
		 * Returns element code mapped to "code  -  name" for every element of T_GLBDGCTRL, ordered
		 * by the TreeMap's key order. It throws when that table has no elements.
		 */
		public TreeMap findCtrlColumn() throws AppException{
			
			List list=dicService.findElementsByTableCode("T_GLBDGCTRL");
			
			
			TreeMap hm=new TreeMap();
			if(list.size()>0){
				SpComparator comparator =new SpComparator("ELEMENTCODE",1);//需要排序的字段
				Collections.sort(list,comparator);
				String code="";
				String name="";
			for(int i=0;i<list.size();i++){
				ElementDTO cd=(ElementDTO)list.get(i);
				code=cd.getElementcode();
				name=(cd.getName()!=null && cd.getName()!="")?cd.getName():"" ;
					if("".equals(name)){
							// An element with no name is logged and still listed, with an empty
							// name.
							log.info(code+"没有维护名称！");
					}
							
				hm.put(code, code+"  -  "+name);
			}
	        return hm;
	
			}else
				throw new AppException("0","请在平台中维护T_GLBDGCTRL表及字段");
	
		}
		
		/**
		 * 保存主表信息
		 * @param saveList
		 * @throws AppException
		 */
		public void saveDate(List saveList) throws AppException {
			// Only the first entry's vchtypeid is checked, so saveList must be non-empty. A
			// voucher type that already has any rule rows is rejected.
			MatchMainDTO mdt=(MatchMainDTO)saveList.get(0);
			List list=matchRuleDAO.getDateByVchtypeid(mdt.getVchtypeid());
			if(list.size()>0){
				throw new AppException("0","您所配置的交易凭证，已经配置过匹配规则，请核实后再试");
			}
			
			matchRuleDAO.saveData(saveList);
		}
		/**
		 * 获取存在错误值的List
		 * @param vchtypeID
		 * @param importList
		 * @return
		 * @throws AppException
		 */
		public List checkErrorPlan(int vchtypeID,List importList)throws AppException {
			// Builds one map per imported row comparing matched balances with the row's amount
			// over the remaining months, tagged for T_SALARY_INDI. For month 10, an amount of 1000
			// and matched curbal 2500, the year need is 1000×3=3000, so thismonth is 0, nextmonth
			// is 0 (2500−2000≥0) and yearbal is -500.
			VoucherTypeDTO vchTypeDTO= this.paService.findVchTypeByID(String.valueOf(vchtypeID));
			List flexDetails = null;
			fixCtrlList = new ArrayList();
			List saveList=new ArrayList();
			MatchMainDTO matchMainDTO = getMatchMainDTO(vchTypeDTO);
			orderByList(matchMainDTO,vchTypeDTO,importList);
			int bdgManager=0;
			int month=0;
			for(int i=0;i<importList.size();i++){
				VouDTO vouDTO = (VouDTO)importList.get(i);
				// Ends up holding the last row's value, and that value alone picks how
				// mofdepmanager is filled for every map.
				bdgManager=vouDTO.getBdgmanagedivision();
				if(i==0){
					// Month is taken from the first row after sorting. When that is 0, the current
					// calendar month is used.
					month=vouDTO.getMonth();
				}
				flexDetails = null;
				try {
					flexDetails = this.findMatchCtrlRecordBySysSet(matchMainDTO,vchTypeDTO,vouDTO);
				} catch (AppException e) {
					if(log.isErrorEnabled()){
						log.error(e);
					}
				}
				// Unlike the matching methods, this runs before the empty check; a null result
				// returns false and leaves fixCtrlList unchanged.
				if(this.compareCtrlID(flexDetails)){
					flexDetails = this.fixCtrlList;
				}
				if(flexDetails==null || flexDetails.size()==0){
					//存放的是未查到指标
					HashMap hmVou=DTOUtil.Object2HashMap(vouDTO);
					hmVou.put("agency",hmVou.get("bdgagency"));
					hmVou.put("tableName", "T_SALARY_INDI");
					hmVou.put("thismonth","无指标");
					hmVou.put("nextmonth","无指标");
					hmVou.put("curbal","0");
					hmVou.put("initialamt","0");
					hmVou.put("yearbal","无指标");	
					saveList.add(hmVou);
					continue;
				} else{	
					BigDecimal sumAmt=new BigDecimal("0.00");
					BigDecimal sumOriAmt=new BigDecimal("0.00");
					for(int k=0;k<flexDetails.size();k++){
		    			  		CtrlRecordDTO ctrlRec = (CtrlRecordDTO)flexDetails.get(k);
		    			  		BigDecimal ctrlCurbal = ctrlRec.getCurbal();
		    			  		sumAmt=sumAmt.add(ctrlCurbal);
		    			  		sumOriAmt=sumOriAmt.add(ctrlRec.getOriginalbal());
					}
					//所需参数	
					if(month==0){
						Calendar calendar = new GregorianCalendar();
						month=calendar.get(Calendar.MONTH) + 1;
					}
					// 13 − month counts the remaining months including the current one, for
					// example 3 for month 10.
					if(sumAmt.compareTo(vouDTO.getAmt().multiply(new BigDecimal(13 - month)))<0){
						HashMap hmVou=DTOUtil.Object2HashMap(vouDTO);
						hmVou.put("agency",hmVou.get("bdgagency"));
						hmVou.put("tableName", "T_SALARY_INDI");
						if(sumAmt.subtract(vouDTO.getAmt()).signum()<0){ 
							hmVou.put("thismonth",sumAmt.subtract(vouDTO.getAmt()));
						}else{
							hmVou.put("thismonth","0");	
						}
						if(sumAmt.subtract(vouDTO.getAmt().multiply(new BigDecimal("2"))).signum()<0){
							hmVou.put("nextmonth",sumAmt.subtract(vouDTO.getAmt().multiply(new BigDecimal("2"))));
						}else{
							hmVou.put("nextmonth","0");
						}
						hmVou.put("curbal",sumAmt);
						hmVou.put("initialamt",sumOriAmt);
						hmVou.put("yearbal",sumAmt.subtract(vouDTO.getAmt().multiply(new BigDecimal(13 - month))));	
						saveList.add(hmVou);
					}else{
						HashMap hmVou=DTOUtil.Object2HashMap(vouDTO);
						hmVou.put("agency",hmVou.get("bdgagency"));
						hmVou.put("tableName", "T_SALARY_INDI");
						hmVou.put("thismonth","0");
						hmVou.put("nextmonth","0");
						hmVou.put("curbal",sumAmt);
						hmVou.put("initialamt",sumOriAmt);
						hmVou.put("yearbal","0");	
						saveList.add(hmVou);
					}
					// Deducts the row amount in list order: a record covering the remainder
					// absorbs it, otherwise it is zeroed. The last record always takes whatever is
					// left, so balances [40,30] with 100 end as [0,-30].
					BigDecimal tempAmt = vouDTO.getAmt();
					for(int k=0;k<flexDetails.size();k++){
		    			  		CtrlRecordDTO ctrlRec = (CtrlRecordDTO)flexDetails.get(k);
		    			  		BigDecimal ctrlCurbal = ctrlRec.getCurbal();
		    					if(k==flexDetails.size()-1){
		    						ctrlRec.setCurbal(ctrlRec.getCurbal().subtract(tempAmt));
		    						break;
		    					}
		    			  		if(ctrlCurbal.compareTo(tempAmt)>=0){
		    			  			ctrlRec.setCurbal(ctrlRec.getCurbal().subtract(tempAmt));
		    			  			break;
		    			  		}else{
		    			  			tempAmt = tempAmt.subtract(ctrlRec.getCurbal());
		    			  			ctrlRec.setCurbal(new BigDecimal("0.00"));
		    			  		}
					}
					// Stores the deducted list so a following row with the same control ids starts
					// from these balances.
					this.fixCtrlList = flexDetails;
					
				}
			}
			if(bdgManager==0){
				this.setManageAgence(saveList);	
			}else{
				this.setManageAgenceByMof(saveList);
			}
			return saveList;
		}
		/**
		 *  分页查询
		 * @param query
		 * @param page
		 * @return
		 */
		public PaginationDTO findVchSubPage(String query, PaginationDTO page) {

			// The query text is passed to the DAO unchanged as the filter.
			return matchRuleDAO.findVchSubPage(query, page);
		}
		/**
		 *  删除
		 * @param saveList
		 * @throws AppException
		 */
		public void delDate(List saveList) throws AppException {
			matchRuleDAO.delData(saveList);
		}
		/**
		 * 更改
		 * @param saveList
		 * @throws AppException
		 */
		public void saveModDate(List saveList) throws AppException {
			matchRuleDAO.saveModData(saveList);	
		}
		/**
		 * 设置主管部门
		 * @param vouList
		 * @throws AppException
		 */
		public void setManageAgence(List vouList) throws AppException {
			// Maps whose agency value is not numeric are skipped. Otherwise the agency's
			// mofdepmanager, when present, is copied in as a string.
			if(vouList!=null && vouList.size()>0){
				for(int i=0;i<vouList.size();i++){
					HashMap vouDTO = (HashMap)vouList.get(i);
					String agencyId = toItemId(vouDTO.get("agency"));
					if(agencyId == null) continue;
					List listAgence=dicService.findElementCodeByElement("agency", " itemid = "+agencyId);
					if(listAgence!=null && listAgence.size()>0 && ((HashMap)listAgence.get(0)).get("mofdepmanager")!=null){
						vouDTO.put("mofdepmanager", ((HashMap)listAgence.get(0)).get("mofdepmanager").toString());
					}
				}	
			}
		}
		public void setManageAgenceByMof(List vouList) throws AppException {
			if(vouList!=null && vouList.size()>0){
				for(int i=0;i<vouList.size();i++){
					HashMap vouDTO = (HashMap)vouList.get(i);
					// Uses the row's own bdgmanagedivision as its manager department.
					vouDTO.put("mofdepmanager", vouDTO.get("bdgmanagedivision"));
				}	
			}
		}
		/**
		 * 获取主配置表单的数据
		 * @param vchTypeDTO
		 * @return
		 * @throws AppException
		 */
		public MatchMainDTO getMatchMainDTO(VoucherTypeDTO vchTypeDTO) throws AppException {
			PaginationDTO tempPage=new PaginationDTO();
			tempPage.setAllflag(1);
			// Reads the rule for this voucher type and takes the first result.
			tempPage = findVchSubPage("vchtypeid="+vchTypeDTO.getVchtypeid(), tempPage);
			MatchMainDTO matchMainDTO=new MatchMainDTO();
			try{
				matchMainDTO = (MatchMainDTO)tempPage.getResult().get(0);
			}catch(Exception e){
				// A missing page, result list or first element all surface as the same
				// configuration error.
				throw new AppException("0","配置表T_PAYMATCHRULEMAIN，没有配置参数！");
			}
			return matchMainDTO;
		}
		/**
		 * 对需要排序的列表进行排序
		 * @param matchMainDTO
		 * @param vchTypeDTO
		 * @param importList
		 * @throws AppException
		 */
		public void orderByList(MatchMainDTO matchMainDTO,VoucherTypeDTO vchTypeDTO,List importList) throws AppException {
		    // The first pass handles type 2 rule rows: each voucher's item id is turned into its
		    // element code, stored in auditinfo, and the list is sorted on it. Vouchers keep that
		    // auditinfo value afterwards.
		    List params = matchMainDTO.getDetails();
			if(params!=null && params.size()>0){
				for(int i=0;i<params.size();i++){
					MatchSubDTO matchSubDTO = (MatchSubDTO)params.get(i);
					int type = matchSubDTO.getType();
					String elementCode = matchSubDTO.getElementcode();
					ColumnDTO column = dicService.findColumnBySourceElement("T_GLBDGCTRL",elementCode);
					if(column == null){
						throw new AppException("非法的数据项CODE:"+elementCode);
					}
					if(type == 2){
						 for(int j=0 ;j<importList.size();j++){
						 	VouDTO vouDTO = (VouDTO)importList.get(j);
						 	String itemId = toItemId(this.getValue(vouDTO, column.getColumncode()));
						 	// With no usable id, or no code found, auditinfo becomes empty.
						 	List list = itemId == null ? null : dicService.findElementCodeByElement(elementCode, "itemid = "+itemId);
						 	if(list!=null && list.size()>0){
						 		vouDTO.setAuditinfo(((HashMap)list.get(0)).get("code").toString());	
						 	}else{
						 		vouDTO.setAuditinfo("");	
						 	}
						 			
						 }
						 SpComparator comparator =new SpComparator("AUDITINFO",1);//需要排序的字段
					     Collections.sort(importList,comparator);
					}
				}
			}
			
			// The second pass sorts by each type 1 column. Since the sorts are stable, the last
			// type 1 row sets the primary order and earlier sorts only break ties.
			if(params!=null && params.size()>0){
				for(int i=0;i<params.size();i++){
					MatchSubDTO matchSubDTO = (MatchSubDTO)params.get(i);
					int type = matchSubDTO.getType();
					String elementCode = matchSubDTO.getElementcode();
					ColumnDTO column = dicService.findColumnBySourceElement("T_GLBDGCTRL",elementCode);
					if(column == null){
						throw new AppException("非法的数据项CODE:"+elementCode);
					}
					if(type == 1){
						SpComparator comparator =new SpComparator(column.getColumncode(),1);//需要排序的字段
						Collections.sort(importList,comparator);
					}
				}
			}
		}
		/**
		 *  工资方案专用接口--匹配方法
		 * @param vchtypeID
		 * @param importList
		 * @param configElement
		 * @return
		 * @throws AppException
		 */
		public Map matchDataPlan(int vchtypeID,List importList,ConfigElement configElement) throws AppException { 
			// Combines matchData's shortfall handling (the row is reported and skipped) with
			// matchDataSuper's PlanDTO output. Shortfall entries still go into fixIndiList but are
			// not returned; they stay there until matchData resets it.
			VoucherTypeDTO vchTypeDTO= this.paService.findVchTypeByID(String.valueOf(vchtypeID));

			List vouDTOList = new ArrayList();
			fixCtrlList = new ArrayList();
			StringBuffer canNotFindBdg = new StringBuffer("");
			StringBuffer amtNotEnougth = new StringBuffer("");
			List flexDetails = null;
			HashMap dividesMap = null;
			String key = null;
			BigDecimal Amt = null;
			CtrlRecordDTO ctrlRecordDTO = null;
			MatchMainDTO matchMainDTO = getMatchMainDTO(vchTypeDTO);
			boolean isExist=false;
			if(matchMainDTO != null){
				if(matchMainDTO.getDetails() != null){
					List params = matchMainDTO.getDetails();
					for(int i=0;i<params.size();i++){
						MatchSubDTO matchSubDTO = (MatchSubDTO)params.get(i);
						String elementCode = matchSubDTO.getElementcode();
						if ("FUNC".equalsIgnoreCase(elementCode)) {
							isExist=true;
							break;
						}
					}
				}
			}
			orderByList(matchMainDTO,vchTypeDTO,importList);
			for(int i=0;i<importList.size();i++){
				VouDTO vouDTO = (VouDTO)importList.get(i);
				CommonElementDTO bdgagency = dicService.findElementInfo("BDGAGENCY",vouDTO.getBdgagency());
			    String errorInfo = "第"+(i+1)+"行,";
			    if(bdgagency!=null){
			    	errorInfo="单位:"+bdgagency.getCode()+"-"+bdgagency.getName()+",";
			    }
			    if(isExist){
			    	CommonElementDTO expfun = dicService.findElementInfo("FUNC",vouDTO.getExpfunc());
			    	if(expfun!=null){
			    		errorInfo+= "功能科目:"+expfun.getCode()+"-"+expfun.getName()+",";
			    	}
			    }
				flexDetails = null;
				try {
					flexDetails = this.findMatchCtrlRecordBySysSet(matchMainDTO,vchTypeDTO,vouDTO);
				} catch (AppException e) {
					if(log.isErrorEnabled()){
						log.error(e);
					}
				}
				if(flexDetails==null || flexDetails.size()==0){
					canNotFindBdg.append(errorInfo+"[金额="+vouDTO.getAmt()+"]，无匹配数据;\n\r");
					continue;
				}
				// Reuses the previous row's list when the control ids are the same, so earlier
				// deductions carry over.
				if(this.compareCtrlID(flexDetails)){
					flexDetails = this.fixCtrlList;
				}
				//拆分匹配规则，返回Map
				try{
				dividesMap = (HashMap)this.divideRule(flexDetails,vouDTO,vchTypeDTO,false);
				}catch(AppException  e){
					e.printStackTrace();
					amtNotEnougth.append(errorInfo+"[金额="+vouDTO.getAmt()+"],匹配数据余额不足;\n\r");
					continue;
				}
				//复制vouDTO对象
				Iterator it = dividesMap.keySet().iterator();
				while(it.hasNext()){
					key = (String)it.next();
					Amt = (BigDecimal)dividesMap.get(key);
					ctrlRecordDTO = bcService.findCtrlRecord(Integer.parseInt(key),1);
					
					try {
					   
						PlanDTO tempVouDTO = new PlanDTO();
					    PropertyUtils.copyProperties(tempVouDTO,ctrlRecordDTO );
						tempVouDTO.setFromctrlid(ctrlRecordDTO.getCtrlid());
						tempVouDTO.setFromctrltype(1);
						tempVouDTO.setAmt(Amt);
						Iterator itConfig = configElement.keySet().iterator();
						while(itConfig.hasNext()) {
							String methodStr = itConfig.next().toString();
							if (methodStr.equals("amt")) {
								continue;
							}
							try{
								BeanUtils.setProperty(tempVouDTO,methodStr.toLowerCase(), getValue(vouDTO, methodStr));
							}catch(Exception e){
								log.info("工资计划接口传入存在非法字段");
							}
		            		
						} 
						vouDTOList.add(tempVouDTO);
					} catch (Exception e) {	
						throw new AppException("复制对象出错");	
					}	
				}

			}
			Map reMap = new HashMap();
			reMap.put("passData", vouDTOList);
			reMap.put("exceptionData", canNotFindBdg.toString()+amtNotEnougth.toString());
			return reMap;
		} 
		/**
		 *  逐条查找匹配指标，返回最后一条的查找结果
		 * @param vchtypeID
		 * @param importList
		 * @return
		 * @throws AppException
		 */
		public List matchDataKill(int vchtypeID,List importList)throws AppException{
			// Runs the lookup for every row without sorting or allocating. It returns only the
			// last row's result, which is null when that lookup failed or the list is empty.
			VoucherTypeDTO vchTypeDTO= this.paService.findVchTypeByID(String.valueOf(vchtypeID));
			List flexDetails = null;
			MatchMainDTO matchMainDTO = getMatchMainDTO(vchTypeDTO);
			for(int i=0;i<importList.size();i++){
				VouDTO vouDTO = (VouDTO)importList.get(i);
				flexDetails = null;
				try {
					flexDetails = this.findMatchCtrlRecordBySysSet(matchMainDTO,vchTypeDTO,vouDTO);
				} catch (AppException e) {
					if(log.isErrorEnabled()){
						log.error(e);
					}
				}
			}
			return flexDetails;
			
		}

	

	
}
