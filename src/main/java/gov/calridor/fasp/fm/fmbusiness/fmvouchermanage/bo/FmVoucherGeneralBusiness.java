/*
 * Turns general-ledger vouchers and their records, fetched through the GL service, into display
 * rows for voucher management, and normalizes query conditions before they reach that service.
 * Condition lists of SQLDTO pass through buildQuery2ConverDate, buildQueryBySameColumn or
 * makeSQLDTO. These rewrite the full-width equals sign, turn date values into strings, and for the
 * DC item replace a dictionary item id with its code. The GLVoucherDTO lists that come back go to
 * one of three builders (buildVoucherAndVchSub, buildVouchersubAndVchsub, newVouchersubAndVchsub).
 * Each sums record amounts, looks up names for voucher class, account, term and users, and returns
 * rows plus vouchers in a Map keyed by DTO class-name strings. The setting read by
 * checkIsBaseAccount decides whether accounts are resolved to their top-level account, and every
 * service field is filled through its setter before any method runs.
 */
package gov.calridor.fasp.fm.fmbusiness.fmvouchermanage.bo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.ca.ICaService;
import gov.calridor.fasp.ca.user.UserDTO;
import gov.calridor.fasp.dic.IDictionaryService;
import gov.calridor.fasp.fm.account.bo.FmAccountBO;
import gov.calridor.fasp.fm.account.dto.FmAccountDTO;
import gov.calridor.fasp.fm.account.dto.FmCurrencyDTO;
import gov.calridor.fasp.fm.acctsystype.bo.FmAccountSystemTypeBO;
import gov.calridor.fasp.fm.acctsystype.dto.FmAccountSystemTypeDTO;
import gov.calridor.fasp.fm.acctterm.bo.FmTermBO;
import gov.calridor.fasp.fm.acctterm.dto.FmTermDTO;
import gov.calridor.fasp.fm.fmbusiness.fmvouchermanage.dao.IFMVchManaGLDAO;
import gov.calridor.fasp.fm.fmbusiness.fmvouchermanage.dto.VoucherAndVchSubDTO;
import gov.calridor.fasp.fm.fmbusiness.fmvouchermanage.dto.VoucherSubDTO;
import gov.calridor.fasp.fm.util.DateUtil;
import gov.calridor.fasp.fm.util.FmUtil;
import gov.calridor.fasp.fm.util.FmVoucherEnum;
import gov.calridor.fasp.fm.util.ValidateFmVoucherUtil;
import gov.calridor.fasp.fm.voucherbase.bo.FmVoucherBaseBO;
import gov.calridor.fasp.fm.voucherbase.dto.FmVoucherClsDTO;
import gov.calridor.fasp.gl.IGLService4FM;
import gov.calridor.fasp.gl.service.dto.GLRecordDTO;
import gov.calridor.fasp.gl.service.dto.GLVoucherDTO;
import gov.calridor.fasp.systemset.bpo.ISystemSetService;
import gov.calridor.fasp.systemset.dto.SystemSetDTO;
import gov.calridor.framework.util.PaginationDTO;
import gov.calridor.framework.util.SQLDTO;
import gov.calridor.framework.util.SQLUtil;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Logger;

/**
 * 公用的函数
 * 
 */
public class FmVoucherGeneralBusiness {
	
	static Logger log = Logger.getLogger(FmVoucherGeneralBusiness.class.getName());
	/** 与FM相关联的GL接口 */
	private IGLService4FM theGLService4FM;
	/** 核算系统定义BO */
	private FmAccountSystemTypeBO theAccountSystemTypeBO;
	/**
	 * Account lookups by account id and accounting-system type id; supplies names, codes and the
	 * superid chain walked by findRootFmAccountDTO and findBaseAccount.
	 */
	private FmAccountBO theFmAccountBO;
	/**
	 * Term lookups by id; the term's spec text becomes the row's term name.
	 */
	private FmTermBO theFmTermBO;
	/**
	 * Voucher class lookup by vchclsid; a missing class makes every translating path throw
	 * AppException.
	 */
	private FmVoucherBaseBO theFmVoucherBaseBO;
	/**
	 * User lookup by id, used to fill creator, auditor and poster names.
	 */
	private ICaService theCaService;
	/**
	 * Supplies the column names shared by the GL record and GL voucher tables; only
	 * buildQueryBySameColumn uses it.
	 */
	private IFMVchManaGLDAO theFmVchManaGLDAO;
	/**
	 * System settings; checkIsBaseAccount reads the IS_BASEACCOUNT parameter from it.
	 */
	private ISystemSetService theSystemSetService;
	/**
	 * Dictionary service that makeSQLDTO uses to turn a DC item id into its code.
	 */
	private IDictionaryService theIDictionaryService;


	/**
	 * 构造条件，并且去除RECORD和VOUCHER中重复的列名称
	 * 
	 * @param sqlDTOs
	 * @return
	 * @throws AppException 
	 */
	public String buildQueryBySameColumn(List sqlDTOs) throws AppException {
		// A null or empty list returns "" before the DAO is called; otherwise the SQLDTOs passed
		// in are modified in place and then rendered.
		if (sqlDTOs != null && !sqlDTOs.isEmpty()) {
			Iterator it = sqlDTOs.iterator();
			// The shared column list is fetched once per call. Matching uses item.toUpperCase(),
			// so an item only matches entries stored in upper case, and a match gets the "A."
			// prefix, e.g. guid becomes A.guid.
			List lsCloumn = theFmVchManaGLDAO.findSameColumnNameByTableName(
					FmVoucherEnum.GLRECORD_TABLECODE,
					FmVoucherEnum.GLVOUCHER_TABLECODE);
			while (it.hasNext()) {
				SQLDTO dto = (SQLDTO) it.next();
				String item = dto.getItem();
				String operator = dto.getOperator();
				// 遍历查看是否是重复列名
				if (lsCloumn.contains(item.toUpperCase())) {
					// 构造条件关系，并给出正确的前缀：如 guid->A.guid
					dto.setItem(new StringBuffer().append("A.").append(item).toString());
				}
				// Only the full-width equals sign is rewritten; an empty operator is left as it
				// is. Operator must not be null, because operator.equals would then throw.
				if (!("".equalsIgnoreCase(operator))){
					if(operator.equals("＝")){
						dto.setOperator("=");
					}
				}
				// Datatype "d" or "D" marks a date: only the min value is parsed by
				// DateUtil.parseDate, and the type becomes "S" so SQLUtil renders it as a string.
				// Datatype must not be null.
				if(dto.getDatatype().equalsIgnoreCase("d")){
				    dto.setMinvalue(DateUtil.parseDate(dto.getMinvalue().toString()));
					dto.setDatatype("S");
				}		
				
			}
			// All prefixing and conversion must be done before this call, because buildQuery reads
			// the DTOs as they are now.
			return buildQuery(sqlDTOs);
		} else{
			return "";
		}
	}
	/**
	 * 构造条件，并转换日期类型的条件值
	 * 
	 * @param sqlDTOs
	 * @return
	 * @throws AppException 
	 */
	public String buildQuery2ConverDate(List sqlDTOs) throws AppException {
		// Same normalization as buildQueryBySameColumn without the table prefix; the input DTOs
		// are changed in place, and a null or empty list gives "".
		if (sqlDTOs != null && !sqlDTOs.isEmpty()) {
			for (Iterator it = sqlDTOs.iterator(); it.hasNext();) {
				SQLDTO dto = (SQLDTO) it.next();
				String operator = dto.getOperator();
				//构造条件关系
				if (!("".equalsIgnoreCase(operator))){
					if(operator.equals("＝")){
						dto.setOperator("=");
					}
				}
				// Only the min value is converted, so a date "between" condition keeps its max
				// value unconverted on this path.
				if(dto.getDatatype().equalsIgnoreCase("d")){
				    dto.setMinvalue(DateUtil.parseDate(dto.getMinvalue().toString()));
					dto.setDatatype("S");
				}				
			}
			return buildQuery(sqlDTOs);
		} else{
			return "";
		}
	}
	
	/**
	 * 构造条件关系
	 * 
	 * @param sqlDTOs
	 * @return
	 * @throws AppException 
	 */
	public List makeSQLDTO(List sqlDTOs) throws AppException {
		// Returns a new list holding the same DTO objects, now changed; null or empty input gives
		// an empty list, not null.
		List sqlDTOList = new ArrayList();
		if (sqlDTOs != null && !sqlDTOs.isEmpty()) {
			for (Iterator it = sqlDTOs.iterator(); it.hasNext();) {
				SQLDTO dto = (SQLDTO) it.next();
				String operator = dto.getOperator();
				//构造条件关系
				if (!("".equalsIgnoreCase(operator))){
					if(operator.equals("＝")){
						dto.setOperator("=");
					}
				}
				if(dto.getDatatype().equalsIgnoreCase("d")){
				    dto.setMinvalue(DateUtil.parseDate(dto.getMinvalue().toString()));
				    // The original operator string is tested here, so "between" date conditions
				    // get their max value converted as well as the min.
				    if (operator.equalsIgnoreCase("between")){
				    	dto.setMaxvalue(DateUtil.parseDate(dto.getMaxvalue()));
				    }
					dto.setDatatype("S");
				}
				//DC项按itemid查出code作为条件值
				if(dto.getItem().equalsIgnoreCase("DC")){
					String condition = new StringBuffer().append("itemid=")
							.append(toSqlLiteral(dto.getMinvalue())).toString();
					List codeList = this.theIDictionaryService.findElementCodeByElement(
							    dto.getItem(), condition);
					// No matching code aborts the whole conversion with AppException, so no
					// partial list is returned.
					if(ValidateFmVoucherUtil.isNullOrEmpty(codeList)){
					   throw new AppException("0", "借贷方向未找到对应编码，请与管理员联系！", "");
				    }
				    dto.setMinvalue((String) ((Map)codeList.get(0)).get("code"));
				}
			    sqlDTOList.add(dto);
			}
			return sqlDTOList;
		} else{
			return sqlDTOList;
		}
	}
	/**
	 * 将条件值转换为SQL字符串常量
	 * 
	 * @param value
	 * @return SQL字符串常量
	 */
	private static String toSqlLiteral(Object value) {
		// Null becomes the bare word null, giving itemid=null. Any other value is quoted with each
		// single quote doubled, e.g. O'Neil becomes 'O''Neil'.
		if (value == null) {
			return "null";
		}
		return new StringBuffer().append("'")
				.append(value.toString().replaceAll("'", "''"))
				.append("'").toString();
	}
	/**
	 * 构造条件
	 * 
	 * @param sqlDTOs
	 * @return 条件语句
	 */
	public String buildQuery(List sqlDTOs) {
		// Pure delegation: renders the DTO list exactly as given, with no operator or date
		// normalization.
		return SQLUtil.Collction2SQL(sqlDTOs);
	}
	/**
	 * 根据总帐凭证，构造VchSubDTO
	 * 
	 * @param gLVoucherDTOs
	 * @return VchSubDTO列表
	 * @throws AppException 
	 */
	public List buildVoucherSubDTOs(List gLVoucherDTOs) throws AppException {
		// The base-account flag is read once per call and passed to FmUtil for every voucher.
		// gLVoucherDTOs must not be null.
		int accountkind = checkIsBaseAccount();
		List subs = new ArrayList();
		
		for (Iterator itVouher = gLVoucherDTOs.iterator(); itVouher.hasNext();) {
			GLVoucherDTO voucherDTO = (GLVoucherDTO) itVouher.next();
			List rets = FmUtil.setVoucherSubDTOs(voucherDTO,accountkind);
			subs.addAll(rets);
		}
		return subs;
	}
	
	/**
	 * 设置VoucherAndVchSubDTO列表
	 * 
	 * @param gLVoucherDTO
	 * @return VoucherAndVchSubDTO列表
	 * @throws AppException
	 */
	public List setVoucherAndVchSubDTOs(GLVoucherDTO gLVoucherDTO) throws AppException {
		// Records must not be null. Each distinct acctseq yields one row, in the order first seen.
		List GlRecordDTOs = gLVoucherDTO.getRecords();
		List retVoucherAndSub = new ArrayList();
		List lsAcctseq = new ArrayList();
		//基础核算标志	
		int accountkind = checkIsBaseAccount();
		// Example: records with acctseq 1, 1, 2 give two rows. The first row carries the sum of
		// both acctseq-1 amounts, and its dc flag comes from the first of them.
		for (int i = 0; i < GlRecordDTOs.size(); i++) {
			GLRecordDTO glRecord = (GLRecordDTO) GlRecordDTOs.get(i);
			int acctseq = glRecord.getAcctseq();
			Integer acctseqKey = new Integer(glRecord.getAcctseq());
			if (lsAcctseq.contains(acctseqKey))
				continue;
			else {
				VoucherAndVchSubDTO voucherAndVchSubDTO = new VoucherAndVchSubDTO();
				voucherAndVchSubDTO.setVchid(gLVoucherDTO.getVchid());
				voucherAndVchSubDTO.setAcctseq(acctseq);
				// Flag 0 uses the record's account; flag 1 uses element20 as the account. The flag
				// has no other values, so no third branch is needed.
				if (accountkind == 0) {
					voucherAndVchSubDTO.setAccount(glRecord.getAccount());
				} else if (accountkind == 1) {
					voucherAndVchSubDTO.setAccount(glRecord.getElement20());
				}
				voucherAndVchSubDTO.setDcflag(glRecord.getDc());
				// Mode 0 sums every record sharing this row's acctseq, not only the records after
				// this one.
				setVoucherAndVchSubAmt(voucherAndVchSubDTO, GlRecordDTOs, 0);
				// Runs after the amounts are set, and may throw if the voucher class or account is
				// missing, which aborts the whole voucher.
				translatePropertiesName(gLVoucherDTO, voucherAndVchSubDTO);
				retVoucherAndSub.add(voucherAndVchSubDTO);
				lsAcctseq.add(acctseqKey);
			}
		}
		return retVoucherAndSub;
	}

	/**
	 * 设置列表金额
	 * 
	 * @param vchAndSub
	 * @param lsRecord
	 * @param datatype
	 *           0:按acctseq汇总金额；其他:按科目和借贷方向汇总金额，并为acctseq赋值
	 */
	private void setVoucherAndVchSubAmt(VoucherAndVchSubDTO vchAndSub, List lsRecord,
			int datatype) {
		// Mode 0 sums by acctseq. Any other mode matches on account times dc, so account 101 with
		// dc 1 gives 101 and with dc -1 gives -101, and it also writes the row's acctseq onto each
		// matched record.
		BigDecimal amtSum = new BigDecimal(0);

		for (int i = 0; i < lsRecord.size(); i++) {
			GLRecordDTO glRecord = (GLRecordDTO) lsRecord.get(i);
			if (datatype == 0) {
				if (glRecord.getAcctseq() == vchAndSub.getAcctseq()) {
					amtSum = amtSum.add(glRecord.getAmt());
				}
			} else {
				if (glRecord.getAccount() * glRecord.getDc() == vchAndSub
						.getAccount()
						* vchAndSub.getDcflag()) {
					amtSum = amtSum.add(glRecord.getAmt());
					glRecord.setAcctseq(vchAndSub.getAcctseq());
				}
			}
		}
		// 1:借方
		if (vchAndSub.getDcflag() == 1)
			vchAndSub.setDebitamt(amtSum);
		else
			vchAndSub.setCreditamt(amtSum);
	}

	/**
	 * 根据过滤条件找总帐凭证DTO列表
	 * 
	 * @param acctsystype,sqlDTOs,parentId
	 * @return Map {VoucherAndVchSubDTO,GLVoucherDTO}
	 * @throws AppException 
	 */
	public Map findVoucherAndVchSub(int acctsystype, List sqlDTOs, int parentId) throws AppException {
		// Resolves the system type, renders the conditions without normalization, and delegates to
		// the filter-string overload.
		FmAccountSystemTypeDTO fmAccSysType = findFmAccountsystype(acctsystype);
		String filter = buildQuery(sqlDTOs);
		return findVoucherAndVchSub(fmAccSysType, filter);
	}

	/**
	 * 根据过滤条件找总帐凭证DTO列表
	 * 
	 * @param acctsystype InVo
	 * @param filter
	 * @return Map {VoucherAndVchSubDTO,GLVoucherDTO} OutVo
	 * @throws AppException 
	 */
	public Map findVoucherAndVchSub(FmAccountSystemTypeDTO acctsystype,
			String filter) throws AppException {
		// Rows are built by buildVouchersubAndVchsub, so one row is made per root account and dc
		// pair.
		List gLVoucherDTOs = findGLVoucherByfilter(acctsystype, filter);
		return buildVouchersubAndVchsub(gLVoucherDTOs);
	}
	
	/**
	 * 根据总帐凭证DTO列表构造一个Map, 存贮VoucherAndVchSubDTO,GLVoucherDTO
	 * 
	 * @param gLVoucherDTOs
	 * @return
	 * @throws AppException 
	 */
	private Map buildVoucherAndVchSub(List gLVoucherDTOs)throws AppException {
		// Empty input gives a map with neither key, so callers must expect missing entries.
		if (gLVoucherDTOs == null || gLVoucherDTOs.isEmpty()) {
			return new HashMap();
		}
		List retVoucherAndSub = new ArrayList();
		for (Iterator itVouhercher = gLVoucherDTOs.iterator(); itVouhercher
				.hasNext();) {
			GLVoucherDTO gLVoucherDTO = (GLVoucherDTO) itVouhercher.next();
			// The voucher's acctdate is reformatted in place, so the returned vouchers and the
			// copied row dates share the new format.
			gLVoucherDTO.setAcctdate(DateUtil.parseDate2Separator(gLVoucherDTO.getAcctdate()));
			List voucherAndSubs = setVoucherAndVchSubDTOs(gLVoucherDTO);
			retVoucherAndSub.addAll(voucherAndSubs);
			// Records are cleared only after the rows are built from them, so the returned
			// vouchers carry empty record lists.
			gLVoucherDTO.getRecords().clear();
		}
		Map rsMap = new HashMap();
		// Map keys are fully qualified class names written as strings; readers must use the same
		// literals.
		rsMap.put("gov.calridor.fasp.fm.fmbusiness.fmvouchermanage.dto.VoucherAndVchSubDTO", retVoucherAndSub);
		rsMap.put("gov.calridor.fasp.gl.service.dto.GLVoucherDTO", gLVoucherDTOs);
		return rsMap;
	}
	/**
	 * 为展现做属性翻译：如凭证字------>代字帐号 -> 帐户名称 -> 审核人 -> 附件数
	 * 
	 * @param gLVoucherDTO,vchAndSub
	 * @throws AppException 
	 */
	private void translatePropertiesName(GLVoucherDTO gLVoucherDTO,
			VoucherAndVchSubDTO vchAndSub) throws AppException {
		// Header fields are copied first, because the account, term and user lookups below read
		// them from vchAndSub.
		setVoucherAndVchSub(gLVoucherDTO, vchAndSub);

		// 翻译凭证字名
		FmVoucherClsDTO vchCls = findFmVoucherCls(gLVoucherDTO.getVchclsid());
		int vchno = gLVoucherDTO.getVchno();
		// The display number joins class name and voucher number, e.g. class X and vchno 12 give
		// X-12.
		if(vchCls !=null){
		   vchAndSub.setVchnoname(new StringBuffer().append(vchCls.getVchclsname()).append("-").append(vchno).toString());
		}else{           
           throw new AppException("0", "总账引用凭证类别已被删除，请与管理员联系！", "");
		}

		// 翻译科目名
		String acctName = vchAndSub.getAccountname();
		// The account is only looked up when the name is blank, null, or the text "null"; a
		// missing account then throws.
		if (acctName == null || acctName.equals("") || acctName.equals("null")) {
			FmAccountDTO fmAccount = findFmAccountNoAcctElementSet(
					vchAndSub.getAccount(), vchAndSub.getAcctsystype());
			if (fmAccount == null) {
				throw new AppException("0", "该科目已被删除，请与管理员联系！", "");
			}
			vchAndSub.setAccountname(fmAccount.getAcctname());
		}

		// 翻译会计期间名称
		FmTermDTO term = this.theFmTermBO.getTerm(vchAndSub.getTerm());
		if (term == null) {
			vchAndSub.setTermname("");
		} else {
			vchAndSub.setTermname(term.getTermspec());
		}
		
		//翻译创建人
		UserDTO createUser = this.findUser(vchAndSub.getCreater());
		if(createUser ==null){
			vchAndSub.setCreatername("");
		}else{
			vchAndSub.setCreatername(createUser.getName());
		}
		
		//翻译审核人
		UserDTO auditerUser = this.findUser(vchAndSub.getAuditor());
		if(auditerUser ==null){
			vchAndSub.setAuditorname("");
		}else{
			vchAndSub.setAuditorname(auditerUser.getName());
		}
		//翻译记账人
		UserDTO posterUser = this.findUser(vchAndSub.getPoster());
		if(posterUser ==null){
			vchAndSub.setPostername("");
		}else{
			vchAndSub.setPostername(posterUser.getName());
		}
	}
	
	/**
	 * 获取凭证类别
	 * 
	 * @param vchclsid
	 * @return fmVoucherClsDTO
	 * @throws AppException 
	 */
	private FmVoucherClsDTO findFmVoucherCls(int vchclsid) throws AppException {
		// May return null; callers treat null as a deleted class and throw.
		return this.theFmVoucherBaseBO.findVoucherClsByID(vchclsid);
	}
	/**
	 * 获取用户
	 * 
	 * @param userid
	 * @return UserDTO
	 */
	private UserDTO findUser(int userid) throws AppException {
		// May return null; callers fall back to an empty or unset name.
		return this.theCaService.findUser(userid);
	}
	/**
	 * 给总账凭证对象赋值到辅助DTO对象
	 * 
	 * @param gLVoucherDTO,vchAndSub
	 */
	private void setVoucherAndVchSub(GLVoucherDTO gLVoucherDTO,
			VoucherAndVchSubDTO vchAndSub) {
		// Copies eleven header fields; vchclsid, vchtypeid, billids and vchattr are not copied
		// here.
		vchAndSub.setAcctdate(gLVoucherDTO.getAcctdate());
		vchAndSub.setAcctsystype(gLVoucherDTO.getAcctsystype());
		vchAndSub.setAppenum(gLVoucherDTO.getAppenum());
		vchAndSub.setAuditor(gLVoucherDTO.getAuditor());
		vchAndSub.setCreater(gLVoucherDTO.getCreater());
		vchAndSub.setNewvchid(gLVoucherDTO.getNewvchid());
		vchAndSub.setPoster(gLVoucherDTO.getPoster());
		vchAndSub.setStatus(gLVoucherDTO.getStatus());
		vchAndSub.setTerm(gLVoucherDTO.getTerm());
		vchAndSub.setVchid(gLVoucherDTO.getVchid());
		vchAndSub.setVchno(gLVoucherDTO.getVchno());
	}
	/**
	 * 找根科目
	 * 
	 * @param acctId,acctsystypeId
	 * @return FmAccountDTO
	 * @throws AppException 
	 */
	public FmAccountDTO findRootFmAccountDTO(int acctId, int acctsystypeId) throws AppException {
		// Walks superid upward, fetching each level, until superid is 0. Example: 1203 with
		// superid 12, then 12 with superid 0, returns account 12. A missing level throws
		// AppException.
		FmAccountDTO xFmAccountDTO;
		int rootId = acctId;
		do {
			xFmAccountDTO = findFmAccountNoAcctElementSet(rootId, acctsystypeId);
			if (xFmAccountDTO == null){
			    throw new AppException("0", "该科目已被删除，请与管理员联系！", ""); 
			}			
			rootId = xFmAccountDTO.getSuperid();
		} while (rootId != 0);
		return xFmAccountDTO;
	}
	/**
	 * 找明细帐
	 * 
	 * @param acctsystype,vchid,acctid,acctseq,pagination
	 * @return Map {GLRecordDTO,PaginationDTO}
	 * @throws AppException 
	 */
	public Map findGLRecordByVoucherAndVchSub(int acctsystype, int vchid,
			int acctid, int acctseq, PaginationDTO pagination) throws AppException{
		// 判断该科目是否允许查看明细帐
		boolean hasVchElement = validateFmAccountInfo(acctid,acctsystype);
		// 不允许查看
		if (hasVchElement){
			return new HashMap();
		}		
		// Passes both acctid and acctseq, unlike findGLRecordByVoucherAndVchSub2, which passes
		// only acctseq.
		FmAccountSystemTypeDTO fmaccsystype = findFmAccountsystype(acctsystype);
	    List lsGlRecord = theGLService4FM.findGLRecordByVoucherAndSub(fmaccsystype, vchid, acctid, acctseq, pagination);
		Map rsMap = new HashMap();
		rsMap.put("gov.calridor.fasp.gl.service.dto.GLRecordDTO", lsGlRecord);
		rsMap.put("gov.calridor.framework.util.PaginationDTO", pagination);
		return rsMap;
	}	
	
	/**
	 * 判断帐户是否不允许查看明细帐
	 * 
	 * @param acctid,acctsystypeId
	 * @return true 非根账时不含辅助核算项且为本位币或无币种帐户,false 其他情况
	 * @throws AppException 
	 */
	private boolean validateFmAccountInfo(int acctId, int acctsystypeId) throws AppException{
		// A missing account counts as not viewable. An account with a non-empty element set is
		// always viewable.
		FmAccountDTO fmAccount = findFmAccount(acctId, acctsystypeId);
		if (fmAccount == null) {
			return true;
		}
		Set elementSet = fmAccount.getElementset();
		if (elementSet == null || elementSet.isEmpty()) {
			FmCurrencyDTO fmcurrency = fmAccount.getFmcurrency();
			
			//根账判断
			int rootAccFlag = checkIsBaseAccount();
			if(rootAccFlag == 1){//根账
				return false;
			}else{//非根账
				// With no element set and the base-account flag off, the answer depends on
				// currency: no currency or the standard currency blocks viewing, and a foreign
				// currency allows it. With the flag on it is always viewable.
				if(fmcurrency == null || fmcurrency.getIsstandard() == FmCurrencyDTO.CURRENCY_STANDARD){
					return true;
				}else{
					return false;
				}				
			}
		}else{
			return false;//含辅助核算的科目
		}
	}
	
	/**
	 * 过滤内存对象总帐凭证DTO列表
	 * 
	 * @param acctsystype,filter,pagination
	 * @return DTO总帐凭证对象
	 * @throws AppException 
	 */
	public Map findGLVoucherAndVchSub(int acctsystype, List sqlDTOs,
			PaginationDTO pagination) throws AppException {
		// Conditions are normalized by makeSQLDTO and sent as a list, not as a rendered string.
		FmAccountSystemTypeDTO fmaccsystype = findFmAccountsystype(acctsystype);
		// 构造filter
		List sqlDTOList = makeSQLDTO(sqlDTOs);
		List lsGLVoucherDTO = theGLService4FM.findGLVoucher4FM(fmaccsystype,
				sqlDTOList, pagination);
		// Pagination is added after the rows, so an empty result still returns a map holding only
		// the pagination entry.
		Map rtMap = buildVouchersubAndVchsub(lsGLVoucherDTO);
		rtMap.put("gov.calridor.framework.util.PaginationDTO", pagination);
		return rtMap;
	}
	/**
	 * 根据过滤条件找辅助总帐信息列表
	 * 
	 * @param acctsystype InVo
	 * @param sqlDTOs
	 * @return Map {VoucherAndVchSubDTO,GLVoucherDTO,PaginationDTO} OutVo
	 * @throws AppException 
	 */
	public Map findGLVoucherAndVchSub2(int acctsystype, int parentId, List sqlDTOs,
			PaginationDTO pagination) throws AppException {		
		FmAccountSystemTypeDTO fmaccsystype = findFmAccountsystype(acctsystype);
		// 构造filter
		List sqlDTOList = makeSQLDTO(sqlDTOs);
		List lsGLVoucherDTO = theGLService4FM.findGLVoucher4FM(fmaccsystype,
				sqlDTOList, pagination);
		// Uses the per-acctseq builder, which clears the vouchers' records, rather than the
		// per-root-account builder.
		Map rtMap = buildVoucherAndVchSub(lsGLVoucherDTO);
		rtMap.put("gov.calridor.framework.util.PaginationDTO", pagination);
		return rtMap;
	}

	/**
	 * 查看明细帐
	 * 
	 * @param acctsystype,vchid,acctid,acctseq
	 * @return Map {GLRecordDTO,PaginationDTO} OutVo
	 * @throws AppException 
	 */
	public Map findGLRecordByVoucherAndVchSub2(int acctsystype, int vchid,
			int acctid, int acctseq, PaginationDTO pagination) throws AppException {
		// 判断该科目是否允许查看明细帐
		boolean hasVchElement = validateFmAccountInfo(acctid,acctsystype);
		// 不允许查看
		Map rtMap = new HashMap();
		// Pagination is stored before the check, so the map always holds it, even when viewing is
		// refused.
		rtMap.put("gov.calridor.framework.util.PaginationDTO", pagination);
		if (hasVchElement){
			return rtMap;
		}else{
			FmAccountSystemTypeDTO fmaccsystype = findFmAccountsystype(acctsystype);
		    // Account id is not sent on this path; records are selected by voucher and acctseq
		    // only.
		    List lsGlRecord = theGLService4FM.findGLRecordByVoucherAndVchSub4Unite(fmaccsystype, vchid, acctseq, pagination);
			rtMap.put("gov.calridor.fasp.gl.service.dto.GLRecordDTO", lsGlRecord );
		}
		return rtMap;
	}

	/**
	 * 过滤内存对象总帐凭证DTO列表
	 * 
	 * @param acctsystype,filter,pagination
	 * @return DTO总帐凭证对象
	 */
	public Map findGLVoucherMemrely4FM(int acctsystype, List sqlDTOs,
			PaginationDTO pagination) {
		// Conditions are rendered without normalization, and the raw vouchers are returned without
		// building rows.
		FmAccountSystemTypeDTO fmaccsystype = findFmAccountsystype(acctsystype);
		// 构造filter
		String filter = buildQuery(sqlDTOs);
		List lsGLVoucherDTO = theGLService4FM.findGLVoucherMemrely4FM(
				fmaccsystype, filter, pagination);
		Map rtMap = new HashMap();
		rtMap.put("gov.calridor.fasp.gl.service.dto.GLVoucherDTO", lsGLVoucherDTO);
		rtMap.put("gov.calridor.framework.util.PaginationDTO", pagination);
		return rtMap;

	}
	
	/**	 
	 * 描述：根据分录对象筛选分录
	 * @param acctsystypeId,vchId,pagination
	 * @return DTO分录对象
	 * @throws AppException
	 */
	public Map findVoucherSub4FM(int acctsystypeId, int vchId, PaginationDTO pagination) throws AppException{
		FmAccountSystemTypeDTO fmaccsystype = findFmAccountsystype(acctsystypeId);
		// The filter text is built directly from the two ints, e.g. acctsystype=3 AND vchid=45.
		String strVchid = new StringBuffer().append("acctsystype=").append(acctsystypeId).append(" AND vchid=").append(vchId).toString();
		List lsGl2ConVoucherSub = theGLService4FM.findVoucherSub4FM( fmaccsystype, strVchid, pagination);
		// The header is fetched separately from the entries, and it is never null (see
		// findGLVoucher).
		GLVoucherDTO voucherDTO = findGLVoucher(fmaccsystype, vchId);
		Map rtMap = new HashMap();
		rtMap.put("gov.calridor.fasp.gl.service.dto.GLVoucherDTO", voucherDTO);
		// Base-account conversion runs before sorting, so the sort orders by the converted acctid.
		lsGl2ConVoucherSub = updateSubAcct(acctsystypeId, lsGl2ConVoucherSub);
		// 按借贷方重新排序
		lsGl2ConVoucherSub = sortVoucherSub(lsGl2ConVoucherSub);
		rtMap.put("gov.calridor.fasp.fm.fmbusiness.fmvouchermanage.dto.VoucherSubDTO", lsGl2ConVoucherSub);
		rtMap.put("gov.calridor.framework.util.PaginationDTO", pagination);
		return rtMap;
	}
	/**
	 * 查找凭证
	 * 
	 * @param fmaccsystype,vchid
	 * @return GLVoucherDTO
	 */
	private GLVoucherDTO findGLVoucher(FmAccountSystemTypeDTO fmaccsystype, int vchid) {
		// Pagination is null here and only the first match is used; no match yields a blank
		// GLVoucherDTO, so callers never get null.
		List lsGl2Voucher = theGLService4FM.findGLVoucherMemrely4FM(
				fmaccsystype, " vchId= "+ vchid, null);
		GLVoucherDTO voucherDTO = null;
		if (lsGl2Voucher != null && !lsGl2Voucher.isEmpty())
			voucherDTO = (GLVoucherDTO) lsGl2Voucher.get(0);
		else
			voucherDTO = new GLVoucherDTO();
		return voucherDTO;
	}
	/**
	 * 找帐户
	 * 
	 * @param acctid,acctsystypeId
	 * @return FmAccountDTO
	 */
	private FmAccountDTO findFmAccount(int acctId, int acctsystypeId) {
		return this.theFmAccountBO.findFmAccountByAcctIdAndAcctSysTypeId(acctId,acctsystypeId);
	}
	/**
	 * 不含元素集的帐户 
	 * 
	 * @param acctId,acctsystypeId
	 * @return FmAccountDTO
	 */
	private FmAccountDTO findFmAccountNoAcctElementSet(int acctId, int acctsystypeId) {
		// The element set is cleared on the object returned by cloneFmAccount, not on the
		// looked-up DTO; null is returned when no account is found.
		FmAccountDTO fmAccDTO = findFmAccount(acctId, acctsystypeId);
		if (fmAccDTO != null) {
			FmAccountDTO newFmAccDTO = fmAccDTO.cloneFmAccount();
			newFmAccDTO.setElementset(null);
			return newFmAccDTO;
		} else
			return null;	
		
	}
	/**
	 * 分录排序后的列表 
	 * 
	 * @param lsItems
	 * @return List
	 */
	private List sortVoucherSub(List lsItems) {
		// Returns a new empty list for null or empty input, and the input unchanged if any item is
		// not a VoucherSubDTO.
		List retList = new ArrayList();
		if (ValidateFmVoucherUtil.isNullOrEmpty(lsItems))
			return retList;
		// 只有当ls中的元素都是VoucherSubDTO时，才进行排序处理
		for (Iterator it = lsItems.iterator(); it.hasNext();) {
			if (!(it.next() instanceof VoucherSubDTO))
				return lsItems;
		}
		// Debits come first, in descending acctid order, then credits in ascending order; entries
		// whose dcflag is neither 1 nor -1 are dropped. Example: debits 5, 9 and credits 7, 3 give
		// 9, 5, 3, 7.
		Map dcMap = groupByDc(lsItems);
		List lsDebit = (List) dcMap.get("debit");
		List lsCredit = (List) dcMap.get("credit");
		FmUtil.sortDescList(lsDebit, "acctid");
		FmUtil.sortAscList(lsCredit, "acctid");
		retList.addAll(lsDebit);
		retList.addAll(lsCredit);
		return retList;
	}
	/**
	 * 辅助DTO集合按借贷方进行分类 
	 * 
	 * @param lsItems
	 * @return
	 */
	private Map groupByDc(List lsItems) {
		// Empty input gives a map with no keys; callers here pass only non-empty lists, so both
		// keys are present.
		Map retMap = new HashMap();
		if (ValidateFmVoucherUtil.isNullOrEmpty(lsItems))
			return retMap;
		List creditList = new ArrayList();
		List debitList = new ArrayList();
		// -1:贷方，1:借方
		for (Iterator it = lsItems.iterator(); it.hasNext();) {
			Object obj = it.next();
			// Handles both record types; GLRecordDTO uses getDc and VoucherSubDTO uses getDcflag,
			// and other objects are ignored.
			if (obj instanceof GLRecordDTO) {
				GLRecordDTO item = (GLRecordDTO) obj;
				int dcflag = item.getDc();
				if (dcflag == -1)
					creditList.add(item);
				else if (dcflag == 1)
					debitList.add(item);
			}
			if (obj instanceof VoucherSubDTO) {
				VoucherSubDTO item = (VoucherSubDTO) obj;
				int dcflag = item.getDcflag();
				if (dcflag == -1)
					creditList.add(item);
				else if (dcflag == 1)
					debitList.add(item);
			}
		}
		retMap.put("credit", creditList);
		retMap.put("debit", debitList);
		return retMap;
	}
	/**
	 * 找核算系统
	 * 
	 * @param acctsystypeId
	 * @return FmAccountSystemTypeDTO
	 */
	private FmAccountSystemTypeDTO findFmAccountsystype(int acctsystypeId) {
		// May return null when the id is unknown; callers pass the result straight on.
		return this.theAccountSystemTypeBO.find(acctsystypeId);
	}
	/**
	 * 找帐期间
	 * 
	 * @param termId
	 * @throws AppException 
	 */
	private FmTermDTO findFmTerm(int termId) throws AppException {
		return this.theFmTermBO.getTerm(termId);
	}
	
	/**
	 * 根据总帐凭证DTO列表构造一个Map, 存贮 VoucherAndVchSubDTO,GLVoucherDTO
	 * 
	 * @param gLVoucherDTOs
	 * @return
	 * @throws AppException 
	 */
	private Map buildVouchersubAndVchsub(List gLVoucherDTOs) throws AppException {
		// Produces one row per root account and dc pair for each voucher. Each row gets its own
		// voucher copy, so the two lists match index by index.
		Map retMap = new HashMap();
		if (ValidateFmVoucherUtil.isNullOrEmpty(gLVoucherDTOs))
			return retMap;
		List lsVchSub = new ArrayList();
		List lsVoucherDTO = new ArrayList();
		for (Iterator itVouhercher = gLVoucherDTOs.iterator(); itVouhercher
				.hasNext();) {
			VoucherAndVchSubDTO vchAndSub = new VoucherAndVchSubDTO();
			GLVoucherDTO gLVoucherDTO = (GLVoucherDTO) itVouhercher.next();
			// 设置凭证主表对象和辅助对象的公有成员值
			int acctsystype = gLVoucherDTO.getAcctsystype();
			// Only the row gets the reformatted date; the voucher keeps its original acctdate.
			vchAndSub.setAcctdate(DateUtil.parseDate2Separator(gLVoucherDTO.getAcctdate()));
			vchAndSub.setAcctsystype(acctsystype);
			vchAndSub.setAppenum(gLVoucherDTO.getAppenum());
			vchAndSub.setStatus(gLVoucherDTO.getStatus());
			vchAndSub.setVchid(gLVoucherDTO.getVchid());
			vchAndSub.setVchclsid(gLVoucherDTO.getVchclsid());
			vchAndSub.setVchtypeid(gLVoucherDTO.getVchtypeid());
			vchAndSub.setBillids(gLVoucherDTO.getBillids());
			vchAndSub.setVchattr(gLVoucherDTO.getVchattr());
		
			// 翻译凭证字名
			int vchno = gLVoucherDTO.getVchno();
			vchAndSub.setVchno(vchno);
			FmVoucherClsDTO vchCls = findFmVoucherCls(gLVoucherDTO
					.getVchclsid());
			if (vchCls == null) {
				// A deleted voucher class aborts the whole list, not just this voucher.
				throw new AppException("0", "总账引用凭证类别已被删除，请与管理员联系！", "");
			}
			vchAndSub.setVchnoname(new StringBuffer().append(
					vchCls.getVchclsname()).append("-").append(
					String.valueOf(vchno)).toString());			
		
			// 翻译会计期间名称
			int term = gLVoucherDTO.getTerm();
			FmTermDTO termDTO = findFmTerm(term);
			// Term id and name are set only when the term exists; otherwise both keep the defaults
			// of VoucherAndVchSubDTO.
			if (termDTO != null) {
				vchAndSub.setTerm(term);
				vchAndSub.setTermname(termDTO.getTermspec());
			}
			// 翻译创建人
			int creater = gLVoucherDTO.getCreater();
			UserDTO createUser = this.findUser(creater);
			vchAndSub.setCreater(creater);
			if (createUser != null) {
				vchAndSub.setCreatername(createUser.getName());
			}
			// 翻译审核人
			int auditeid = gLVoucherDTO.getAuditor();
			vchAndSub.setAuditor(auditeid);
			UserDTO auditerUser = this.findUser(auditeid);
			if (auditerUser != null) {
				vchAndSub.setAuditorname(auditerUser.getName());
			}
			// 翻译记账人
			int postid = gLVoucherDTO.getPoster();
			UserDTO posterUser = this.findUser(postid);
			vchAndSub.setPoster(postid);
			if (posterUser != null) {
				vchAndSub.setPostername(posterUser.getName());
			}
			// 记录同一帐户相同借贷方向的GLRecordDTOs对象
			Map glRecordMap = groupRecByAcctAndSeq(acctsystype, gLVoucherDTO
					.getRecords());
			// HashMap key order is not defined, so row order within a voucher is not fixed.
			for (Iterator it = glRecordMap.keySet().iterator(); it.hasNext();) {
				String keyStr = (String) it.next();
				// Key text is split back into ints, e.g. "12;-1" gives acctid 12 and dcflag -1.
				String[] keys = keyStr.split(";");
				int acctid = Integer.parseInt(keys[0]);
				int dcflag = Integer.parseInt(keys[1]);
				int acctseq = 0;
				// 处理同一帐户相同借贷方向的GLRecordDTOs对象
				// 找根
				FmAccountDTO rootDTO = findRootFmAccountDTO(acctid, acctsystype);
				// vchAndSub is reused across groups and overwritten each time; copy2 into a fresh
				// object below keeps each stored row independent.
				vchAndSub.setAccount(acctid);
				vchAndSub.setAccountname(rootDTO.getAcctname());
				vchAndSub.setAcctcode(rootDTO.getAcctcode());
				vchAndSub.setDcflag(dcflag);
				// 构造vchAndSub浅层对象
				int recordCount = 0;
				String remark = "";
				List lst = (List) glRecordMap.get(keyStr);
				BigDecimal amtSum = new BigDecimal(0);
				for (int i = 0; i < lst.size(); i++) {
					GLRecordDTO glRecord = (GLRecordDTO) lst.get(i);
					// acctseq stays 0 until a record with a non-zero acctseq is met, so the first
					// non-zero value wins.
					if (acctseq == 0)
						acctseq = glRecord.getAcctseq();
					amtSum = amtSum.add(glRecord.getAmt());
					// The first non-empty remark in the group is kept.
					if (ValidateFmVoucherUtil
							.isNullOrEqualsEmpty(remark))
						remark = glRecord.getRemark();
					recordCount += 1;
				}
				vchAndSub.setAcctseq(acctseq);
				VoucherAndVchSubDTO vchAndSub_1 = new VoucherAndVchSubDTO();
				vchAndSub.copy2(vchAndSub_1);
				// -1:贷方，1:借方
				if (dcflag == -1)
					vchAndSub_1.setCreditamt(amtSum);
				if (dcflag == 1)
					vchAndSub_1.setDebitamt(amtSum);
				// More than one record replaces the remark with a count, e.g. three records give
				// 已汇总3条记录.
				if (recordCount > 1) {
					remark = new StringBuffer().append("已汇总").append(
							recordCount).append("条记录").toString();
				}
				vchAndSub_1.setRemark(remark);// 摘要
				lsVchSub.add(vchAndSub_1);
				// 复制凭证对象
				GLVoucherDTO gLVoucherDTO_Clone = new GLVoucherDTO();
				// A voucher copy is added for every row, not every voucher, which keeps both lists
				// the same length.
				gLVoucherDTO.copyTo(gLVoucherDTO_Clone);
				lsVoucherDTO.add(gLVoucherDTO_Clone);
			}
		}
		retMap.put("gov.calridor.fasp.fm.fmbusiness.fmvouchermanage.dto.VoucherAndVchSubDTO", lsVchSub);
		retMap.put("gov.calridor.fasp.gl.service.dto.GLVoucherDTO", lsVoucherDTO);
		return retMap;
	}
	/**
	 * 相同科目和借贷方向的记录放入Map 
	 * 
	 * @param acctsystype,lstRecords
	 */
	private Map groupRecByAcctAndSeq(int acctsystype, List lstRecords) throws AppException {
		// The key uses element20 when non-zero, otherwise the root of the record's account.
		// Example: element20 0 and account 1203 under root 12 give key "12;1".
		Map retMap = new HashMap();
		for (Iterator it = lstRecords.iterator(); it.hasNext();) {
			GLRecordDTO item = (GLRecordDTO) it.next();
			int acctid = item.getElement20();
			if (acctid == 0) {
				acctid = findRootFmAccountDTO(item.getAccount(), acctsystype)
						.getAcctid();
			}
			StringBuffer keyBuffer = new StringBuffer(50);
			keyBuffer.append(acctid);
			keyBuffer.append(";");
			keyBuffer.append(item.getDc());
			List lsGlRecord = (List) retMap.get(keyBuffer.toString());
			// The first record for a key creates and stores its list; later records append to it.
			if (ValidateFmVoucherUtil.isNullOrEmpty(lsGlRecord)) {
				lsGlRecord = new ArrayList();
				lsGlRecord.add(item);
				retMap.put(keyBuffer.toString(), lsGlRecord);
			} else {
				lsGlRecord.add(item);
			}
		}
		return retMap;
	}
	/**
	 * 拓展参数，判断是否根科目
	 * 
	 * @throws AppException 
	 * 
	 */
	private int checkIsBaseAccount() throws AppException{
		String paramcode = FmVoucherEnum.IS_BASEACCOUNT;
		// The parameter must be registered, or AppException is thrown. Its paramdata must not be
		// null.
		SystemSetDTO retDTO = this.theSystemSetService.findSystemSetByCode(paramcode);
		if(retDTO == null){//前提假设：参数paramcode已在参数列表中注册
			throw new AppException("0", new StringBuffer().append("参数：").append(paramcode).append("未在参数列表注册！").toString(), ""); 
		}
		String paramdata = retDTO.getParamdata();
		// Only the exact text 是 gives 1; any other value gives 0.
		if(paramdata.equals("是")){
			return 1;//根账判断成功
		}else{
			return 0;//非根账判断
		}
	}
	/**
	 * 转换成基础科目：前提根账判断成功
	 * 
	 * @throws AppException
	 * 
	 */
	private List updateSubAcct(int acctsystype,List lstDTO) throws AppException{
		int accflag = this.checkIsBaseAccount();
		// Conversion happens only with the flag on and a non-empty list. Each item must be a
		// VoucherSubDTO, and the result is a new list of clones with acctid replaced.
		if(accflag != 0 && !ValidateFmVoucherUtil.isNullOrEmpty(lstDTO)){//根账且查询结果不为空
			List newLstDTO = new ArrayList();
			for(Iterator it = lstDTO.iterator(); it.hasNext(); ){
				VoucherSubDTO dto = (VoucherSubDTO)it.next();
				int acctid = this.findBaseAccount(acctsystype, dto.getAcctid());
				VoucherSubDTO newDTO = dto.cloneVoucherSub();
				newDTO.setAcctid(acctid);//重新赋值
				newLstDTO.add(newDTO);
			}
			return newLstDTO;
		}else{//非根账或根账查询结果为空
			return lstDTO;
		}
	}
	/**
	 * 逐级向上查找最顶级科目，即基础科目
	 * 
	 * 
	 */
	private int findBaseAccount(int acctsystype,int acctid){
        int superid = 0;    
        // Account id 0 returns 0 with no lookup; otherwise superid is followed until it is 0 or
        // negative, and that account's id is returned. Every level must exist, because dto is used
        // without a null check.
        if(acctid == 0){
        	return superid;
        }else{
	        while (true) {
	        	FmAccountDTO dto = this.theFmAccountBO.findFmAccountByAcctIdAndAcctSysTypeId(acctid,acctsystype);
	            superid = dto.getSuperid(); 
	            if(superid <= 0){
	                return dto.getAcctid();
	            }else{
	            	acctid = superid;
	            }
	        }
        }
	}
	/*************************************************************************
	 * Private Normal Method *
	 *************************************************************************/
	// 总帐凭证集合
	private List findGLVoucherByfilter(FmAccountSystemTypeDTO acctsystype,String filter) throws AppException{
		// Returns the unpaged list for the rendered filter.
		return theGLService4FM.findGLVoucher(acctsystype, filter);
	}

	// 按核算系统和条件找总帐凭证
	public List findAllGLVoucherByAcctsystype(
			FmAccountSystemTypeDTO acctsystypeDTO, List lstCritria) throws AppException{
		// Criteria are rendered as given, with no operator or date normalization.
		return this.findGLVoucherByfilter(acctsystypeDTO, SQLUtil
				.Collction2SQL(lstCritria));
	}
	/**
	 * 根据过滤条件找辅助总帐信息列表
	 * 
	 * @param acctsystypeId InVo
	 * @param sqlDTOs
	 * @return Map {VoucherAndVchSubDTO,GLVoucherDTO,PaginationDTO} OutVo
	 * @throws AppException 
	 */
	public Map findFmVoucherByParam(int acctsystypeId, List sqlDTOs, PaginationDTO pagination) throws AppException {
		// A system type of 0 gives an empty map with no pagination key.
		if(acctsystypeId == 0){
            return new HashMap();
        }		
		FmAccountSystemTypeDTO fmaccsystype = findFmAccountsystype(acctsystypeId);
		// 构造filter
		List sqlDTOList = makeSQLDTO(sqlDTOs);
		List lsGLVoucherDTO = theGLService4FM.findGLVoucher4FM(fmaccsystype,
				sqlDTOList, pagination);
		// Builds one summary row per voucher, not one per account.
		Map rtMap = newVouchersubAndVchsub(lsGLVoucherDTO);
		rtMap.put("gov.calridor.framework.util.PaginationDTO", pagination);
		return rtMap;
	}

	/**
	 * 根据总帐凭证DTO列表构造一个Map, 存贮需要的参数信息
	 * 
	 * @param gLVoucherDTOs
	 *            
	 * @return Map
	 * @throws AppException 
	 */
	private Map newVouchersubAndVchsub(List gLVoucherDTOs) throws AppException {
		Map retMap = new HashMap();
		if (ValidateFmVoucherUtil.isNullOrEmpty(gLVoucherDTOs))
			return retMap;
		List lsVoucherDTO = new ArrayList();
		List lsVchSub = new ArrayList();
		for (Iterator itVouhercher = gLVoucherDTOs.iterator(); itVouhercher
				.hasNext();) {
			VoucherAndVchSubDTO vchAndSub = new VoucherAndVchSubDTO();
			GLVoucherDTO gLVoucherDTO = (GLVoucherDTO) itVouhercher.next();
			// 设置凭证主表对象和辅助对象的公有成员值
			int acctsystype = gLVoucherDTO.getAcctsystype();
			vchAndSub.setAcctdate(DateUtil.parseDate2Separator(gLVoucherDTO.getAcctdate()));
			vchAndSub.setAcctsystype(acctsystype);
			vchAndSub.setAppenum(gLVoucherDTO.getAppenum());
			vchAndSub.setStatus(gLVoucherDTO.getStatus());
			vchAndSub.setVchid(gLVoucherDTO.getVchid());
			vchAndSub.setVchclsid(gLVoucherDTO.getVchclsid());
			vchAndSub.setVchtypeid(gLVoucherDTO.getVchtypeid());
			vchAndSub.setBillids(gLVoucherDTO.getBillids());
			vchAndSub.setVchattr(gLVoucherDTO.getVchattr());
			// 翻译凭证字名
			int vchno = gLVoucherDTO.getVchno();
			vchAndSub.setVchno(vchno);
			FmVoucherClsDTO vchCls = findFmVoucherCls(gLVoucherDTO
					.getVchclsid());
			if (vchCls == null) {
				throw new AppException("0", "总账引用凭证类别已被删除，请与管理员联系！", "");
			}
			vchAndSub.setVchnoname(new StringBuffer().append(
					vchCls.getVchclsname()).append("-").append(
					String.valueOf(vchno)).toString());
			// 翻译会计期间名称
			int term = gLVoucherDTO.getTerm();
			FmTermDTO termDTO = findFmTerm(term);
			if (termDTO != null) {
				vchAndSub.setTerm(term);
				vchAndSub.setTermname(termDTO.getTermspec());
			}
			// 翻译创建人
			int creater = gLVoucherDTO.getCreater();
			UserDTO createUser = this.findUser(creater);
			vchAndSub.setCreater(creater);
			if (createUser != null) {
				vchAndSub.setCreatername(createUser.getName());
			}
			// 翻译审核人
			int auditeid = gLVoucherDTO.getAuditor();
			vchAndSub.setAuditor(auditeid);
			UserDTO auditerUser = this.findUser(auditeid);
			if (auditerUser != null) {
				vchAndSub.setAuditorname(auditerUser.getName());
			}
			// 翻译记账人
			int postid = gLVoucherDTO.getPoster();
			UserDTO posterUser = this.findUser(postid);
			vchAndSub.setPoster(postid);
			if (posterUser != null) {
				vchAndSub.setPostername(posterUser.getName());
			}
			String remark = "";
			BigDecimal amtSum = new BigDecimal(0);
			StringBuffer accountbuffer = new StringBuffer(1000);
			// Records with dc -1 are skipped. Every other record adds "code-name；" to the account
			// text and its amount to the total. Example: 1001 Cash 50 and 1002 Bank 30 give
			// "1001-Cash；1002-Bank；" and 80.
			List lsGlRecord = gLVoucherDTO.getRecords();
			for (int i = 0; i < lsGlRecord.size(); i++) {
				GLRecordDTO glRecord = (GLRecordDTO) lsGlRecord.get(i);
				// 跳过贷方(-1)记录
				if(glRecord.getDc() != -1){
				    // The account must exist for each non-credit record, because its code and name
				    // are read without a null check.
				    FmAccountDTO accountDto = this.findFmAccount(glRecord.getAccount(), acctsystype);
				    accountbuffer.append(accountDto.getAcctcode());
				    accountbuffer.append("-");
			        accountbuffer.append(accountDto.getAcctname());
			        accountbuffer.append("；");
				    amtSum = amtSum.add(glRecord.getAmt());
					if (ValidateFmVoucherUtil.isNullOrEqualsEmpty(remark))
						remark = glRecord.getRemark();
				}
			}
			// The total goes to amt, not to the debit or credit amounts, and the first non-empty
			// remark becomes the summary.
			vchAndSub.setAmt(amtSum);
			vchAndSub.setAccountname(accountbuffer.toString());//科目名称
			VoucherAndVchSubDTO vchAndSub_1 = new VoucherAndVchSubDTO();
			vchAndSub.copy2(vchAndSub_1);
			vchAndSub_1.setRemark(remark);// 摘要
			lsVchSub.add(vchAndSub_1);
			// 复制凭证对象
			GLVoucherDTO gLVoucherDTO_Clone = new GLVoucherDTO();
			// One voucher copy per row, so the voucher and row lists match index by index.
			gLVoucherDTO.copyTo(gLVoucherDTO_Clone);
			lsVoucherDTO.add(gLVoucherDTO_Clone);
		}
		retMap.put("gov.calridor.fasp.fm.fmbusiness.fmvouchermanage.dto.VoucherAndVchSubDTO", lsVchSub);
		retMap.put("gov.calridor.fasp.gl.service.dto.GLVoucherDTO", lsVoucherDTO);
		return retMap;
	}
	/*************************************************************************
	 * get/set Method *
	 *************************************************************************/

	public void setTheAccountSystemTypeBO(
			FmAccountSystemTypeBO theAccountSystemTypeBO) {
		// Each setter fills one service field; a field left unset makes the methods that use it
		// fail with a null reference.
		this.theAccountSystemTypeBO = theAccountSystemTypeBO;
	}

	public void setTheCaService(ICaService theCaService) {
		this.theCaService = theCaService;
	}

	public void setTheFmAccountBO(FmAccountBO theFmAccountBO) {
		this.theFmAccountBO = theFmAccountBO;
	}

	public void setTheFmTermBO(FmTermBO theFmTermBO) {
		this.theFmTermBO = theFmTermBO;
	}

	public void setTheFmVchManaGLDAO(IFMVchManaGLDAO theFmVchManaGLDAO) {
		this.theFmVchManaGLDAO = theFmVchManaGLDAO;
	}
	public void setTheGLService4FM(IGLService4FM theGLService4FM) {
		this.theGLService4FM = theGLService4FM;
	}

	public void setTheFmVoucherBaseBO(FmVoucherBaseBO theFmVoucherBaseBO) {
		this.theFmVoucherBaseBO = theFmVoucherBaseBO;
	}

    public void setTheIDictionaryService(IDictionaryService theIDictionaryService) {
        this.theIDictionaryService = theIDictionaryService;
    }

	public void setTheSystemSetService(ISystemSetService theSystemSetService) {
		this.theSystemSetService = theSystemSetService;
	}

}
