package gov.calridor.fasp.pa.paservice.bo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.dic.IDictionaryService;
import gov.calridor.fasp.dic.column.dto.ColumnDTO;
import gov.calridor.fasp.gl.service.dto.VoucherDTO;
import gov.calridor.fasp.pa.InputRule.bpo.IinputRuleService;
import gov.calridor.fasp.pa.InputRule.dto.InputRuleDTO;
import gov.calridor.fasp.pa.InputRule.dto.InputRuleSubDTO;
import gov.calridor.fasp.pa.InputRule.dto.VchtypeInputRuleDTO;
import gov.calridor.fasp.pa.bankaccoutcomrule.bpo.IBankAccCalRuBPO;
import gov.calridor.fasp.pa.paservice.dao.IPaServiceDAO;
import gov.calridor.fasp.pa.paservice.dto.DataObject;
import gov.calridor.fasp.pa.paservice.dto.ElementAndValDTO;
import gov.calridor.fasp.pa.paservice.dto.SetValElementDTO;
import gov.calridor.fasp.pa.paservice.dto.VchComRuleCalDTO;
import gov.calridor.fasp.pa.setrule.bo.SetRuleBO;
import gov.calridor.fasp.pa.setrule.bpo.ISetRuleBPO;
import gov.calridor.fasp.pa.setrule.dto.SetValDTO;
import gov.calridor.fasp.pa.setrule.dto.SetValItemDTO;
import gov.calridor.fasp.pa.vchcomrule.bpo.IVchComRuleBPO;
import gov.calridor.fasp.pa.vchcomrule.dto.VchComRuleDTO;
import gov.calridor.fasp.pa.vchcomruletype.bpo.IVchComRuleTypeBPO;
import gov.calridor.fasp.pa.vchcomruletype.dto.VchComRuleTypeDTO;
import gov.calridor.fasp.pa.vchfunction.bpo.IVchFunctionBPO;
import gov.calridor.fasp.pa.vchfunction.dto.OperatTypeDTO;
import gov.calridor.fasp.pa.vchfunction.dto.VchFunctionDTO;
import gov.calridor.fasp.pa.vchserialrule.bpo.IVchSerialRuleBPO;
import gov.calridor.fasp.pa.vouchercolumn.bpo.IVchColumnBPO;
import gov.calridor.fasp.pa.vouchertype.bpo.IVoucherTypeBPO;
import gov.calridor.fasp.pa.vouchertype.dto.VoucherTypeDTO;
import gov.calridor.fasp.rule.IComRuleService;
import gov.calridor.fasp.rule.IScopeRuleCfgService;
import gov.calridor.fasp.rule.IScopeRuleService;
import gov.calridor.fasp.rule.scoperuleparse.bo.HashMapDataContext;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/* <p>Title: 支付执行会计系统</p>
* <p>Description: 此类为支付执行会计系统提供公用方法</p>
* classname:PaServiceBO.java 
*/
public class PaServiceBO {
    /** 凭证列对象BPO */
    IVchColumnBPO vchColumnBPO;
    /** 凭证功能对象BPO */
    IVchFunctionBPO vchFunctionBPO;
    /** 凭证流水号对象BPO */
    IVchSerialRuleBPO vchSerialBPO;
    /** 凭证类型对象BPO */
    IVoucherTypeBPO vchTypeBPO;
    /** 设置规则对象BPO */
    ISetRuleBPO setRuleBPO;
    /** 范围规则对象BPO */
    IScopeRuleService scopeCalcBPO;
    /** <p>Description: paservice对象的DAO接口</p>*/
    IPaServiceDAO paServiceDAO;
    /** 构件对象BPO */
    IComRuleService comRuleBPO;
    /** <p>Description: 数据字典的业务处理接口</p>*/
    IDictionaryService dictionaryBPO;
    /** 范围规则配置对象BPO */
    IScopeRuleCfgService scopeRuleCfgBPO;
    /** 凭证类型构件关联关系对象BPO <p>Description: 凭证类型构件关联关系的业务处理接口</p>*/
    IVchComRuleTypeBPO vchComRuleTypeBPO;
    /** 凭证构件规则对象BPO <p>Description: 凭证构件规则的业务处理接口</p>*/
    IVchComRuleBPO vchComRuleBPO;
    /** <p>Description: 设置规则的BO类 </p> */
    SetRuleBO setRuleBO;
    /** <p>Description: 银行账户户口的 BPO</p> */
    IBankAccCalRuBPO bankAccCalRuBPO;
    /** <p>Description: 账户输入控制的 BPO</p>*/
    IinputRuleService inputRuleService;

    /**
     * <p>Method: setVchComRuleBPO </p>
     * <p>Description: 注入凭证构件规则的业务处理接口</p>
     * @param vchComRuleBPO
     */
    public void setVchComRuleBPO(IVchComRuleBPO vchComRuleBPO) {
        this.vchComRuleBPO = vchComRuleBPO;
    }
    /**
     * <p>Method: setSetRuleBO </p>
     * <p>Description: 注入设置规则的BO类</p>
     * @param setRuleBO
     */
    public void setSetRuleBO(SetRuleBO setRuleBO) {
        this.setRuleBO = setRuleBO;
    }
    /**
     * <p>Method: setDictionaryBPO </p>
     * <p>Description: 注入数据字典的业务处理接口</p>
     * @param dictionaryBPO
     */
    public void setDictionaryBPO(IDictionaryService dictionaryBPO) {
        this.dictionaryBPO = dictionaryBPO;
    }
    /**
     * 凭证列上拉选项业务处理方法：findVchColumnList
     * @param subHQL 查询语句的条件HQL语句，如("WHERE A.basevalueid = 1 ORDER BY xxx DESC")
     * @return 查询出的列表对象
     */
    public List findVchColumnList(String subHQL) throws AppException {
        return vchColumnBPO.findVchColumnList(subHQL);
    }
    /**
     * <p>Method: findFunctionList </p>
     * <p>Description: 查询功能列表</p>
     * @return
     * @throws AppException 
     */
    public List findFunctionList() throws AppException{
        return vchFunctionBPO.findFunctionList() ;
    }
    /**
     * <p>Method: findFunctionList </p>
     * <p>Description: 查询功能列表</p>
     * @param vchtypeid 凭证类型id
     * @return
     * @throws AppException 
     */
    public List findFunctionList(int vchtypeid) throws AppException {
        return vchFunctionBPO.findFunctionList(vchtypeid) ;
    }
    /**
     * <p>Method: findVchFunction </p>
     * <p>Description: 根据功能id查询出相应的功能</p>
     * @param funcid 功能id
     * @return
     * @throws AppException 
     */
    public VchFunctionDTO findVchFunction(int funcid) throws AppException{
        return vchFunctionBPO.findVchFunction(funcid) ;
    }
    /**
     * <p>Method: getVchSerialRuleID </p>
     * 返回凭证流水号规则的方法：getVchSerialRuleID
     * @param dtovcher 凭证对象
     * @return String 返回凭证流水号规则ID
     */
    public String getVchSerialRuleID(VoucherDTO dtovcher) throws AppException {
        return vchSerialBPO.getVchSerialRuleID(dtovcher) ;
    }
    /**
     * <p>Method: makeBillID </p>
     * 通过计算生成凭证号的方法：makeBillID ；调用此方法后，传入的参数dtovcher对象的BillID属性已经改变
     * @param vchColl 需要计算凭证号的凭证对象（dto类型）集
     * @return Collection 返回dto传入的凭证集
     */
    public Collection makeBillID(Collection vchColl) throws AppException{
        return vchSerialBPO.makeBillID(vchColl) ;
    }
    /**
     * <p>Method: findVchTypeList </p>
     * 凭证类型列上拉选项业务处理方法：findVchTypeList
     * @param subHQL 查询语句的条件HQL语句
     * @return List 查询出的凭证类型集对象
     */
    public List findVchTypeList(String subHQL) throws AppException {
        return vchTypeBPO.findVchTypeList(subHQL) ;
    }
    /**
     * <p>Method: findAllVchType </p>
     * <p>Description: 查询全部的凭证类型</p>
     * @return List 一个list的集合
     */
    public List findAllVchType() throws AppException {
        return vchTypeBPO.findAllVchType() ;
    }
    /**
     * <p>Method: findVchTypeByVchCode </p>
     * 根据凭证类型编码获得凭证类型对象的方法：findVchTypeByVchCode
     * @param vchtypecode 凭证类型编码
     * @return VoucherTypeDTO 查询出的凭证类型DTO对象
     */
    public VoucherTypeDTO findVchTypeByVchCode(String vchtypecode) throws AppException {
        return vchTypeBPO.findVchTypeByVchCode(vchtypecode) ;
    }
    /**
     * <p>Method: findVchTypeByID </p>
     * 根据凭证类型keyID获得凭证类型对象的方法：findVchTypeByID
     * @param keyID
     * @return VoucherTypeDTO
     */
    public VoucherTypeDTO findVchTypeByID(String keyID) throws AppException {
        return vchTypeBPO.findVchTypeByID(keyID) ;
    }
    /**
     * 查询范围规则元素列表
     * @param vchtypeid
     * @return
     */
    public List findElementCode(int vchtypeid){
        return setRuleBPO.findScopeElementCodeByVchTypeId(vchtypeid) ;
    }
    /**
     * <p>Method: setValRuleCalculate </p>
     * 设置规则计算业务处理方法：setValRuleCalculate
     * @param voucher 凭证对象
     */
    public Map setValRuleCalculate(VoucherDTO voucher) throws AppException {
        // Same call as calculateSetValRule; both delegate to setRuleBPO.calculateSetValRule.
        return setRuleBPO.calculateSetValRule(voucher) ;
    }
    /**
     * 根据入参vchtypeid获得相应的凭证类型与数据项的set
     * @param vchtypeid
     * @return
     */
    public List findElementByVchTypeId(int vchtypeid) throws AppException {
        List  arrSetValElement= new ArrayList<SetValElementDTO>() ;
        List setVals= setRuleBPO.findSetValByVchTypeID(vchtypeid) ;
        // No set values for the type gives an empty list, never null.
        if (setVals == null || setVals.isEmpty())
            return arrSetValElement ;
        Iterator it= setVals.iterator() ;
        while (it.hasNext()){
            SetValDTO setval= (SetValDTO) it.next() ;
            // The scope element list may be null when the scope rule has no items.
            List arrScopeElementCode= findScopeRuleElementCode (setval.getScoperuleid()) ;
            SetValElementDTO setvalelement= new SetValElementDTO() ;
            setvalelement.setCtrllevel(setval.getCtrllevel()) ;
            setvalelement.setValuetype(setval.getValuetype()) ;
            setvalelement.setSetvalelement(setval.getElementcode()) ;
            setvalelement.setScopeelements(arrScopeElementCode) ;
            List arrValID= new ArrayList<String>() ;
            @SuppressWarnings("unchecked")
			Iterator ite= setval.getItemlist().iterator() ;
            while (ite.hasNext()){
                SetValItemDTO setValItem= (SetValItemDTO) ite.next() ;
                // String concatenation turns a null element value into the text "null".
                arrValID.add(""+ setValItem.getElementvalue() ) ;
            }
            setvalelement.setElementidlist(arrValID) ;
            arrSetValElement.add(setvalelement) ;
        }
        return arrSetValElement ;
    }
    /**
     * <p>Method: findScopeRuleElementCode </p>
     * <p>Description: </p>
     * @param scoperuleid 范围规则的编码
     * @return List
     * @throws AppException 
     */
	private List findScopeRuleElementCode(Integer scoperuleid) throws AppException {
		// Each element code costs one extra query for its base values, so the query count grows
		// with the number of items in the rule.
		List arrScopeElements = new ArrayList() ;
        StringBuffer sql= new StringBuffer(1000) ;
		sql.append("SELECT elementcode FROM t_ruscopeitem r1 WHERE EXISTS (") ;
		sql.append(" SELECT c.elementcode from t_ruscopemain a,t_ruscopesub b,") ;
		sql.append(" t_ruscopeitem c") ;
		sql.append(" WHERE b.scoperuleid=a.scoperuleid AND") ;
		sql.append(" c.scopesubid = b.scopesubid AND") ;
		sql.append(" r1.scopeitemid=c.scopeitemid AND") ;
		sql.append(" a.scoperuleid=") ;
		sql.append(scoperuleid + ")") ;
		List arrElementAndVal= paServiceDAO.executeQuery(sql.toString(), null) ;
        // A rule with no items gives null, not an empty list. That null ends up in
        // SetValElementDTO.scopeelements.
        if (arrElementAndVal== null || arrElementAndVal.isEmpty())
        	return null ;
        Iterator it= arrElementAndVal.iterator() ;
        while (it.hasNext()){
        	// Rows are maps keyed by the lower-case column names elementcode and basevalue.
        	HashMap hmElementAndVal= (HashMap) it.next() ;
        	ElementAndValDTO eleAndVal= new ElementAndValDTO() ;
        	eleAndVal.setElement((String) hmElementAndVal.get("elementcode")) ;
            sql= new StringBuffer(1000) ;
    		sql.append("SELECT r1.basevalue FROM t_rubasevalue r1 WHERE EXISTS (") ;
    		sql.append(" SELECT d.basevalue from t_ruscopemain a,t_ruscopesub b,") ;
            sql.append(" t_ruscopeitem c,t_rubasevalue d") ;
            sql.append(" where b.scoperuleid=a.scoperuleid AND") ;
            sql.append(" c.scopesubid = b.scopesubid AND") ;
            sql.append(" d.scopeitemid = c.scopeitemid AND") ;
            sql.append(" c.elementcode='" + eleAndVal.getElement() + "'") ;
            sql.append(" AND a.scoperuleid=") ;
            sql.append(scoperuleid + " AND r1.basevalueid=d.basevalueid" + ")") ;
    		List arrVal= paServiceDAO.executeQuery(sql.toString(), null) ;
            // Element codes with no base values are left out of the result entirely.
            if (arrVal== null || arrVal.isEmpty())
            	continue ;
            List arrEleVal= new ArrayList() ;
            Iterator ite= arrVal.iterator() ;
            while (ite.hasNext()){
            	HashMap hmVal= (HashMap) ite.next() ;
                arrEleVal.add((String) hmVal.get("basevalue")) ;
            } 
            eleAndVal.setVals(arrEleVal) ;
            arrScopeElements.add(eleAndVal) ;            
        }
		return arrScopeElements ;
	}
    /**
     * <p>Method: calcuateSetVal </p>
     * <p>Description: 根据凭证的凭证类型和设置值数据项查询设置值规则，并对凭证执行相应的范围规则计算</p>
     * @param voucher 凭证对象
     * @param setValElement 设置值数据项
     * @return Map 以凭证类名为键、存放传入凭证的Map；凭证为null时返回null
     * @throws AppException 
     */
    public Map calcuateSetVal(VoucherDTO voucher, SetValElementDTO setValElement)
    throws AppException {
        // A null voucher yields null rather than an empty map. setValElement must not be null,
        // since its element code is read below.
        if (voucher == null)
            return null ;
        Map hmReturn= new HashMap() ;
        List arrSetVal= new ArrayList() ;
        // The key is the voucher class name as a plain string. setMap reads the voucher back under
        // the same key.
        hmReturn.put("gov.calridor.fasp.gl.service.dto.VoucherDTO", voucher) ;
        // findSetVal throws 80012 when nothing matches, so setMap never receives an empty list
        // from here.
        arrSetVal= findSetVal(voucher.getVchtypeid(), setValElement.getSetvalelement()) ;
        setMap(arrSetVal, hmReturn) ;
        return hmReturn ;
    }
	/**
     * 根据凭证和流水号规则id获得凭证摘要
     * @param voucher 凭证对象
     * @param serialRuleID 流水号规则id
     * @return String
     * @throws AppException
     */
    public String getVocherRemarkBySerialRuleID(VoucherDTO voucher, int serialRuleID) throws AppException {
        return vchSerialBPO.getVocherRemarkBySerialRuleID(voucher, serialRuleID) ;
    }
    /**
     * <p>Method: setMap </p>
     * <p>Description: 当arrSetVal中每个设置值都只有一个值项时，对hmReturn中的凭证执行这些范围规则的决策计算</p>
     * @param arrSetVal
     * @param hmReturn
     * @throws AppException 
     */ 
    private void setMap(List arrSetVal, Map hmReturn) throws AppException {
        VoucherDTO voucher= (VoucherDTO) hmReturn.get("gov.calridor.fasp.gl.service.dto.VoucherDTO") ;
        int sizeSetVal= arrSetVal.size() ;
        // ruleid[i] lines up with arrSetVal index i. It is filled only for set values that have
        // exactly one item.
        int[] ruleid= new int[sizeSetVal] ;
        int target= 0 ;
        for (int i= 0 ; i < sizeSetVal ; i++) {
            SetValDTO setValDTO= (SetValDTO) arrSetVal.get(i) ;
            Set valitems= setValDTO.getItemlist() ;
            int itemsize= valitems.size() ;
            // A set value with zero or several items leaves target short. Example: item counts 1,
            // 1, 2 give target 2 against size 3, so no decision is run.
            if (itemsize == 1) {
                ruleid[i]= setValDTO.getScoperuleid() ;
                target ++ ;
            }
        }
        // The scope decision runs only when every set value has exactly one item. A mixed list
        // leaves the voucher unchanged.
        if (target == sizeSetVal) {
            List arrVouc= new ArrayList(1) ;
            arrVouc.add(voucher) ;
            // The voucher handed to the decision is the same object stored in hmReturn, so callers
            // read any changes from the returned map.
            scopeCalcBPO.makeDecisionEx(ruleid, arrVouc, setRuleBO.findTableCodeByVchTypeId(voucher.getVchtypeid()) ) ;
        }
    }
    /**
     * <p>Method: findSetVal </p>
     * <p>Description: </p>
     * @param vchtypeid
     * @param setValElement
     * @return List
     * @throws AppException 
     */
    private List findSetVal(int vchtypeid, String setValElement) throws AppException {
    	StringBuffer sql= new StringBuffer(50) ;
        // This is a bare condition with no WHERE keyword, written against the alias val used by
        // setRuleBPO.findSetVal.
        sql.append( " val.vchtypeid=" + vchtypeid) ;
        sql.append(" AND val.elementcode='") ;
        // The element code is upper-cased and single quotes are doubled. Example: ab'c becomes
        // AB''C.
        sql.append(setValElement.toUpperCase().replace("'", "''") + "'") ;
    	List arrSetVal= setRuleBPO.findSetVal(sql.toString()) ;
    	if (arrSetVal== null || arrSetVal.isEmpty())
    		throw new AppException("80012") ;
    	return arrSetVal ;
	}
    /**
     * <p>Method: doUnite </p>
     * <p>Description: 执行合并规则</p>
     * @param srcType 来源凭证类型id
     * @param targetvouchertype 目标凭证类型id
     * @param hmUnite 来源凭证List
     * @param targetClass 目标历史账
     * @return List
     * @throws AppException 
     */
    public List doUnite(int srcType, int targetvouchertype, List hmUnite, Class  targetClass) throws AppException {
        List arrResult= new ArrayList() ;
        List arrVchComRule= findVchComRule(srcType, targetvouchertype) ; 
        // Without combination rules the input vouchers are returned as they are. Otherwise the
        // list holds VchComRuleCalDTO objects, so callers must handle both element types.
        if (arrVchComRule == null || arrVchComRule.isEmpty())
            return hmUnite ;
        Iterator ite= arrVchComRule.iterator() ;
        while (ite.hasNext()){
            VchComRuleDTO comrule= (VchComRuleDTO) ite.next() ;
            Integer scoperuleid= comrule.getScoperuleid() ;
            // Rules without a scope rule are skipped and unite nothing.
            if (scoperuleid== null)
                continue ;
            List arrVoucher= new ArrayList() ;
            // Every rule tests the whole input list. A voucher matching several rules is united by
            // each of them.
            Iterator it= hmUnite.iterator() ;
            while (it.hasNext()){
                VoucherDTO voucher= (VoucherDTO) it.next() ;
                if (scopeCalcBPO.isMatchingEx(scoperuleid, voucher, setRuleBO.findTableCodeByVchTypeId(voucher.getVchtypeid()))) {
                    arrVoucher.add(voucher) ;
                }
            }
            if (arrVoucher.isEmpty())
                continue ;
            // The target table code is fixed to t_glrecord here, whereas unitVouchers uses the
            // source type's table.
            comRuleBPO.doUnite(comrule.getComid(), arrVoucher, targetClass, "t_glrecord") ; 
            VchComRuleCalDTO vchComCal = new VchComRuleCalDTO() ;
            vchComCal.setUnitTargetObj(targetClass) ;
            vchComCal.getArrUnitSrcObj().addAll(arrVoucher) ;
            arrResult.add(vchComCal) ;
        }
        return arrResult ;
    }
    /**
     * <p>Method: findVchComRule </p>
     * <p>Description: 基于table t_pacomrule,t_pacomruletype多表查询的GenericDAO
     * 的findByHsql方法</p>
     * @param srcType 源凭证id
     * @param targetType 目标历史账id
     * @return
     * @throws AppException 
     */
	public List findVchComRule(int srcType, int targetType) throws AppException {
		StringBuffer sql= new StringBuffer(50) ;
        // {a.*} and the alias a passed below are the Hibernate native SQL placeholders that map
        // the t_pacomrule columns onto VchComRuleDTO.
        sql.append("select {a.*} from t_pacomrule {a},t_pacomruletype b") ; 
        sql.append(" where") ;
        sql.append(" a.comruletypeid =b.comruletypeid") ;
        sql.append(" and b.srcobj =" + srcType) ;
        sql.append(" and b.targetobj=" + targetType) ;
        // The DTO class is loaded once and kept in a static field for later calls.
        return paServiceDAO.findByHsql(sql.toString(), "a", vchComRuleDTOClass== null ? (vchComRuleDTOClass= loadClass("gov.calridor.fasp.pa.vchcomrule.dto.VchComRuleDTO")) : vchComRuleDTOClass) ;
	}
    /**
     * <p>Method: findElementCodeByVchTypeId </p>
     * <p>Description: </p>
     * @param vchtypeid 凭证类型Id
     * @return List
     * @throws AppException 
     */
    public List findElementCodeByVchTypeId(int vchtypeid) throws AppException {
    	VoucherTypeDTO vchType= vchTypeBPO.findById("" + vchtypeid) ;
        String tableCode= vchType.getTable().getTablecode(); 
    	List arrColumn= dictionaryBPO.findColumnByTableCode(tableCode) ;
        // A table with no columns gives null. Columns that all lack a source element give an empty
        // list.
        if (arrColumn== null || arrColumn.isEmpty())
        	return null ;
        List arrElementCode= new ArrayList() ;
        Iterator ite= arrColumn.iterator() ;
        while (ite.hasNext()){
        	ColumnDTO column= (ColumnDTO) ite.next() ;
            String sourceElement= column.getSourceelement() ;
            // Columns whose source element is null or empty are not data items and are skipped.
            if ( null== sourceElement || sourceElement.equals(""))
            	continue ;
            arrElementCode.add(sourceElement) ;
        }
    	return arrElementCode ;
	}
    /**
     * <p>Method: findAllOperattype </p>
     * <p>Description: 查询所有的预算操作类型</p>
     * @return List
     * @throws AppException 
     */
    public List findAllOperattype() throws AppException {
        return vchFunctionBPO.findAllOperattype() ;
    }

    /**
     * <p>Method: findOperattype </p>
     * <p>Description: 根据预算操作类型代码查询相应的预算操作类型对象</p>
     * @param type
     * @return OperatTypeDTO
     * @throws AppException 
     */
    public OperatTypeDTO findOperattype(int type) throws AppException {
        return vchFunctionBPO.findOperattype(type) ;
    }

    /**
     * <p>Method: findFunctionByOperattype </p>
     * <p>Description: 根据预算操作类型代码查询相应的预算操作类型对象的功能信息</p>
     * @param vchtypeid
     * @param type
     * @return VchFunctionDTO
     * @throws AppException 
     */
    public VchFunctionDTO findFunctionByOperattype(int vchtypeid, int type) throws AppException {
        return vchFunctionBPO.findFunctionByOperattype(vchtypeid, type) ;
    }
    /**
     * <p>Method: calculateSetValRule </p>
     * <p>Description: 设置规则计算，同时做凭证审核规则的检查，如果通过则返回数据源对象，否则抛出有关异常</p>
     * @param voucher
     * @return Map
     * @throws AppException 
     */
    public Map calculateSetValRule(VoucherDTO voucher) throws AppException {
        return setRuleBPO.calculateSetValRule(voucher) ;
    }
	/**
	 * 合并凭证
	 * @param inputVouchers 需要合并的凭证
     * @param sourceVchtypeid 合并前的凭证类型id
     * @param targetVchtypeid 目标交易凭证类型id
     * @param unitclazz 被合并的目标对象Class(也是目标历史账)
     * @return List [0]List 合并后的凭证； [1] List 被合并目标历史账
	 * @throws AppException
	 */
	public List unitVouchers(List inputVouchers, int sourceVchtypeid, int targetVchtypeid, Class unitclazz)
	throws AppException {
		// Work on a copy so the caller's list is never emptied. Vouchers are removed from this
		// copy as rules take them, and the loop stops once it is empty.
		List arrVchNotUnited= new ArrayList(inputVouchers) ; 
		// Only the first combination rule type found for the source/target pair is used. With
		// none, 80033 is thrown before anything is united.
		List list =vchComRuleTypeBPO.findVchComRuleType(sourceVchtypeid, targetVchtypeid) ;
		if ( list== null || list.size()== 0 )			
			throw new AppException("80033") ;
		VchComRuleTypeDTO vchComRuleType= (VchComRuleTypeDTO) list.get(0) ;
		// Rules come back in ascending isdefault order. Non-default rules therefore run first and
		// each takes only the vouchers its scope rule matches. A rule with isdefault 1 then takes
		// everything still left.
		Collection comrules= vchComRuleBPO.findComRuleByCond("comruletypeid = "
				+ vchComRuleType.getComruletypeid() + " ORDER BY isdefault") ;
        VoucherTypeDTO vchtype = findVchTypeByID(String.valueOf(sourceVchtypeid)) ;
		Iterator t = comrules.iterator() ;
		List returnList=new ArrayList() ;
		List comResult= new ArrayList() ;
		List comResult2= new ArrayList() ;
		returnList.add(comResult) ;
		returnList.add(comResult2) ;
		// The loop ends early when every voucher has been taken. A default rule reached after that
		// point is never run.
		while (t.hasNext() && arrVchNotUnited.size() > 0) {
            VchComRuleDTO vchComRule= (VchComRuleDTO) t.next() ;
			if (vchComRule.getIsdefault() == 1) {
				// The default rule unites all remaining vouchers at once and returns straight
				// away. Any rules after it in the ordered list are not tried.
				Collection b = comRuleBPO.doUnite(vchComRule.getComruleid(), arrVchNotUnited
						, unitclazz, vchtype.getTable().getTablecode()) ;
				arrVchNotUnited.clear() ;			
				// Element 0 of the doUnite result holds the united objects and element 2 the
				// source groups. Element 1 is not read here.
				comResult.addAll((Collection) ((List) b).get(0)) ;	
                List sourceGroupList= (List) ((List) b).get(2) ;
				comResult2.addAll(sourceGroupList) ;
				if (returnList== null || returnList.size()== 0)
					throw new AppException("80034") ;
				return returnList ;								
			} else {
				// Filtering runs on the vouchers still pending, so a voucher taken by an earlier
				// rule cannot be united twice.
				List a = scopeCalcBPO.doFilterByScopeRuleEx(vchComRule.getScoperuleid(), arrVchNotUnited, vchtype
						.getTable().getTablecode()) ;
				if (a == null || a.size() == 0)
					continue ;
                Collection b = comRuleBPO.doUnite(vchComRule.getComruleid(), a,
						unitclazz, vchtype.getTable().getTablecode()) ;
                comResult.addAll((Collection) ((List) b).get(0)) ;
                List sourceGroupList= (List) ((List) b).get(2) ;
				comResult2.addAll(sourceGroupList) ;
                // Matched vouchers leave the pending list so that later rules see only what is
                // left.
                arrVchNotUnited.removeAll(a) ;
			}		
		}
		// Vouchers that no rule matched, with no default rule to catch them, cause 80035. Partial
		// results collected so far are dropped with the exception.
		if (arrVchNotUnited.size() > 0)
			throw new AppException("80035") ;
		// The result always has two entries: [0] the united objects, [1] the source groups,
		// appended in rule order.
		return  returnList ;
	}
    /**
     * <p>Method: calculateContextRule </p>
     * <p>Description: 上下游规则计算</p>
     * @param voucher
     * @return Map
     * @throws AppException 
     */
    public Map calculateContextRule(VoucherDTO voucher) throws AppException {
        return setRuleBPO.calculateContextRule(voucher) ;
    }
    /**
     * <p>Method: findReliantRelationForSetValRule </p>
     * <p>Description: 查找设置值规则和上下游规则的依赖关系</p>
     * @param vchTypeId
     * @return List
     * @throws AppException 
     */
    public List findReliantRelationForSetValRule(int vchTypeId) throws AppException {
        return setRuleBPO.findReliantRelationForSetValRule(vchTypeId) ;
    }
	/**
	 * <p>Method: calculateBankAccount </p>
	 * <p>Description: 计算出银行账户</p>
	 * @param vchTypeId
	 * @param vouchers
	 * @throws AppException 
	 */
	public void calculateBankAccount(int vchTypeId, List vouchers) throws AppException {
        VoucherTypeDTO vchType = vchTypeBPO.findById("" + vchTypeId) ;
        if (null == vchType)
            throw new RuntimeException("该交易凭证类型不存在，vchTypeId：" + vchTypeId) ;
        bankAccCalRuBPO.calculateBankAccount(vchType, vouchers);
	}
    /**
     * <p>Method: findInputRules </p>
     * <p>Description: 返回该vchtypeid交易凭证类型号下含有的所有输入控制的原始定义的对象；<br>
     * 其中:InputRuleBPO的对象：InputRuleDTO 和 VchtypeInputRuleDTO 都属于InputRuleVO,
     * 而他们又分一对多的父子：主对象、子对象；反应到数据库中是：<br>
     * 1、VchtypeInputRule 主对象：<br>
     * 　vchtypeid,inputruleid,columncode 数值分别为(单据类型id，数据项编码，科目规则定义id)；<br>
     * 2、InputRuleSub 子对象：<br>
     * 　inputruleid,columncode,scoperuleid,validflag,upcontext,downcontext<br>
     * 　其中：upcontext,downcontext,scoperuleid属于SQFilterRuleVO<p>
     * @param vchtypeid
     * @return List 　　元素是VchtypeInputRuleDTO对象，而里面的子集是InputRuleSubDTO对象
     * @throws AppException 
     */
	public List findInputRules(int vchtypeid) throws AppException {
        return inputRuleService.findInputRuleSubVOsByVchType(vchtypeid) ;
    }
    /**
     * <p>Method: setInputRuleService </p>
     * <p>Description: 注入输入控制规则的业务处理接口</p>
     * @param inputRuleService
     */
    public void setInputRuleService(IinputRuleService inputRuleService) {
        this.inputRuleService = inputRuleService;
    }
    /**
     * <p>Method: getInputRuleSql </p>
     * <p>Description: 获得此凭证类型、数据项下的输入控制规则中的sql过滤条件，即该输入控制框中可供选择的内容的过滤条件；
     * 数据项在凭证类型中没有对应列、或没有匹配的输入控制规则时返回null</p>
     * @param voucherObj 凭证对象
     * @param sElementCode　范围元素　如：REL等
     * @return String
     */
    public String getInputRuleSql(Object voucherObj, String sElementCode) throws AppException {
//        添加平面对象;
        DataObject dataObj = new DataObject(voucherObj) ;
        int vchtypeid = dataObj.getVchtypeid() ;
        // A vchtypeid of 0 is treated as unset.
        if (vchtypeid == 0)
            throw new AppException ("0","交易凭证类型不能为空！") ;
        if (sElementCode == null)
            throw new AppException ("0","数据项不能为空！") ;
        // Both arguments are checked before any lookup, so a bad call fails without touching the
        // services.
        VoucherTypeDTO voucherType = findVchTypeByID(String.valueOf(vchtypeid)) ;
        if (voucherType == null)
            throw new AppException ("0","该交易凭证类型不存在！Vchtypeid = " + vchtypeid) ;
		String sColumnCode = getColumnCode(sElementCode, voucherType);
		// An element code with no column in the type's table is not an error; there is simply no
		// filter.
		if (null == sColumnCode)
			return null ;
		return calInputRuleSql (dataObj, sElementCode, sColumnCode) ;
    }
    /**
     * <p>Method: calInputRuleSql </p>
     * <p>Description: </p>
     * @param dataObj 数据源对象
     * @param sElementCode 数据项编码
     * @param sColumnCode 输入数据项名称ID
     * @return String 输入项下拉框sql信息(过滤sql语句)
     * @throws AppException 
     */
    private String calInputRuleSql(DataObject dataObj, String sElementCode, String sColumnCode) throws AppException {
        VchtypeInputRuleDTO vchtypeInputRule = inputRuleService.findVchtypeInputRuleByVchtypeId(dataObj.getVchtypeid(), sColumnCode) ;        
        // A type with no input rule on this column gives null. A rule id pointing to a missing
        // InputRule raises an AppException.
        if (vchtypeInputRule == null) {
            return null ;
        } else {
            int inputruleid = vchtypeInputRule.getInputruleid() ;
            InputRuleDTO inputRule = inputRuleService.findInputRuleById(new Integer(inputruleid)) ;
            if (inputRule == null)
                throw new AppException ("0", "该交易凭证类型对应的输入控制规则不存在！inputruleid = " + inputruleid) ;
            // The sub rule is chosen by its upcontext, while the SQL below is built from its
            // downcontext.
            InputRuleSubDTO matchInputSub= findInputRuleSub(dataObj, sColumnCode, inputRule) ;
            if (matchInputSub == null)
                return null ;
            // The data context is built on the input rule's table, which may differ from the
            // voucher type's table.
            HashMapDataContext dataContext = new HashMapDataContext(dataObj.getObject(), inputRule.getTablecode()) ;
            return scopeCalcBPO.getElementSQLExpressionObj(sElementCode, matchInputSub.getDowncontext(), dataContext) ;
        }
    }
    /**
     * <p>Method: findInputRuleSub </p>
     * <p>Description: </p>
     * @param dataObj 平面对象
     * @param sColumnCode 由数据项编码查询数据项名称ID
     * @param inputRule 输入控制规则DTO
     * @return InputRuleSubDTO
     * @throws AppException 
     */
    private InputRuleSubDTO findInputRuleSub(DataObject dataObj, String sColumnCode, InputRuleDTO inputRule) throws AppException {
        List subInputRules = inputRuleService.findInputRuleSubsByInputRuleId(new Integer(inputRule.getInputruleid()), sColumnCode) ;
        if (subInputRules == null || subInputRules.size() == 0) {
            return null ;
        } else {
            Iterator subInputRuleIter = subInputRules.iterator() ;
            // The first sub rule whose upcontext scope rule matches wins, so the order returned by
            // the service decides ties.
            while (subInputRuleIter.hasNext()) {
                InputRuleSubDTO inputRuleSub = (InputRuleSubDTO) subInputRuleIter.next() ;
                int upcontext = inputRuleSub.getUpcontext() ;
                boolean isMatch = scopeCalcBPO.isMatchingEx(upcontext, dataObj.getObject(), inputRule.getTablecode());
                if (isMatch)
                    return inputRuleSub ;
            }
            // No matching upcontext gives null, and the caller then returns no SQL filter.
            return null ;
        }
    }
    /**
     * <p>Method: getColumnCode </p>
     * <p>Description: </p>
     * @param sElementCode
     * @param voucherType
     * @return String
     * @throws AppException 
     */
    private String getColumnCode(String sElementCode, VoucherTypeDTO voucherType) throws AppException {
        // The column is looked up by source element in the voucher type's own table. null means
        // the type has no column for this element.
        ColumnDTO column= dictionaryBPO.findColumnBySourceElement(voucherType.getTable().getTablecode(), sElementCode) ;
		String sColumnCode= null ;
		if (column != null) {
			sColumnCode = column.getColumncode() ;
		}
        return sColumnCode ;
    }
    /**
     * <p>Method: execBankAcctRule </p>
     * <p>Description: 执行银行账户规则的算法，该规则就是：<br>
     * <div>把交易凭证对象中的银行账户注入到：其上下游凭证链中的所有交易凭证中的
     * 对应的数据项上；</div>
     * @param voucherObj
     * @return VoucherDTO 经过处理后的交易凭证对象
     * @throws AppException 
     */
    public VoucherDTO execBankAcctRule(VoucherDTO voucherObj) throws AppException {
        return bankAccCalRuBPO.execBankAcctRule(voucherObj) ;
    }
    /**
     * 多张入账的凭证
     * <p>Method: execBankAcctRule </p>
     * <p>Description: </p>
     * @param vouchers
     * @return 每传一个凭证进来就返回一个凭证的集合
     * @throws AppException 
     */
    public List execBankAcctRule(List vouchers) throws AppException {
        // One result is returned for each voucher passed in.
        return bankAccCalRuBPO.execBankAcctRule(vouchers) ;
    }
    public void setVchColumnBPO(IVchColumnBPO vchColumnBPO) {
        this.vchColumnBPO = vchColumnBPO;
    }
    public void setVchFunctionBPO(IVchFunctionBPO vchFunctionBPO) {
        this.vchFunctionBPO = vchFunctionBPO;
    }
    public void setVchSerialBPO(IVchSerialRuleBPO vchSerialBPO) {
        this.vchSerialBPO = vchSerialBPO;
    }
    public void setVchTypeBPO(IVoucherTypeBPO vchTypeBPO) {
        this.vchTypeBPO = vchTypeBPO;
    }
    public void setSetRuleBPO(ISetRuleBPO setRuleBPO) {
        this.setRuleBPO = setRuleBPO;
    }
    /**
     * <p>Method: setScopeCalcBPO </p>
     * <p>Description: </p>
     * @param scopeCalcBPO
     */
    public void setScopeCalcBPO(IScopeRuleService scopeCalcBPO) {
        this.scopeCalcBPO = scopeCalcBPO;
    }
    /**
     * <p>Method: setPaServiceDAO </p>
     * <p>Description: </p>
     * @param serviceDAO
     */
    public void setPaServiceDAO(IPaServiceDAO serviceDAO) {
        paServiceDAO = serviceDAO;
    }
    /**
     * <p>Method: setComRuleBPO </p>
     * <p>Description: </p>
     * @param comRuleBPO
     */
    public void setComRuleBPO(IComRuleService comRuleBPO) {
        this.comRuleBPO = comRuleBPO;
    }
    /**
     * <p>Method: setScopeRuleCfgBPO </p>
     * <p>Description: </p>
     * @param scopeRuleCfgBPO
     */
    public void setScopeRuleCfgBPO(IScopeRuleCfgService scopeRuleCfgBPO) {
        this.scopeRuleCfgBPO = scopeRuleCfgBPO;
    }
    /**
     * <p>Method: setVchComRuleTypeBPO </p>
     * <p>Description: </p>
     * @param vchComRuleTypeBPO
     */
    public void setVchComRuleTypeBPO(IVchComRuleTypeBPO vchComRuleTypeBPO) {
        this.vchComRuleTypeBPO = vchComRuleTypeBPO;
    }
    /**
     * <p>Method: getBankAccCalRuBPO </p>
     * <p>Description: </p>
     * @return IBankAccCalRuBPO
     */
    public IBankAccCalRuBPO getBankAccCalRuBPO() {
        return bankAccCalRuBPO;
    }
    /**
     * <p>Method: setBankAccCalRuBPO </p>
     * <p>Description: </p>
     * @param bankAccCalRuBPO
     */
    public void setBankAccCalRuBPO(IBankAccCalRuBPO bankAccCalRuBPO) {
        this.bankAccCalRuBPO = bankAccCalRuBPO;
    }
    /**
     * <p>Method: getInputRuleService </p>
     * <p>Description: </p>
     * @return IinputRuleService
     */
    public IinputRuleService getInputRuleService() {
        return inputRuleService;
    }
    /**
     * <p>Method: getVchSerialBPO </p>
     * <p>Description: </p>
     * @return IVchSerialRuleBPO
     */
    public IVchSerialRuleBPO getVchSerialBPO() {
        return vchSerialBPO;
    }
    static Class vchComRuleDTOClass;
    static Class loadClass(String className) {
        try {
            return Class.forName(className);
        }
        catch(ClassNotFoundException e) {
            // initCause returns Throwable, hence the cast. A missing class surfaces as an Error,
            // not an AppException.
            throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
        }
    }
}
