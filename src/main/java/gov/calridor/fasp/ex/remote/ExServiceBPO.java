/*
 * Remote service facade that handles dictionary, table and code maintenance, ledger voucher
 * posting, wage and bank-report cleanup, and bank calls, by handing each request to an injected
 * component set through a setter. Most methods that take a UserDTO first call login, which signs
 * the caller into the data source for their accounting year, and then delegate. The voucher
 * posting methods save through the posting component, then read each control record the saved
 * vouchers draw from. They delete any voucher whose source control balance went negative and
 * return the sent and failed vouchers in one map. Large code lists can be read in pages of 1000
 * through a random session id kept in a static synchronized map that all instances share.
 */
package gov.calridor.fasp.ex.remote;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.bc.bcservice.bpo.BcServiceBPO;
import gov.calridor.fasp.bc.bctype.dto.BctypeDTO;
import gov.calridor.fasp.dic.dictionaryservice.DictionaryService;
import gov.calridor.fasp.dic.element.bo.ElementBO;
import gov.calridor.fasp.dic.element.dto.ElementDTO;
import gov.calridor.fasp.dic.elementcode.bo.ElementCodeBO;
import gov.calridor.fasp.dic.elementcode.bpo.ElementCodeBPO;
import gov.calridor.fasp.dic.elementcode.dto.CommonElementDTO;
import gov.calridor.fasp.dic.elementcodeversion.dto.ElementCodeVersionDTO;
import gov.calridor.fasp.dic.table.bo.TableBO;
import gov.calridor.fasp.dic.table.dto.TableDTO;
import gov.calridor.fasp.gl.ICtrlService;
import gov.calridor.fasp.gl.service.bpo.ControlBPO;
import gov.calridor.fasp.gl.service.dto.BaseDTO;
import gov.calridor.fasp.gl.service.dto.CtrlRecordDTO;
import gov.calridor.fasp.gl.service.dto.VoucherDTO;
import gov.calridor.fasp.ifmis.pay.bank.face.IBank;
import gov.calridor.fasp.ifmis.pay.bank.face.refund.dto.RefundInformDTO;
import gov.calridor.fasp.pa.paservice.bo.PaServiceBO;
import gov.calridor.fasp.pa.vouchertype.dto.VoucherTypeDTO;
import gov.calridor.fasp.sec.datasource.IDatasourceService;
import gov.calridor.fasp.sec.util.SecureUtil;
import gov.calridor.fasp.sec.user.bo.UserIdentityBO;
import gov.calridor.fasp.service.dto.UserDTO;
import gov.calridor.framework.cache.CacheManagerDAO;
import gov.calridor.framework.log.LogHelper;
import gov.calridor.framework.util.CollectionUtils;
import gov.calridor.framework.util.RandomGUID;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * Stateless apart from the injected collaborators and the shared session map, so one instance can
 * serve many callers, provided every collaborator a method uses has been set first.
 */
public class ExServiceBPO implements IExService {
	/**
	 * Returned by getVersion only after login has run.
	 */
	private static String version = "1.4.9";
	protected static Logger logger = Logger.getLogger(ExServiceBPO.class);
	
	//数据元代码缓存(sessionId,ElementCodeSession)
	private static Map elementCodeMap  = Collections.synchronizedMap(new HashMap()); 
     //用户业务对象
    private UserIdentityBO userIdentityBO;
	/**
	 * 获取当前登录用户
	 * @return UserIdentityBO
	 */
	public UserIdentityBO getUserIdentityBO() {
		return userIdentityBO;
	}
	/**
	 * 设置当前登录用户
	 * @param userIdentityBO
	 */
	public void setUserIdentityBO(UserIdentityBO userIdentityBO) {
		this.userIdentityBO = userIdentityBO;
	}
	
	  /**
     * 付款功能业务
     */
    private PaServiceBO paService;

	/**
	 * 获取付款功能业务
	 * @return PaServiceBO
	 */
	public PaServiceBO getPaService() {
		return paService;
	}

	/**
	 * 付款功能业务
	 * @param paService
	 */
	public void setPaService(PaServiceBO paService) {
		this.paService = paService;
	}


	/**
	 * 入账BPO接口
	 */
	private BcServiceBPO bcservicebpo = null;

	/**
	 * 数据元代码BPO接口
	 */
	private ElementCodeBPO elementcodebpo = null;
	
	/**
	 * 数据元字典服务
	 */
	private DictionaryService dictionaryservice = null;


	private ElementCodeBO elementcodebo = null;

	private ControlBPO controlbpo = null;
	

	private ElementBO elementBO = null;

	private TableBO tableBO = null;
	
	private ICtrlService ctrlService = null;
	
	private IDatasourceService dataSourceService = null;
    /**
     * DAO that runs direct SQL, used by the deletion checks, the wage and bank-report tables and
     * the target-voucher updates.
     */
    private ExServiceDAO jdbcDao=null;
    private CacheManagerDAO cacheManagerDAO=null;
    
   private IBank ibank=null;


	/**
	 * 获取数据元代码业务接口
	 * @return ElementCodeBPO 数据元代码业务接口类
	 */
	public ElementCodeBPO getElementcodebpo() {
		return elementcodebpo;
	}

	/**
	 * 字典BPO接口
	 * @return DictionaryService 字典BPO接口
	 */
	public DictionaryService getDictionaryservice() {
		return dictionaryservice;
	}

	/**
	 * 入账BPO接口
	 * @return BcServiceBPO 入账BPO接口
	 */
	public BcServiceBPO getBcservicebpo() {
		return bcservicebpo;
	}

	public ElementCodeBO getElementcodebo() {
		return elementcodebo;
	}

	/**
	 * 入账BPO接口
	 * @param bcservicebpo BcServiceBPO 入账BPO接口
	 */
	public void setBcservicebpo(BcServiceBPO bcservicebpo) {
		this.bcservicebpo = bcservicebpo;
	}

	/**
	 * 数据元代码BPO接口
	 * @param elementcodebpo ElementCodeBPO 数据元代码BPO接口
	 */
	public void setElementcodebpo(ElementCodeBPO elementcodebpo) {
		this.elementcodebpo = elementcodebpo;
	}
	
	/**
	 * 数据元字典服务
	 * @param dictionaryservice DictionaryService 数据元字典服务
	 */
	public void setDictionaryservice(DictionaryService dictionaryservice) {
		this.dictionaryservice = dictionaryservice;
	}


	public void setElementcodebo(ElementCodeBO elementcodebo) {
		this.elementcodebo = elementcodebo;
	}

	/**
	 *
	 * @param controlbpo ControlBPO
	 */
	public void setControlbpo(ControlBPO controlbpo) {
		this.controlbpo = controlbpo;
	}

	/**
	 *
	 * @return ControlBPO
	 */
	public ControlBPO getControlbpo() {
		return controlbpo;
	}

	public ElementBO getElementBO() {
		return elementBO;
	}

	public void setElementBO(ElementBO elementBO) {
		this.elementBO = elementBO;
	}

	public TableBO getTableBO() {
		return tableBO;
	}

	public void setTableBO(TableBO tableBO) {
		this.tableBO = tableBO;
	}

	public IDatasourceService getDataSourceService() {
		return dataSourceService;
	}

	public void setDataSourceService(IDatasourceService dataSourceService) {
		this.dataSourceService = dataSourceService;
	}
	

	public ICtrlService getCtrlService() {
		return ctrlService;
	}

	public void setCtrlService(ICtrlService ctrlService) {
		this.ctrlService = ctrlService;
	}
	
	 public CacheManagerDAO getCacheManagerDAO() {
			return cacheManagerDAO;
		}

		public void setCacheManagerDAO(CacheManagerDAO cacheManagerDAO) {
			this.cacheManagerDAO = cacheManagerDAO;
	 }
		/**
		 * 写入数据元代码
		 *@param elementCode 数据元
		 *@param elementCodeList  List(Map)       数据元结构
		 */
		public List createElementCode(UserDTO user,String elementCode, List elementCodeList)
					throws AppException {
				// Login is skipped when the account or password is empty, so the create call then
				// runs without a fresh login.
				this.login(user);
				return elementcodebo.createElementCodeWithCode(elementCode, elementCodeList);

			}

			/**
			 * 删除数据元代码,根据GUID
			 *@param elementCode 数据元
			 *@param elementcodeList  List(Map)       数据元结构
			 */
			public List deleteElementCode(UserDTO user,String elementCode, List elementcodeList)
									throws AppException {
				this.login(user);
							return elementcodebo.deleteElementCodeWithGUID(elementCode, elementcodeList);
					}

					/**
					 * 更新数据元代码,根据代码
					 *@param elementCode 数据元
					 *@param elementcodelist  List(Map)       数据元结构
					 */
					public List updateElementCode(UserDTO user,String elementCode, List elementcodelist)
											throws AppException {
						this.login(user);
									return elementcodebo.updateElementCodeWithCode(elementCode, elementcodelist);
							}
/**
	 * 根据代码查询数据元代码的内部ID
	 * @param elementCode String 数据元
	 * @param code String 代码
	 * @return int 内部ID，找不到时返回0
	 * @throws AppException
	 */
	public int findItmeItByCode(UserDTO user, String elementCode, String code) throws
			AppException {
		this.login(user);
		// Resolves the element to its physical table and then to the table definition, which
		// supplies the code and key column names used below.
		String tableCode = dictionaryservice.findPhysicalTable(elementCode);
		TableDTO table = tableBO.findTableByCode(tableCode);
		// The filter is a raw SQL fragment; quoteLiteral doubles any single quote, so code O'K
		// becomes codecol='O''K'.
		List list = elementcodebo.findCodeByElementCode(elementCode,table.getCodecolumn() + "=" + quoteLiteral(code));
		if (list.size() > 0) {
			Map m = (Map) list.get(0);
			// Row maps are keyed by lower-case column names, hence the lower-casing; the key value
			// is cast to String and parsed, so the first matching row decides the result.
			String itmeid = (String) m.get(table.getKeycolumn().toLowerCase());
			return Integer.parseInt(itmeid);
		}
		// Zero doubles as the not-found result.
		return 0;

	}

	private static String quoteLiteral(Object value) {
		// String.valueOf turns a null object into the text null, so a null value becomes 'null';
		// 101 becomes '101' and a'b becomes 'a''b'.
		return "'" + String.valueOf(value).replace("'", "''") + "'";
	}

	public List findHistoryVersionByElementCode(UserDTO user,String elementCode)
			throws AppException {
		this.login(user);
		List result = elementcodebpo.findHistoryVersionByElementCode(elementCode);
		LogHelper.log("dic","查找数据元: "+elementCode+"对应的数据元代码的历史记录");
		List rs=new ArrayList();
		// Only the highest versionid survives: versions 3, 7 and 5 give a one-element list holding
		// a map of elementCode to 7, and an empty history gives 0.
		int maxversion=0;
		Map m=new HashMap();
		for (int i = 0; i < result.size(); i++) {
			ElementCodeVersionDTO e=(ElementCodeVersionDTO)result.get(i);
			if(maxversion<e.getVersionid()){
				maxversion=e.getVersionid();
			}
		}
		m.put(elementCode, new Integer(maxversion));
		rs.add(m);
		return rs;
	}
	public List findAllElementCode(UserDTO user,String elementCode) throws
			AppException {
		this.login(user);
		long st=System.currentTimeMillis();
		
		List l=dictionaryservice.findElementCodeByElement(elementCode,"");
		for (int i = 0; i < l.size(); i++) {
			Map element=(Map)l.get(i);
			// Rows that lack a guid get their itemid copied in; the returned maps are changed in
			// place, so callers can rely on a guid key.
			if(element.get("guid")==null){
				element.put("guid", element.get("itemid"));
			}
		}
		// Elapsed milliseconds go to standard output, not the logger.
		System.out.println("Run findAllElementCode1 use "+(System.currentTimeMillis()-st));
		return l;
	}

	public List findAllElementCodeByElement(UserDTO user,String elementCode, String condition) throws
			AppException {
		this.login(user);
		return dictionaryservice.findElementCodeByElement(elementCode,condition);
	}

	public String findPhysicalTable(UserDTO user,String elementCode) throws AppException {
		this.login(user);
		return dictionaryservice.findPhysicalTable(elementCode);
	}

	/**
	 * 入账接口处理
	 * @param voucherList  List(VoucherDto)传入的凭证列表
	 * @return Map    返回VoucherList 和 error 返回数据类型为List(VoucherDto)
	 */
	public Map saveGLVoucher(List voucherList) throws Exception {

		// sendVouchers is the same list that was passed in. A save exception propagates out of the
		// loop and leaves earlier vouchers saved without the error cleanup.
		Map result = new HashMap();
		for (int i = 0; i < voucherList.size(); i++) {
			VoucherDTO voucher = (VoucherDTO)voucherList.get(i);
			bcservicebpo.saveGLVoucher(voucher);
		}
		// Runs after every save so that control balances reflect the whole batch before any
		// voucher is judged to have drawn too much.
		List errorlist=this.deleteErrorData(voucherList);
		result.put("sendVouchers", voucherList);
		result.put("errorVouchers", errorlist);
		return result;
	}
/**
 * 入账凭证
 * @param voucher VoucherDTO
 * @return VoucherDTO
 * @throws Exception
 */
	public VoucherDTO saveGLVoucher(VoucherDTO voucher) throws Exception {
		// Single-voucher save without the negative-balance cleanup; the same object is returned.
		bcservicebpo.saveGLVoucher(voucher);
		return voucher;
	}




	/***
	 * 返回匹配控制记录
	 * @param acctid int
	 * @param baseObj BaseDTO
	 * @return CtrlRecordDTO
	 * @throws AppException
	 */
	public CtrlRecordDTO findMatchCtrlRecord(int acctid,BaseDTO baseObj) throws
			AppException {

		return controlbpo.findMatchCtrlRecord(acctid, baseObj);
	}

	/**
	 *@return List
	 * @throws AppException
	 */
	public List findVchTypeList() throws AppException {
		List vchTypeList =paService.findAllVchType();
		List result=new ArrayList();
		for(int i=0;i<vchTypeList.size();i++){
			VoucherTypeDTO vchType=(VoucherTypeDTO)vchTypeList.get(i);
			Map m=new HashMap();
			m.put("vchtypeid",new Integer(vchType.getVchtypeid()));
			// The voucher code is lower-cased; the bctype-dependent keys are added only when the
			// type has a bctype, so callers must expect them to be absent.
			m.put("vchtypecode",vchType.getVchcode().toLowerCase());
			if(vchType.getBctype()!=null){
				m.put("bctypeid",new Integer(vchType.getBctype().getBctypeid()));
			}

			BctypeDTO bctype=vchType.getBctype();
			if(bctype!=null){

				int ctrltypeid=bctype.getCtrlTypeId();

				m.put("ctrltypeid",new Integer(ctrltypeid));
				m.put("fromaccountidlist",bctype.getSrcAccountIDList());
			}
			result.add(m);

		}
		return result;
	}
	
	public Map findAllElementColumn(UserDTO user) throws AppException{
		this.login(user);
		List elementList = elementBO.findAllElement();
		Map result = new HashMap();
		for (int i = 0; i < elementList.size(); i++) {
			ElementDTO element = (ElementDTO) elementList.get(i);
			// The physical table is looked up before the null check, and elements whose table
			// cannot be found are skipped.
			String tableCode = dictionaryservice.findPhysicalTable(element.getElementcode());
			TableDTO table = tableBO.findTableByCode(tableCode);
			Map tableColumnConfig = new HashMap();
			if(table == null){
				continue;
			}
			tableColumnConfig.put("elementcode", element.getElementcode());
			tableColumnConfig.put("tablecode", table.getTablecode());
			// Optional column names are omitted, not stored as null, so a missing key means the
			// table has no such column.
			if(table.getKeycolumn() != null)
				tableColumnConfig.put("keycolumn", table.getKeycolumn());
			if(table.getCodecolumn() != null)
				tableColumnConfig.put("codecolumn", table.getCodecolumn());
			if(table.getGuidcolumn() != null)
				tableColumnConfig.put("guidcolumn", table.getGuidcolumn());
			result.put(element.getElementcode(), tableColumnConfig);
		}
		return result;
	}
	/**
	 * 根据传入的凭证，返回对应的ctrid和ctrlypeid
	 * @param accountid int
	 * @param voucher VoucherDTO
	 * @return int[]
	 * @throws Exception
	 */
	public int[] findMatchCtrlRecordID(int accountid,VoucherDTO voucher)throws Exception{
		// Slot 0 holds the ctrlid and slot 1 the ctrltypeid; with no matching control record both
		// stay 0.
		int[] result = new int[2];

		CtrlRecordDTO ctrl = ctrlService.findMatchCtrlRecord( accountid, voucher);
        if(ctrl==null)
             return result;
		result[0] =  ctrl.getCtrlid();
		result[1] = ctrl.getCtrltypeid();
		return result;
	}
	/**
	 * 凭证删除
	 * @param voucherDTOList List
	 * @return Map 发出的凭证(sendVouchers)和删除后仍存在的凭证(errorVouchers)
	 * @throws AppException
	 */
	public Map deleteGLVoucher(List voucherDTOList) throws AppException {
		Map map = new HashMap();
		List errorVouchers = new ArrayList();

		for (int i = 0; i < voucherDTOList.size(); i++) {
			VoucherDTO voucherDTO = (VoucherDTO) voucherDTOList.get(i);
			// Every delete runs before the check; the DAO then reports which bill ids still exist.
			bcservicebpo.deleteGLVoucher(voucherDTO);
		}
		List isNotDelVouchers = jdbcDao.validateIsDel(voucherDTOList);
		for (int i = 0; i < voucherDTOList.size(); i++) {
			VoucherDTO voucherDTO = (VoucherDTO) voucherDTOList.get(i);
			// Matching uses the voucher's billids value against the returned list, so a voucher
			// counts as an error only if its exact billids value is contained there.
			if(isNotDelVouchers.contains(voucherDTO.getBillids())){
				errorVouchers.add(voucherDTO);
			}
		}
		map.put("sendVouchers", voucherDTOList);//发出的VO
		map.put("errorVouchers",errorVouchers);//错误的VO
		return map;
	}

	/**
	 * 修改凭证
	 * @param newVoucherDTOList 新凭证列表
	 * @param oldVoucherDTOList 老凭证列表
	 * @throws AppException
	 */
	public void updateGLVoucher(List newVoucherDTOList, List oldVoucherDTOList) throws AppException {
		VoucherDTO voucher = null;

		// New vouchers are saved before old ones are deleted; there is no error list, and an
		// exception stops the work partway.
		for (int i = 0; i < newVoucherDTOList.size(); i++) {
			voucher = (VoucherDTO)newVoucherDTOList.get(i);
			bcservicebpo.saveGLVoucher(voucher);
		}

		for (int i = 0; i < oldVoucherDTOList.size(); i++) {
			voucher = (VoucherDTO)oldVoucherDTOList.get(i);
			bcservicebpo.deleteGLVoucher(voucher);
		}

	}
	/**
	 * 缓存数据元最新的代码并返回会话ID,之后每次最多取回1000个数据
	 * @param elementCode String
	 * @return String
	 * @throws AppException
	 */
	public String findAllElementCodeEx(UserDTO user,String elementCode)throws AppException{
		this.login(user);
		// The full code list is loaded at once and held in the static map under a fresh GUID;
		// findAllElementCode calls login a second time.
		String sessionid = RandomGUID.geneGuid();
		elementCodeMap.put(sessionid,new ElementCodeSession(this.findAllElementCode(user,elementCode)));
		return sessionid;
	}
	/**
	 * 获取下一批数据元代码,取完后清除会话
	 * @param sessonid String
	 * @return List
	 */
	public List getElementCodeBySessionId(String sessonid){
		// Unknown or finished sessions return null. The session is removed once a page reaches the
		// end: 2500 codes come back as 1000, 1000 and 500, and the next call returns null. An
		// empty list yields one empty page and is removed at once.
		ElementCodeSession session  =  (ElementCodeSession)elementCodeMap.get(sessonid);
		if(session == null)
			return null;
		List result = session.getNextList();
		if(session.isEOF())
			elementCodeMap.remove(sessonid);
		return result;
	}
	
	
	/**
	 * Read cursor over one cached list. It is reached only through the synchronized map, and no
	 * synchronization guards the cursor itself.
	 */
	private class ElementCodeSession{
		int index = 0;
		List list = null;
		ElementCodeSession(List elementCodeList){
			list = elementCodeList;
		}
		List getNextList(){
			List result = new ArrayList();
			// max is an exclusive bound: from index 2000 the loop copies items 2000 to 2999, or
			// fewer at the end of the list.
			int max = index + 1000;
			while(index < list.size()  && index < max ){
				result.add(list.get(index));
				index++;
			}
			return result;
		}
		boolean isEOF(){
			// End is reached only when the cursor equals the list size, which an empty list meets
			// before any read.
			if(index == list.size())
				return true;
			else
				return false;
		}
	}


	public void logout() {
		userIdentityBO.logout();

	}

	/**
	 * 根据数据元代码和数据元,查找数据元详细信息
	 * @param elementCode String 数据元代码
	 * @param code String 数据元
	 * @throws AppException
	 * @return CommonElementDTO
	 */
	public CommonElementDTO findElementInfoByCode(String elementCode,String code)
			throws AppException {
		// The element code is upper-cased before the lookup, while the code value is passed
		// unchanged.
		return elementcodebo.findElementInfoByCode(elementCode.toUpperCase(), code);
	}
	public ExServiceDAO getJdbcDao() {
		return jdbcDao;
	}
	public void setJdbcDao(ExServiceDAO jdbcDao) {
		this.jdbcDao = jdbcDao;
	}

	/***
	 * 来源规则中的数据成信息封装接口
	 * @return Map
	 */
	public Map getFaspComRule() {
		  Map m=new HashMap();
		  // Returns a map from acctcode.systemcode or acctcode.systemcode.paytypeitemid to the
		  // rule map; for example A1, S2 and 5 give the key A1.S2.5.
		  List faspComRules = jdbcDao.getFaspComRules();
		  for (Iterator i = faspComRules.iterator(); i.hasNext(); ) {
		  Map comRule=(Map)i.next();
		  List ExSystems=jdbcDao.getExSystemIDs((String)comRule.get("scoperuleid"));
				  for (Iterator system = ExSystems.iterator(); system.hasNext(); ) {
					  Map map=(Map)system.next();
					  String key = comRule.get("acctcode")+"."+map.get("systemcode");
					  if(map.get("paytypeitemid")!=null)
					  {
					  	key +="."+map.get("paytypeitemid");
					  }
					  // One rule map can sit under several keys, and a later rule with the same
					  // key replaces an earlier one; a rule with no systems gets no key.
					  m.put(key,comRule);
				  }
			List comElements=jdbcDao.getComElementByRuleID((String)comRule.get("comruleid"));
			// Elements are attached after the keys are stored, but to the same map object, so
			// every key sees them.
			comRule.put("elements",comElements);
		  }
		return m;
	}



/**
 * 删除保存导致错误的数据，比如来源额度不足的数据
 * @param list List
 * @return List
 * @throws AppException
 */
public List deleteErrorData(List list) throws AppException {
	if (list == null || list.isEmpty()) {
		// Null or empty input is returned as it is, not as a new list.
		return list;
	}
	//得到出错的控制id列表
	Map errCtrlIdMap = this.findErrCtrlid(list);
	List result = new ArrayList();
	// Walks backward, so the returned error list is in reverse input order; each error voucher is
	// deleted through the posting component before it is collected.
	for (int i = list.size(); i > 0; i--) {
		VoucherDTO voucher = (VoucherDTO) list.get(i - 1);
		if (this.isErrorVoucher(errCtrlIdMap, voucher)) {
			bcservicebpo.deleteGLVoucher(voucher);
			result.add(voucher);
		}
	}
	return result;
}

private boolean isErrorVoucher(Map errCtrlIdMap,
							   VoucherDTO voucher) {
	// A voucher with details is judged by its details' source controls, one without details by its
	// own; any single hit marks the whole voucher.
	List details = voucher.getDetails();
	if (CollectionUtils.isEmpty(details)) {
		return this.isInErrorCtrlidMap(errCtrlIdMap, voucher);
	} else {
		for (int j = 0; j < details.size(); j++) {
			VoucherDTO detail = (VoucherDTO) details.get(j);
			if (this.isInErrorCtrlidMap(errCtrlIdMap, detail)) {
				return true;
			}
		}
	}
	return false;
}

private boolean isInErrorCtrlidMap(Map errCtrlIdMap,
								   VoucherDTO voucher) {
	// Only the source control id is tested. A target id in the map matters only when another
	// voucher uses it as its source.
	Integer ctrlId = new Integer(voucher.getFromctrlid());
	if (errCtrlIdMap.containsKey(ctrlId)) {
		return true;
	}
	return false;
}

private Map findErrCtrlid(List list) throws AppException {
	// Each distinct control id is read once, with the type gathered from the vouchers.
	Map ctrlidMap = this.getCtrlidMap(list);
	Map errCtrlIdMap = new HashMap();
	for (Iterator itCtrlid = ctrlidMap.keySet().iterator(); itCtrlid.hasNext(); ) {
		Integer ctrlId = (Integer) itCtrlid.next();
		Integer ctrlTypeId = (Integer) ctrlidMap.get(ctrlId);
		CtrlRecordDTO ctrlRecord = bcservicebpo.findCtrlRecord(ctrlId, ctrlTypeId);
		// A balance below zero, such as -0.01, has signum -1 and marks the control as an error; a
		// balance of exactly zero does not.
		if (ctrlRecord.getCurbal().signum() < 0) {
			errCtrlIdMap.put(ctrlId, ctrlTypeId);
		}
	}
	return errCtrlIdMap;
}

private Map getCtrlidMap(List list) {
	// Keys are control ids and values their control types; a repeated id keeps the type of the
	// last voucher that added it.
	Map ctrlidMap = new HashMap();
	//保存明细数据的控制id
	for (int i = 0; i < list.size(); i++) {
		VoucherDTO voucher = (VoucherDTO) list.get(i);
		List details = voucher.getDetails();
		if (!CollectionUtils.isEmpty(details)) {
			for (int j = 0; j < details.size(); j++) {
				VoucherDTO detail = (VoucherDTO) details.get(j);
				this.addCtrlid(ctrlidMap, detail);
			}
		} else {
			this.addCtrlid(ctrlidMap, voucher);
		}
	}
	return ctrlidMap;
}

private void addCtrlid(Map ctrlidMap, VoucherDTO voucher) {
	// Ids of zero or below are ignored, and a target control is recorded only when the same
	// voucher also has a source control.
	if (voucher.getFromctrlid() > 0) {
		Integer ctrlId = new Integer(voucher.getFromctrlid());
		Integer ctrlTypeId = new Integer(voucher.getFromctrltype());
		ctrlidMap.put(ctrlId, ctrlTypeId);
		if (voucher.getToctrlid() > 0) {
			Integer toCtrlId = new Integer(voucher.getToctrlid());
			Integer toCtrlTypeId = new Integer(voucher.getToctrltype());
			ctrlidMap.put(toCtrlId, toCtrlTypeId);
		}
	}
}

	/** 
	 * 保存修改的凭证
	 */
	public List saveGLVoucherForUpdate(List voucherList) throws AppException
	{
		for (int i = 0; i < voucherList.size(); i++) {
			VoucherDTO voucher = (VoucherDTO)voucherList.get(i);
			try {
				// A failure is logged and its message stored in text20, and the loop moves on, so
				// callers find failed vouchers by a non-null text20 in the returned list.
				bcservicebpo.saveGLVoucher(voucher);
			} catch (Exception e) {
				logger.error(voucher.toString(), e);
				voucher.setText20(e.getMessage());
			}
		}
		return voucherList;
	}
	
	/** 
	 * 将单据ID拼成带引号的列表后更新目标凭证
	 */
	public void saveGLVoucherForUpdateTagVoucher(List billidslist) throws Exception
	{
		// Builds a comma-separated quoted list: ids 12 and 34 give '12','34'.
		String billids="";
		for (int i = 0; i < billidslist.size(); i++) {
			if (i==0){
				billids=billids+quoteLiteral(billidslist.get(i));
			}else{
				billids=billids+","+quoteLiteral(billidslist.get(i));
			}
		}
		// An empty list gives an empty string and is skipped; a single one-character id gives 'x',
		// three characters, and is skipped too; '12' has four and is sent.
		if(billids.length()>3){
			jdbcDao.saveGLVoucherForUpdateTagVoucher(billids);
		}
		
		
	}	
	
	/***
	 * 按单笔凭证进行处理，检查来源数据是否通过，不通过的跳过。
	 * @param list 
	 * @return
	 * @throws Exception
	 */
	public Map saveAllVoucher(List list) throws Exception
	{
		Map result = new HashMap();
		
		List errorlist = new ArrayList();
		List savelist = new ArrayList();
		boolean iserror = false;
		// Progress goes to standard output, with a dot for vouchers 0, 50, 100 and so on.
		System.out.println("");
		for (int i = 0; i < list.size(); i++) {
			VoucherDTO voucher =  (VoucherDTO) list.get(i);
			iserror = false;
			for (Iterator it = voucher.getDetails().iterator(); it.hasNext();) {
				VoucherDTO detailvoucher = (VoucherDTO) it.next();
				//下面只针对来源进行初始化，写入来源数据ID
				if(detailvoucher.isFrom() && detailvoucher.getFromctrlid() == 0){
					VoucherTypeDTO vchtype = paService.findVchTypeByVchCode(voucher.getText10());
					List accountIdList =vchtype.getBctype().getSrcAccountIDList();
					for (int loop = 0; loop < accountIdList.size(); loop++) {
						 int acct = ((Integer)accountIdList.get(loop)).intValue();
						 CtrlRecordDTO ctrl = ctrlService.findMatchCtrlRecord( acct, detailvoucher);
						 if(ctrl != null){
							 detailvoucher.setFromctrlid(ctrl.getCtrlid());
							 detailvoucher.setFromctrltype(ctrl.getCtrltypeid());
							 break;
						 }
					}
					if(detailvoucher.getFromctrlid() == 0 ){
						voucher.setText20("找不到来源数据");
						// iserror keeps a voucher with several unresolved details from entering
						// the error list more than once.
						if(!iserror)
							errorlist.add(voucher);
						iserror = true;
					}
				}
			}
			// A voucher is saved only if every source detail resolved, and a save failure stores
			// its message in text20 instead of stopping the batch.
			if(!iserror){
				try {
					bcservicebpo.saveGLVoucher(voucher);
					savelist.add(voucher);
				} catch (Exception ex) {
					voucher.setText20(ex.getMessage());
					errorlist.add(voucher);
				}
			}
			if(i % 50 == 0)
				System.out.print('.');
		}
		
		// The negative-balance check covers only vouchers saved in this call, and those it deletes
		// are marked as short of source funds.
		List errlist = this.deleteErrorData(savelist);
		
		for (int i = 0; i < errlist.size(); i++) {
			VoucherDTO voucher =  (VoucherDTO)errlist.get(i);
			voucher.setText20("来源额度不足！");
		}
		errorlist.addAll(errlist);
		result.put("sendVouchers", list);
		result.put("errorVouchers", errorlist);
		return result;
	}
	/**
	 * 登录，账号或密码为空时不登录
	 * @param user
	 * 			用户信息类
	 * @throws AppException
	 * 			登录失败
	 */
	public void login(UserDTO user) throws AppException {

		String account = user.getAccount();
		String password = user.getPassword();
		// Empty credentials return without error and without login.
		if(account.equals("")||password.equals(""))
			return;
		String year = user.getYear();
		List dataSrouces = dataSourceService.getAllDatasource();
		// userIdentityBO.login runs once for each data source whose acctyear equals the user's
		// year, using that entry's "all" value as the source name; with no match nothing happens
		// and no error is raised.
		for(int i=0;i<dataSrouces.size();i++){
			Map map = (Map)dataSrouces.get(i);
			if(year.equals(map.get("acctyear"))){
				String sourceName = (String)map.get("all");
				userIdentityBO.login(account,password,sourceName);
			}
		}

	}
	
	/**
	 * 新增业务项
	 * @param elements 业务项
	 * @return 新增的业务项
	 * @throws AppException
	 */
	public List createElement(UserDTO user,List elements) throws AppException{
		login(user);
		return elementBO.createElement(elements);
	}
	/**
	 * 删除业务项
	 * @param elements 业务项
	 * @return 删除的业务项
	 * @throws AppException
	 */
	public List deleteElement(UserDTO user,List elements) throws AppException{
		login(user);
		return elementBO.deleteElement(elements);
	}
	/**
	 * 直接执行sql语句，只为登录成功的用户执行（login 对空的账号、口令及没有数据源的年度不登录）
	 * @param sql sql语句
	 * @throws AppException
	 */
	public void executeSQL(UserDTO user,String sql) throws AppException{
		login(user);
		// The SQL runs only if an authenticated user exists after login; otherwise the call fails
		// with code 21002.
		if (SecureUtil.getAuthUser() == null)
			throw new AppException("21002");
		jdbcDao.executeSQL(sql);
	}
	/**
	 * 清空缓存
	 * @param user 用户
	 * @throws AppException
	 */
	public void clearCache(UserDTO user) throws AppException {
		login(user);
		cacheManagerDAO.clearCache();
	}
	/**
	 * 获取版本号
	 * @param user 用户
	 * @return 版本号
	 * @throws AppException
	 */
	public String getVersion(UserDTO user) throws AppException {
		login(user);
		return version;
	}
	/**
	 * 新增表栏目
	 * @param columns 表栏目
	 * @return 新增的表栏目
	 * @throws AppException
	 */
	public List createColumn(UserDTO user,List columns) throws AppException{
		login(user);
		return tableBO.getColumnBO().createColumn(columns);
	}
	/**
	 * 新增表
	 * @param tables 表
	 * @return 新增的表
	 * @throws AppException
	 */
	public List createTable(UserDTO user,List tables) throws AppException{
		login(user);
		return tableBO.createTable(tables);
	}
	/**
	 * 删除表栏目
	 * @param columns 表栏目
	 * @return 删除的表栏目
	 * @throws AppException
	 */
	public List deleteColumn(UserDTO user,List columns) throws AppException{
		login(user);
		return tableBO.getColumnBO().deleteColumn(columns);
	}
	/**
	 * 删除表
	 * @param tables 表
	 * @return 删除的表
	 * @throws AppException
	 */
	public List deleteTable(UserDTO user,List tables) throws AppException{
		login(user);
		return tableBO.deleteTable(tables);
	}
	/**
	 * 唯一性校验
	 * @param user 用户信息
	 * @param tablename 表名
	 * @param condition 条件
	 * @param values 值数据
	 * @return 只有一条值（vchstatus）的数据
	 * @throws AppException
	 */
	public List queryGlRecordbdgUniqueVoucher(UserDTO user,String tablename, String condition, List values) throws AppException{
		login(user);
		return jdbcDao.queryGlRecordbdgUniqueVoucher(tablename,condition,values);
	}

   public void getCollectFromWageDetail(UserDTO user,int year, int month,String bdgagency)throws Exception{
       	   // This method does not call login. A non-zero count from validateGenVoucher aborts it
       	   // with a RuntimeException; otherwise the agency's month data is deleted and then
       	   // rebuilt by the insert.
       	   int i = jdbcDao.validateGenVoucher(year,month,bdgagency);
           System.out.println(i);
       	   if(i == 0){
//       		 	先删除此表数据
	              jdbcDao.deleteData(month, year, "t_exwage",bdgagency);
//	              汇总插入数据
	              jdbcDao.insertWageData(year, month,bdgagency);
       	   }else{
       		throw new RuntimeException("凭证已生成，无法删除数据！");
    		}
   }
   /**
    * 明细删除数据
   * @param year int
   * @param month int
   * @param bdgcode String
   * @return void void
   */
  public void deleteFromWageDatailByAgency(UserDTO user,int year, int month,String bdgcode){
  	   // Only the first batch code found for the agency, month and year is deleted; with none
  	   // found, nothing happens.
  	   int i = jdbcDao.validateGenVoucher(year,month,bdgcode);
  	   if(i == 0){
  	   List batchcodes =jdbcDao.findCodeByAgencyandMonth(bdgcode, month, year);
  	   if(batchcodes.size() > 0){
  			Map firstBatch = (Map)batchcodes.get(0);
  			String batchcode = (String)firstBatch.get("batchcode");
  			jdbcDao.deleteWageDetailByBatchCode(batchcode);
  		}
  	   }else{
  		throw new RuntimeException("凭证已生成，无法删除数据！");
  	   }
  }
   public void deleteWage(int year, int month) {
	   // A non-zero count here skips the delete without raising an error, unlike the agency
	   // variants; delete failures are wrapped in a RuntimeException.
	   int i = jdbcDao.validateGenVoucher(year,month);
	   try {
		   if(i == 0){	
//	        	 	先删除此表数据
	              jdbcDao.deleteData(month, year, "t_exwage");	
	   } }catch(Exception e){
      	   e.printStackTrace();
      	   throw new RuntimeException("删除工资汇总数据失败. "+e.toString() );
         } 
   }
   public void refreshElementCache(UserDTO user) throws AppException{
	   this.login(user);
	   elementBO.getElementDAO().refreshCache();
   }
   
   public void deleteWageComfirm(int year, int month) {
		   try {
//	        	 	先删除此表数据
	              jdbcDao.deleteConfirmData(month, year, "t_exwagecomfirm");	
	   }catch(Exception e){
      	   e.printStackTrace();
      	   throw new RuntimeException("删除工资预审数据失败. "+e.toString() );
         } 
   }
   /**
    * 查询工资汇总数据
    */
	public List getWageCollect(UserDTO user,String year,String month) throws AppException{
		login(user);
		return jdbcDao.getWageCollect(year,month);
	}
	
	public List exIBankfinVch(UserDTO user,Map params) throws Exception{
		this.login(user);
		// The bank methods below log in, then pass their arguments straight to the bank interface.
		return ibank.finVch(params);
	}
	public List exIBankfindCardState(UserDTO user,String cardNo) throws Exception{
		this.login(user);
		return ibank.findCardState(cardNo);
	}
	public List exIBankdoVch(UserDTO user,List returnList) throws Exception{
		//接入日志
		//统一登录
		long start=System.currentTimeMillis();
		// Login and the bank call are each timed and written at error level; the password is
		// masked in the failure message, and the exception is rethrown.
		try {
			login(user);
			long time1 = System.currentTimeMillis()-start;
			logger.error("接入日志：银行回单登陆一体化耗时"+time1);
		} catch (Exception e) {
			logger.error("接入日志：银行回单登陆一体化失败，参数是["+user.getAccount()+";******;"+user.getYear()+"]，原因是", e);
			throw e;
		}
		//调用一体化
		start=System.currentTimeMillis();
		List list = new ArrayList();
		try {
			list = ibank.doVch(returnList);
			long time2 = System.currentTimeMillis()-start;
			logger.error("接入日志：银行回单调用一体化耗时"+time2);
		} catch (Exception e) {			
			logger.error("接入日志：银行回单调用一体化失败，参数是"+returnList+"，原因是", e);
			throw e;
		}
		return list;
		
	}
	public void exIBankdoPrintInformation(UserDTO user,List list) throws Exception{
		this.login(user);
		ibank.doPrintInformation(list);
	}
	public void exIBankdoAccreditInform(UserDTO user,Map map) throws Exception{
		this.login(user);
		ibank.doAccreditInform(map);
	}
	public IBank getIbank() {
		return ibank;
	}
	public void setIbank(IBank ibank) {
		this.ibank = ibank;
	}
	public List exIBankRefundInform(UserDTO user,List list) throws Exception{
		this.login(user);
		return ibank.doRefundInform(list);
	}
	/**
	 * 删除重复的银行日报数据
	 */
	public void deleteBankReportData(String date ,String reportTableName) {
		int existingCount = jdbcDao.validBankReportData(date,reportTableName);
		// The count is read before the null check, and rows are deleted only when the count is
		// exactly 1, so a count of 2 deletes nothing.
		if(date != null && existingCount == 1){
			System.out.println("正在删除重复数据...");
			try {
				//存在重复数据则删除此表数据
				jdbcDao.deleteBankReportData(date,reportTableName);
			} catch (Exception e) {
				throw new RuntimeException("删除日报数据出错!..."+e.toString());
			}
			System.out.println("重复数据删除成功！");
		}
	}
	/**
	 * 未通过的凭证返回
	 */
	public void returnVoucherFromCheck(UserDTO user, List list) throws Exception {
		this.login(user);
		ibank.returnVoucherFromCheck(list);
	}

	/**
	 * 疑似凭证进行状态更改
	 * */
	public void doubtVoucherFromCheck(UserDTO user, List list) throws Exception {
		this.login(user);
		ibank.doubtVoucherFromCheck(list);
	}

	/**
	 * 通过凭证进行状态更改
	 * */
	public void sendVoucherFromCheck(UserDTO user, List list) throws Exception {
		this.login(user);
		ibank.sendVoucherFromCheck(list);
	}
	/**
	 * 为目标凭证匹配来源数据后保存，再删除来源凭证。
	 *
	 * @param srVoucher
	 *            来源凭证
	 * @param tagVoucher
	 *            目标凭证
	 * @return VoucherDTO
	 *            失败时返回带错误信息的目标凭证，成功时返回null
	 */
	public VoucherDTO updateVoucher(VoucherDTO srVoucher,VoucherDTO tagVoucher) throws Exception {


		boolean iserror = false;

		// Source controls are resolved as in saveAllVoucher, but the first unresolved detail
		// returns the target at once with the message in text20.
		for (Iterator it = tagVoucher.getDetails().iterator(); it.hasNext();) {
			VoucherDTO detailvoucher = (VoucherDTO) it.next();
			//下面只针对来源进行初始化，写入来源数据ID
			if(detailvoucher.isFrom() && detailvoucher.getFromctrlid() == 0){
				VoucherTypeDTO vchtype = paService.findVchTypeByVchCode(tagVoucher.getText10());
				List accountIdList =vchtype.getBctype().getSrcAccountIDList();
				for (int loop = 0; loop < accountIdList.size(); loop++) {
					int acct = ((Integer)accountIdList.get(loop)).intValue();
					CtrlRecordDTO ctrl = ctrlService.findMatchCtrlRecord( acct, detailvoucher);
					if(ctrl != null){
						detailvoucher.setFromctrlid(ctrl.getCtrlid());
						detailvoucher.setFromctrltype(ctrl.getCtrltypeid());
						break;
					}
				}
				if(detailvoucher.getFromctrlid() == 0 ){
					tagVoucher.setText20("找不到来源数据");
					return tagVoucher;
				}
			}
		}


		String methodName="保存目标单据";
		try {
			logger.error(methodName+"："+tagVoucher);
			// When the save fails, the source voucher is left untouched and the target is returned
			// carrying the error message.
			bcservicebpo.saveGLVoucher(tagVoucher);
		} catch (Exception ex) {
			logger.error("凭证"+tagVoucher.getBillids()+"-"+tagVoucher.getBillcode()+"["+ ex.getMessage()+"]"+"保存失败!" , ex);
			tagVoucher.setText20(ex.getMessage());
			return tagVoucher;
		}


		methodName="删除来源单据";
		try {
			logger.error(methodName+"："+srVoucher);
			// When the delete fails, the target is already saved, and the failure surfaces as an
			// AppException with code 0000.
			bcservicebpo.deleteGLVoucher(srVoucher);
		} catch (Exception e) {
			logger.error("凭证"+srVoucher.getBillids()+"-"+srVoucher.getBillcode()+"["+ e.getMessage()+"]"+"保存失败!" , e);
			throw new AppException("0000", "", e.getMessage());
		}

		// The billids value is passed as it is, not quoted; for example, 1234 is sent while 123 is
		// skipped.
		if(tagVoucher.getBillids().length()>3){
			jdbcDao.saveGLVoucherForUpdateTagVoucher(tagVoucher.getBillids());
		}
			// Null signals success; any non-null return is the failed target voucher.
			return null;
	}
	public void exIBankdoCardConReturnVch(UserDTO user, List list) throws Exception{
		this.login(user);
		long start = System.currentTimeMillis();
		String methodName = "ibank.doRefundInform";
		List newList=new ArrayList();
		for (int i =0; i < list.size(); i++) {
			Map map = (Map) list.get(i);
			RefundInformDTO refund = new RefundInformDTO();
			//回单信息回单编号
			Object billid = map.get("billid");
			// Each map becomes a RefundInformDTO: {billid: "42", amt: "10.5"} gives billid 42,
			// amount 10.5 and text5 empty; a missing billid or amt becomes 0 or 0.00.
			refund.setBillid(billid!=null?Integer.parseInt(billid.toString()):0);
			//回单信息金额
			BigDecimal amt = new BigDecimal(map.get("amt")!=null?map.get("amt").toString():"0.00");
			refund.setAmt(amt);
			//回单信息终端编号
			Object text5 =  map.get("text5");
			refund.setText5(text5!=null?text5.toString():"");
      //POS机编号
      if(map.get("posno")!=null)
      {
		    String inditext5=map.get("posno").toString();
     		refund.setInditext5(inditext5);
      }
			newList.add(refund);
		}
		// Unlike exIBankRefundInform, the bank's return value is discarded.
		ibank.doRefundInform(newList);
		logger.error("接入日志：调用一体化接口"+methodName + newList+"，耗时："+(System.currentTimeMillis() - start));		
	}
	
	public void exIBankdoCreateCardInfo(UserDTO user, List list) throws Exception {
		this.login(user);
		ibank.doCreateCardInfo(list);
	}
}
