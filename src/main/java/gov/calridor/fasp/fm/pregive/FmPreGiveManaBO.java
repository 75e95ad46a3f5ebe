/*
 * Maintains next-year pre-allocation settings and generates the vouchers for them. Each setting
 * links an account system type and a bill type to a credit account, a debit account, a voucher
 * class and a remark. Settings are written through the DAO. A batch is refused if any pair is a
 * duplicate, and update or delete is refused once a voucher with vchattr 11 carries the setting's
 * pgid as its billid. generatorFmPreGiveData reads a registered receipt table and keeps the rows
 * whose flag column matches a dictionary item id and that have no feedback record yet. It builds
 * one credit and one debit record per row, saves them as a single voucher, writes feedback rows,
 * and reloads the voucher for display under the next year's data source. transCodeAndName is
 * shared by the query methods to turn records into column-keyed maps, and every collaborator must
 * be injected through the setters before any call.
 */
package gov.calridor.fasp.fm.pregive;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.dic.IDictionaryService;
import gov.calridor.fasp.dic.column.dto.ColumnDTO;
import gov.calridor.fasp.dic.elementcode.dto.CommonElementDTO;
import gov.calridor.fasp.dic.table.dto.TableDTO;
import gov.calridor.fasp.fm.acctsystype.dto.FmAccountSystemTypeDTO;
import gov.calridor.fasp.fm.fmbusiness.fmvouchermanage.bo.FmVoucherGeneralBusiness;
import gov.calridor.fasp.fm.fmbusiness.fmvouchermanage.bpo.IFmVoucherManageService;
import gov.calridor.fasp.fm.fmbusiness.fmvouchermanage.dto.VoucherSubDTO;
import gov.calridor.fasp.fm.receiptimport.ReceiptColumnDTO;
import gov.calridor.fasp.fm.receiptimport.ReceiptImportBO;
import gov.calridor.fasp.fm.receiptimport.ReceiptTableDTO;
import gov.calridor.fasp.fm.util.DataSourceManager;
import gov.calridor.fasp.fm.util.FmUtil;
import gov.calridor.fasp.fm.util.FmVoucherEnum;
import gov.calridor.fasp.fm.util.ValidateFmVoucherUtil;
import gov.calridor.fasp.fm.vouchertemplate.bo.FmVoucherTemplateBO;
import gov.calridor.fasp.fm.vouchertemplate.dto.BsBillFeedBackInfoDTO;
import gov.calridor.fasp.gl.service.dto.GLRecordDTO;
import gov.calridor.fasp.gl.service.dto.GLVoucherDTO;
import gov.calridor.framework.util.PaginationDTO;
import gov.calridor.framework.util.SQLDTO;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * <p>标题: 预拨下年（业务层）</p>
 * <p>描述: 预拨下年（业务层）</p>
 */
public class FmPreGiveManaBO {

	/**
	 * DAO for the settings records, used by the create, update, delete and find methods for
	 * settings.
	 */
	private IFmPreGiveDAO theFmPreGiveDAO;
	
	/**
	 * Reads and writes bill feedback records, which mark a bill row as already turned into a
	 * voucher.
	 */
	private FmVoucherTemplateBO theFmVoucherTemplateBO;

	/**
	 * Voucher service used to save, load, update, delete, audit and post vouchers, and to look up
	 * base accounts.
	 */
	private IFmVoucherManageService theFmVoucherManaBPO;
	
	/**
	 * Source of receipt table registrations, their column lists and their data rows.
	 */
	private ReceiptImportBO theReceiptImportBO;
	
	/**
	 * Data dictionary giving the column definitions of a table and element lookups by flow number
	 * or by code.
	 */
	private IDictionaryService theDictionaryService;
	
	/**
	 * Used only by findFmVoucherByPreGive, for a condition-based voucher search.
	 */
	private FmVoucherGeneralBusiness theFmVoucherGeneraBusi;

	/**
	 * 新增预拨下年设置
	 * @param defines List<FmPreGiveDefineDTO>
	 * @return List
	 * @throws AppException
	 */
	public List createFmPreGiveDefine(List defines) throws AppException {
		// A null or empty batch returns a new empty list and writes nothing.
		if (defines == null || defines.isEmpty()) {
			return new ArrayList();
		}
		
		// Collects acctsystypeid_bstypeid keys already seen in this batch, so duplicates inside
		// the batch are caught as well as stored ones. For example, two DTOs with 3 and 7 both
		// give "3_7", and the second one throws.
		List keys = new ArrayList();
		Iterator iter = defines.iterator();
		while (iter.hasNext()) {
			FmPreGiveDefineDTO dto = (FmPreGiveDefineDTO) iter.next();
			// One query per DTO; any stored setting for the same pair counts as a duplicate.
			List list = findFmPreGiveDefines(dto.getAcctsystypeid(), dto.getBstypeid());
			String key = dto.getAcctsystypeid() + "_" + dto.getBstypeid();
			if ((list != null && !list.isEmpty()) || keys.contains(key)) {
				// Thrown before the DAO insert, so a batch that fails this check writes nothing.
				throw new AppException("0", "设置错误，同一类回单只允许存在一个科目设置！", "");
			}
			keys.add(key);
		}
		
		theFmPreGiveDAO.createFmPreGiveDefine(defines);
		
		// Returns the same list object that was passed in.
		return defines;
	}
	
	/**
	 * 修改预拨下年设置
	 * @param defines List<FmPreGiveDefineDTO>
	 * @return List
	 * @throws AppException
	 */
	public List updateFmPreGiveDefine(List defines) throws AppException {
		if (defines == null || defines.isEmpty()) {
			return new ArrayList();
		}
		
		Iterator iter = defines.iterator();
		while (iter.hasNext()) {
			FmPreGiveDefineDTO dto = (FmPreGiveDefineDTO) iter.next();
			// checkIsRef throws on the first setting already used by a voucher, before the DAO
			// update, so no row of a failing batch is updated.
			checkIsRef(dto.getAcctsystypeid(), dto.getPgid());
		}
		
		theFmPreGiveDAO.updateFmPreGiveDefine(defines);
		
		return defines;
	}
	
	/**
	 * 删除预拨下年设置
	 * @param defines List<FmPreGiveDefineDTO>
	 * @throws AppException
	 */
	public void deleteFmPreGiveDefine(List defines) throws AppException {
		if (defines == null || defines.isEmpty()) {
			return ;
		}
		
		Iterator iter = defines.iterator();
		while (iter.hasNext()) {
			FmPreGiveDefineDTO dto = (FmPreGiveDefineDTO) iter.next();
			// As in update, one referenced setting stops the whole delete before the DAO call.
			checkIsRef(dto.getAcctsystypeid(), dto.getPgid());
		}
		
		theFmPreGiveDAO.deleteFmPreGiveDefine(defines);
	}
	
	/**
	 * 查询预拨下年设置
	 * @param acctSysTypeId int
	 * @return List<FmPreGiveDefineDTO>
	 */
	public List findFmPreGiveDefines(int acctSysTypeId) {
		return theFmPreGiveDAO.findFmPreGiveDefines(acctSysTypeId);
	}
	
	/**
	 * 查询预拨下年设置
	 * @param acctSysTypeId int
	 * @param bsTypeId int
	 * @return List<FmPreGiveDefineDTO>
	 */
	private List findFmPreGiveDefines(int acctSysTypeId, int bsTypeId) {
		// Returns every setting for the pair; createFmPreGiveDefine treats any non-empty result as
		// a duplicate.
		return theFmPreGiveDAO.findFmPreGiveDefines(acctSysTypeId, bsTypeId);
	}
	
	/**
	 * 查询预拨下年设置
	 * @param acctSysTypeId int
	 * @param bsTypeId int
	 * @return FmPreGiveDefineDTO
	 */
	public FmPreGiveDefineDTO findFmPreGiveDefine(int acctSysTypeId, int bsTypeId) {
		// generatorFmPreGiveData calls this with the receipt table id as the bill type id.
		return theFmPreGiveDAO.findFmPreGiveDefine(acctSysTypeId, bsTypeId);
	}
	
	/**
	 * 检查预拨下年设置是否已被引用
	 * @param acctSysTypeId int
	 * @param pgId int
	 * @throws AppException
	 */
	private void checkIsRef(int acctSysTypeId, int pgId)
		throws AppException {
		// Returns an empty list without querying when either id is 0, so a setting with pgid 0
		// always passes; a null list also counts as not referenced.
		List list = findFmVoucherByPreGive(acctSysTypeId, pgId);
		
		if (list == null || list.isEmpty()) {
			return ;
		}
		
		throw new AppException("0", "预拨下年科目设置已被引用，不允许修改或删除！", "");
	}
	
	/**
	 * 修改预拨下年凭证的摘要或备注
	 * @param voucher GLVoucherDTO
	 * @param remarks List<VoucherSubDTO>
	 * @param digests List<HashMap>
	 */
	public void updateFmPreGiveVoucher(GLVoucherDTO voucher , List remarks, List digests) {
		// Nothing is changed unless digests is non-empty, so remarks alone are never applied. When
		// digests is non-empty, remarks is iterated and must not be null.
		if (digests == null || digests.isEmpty()) {
			return ;
		}
		
		// Only the account system type and voucher id of the passed voucher are read; the stored
		// voucher is reloaded and edited instead.
		GLVoucherDTO voucherDTO = findGLVoucher(voucher.getAcctsystype(), voucher.getVchid());
		
		List records = voucherDTO.getRecords();
		if (records == null || records.isEmpty()) {
			return ;
		}
		
		// The two prefixes keep both kinds of key apart in one map. A remark for account sequence
		// 5 is stored as "acctseq_5" and a digest for record id 5 as "recid_5", so equal numbers
		// do not collide.
		String strAcctseq = "acctseq_";
		String strRecid = "recid_";
		
		Map map = new HashMap();
		
		// Blank remarks are skipped, so they never clear a stored remark.
		Iterator iter = remarks.iterator();
		while (iter.hasNext()) {
			VoucherSubDTO subDTO = (VoucherSubDTO) iter.next();
			String strRemark = subDTO.getRemark();
			if (!ValidateFmVoucherUtil.isNullOrEqualsEmpty(strRemark)) {
				int acctseq = subDTO.getAcctseq();
				
				StringBuffer sb = new StringBuffer();
				sb.append(strAcctseq);
				sb.append(acctseq);
				
				map.put(sb.toString(), strRemark);
			}
		}
		
		iter = digests.iterator();
		while (iter.hasNext()) {
			// Each digest entry is a map holding a String under "digest" and an Integer under
			// "recid".
			HashMap voucherMap = (HashMap) iter.next();
			String strDigest = (String) voucherMap.get("digest");
			if (!ValidateFmVoucherUtil.isNullOrEqualsEmpty(strDigest)) {
				Integer recid = (Integer) voucherMap.get("recid");
				
				StringBuffer sb = new StringBuffer();
				sb.append(strRecid);
				// A null recid appends "null", giving the key "recid_null", which no record id
				// produces.
				sb.append(recid);
				
				map.put(sb.toString(), strDigest);
			}
		}
		
		// A record may receive a remark matched by acctseq and a digest matched by recid; records
		// with no match keep their stored values.
		iter = records.iterator();
		while (iter.hasNext()) {
			GLRecordDTO recordDTO = (GLRecordDTO) iter.next();
			
			int acctseq = recordDTO.getAcctseq();
			StringBuffer sb = new StringBuffer();
			sb.append(strAcctseq);
			sb.append(acctseq);
			String key = sb.toString();
			if (map.containsKey(key)) {
				String remark = (String) map.get(key);
				recordDTO.setRemark(remark);
			}
			
			int recid = recordDTO.getRecid();
			sb = new StringBuffer();
			sb.append(strRecid);
			sb.append(recid);
			key = sb.toString();
			if (map.containsKey(key)) {
				String digest = (String) map.get(key);
				recordDTO.setDigest(digest);
			}
		}
		
		// Writes the whole reloaded voucher back, including records that were not changed.
		theFmVoucherManaBPO.updateGLVoucher(voucherDTO);
	}
	
	/**
	 * 查询GLVoucher
	 * @param acctSysTypeId int
	 * @param voucherId int
	 * @return GLVoucherDTO
	 */
	private GLVoucherDTO findGLVoucher(int acctSysTypeId, int voucherId) {
		return theFmVoucherManaBPO.findGLVoucher(acctSysTypeId, voucherId);
	}
	
	/**
	 * 查询凭证
	 * @param acctSysTypeId int
	 * @param voucherId int
	 * @return Map
	 */
	public Map findFmVoucher(int acctSysTypeId, int voucherId)
		throws AppException {
		// The service returns a map keyed by DTO class names, and transCodeAndName replaces its
		// record list in place.
		Map map = findMapGLVoucher(acctSysTypeId, voucherId);
		
		transCodeAndName(map);
		
		return map;
	}
	
	/**
	 * 将凭证分录转换为按列名取值的Map，要素列转换为“编码-名称”
	 * @param paramMap Map
	 * @throws AppException
	 */
	private void transCodeAndName(Map paramMap)
		throws AppException {
		// The records sit under the GLRecordDTO class name; if that list is absent or empty, the
		// map is returned unchanged.
		List list = (List) paramMap.get("gov.calridor.fasp.gl.service.dto.GLRecordDTO");
		if (list == null || list.isEmpty()) {
			return ;
		}
		
		// The dictionary columns of T_GLRECORD decide which record properties appear in the
		// output; findDicColumns throws if none are registered.
		List dicColumns = findDicColumns("T_GLRECORD");
		
		List list2 = new ArrayList();
		
		Iterator iter = list.iterator();
		while (iter.hasNext()) {
			GLRecordDTO recordDTO = (GLRecordDTO) iter.next();
			
			// One map per record, keyed by the lowercased column code.
			Map map = new HashMap();
			
			Iterator dicIter = dicColumns.iterator();
			
			while (dicIter.hasNext()) {
				ColumnDTO dto = (ColumnDTO) dicIter.next();
				
				String columnCode = dto.getColumncode();
				// Columns without a code or a data type are left out.
				if (ValidateFmVoucherUtil.isNullOrEqualsEmpty(columnCode)) {
					continue;
				}
				
				String dataType = dto.getDatatype();
				if (ValidateFmVoucherUtil.isNullOrEqualsEmpty(dataType)) {
					continue;
				}
								
				String name = "";
				
				String colName = columnCode.toLowerCase();
				
				String sourceElement = dto.getSourceelement();
				
				// Each value is read from the record by property name as a String.
				String value = FmUtil.getPropery(recordDTO, colName);
				
				// Plain columns, and element columns that have no source table, are handled alike.
				// S stores the string; N stores a Double if scale > 0 and an Integer otherwise.
				// For example, "12.50" with scale 2 gives 12.5, and "3" with scale 0 gives 3.
				// Blank values are omitted.
				if (ValidateFmVoucherUtil.isNullOrEqualsEmpty(sourceElement)) {
					if (dataType.equalsIgnoreCase("S")) {
						if (ValidateFmVoucherUtil.isNullOrEqualsEmpty(value)) {
							continue;
						} else {
							map.put(colName, value);
						}
					} else if (dataType.equalsIgnoreCase("N")) {
						if (ValidateFmVoucherUtil.isNullOrEqualsEmpty(value)) {
							continue;
						} else {
							if (dto.getScale() > 0) {
								Double d = new Double(value);
								map.put(colName, d);
							} else {
								Integer i = new Integer(value);
								map.put(colName, i);
							}
						}
					} else {
						continue;
					}
				} else if (!ValidateFmVoucherUtil.isNullOrEqualsEmpty(sourceElement) && 
						ValidateFmVoucherUtil.isNullOrEqualsEmpty(dto.getSourcetable())) {
					if (dataType.equalsIgnoreCase("S")) {
						if (ValidateFmVoucherUtil.isNullOrEqualsEmpty(value)) {
							continue;
						} else {
							map.put(colName, value);
						}
					} else if (dataType.equalsIgnoreCase("N")) {
						if (ValidateFmVoucherUtil.isNullOrEqualsEmpty(value)) {
							continue;
						} else {
							if (dto.getScale() > 0) {
								Double d = new Double(value);
								map.put(colName, d);
							} else {
								Integer i = new Integer(value);
								map.put(colName, i);
							}
						}
					}
				} else if (!ValidateFmVoucherUtil.isNullOrEqualsEmpty(sourceElement) && 
						!ValidateFmVoucherUtil.isNullOrEqualsEmpty(dto.getSourcetable())) {
					// For account, currency and rootaccount the raw flow number is kept as an
					// Integer rather than converted to code and name.
					if (sourceElement.equalsIgnoreCase("account") 
							|| sourceElement.equalsIgnoreCase("currency") 
								|| sourceElement.equalsIgnoreCase("rootaccount")) {
						Integer i = new Integer(value);
						map.put(colName, i);
					} else {
						// For other element columns, a blank value or "0" means no value and is
						// omitted. Otherwise the element is looked up by flow number and stored as
						// code-name, e.g. code 101 with name X gives "101-X"; a missing element
						// throws.
						if (ValidateFmVoucherUtil.isNullOrEqualsEmpty(value) || value.equals("0")) {
							continue;
						} else {
							CommonElementDTO elementDTO = findElementInfoByFlowno(sourceElement, Integer.parseInt(value));
							name = elementDTO.getCode() + "-" + elementDTO.getName();
							
							map.put(colName, name);
						}
					}
				} else {
					continue;
				}
			}
			
			list2.add(map);
		}
		
		// The GLRecordDTO list is replaced by the list of maps under the same key, so callers
		// receive maps rather than record objects.
		paramMap.put("gov.calridor.fasp.gl.service.dto.GLRecordDTO", list2);
	}
	
	/**
	 * 查询Map GLVoucher
	 * @param acctSysTypeId int
	 * @param voucherId int
	 * @return Map
	 */
	private Map findMapGLVoucher(int acctSysTypeId, int voucherId)
		throws AppException {
		// Returns the voucher as a map keyed by DTO class names, the shape transCodeAndName
		// expects.
		return theFmVoucherManaBPO.findFmVoucher(acctSysTypeId, voucherId);
	}
	
	/**
	 * 查询预拨下年凭证列表
	 * @param bsTypeId int
	 * @param conditions List<IDTO>
	 * @param pagination PaginationDTO
	 * @return Map
	 */
	public Map findFmPreGiveVoucher(int bsTypeId, List conditions, PaginationDTO pagination) {
		return null;
	}
	
	/**
	 * 生成预拨下年数据
	 * @param tableId int
	 * @param billids List
	 * @return Map
	 * @throws AppException 
	 */
	public Map generatorFmPreGiveData(int tableId, List billids) throws AppException {
		//1.查询T_RECEIPTTABLE的数据
		ReceiptTableDTO tableDTO = findReceiptTable(tableId);
		
		//2.查询需处理的预拨下年数据
		List billDatas = findPregiveDatas(tableDTO);
		
		// This empty map is returned only through the empty-entries exit below.
		Map map = new HashMap();
		
		// Thrown when no unprocessed flagged rows remain, for example when every flagged row
		// already has feedback.
		if (billDatas == null || billDatas.isEmpty()) {
			throw new AppException("0", "没有需处理的预拨下年数据！", "");
		}
		
		// Maps each source element to a column code of the receipt's inner table, so element
		// values can be copied into the record column that shares the same source element.
		Map sourceAndColumn = getSourceAndColumn(tableDTO.getTablecodeinner());
		
		List dicColumns = findDicColumns("T_GLRECORD");
				
		List entries = new ArrayList();
		Iterator iterData = billDatas.iterator();
		while (iterData.hasNext()) {
			Map billData = (HashMap) iterData.next();
			
			//3.填充GLRecord相关字段
			GLRecordDTO recordDTO = new GLRecordDTO();
			
			// A missing amount becomes 0.0; otherwise the amount is parsed from its string form.
			Object amtObject = billData.get("amt");
			
			if (amtObject == null) {
				recordDTO.setAmt(new BigDecimal("0.0"));
			} else {
				BigDecimal amt = new BigDecimal(amtObject.toString());
				recordDTO.setAmt(amt);
			}
			
			// A missing pay number becomes 0; otherwise it is parsed as an int.
			Object paynoObject = billData.get("payno");
			if (paynoObject == null) {
				recordDTO.setPayno(0);
			} else {
				recordDTO.setPayno(Integer.parseInt(paynoObject.toString()));
			}
			
			// Every row must carry rid and billids. rid becomes the record's billids, which
			// saveFmBSFeedback stores as the bill id that findPregiveDatas compares against rid on
			// later runs.
			recordDTO.setBillids(billData.get("rid").toString());
			recordDTO.setObjectids(billData.get("billids").toString());
			// Currency amount equals amount at rate 1.
			recordDTO.setCyamt(recordDTO.getAmt());
			recordDTO.setRate(new BigDecimal(1));
			
			Iterator iterColumn = dicColumns.iterator();
			while (iterColumn.hasNext()) {
				ColumnDTO columnDTO = (ColumnDTO) iterColumn.next();
				
				String sourceElement = columnDTO.getSourceelement();
				TableDTO table = columnDTO.getTable();
				
				// Only T_GLRECORD columns tied to both a source element and a table are filled
				// from the row.
				if (ValidateFmVoucherUtil.isNullOrEqualsEmpty(sourceElement)) {
					continue;
				} else if (columnDTO.getTable() == null) {
					continue;
				}
				
				// Matching is by source element. If record column X and receipt column Y share
				// element E, the row value under lowercased Y is written to record property X, and
				// blank values are skipped.
				if (sourceAndColumn.containsKey(sourceElement)) {
					String sourceColumn = (String) sourceAndColumn.get(sourceElement);
					
					sourceColumn = sourceColumn.toLowerCase();
					
					String tagetColumn = (String) billData.get(sourceColumn);
					
					if (ValidateFmVoucherUtil.isNullOrEqualsEmpty(tagetColumn)) {
						continue;
					} else {
						FmUtil.setProperty(recordDTO, columnDTO.getColumncode(), tagetColumn);
					}
				}
			}
			
			entries.add(recordDTO);
		}
		
		if (entries == null || entries.isEmpty()) {
			return map;
		}
		
		//4.生成Voucher
		FmAccountSystemTypeDTO acctSysTypeDTO = tableDTO.getFmaccountsystemtype();
		int acctSysTypeId = acctSysTypeDTO.getAcctsystypeid();
		
		// The setting supplies the credit account, debit account, remark, voucher class and pgid
		// used below.
		FmPreGiveDefineDTO defineDTO = findFmPreGiveDefine(acctSysTypeId, tableId);
		String strDigest = defineDTO.getRemark();
				
		List vchSubs = new ArrayList();
		
		// Every row record first gets the current period fields of the account system type; both
		// clones below inherit them.
		Iterator iter = entries.iterator();
		while (iter.hasNext()) {
			GLRecordDTO recordDTO = (GLRecordDTO) iter.next();
			
			recordDTO.setAcctsystype(acctSysTypeId);
			recordDTO.setTerm(acctSysTypeDTO.getCurrenttermno());
			recordDTO.setAcctyear(acctSysTypeDTO.getCurracctyear());
			recordDTO.setAcctdate(acctSysTypeDTO.getCurracctdate());
			
			//贷方
			int caccount = defineDTO.getCaccount();
			// Credit side with dc -1 and the setting's credit account. element20 holds that
			// account's base account, and the setting's remark serves as both remark and digest.
			GLRecordDTO crRecordDTO = recordDTO.cloneRecord();
			crRecordDTO.setDc(-1);
			crRecordDTO.setAccount(caccount);
			crRecordDTO.setRemark(strDigest);
			crRecordDTO.setDigest(strDigest);
			crRecordDTO.setElement20(findBaseAccount(acctSysTypeId, caccount));
			//借方
			int daccount = defineDTO.getDaccount();
			// Debit side with dc 1 and the same amount, so each row contributes a balanced credit
			// and debit pair.
			GLRecordDTO drRecordDTO = recordDTO.cloneRecord();
			drRecordDTO.setDc(1);
			drRecordDTO.setAccount(daccount);
			drRecordDTO.setElement20(findBaseAccount(acctSysTypeId, daccount));
			drRecordDTO.setRemark(strDigest);
			drRecordDTO.setDigest(strDigest);
			
			// Credit is added before debit, so n rows give 2n records in that order.
			vchSubs.add(crRecordDTO);
			vchSubs.add(drRecordDTO);
		}
		
		FmUtil.settleAcctSeq(vchSubs, 2);
		
		GLVoucherDTO voucherDTO = new GLVoucherDTO();
		voucherDTO.setAcctsystype(acctSysTypeId);
		voucherDTO.setVchclsid(defineDTO.getVchclsid());
		voucherDTO.setTerm(acctSysTypeDTO.getCurrenttermno());
		voucherDTO.setAcctyear(acctSysTypeDTO.getCurracctyear());
		voucherDTO.setAcctdate(acctSysTypeDTO.getCurracctdate());
		voucherDTO.setRecords(vchSubs);
		// vchattr 11 together with billid equal to pgid is what findFmVoucherByPreGive searches
		// for, which is how checkIsRef detects that a setting is in use.
		voucherDTO.setVchattr(11);
		
		// billid and billids carry the setting's pgid, linking the voucher to its setting.
		int pgId = defineDTO.getPgid();
		voucherDTO.setBillid(pgId);
		voucherDTO.setBillids(String.valueOf(pgId));
		
		
		saveGLVoucher(voucherDTO);
		
		// Feedback and reload both use the vchid read after saveGLVoucher. One feedback row is
		// written per record, so each bill gets two rows tagged with tableId as bstypeid.
		saveFmBSFeedback(acctSysTypeId, tableId, voucherDTO.getVchid(), vchSubs);
		Map tempMap = findMapGLVoucher(acctSysTypeId, voucherDTO.getVchid());

		// The currently selected year is saved; an empty value means no dynamic data source is
		// active.
		String accysysyear = DataSourceManager.getCurrentSelectYear();

		try{
			if(!ValidateFmVoucherUtil.isNullOrEqualsEmpty(accysysyear)){//存有动态数据源
				// The data source switches to the next year only when a year is selected, so the
				// conversion reads the dictionary from that source.
				DataSourceManager.setNextAcctsysAcctyear();
			}
			transCodeAndName(tempMap);
		}catch(AppException e){
			e.printStackTrace();
			throw e;
		}catch(Exception ex){
			ex.printStackTrace();
			throw new AppException("0", String.valueOf(ex.getMessage()), "");
		}finally{
			//切换回原数据源
			DataSourceManager.changeDataSourceToYear(accysysyear);
		}

		// Returns the reloaded voucher map, with its records converted into code-name maps.
		return tempMap;
	}
	
	/**
	 * 保存单据生成凭证的反馈信息
	 * @param acctSysTypeId int
	 * @param bsTypeId int
	 * @param voucherId int
	 * @param entries List
	 */
	private void saveFmBSFeedback(int acctSysTypeId, int bsTypeId, int voucherId, List entries) {
		// Nothing is written for a null or empty record list.
		if (entries == null || entries.isEmpty()) {
			return ;
		}
		
		Iterator iter = entries.iterator();
		while (iter.hasNext()) {
			GLRecordDTO recordDTO = (GLRecordDTO) iter.next();
			
			int recid = recordDTO.getRecid();
			
			String billid = recordDTO.getBillids();
			// Each record gives one feedback row that links account system type, bill type, bill
			// id, voucher id and record id.
			BsBillFeedBackInfoDTO dto = new BsBillFeedBackInfoDTO();
			dto.setAcctsystypeid(new Integer(acctSysTypeId));
			dto.setBstypeid(new Integer(bsTypeId));
			dto.setBsbillid(billid);
			dto.setVchid(new Integer(voucherId));
			dto.setRecid(new Integer(recid));
			
			saveFmBSFeedbackInfo(dto);
		}
	}
	
	/**
	 * 
	 * @param dto BsBillFeedBackInfoDTO
	 */
	private void saveFmBSFeedbackInfo(BsBillFeedBackInfoDTO dto) {
		theFmVoucherTemplateBO.createBsBillFeedBack(dto);
	}
	
	/**
	 * 
	 * @param voucherDTO GLVoucherDTO
	 * @throws AppException
	 */
	private void saveGLVoucher(GLVoucherDTO voucherDTO)
		throws AppException {
		theFmVoucherManaBPO.saveGLVoucher(voucherDTO);
	}
	
	/**
	 * 取得科目的来源与列的映射
	 * @param tableCode String
	 * @return Map
	 * @throws AppException 
	 */
	private Map getSourceAndColumn(String tableCode)
		throws AppException {
		// Maps each source element to the column code that uses it.
		Map map = new HashMap();
		
		List columns = findDicColumns(tableCode);
		
		if (columns == null || columns.isEmpty()) {
			// Thrown when the inner table has no dictionary columns.
			throw new AppException("0", new StringBuffer()
				.append("表")
				.append(tableCode)
				.append("未在数据字典中注册！")
				.append(tableCode)
				.toString(), "");
		}
		
		Iterator iterColumn = columns.iterator();
		while (iterColumn.hasNext()) {
			ColumnDTO columnDTO = (ColumnDTO) iterColumn.next();
			
			String sourceElement = columnDTO.getSourceelement();
			TableDTO table = columnDTO.getTable();
			
			// Columns without a source element or a table are skipped.
			if (ValidateFmVoucherUtil.isNullOrEqualsEmpty(sourceElement)) {
				continue;
			} else if (table == null) {
				continue;
			}
			
			// The key is the source element and the value is the raw column code; the caller
			// lowercases it. If two columns share an element, the later one wins.
			map.put(sourceElement, columnDTO.getColumncode());
		}
		
		return map;
	}
	
	/**
	 * 查询需处理的预拨下年数据
	 * @param tableDTO ReceiptTableDTO
	 * @return List
	 * @throws AppException 
	 */
	private List findPregiveDatas(ReceiptTableDTO tableDTO) 
		throws AppException {
		List list = new ArrayList();
		
		// Starts from every data row of the inner table.
		List datas = findBSDataByTablecodeInner(tableDTO);
		if (datas == null || datas.isEmpty()) {
			return list;
		}
		
		// With check 1, findPregiveColumn throws when a table of nature "01" has no flag column;
		// for other natures it returns "" and no rows are processed.
		String columnCode = findPregiveColumn(tableDTO.getId(), 1);
		if (ValidateFmVoucherUtil.isNullOrEqualsEmpty(columnCode)) {
			return list;
		}
		
		// If the flag element is not found in the dictionary, every row is returned unfiltered,
		// including rows that already have feedback.
		String fieldValue = findPregiveFlowno();
		if (ValidateFmVoucherUtil.isNullOrEqualsEmpty(fieldValue)) {
			return datas;
		}
		
		List vchFeedbackInfos = findFmBSFeedbackInfos(tableDTO);
		
		Iterator iter = datas.iterator();
		while (iter.hasNext()) {
			Map map = (HashMap) iter.next();
			
			// The flag value must be a String stored under the lowercased column code.
			String colValue = (String) map.get(columnCode);
			if (ValidateFmVoucherUtil.isNullOrEqualsEmpty(colValue)) {
				continue;
			}
			
			// Compared case-insensitively with the item id, so a flag "12" matches item id 12.
			if (!colValue.equalsIgnoreCase(fieldValue)) {
				continue;
			}
			
			String billId = (String) map.get("rid");
			
			boolean isVch = false;
			
			//判断单据是否已经生成凭证
			Iterator iterFB = vchFeedbackInfos.iterator();
			while (iterFB.hasNext()) {
				BsBillFeedBackInfoDTO fbDTO = (BsBillFeedBackInfoDTO) iterFB.next();
				if (fbDTO.getBsbillid().equalsIgnoreCase(billId)) {
					isVch = true;
					break;
				}
			}
			
			if (!isVch) {
				list.add(map);
			} else {
				continue;
			}
		}
		
		return list;
	}
	
	/**
	 * 查询 预拨下年标识字段的编码
	 * @param tableId int
	 * @param check int
	 * @return String
	 * @throws AppException 
	 */
	public String findPregiveColumn(int tableId, int check) 
		throws AppException {
		ReceiptTableDTO tableDTO = findReceiptTable(tableId);
		
		// Only tables whose attribute1 is "01" have a flag column; any other value returns ""
		// whatever check is.
		String acctNature = tableDTO.getAttribute1();
		if (ValidateFmVoucherUtil.isNullOrEqualsEmpty(acctNature)) {
			return "";
		} else {
			if (!acctNature.equals("01")) {
				return "";
			}
		}
		
		List columns = findReceiptColumns(tableDTO);
		
		String columnCode = "";
		
		// If several columns have the flag field type, the last one in the list wins.
		Iterator iterColumn = columns.iterator();
		while (iterColumn.hasNext()) {
			ReceiptColumnDTO column = (ReceiptColumnDTO) iterColumn.next();
			if (column.getFieldtype() == FmVoucherEnum.RECEIPTCOLUMN_FIELDTYPE_PRIGIVE) {
				columnCode = column.getColumncode().toLowerCase();
			}
		}
		
		// check 0 may return an empty code without error; any other check value throws when the
		// code is empty.
		if (check == 0) {
			return columnCode;
		}
		
		if (ValidateFmVoucherUtil.isNullOrEqualsEmpty(columnCode)) {
			throw new AppException("0", new StringBuffer()
				.append("未在")
				.append(tableDTO.getTablecode())
				.append("中设置预拨下年标识！")
				.toString(), "");
		}
		
		return columnCode;
	}
	
	/**
	 * 查询单据生成凭证情况
	 * @param tableDTO ReceiptTableDTO
	 * @return List
	 */
	private List findFmBSFeedbackInfos(ReceiptTableDTO tableDTO) {
		// Feedback records are fetched by receipt table id, and null is turned into an empty list
		// so the caller can iterate it.
		List list = theFmVoucherTemplateBO.findBsBillFeedBackInfo(tableDTO.getId());
		
		if (list == null || list.isEmpty()) {
			list = new ArrayList();
		}
		
		return list;
	}
	
	/**
	 * 查询业务单据
	 * @param tableDTO ReceiptTableDTO
	 * @return List
	 */
	private List findBSDataByTablecodeInner(ReceiptTableDTO tableDTO) {
		// Rows are read from the inner table code, not the outer one.
		return theReceiptImportBO.findAllDataInner(tableDTO.getTablecodeinner());
	}
	
	/**
	 * 删除预拨下年凭证
	 * @param voucher GLVoucherDTO
	 * @throws AppException
	 */
	public void deleteFmPreGiveVoucher(GLVoucherDTO voucher)
		throws AppException {
		theFmVoucherManaBPO.deleteFmVoucher(voucher);
	}
	
	/**
	 * 查询ReceiptTable
	 * @param tableId int
	 * @return ReceiptTableDTO
	 * @throws AppException 
	 */
	private ReceiptTableDTO findReceiptTable(int tableId)
		throws AppException {
		// A missing registration throws, so callers always receive a non-null table.
		ReceiptTableDTO tableDTO = theReceiptImportBO.findReceiptTableById(tableId);
		
		if (tableDTO == null) {
			throw new AppException("0", "数据异常：业务单据不存在！", "");
		}
		
		return tableDTO;
	}
	
	/**
	 * 查询ReceiptColumn列表
	 * @param tableDTO ReceiptTableDTO
	 * @return List
	 * @throws AppException 
	 */
	private List findReceiptColumns(ReceiptTableDTO tableDTO)
		throws AppException {
		// Columns are looked up by the outer table code.
		List columns = theReceiptImportBO.findColumnsByTableCode(tableDTO.getTablecode(), ReceiptTableDTO.TABLETYPE_OUTER);
		
		if (columns == null || columns.isEmpty()) {
			throw new AppException("0", new StringBuffer()
				.append("数据异常：业务单据")
				.append(tableDTO.getDatatablecode())
				.append("未注册表字段！")
				.toString(), "");
		}
		
		return columns;
	}
	
	/**
	 * 查询 Column列表
	 * @param tableCode String
	 * @return List
	 * @throws AppException 
	 */
	private List findDicColumns(String tableCode)
		throws AppException {
		// Throws on a null or empty result, so every caller receives a non-empty list.
		List columns = theDictionaryService.findColumnByTableCode(tableCode);
		
		if (columns == null || columns.isEmpty()) {
			throw new AppException("0", new StringBuffer()
				.append("数据异常：表")
				.append(tableCode)
				.append("未在数据字典注册！")
				.toString(), "");
		}
		
		return columns;
	}
	
	/**
	 * 根据流水号查询对应的数据
	 * @param tableCode
	 * @param flowno
	 * @return
	 * @throws AppException 
	 */
	private CommonElementDTO findElementInfoByFlowno(String tableCode, int flowno)
		throws AppException {
		// A missing element throws, so transCodeAndName always has a code and a name to join.
		CommonElementDTO elementDTO = theDictionaryService.findElementInfo(tableCode, flowno);
		
		if (elementDTO == null) {
			throw new AppException("0", new StringBuffer()
				.append("数据异常：数据项为")
				.append(tableCode)
				.append("流水号为")
				.append(flowno)
				.append("的数据缺失！")
				.toString(), "");
		}
		
		return elementDTO;
	}
	
	/**
	 * 查询业务单据注册列表
	 * @param acctSysTypeId int
	 * @return List
	 * @throws AppException 
	 */
	public List findReceiptTables(int acctSysTypeId) 
		throws AppException {
		// Keeps only the registered receipt tables whose account system type id equals the
		// argument.
		List list = new ArrayList();
		
		List tables = theReceiptImportBO.findAllReceiptTables();
		
		if (tables == null || tables.isEmpty()) {
			return list;
		}
		
		Iterator iter = tables.iterator();
		while (iter.hasNext()) {
			ReceiptTableDTO dto = (ReceiptTableDTO) iter.next();
			if (dto.getFmaccountsystemtype().getAcctsystypeid() == acctSysTypeId) {
				list.add(dto);
			}
		}
		
		return list;
	}
	
	/**
	 * 
	 * @param acctSysTypeId int
	 * @param vchId int
	 * @param vchSub int
	 * @param extAmt int
	 * @param pages PaginationDTO
	 * @return Map
	 * @throws AppException
	 */
	public Map findGLRecordByVoucherAndSub(int acctSysTypeId, int vchId, int vchSub, 
			int extAmt, PaginationDTO pages)
		throws AppException {
		// The service result is converted in place by transCodeAndName before it is returned.
		Map map = theFmVoucherManaBPO.findGLRecordByVoucherAndSub(acctSysTypeId, vchId, vchSub, extAmt, pages);
		
		transCodeAndName(map);
		
		return map;
	}
	
	/**
	 * 
	 * @param acctSysTypeId int
	 * @param vchId int
	 * @param vchSub int
	 * @param extAmt int
	 * @param pages PaginationDTO
	 * @return Map
	 * @throws AppException
	 */
	public Map findGLRecordByVoucherAndVchSub4Unite(int acctSysTypeId, int vchId, 
			int vchSub, int extAmt, PaginationDTO pages)
		throws AppException {
		// Same conversion as findGLRecordByVoucherAndSub, applied to the service's unite query.
		Map map = theFmVoucherManaBPO.findGLRecordByVoucherAndVchSub4Unite(acctSysTypeId, 
				vchId, vchSub, extAmt, pages);
		
		transCodeAndName(map);
		
		return map;
	}
	
	/**
	 * 查询预拨下年的业务处理标识
	 * @return String
	 */
	public String findPregiveFlowno()
		throws AppException {
		// Returns "" when the flag element is missing, its item id as a string when present, and
		// "0" when the item id is null or equals "".
		String flowno = "";
		
		CommonElementDTO elementDTO = theDictionaryService.findElementInfoByCode(FmVoucherEnum.ELEMENTCODE_PREGIVE, FmVoucherEnum.ELEMENT_VALUE_PREGIVE);
		
		if (elementDTO == null) {
			return flowno;
		}
		
		Object obj = elementDTO.getItemid();
		if (obj != null && !obj.equals("")) {
			flowno = obj.toString();
		} else {
			flowno = "0";
		}
		
		return flowno;
	}
	
	/**
	 * This method and the three after it pass the voucher straight to the voucher service and
	 * return its result.
	 */
	public GLVoucherDTO auditFmVoucher (GLVoucherDTO gdto) throws AppException {
		return theFmVoucherManaBPO.auditFmVoucher(gdto);
	}
	
	public GLVoucherDTO undoAuditFmVoucher (GLVoucherDTO gdto) throws AppException {
		return theFmVoucherManaBPO.undoAuditFmVoucher(gdto);
	}
	
	public GLVoucherDTO keepAccount (GLVoucherDTO gdto) throws AppException  {
		return theFmVoucherManaBPO.keepAccount(gdto);
	}
	
	public GLVoucherDTO undoKeepAccount (GLVoucherDTO gdto) throws AppException {
		return theFmVoucherManaBPO.undoKeepAccount(gdto);
	}
	
	/**
	 * 
	 * @param acctSysTypeId int
	 * @param account int
	 * @return int
	 */
	private int findBaseAccount(int acctSysTypeId, int account) {
		// Provides the base account stored in element20 of each generated record.
		return theFmVoucherManaBPO.findBaseAccount(acctSysTypeId, account);
	}
	
	/**
	 * 查询凭证信息（根据预拨下年id）
	 * @param acctSysTypeId int
	 * @param pgId int
	 * @return List<GLVoucherDTO>
	 */
	private List findFmVoucherByPreGive(int acctSysTypeId, int pgId) {
		List list = new ArrayList();
		
		// Either id being 0 returns an empty list without querying.
		if (acctSysTypeId == 0) {
			return list;
		}
		
		if (pgId == 0) {
			return list;
		}
		
		List searchItems = new ArrayList();
		
		// Conditions are vchattr = 11 and billid = pgId, both numeric; the first carries the "and"
		// that joins it to the second.
		SQLDTO sqlDTO1 = new SQLDTO();
		sqlDTO1.setItem("vchattr");
		sqlDTO1.setOperator("=");
		sqlDTO1.setMinvalue("11");
		sqlDTO1.setDatatype("N");
		sqlDTO1.setLogical("and");
		searchItems.add(sqlDTO1);
		
		SQLDTO sqlDTO3 = new SQLDTO();
		sqlDTO3.setItem("billid");
		sqlDTO3.setOperator("=");
		sqlDTO3.setMinvalue(String.valueOf(pgId));
		sqlDTO3.setDatatype("N");
		searchItems.add(sqlDTO3);
		
		Map map = theFmVoucherGeneraBusi.findGLVoucherMemrely4FM(acctSysTypeId, searchItems, null);
		
		// The vouchers sit under the GLVoucherDTO class name; a missing key yields null, which
		// checkIsRef treats as not referenced.
		list = (List) map.get("gov.calridor.fasp.gl.service.dto.GLVoucherDTO");
		
		return list;
	}
	
	/**
	 * Collaborators are injected through these setters.
	 */
	public void setTheFmPreGiveDAO(IFmPreGiveDAO theFmPreGiveDAO) {
		this.theFmPreGiveDAO = theFmPreGiveDAO;
	}

	public void setTheFmVoucherTemplateBO(
			FmVoucherTemplateBO theFmVoucherTemplateBO) {
		this.theFmVoucherTemplateBO = theFmVoucherTemplateBO;
	}
	
	public void setTheFmVoucherManaBPO(
			IFmVoucherManageService theFmVoucherManaBPO) {
		this.theFmVoucherManaBPO = theFmVoucherManaBPO;
	}

	public void setTheDictionaryService(
			IDictionaryService theDictionaryService) {
		this.theDictionaryService = theDictionaryService;
	}

	public void setTheReceiptImportBO(ReceiptImportBO theReceiptImportBO) {
		this.theReceiptImportBO = theReceiptImportBO;
	}
	
	public void setTheFmVoucherGeneraBusi(
			FmVoucherGeneralBusiness theFmVoucherGeneraBusi) {
		this.theFmVoucherGeneraBusi = theFmVoucherGeneraBusi;
	}
}
