/*
 * Builds an unsaved year-end general-ledger voucher from a voucher template by turning each
 * template sub-account's carried-forward balance into ledger entries.
 * createYeaendVoucherByTemplate drives the flow. makeYearEndVoucherByTemplate walks the template's
 * sub-accounts. makeGLRecordList chooses per-account or per-element-detail generation by deal
 * mode. makeGlRecord4Account or tranGLRecord then turn balance rows into GLRecordDTOs. Remarks,
 * account sequence numbers, voucher sub-rows and sorting are handed to the voucher-management and
 * template BOs. All collaborators arrive through setters and must be set before the first call,
 * and the class keeps no other state between calls.
 */
package gov.calridor.fasp.fm.fmbusiness.fmvouchermanage.bo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.dic.IDictionaryService;
import gov.calridor.fasp.dic.elementcode.dto.CommonElementDTO;
import gov.calridor.fasp.fm.account.dto.FmAccountDTO;
import gov.calridor.fasp.fm.account.dto.FmAcctElementDTO;
import gov.calridor.fasp.fm.account.dto.FmCurrencyDTO;
import gov.calridor.fasp.fm.acctsystype.dto.FmAccountSystemTypeDTO;
import gov.calridor.fasp.fm.fmbusiness.fmvouchermanage.dao.IFMVchManaGLDAO;
import gov.calridor.fasp.fm.util.FmUtil;
import gov.calridor.fasp.fm.util.FmVoucherEnum;
import gov.calridor.fasp.fm.util.ValidateFmVoucherUtil;
import gov.calridor.fasp.fm.vouchertemplate.bo.FmVchTmpSingleNoRuleBO;
import gov.calridor.fasp.fm.vouchertemplate.bo.FmVoucherTemplateBO;
import gov.calridor.fasp.fm.vouchertemplate.dto.FmMouldsubacctDTO;
import gov.calridor.fasp.fm.vouchertemplate.dto.FmVchtmpRecordDTO;
import gov.calridor.fasp.fm.vouchertemplate.dto.FmVoucherTemplateDTO;
import gov.calridor.fasp.gl.service.dto.GLRecordDTO;
import gov.calridor.fasp.gl.service.dto.GLVoucherDTO;
import gov.calridor.fasp.gl.service.dto.VoucherDTO;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class FmYearendVchtmpGenerator {
	
	
    /**
     * The collaborators below are injected by the setters at the end of the class and are never
     * checked for null, so an unset one fails with a NullPointerException on first use.
     */
    private FmVoucherManageBO theFmVoucherManageBO; // 凭证管理BO
    private IFMVchManaGLDAO theFmVchManaGLDAO;
    private IDictionaryService theDicService;
    
    private FmVchTmpSingleNoRuleBO theFmVchTmpSingleNoRuleBO; 
    private FmVoucherTemplateBO theVoucherTemplateBO;   //凭证模板

	/**
	 * 根据年终模板生成年终自定义录入凭证，但不保存
	 * @param tmpDTO
	 * @param term
	 * @return
	 * @throws AppException
	 */
	public Map createYeaendVoucherByTemplate(FmVoucherTemplateDTO tmpDTO,int term) throws AppException{
		// A null voucher means no sub-account produced an entry, and the caller then gets an empty
		// map rather than an exception.
		GLVoucherDTO voucherDTO =  this.makeYearEndVoucherByTemplate(tmpDTO,term);
		Map retMap = new HashMap();
		if(voucherDTO==null){
			return retMap;
		}
		
		// Sub rows are derived from the finished voucher's records, so they are built only after
		// the voucher is complete.
		List  listvoucherSub = setVoucherSubDTOs(voucherDTO);
		listvoucherSub = sortVoucherSubs(listvoucherSub);
		//set数据到返回集合
	    retMap.put("gov.calridor.fasp.gl.service.dto.GLVoucherDTO", voucherDTO) ;
	    retMap.put("gov.calridor.fasp.fm.fmbusiness.fmvouchermanage.dto.VoucherSubDTO", listvoucherSub) ;
	    retMap.put("gov.calridor.fasp.gl.service.dto.GLRecordDTO", voucherDTO.getRecords()) ;
		return retMap;
	}
	
	/**
	 * 生成年终录入凭证
	 * @throws AppException 
	 */
	private GLVoucherDTO makeYearEndVoucherByTemplate(FmVoucherTemplateDTO tmpDTO,int term) throws AppException{
		List allGLRecordList = new ArrayList();
		// Entries are appended in the set's iteration order, and a null set throws here, so the
		// template must carry one.
		Set set = tmpDTO.getListmouldsubacct(); //#1特殊科目集合
		int acctsystypeid = tmpDTO.getAcctsystypeid(); //#2年终：账套
		for(Iterator itor = set.iterator();itor.hasNext();){
			FmMouldsubacctDTO dto_i = (FmMouldsubacctDTO)itor.next();
			List grList = makeGLRecordList(acctsystypeid,dto_i.getAcctid(),tmpDTO.getVchclsid(),term,dto_i);
			Integer digest = dto_i.getDigest();
			// A digest of null, zero or below means no remark rule; otherwise the template
			// relation for this account system and digest supplies the dataid that builds each
			// entry's remark.
			if(digest!=null&&digest>0){
				int dataid = findSingleNo(tmpDTO.getAcctsystypeid(),digest);
				setRemark(grList, dataid);
			}
			allGLRecordList.addAll(grList); //allGLRecordList数据集
		}
		if(ValidateFmVoucherUtil.isNullOrEmpty(allGLRecordList))
			return null;
		// Sequence numbers are assigned over the combined list, so this runs only after every
		// sub-account has been merged.
		setRecordAcctSeq(allGLRecordList); //设置分录的acctseq
		FmAccountSystemTypeDTO acctTypeDTO = findFmAcctSysType(acctsystypeid); //#3账套信息
		GLVoucherDTO voucherDTO = new GLVoucherDTO();
		voucherDTO.setAcctsystype(acctsystypeid); //#4帐套
		voucherDTO.setVchclsid(tmpDTO.getVchclsid()); //#5凭证类别vchclsid
		voucherDTO.setRecords(allGLRecordList); //#6分录集合
		voucherDTO.setAcctdate(acctTypeDTO.getCurracctdate());//当前会计日期
		voucherDTO.setAcctyear(acctTypeDTO.getCurracctyear());//获得业务年度
		// The account system's current term is set first and then replaced by the caller's term
		// two lines below, so the parameter decides the voucher term.
		voucherDTO.setTerm(acctTypeDTO.getCurrenttermno());
		voucherDTO.setVchattr(7);
		voucherDTO.setStatus(1);//凭证状态 录入成功
		voucherDTO.setTerm(term);
		// The same fixed voucher type is also used when remarks are built in setRemark.
		voucherDTO.setVchtypeid(findVchTypeid()); //凭证类别
		return voucherDTO;
	}
	
	
	/**
	 * 生成分录集合
	 * @param acctsystypeid
	 * @param acctid
	 * @param term
	 * @return
	 * @throws AppException
	 */
	private List makeGLRecordList(int acctsystypeid,int acctid,int vchclsid,int term,FmMouldsubacctDTO mdSubdto) throws AppException{
		 // The account supplies the code used in the balance queries, its currency and its element
		 // set.
		 FmAccountDTO acct = theFmVoucherManageBO.findFmAccount(acctsystypeid, acctid);
		 	
		 List list = new ArrayList();
		 Integer dealmode = mdSubdto.getDealmode();
		 Set elements = acct.getElementset();
		 boolean acctNoElements = ValidateFmVoucherUtil.isNullOrEmpty(elements); //科目是否有要素		 
		 
		 // Deal modes other than the two handled here leave the list empty, so the sub-account
		 // contributes nothing.
		 if(dealmode==FmVoucherEnum.FMVCHTMP_DEALMODE_ACCOUNT){ //如果是按科目汇总
			 GLRecordDTO glrecordDTO = makeGlRecord4Account(acctsystypeid,acctid,vchclsid,term,mdSubdto,acct);
			 if(glrecordDTO!=null){
			 	list.add(glrecordDTO);
			 }
		 }else if(dealmode==FmVoucherEnum.FMVCHTMP_DEALMODE_ACCTDETAIL){ //按要素明细
		 	 // An account without elements cannot be split by detail, so it falls back to the
		 	 // single per-account entry.
		 	 if(acctNoElements){ //科目无要素按科目生成
		 	 	GLRecordDTO glrecordDTO = makeGlRecord4Account(acctsystypeid,acctid,vchclsid,term,mdSubdto,acct);
		 		 if(glrecordDTO!=null){
					 	list.add(glrecordDTO);
				 }
		 	 }else{ //科目有要素按要素明细生成
		 	 	  /**
		 	 	   * 获得查询要素明细的sql语句
		 	 	   */
		 	 	  StringBuffer sb = new StringBuffer(1000);
		 	 	  Map paramMap = new HashMap(); 
		 	 	  // For each element column such as f1, the column is mapped to its source data
		 	 	  // item (this throws if unmapped) and added to a comma list that becomes the
		 	 	  // selected columns of the balance query.
		 	 	  for(Iterator itor = elements.iterator();itor.hasNext();){
		 	 	  	   FmAcctElementDTO dto_i = (FmAcctElementDTO)itor.next();
		 	 	  	   String code = dto_i.getElementcode(); //如f1
		 	 	  	   String elementid =  findSourceElementByCOAColumn(code); //科目要素字段对应的数据项
		 	 	  	   paramMap.put(code,elementid);
		 	 	  	   
		 	 	  	   sb.append(code);
		 	 	  	   sb.append(",");
		 	 	  }
		 	 	  // For elements f1 and f3 the buffer holds "f1,f3,", and FmUtil.subEndString
		 	 	  // turns it into the column list passed on as elementsql.
		 	 	  String elementsql  = FmUtil.subEndString(sb.toString());
		 	 	  /**
		 	 	   * FM结账模板定义的要素明细的过滤条件（如果没有设置具体的明细，按照源科目分类账自动生成）
		 	 	   */
		 	 	  Set subDetils = mdSubdto.getListcommsubdetai();
		 	 	  // With no detail rows defined, one entry is made for each leaf COA combination
		 	 	  // that has a balance for this account in this account system.
		 	 	  if(ValidateFmVoucherUtil.isNullOrEmpty(subDetils)){//没有明细那么按照科目分类账的余额自动生成						 	 	  	
			 	 	     StringBuffer coaflexirecordExistsSQL = new StringBuffer(1000); //COA表
			 	 	     // The clause refers to an outer alias t for the balance table and limits
			 	 	     // it to leaf COA rows registered to the current account system whose
			 	 	     // ACCOUNT matches the account code.
			 	 	     coaflexirecordExistsSQL.append(" EXISTS(SELECT 'x' FROM "); //最后追加的exists部分
			 	 	     coaflexirecordExistsSQL.append(" t_coaflexirecord ac,"); //COA表
			 	 	     coaflexirecordExistsSQL.append("  t_coaflexibility af"); //账的登记表
			 	 	     coaflexirecordExistsSQL.append("  WHERE ");
			 	 	     coaflexirecordExistsSQL.append(" t.flexibidataid= ac.flexibidataid"); //科目结余表与COA表的关联
			 	 	     coaflexirecordExistsSQL.append(" AND ac.isleaf=1 AND "); //末级
			 	 	     coaflexirecordExistsSQL.append("  ac.flexibilityid= af.flexibilityid "); //科目结余表与账登记表的方案id
			 	 	     coaflexirecordExistsSQL.append(" AND af.acctsystypeid = "+acctsystypeid); //当前年终的账套
			 	 	     coaflexirecordExistsSQL.append("  AND ac.ACCOUNT = "); //科目
			 	 	     coaflexirecordExistsSQL.append(acct.getAcctcode()+")");
			 	 	     
				 	 	 List listAcct = makeGlRecord4AccountDetail(acctsystypeid,vchclsid,term,mdSubdto,acct,elementsql,coaflexirecordExistsSQL.toString(),paramMap);				 	 	  
				 	 	 list.addAll(listAcct);
		 	 	  }else{ //按明细定义生成
                      // Each detail row becomes one filter and yields at most one entry, and a
                      // detail row with no balance makes the lookup throw rather than be skipped.
                      for(Iterator itor = subDetils.iterator();itor.hasNext();){ //明细条件集合
                    	  FmVchtmpRecordDTO dto_i = (FmVchtmpRecordDTO)itor.next();
                    	  GLRecordDTO glRecordDTO = makeGlRecord4AccountDetail(acctsystypeid,vchclsid,term,mdSubdto,dto_i,acct,elementsql,buildParamFilter(dto_i,paramMap),paramMap);	
                    	  if(glRecordDTO!=null)
                    		  list.add(glRecordDTO);
                      }				 	 	  	
		 	 	  }				 	 	  	          	  
		 	 }
		 }				
		return list;
	}
	
	/**
	 * 按科目生成语句
	 * @param acctsystypeid
	 * @param acctid
	 * @param term
	 * @return
	 */
	private GLRecordDTO  makeGlRecord4Account(int acctsystypeid,int acctid,int vchclsid,int term,FmMouldsubacctDTO mdSubdto,FmAccountDTO acctDto) throws AppException{		
		// A null column list and filter request the account-level balance. An empty result throws,
		// while an empty amount skips the account by returning null.
		Map retMap = findVchCoaAccountCodeRecord(acctDto.getAcctcode(),acctsystypeid,null,null); //科目结余
		String amtBC = (String)retMap.get("amt");
		if(ValidateFmVoucherUtil.isNullOrEqualsEmpty(amtBC)){
			return null;
		}		
		BigDecimal bD_amtBC = new BigDecimal(amtBC);
		String amtFC = (String)retMap.get("cyamt");
		int dcflag = mdSubdto.getDcflag();
		BigDecimal bD_amtfc = new BigDecimal(0d);
		// The rate is the base amount over the foreign quantity at 4 decimals, half up: amt 1000
		// and cyamt 150 give 6.6667. A cyamt of zero makes divide throw ArithmeticException.
		bD_amtfc = bD_amtBC.divide(new BigDecimal(amtFC),4,BigDecimal.ROUND_HALF_UP);
		// Unlike tranGLRecord, this entry gets no term, account system, base-standard account or
		// element values.
		GLRecordDTO rtnDTo = new GLRecordDTO();
		rtnDTo.setAmt(bD_amtBC); //#1 新的余额/结余金额
		rtnDTo.setCyamt(new BigDecimal(amtFC)); //#2外币数量
		rtnDTo.setCurrency(findFmCurrecy(acctDto.getFmcurrency())); //#3币种  取科目登记表
		rtnDTo.setRate(bD_amtfc); //#5汇率
		rtnDTo.setAccount(acctid); //#6科目
		rtnDTo.setDc(dcflag);
		return rtnDTo;	
	}
	
	/**
	 * 按明细生成
	 * @return
	 */
	private GLRecordDTO makeGlRecord4AccountDetail(int acctsystypeid,int vchclsid,int term,FmMouldsubacctDTO mdSubdto, FmVchtmpRecordDTO recordDto,FmAccountDTO acctDto,String elementsql,String rule,Map elementMap)throws AppException{
		// The filter from buildParamFilter narrows the balance to one detail combination, and
		// finding none throws an AppException.
		Map retMap = findVchCoaAccountRecord(acctDto.getAcctcode(),acctsystypeid,elementsql,rule);
		return tranGLRecord(mdSubdto,recordDto,acctDto,acctsystypeid,vchclsid,term,elementMap,retMap);
	}
	
	/**
	 * 按明细生成
	 * @param acctsystypeid
	 * @param vchclsid
	 * @param term
	 * @param mdSubdto
	 * @param acctDto
	 * @param elementsql
	 * @param rule
	 * @param elementMap
	 * @return
	 * @throws AppException
	 */
	private List makeGlRecord4AccountDetail(int acctsystypeid,int vchclsid,int term,FmMouldsubacctDTO mdSubdto,FmAccountDTO acctDto,String elementsql,String rule,Map elementMap)throws AppException{		
		List list = new ArrayList();
		// Each map is one balance row, and tranGLRecord reads amt, cyamt and the lowercase element
		// columns from it.
		List listRetMap = findVchCoaRecordList(acctDto.getAcctcode(),acctsystypeid,elementsql,rule);
		if(ValidateFmVoucherUtil.isNullOrEmpty(listRetMap))
			return list;
		for(Iterator itor = listRetMap.iterator();itor.hasNext();){
			Map map = (Map)itor.next();
			// A null detail row tells tranGLRecord to take the element values from the balance row
			// itself.
			GLRecordDTO thDTO = tranGLRecord(mdSubdto,null,acctDto,acctsystypeid,vchclsid,term,elementMap,map);
			list.add(thDTO);
		}
		return list;
	}
	
	/**
	 * 外币|人民币 账户结余
	 * @param mdSubdto
	 * @param recordDto
	 * @param acctDto
	 * @param acctsystypeid
	 * @param vchclsid
	 * @param term
	 * @param elementMap
	 * @param retMap
	 * @return
	 * @throws AppException
	 */
	private GLRecordDTO tranGLRecord(FmMouldsubacctDTO mdSubdto, FmVchtmpRecordDTO recordDto,FmAccountDTO acctDto, int acctsystypeid, int vchclsid,int term,Map elementMap, Map retMap) throws AppException {
		String amtBC = (String)retMap.get("amt");
		// A missing amount counts as zero so it can be parsed, and it then fails the balance check
		// below unless the recorded amount is non-zero.
		if(ValidateFmVoucherUtil.isNullOrEqualsEmpty(amtBC))
			amtBC = "0.0";
		BigDecimal bD_amtBC = new BigDecimal(amtBC);
		String amtFC = (String)retMap.get("cyamt");
		// The foreign quantity gets no default, so a missing cyamt makes the BigDecimal
		// constructor throw.
		BigDecimal bD_amtfc = new BigDecimal(amtFC);
		int dcflag =  mdSubdto.getDcflag();
		int account = acctDto.getAcctid();
		StringBuffer sql = new StringBuffer(200);
		// This filter selects entries already recorded in this term on the same account,
		// debit/credit direction and voucher class.
		sql.append(" A.ACCOUNT="+account);
		sql.append(" AND A.DC="+dcflag);
		sql.append(" AND TV.VCHCLSID="+vchclsid);
		String amt =  findGLRecordAmt(acctsystypeid, term, sql.toString());
		BigDecimal bD_hasRecordAmt = new BigDecimal(amt);
		// The difference is used only for the check: a balance of 500 with 500 already recorded
		// gives zero and throws. The entry itself still carries the full balance.
		BigDecimal compareDecmial = bD_amtBC.subtract(bD_hasRecordAmt);
		if(compareDecmial.signum()==0){
			throw new AppException("0", "模板选择科目不存在余额！", "");
		}
		
		BigDecimal bD_rate = new BigDecimal(0d);
		// The rate uses the same formula as the per-account entry: amount over foreign quantity, 4
		// decimals, half up.
		bD_rate = bD_amtBC.divide(bD_amtfc,4,BigDecimal.ROUND_HALF_UP);		
		GLRecordDTO rtnDTo = new GLRecordDTO();
		rtnDTo.setAccount(acctDto.getAcctid()); //#1科目
		rtnDTo.setAmt(bD_amtBC); //#2 新的余额/结余金额
		rtnDTo.setDc(dcflag); //#3借贷方向
		rtnDTo.setRate(bD_rate); //#5汇率
		rtnDTo.setElement20(findBaseAccount(acctsystypeid,account)); //#7基础准则科目
		rtnDTo.setTerm(term); //#8期间
		rtnDTo.setCyamt(bD_amtfc); //#9外币数量
		rtnDTo.setAcctsystype(acctsystypeid); //#10账套
		rtnDTo.setCurrency(findFmCurrecy(acctDto.getFmcurrency())); //#11币种
		if(recordDto==null){
		    // For each column, its value is read from the balance row under the lowercase key and
		    // resolved through the dictionary by its source data item code. The resulting item id
		    // is then set on the record property of the same name, and empty values are skipped.
		    for(Iterator cod_itor = elementMap.keySet().iterator();cod_itor.hasNext();){
				String code = (String)cod_itor.next(); //如f1
				String elementCode = (String)elementMap.get(code); //科目要素字段对应的数据项
				String elementid = (String)retMap.get(code.toLowerCase());
				if(ValidateFmVoucherUtil.isNullOrEqualsEmpty(elementid))
					continue;	
				FmUtil.setProperty(rtnDTo, code, findElementInfo4Code(elementCode,elementid).getItemid());
			}
		}else{
			for(Iterator cod_itor = elementMap.keySet().iterator();cod_itor.hasNext();){
				String code = (String)cod_itor.next(); //如f1
				// Detail rows already hold resolved ids, so they are copied onto the record
				// without a dictionary lookup.
				String elementid = FmUtil.getPropery(recordDto, code); //公式转换后的要素id 不是elementcode
				if(ValidateFmVoucherUtil.isNullOrEqualsEmpty(elementid))
					continue;
				FmUtil.setProperty(rtnDTo,code,elementid);
			}
		}
		
		return rtnDTo;
	}
	
	
	/**
	 * Throws with the account code when the DAO finds nothing, so callers can read from the map
	 * without a null check.
	 */
	private Map findVchCoaAccountCodeRecord(String acctCode,int acctsystypeid,String flunction,String rule)throws AppException{
		Map retMap = theFmVchManaGLDAO.findVchCoaAccountCodeRecord(acctCode,acctsystypeid,flunction,rule);
		if(ValidateFmVoucherUtil.isNullOrEmpty(retMap)){
			throw new AppException("0", "科目："+acctCode+"不存在可以结转的余额！", "");
		}
		return retMap;
	}
	
	/**
	 * Same guard as above, for the filtered detail lookup.
	 */
	private Map findVchCoaAccountRecord(String acctCode,int acctsystypeid,String flunction,String rule)throws AppException{
		Map retMap = theFmVchManaGLDAO.findVchCoaAccountRecord(acctCode,acctsystypeid,flunction,rule);
		if(ValidateFmVoucherUtil.isNullOrEmpty(retMap)){
			throw new AppException("0", "科目："+acctCode+"不存在可以结转的余额！", "");
		}
		return retMap;
	}
	
	private List findVchCoaRecordList(String acctCode,int acctsystypeid,String flunction, String rule)throws AppException{
		// No emptiness check here; the list-based caller treats a null or empty list as no
		// entries.
		return theFmVchManaGLDAO.findVchCoaAccountRecord2(acctCode,acctsystypeid,flunction,rule);
	}
	
	private String buildParamFilter(FmVchtmpRecordDTO dto,Map elementMap)throws NumberFormatException,AppException{
		StringBuffer sb = new StringBuffer();
		// Only element columns whose detail value is non-empty and that have a mapped data item
		// add a condition.
		for(Iterator itor = elementMap.keySet().iterator();itor.hasNext();){
              String itemcode = (String)itor.next();
              String itemid =  FmUtil.getPropery(dto, itemcode);
              if(ValidateFmVoucherUtil.isNullOrEqualsEmpty(itemid))
				continue ;
              Object elementCode_obj = elementMap.get(itemcode);
              if(elementCode_obj==null)
				continue ;
              String elementCode = elementCode_obj.toString();
              // The id must parse as an integer, or NumberFormatException leaves the method before
              // anything is appended.
              findElementInfo(elementCode,Integer.parseInt(itemid));
              sb.append(itemcode);
              sb.append("=");
              sb.append("'");
              sb.append(itemid);
              sb.append("'");
              sb.append("AND ");
		}
		// This closes the trailing AND. With f1=12 and f2=7 the result is "f1='12'AND f2='7'AND
		// 1=1 ", and with no usable values it is just " 1=1 ".
		sb.append(" 1=1 ");
		return sb.toString();
	}
	
	private CommonElementDTO findElementInfo(String code,int itemid)throws AppException{
		return theDicService.findElementInfo(code,itemid);
	}
	
	//根据要素code获得完整要素data info（逻辑item）
	private CommonElementDTO findElementInfo4Code(String code,String itemcode)throws AppException{
		return theDicService.findElementInfoByCode(code,itemcode);
	}		
	
	private FmAccountSystemTypeDTO findFmAcctSysType(int acctsystypeid){
		return   theFmVoucherManageBO.findFmAccountSystemType(acctsystypeid);
	}
	

	//设置分录的acctseq
	private void setRecordAcctSeq(List list) throws AppException{
		theFmVoucherManageBO.setAcctSeq(list);
	}
	
	/**
	 *  根据凭证生成VoucherSubDTO集合
	 * @param voucherDTO 
	 * @throws AppException 
	 */
	private List setVoucherSubDTOs(GLVoucherDTO voucherDTO) throws AppException {	
		//用于返回转换生成的VoucherSubDto对象集合
		return theFmVoucherManageBO.setVoucherSubDTOs(voucherDTO);
	}
	
	private List sortVoucherSubs(List list){	
		return theFmVoucherManageBO.sortVoucherSub(list);
	}
	
	/**
	 * 设置分录的摘要
	 * @param grlist
	 * @param dataid
	 * @throws AppException
	 */
	private void setRemark(List grlist, int dataid)throws AppException{
		// A null or empty list leaves nothing to annotate.
		if(ValidateFmVoucherUtil.isNullOrEmpty(grlist))
			return;
		for(Iterator itor = grlist.iterator();itor.hasNext(); ){
			GLRecordDTO thDTO = (GLRecordDTO)itor.next();
			// Each entry is copied into a VoucherDTO with the fixed voucher type so the
			// single-number rule can build the remark from the entry's fields. The voucher type is
			// looked up again for every entry.
			VoucherDTO copyDTO = new VoucherDTO();
			thDTO.copyTo(copyDTO);
			int vchtypeid = findVchTypeid();
			copyDTO.setVchtypeid(vchtypeid); //copyDTO的凭证类别
			String remark = getDigest(copyDTO, dataid);
			thDTO.setRemark(remark); //分录的摘要
		}
	}
	
	/**
	 * 后台 获得摘要
	 * @param voucherDTO
	 * @param dataid
	 * @return
	 * @throws AppException
	 */
	private String getDigest(VoucherDTO voucherDTO,int dataid)throws AppException{
		return theFmVchTmpSingleNoRuleBO.makeSingleNo(voucherDTO,dataid);
	}
	
	/**
	 * 根据账套及摘要获得模板关联的dataid
	 * @param acctsystypeid
	 * @param digest
	 * @return
	 * @throws AppException
	 */
	private int findSingleNo(int acctsystypeid,Integer digest)throws AppException{
		// The dataid comes from the template relation stored for this account system and digest.
		return theVoucherTemplateBO.findTmpRelation(acctsystypeid, digest).getDataid();
	}

	/**
	 * 获得凭证类别
	 * @return
	 * @throws AppException 
	 */
	private int findVchTypeid() throws AppException{
		// The voucher type is found by the fixed code "9998", and its id is shared by the voucher
		// and by remark generation.
		return theVoucherTemplateBO.findVoucherType("9998").getVchtypeid();
	}
	
	/**
	 * 科目字段对应的数据项
	 * @param columename
	 * @return
	 * @throws AppException
	 */
	private String findSourceElementByCOAColumn(String columename)throws AppException{
		String sourceCode = theFmVchManaGLDAO.findSourceElementByCOAColumn(columename);
		// An element column with no source data item stops generation with an AppException naming
		// the column.
		if(ValidateFmVoucherUtil.isNullOrEqualsEmpty(sourceCode)){
			throw new AppException("0", "字段"+columename+"未对应数据项！", "");
		}		
		return sourceCode;
	}
	
	/**
	 * 获得币种id，未设置币种时取本位币
	 * @param currencyDTO
	 * @return
	 * @throws AppException
	 */
	private int findFmCurrecy(FmCurrencyDTO currencyDTO)throws AppException{
		// A currency id of 0 counts as unset and the default currency fills in; if none is
		// configured, an AppException is raised.
		if(currencyDTO==null||currencyDTO.getCyid()==0){
			currencyDTO = theFmVoucherManageBO.findDefaultCurr();
		}
		if(currencyDTO==null){
			throw new AppException("0", "本位币不存在，请与管理员联系！", "");
		}
		return currencyDTO.getCyid();
	}
	
	
	private String findGLRecordAmt(int acctsystypeid,int term,String rule)throws AppException{
		String amt = theFmVchManaGLDAO.findGLRecordAmt(acctsystypeid, term, rule);
		// An empty sum defaults to "0.0", so a term with nothing recorded parses as zero.
		if(ValidateFmVoucherUtil.isNullOrEqualsEmpty(amt))
			amt = "0.0";
		return amt;
	}
	
	
	/**
	 * The result is stored as element20 of each detail entry.
	 */
	private int findBaseAccount(int acctsystypeid,int account){
		return theFmVoucherManageBO.findBaseAccount(acctsystypeid, account);
	}

	/**
	 * Setter injection: each call replaces the collaborator without checks and must happen before
	 * any voucher is generated.
	 */
	public void setTheDicService(IDictionaryService theDicService) {
		this.theDicService = theDicService;
	}

	public void setTheFmVchManaGLDAO(IFMVchManaGLDAO theFmVchManaGLDAO) {
		this.theFmVchManaGLDAO = theFmVchManaGLDAO;
	}

	public void setTheFmVoucherManageBO(FmVoucherManageBO theFmVoucherManageBO) {
		this.theFmVoucherManageBO = theFmVoucherManageBO;
	}

	public void setTheFmVchTmpSingleNoRuleBO(
			FmVchTmpSingleNoRuleBO theFmVchTmpSingleNoRuleBO) {
		this.theFmVchTmpSingleNoRuleBO = theFmVchTmpSingleNoRuleBO;
	}

	
	public void setTheVoucherTemplateBO(FmVoucherTemplateBO theVoucherTemplateBO) {
		this.theVoucherTemplateBO = theVoucherTemplateBO;
	}		
}
