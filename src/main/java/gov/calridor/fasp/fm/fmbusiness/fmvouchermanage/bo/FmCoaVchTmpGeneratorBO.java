/*
 * Builds general-ledger vouchers from voucher templates by reading account balances through
 * theFmVchManaGLDAO and, on most paths, comparing them with amounts already posted in the period,
 * then turning template sub-entries into GLRecordDTO lines that are balanced by mirrored
 * transfer-in or credit lines. Apart from generatorCOATmpByProcedure, where the DAO returns a
 * finished voucher, the generators end the same way. setRecordAcctSeq renumbers the lines, and the
 * header gets the account-system type's current year, today's date as yyyyMMdd, a vchattr of 9 on
 * the COA paths or 8 on the Irr paths, and the voucher type registered under code 9998.
 * theFmVoucherManageBO then saves the voucher, and the result is returned in a Map keyed by DTO
 * class names. Further public methods copy, check, recreate or update year-start and year-end
 * vouchers. The class keeps no per-call state in its fields, and bad data stops generation with an
 * AppException carrying a user message.
 */
package gov.calridor.fasp.fm.fmbusiness.fmvouchermanage.bo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.ca.user.UserDTO;
import gov.calridor.fasp.dic.IDictionaryService;
import gov.calridor.fasp.dic.elementcode.dto.CommonElementDTO;
import gov.calridor.fasp.fm.account.dto.FmAccountDTO;
import gov.calridor.fasp.fm.account.dto.FmAcctElementDTO;
import gov.calridor.fasp.fm.account.dto.FmCurrencyDTO;
import gov.calridor.fasp.fm.acctsystype.bo.FmAccountSystemTypeBO;
import gov.calridor.fasp.fm.acctsystype.dto.FmAccountSystemTypeDTO;
import gov.calridor.fasp.fm.acctterm.bo.FmTermBO;
import gov.calridor.fasp.fm.acctterm.dto.FmTermDTO;
import gov.calridor.fasp.fm.fmbusiness.fmvouchermanage.dao.IFMVchManaGLDAO;
import gov.calridor.fasp.fm.irrvchtemplate.IrrVchTempBO;
import gov.calridor.fasp.fm.irrvchtemplate.IrrVchTempDTO;
import gov.calridor.fasp.fm.irrvchtemplate.IrrVchTempDetailDTO;
import gov.calridor.fasp.fm.irrvchtemplate.IrrVchTempSubDTO;
import gov.calridor.fasp.fm.util.FmUtil;
import gov.calridor.fasp.fm.util.FmVoucherEnum;
import gov.calridor.fasp.fm.util.ValidateFmVoucherUtil;
import gov.calridor.fasp.fm.vouchertemplate.bo.FmVchTmpSingleNoRuleBO;
import gov.calridor.fasp.fm.vouchertemplate.bo.FmVoucherTemplateBO;
import gov.calridor.fasp.fm.vouchertemplate.dto.FmMouldsubacctDTO;
import gov.calridor.fasp.fm.vouchertemplate.dto.FmMouldsubdetailDTO;
import gov.calridor.fasp.fm.vouchertemplate.dto.FmVchtmpRecordDTO;
import gov.calridor.fasp.fm.vouchertemplate.dto.FmVoucherTemplateDTO;
import gov.calridor.fasp.gl.IGLService4FM;
import gov.calridor.fasp.gl.service.dto.GLRecordDTO;
import gov.calridor.fasp.gl.service.dto.GLVoucherDTO;
import gov.calridor.fasp.gl.service.dto.VoucherDTO;
import gov.calridor.fasp.sec.util.SecureUtil;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 各个类型的凭证生成器
 */
public class FmCoaVchTmpGeneratorBO {

    /**
     * 多维科目数据访问对象
     */
    private IFMVchManaGLDAO theFmVchManaGLDAO;

    /**
     * 账套业务对象
     */
    private FmAccountSystemTypeBO theFmAccountSysTypeBO;

    /**
     * 凭证服务
     */
    private IGLService4FM theGLService;

    /**
     * 凭证管理业务对象
     */
    private FmVoucherManageBO theFmVoucherManageBO;

    /**
     * 字典数据服务
     */
    private IDictionaryService theDicService;

    /**
     * 会计期间业务对象
     */
    private FmTermBO theFmTermBO;

    /**
     * 自动提取模板业务对象
     */
    private IrrVchTempBO theIrrvchtmpBO;

    /**
     * 单号规则业务对象
     */
    private FmVchTmpSingleNoRuleBO theFmVchTmpSingleNoRuleBO;

    /**
     * 凭证模板业务对象
     */
    private FmVoucherTemplateBO theVoucherTemplateBO;

    /**
     * <p>
     * 方法说明:调用存储过程生成多维科目凭证</br>
     * 输入参数:FmVoucherTemplateDTO dto, int term
     * 返 回 值:Map
     * </p> 
     * @param dto
     * @param term
     * @return
     * @throws AppException
     */
    public Map generatorCOATmpByProcedure(FmVoucherTemplateDTO dto, int term)
	    throws AppException {
	// The account-system type supplies the current accounting year; findAcctsystype throws an
	// AppException when the type cannot be found, so in that case nothing is locked.
	int acctsystypeid = dto.getAcctsystypeid();
	FmAccountSystemTypeDTO acctSysTypeDTO = findAcctsystype(acctsystypeid);
	int vchclsid = dto.getVchclsid();
	int acctYear = acctSysTypeDTO.getCurracctyear();
	// 锁凭证
	theFmVoucherManageBO.lockFmVoucher(acctsystypeid, acctYear, term,
		vchclsid);
	// The lock on year, term and voucher class is taken above, before the DAO builds anything; the
	// current user's id is then handed to the DAO together with the template id.
	UserDTO currentUser = SecureUtil.getCurrentUser();
	GLVoucherDTO glVoucher = findGLVoucherByCoaTemplate(acctsystypeid,
		dto.getVchmouldid(), currentUser.getUserid());
	// Only the GLVoucherDTO key is filled on this path: no VoucherSubDTO list or record list is
	// added, and nothing is saved by this class.
	Map map = new HashMap();
	map.put("gov.calridor.fasp.gl.service.dto.GLVoucherDTO", glVoucher);
	return map;
    }

    /**
     * <p>
     * 方法说明:调用存储过程生成多维科目凭证</br>
     * 输入参数:int acctsystypeid,int vchmouldid,int userid
     * 返 回 值:GLVoucherDTO
     * </p> 
     * @param acctsystypeid
     * @param vchmouldid
     * @param userid
     * @return
     * @throws AppException
     */
    private GLVoucherDTO findGLVoucherByCoaTemplate(int acctsystypeid,
	    int vchmouldid, int userid) throws AppException {
	// Pure delegation: account-system type, template id and user id go unchanged to the DAO, and
	// its result is returned as is, null included.
	return theFmVchManaGLDAO.findGLVoucherByCoaTemplate(acctsystypeid,
		vchmouldid, userid);
    }

    /**
     * <p>
     * 方法说明:多维科目模板的凭证生成</br>
     * 输入参数:FmVoucherTemplateDTO dto,int term
     * 返 回 值:Map
     * </p> 
     * @param dto
     * @param term
     * @return
     * @throws AppException
     */
    public Map generatorCOATemplate(FmVoucherTemplateDTO dto, int term)
	    throws AppException {

	// Build first, then save, then convert. When the template has no sub-entries,
	// generatorGLVoucherList returns a bare GLVoucherDTO with no header fields and no records, and
	// that object is still passed to the save.
	GLVoucherDTO glVoucher = generatorGLVoucherList(dto, term);
	Map map = new HashMap();
	// The value returned by the save is not used; the map holds the same glVoucher object that was
	// passed in, after saveGLVoucher has run on it.
	createGLVoucher(glVoucher);
	// FmVoucherManageBO places the voucher's records into VoucherSubDTO objects and then orders
	// that list; the VoucherSubDTO list is therefore built from the voucher after the save.
	List arrayList = sortVoucherSubs(setVoucherSubDTOs(glVoucher));
	// 将GLVoucherDTO对象放入Map中返回
	map.put("gov.calridor.fasp.gl.service.dto.GLVoucherDTO", glVoucher);
	// 将VoucherSubDTO对象放入Map中返回
	map.put("gov.calridor.fasp.fm.fmbusiness.fmvouchermanage.dto.VoucherSubDTO",
		arrayList);
	// 将GLRecordDTO对象放入Map中返回
	map.put("gov.calridor.fasp.gl.service.dto.GLRecordDTO", glVoucher
		.getRecords());
	return map;
    }

    /**
     * <p>
     * 方法说明:生成多维科目凭证信息</br>
     * 输入参数:FmVoucherTemplateDTO dto,int term
     * 返 回 值:GLVoucherDTO
     * </p> 
     * @param dto
     * @param term
     * @return
     * @throws AppException
     */
    private GLVoucherDTO generatorGLVoucherList(FmVoucherTemplateDTO dto,
	    int term) throws AppException {
	// Returned unchanged, with no header fields set, when the template has no sub-entries.
	GLVoucherDTO glVoucher = new GLVoucherDTO();

	Set listmouldsubacct = dto.getListmouldsubacct();
	if (ValidateFmVoucherUtil.isNullOrEmpty(listmouldsubacct)) {
	    // 分录业务子表为空
	    return glVoucher;
	}
	List records = new ArrayList();
	// 将业务子表分录按照组号进行分组
	Map groupMap = groupSubs(listmouldsubacct);
	// groupSubs returns a HashMap, so the order in which groups are processed, and so the order of
	// their lines before renumbering, is not defined; within a group the sub-entries keep the
	// iteration order of the template set.
	Set groupKeys = groupMap.keySet();
	for (String groupno : (Set<String>) groupKeys) {

	    // Each group is handled on its own: its transfer-out, transfer-in and read entries are
	    // matched only against each other, never against entries of another group.
	    List groupList = (List) groupMap.get(groupno);

	    // 根据当前组编号生成GL分录
	    records.addAll(makeGLRecordListByGroup(dto, term, groupList));
	}
	int acctsystypeid = dto.getAcctsystypeid();

	// 重新设置分录序号 recordid
	setRecordAcctSeq(records);

	// Renumbering above runs once over the combined list after every group is added, so sequence
	// numbers run across group boundaries. The account-system type is then looked up again for the
	// year and throws if missing.
	glVoucher.setAcctyear(findAcctsystype(acctsystypeid).getCurracctyear());
	// 账套类型
	glVoucher.setAcctsystype(acctsystypeid);
	// 设置当前日期
	glVoucher.setAcctdate(getCurrAcctDate());
	// 凭证类别
	glVoucher.setVchclsid(dto.getVchclsid());
	// 设置凭证对应期间
	glVoucher.setTerm(term);
	// vchattr 9 marks vouchers from the COA generators; the Irr generators use 8.
	glVoucher.setVchattr(9);
	// The voucher type is the one registered under code 9998 in the template BO; most lines built
	// in this class get the same id.
	glVoucher.setVchtypeid(findVchTypeid());
	glVoucher.setRecords(records);
	return glVoucher;
    }

    /**
     * 
     * <p>
     * 方法说明:将业务子表按组号分组</br>
     * 输入参数:Collection collection
     * 返 回 值:Map</br>
     * 异	     常 ：AppException </br>
     * </p> 
     * @param collection
     * @return
     * @throws AppException
     */
    private Map groupSubs(Collection collection) throws AppException {
	// Groups sub-entries by getGroupno into lists. Example: subs s1(A), s2(B), s3(A) give
	// {A:[s1,s3], B:[s2]}. A null group number is a legal HashMap key, so all subs without one
	// form a single group.
	Map map = new HashMap();
	Iterator it = collection.iterator();
	while (it.hasNext()) {
	    FmMouldsubacctDTO dto = (FmMouldsubacctDTO) it.next();
	    String groupno = dto.getGroupno();
	    List group = (List) map.get(groupno);
	    // A stored group list always holds at least one entry, so this test is true only the first
	    // time a group number is seen.
	    if (ValidateFmVoucherUtil.isNullOrEmpty(group)) {
		group = new ArrayList();
		group.add(dto);
		map.put(groupno, group);
	    } else {
		group.add(dto);
	    }
	}
	return map;
    }

    /**
     * 
     * <p>
     * 方法说明:把结转列表拆分成 转出，到入，读取金额,出现读取科目元素的值的 结转列表</br>
     * 输入参数:int acctsystypeid,Collection collection 结转列表
     * 返 回 值:Map
     * 异	     常 ：AppException
     * </p> 
     * @param acctsystypeid
     * @param collection
     * @return
     * @throws AppException
     */
    private Map tidySubs(int acctsystypeid, Collection collection)
	    throws AppException {
	// The result map holds three lists and two flags. The flags are the strings "true" and
	// "false", not Booleans, and callers test them with equalsIgnoreCase; both are put before any
	// sub is read, so callers never find them missing.
	Map map = new HashMap();

	// 是否读取科目元素的值
	boolean checkReadAcctele = false;

	// 读取对象列表
	List readAmtList = new ArrayList();
	// 转出对象列表
	List transOutList = new ArrayList();
	// 到入对象列表
	List transInList = new ArrayList();

	// 标志分录中是否包含读取分录
	map.put("haveReadamt", "false");

	// 标志分录中是否读取科目元素的值，默认为FALSE
	map.put("readAcctele", "false");

	map.put("readAmtList", readAmtList);
	map.put("transOutList", transOutList);
	map.put("transInList", transInList);

	Iterator it = collection.iterator();
	FmMouldsubacctDTO dto = null;
	while (it.hasNext()) {
	    dto = (FmMouldsubacctDTO) it.next();
	    // getTransferway is unboxed here, so a sub without a transfer way throws a
	    // NullPointerException. Value 3 means read, 1 transfer-in and -1 transfer-out; any other
	    // value leaves the sub out of all three lists.
	    int transferway = dto.getTransferway();
	    if (transferway == 3) {
		// 读取
		readAmtList.add(dto);
	    } else if (transferway == 1) {
		// 到入
		transInList.add(dto);
	    } else if (transferway == -1) {
		// 转出
		transOutList.add(dto);
	    }
	}
	// With read entries present, readAcctele is decided by checking the read entries against the
	// transfer-in entries and, only if that gives false, against the transfer-out entries. Without
	// read entries, transfer-out entries are checked against transfer-in entries. Example: one
	// transfer-out sub with dealmode ACCTDETAIL, no common details and an account that has
	// elements, plus a first transfer-in sub without common details, makes readAcctele "true".
	if (!ValidateFmVoucherUtil.isNullOrEmpty(readAmtList)) {
	    // 分录中包含读取分录
	    map.put("haveReadamt", String.valueOf(true));

	    checkReadAcctele = checkReadAcctele(acctsystypeid, readAmtList,
		    transInList);
	    if (checkReadAcctele) {
		map.put("readAcctele", String.valueOf(checkReadAcctele));
	    } else {
		checkReadAcctele = checkReadAcctele(acctsystypeid, readAmtList,
			transOutList);

		if (checkReadAcctele) {
		    map.put("readAcctele", String.valueOf(checkReadAcctele));
		}
	    }
	} else {
	    checkReadAcctele = checkReadAcctele(acctsystypeid, transOutList,
		    transInList);

	    if (checkReadAcctele) {
		map.put("readAcctele", String.valueOf(checkReadAcctele));
	    }

	}
	return map;
    }

    /**
     * 
     * <p>
     * 方法说明:检查结转分录是否需要读取科目元素的值,true/false</br>
     * 输入参数:int acctsystypeid,List subs（可包含转出和读取的结转），List otherSubs(包含到入或读取的结转)
     * 返 回 值:boolean
     * 异	     常 ：AppException
     * </p> 
     * @param acctsystypeid
     * @param subs
     * @param otherSubs
     * @return
     * @throws AppException
     */
    private boolean checkReadAcctele(int acctsystypeid, List subs,
	    List otherSubs) throws AppException {
	// True as soon as one entry in subs has dealmode ACCTDETAIL, no common-detail set and an
	// account whose element set is non-empty, while the first entry of otherSubs also has no
	// common-detail set. Only otherSubs.get(0) is examined, so an empty otherSubs throws
	// IndexOutOfBoundsException once such an entry is found; when no entry of subs matches,
	// otherSubs is never touched.
	boolean bln = false;
	Iterator it = subs.iterator();
	while (it.hasNext()) {
	    FmMouldsubacctDTO dto = (FmMouldsubacctDTO) it.next();
	    int dealmode = dto.getDealmode();
	    // 结转
	    if (dealmode == FmVoucherEnum.FMVCHTMP_DEALMODE_ACCTDETAIL
		    && ValidateFmVoucherUtil.isNullOrEmpty(dto
			    .getListcommsubdetai())) {

		FmAccountDTO fmAccountDTO = findFmAccount(acctsystypeid, dto
			.getAcctid().intValue());
		// 科目表的科目元素非空
		if (!ValidateFmVoucherUtil.isNullOrEmpty(fmAccountDTO
			.getElementset())) {
		    // 结转分录的常用分录表为空
		    if (ValidateFmVoucherUtil.isNullOrEmpty(dto
			    .getListcommsubdetai())) {
			// 转出或到入分录的常用分录表为空
			if (ValidateFmVoucherUtil.isNullOrEmpty(((FmMouldsubacctDTO) otherSubs
				.get(0)).getListcommsubdetai())) {
			    bln = true;
			    break;
			}
		    }
		}
	    }
	}
	return bln;
    }

    /**
     * 
     * <p>
     * 方法说明:按组生成分录</br>
     * 输入参数:FmVoucherTemplateDTO FmVoucherTemplateDTO,int term,List groupList 组列表
     * 返 回 值:List
     * 异	     常 ：AppException
     * </p> 
     * @param dto
     * @param term
     * @param groupList
     * @return
     * @throws AppException
     */
    private List makeGLRecordListByGroup(FmVoucherTemplateDTO dto, int term,
	    List groupList) throws AppException {

	// readAcctele and haveReadamt are always set by tidySubs, so the equalsIgnoreCase calls below
	// never see null.
	List records = new ArrayList();
	int acctsystypeid = dto.getAcctsystypeid();
	int vchclsid = dto.getVchclsid();

	Map map = tidySubs(acctsystypeid, groupList);
	// 是否读取科目元素的值
	String readAcctele = (String) map.get("readAcctele");

	// 是否包含读取
	String haveReadamt = (String) map.get("haveReadamt");
	// 转出
	List transOutRecords = null;
	// 到入
	List transInRecords = null;

	List transOutList = (List) map.get("transOutList");
	List transInList = (List) map.get("transInList");

	// 若不包含读取，则先生成转出分录，再按转出分录生成到入分录
	if (haveReadamt.equalsIgnoreCase("false")) {

	    // Without read entries the amounts come from the balance table through the transfer-out
	    // entries, and the transfer-in lines mirror those lines; the returned list puts
	    // transfer-in lines before transfer-out lines.
	    transOutRecords = makeTransOutGLRecordList(transOutList,
		    acctsystypeid, vchclsid, term, readAcctele);

	    transInRecords = makeTransInGLRecordList(transInList,
		    transOutRecords, acctsystypeid, readAcctele);
	    records.addAll(transInRecords);
	    records.addAll(transOutRecords);
	} else {
	    // 若存在读取，通过读取获得基础分录，然后按其生成到入、转出分录
	    List readAmtRecords = findGLRecordTransReadamt(acctsystypeid, term,
		    (List) map.get("readAmtList"), readAcctele);
	    // 到入
	    transInRecords = makeTransInGLRecordList(transInList,
		    readAmtRecords, acctsystypeid, readAcctele);
	    // 转出
	    transOutRecords = makeTransInGLRecordList(transOutList,
		    readAmtRecords, acctsystypeid, readAcctele);

	    // With read entries, both transfer-in and transfer-out lines come from
	    // makeTransInGLRecordList over the read lines, so the transfer-out lines copy the read
	    // amounts instead of querying balances for their own accounts; transfer-in lines again
	    // come first.
	    records.addAll(transInRecords);
	    records.addAll(transOutRecords);
	}

	return records;
    }

    /**
     * 
     * <p>
     * 方法说明:根据基础分录生成到入分录</br>
     * 输入参数:List subs,List baseRecords 基础分录列表 （有可能是转出列表或读取分录列表）
     * 返 回 值:List
     * </p> 
     * @param subs
     * @param baseRecords
     * @param acctsystypeid
     * @param readAcctele
     * @return
     * @throws AppException
     */
    private List makeTransInGLRecordList(List subs, List baseRecords,
	    int acctsystypeid, String readAcctele) throws AppException {

	// Builds lines per sub-entry from baseRecords, choosing by dealmode and readAcctele. ACCOUNT
	// gives one summed line. Otherwise readAcctele "true" clones each base record under the sub's
	// account, side and currency. In every remaining case the sub's common details shape one
	// template line, which is then cloned once per base record.
	int acctid, dealmode, dcflag;

	BigDecimal amt;
	BigDecimal cyamt;
	BigDecimal rate;

	// 摘要内容
	String digesttxt;
	// 摘要规则ID
	Integer digestrule;
	// 当装载常用分录时，需要备份旧的分录信息
	GLRecordDTO tempDTO4CL;
	// 分录集合
	List records = new ArrayList();

	GLRecordDTO dto = new GLRecordDTO();

	FmMouldsubacctDTO tempDTO;
	Iterator it = subs.iterator();
	while (it.hasNext()) {
	    tempDTO = (FmMouldsubacctDTO) it.next();
	    // A fresh record per sub-entry, so fields set for one sub do not carry into the next.
	    dto = new GLRecordDTO();
	    // 科目id
	    acctid = tempDTO.getAcctid();

	    amt = new BigDecimal(0.0);
	    cyamt = new BigDecimal(0.0);
	    rate = new BigDecimal(0.0);

	    dealmode = tempDTO.getDealmode();
	    dcflag = tempDTO.getDcflag();

	    digesttxt = "";
	    // 获得摘要
	    digestrule = tempDTO.getDigest();
	    // The digest is generated from dto before any of its fields are set below, so the rule
	    // works on an otherwise empty record.
	    if (digestrule != null) {
		digesttxt = getDigest(dto, acctsystypeid, digestrule
			.intValue());
	    }

	    dto.setAccount(acctid);

	    // 基础科目
	    int element20 = findBaseAccount(acctsystypeid, acctid);
	    dto.setElement20(element20);

	    // 借贷标志
	    dto.setDc(dcflag);

	    // 账套类型
	    dto.setAcctsystype(acctsystypeid);
	    dto.setVchtypeid(findVchTypeid());

	    // 摘要内容
	    dto.setRemark(digesttxt);

	    // findFmCurrecy falls back to the default currency when the account has none or its cyid
	    // is 0, and throws if no default exists.
	    int cyid = findFmCurrecy(findFmAccount(acctsystypeid, acctid)
		    .getFmcurrency());
	    dto.setCurrency(cyid); // 币种id
	    // ACCOUNT mode collapses all base records into one line. Example: base amts 100 and 200
	    // with cyamts 50 and 100 give amt 300, cyamt 150 and rate 300/150 = 2.0000 (four decimals,
	    // half-up).
	    if (dealmode == FmVoucherEnum.FMVCHTMP_DEALMODE_ACCOUNT) {
		for (GLRecordDTO baseDTO : (List<GLRecordDTO>) baseRecords) {
		    amt = amt.add(baseDTO.getAmt());
		    cyamt = cyamt.add(baseDTO.getCyamt());
		}
		// 汇率计算
		if (cyamt.signum() != 0) {
		    // cyamt is tested before dividing, so no ArithmeticException can occur; a zero
		    // original-currency total also zeroes amt, even when the base amts do not sum to zero.
		    rate = amt.divide(cyamt, 4, BigDecimal.ROUND_HALF_UP);
		    dto.setAmt(amt);
		    dto.setCyamt(cyamt);
		    dto.setRate(rate);
		} else {
		    // 如果原币金额为0，则金额汇率都赋值为0
		    dto.setAmt(new BigDecimal(0.0));
		    dto.setCyamt(new BigDecimal(0.0));
		    dto.setRate(new BigDecimal(0.0));
		}

		dto.setDigest(digesttxt);

		records.add(dto);
	    } else if (readAcctele.equalsIgnoreCase("true")) {

		Iterator itBaseRecords = baseRecords.iterator();
		GLRecordDTO tempBaseDTO;
		while (itBaseRecords.hasNext()) {
		    tempBaseDTO = (GLRecordDTO) itBaseRecords.next();
		    // cloneRecord keeps the base record's amounts, rate and element values; only the
		    // identifying fields below are overwritten, giving one line per base record.
		    dto = tempBaseDTO.cloneRecord();
		    dto.setAccount(acctid);
		    dto.setElement20(element20);
		    dto.setDc(dcflag);
		    dto.setRemark(digesttxt);
		    dto.setDigest(digesttxt);
		    dto.setVchtypeid(findVchTypeid());
		    dto.setCurrency(cyid);
		    records.add(dto);
		}
	    } else {
		// This path iterates the sub's common-detail set without a null check, so the sub must
		// have one. All details are copied onto the same dto in turn: where two details set the
		// same field the later wins, and a positive detail digest rule replaces the digest.
		Iterator itDetail = tempDTO.getListcommsubdetai().iterator();
		FmVchtmpRecordDTO tempDetailDTO;
		while (itDetail.hasNext()) {
		    tempDetailDTO = (FmVchtmpRecordDTO) itDetail.next();
		    tempDetailDTO.copyTo(dto);

		    digestrule = tempDetailDTO.getDigestrule();
		    if (digestrule > 0) {
			dto.setDigest(getDigest(dto, acctsystypeid, digestrule
				.intValue()));
		    }

		}
		// The shaped template is cloned once per base record and takes that record's amt, cyamt
		// and rate, so the number of lines equals the number of base records.
		Iterator itBaseRecords = baseRecords.iterator();
		GLRecordDTO tempBaseDTO;
		while (itBaseRecords.hasNext()) {
		    tempBaseDTO = (GLRecordDTO) itBaseRecords.next();
		    tempDTO4CL = dto.cloneRecord();
		    tempDTO4CL.setAmt(tempBaseDTO.getAmt());
		    tempDTO4CL.setCyamt(tempBaseDTO.getCyamt());
		    tempDTO4CL.setRate(tempBaseDTO.getRate());
		    records.add(tempDTO4CL);
		}
	    }

	}
	return records;
    }

    /**
     * 
     * <p>
     * 方法说明:转出分录的生成</br>
     * 输入参数:List subs,int acctsystypeid,int vchclsid,int term,String readAcctele
     * 返 回 值:List
     * </p> 
     * @param subs
     * @param acctsystypeid
     * @param vchclsid
     * @param term
     * @param readAcctele
     * @return 
     * @throws AppException
     */
    private List makeTransOutGLRecordList(List subs, int acctsystypeid,
	    int vchclsid, int term, String readAcctele) throws AppException {
	// For each transfer-out sub, ACCOUNT mode yields one line per balance row of the account
	// through makeGLRecordList. Any other mode reads the account's elements and queries balances
	// per element combination, either once for the whole account or once per common detail, and
	// applies digest text to the lines afterwards.
	int dc;

	// 分录集合
	List records = new ArrayList();
	FmAccountDTO acctDTO;

	FmMouldsubacctDTO tempDTO;
	Iterator it = subs.iterator();
	while (it.hasNext()) {
	    tempDTO = (FmMouldsubacctDTO) it.next();
	    acctDTO = findFmAccount(acctsystypeid, tempDTO.getAcctid());
	    dc = tempDTO.getDcflag();
	    if (tempDTO.getDealmode() == FmVoucherEnum.FMVCHTMP_DEALMODE_ACCOUNT) {
		records.addAll(makeGLRecordList(acctsystypeid, term, dc, vchclsid,
			acctDTO));
	    } else {

		Map map = new HashMap();
		// map goes from each element code, a balance-table column, to its data-item code, and
		// elementBuffer collects the codes as a column list. Example: elements E1 and E2 give
		// ",E1,E2".
		StringBuffer elementBuffer = new StringBuffer(500);
		// 处理有元素值

		Set detailSet = acctDTO.getElementset();

		FmAcctElementDTO tmpAcctEleDTO;
		String strEleCode;
		// 科目元素与余额表的映射
		String sourceEle;
		// The element set is iterated without a null check, so an account reaching this branch
		// needs one; findSourceElementByCOAColumn throws for a column with no data item.
		Iterator itEleSet = detailSet.iterator();
		while (itEleSet.hasNext()) {
		    tmpAcctEleDTO = (FmAcctElementDTO) itEleSet.next();
		    strEleCode = tmpAcctEleDTO.getElementcode();
		    sourceEle = findSourceElementByCOAColumn(strEleCode);
		    elementBuffer.append(",").append(strEleCode);
		    map.put(strEleCode, sourceEle);
		}

		List tempList = null;
		String filter = null;
		Set detailSet2 = tempDTO.getListcommsubdetai();
		// Without common details the balance query gets no element filter (""), and
		// makeGLRecordList2 then compares each row with the posted amount of the account as a
		// whole.
		if (ValidateFmVoucherUtil.isNullOrEmpty(detailSet2)) {
		    if (readAcctele.equalsIgnoreCase("true")) {
			tempList = makeGLRecordList2(acctsystypeid, vchclsid,
				term, dc, acctDTO, elementBuffer.toString(),
				"", map);
		    } else {
			tempList = makeGLRecordList2(acctsystypeid, vchclsid,
				term, dc, acctDTO, elementBuffer.toString(),
				"", map);
		    }
		    Iterator it2 = tempList.iterator();
		    GLRecordDTO glRecordDTO;

		    int digestrule;
		    String digesttext;
		    while (it2.hasNext()) {
			glRecordDTO = (GLRecordDTO) it2.next();
			// The sub's digest rule, when positive, sets both digest and remark on every line from
			// this sub.
			if (tempDTO.getDigest() != null) {
			    digestrule = tempDTO.getDigest().intValue();
			    if (digestrule > 0) {
				digesttext = getDigest(glRecordDTO,
					acctsystypeid, digestrule);
				glRecordDTO.setDigest(digesttext);
				glRecordDTO.setRemark(digesttext);
			    }
			}
		    }
		    records.addAll(tempList);
		} else {
		    Iterator it2 = detailSet2.iterator();
		    FmVchtmpRecordDTO tempDetailDTO;
		    while (it2.hasNext()) {
			tempDetailDTO = (FmVchtmpRecordDTO) it2.next();

			tempList = null;
			// Each common detail narrows the balance query to its own non-empty, non-zero element
			// values through buildFilter2, so one detail can still yield several lines, one per
			// matching balance row.
			filter = buildFilter2(tempDetailDTO, map);
			Iterator it3 = null;
			if (readAcctele.equalsIgnoreCase("true")) {
			    tempList = makeGLRecordList2(acctsystypeid,
				    vchclsid, term, dc, acctDTO, elementBuffer
					    .toString(), filter, map);
			} else {
			    tempList = makeGLRecordList2(acctsystypeid,
				    vchclsid, term, dc, acctDTO, elementBuffer
					    .toString(), filter, map);
			}
			tempList = makeGLRecordList2(acctsystypeid, vchclsid,
				term, dc, acctDTO, elementBuffer.toString(),
				filter, map);
			
			// 科目余额表没数据或者分录已经结平
			if (ValidateFmVoucherUtil.isNullOrEmpty(tempList)){			   
			   continue;
			}
			it3 = tempList.iterator();
			GLRecordDTO glRecordDTO;
			while (it3.hasNext()) {
			    glRecordDTO = (GLRecordDTO) it3.next();

			    // Here the rule comes from the common detail instead of the sub; lines of details
			    // without a positive rule get no digest or remark from this loop.
			    int digestrule = tempDetailDTO.getDigestrule();
			    if (digestrule > 0) {
				String digesttext = getDigest(glRecordDTO,
					acctsystypeid, digestrule);
				glRecordDTO.setDigest(digesttext);
				glRecordDTO.setRemark(digesttext);
			    }

			}
			records.addAll(tempList);

		    }
		}

	    }

	}
	return records;
    }

    /**
     * 
     * <p>
     * 方法说明:按条件生成GL分录列表</br>
     * 输入参数:int acctsystypeid, int term, int dc, int vchclsid,
     *FmAccountDTO acctDTO 科目表
     * 返 回 值:List
     * </p> 
     * @param acctsystypeid
     * @param term
     * @param dc
     * @param vchclsid
     * @param acctDTO
     * @return
     * @throws AppException 
     */
    private List makeGLRecordList(int acctsystypeid, int term, int dc,
	    int vchclsid, FmAccountDTO acctDTO) throws AppException {

	// 当提取方法选择按科目时
	List records = new ArrayList();
	// Used when a whole account is carried. For each balance row it asks how much vouchers of this
	// class already posted to the same account and side in the term. The line carries the row's
	// full amt and cyamt, not the difference; the difference only decides whether the line is
	// zeroed. Example: row amt 500, cyamt 250; posted 500 gives amt 0, cyamt 0, rate 1; posted 200
	// gives amt 500, cyamt 250, rate 2.0000.
	List tempList = findGLRecord4Coa(acctsystypeid, acctDTO.getAcctcode(),
		term);
	Iterator it = tempList.iterator();
	Map tempMap;

	GLRecordDTO glRecordDTO;
	BigDecimal amt_total_1, amt_total_2;
	BigDecimal subtract;
	BigDecimal cyamt;
	BigDecimal rate;
	BigDecimal dcflag;

	// 科目
	int acctid = acctDTO.getAcctid();
	String recSourceAmt;
	while (it.hasNext()) {
	    tempMap = (Map) it.next();
	    // Despite its name, dcflag holds the row's amt, parsed from its string form.
	    dcflag = new BigDecimal((String) tempMap.get("amt"));
	    StringBuffer filter = new StringBuffer(200);

	    // filter is SQL condition text for the DAO's posted-amount query; it names columns through
	    // the aliases A and TV, so the DAO's query has to provide both.
	    filter.append(new StringBuffer().append(" A.ACCOUNT=").append(
		    acctDTO.getAcctid()).toString());
	    filter.append(new StringBuffer().append(" AND A.DC=")
		    .append(dc).toString());

	    filter.append(new StringBuffer().append(" AND TV.VCHCLSID=").append(
		    vchclsid).toString());

	    recSourceAmt = findGLRecordAmt(acctsystypeid, term, filter
		    .toString());

	    // 金额计算
	    amt_total_1 = dcflag;
	    amt_total_2 = new BigDecimal(recSourceAmt);

	    subtract = amt_total_1.subtract(amt_total_2);
	    glRecordDTO = new GLRecordDTO();
	    
	    glRecordDTO.setAcctsystype(acctsystypeid);
	    glRecordDTO.setAccount(acctid);
	    glRecordDTO.setDc(dc);
	    glRecordDTO.setVchtypeid(findVchTypeid());
	    glRecordDTO.setElement20(
		    findBaseAccount(acctsystypeid, acctid));
	    glRecordDTO.setCurrency(findFmCurrecy(acctDTO.getFmcurrency()));
	    // 如果余额表金额-凭证中已结转金额 = 0，即科目已经结平，金额置零，汇率为1
	    if(subtract.signum()==0){
	 		 glRecordDTO.setAmt(new BigDecimal(0.0));
	 		 glRecordDTO.setCyamt(new BigDecimal(0.0));
	 		 glRecordDTO.setRate(new BigDecimal(1.0));
	    }else{
	        String cyamtText = (String) tempMap.get("cyamt");

		// A non-zero difference needs the row's cyamt; without it generation stops with an
		// AppException.
		if (ValidateFmVoucherUtil.isNullOrEqualsEmpty(cyamtText)) {
		    throw new AppException("0", "数据异常：原币金额为空或为零！", "");
		}
		cyamt = new BigDecimal(cyamtText);

		// BigDecimal.divide throws ArithmeticException if cyamt is zero.
		rate = amt_total_1.divide(cyamt, 4, BigDecimal.ROUND_HALF_UP);

		glRecordDTO.setAmt(amt_total_1);
		glRecordDTO.setCyamt(cyamt);
		glRecordDTO.setRate(rate);
	    }
	    
	    // Zeroed lines are still added, so each balance row yields exactly one line.
	    records.add(glRecordDTO);
	}
	return records;
    }

    /**
     * 
     * <p>
     * 方法说明:根据条件生成GL分录列表</br>
     * 输入参数:int acctsystypeid,int vchclsid,int term,int dc,FmAccountDTO acctDTO 科目表,
     * String columnString,String elementEq,Map map
     * 返 回 值:List</br>
     * 异	     常 ：AppException </br>
     * </p> 
     * @param acctsystypeid
     * @param vchclsid
     * @param term
     * @param dc
     * @param acctDTO
     * @param columnString
     * @param elementEq
     * @param map
     * @return
     * @throws AppException
     */
    private List makeGLRecordList2(int acctsystypeid, int vchclsid, int term,
	    int dc, FmAccountDTO acctDTO, String columnString, String elementEq,
	    Map map) throws AppException {

	// Same posted-amount comparison as makeGLRecordList, with three differences. Balance rows are
	// read with element columns and an element filter. The posted amount is narrowed to the row's
	// element values when elementEq is non-empty. A row whose balance is fully posted throws an
	// AppException instead of yielding a zero line.
	List records = new ArrayList();

	List tempList = findGLRecord4Coa2(acctsystypeid,
		acctDTO.getAcctcode(), term, columnString, elementEq);

	Iterator it = tempList.iterator();
	Map tempMap;

	GLRecordDTO tempRecordDTO;
	BigDecimal amt_total_1, amt_total_2;
	BigDecimal amt_total_3;
	BigDecimal cyamt;
	BigDecimal rate;
	BigDecimal dcflag;

	// 科目
	int acctid = acctDTO.getAcctid();

	String recSourceAmt;
	while (it.hasNext()) {
	    tempMap = (Map) it.next();
	    dcflag = new BigDecimal((String) tempMap.get("amt"));
	    StringBuffer filter = new StringBuffer(200);

	    filter.append(new StringBuffer().append(" A.ACCOUNT=")
		    .append(acctid).toString());
	    filter.append(new StringBuffer().append(" AND A.DC=")
		    .append(dc).toString());

	    filter.append(new StringBuffer().append(" AND TV.VCHCLSID=").append(
		    vchclsid).toString());

	    // With an empty elementEq the posted amount covers the whole account, side and class, so
	    // each element row is compared with the account's total posting.
	    if (!ValidateFmVoucherUtil.isNullOrEqualsEmpty(elementEq)) {
		filter.append(buildFilter(tempMap, map));
	    }

	    recSourceAmt = findGLRecordAmt(acctsystypeid, term, filter
		    .toString());

	    // 金额计算
	    amt_total_1 = dcflag;
	    amt_total_2 = new BigDecimal(recSourceAmt);
	    // Example: row amt 800 with 800 posted gives 0 and stops the whole generation; with 300
	    // posted the line carries amt 800, the row's amt, not 500.
	    amt_total_3 = amt_total_1.subtract(amt_total_2);

	    // 如果余额表金额-凭证中已结转金额 = 0，科目已结平
	    if (amt_total_3.signum() == 0) {

		throw new AppException("0", "科目已结平，不需要转账！", "");
	    } else {
		tempRecordDTO = new GLRecordDTO();
		tempRecordDTO.setAcctsystype(acctsystypeid);
		tempRecordDTO.setAccount(acctid);
		tempRecordDTO.setElement20(
			findBaseAccount(acctsystypeid, acctid));
		tempRecordDTO.setDc(dc);
		tempRecordDTO.setVchtypeid(findVchTypeid());

		String cyamtStr = (String) tempMap.get("cyamt");
		if (ValidateFmVoucherUtil.isNullOrEqualsEmpty(cyamtStr)) {
		    throw new AppException("0", "数据异常：原币金额为空或为零！", "");
		}
		cyamt = new BigDecimal(cyamtStr);
		// 计算汇率
		rate = amt_total_1.divide(cyamt, 4, BigDecimal.ROUND_HALF_UP);

		tempRecordDTO.setAmt(amt_total_1);
		tempRecordDTO.setCyamt(cyamt);
		tempRecordDTO.setRate(rate);
		int cyid = findFmCurrecy(acctDTO.getFmcurrency());
		tempRecordDTO.setCurrency(cyid); // 币种id

		String propertyName;
		// 设置元素值
		String propertyCode;
		String propertyValue;
		// Row keys are the lowercase element codes, so map key E1 reads the row value under e1. An
		// element is skipped when its data-item code is empty or its row value is empty or "0";
		// the raw row value is stored, without translation through findElementFlowNo.
		for (Iterator it2 = map.keySet().iterator(); it2.hasNext();) {
		    propertyName = (String) it2.next();
		    propertyCode = (String) map.get(propertyName);

		    propertyValue = (String) tempMap
			    .get(propertyName.toLowerCase());

		    if (ValidateFmVoucherUtil.isNullOrEqualsEmpty(propertyCode)) {
			continue;
		    }

		    if (ValidateFmVoucherUtil.isNullOrEqualsEmpty(propertyValue)) {
			continue;
		    }

		    if (propertyValue.equals("0")) {
			continue;
		    }
		    FmUtil.setProperty(tempRecordDTO, propertyName,
			    (String) tempMap.get(propertyName.toLowerCase()));
		}

		records.add(tempRecordDTO);
	    }

	}
	return records;
    }

    /**
     * 
     * <p>
     * 方法说明:构造按条件构造查询条件</br>
     * 输入参数:Map sourceMap,Map destMap 
     * 返 回 值:String
     * </p> 
     * @param sourceMap
     * @param destMap
     * @return
     * @throws AppException
     */
    private String buildFilter(Map sourceMap, Map destMap) throws AppException {

	// Appends one equality per element of destMap, reading the value from sourceMap under the
	// lowercased code. Example: key E1 with row {e1=7} gives " AND A.E1=7". A missing row value is
	// appended as the text null, since StringBuffer.append writes null that way, and values go
	// into the SQL text unquoted.
	StringBuffer buffer = new StringBuffer(500);

	String propertyName;
	String propertyCode;
	String propertyValue;
	for (Iterator it2 = destMap.keySet().iterator(); it2.hasNext();) {

	    propertyName = (String) it2.next();
	    propertyCode = (String) destMap.get(propertyName);
	    propertyValue = (String) sourceMap.get(propertyName.toLowerCase());

	    buffer.append(" AND A.").append(propertyName).append("=");
	    buffer.append(propertyValue);
	}
	return buffer.toString();
    }

    /**
     * 
     * <p>
     * 方法说明:构造过滤条件</br>
     * 输入参数:FmVchtmpRecordDTO
     * 返 回 值:String
     * </p> 
     * @param commDTO
     * @return
     * @throws AppException
     */
    private String buildFilter2(FmVchtmpRecordDTO commDTO, Map map)
	    throws AppException {

	// For each element code in map, FmUtil.getPropery reads that property from the common detail;
	// empty and "0" values are skipped. Example: a detail with E1=5 and E2=0 yields " AND E1=5".
	// Columns carry no alias prefix, unlike buildFilter, and a detail whose values are all skipped
	// yields "", meaning no element filter.
	StringBuffer buffer = new StringBuffer(500);

	String propertyName;
	String elementValue;
	String propertyCode;
	for (Iterator it2 = map.keySet().iterator(); it2.hasNext();) {

	    propertyName = (String) it2.next();
	    propertyCode = (String) map.get(propertyName);
	    elementValue = FmUtil.getPropery(commDTO, propertyName);
	    if (ValidateFmVoucherUtil.isNullOrEqualsEmpty(elementValue)) {
		continue;
	    } else if (elementValue.equals("0")) {
		continue;
	    }

	    buffer.append(" AND ").append(propertyName).append("=");
	    buffer.append(elementValue);
	}
	return buffer.toString();
    }

    /**
     * 
     * <p>
     * 方法说明:返回读取业务的对应的分录</br>
     * 输入参数:int acctsystypeid,int term,List transReadList,String readAcctele </br>
     * 返 回 值:List
     * </p> 
     * @param acctsystypeid
     * @param term
     * @param transReadList
     * @param readAcctele
     * @return
     * @throws AppException
     */
    private List findGLRecordTransReadamt(int acctsystypeid, int term,
	    List transReadList, String readAcctele) throws AppException {

	// Builds the base lines for read sub-entries. ACCOUNT mode gives at most one aggregated line
	// per sub, ACCTDETAIL mode gives one line per matching balance row, and any other dealmode
	// contributes nothing.
	FmMouldsubacctDTO tempDTO;
	Set details;
	int dealmode;

	Iterator it;
	List records = new ArrayList();
	FmAccountDTO acctDTO;
	details = null;
	it = transReadList.iterator();
	while (it.hasNext()) {
	    tempDTO = (FmMouldsubacctDTO) it.next();
	    details = tempDTO.getListcommsubdetai();
	    acctDTO = findFmAccount(acctsystypeid, tempDTO.getAcctid());
	    dealmode = tempDTO.getDealmode();
	    if (dealmode == FmVoucherEnum.FMVCHTMP_DEALMODE_ACCOUNT) {
		GLRecordDTO glRecordDTO = findGLRecordByTransReadamt(
			acctsystypeid, term, acctDTO.getAcctcode());

		if (glRecordDTO != null) {
		    records.add(glRecordDTO);
		}

	    } else if (dealmode == FmVoucherEnum.FMVCHTMP_DEALMODE_ACCTDETAIL) {
		Set detailSet = acctDTO.getElementset();
		FmAcctElementDTO tempElementDTO;
		// As in makeTransOutGLRecordList, the element set is iterated without a null check. Here
		// the column list is built as " ,E1 ,E2", with a space before each comma.
		Iterator elementSetIt = detailSet.iterator();
		String elementcode;
		Map map = new HashMap();
		StringBuffer sb = new StringBuffer(200);
		while (elementSetIt.hasNext()) {
		    tempElementDTO = (FmAcctElementDTO) elementSetIt.next();
		    elementcode = tempElementDTO.getElementcode();
		    map.put(elementcode, findSourceElementByCOAColumn(
			    elementcode));
		    sb.append(" ,").append(elementcode);
		}

		// Without common details, lines are read only when readAcctele is "true"; otherwise this
		// sub adds nothing.
		if (ValidateFmVoucherUtil.isNullOrEmpty(details)) {
		    if (readAcctele.equalsIgnoreCase("true")) {
			records.addAll(makeGLRecordListByCOA(acctsystypeid,
				term, acctDTO.getAcctcode(), sb.toString(), "",
				map));
		    }
		} else {
		    String filter = null;
		    Iterator it2 = details.iterator();
		    while (it2.hasNext()) {
			FmVchtmpRecordDTO tempDetailDTO = (FmVchtmpRecordDTO) it2.next();
			filter = buildFilter2(tempDetailDTO, map);
			// With common details, each detail filters the read, and readAcctele only decides
			// whether the element column list is requested; with "false" an empty column list goes
			// to the query.
			if (readAcctele.equalsIgnoreCase("true")) {
			    records
				    .addAll(makeGLRecordListByCOA(acctsystypeid,
					    term, acctDTO.getAcctcode(), sb
						    .toString(), filter, map));
			} else {
			    records.addAll(makeGLRecordListByCOA(acctsystypeid,
				    term, acctDTO.getAcctcode(), "", filter,
				    map));
			}
		    }
		}

	    }
	}
	return records;
    }

    /**
     * 
     * <p>
     * 方法说明:返回读取业务的对应的分录(不考虑常用分录)</br>
     * 输入参数:int acctsystypeid,int term,String acctcode
     * 返 回 值:GLRecordDTO</br>
     * 异	     常 ：AppException </br>
     * </p> 
     * @param acctsystypeid
     * @param term
     * @param acctcode
     * @return
     * @throws AppException
     */
    private GLRecordDTO findGLRecordByTransReadamt(int acctsystypeid, int term,
	    String acctcode) throws AppException {
	// Collapses every balance row of the account into one line holding only amt, cyamt and rate;
	// account, side and elements stay unset for the caller to fill. Example: rows (100, 50) and
	// (60, 30) give amt 160, cyamt 80, rate 2.0000. A zero cyamt total makes the division throw
	// ArithmeticException.
	GLRecordDTO glRecordDTO = new GLRecordDTO();
	BigDecimal amt_total_1 = new BigDecimal(0);
	BigDecimal amt_total_2 = new BigDecimal(0);
	BigDecimal rate = new BigDecimal(0);
	
	String amtStr;
	String cyamtStr;

	BigDecimal bigAmt;
	BigDecimal bigCyamt;
	Map row = null;
	List list = findGLRecord4Coa(acctsystypeid, acctcode, term);
	
	// An empty result gives null, which findGLRecordTransReadamt skips.
	if (ValidateFmVoucherUtil.isNullOrEmpty(list)) {
	    return null;
	}
	
	Iterator it;

	it = list.iterator();

	while (it.hasNext()) {
	    row = (Map) it.next();
	    amtStr = (String) row.get("amt");

	    cyamtStr = (String) row.get("cyamt");

	    bigAmt = new BigDecimal(amtStr);

	    amt_total_1 = amt_total_1.add(bigAmt);

	    bigCyamt = new BigDecimal(cyamtStr);
	    amt_total_2 = amt_total_2.add(bigCyamt);
	}
	rate = amt_total_1.divide(amt_total_2, 4, BigDecimal.ROUND_HALF_UP);
	glRecordDTO.setAmt(amt_total_1);
	glRecordDTO.setCyamt(amt_total_2);
	glRecordDTO.setRate(rate);

	return glRecordDTO;
    }

    /**
     * 
     * <p>
     * 方法说明:按条件生成GL分录列表</br>
     * 输入参数:int acctsystypeid,int term,String acctcode,String elementStr,String filter,Map map
     * 返 回 值:List
     * </p> 
     * @param acctsystypeid
     * @param term
     * @param acctcode
     * @param elementStr
     * @param filter
     * @param map
     * @return
     * @throws AppException
     */
    private List makeGLRecordListByCOA(int acctsystypeid, int term,
	    String acctcode, String elementStr, String filter, Map map)
	    throws AppException {

	// Turns each balance row into a line with the row's amt, cyamt and rate (four decimals,
	// half-up) and its element values translated from codes to item ids. Account and side are left
	// unset; makeTransInGLRecordList fills them when it clones these lines.
	GLRecordDTO rec;

	BigDecimal amt;
	BigDecimal cyamt;
	BigDecimal rate;

	List records = new ArrayList();
	Map row;
	Set keySet;
	List list = null;

	list = findGLRecord4Coa2(acctsystypeid, acctcode, term, elementStr,
		filter);

	if (ValidateFmVoucherUtil.isNullOrEmpty(list)) {
	    return records;
	}

	Iterator it = list.iterator();

	String amtStr;
	String cyamtStr;

	String propName;
	String propCode;
	String propValue;

	while (it.hasNext()) {
	    row = (Map) it.next();

	    amtStr = (String) row.get("amt");

	    cyamtStr = (String) row.get("cyamt");

	    amt = new BigDecimal(amtStr);
	    cyamt = new BigDecimal(cyamtStr);
	    rate = amt.divide(cyamt, 4, BigDecimal.ROUND_HALF_UP);

	    rec = new GLRecordDTO();
	    keySet = map.keySet();
	    for (Object key : keySet) {
		propName = (String) key;
		propCode = (String) map.get(key);
		propValue = (String) row.get(propName.toLowerCase());

		// Every element of map is translated, with no skip for empty or "0" values;
		// findElementFlowNo parses the value with Integer.valueOf, so a missing or non-numeric
		// value throws.
		propValue = findElementFlowNo(propCode, propValue);

		FmUtil.setProperty(rec, propName, propValue);
	    }
	    rec.setAmt(amt);
	    rec.setCyamt(cyamt);
	    rec.setRate(rate);

	    records.add(rec);
	}
	return records;
    }

    /**
     * <p>
     * 方法说明:生成水利基金模板的凭证</br>
     * 输入参数:FmVoucherTemplateDTO dto,int term
     * 返 回 值:Map
     * </p> 
     * @param dto
     * @param term
     * @return
     * @throws AppException
     */
    public Map generatorIrrTemplate(FmVoucherTemplateDTO dto, int term)
	    throws AppException {

	// Nothing is saved when generatorIrrGLVoucher returns null, that is when there are no
	// sub-entries or no transfer-out lines; the caller then receives an empty map.
	Map map = new HashMap();
	GLVoucherDTO glVoucherDTO = generatorIrrGLVoucher(dto, term);
	if (glVoucherDTO == null) {
	    return map;
	}
	// 保存凭证
	createGLVoucher(glVoucherDTO);
	List arrayList = sortVoucherSubs(setVoucherSubDTOs(glVoucherDTO));
	map.put("gov.calridor.fasp.gl.service.dto.GLVoucherDTO", glVoucherDTO);
	map.put("gov.calridor.fasp.fm.fmbusiness.fmvouchermanage.dto.VoucherSubDTO",
		arrayList);

	map.put("gov.calridor.fasp.gl.service.dto.GLRecordDTO", glVoucherDTO
		.getRecords());

	return map;

    }

    /**
     * 
     * <p>
     * 方法说明:生成水利基金的凭证信息</br>
     * 输入参数:
     * 返 回 值:GLVoucherDTO
     * 异	     常 ：AppException </br>
     * </p> 
     * @param dto
     * @param term
     * @return
     * @throws AppException
     */
    private GLVoucherDTO generatorIrrGLVoucher(FmVoucherTemplateDTO dto,
	    int term) throws AppException {

	// 生成凭证信息的分录
	GLVoucherDTO glVoucher = null;
	// Sub-entries are not grouped on this path: all transfer-out entries form one pool, and every
	// transfer-in entry is matched against all of their lines.
	Set set = dto.getListmouldsubacct();
	if (ValidateFmVoucherUtil.isNullOrEmpty(set)) {
	    // 模板为空直接返回
	    return null;
	}
	int acctsystypeid = dto.getAcctsystypeid();
	List transOutRecords;
	List transInRecords = new ArrayList();
	// tidyIrr puts transferway -1 in slot 1 and every other value in slot 0.
	Object[] objArray = tidyIrr(set);
	// 到入
	List transInList = (List) objArray[0];
	// 转出
	List transOutList = (List) objArray[1];
	transOutRecords = makeIrrTransOutRecs(transOutList, dto, term);

	// With no transfer-out lines there is nothing to mirror, so null is returned and the
	// transfer-in entries are never evaluated.
	if (ValidateFmVoucherUtil.isNullOrEmpty(transOutRecords)) {
	    return null;
	}else {
	    transInRecords = makeIrrTransInGLRecordList(transInList,
		    transOutRecords, acctsystypeid);
	}	

	List records = new ArrayList();

	// Here transfer-out lines come first, the reverse of makeGLRecordListByGroup.
	records.addAll(transOutRecords);
	records.addAll(transInRecords);

	// 重新设置分录序号 recordid
	setRecordAcctSeq(records);
	glVoucher = new GLVoucherDTO();
	glVoucher.setRecords(records);

	glVoucher.setAcctyear(findAcctsystype(acctsystypeid).getCurracctyear());
	// 账套类型
	glVoucher.setAcctsystype(acctsystypeid);

	// 设置当前日期
	glVoucher.setAcctdate(getCurrAcctDate());

	// 凭证类别
	glVoucher.setVchclsid(dto.getVchclsid());
	// 设置凭证对应期间
	glVoucher.setTerm(term);
	// vchattr 8 marks the Irr vouchers; the same number 8 is passed as templetid to findVoucherAmt
	// in setAmt4GLRecord.
	glVoucher.setVchattr(8);
	glVoucher.setVchtypeid(findVchTypeid());
	return glVoucher;
    }

    /**
     * 
     * <p>
     * 方法说明:返回按提取规则的分录列表</br>
     * 输入参数:
     * 返 回 值:List</br>
     * 异	     常 ：AppException </br>
     * </p> 
     * @param outList
     * @param dto
     * @param term
     * @return
     * @throws AppException
     */
    private List makeIrrTransOutRecs(List outList, FmVoucherTemplateDTO dto,
	    int term) throws AppException {

	// 转出的分录集合
	List records = new ArrayList();
	// For each transfer-out sub the period is picked, then balances are read. Accounts without
	// elements go through makeGLRecordList and accounts with elements but no common details
	// through makeGLRecordList2. Otherwise each common detail goes through makeIrrGLRecordList,
	// which applies the detail's percentage and upper limit. A sub-level digest rule then rewrites
	// the remark of this sub's lines.
	int acctsystypeid = dto.getAcctsystypeid();
	int vchclsid = dto.getVchclsid();
	FmMouldsubacctDTO tempDTO;
	int acctid;
	int dc;
	Set elementSet;
	FmAccountDTO acctDTO;
	Map map;
	StringBuffer buffer;
	FmAcctElementDTO tmpAcctEleDTO;
	String strEleCode;
	// 科目元素与余额表的映射
	String sourceEle;
	Set listcommsubdetai;
	Integer digest;
	int baseTerm = term;
	for (Iterator it = outList.iterator(); it.hasNext();) {
	    tempDTO = (FmMouldsubacctDTO) it.next();
	    // startIdx marks where this sub's lines begin, so the sub-level digest below touches only
	    // them and not the lines of earlier subs.
	    int startIdx = records.size();
	    acctid = tempDTO.getAcctid();

	    dc = tempDTO.getDcflag();

	    // 根据科目id从FmAccountDTO获得FmAccountDTO对象
	    acctDTO = findFmAccount(acctsystypeid, acctid);
	    // 提取规则为-1时取上一期间
	    term = baseTerm;
	    // term is reset from baseTerm for every sub, so a previous-period sub does not shift the
	    // ones after it. Example: term 5 and months -1 read period 4.
	    if (tempDTO.getMonths() == -1) {
		term = baseTerm - 1;
	    }
	    // 判断科目是否包含元素
	    elementSet = acctDTO.getElementset();
	    if (ValidateFmVoucherUtil.isNullOrEmpty(elementSet)) {
		// 为空则直接生成分录
		records.addAll(makeGLRecordList(acctsystypeid, term, dc,
			vchclsid, acctDTO));
	    } else {

		map = new HashMap();
		// 有元素值的处理
		buffer = new StringBuffer(200);
		Iterator itEleSet = elementSet.iterator();
		while (itEleSet.hasNext()) {
		    tmpAcctEleDTO = (FmAcctElementDTO) itEleSet.next();
		    strEleCode = tmpAcctEleDTO.getElementcode();
		    sourceEle = findSourceElementByCOAColumn(strEleCode);
		    buffer.append(",").append(strEleCode);
		    map.put(strEleCode, sourceEle);
		}
		listcommsubdetai = tempDTO.getListcommsubdetai();
		// 若常用分录为空，按科目要素读取余额直接生成分录（同无元素的科目）
		if (ValidateFmVoucherUtil.isNullOrEmpty(listcommsubdetai)) {
		    // Without common details no percentage or limit applies: the lines carry the full row
		    // amounts from makeGLRecordList2.
		    records.addAll(makeGLRecordList2(acctsystypeid, vchclsid,
			    term, dc, acctDTO, buffer.toString(), "", map));
		} else {
		    // 不为空
		    for (Iterator it2 = listcommsubdetai.iterator(); it2
			    .hasNext();) {
			FmVchtmpRecordDTO recordDTO = (FmVchtmpRecordDTO) it2
				.next();

			// Each detail narrows the balance query to its own element values; a detail whose
			// values are all empty or "0" gives an empty filter and so reads the whole account.
			String filter = buildFilter2(recordDTO, map);
			int digestrule;

			List irrlist = makeIrrGLRecordList(acctsystypeid, term,
				dc, vchclsid, acctDTO, buffer.toString(),
				filter, map, recordDTO);
			digestrule = recordDTO.getDigestrule();
			// A positive detail rule sets only the digest; the remark is left for the sub-level
			// rule below.
			if (digestrule > 0) {
			    for (Iterator it3 = irrlist.iterator(); it3
				    .hasNext();) {
				GLRecordDTO rec2 = (GLRecordDTO) it3.next();
				rec2.setDigest(getDigest(rec2, acctsystypeid,
					digestrule));
			    }
			}
			records.addAll(irrlist);
		    }
		}
	    }

	    // 摘要规则
	    digest = tempDTO.getDigest();
	    // The remark is overwritten for each record built for this sub. The digest is only filled
	    // where no per-detail rule already set one.
	    if ((!ValidateFmVoucherUtil.isNullOrZero(digest))) {
		String digesttext = null;

		// subList is a view onto records, so the loop updates the line objects already added;
		// records must not be resized while it runs.
		for (Iterator it3 = records.subList(startIdx, records.size())
			.iterator(); it3.hasNext();) {
		    GLRecordDTO rec2 = (GLRecordDTO) it3.next();
		    digesttext = getDigest(rec2, acctsystypeid, digest
			    .intValue());

		    rec2.setRemark(digesttext);
		    if (ValidateFmVoucherUtil.isNullOrEqualsEmpty(rec2
			    .getDigest())) {
			rec2.setDigest(digesttext);
		    }

		}
	    }

	}

	return records;
    }

    /**
     * 
     * <p>
     * 方法说明:根据转出分录生成水利基金到入的分录</br>
     * 输入参数:
     * 返 回 值:List
     * 异	     常 ：AppException </br>
     * </p> 
     * @param inList
     * @param records
     * @param acctsystypeid
     * @return
     * @throws AppException 
     */
    private List makeIrrTransInGLRecordList(List inList, List records,
	    int acctsystypeid) throws AppException {

	// 到入的分录集合
	List recordList = new ArrayList();

	// Mirrors the transfer-out lines for each transfer-in sub. Accounts without elements get one
	// clone per transfer-out line with account, side, remark, digest, type and currency replaced.
	// Accounts with elements build one template from the sub's common details and clone it per
	// transfer-out line, taking that line's amt, cyamt and rate.
	BigDecimal rate;
	BigDecimal cyamt;
	BigDecimal amt;

	// 科目ID
	int acctid;
	int dc;

	GLRecordDTO baseRecord, tmpDTO;
	FmMouldsubacctDTO tempDTO;

	String digesttxt;
	Integer digest;

	FmAccountDTO acctDTO;
	// 当前币种
	int cyid;

	FmVchtmpRecordDTO realCommonDTO;
	int digestrule;

	for (Iterator it = inList.iterator(); it.hasNext();) {
	    tempDTO = (FmMouldsubacctDTO) it.next();
	    // 转入科目ID
	    acctid = tempDTO.getAcctid();

	    // 借贷标志
	    dc = tempDTO.getDcflag();

	    // A fresh template per sub, so one sub's common-detail values do not carry into the next.
	    tmpDTO = new GLRecordDTO();

	    // 摘要
	    digesttxt = "";
	    // 获得摘要
	    digest = tempDTO.getDigest();
	    if (digest != null) {
		// The digest is generated before any field of tmpDTO is set, so the rule works on an
		// otherwise empty record.
		digesttxt = getDigest(tmpDTO, acctsystypeid, digest.intValue());
	    }

	    tmpDTO.setAccount(acctid);
	    // 基础科目
	    int element20 = findBaseAccount(acctsystypeid, acctid);
	    tmpDTO.setElement20(element20);
	    tmpDTO.setDc(dc);
	    tmpDTO.setAcctsystype(acctsystypeid);
	    tmpDTO.setVchtypeid(findVchTypeid());
	    tmpDTO.setRemark(digesttxt);
	    // 根据科目id从FmAccountDTO获得FmAccountDTO对象
	    acctDTO = findFmAccount(acctsystypeid, acctid);
	    // 当前币种
	    cyid = findFmCurrecy(acctDTO.getFmcurrency());
	    tmpDTO.setCurrency(cyid); // 币种id
	    // 科目无元素时直接按转出分录生成到入
	    if (ValidateFmVoucherUtil.isNullOrEmpty(acctDTO.getElementset())) {

		for (Iterator it2 = records.iterator(); it2.hasNext();) {
		    baseRecord = (GLRecordDTO) it2.next();

		    // The clone keeps the transfer-out line's amounts, element values and element20; only
		    // the fields set below change.
		    GLRecordDTO rec = baseRecord.cloneRecord();
		    rec.setAccount(acctid);
		    rec.setDc(dc);
		    rec.setRemark(digesttxt);
		    rec.setDigest(digesttxt);
		    rec.setVchtypeid(findVchTypeid());
		    rec.setCurrency(cyid);
		    recordList.add(rec);
		}
	    } else {
		// 有常用分录
		// 按常用分录生成到入

		for (Iterator it3 = tempDTO.getListcommsubdetai().iterator(); it3
			.hasNext();) {
		    // This branch iterates the sub's common-detail set without a null check. Each copyTo
		    // writes onto the same tmpDTO and the account is set again afterwards, so later
		    // details override earlier ones.
		    realCommonDTO = (FmVchtmpRecordDTO) it3.next();

		    realCommonDTO.copyTo(tmpDTO);

		    tmpDTO.setAccount(acctid);
		    // 生成摘要
		    digestrule = realCommonDTO.getDigestrule();

		    if (digestrule > 0) {
			tmpDTO.setDigest(getDigest(tmpDTO, acctsystypeid,
				digestrule));
		    }
		}

		for (Iterator it2 = records.iterator(); it2.hasNext();) {
		    baseRecord = (GLRecordDTO) it2.next();
		    rate = baseRecord.getRate();
		    cyamt = baseRecord.getCyamt();
		    amt = baseRecord.getAmt();

		    // Each clone takes one transfer-out line's amounts, so a sub yields as many
		    // transfer-in lines as there are transfer-out lines.
		    GLRecordDTO rec = tmpDTO.cloneRecord();
		    rec.setAmt(amt);
		    rec.setCyamt(cyamt);
		    rec.setRate(rate);

		    recordList.add(rec);
		}
	    }

	}
	return recordList;
    }

    /**
     * 
     * <p>
     * 方法说明:按条件生成水利基金的分录</br>
     * 输入参数:
     * 返 回 值:List</br>
     * 异	     常 ：AppException </br>
     * </p> 
     * @param acctsystypeid
     * @param term
     * @param dc
     * @param vchclsid
     * @param acctDTO
     * @param columnString
     * @param elementEq
     * @param map
     * @param commDTO
     * @return
     * @throws AppException 
     */
    private List makeIrrGLRecordList(int acctsystypeid, int term, int dc,
	    int vchclsid, FmAccountDTO acctDTO, String columnString,
	    String elementEq, Map map, FmVchtmpRecordDTO commDTO)
	    throws AppException {

	// Builds the extraction lines for one common detail. For each balance row, the extracted
	// amount is the row's amt times the detail's percents times 0.01. That amount is added to what
	// vouchers of this class already posted in the term before the detail's upper limit is
	// checked, and only a positive extracted amount produces a line.
	List records = new ArrayList();
	// 查询科目余额表
	List list = findGLRecord4Coa2(acctsystypeid, acctDTO.getAcctcode(),
		term, columnString, elementEq);
	Iterator it;
	Map row;
	GLRecordDTO rec = null;

	BigDecimal amt_total_1;
	BigDecimal amt_total_2;
	BigDecimal amt_total_3;
	BigDecimal cyamt;
	BigDecimal rate;
	BigDecimal dcflag;

	// 科目ID
	int acctid = acctDTO.getAcctid();
	String recSourceAmt;

	it = list.iterator();
	while (it.hasNext()) {
	    row = (Map) it.next();
	    // dcflag holds the row's amt, not a side flag.
	    dcflag = new BigDecimal((String) row.get("amt"));
	    StringBuffer filter = new StringBuffer(200);

	    filter.append(new StringBuffer().append(" A.ACCOUNT=").append(
		    acctDTO.getAcctid()).toString());
	    filter.append(new StringBuffer().append(" AND A.DC=")
		    .append(dc).toString());

	    filter.append(new StringBuffer().append(" AND TV.VCHCLSID=").append(
		    vchclsid).toString());

	    if (!ValidateFmVoucherUtil.isNullOrEqualsEmpty(elementEq)) {
		filter.append(buildFilter(row, map));
	    }

	    // 根据条件获得已提取金额
	    recSourceAmt = findGLRecordAmt(acctsystypeid, term, filter
		    .toString());
	    // Example: row amt 2000 and percents 15 give 2000 × 15 × 0.01 = 300.00.
	    amt_total_1 = dcflag.multiply(commDTO.getPercents().multiply(
		    new BigDecimal("0.01")));
	    amt_total_2 = new BigDecimal(recSourceAmt);
	    // 累计提取金额加上每次提取的金额
	    amt_total_3 = amt_total_1.add(amt_total_2);

	    // The limit check rejects reaching the limit as well as passing it. Example: uplimit 1000,
	    // 700 already posted and 300 current give 1000 − 1000 = 0, so an AppException is thrown;
	    // with uplimit 1001 the line is built. A null uplimit means no limit.
	    if (commDTO.getUplimit() != null) {
		if (commDTO.getUplimit().subtract(amt_total_3).signum() <= 0) {
		    throw new AppException("0", "累计提取金额：" + recSourceAmt
			    + "+当前提取金额" + amt_total_1 + "超出上限"
			    + commDTO.getUplimit() + "，不能再做提取！", "");
		}
	    }

	    // Zero or negative extractions are dropped without error, so a row may yield no line.
	    if (amt_total_1.signum() == 1) {
		rec = new GLRecordDTO();

		rec.setAcctsystype(acctsystypeid);
		rec.setAccount(acctid);
		// 设置基础科目
		rec.setElement20(findBaseAccount(acctsystypeid, acctid));
		rec.setDc(dc);
		rec.setVchtypeid(findVchTypeid());
		String cyamtStr1 = (String) row.get("cyamt");
		if (ValidateFmVoucherUtil.isNullOrEqualsEmpty(cyamtStr1)) {
		    throw new AppException("0", "数据异常：原币金额为空或为零！", "");
		}

		cyamt = new BigDecimal(cyamtStr1);
		// The rate is truncated (ROUND_DOWN) here, while the other paths round half-up. Example:
		// 300 / 140 gives 2.1428.
		rate = amt_total_1.divide(cyamt, 4, BigDecimal.ROUND_DOWN);
		rec.setAmt(amt_total_1);
		rec.setCyamt(cyamt);
		rec.setRate(rate);
		int cyid = findFmCurrecy(acctDTO.getFmcurrency());
		rec.setCurrency(cyid); // 币种id

		// 设置元素值
		String propertyName;
		String propertyCode;
		String propertyValue;
		// Element values are stored as item ids through findElementFlowNo, skipping elements whose
		// data-item code is empty or whose row value is empty or "0".
		for (Iterator it2 = map.keySet().iterator(); it2.hasNext();) {
		    propertyName = (String) it2.next();
		    propertyCode = (String) map.get(propertyName);
		    propertyValue = (String) row
			    .get(propertyName.toLowerCase());

		    if (ValidateFmVoucherUtil.isNullOrEqualsEmpty(propertyCode)) {
			continue;
		    }

		    if (ValidateFmVoucherUtil.isNullOrEqualsEmpty(propertyValue)) {
			continue;
		    }

		    if (propertyValue.equals("0")) {
			continue;
		    }
		    FmUtil.setProperty(rec, propertyName, findElementFlowNo(
			    propertyCode, (String) row
				    .get(propertyName.toLowerCase())));
		}
		// 生成一集合中添加新分录
		records.add(rec);
	    }
	}
	return records;
    }

    /**
     * 
     * <p>
     * 方法说明:将业务子表拆分为到入和转出</br>
     * 输入参数:Collection set
     * 返 回 值:Object[] [0]到入 [1]转出
     * </p> 
     * @param set
     * @return
     */
    private Object[] tidyIrr(Collection set) {
	// Slot 0 gets every sub whose transferway is not -1, including 3; slot 1 gets the -1 subs. A
	// null transferway throws a NullPointerException at intValue.
	List subList = new ArrayList();
	List tmpList = new ArrayList();
	Object[] objArray = new Object[2];
	objArray[0] = tmpList;
	objArray[1] = subList;
	Iterator it = set.iterator();
	while (it.hasNext()) {
	    FmMouldsubacctDTO tempDTO = (FmMouldsubacctDTO) it.next();
	    if (tempDTO.getTransferway().intValue() == -1) {
		subList.add(tempDTO);
	    } else {
		tmpList.add(tempDTO);
	    }
	}
	return objArray;
    }

    /**
     * 
     * <p>
     * 方法说明:生成多维科目模板的凭证信息</br>
     * 输入参数:FmVoucherTemplateDTO dto,int term
     * 返 回 值:Map
     * </p> 
     * @param dto
     * @param term
     * @return
     * @throws AppException
     */
    public Map generatorCoaVoucher(FmVoucherTemplateDTO dto, int term)
	    throws AppException {

	// Carries COA balances without grouping. Each transfer-out sub (transferway -1) is turned into
	// lines by buildGLRecord4Coa, which throws when the sub has nothing to carry. The first
	// transfer-in sub (transferway 1) then produces the balancing lines through buildGLRecord, and
	// subs with any other or a null transferway are skipped.
	Map map = new HashMap();
	Set set = dto.getListmouldsubacct();
	if (ValidateFmVoucherUtil.isNullOrEmpty(set)) {
	    // 业务子表为空,直接返回
	    return map;
	}
	// 所有转出分录
	List records = new ArrayList();
	FmMouldsubacctDTO tempDTO;
	Iterator it;
	Integer transferway;
	Integer digest;
	// 账套类型id
	int acctsystypeid = dto.getAcctsystypeid();
	for (it = set.iterator(); it.hasNext();) {
	    tempDTO = (FmMouldsubacctDTO) it.next();
	    transferway = tempDTO.getTransferway();
	    if ((transferway == null)
		    || (transferway.intValue() != -1)) {
		continue;
	    }

	    List listRec = buildGLRecord4Coa(acctsystypeid, tempDTO, term);

	    digest = tempDTO.getDigest();
	    // Only a positive digest id is used. findSingleNo first resolves it to a rule data id,
	    // which reaches setRemark through the parameter named acctsystypeid and is passed on as
	    // the rule id; only the remark is set, not the digest.
	    if ((!(digest == null || digest.intValue() <= 0))) {
		int digestRule = findSingleNo(acctsystypeid, digest);
		setRemark(listRec, digestRule);
	    }

	    records.addAll(listRec);

	}
	// 转入分录
	List transIncords = buildGLRecord(makeGLRecordByTransWay(set, 1),
		records);

	// makeGLRecordByTransWay above throws when no sub has transferway 1, and it uses only the
	// first such sub.
	List arrayList = new ArrayList();
	arrayList.addAll(records);
	arrayList.addAll(transIncords);

	// Transfer-out lines precede the balancing lines before renumbering.
	setRecordAcctSeq(arrayList);

	FmAccountSystemTypeDTO tmpAcctSysTypeDTO = findAcctsystype(acctsystypeid);
	GLVoucherDTO glVoucher = new GLVoucherDTO();

	glVoucher.setAcctsystype(acctsystypeid);
	glVoucher.setVchclsid(dto.getVchclsid());
	glVoucher.setTerm(term);

	// A null current year leaves the voucher's year unset instead of failing.
	if (tmpAcctSysTypeDTO.getCurracctyear() != null) {
	    glVoucher.setAcctyear(tmpAcctSysTypeDTO.getCurracctyear());
	}
	glVoucher.setAcctdate(getCurrAcctDate());
	glVoucher.setRecords(arrayList);
	glVoucher.setVchattr(9);
	glVoucher.setVchtypeid(findVchTypeid());

	// 保存凭证
	createGLVoucher(glVoucher);
	arrayList = sortVoucherSubs(setVoucherSubDTOs(glVoucher));

	map.put("gov.calridor.fasp.gl.service.dto.GLVoucherDTO", glVoucher);
	map.put("gov.calridor.fasp.fm.fmbusiness.fmvouchermanage.dto.VoucherSubDTO",
		arrayList);

	map.put("gov.calridor.fasp.gl.service.dto.GLRecordDTO",
		glVoucher.getRecords());

	return map;
    }

    /**
     * 
     * <p>
     * 方法说明:生成水利基金模板的凭证信息</br>
     * 输入参数:
     * 返 回 值:Map
     * 异	     常 ：AppException </br>
     * </p> 
     * @param irrvchid
     * @param term
     * @return
     * @throws AppException
     */
    public Map generatorIrrVoucher(Integer irrvchid, int term)
	    throws AppException {

	// Builds an extraction voucher from an extraction template loaded by id, not from a
	// FmVoucherTemplateDTO. Per sub, buildGLRecord4Irr gives one debit line per detail and
	// makeCreditGLRecord adds one credit line for their total, so each sub balances on its own.
	Map map = new HashMap();
	// 获取提取模板
	IrrVchTempDTO irrDTO = findIrrvchtmp(irrvchid);
	// findIrrvchtmp throws for an unknown template id; a template without subs gives an empty map
	// and no voucher.
	if (ValidateFmVoucherUtil.isNullOrEmpty(irrDTO.getListsub())) {
	    // 业务子表为空,直接返回
	    return map;
	}
	// 账套
	int typeid = irrDTO.getAcctsystypeid();
	// 用来放置所有分录的集合
	List records = new ArrayList();
	// 获得凭证业务子表的循环变量集合
	Iterator it2 = irrDTO.getListsub().iterator();
	IrrVchTempSubDTO subDTO;
	while (it2.hasNext()) {
	    subDTO = (IrrVchTempSubDTO) it2.next();
	    List list = buildGLRecord4Irr(typeid, subDTO, term);

	    // A sub without details contributes neither debit nor credit lines.
	    if (ValidateFmVoucherUtil.isNullOrEmpty(list)) {
		continue;
	    }

	    // 生成相应分录到list
	    GLRecordDTO rDTO = makeCreditGLRecord(subDTO, term, list);
	    // A sub's debit lines are followed directly by its credit line. Example: details yielding
	    // 300 and 200 add 300 (debit), 200 (debit), 500 (credit).
	    records.addAll(list);
	    records.add(rDTO);
	}
	// 获得凭证账套类型
	FmAccountSystemTypeDTO tmpAcctSysTypeDTO = findAcctsystype(typeid);
	// 重新整理分录顺序
	setRecordAcctSeq(records);
	GLVoucherDTO glVoucher = new GLVoucherDTO();
	// 设置凭证信息
	glVoucher.setAcctsystype(typeid);
	glVoucher.setVchclsid(irrDTO.getVchclsid());
	glVoucher.setTerm(term);
	// 设置当前日期
	glVoucher.setAcctdate(getCurrAcctDate());
	// vchattr 8, as in generatorIrrGLVoucher.
	glVoucher.setVchattr(8);
	glVoucher.setRecords(records);
	glVoucher.setVchtypeid(findVchTypeid());
	if (tmpAcctSysTypeDTO.getCurracctyear() != null) {
	    glVoucher.setAcctyear(tmpAcctSysTypeDTO.getCurracctyear());
	}
	// 创建新的凭证
	createGLVoucher(glVoucher);
	records = sortVoucherSubs(setVoucherSubDTOs(glVoucher));

	// 把GLVoucherDTO对象放进map对象中
	map.put("gov.calridor.fasp.gl.service.dto.GLVoucherDTO", glVoucher);
	// 转储当前分录的VoucherSubDTO集合
	map.put("gov.calridor.fasp.fm.fmbusiness.fmvouchermanage.dto.VoucherSubDTO",
		records);
	// 把GLRecordDTO对象放进map对象中
	map.put("gov.calridor.fasp.gl.service.dto.GLRecordDTO",
		glVoucher.getRecords());
	return map;
    }

    /**
     * 
     * <p>
     * 方法说明:返回多维科目转出分录</br>
     * 输入参数:int typeid,FmMouldsubacctDTO tempDTO,int term
     * 返 回 值:List
     * 异	     常 ：AppException </br>
     * </p> 
     * @param typeid
     * @param tempDTO
     * @param term
     * @return
     * @throws AppException
     */
    private List buildGLRecord4Coa(int typeid, FmMouldsubacctDTO tempDTO,
	    int term) throws AppException {

	// Gives the lines to carry for one transfer-out sub. Without element details on the sub, the
	// whole account is read, through the account's elements if it has any; otherwise only the
	// columns and values given by the sub's details are read. makeCoaGLRecordList then keeps rows
	// with a positive remaining balance, and if none remain an AppException reports that there is
	// no balance to carry.
	List listRec = null;
	String columnString;
	String filter;
	FmAccountDTO acctDTO;

	Map map = new HashMap();
	int acctid = tempDTO.getAcctid();
	acctDTO = findFmAccount(typeid, acctid);

	// getListmouldsubdetai holds element code and value pairs fixed by the template for this sub,
	// a different set from the common details used by the group-based generators.
	Set elementSet = tempDTO.getListmouldsubdetai();
	if (ValidateFmVoucherUtil.isNullOrEmpty(elementSet)) {
	    // 为空

	    elementSet = acctDTO.getElementset();
	    if (ValidateFmVoucherUtil.isNullOrEmpty(elementSet)) {
		listRec = makeCoaGLRecordList(typeid, term, acctid,
			findGLRecord4Coa(typeid, acctDTO.getAcctcode(), term),
			null);
	    } else {
		FmAcctElementDTO elementDTO;
		for (Iterator elementSetIt = elementSet.iterator(); elementSetIt
			.hasNext();) {
		    elementDTO = (FmAcctElementDTO) elementSetIt.next();
		    String elementcode = elementDTO.getElementcode();
		    map.put(elementcode, findSourceElementByCOAColumn(
			    elementcode));
		}
		// Here map lists every element of the account, and makeCoaGLRecordList reads each element
		// value from the balance rows, translates it and filters the posted amount by it.
		listRec = makeCoaGLRecordList(typeid, term, acctid,
			findGLRecord4Coa(typeid, acctDTO.getAcctcode(), term),
			map);
	    }
	} else {
	    // 不为空

	    StringBuffer columnBuffer = new StringBuffer(1000);
	    StringBuffer filterBuffer = new StringBuffer(1000);
	    FmMouldsubdetailDTO tmpElementDTO;
	    for (Iterator it = elementSet.iterator(); it.hasNext();) {
		tmpElementDTO = (FmMouldsubdetailDTO) it.next();
		String columnEle = tmpElementDTO.getElementcode();
		Integer value = tmpElementDTO.getElementvalue();
		// findElementCode below throws if the dictionary has no entry for this data item and
		// value, so every detail value is checked before any query runs.
		String qualValue = findSourceElementByCOAColumn(columnEle);
		// 校验元素值是否存在
		findElementCode(qualValue, value);
		map.put(columnEle, qualValue);

		// Only details with a value narrow the query. Example: detail E1 with value 12 adds
		// ",A.E1" to the columns and " AND E1=12" to the filter; a detail without value still
		// lands in map, so its element is read from each row.
		if (value != null) {
		    columnBuffer.append(",").append("A." + columnEle);
		    filterBuffer.append(" AND ");
		    filterBuffer.append(columnEle).append("=").append(
			    value.toString());
		}
	    }
	    columnString = columnBuffer.toString();
	    filter = filterBuffer.toString();
	    listRec = makeCoaGLRecordList(typeid, term, acctid, findGLRecord4Coa2(
		    typeid, acctDTO.getAcctcode(), term, columnString, filter),
		    map);
	}
	// An empty list here means no balance row had a positive remainder or a usable amt.
	if (ValidateFmVoucherUtil.isNullOrEmpty(listRec)) {
	    throw new AppException("0", "该模板不存在需要结转的余额！", "");
	} else {
	    return listRec;
	}
    }

    /**
     * 
     * <p>
     * 方法说明:返回水利基金模板的分录</br>
     * 输入参数:int typeid,IrrVchTempSubDTO irrSubDTO,int term
     * 返 回 值:List
     * 异	     常 ：AppException </br>
     * </p> 
     * @param typeid
     * @param irrSubDTO
     * @param term
     * @return
     * @throws AppException
     */
    private List buildGLRecord4Irr(int typeid, IrrVchTempSubDTO irrSubDTO,
	    int term) throws AppException {

	// Gives one debit line per detail, each read from the balance of the detail's account for its
	// period; the period number is stored in map under the key acctterm, and the map goes to the
	// DAO's balance lookup.
	Set detailSet;
	IrrVchTempDetailDTO tmpDetailDTO;
	int acctid;
	List list = new ArrayList();

	GLRecordDTO glRecordDTO;
	// 当前凭证的当前期间
	FmTermDTO currTermDTO = null;

	Map map = null;

	detailSet = irrSubDTO.getDetails();
	if (ValidateFmVoucherUtil.isNullOrEmpty(detailSet)) {
	    return list;
	}

	Iterator it = detailSet.iterator();
	int tmpTerm = 0;

	while (it.hasNext()) {
	    tmpDetailDTO = (IrrVchTempDetailDTO) it.next();
	    short months = tmpDetailDTO.getMonths();
	    if (months == -1) {

		// months -1 takes the previous period. Example: term 1 gives period 0, which getTerm
		// rejects with an AppException.
		tmpTerm = term - 1;
	    } else {
		// 当前期间
		tmpTerm = term;
	    }
	    // getTerm also rejects adjustment periods, so a detail that points at one stops the whole
	    // voucher.
	    currTermDTO = getTerm(tmpTerm);

	    acctid = tmpDetailDTO.getAcctid();
	    map = new HashMap();

	    map.put("acctterm", currTermDTO.getTermno() + "");

	    // flag -1 makes setAmt4GLRecord set dc to 1, so every detail line is a debit.
	    glRecordDTO = setAmt4GLRecord(null, map, acctid, -1, typeid,
		    tmpDetailDTO);

	    list.add(glRecordDTO);
	}
	return list;
    }

    /**
     * 
     * <p>
     * 方法说明:根据科目余额设置分录的科目、金额及借贷方向
     * 输入参数:gldto, map, acctid, flag, acctsystypeid, detailDTO
     * 返 回 值:GLRecordDTO
     * </p> 
     * @param gldto
     * @param map
     * @param acctid
     * @param flag
     * @param acctsystypeid
     * @param detailDTO
     * @return
     * @throws AppException
     */
    private GLRecordDTO setAmt4GLRecord(GLRecordDTO gldto, Map map,
	    int acctid, int flag, int acctsystypeid, IrrVchTempDetailDTO detailDTO)
	    throws AppException {
	// 根据数据项及ID获得值
	String code = findElementCode("ACCOUNT", acctid);
	// The account id is first resolved to its dictionary code under the data item ACCOUNT, then
	// the balance for that code and period is read; a balance string that FmUtil.checkString flags
	// stops generation.
	String amtStr = findCoaAccountAmt(acctsystypeid, code, map);

	if (FmUtil.checkString(amtStr)) {
	    throw new AppException("0", new StringBuffer().append("科目：")
		    .append(code).append("的科目余额不存在，请刷新缓存或与管理员联系！").toString(),
		    "");
	}
	BigDecimal bAmt = new BigDecimal(amtStr);

	BigDecimal cap, rate;
	int k;
	// With a percentage set, the line carries that percentage of the balance. k keeps only the
	// integer part of percents, so 12.5 counts as 12. Example: balance 5000 and percents 15 give
	// 5000 × 0.15 = 750.00.
	if (detailDTO != null && detailDTO.getPercents() != null) {

	    cap = findVoucherAmt(8, acctsystypeid);
	    k = detailDTO.getPercents().intValue();
	    // k/100 always has a finite decimal result, so divide without a MathContext cannot throw
	    // here.
	    rate = bAmt.multiply(new BigDecimal(k).divide(new BigDecimal(100)));
	    // checkVoucherAmt compares the amount already recorded (cap) plus this extraction with the
	    // detail's upper limit; only a result of 1, strictly above, is rejected, so reaching the
	    // limit exactly is allowed. The detail's uplimit must be non-null on this path, since
	    // compareTo receives it.
	    if (checkVoucherAmt(cap, rate, detailDTO.getUplimit()) == 1) {
		throw new AppException("0", "科目余额大于水利基金模板金额上限！", "");
	    }
	    bAmt = rate;
	}
	// A null gldto makes a new line; otherwise the given line is updated in place.
	if (gldto == null) {
	    gldto = new GLRecordDTO();
	}
	gldto.setAccount(acctid);

	gldto.setAmt(bAmt);
	// flag为-1时为借方
	if (flag == -1) {
	    gldto.setDc(1);
	} else {
	    gldto.setDc(-1);
	}

	return gldto;
    }

    /**
     * 
     * <p>
     * 方法说明:取科目余额表的余额数</br>
     * 输入参数:int typeid,String code,Map map
     * 返 回 值:String
     * </p> 
     * @param typeid
     * @param code
     * @param map
     * @return
     * @throws AppException
     */
    private String findCoaAccountAmt(int typeid, String code, Map map)
	    throws AppException {

	// An empty balance string throws an AppException, so callers always receive a non-empty value.
	String amtStr = null;

	amtStr = theFmVchManaGLDAO.findCoaVoucherAmt(typeid, code, map);
	if (ValidateFmVoucherUtil.isNullOrEqualsEmpty(amtStr)) {
	    throw new AppException("0",
		    "多维科目不存在该科目余额，请刷新缓存或与管理员联系！", "");
	}
	return amtStr;
    }

    /**
     * <p>
     * 方法说明:取系统当前时间,并格式化时间</br>
     * 输入参数:
     * 返 回 值:String
     * </p> 
     * @return
     */
    public String getCurrAcctDate() {
	// A local SimpleDateFormat per call, so no formatter instance is shared between threads; the
	// date uses the JVM's default time zone and is always eight digits.
	SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd");
	Calendar cal = Calendar.getInstance();
	return formatter.format(cal.getTime());
    }

    /**
     * 
     * <p>
     * 方法说明:按凭证属性查找对应的年初或年终凭证并复制</br>
     * 输入参数:acctsystypeid,vchattr
     * 返 回 值:Map
     * </p> 
     * @param acctsystypeid
     * @param vchattr
     * @return
     * @throws AppException
     */
    public Map findVoucherByVchattr(int acctsystypeid, int vchattr)
	    throws AppException {
	// Copies the opposite year voucher: by the messages in checkVoucherIsExist, vchattr 2 is the
	// year-start and 7 the year-end voucher. Asking for 2 copies the existing 7 voucher and the
	// reverse; any other value maps to 0. The copy keeps the source attribute vchattr_2, has its
	// ids cleared, and is only returned, not saved.
	int vchattr_2 = 0;
	// 凭证属性
	if (2 == vchattr) {
	    vchattr_2 = 7;
	} else if (7 == vchattr) {
	    vchattr_2 = 2;
	}
	// Stops with an AppException when a voucher of the requested attribute already exists;
	// findGLVoucherByAttr then throws, with an empty message, when no source voucher exists.
	checkVoucherIsExist(acctsystypeid, vchattr);
	GLVoucherDTO glVoucherDTO = findGLVoucherByAttr(acctsystypeid,
		vchattr_2);
	glVoucherDTO = glVoucherDTO.cloneVoucher();
	clearId(glVoucherDTO);
	glVoucherDTO.setVchattr(vchattr_2);
	Map map = new HashMap();
	// The VoucherSubDTO list comes straight from FmVoucherManageBO, without the sortVoucherSub
	// step the generators use.
	List list = theFmVoucherManageBO.setVoucherSubDTOs(glVoucherDTO);

	map.put("gov.calridor.fasp.gl.service.dto.GLVoucherDTO", glVoucherDTO);
	map.put("gov.calridor.fasp.gl.service.dto.GLRecordDTO",
		glVoucherDTO.getRecords());
	map.put("gov.calridor.fasp.fm.fmbusiness.fmvouchermanage.dto.VoucherSubDTO",
		list);
	return map;
    }

    /**
     * <p>
     * 方法说明:判断凭证是否存在</br>
     * 输入参数:acctsystypeid,vchattr
     * 返 回 值:void</br>
     * </p> 
     * @param acctsystypeid
     * @param vchattr
     * @throws AppException
     */
    public void checkVoucherIsExist(int acctsystypeid, int vchattr)
	    throws AppException {

	// Only attributes 2 and 7 are checked; for any other value existing vouchers are ignored and
	// nothing is thrown.
	List list = findGLVoucher(acctsystypeid, vchattr);
	if (!ValidateFmVoucherUtil.isNullOrEmpty(list)) {
	    if (2 == vchattr) {
		throw new AppException("0", "年初凭证已经存在!", "");
	    } else if (7 == vchattr) {
		throw new AppException("0", "年终凭证已经存在!", "");
	    }
	}
    }

    /**
     * <p>
     * 方法说明:根据账套和凭证属性查找凭证</br>
     * 输入参数:acctsystypeid,vchattr
     * 返 回 值:List</br>
     * </p> 
     * @param acctsystypeid
     * @param vchattr
     * @return
     * @throws AppException
     */
    public List findGLVoucher(int acctsystypeid, int vchattr)
	    throws AppException {

	FmAccountSystemTypeDTO acctSysTypeDTO = findAcctsystype(acctsystypeid);

	// SQL condition text built from the two ints. Example: type 3 and attribute 7 give "
	// acctsystype =3 AND vchattr=7".
	String filter = new StringBuffer().append(" acctsystype =").append(
		acctsystypeid).append(" AND vchattr=").append(vchattr)
		.toString();

	return theGLService.findGLVoucher4FM(acctSysTypeDTO, filter);
    }

    /**
     * <p>
     * 方法说明:获取账套类型</br>
     * 输入参数:acctsystypeid
     * 返 回 值:FmAccountSystemTypeDTO</br>
     * 异	 常   :AppException</br>
     * </p> 
     * @param acctsystypeid
     * @return
     * @throws AppException
     */
    private FmAccountSystemTypeDTO findAcctsystype(int acctsystypeid)
	    throws AppException {

	// Every generator resolves the account-system type through here; a missing type stops with an
	// AppException instead of returning null.
	FmAccountSystemTypeDTO acctSysTypeDTO = theFmAccountSysTypeBO
		.find(acctsystypeid);
	if (acctSysTypeDTO == null) {
	    throw new AppException("0", "账套不存在，请刷新缓存与管理员联系！", "");
	}
	return acctSysTypeDTO;
    }

    /**
     * <p>
     * 方法说明:创建年终结转或年初转出的凭证</br>
     * 输入参数:
     * 返 回 值:Map</br>
     * 异	 常   :AppException</br>
     * </p> 
     * @param glVoucherDTO
     * @param list
     * @param list2
     * @return
     * @throws AppException
     */
    public Map createVoucher4YearBeforeOrEnd(GLVoucherDTO glVoucherDTO,
	    List list, List list2) throws AppException {

	// Replaces the existing voucher: the one with the same type and attribute is deleted before
	// the new one is created. findGLVoucherByAttr throws when none exists, so this path needs an
	// existing voucher to replace.
	GLVoucherDTO tmpVoucherDTO = findGLVoucherByAttr(glVoucherDTO
		.getAcctsystype(), glVoucherDTO.getVchattr());

	theFmVoucherManageBO.deleteFmVoucher(tmpVoucherDTO);
	return theFmVoucherManageBO
		.createFmVoucher(glVoucherDTO, list, list2);
    }

    /**
     * <p>
     * 方法说明:更新年终结转或年初转出的凭证</br>
     * 输入参数:
     * 返 回 值:Map</br>
     * 异	 常   :AppException</br>
     * </p> 
     * @param glVoucherDTO
     * @param list
     * @param list2
     * @return
     * @throws AppException
     */
    public HashMap updateVoucher4YearBeforeOrEnd(GLVoucherDTO glVoucherDTO,
	    List list, List list2) throws AppException {
	// Pure delegation to FmVoucherManageBO; no existence check happens here.
	return theFmVoucherManageBO.updateFmVoucher(glVoucherDTO, list, list2);
    }

    /**
     * <p>
     * 方法说明:根据账套和凭证属性查找凭证</br>
     * 输入参数:int acctsystypeid, int vchattr
     * 返 回 值:GLVoucherDTO</br>
     * 异	 常   :AppException</br>
     * </p> 
     * @param acctsystypeid
     * @param vchattr
     * @return
     * @throws AppException
     */
    public GLVoucherDTO findGLVoucherByAttr(int acctsystypeid, int vchattr)
	    throws AppException {

	// When several vouchers match, only the first in the GL service's order is returned; none
	// matching gives an AppException with an empty message.
	List list = findGLVoucher(acctsystypeid, vchattr);
	if (ValidateFmVoucherUtil.isNullOrEmpty(list)) {
	    throw new AppException("0", "", "");
	}
	return (GLVoucherDTO) list.get(0);
    }

    /**
     * <p>
     * 方法说明:重置凭证的ID</br>
     * 输入参数:GLVoucherDTO
     * 返 回 值:void</br>
     * </p> 
     * @param dto
     */
    public void clearId(GLVoucherDTO dto) {

	// A null voucher is ignored; otherwise vchid is zeroed, and each record's recid is zeroed when
	// there are records.
	if (dto == null) {
	    return;
	}
	dto.setVchid(0);
	List list = dto.getRecords();
	if (ValidateFmVoucherUtil.isNullOrEmpty(list)) {
	    return;
	}
	GLRecordDTO tmpDto;

	for (Iterator it = list.iterator(); it.hasNext();) {
	    tmpDto = (GLRecordDTO) it.next();
	    tmpDto.setRecid(0);
	}
    }

    /**
     * 
     * <p>
     * 方法说明:根据数据项和id获取编码
     * 输入参数:name,id
     * 返 回 值:String
     * </p> 
     * @param name
     * @param id
     * @return
     * @throws AppException
     */
    private String findElementCode(String name, int id) throws AppException {
	// 根据数据项及ID获得值
	CommonElementDTO elementDTO = theDicService.findElementInfo(name, id);
	// Dictionary lookup by data-item name and id, returning the element's code as text; an unknown
	// pair stops with an AppException naming both.
	if (elementDTO == null) {
	    throw new AppException("0", new StringBuffer().append("数据项：").append(
		    name).append("id为").append(id).append("不存在，请刷新缓存或与管理员联系！")
		    .toString(), "");
	}
	return elementDTO.getCode().toString();
    }

    /**
     * 
     * <p>
     * 方法说明:根据期间id获取期间对象</br>
     * 输入参数:termid
     * 返 回 值:FmTermDTO</br>
     * </p> 
     * @param termid
     * @return
     * @throws AppException
     */
    private FmTermDTO getTerm(int termid) throws AppException {
	// Period ids below 1 are rejected before lookup, so a previous-period read from period 1 fails
	// here.
	if (termid < 1) {
	    throw new AppException("0", "不存在0期科目余额！", "");
	}
	FmTermDTO fmtermsDTO = theFmTermBO.getTerm(termid);

	// Adjustment periods are rejected, with the period's description in the message.
	if (fmtermsDTO.getIsadjust() == FmTermDTO.FMTERM_ADJUST) {
	    throw new AppException("0", new StringBuffer().append("期间").append(
		    fmtermsDTO.getTermspec()).append("为调整期！").toString(), "");
	}
	return fmtermsDTO;
    }

    /**
     * 
     * <p>
     * 方法说明:根据模板ID获取水利自动提取模板</br>
     * 输入参数:irrvchid
     * 返 回 值:IrrVchTempDTO</br>
     * </p> 
     * @param irrvchid
     * @return
     * @throws AppException
     */
    private IrrVchTempDTO findIrrvchtmp(Integer irrvchid) throws AppException {
	// A null from IrrVchTempBO becomes an AppException, so callers never see null.
	IrrVchTempDTO irrVchTempDTO = theIrrvchtmpBO.findIrrvchtmp(irrvchid);
	if (irrVchTempDTO == null) {
	    throw new AppException("0", "该模板不存在，请刷新缓存或与管理员联系！", "");
	}
	return irrVchTempDTO;
    }

    /**
     * 
     * <p>
     * 方法说明:生成水利基金模板的贷方分录信息</br>
     * 输入参数:IrrVchTempSubDTO irrSubDTO, int term, List records
     * 返 回 值:GLRecordDTO
     * </p> 
     * @param irrSubDTO
     * @param term
     * @param records
     * @return
     * @throws AppException
     */
    private GLRecordDTO makeCreditGLRecord(IrrVchTempSubDTO irrSubDTO,
	    int term, List records) throws AppException {
	// 贷方金额为分录集合的金额之和
	BigDecimal sum_Amt = new BigDecimal(0);
	// The credit amount is the plain sum of the debit lines. Example: 300 and 200 give 500 on dc
	// -1. The line gets the sub's account and one element value set by name through
	// FmUtil.setProperty; type and currency are not set here.
	BigDecimal tempAmt;
	GLRecordDTO tmpRecordDTO;
	// 遍历分录集合,追加金额
	Iterator it = records.iterator();

	while (it.hasNext()) {
	    tmpRecordDTO = (GLRecordDTO) it.next();
	    tempAmt = tmpRecordDTO.getAmt();
	    sum_Amt = sum_Amt.add(tempAmt);
	}
	GLRecordDTO creditRecordDTO = new GLRecordDTO();

	creditRecordDTO.setAccount(irrSubDTO.getAcctid());
	creditRecordDTO.setAmt(sum_Amt);

	FmUtil.setProperty(creditRecordDTO, irrSubDTO.getElementcode(), irrSubDTO
		.getElementvalue());

	creditRecordDTO.setDc(-1);
	return creditRecordDTO;
    }

    /**
     * 
     * <p>
     * 方法说明:获得相加之和</br>
     * 输入参数:int templetid, int typeid
     * 返 回 值:BigDecimal</br>
     * 异	     常 ：AppException </br>
     * </p> 
     * @param templetid
     * @param typeid
     * @return
     * @throws AppException 
     */
    private BigDecimal findVoucherAmt(int templetid, int typeid)
	    throws AppException {

	// Passes the template number and the resolved account-system type to the DAO; a null result is
	// treated as zero by checkVoucherAmt.
	BigDecimal result;
	FmAccountSystemTypeDTO acctSysTypeDTO = findAcctsystype(typeid);
	result = theFmVchManaGLDAO.findVoucherAmtByParam(templetid,
		acctSysTypeDTO);

	return result;
    }

    /**
     * 
     * <p>
     * 方法说明:比较累计金额与上限</br>
     * 输入参数:BigDecimal cap，BigDecimal bigdecimal，BigDecimal cap2
     * 返 回 值:int</br>
     * </p> 
     * @param cap
     * @param bigdecimal
     * @param cap2
     * @return
     */
    private int checkVoucherAmt(BigDecimal cap, BigDecimal bigdecimal,
	    BigDecimal cap2) {
	// Returns cap plus amount compared with the limit, as -1, 0 or 1. Example: cap 700, amount 300
	// and limit 1000 give 0, accepted; limit 900 gives 1, rejected by the caller. A null cap
	// counts as zero, but the limit must be non-null.
	int bool = 0;
	if (cap == null) {
	    cap = new BigDecimal(0);
	}
	cap = cap.add(bigdecimal);
	// 累计金额大于上限返回1
	bool = cap.compareTo(cap2);
	return bool;
    }

    /**
     * <p>
     * 方法说明:保存凭证</br>
     * 输入参数:GLVoucherDTO
     * 返 回 值:GLVoucherDTO</br>
     * 异	 常   :AppException</br>
     * </p> 
     * @param glVoucherDTO
     * @return
     * @throws AppException
     */
    private GLVoucherDTO createGLVoucher(GLVoucherDTO glVoucherDTO)
	    throws AppException {
	// Every generator that saves goes through here, and each of them ignores the returned voucher.
	return theFmVoucherManageBO.saveGLVoucher(glVoucherDTO);
    }

    /**
     * <p>
     * 方法说明:重新设置分录的acctseq</br>
     * 输入参数:List
     * 返 回 值:void</br>
     * 异	 常   :AppException</br>
     * </p> 
     * @param allvoucherSubRecordDTOList
     * @throws AppException
     */
    private void setRecordAcctSeq(List allvoucherSubRecordDTOList)
	    throws AppException {
	// Renumbers the lines' sequence in FmVoucherManageBO; each generator calls it once, on its
	// final line list.
	theFmVoucherManageBO.setAcctSeq(allvoucherSubRecordDTOList);
    }

    /**
     * <p>
     * 方法说明:把GLVoucherDTO对象中的GLRecordDTO记录放到VoucherSubDTO的ListSub中</br>
     * 输入参数:GLVoucherDTO
     * 返 回 值:List</br>
     * 异	 常   :AppException</br>
     * </p> 
     * @param glVoucherDTO
     * @return
     * @throws AppException
     */
    private List setVoucherSubDTOs(GLVoucherDTO glVoucherDTO)
	    throws AppException {

	return theFmVoucherManageBO.setVoucherSubDTOs(glVoucherDTO);
    }

    /**
     * <p>
     * 方法说明:将业务子表重新排序</br>
     * 输入参数:List
     * 返 回 值:List</br>
     * </p> 
     * @param voucherSubDTOs
     * @return
     */
    private List sortVoucherSubs(List voucherSubDTOs) {
	return theFmVoucherManageBO.sortVoucherSub(voucherSubDTOs);
    }

    /**
     * 为凭证分录设置摘要
     * 
     * @param records
     * @param acctsystypeid 摘要规则数据id
     * @throws AppException
     */
    private void setRemark(List records, int acctsystypeid)
	    throws AppException {
	// 依次给每个分录设置摘要
	VoucherDTO voucher;
	// Each line is copied into a VoucherDTO with the voucher type set, and the numbering-rule BO
	// builds the text from it. The second argument is used as the rule data id despite its
	// parameter name, and only the remark is written.
	GLRecordDTO record;
	for (Iterator it = records.iterator(); it.hasNext();) {
	    // 将分录转换为VoucherDTO
	    record = (GLRecordDTO) it.next();
	    voucher = new VoucherDTO();
	    record.copyTo(voucher);
	    voucher.setVchtypeid(findVchTypeid());
	    record.setRemark(getDigest(voucher, acctsystypeid));
	}
    }

    /**
     * 获得摘要
     * 
     * @param record
     * @param acctsystypeid
     * @param digestrule
     * @return
     * @throws AppException
     */
    private String getDigest(GLRecordDTO record, int acctsystypeid, int digestrule)
	    throws AppException {
	// Two-step lookup: the template's digest number is first mapped to a rule data id through
	// findSingleNo, then the line is copied into a VoucherDTO with the voucher type set and the
	// numbering-rule BO builds the text from it.
	int digestRule;
	digestRule = findSingleNo(acctsystypeid, new Integer(digestrule));
	VoucherDTO voucher = new VoucherDTO();
	record.copyTo(voucher);
	voucher.setVchtypeid(findVchTypeid());
	return getDigest(voucher, digestRule);
    }

    /**
     * 获得摘要
     * 
     * @param voucherDTO
     * @param dataid
     * @return
     * @throws AppException
     */
    private String getDigest(VoucherDTO voucherDTO, int dataid)
	    throws AppException {
	return theFmVchTmpSingleNoRuleBO.makeSingleNo(voucherDTO, dataid);
    }

    /**
     * 获取摘要规则
     * 
     * @param acctsystypeid
     * @param sceneno
     * @return
     * @throws AppException
     */
    private int findSingleNo(int acctsystypeid, Integer sceneno)
	    throws AppException {
	// The relation returned by findTmpRelation is dereferenced without a null check.
	return theVoucherTemplateBO.findTmpRelation(acctsystypeid, sceneno)
		.getDataid();
    }

    /**
     * 获得凭证类型id(编码9998)
     * 
     * @return
     * @throws AppException
     */
    private int findVchTypeid() throws AppException {
	// Looked up again on every call, and most lines built here trigger one call.
	return theVoucherTemplateBO.findVoucherType("9998").getVchtypeid();
    }

    /**
     * <p>
     * 方法说明:根据科目id从FmAccountDTO获得FmAccountDTO对象</br>
     * 输入参数:int acctsystypeid,int acctid
     * 返 回 值:FmAccountDTO</br>
     * </p> 
     * @param acctsystypeid
     * @param acctid
     * @return
     * @throws AppException
     */
    private FmAccountDTO findFmAccount(int acctsystypeid, int acctid)
	    throws AppException {
	// 根据科目id从FmAccountDTO获得FmAccountDTO对象
	return theFmVoucherManageBO.findFmAccount(acctsystypeid, acctid);
    }

    /**
     * 
     * <p>
     * 方法说明:返回转入分录</br>
     * 输入参数:Set set,int dcflag
     * 返 回 值:Object[]</br>
     * 异	     常 ：AppException </br>
     * </p> 
     * @param set
     * @param dcflag
     * @return
     * @throws AppException
     */
    private Object[] makeGLRecordByTransWay(Set set, int dcflag)
	    throws AppException {

	// 含转进的分录
	FmMouldsubacctDTO glRecord = null;

	// 转进方式
	Integer transferway;
	// 到入
	Iterator it = set.iterator();
	// glRecord is reset to null after each non-matching sub, so after the loop it is either the
	// first sub with transferway 1 or null.
	while (it.hasNext()) {
	    glRecord = (FmMouldsubacctDTO) it.next();
	    transferway = glRecord.getTransferway();
	    if ((transferway != null)
		    && (transferway.intValue() == 1)) {
		break;
	    }
	    glRecord = null;
	}
	if (glRecord == null) {
	    throw new AppException("0", "当前模板未设置转入分录！", "");
	}
	// The balancing line carries the transfer-in account, the voucher type and any element values
	// the sub fixes; buildGLRecord fills amount and side later.
	GLRecordDTO dto = new GLRecordDTO();
	// 设置转入科目id
	dto.setAccount(glRecord.getAcctid());
	// 设置凭证类型id
	dto.setVchtypeid(findVchTypeid());

	Set subs = glRecord.getListmouldsubdetai();
	// 设置元素值
	if (!ValidateFmVoucherUtil.isNullOrEmpty(subs)) {
	    FmMouldsubdetailDTO detailDto;
	    for (Iterator iter = subs.iterator(); iter.hasNext();) {
		detailDto = (FmMouldsubdetailDTO) iter.next();
		FmUtil.setProperty(dto, detailDto.getElementcode(), detailDto
			.getElementvalue());
	    }
	}
	Object[] objects = new Object[2];
	objects[0] = glRecord;
	objects[1] = dto;
	return objects;
    }

    /**
     * 
     * <p>
     * 方法说明:按列及过滤条件查找科目余额表</br>
     * 输入参数:int acctsystype,String COA_tableName,int term,String columnString,String filter
     * 返 回 值:List</br>
     * 异	     常 ：AppException </br>
     * </p> 
     * @param acctsystype
     * @param COA_tableName
     * @param term
     * @param columnString
     * @param filter
     * @return
     * @throws AppException
     */
    private List findGLRecord4Coa2(int acctsystype, String COA_tableName,
	    int term, String columnString, String filter) throws AppException {
	// The wrapper names are crossed: this method calls the DAO's findGLRecord4Coa with a column
	// list and filter. Callers pass an account code as COA_tableName. An empty result throws, so
	// callers never receive an empty list.
	List list = theFmVchManaGLDAO.findGLRecord4Coa(acctsystype,
		COA_tableName, term, columnString, filter);

	if (ValidateFmVoucherUtil.isNullOrEmpty(list)) {
	    throw new AppException("0", new StringBuffer().append("科目：").append(
		    COA_tableName).append("的科目余额不存在，请刷新缓存或与管理员联系！")
		    .toString(), "");
	}
	return list;
    }

    /**
     * 
     * <p>
     * 方法说明:查找科目余额表</br>
     * 输入参数:int typeid,String COA_tableName,int term
     * 返 回 值:List</br>
     * 异	     常 ：AppException </br>
     * </p> 
     * @param typeid
     * @param COA_tableName
     * @param term
     * @return
     * @throws AppException
     */
    private List findGLRecord4Coa(int typeid, String COA_tableName, int term)
	    throws AppException {

	List list = null;

	// Calls the DAO's findGLRecord4Coa2 for all rows of the account and term; an empty result
	// throws.
	list = theFmVchManaGLDAO.findGLRecord4Coa2(typeid, COA_tableName,
		term);
	if (ValidateFmVoucherUtil.isNullOrEmpty(list)) {
	    throw new AppException("0", new StringBuffer().append("科目：").append(
		    COA_tableName).append("的科目余额不存在，请刷新缓存或与管理员联系！")
		    .toString(), "");
	}
	return list;
    }

    /**
     * 
     * <p>
     * 方法说明:根据余额表构建分录
     * 输入参数:
     * 返 回 值:List</br>
     * 异	     常 ：AppException </br>
     * </p> 
     * @param typeid
     * @param term
     * @param acctid
     * @param listRec
     * @param map
     * @return
     */
    private List makeCoaGLRecordList(int typeid, int term, int acctid,
	    List listRec, Map map) throws AppException {
	// Turns balance rows into carry-out lines on the side opposite each row's balance. For each
	// row the element values are translated to item ids and used both on the line and in the
	// posted-amount filter; only a positive remainder of row amt minus posted amount gives a line.
	Map record;

	BigDecimal numsub_amt1;
	BigDecimal numsub_amt2;
	BigDecimal numsub_amt3;

	BigDecimal rate;
	BigDecimal cyamt;
	BigDecimal amt;

	List records = new ArrayList();

	String amtStr;
	String cyamtStr;
	String dcflag;
	int dc;
	// 数据项
	GLRecordDTO gldto;
	for (Iterator iter = listRec.iterator(); iter.hasNext();) {

	    gldto = new GLRecordDTO();
	    record = (Map) iter.next();
	    FmUtil.setProperty(gldto, "account", acctid + "");
	    amtStr = (String) record.get("amt");
	    cyamtStr = (String) record.get("cyamt");
	    dcflag = (String) record.get("dc");

	    // A row without dc is treated as settled and stops the whole voucher with an AppException.
	    if (ValidateFmVoucherUtil.isNullOrEqualsEmpty(dcflag)) {
		throw new AppException("0", "科目已结平，不需要转账！", "");
	    }

	    // The line is placed on the side opposite the balance. Example: row dc 1 gives line dc -1.
	    dc = Integer.parseInt(dcflag) * -1;
	    FmUtil.setProperty(gldto, "dc", dc + "");

	    StringBuffer buffer = new StringBuffer(1000);
	    // Unlike makeGLRecordList, this filter has no voucher-class condition, and its dc column
	    // carries no alias, so the posted amount is not restricted by voucher class.
	    buffer.append(new StringBuffer().append(" A.ACCOUNT=")
		    .append(acctid).toString());
	    buffer.append(new StringBuffer().append(" AND dc=").append(dc)
		    .toString());
	    String key;
	    String propertyValue;
	    String colElementNo;
	    String recSourceAmt;
	    if (!ValidateFmVoucherUtil.isNullOrEmpty(map)) {
		for (Iterator it2 = map.keySet().iterator(); it2.hasNext();) {
		    key = (String) it2.next();
		    propertyValue = (String) map.get(key);
		    colElementNo = (String) record.get(key.toLowerCase());

		    colElementNo = findElementFlowNo(propertyValue,
			    colElementNo);

		    FmUtil.setProperty(gldto, key, colElementNo);

		    buffer.append(" AND ").append(key).append("=");
		    buffer.append(colElementNo);
		}
	    }

	    recSourceAmt = findGLRecordAmt(typeid, term, buffer.toString());
	    // 余额表金额大于已结转金额时生成分录
	    numsub_amt1 = new BigDecimal(0.0);
	    // A row without amt is skipped: its zero values are set on a line that is never added.
	    if (ValidateFmVoucherUtil.isNullOrEqualsEmpty(amtStr)) {
		FmUtil.setProperty(gldto, "amt", "0.0");
		FmUtil.setProperty(gldto, "cyamt", "0.0");
		FmUtil.setProperty(gldto, "rate", "1.00");
		continue;
	    }
	    numsub_amt2 = numsub_amt1.add(new BigDecimal(amtStr));
	    numsub_amt3 = numsub_amt2.subtract(new BigDecimal(recSourceAmt));
	    // Example: row amt 500 with 200 posted leaves 300 and gives a line; 500 or more posted
	    // gives no line.
	    if (numsub_amt3.signum() == 1) {
		FmUtil.setProperty(gldto, "amt", numsub_amt3);

		amt = new BigDecimal(amtStr);
		cyamt = new BigDecimal(cyamtStr);
		rate = amt.divide(cyamt, 4, BigDecimal.ROUND_HALF_UP);

		// The stored cyamt is the remainder divided by the rate, kept at the remainder's scale. For
		// example, a remainder of 300 at a rate of 2.0000 gives a cyamt of 150. The amt set just
		// above is the remainder, not the row's full amt.
		FmUtil.setProperty(gldto, "cyamt", numsub_amt3.divide(rate,
			numsub_amt3.scale(), BigDecimal.ROUND_HALF_UP));

		gldto.setRate(rate);
		records.add(gldto);
	    }
	}
	return records;
    }

    /**
     * 
     * <p>
     * 方法说明:根据数据项和编码获取元素ID</br>
     * 输入参数:String name,String codeid
     * 返 回 值:String</br>
     * </p> 
     * @param name
     * @param codeid
     * @return
     * @throws AppException
     */
    private String findElementFlowNo(String name, String codeid)
	    throws AppException {
	// Reverse of findElementCode: turns an element code into its item id. Integer.valueOf throws
	// NumberFormatException for a null or non-numeric code, and an unknown code stops with an
	// AppException.
	CommonElementDTO elementDTO = theDicService.findElementInfo(name,
		Integer.valueOf(codeid));
	if (elementDTO == null) {
	    throw new AppException("0", new StringBuffer().append("数据项").append(
		    name).append("code为").append(codeid).append("不存在，请刷新缓存或与管理员联系！")
		    .toString(), "");
	}
	return String.valueOf(elementDTO.getItemid());
    }

    /**
     * 
     * <p>
     * 方法说明:生成records信息</br>
     * 输入参数:Object[] object,List allCreditRecords
     * 返 回 值:List</br>
     * 异	     常 ：AppException </br>
     * </p> 
     * @param object
     * @param allCreditRecords
     * @return
     * @throws AppException
     */
    private List buildGLRecord(Object[] object, List allCreditRecords)
	    throws AppException {

	// Builds the lines for the transfer-in sub from makeGLRecordByTransWay: object[0] is the sub,
	// object[1] its prepared line. Without element details every transfer-out line is mirrored
	// under the transfer-in account with the side flipped; with element details the transfer-out
	// lines are netted into one line.
	List list = new ArrayList();

	GLRecordDTO glRecord;
	FmMouldsubacctDTO debitDTO;
	Set set;

	debitDTO = (FmMouldsubacctDTO) object[0];
	// 含转进分录
	glRecord = (GLRecordDTO) object[1];

	// 如果模板的转入分录的info值为空
	// 只要设置科目id与借贷标志
	set = debitDTO.getListmouldsubdetai();
	GLRecordDTO dto;
	if (ValidateFmVoucherUtil.isNullOrEmpty(set)) {

	    for (Iterator it = allCreditRecords.iterator(); it.hasNext();) {
		dto = ((GLRecordDTO) it.next()).cloneRecord();
		dto.setAccount(glRecord.getAccount());

		// Any side other than -1, not only 1, becomes -1.
		if (dto.getDc() == -1) {
		    dto.setDc(1);
		} else {
		    dto.setDc(-1);
		}

		list.add(dto);
	    }
	} else {
	    // 带info
	    // 只要设置借贷标志及金额
	    // 且生成分录只有一条记录

	    BigDecimal total_amt = new BigDecimal(0);
	    BigDecimal tmp_amt;
	    // Netting counts debits (dc 1) as positive and everything else as negative; a negative
	    // amount counts as its absolute value on the other side. Example: lines (dc -1, 300) and
	    // (dc 1, 100) net to -200, giving one line of 200 on dc 1. A zero net throws an
	    // AppException.
	    int debitFlag = 1;
	    // 所有生成的分录之和
	    for (Iterator it = allCreditRecords.iterator(); it.hasNext();) {
		dto = (GLRecordDTO) it.next();
		tmp_amt = dto.getAmt();

		if (tmp_amt.signum() == -1) {
		    // 若金额为负数
		    tmp_amt = tmp_amt.abs();
		    if (debitFlag == dto.getDc()) {

			total_amt = total_amt.subtract(tmp_amt);
		    } else {
			total_amt = total_amt.add(tmp_amt);

		    }

		} else {
		    if (debitFlag == dto.getDc()) {
			total_amt = total_amt.add(tmp_amt);
		    } else {
			total_amt = total_amt.subtract(tmp_amt);
		    }

		}

	    }

	    if (total_amt.signum() == 1) {
		glRecord.setAmt(total_amt);
		glRecord.setDc(-1);
	    } else {
		if (total_amt.signum() == 0) {
		    throw new AppException("0", "该科目余额不存在借贷方向！", "");
		} else {
		    // 为负时
		    glRecord.setAmt(total_amt.abs());
		    glRecord.setDc(1);
		}
	    }

	    list.add(glRecord);
	}
	return list;
    }

    /**
     * 
     * <p>
     * 方法说明:查找确定科目的发生额</br>
     * 输入参数:int typeid,int term,String filter
     * 返 回 值:String</br>
     * </p> 
     * @param typeid
     * @param term
     * @param filter
     * @return
     * @throws AppException
     */
    private String findGLRecordAmt(int typeid, int term, String filter)
	    throws AppException {

	// A missing posted amount becomes "0.0", so callers can always build a BigDecimal from the
	// result.
	String result = theFmVchManaGLDAO.findGLRecordAmt(typeid, term, filter);

	if (ValidateFmVoucherUtil.isNullOrEqualsEmpty(result)) {
	    result = "0.0";
	}
	return result;
    }

    /**
     * 
     * <p>
     * 方法说明:根据表的列名查找对应的数据项代码</br>
     * 输入参数:String columnString
     * 返 回 值:String</br>
     * </p> 
     * @param columnString
     * @return
     */
    private String findSourceElementByCOAColumn(String columnString)
	    throws AppException {
	// Maps a balance-table column to the data-item code used by the dictionary; a column with no
	// mapping stops with an AppException.
	String sourceEle = theFmVchManaGLDAO
		.findSourceElementByCOAColumn(columnString);
	if (ValidateFmVoucherUtil.isNullOrEqualsEmpty(sourceEle)) {
	    throw new AppException("0", 
		    new StringBuffer().append("字段").append(columnString)
		    	.append("未对应数据项！").toString(), "");
	}
	return sourceEle;
    }

    /**
     * 
     * <p>
     * 方法说明:返回币种id，币种为空时取本位币</br>
     * 输入参数:FmCurrencyDTO currencyDTO
     * 返 回 值:int</br>
     * </p> 
     * @param currencyDTO
     * @return
     * @throws AppException
     */
    private int findFmCurrecy(FmCurrencyDTO currencyDTO) throws AppException {

	// A missing currency or a cyid of 0 means the default currency; if even that is missing, an
	// AppException is thrown.
	if (currencyDTO == null || currencyDTO.getCyid() == 0) {
	    currencyDTO = theFmVoucherManageBO.findDefaultCurr();
	}

	if (currencyDTO == null) {
	    throw new AppException("0", "本位币不存在，请与管理员联系！", "");
	}
	return currencyDTO.getCyid();
    }

    /**
     * <p>
     * 方法说明:根据账套,科目ID获得基础科目ID</br>
     * 输入参数:acctsystypeid 账套ID
     * acctid --科目ID
     * 返 回 值:int</br>
     * </p> 
     * @param acctsystypeid
     * @param acctid
     * @return
     */
    private int findBaseAccount(int acctsystypeid, int acctid) {
	// Delegates to FmVoucherManageBO; callers store the result as element20 on the lines.
	return theFmVoucherManageBO.findBaseAccount(acctsystypeid, acctid);
    }

    /**
     * <p>
     * 方法说明:set theFmAccountSysTypeBO</br>
     * 输入参数:theFmAccountSysTypeBO
     * 返 回 值:void</br>
     * </p> 
     * @param theFmAccountSysTypeBO
     */
    public void setTheFmAccountSysTypeBO(
	    FmAccountSystemTypeBO theFmAccountSysTypeBO) {
	// All collaborators arrive through setters like this one. None is checked for null, so each
	// must be set before the generators run.
	this.theFmAccountSysTypeBO = theFmAccountSysTypeBO;
    }

    /**
     * <p>
     * 方法说明:set theFmVchManaGLDAO</br>
     * 输入参数:theFmVchManaGLDAO
     * 返 回 值:void</br>
     * </p> 
     * @param theFmVchManaGLDAO
     */
    public void setTheFmVchManaGLDAO(IFMVchManaGLDAO theFmVchManaGLDAO) {
	this.theFmVchManaGLDAO = theFmVchManaGLDAO;
    }

    /**
     * <p>
     * 方法说明:set theFmVoucherManageBO</br>
     * 输入参数:theFmVoucherManageBO
     * 返 回 值:void</br>
     * </p> 
     * @param theFmVoucherManageBO
     */
    public void setTheFmVoucherManageBO(
	    FmVoucherManageBO theFmVoucherManageBO) {
	this.theFmVoucherManageBO = theFmVoucherManageBO;
    }

    /**
     * <p>
     * 方法说明:set theGLService</br>
     * 输入参数:theGLService
     * 返 回 值:void</br>
     * </p> 
     * @param theGLService
     */
    public void setTheGLService(IGLService4FM theGLService) {
	this.theGLService = theGLService;
    }

    /**
     * <p>
     * 方法说明:set theDicService</br>
     * 输入参数:theDicService
     * 返 回 值:void</br>
     * </p> 
     * @param theDicService
     */
    public void setTheDicService(IDictionaryService theDicService) {
	this.theDicService = theDicService;
    }

    /**
     * <p>
     * 方法说明:set theFmTermBO</br>
     * 输入参数:theFmTermBO
     * 返 回 值:void</br>
     * </p> 
     * @param theFmTermBO
     */
    public void setTheFmTermBO(FmTermBO theFmTermBO) {
	this.theFmTermBO = theFmTermBO;
    }

    /**
     * <p>
     * 方法说明:set theIrrvchtmpBO</br>
     * 输入参数:theIrrvchtmpBO
     * 返 回 值:void</br>
     * </p> 
     * @param theIrrvchtmpBO
     */
    public void setTheIrrvchtmpBO(IrrVchTempBO theIrrvchtmpBO) {
	this.theIrrvchtmpBO = theIrrvchtmpBO;
    }

    /**
     * <p>
     * 方法说明:set theFmVchTmpSingleNoRuleBO</br>
     * 输入参数:theFmVchTmpSingleNoRuleBO
     * 返 回 值:void</br>
     * </p> 
     * @param theFmVchTmpSingleNoRuleBO
     */
    public void setTheFmVchTmpSingleNoRuleBO(
	    FmVchTmpSingleNoRuleBO theFmVchTmpSingleNoRuleBO) {
	this.theFmVchTmpSingleNoRuleBO = theFmVchTmpSingleNoRuleBO;
    }

    /**
     * <p>
     * 方法说明:set theVoucherTemplateBO</br>
     * 输入参数:theVoucherTemplateBO
     * 返 回 值:void</br>
     * </p> 
     * @param theVoucherTemplateBO
     */
    public void setTheVoucherTemplateBO(
	    FmVoucherTemplateBO theVoucherTemplateBO) {
	this.theVoucherTemplateBO = theVoucherTemplateBO;
    }

}
