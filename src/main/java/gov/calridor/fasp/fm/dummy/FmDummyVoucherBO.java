/*
 * Generates current-year countervail vouchers for last year's vouchers in an account set, and
 * passes plain voucher lookups, updates and deletes through to the voucher management service.
 * generatorFmDummyVoucher maps the account-set ID, then switches the data source to last year to
 * read the qualifying vouchers. It switches back to the current year to clone each voucher with
 * the debit/credit direction reversed and the account, class and element IDs remapped, then saves
 * it. The DataSourceManager year selection is shared state: each read is bracketed by switches,
 * and a finally block restores the year selected on entry. Each countervail stores its source
 * voucher ID as billid, which later runs use to skip vouchers already reversed.
 */
package gov.calridor.fasp.fm.dummy;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.dic.IDictionaryService;
import gov.calridor.fasp.fm.account.bo.FmAccountBO;
import gov.calridor.fasp.fm.account.dto.FmAccountDTO;
import gov.calridor.fasp.fm.account.dto.FmAcctElementDTO;
import gov.calridor.fasp.fm.acctsystype.bo.FmAccountSystemTypeBO;
import gov.calridor.fasp.fm.acctsystype.dto.FmAccountSystemTypeDTO;
import gov.calridor.fasp.fm.fmbusiness.fmvouchermanage.bpo.IFmVoucherManageService;
import gov.calridor.fasp.fm.util.DataSourceManager;
import gov.calridor.fasp.fm.util.FmUtil;
import gov.calridor.fasp.fm.util.ValidateFmVoucherUtil;
import gov.calridor.fasp.gl.service.dto.GLRecordDTO;
import gov.calridor.fasp.gl.service.dto.GLVoucherDTO;
import gov.calridor.framework.util.PaginationDTO;
import gov.calridor.framework.util.SQLDTO;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class FmDummyVoucherBO {
	
	/**
	 * Injected through its setter; every lookup, save and update below goes through it, so it must
	 * be set before any call.
	 */
	private IFmVoucherManageService theFmVoucherManaBPO;
	
	private FmAccountSystemTypeBO theFmAccountSystemTypeBO;
	
	private FmAccountBO theFmAccountBO;
	
	/**
	 * Maps IDs between years by element code; used for the account set, the voucher class, the
	 * account and each element value.
	 */
	private IDictionaryService theDicService;
	
	/**
	 * Returns an empty map when no last-year voucher qualifies, and null once the countervails are
	 * saved.
	 */
	public Map generatorFmDummyVoucher(int acctsystype_id) throws AppException{
		String currentYear = DataSourceManager.getCurrentSelectYear();
		// Mapped before any data source switch, so the dictionary lookup runs against the year
		// selected on entry.
		int last_acctsystype_id = convertIdToLastYear("acctsystype", acctsystype_id);
		try{
			DataSourceManager.setLastAcctyear();
			
			FmAccountSystemTypeDTO dto = findFmAcctsystype(last_acctsystype_id);
			
			//查询上年的假凭证，如果上年没有，则跳过
			List<GLVoucherDTO> vouchers = findLastyearDummyGLVoucher(dto);
			if (ValidateFmVoucherUtil.isNullOrEmpty(vouchers)){
				return new HashMap();
			}
			
			//生成当年的假凭证，并且保存
			DataSourceManager.changeDataSourceToYear(currentYear);
			saveVoucherDummyCountervail(last_acctsystype_id, vouchers);
			
		}catch(Exception e){
			e.printStackTrace();
			throw new AppException(e.getMessage());
		}finally{
			// Runs on every exit path, including the early empty-map return, so later calls see
			// the entry year again.
			DataSourceManager.changeDataSourceToYear(currentYear);
		}
		return null;
	}
		
	/**
	 * 生成上年假凭证对应的本年冲正凭证
	 * 
	 * @param last_acctsystype_id
	 * @param vouchers
	 */
	private void saveVoucherDummyCountervail(int last_acctsystype_id,List<GLVoucherDTO> vouchers) throws AppException{
		// Captured once so each loop pass can return to this year after its last-year read.
		String currentYear = DataSourceManager.getCurrentSelectYear();
		for (GLVoucherDTO voucher : vouchers){
			
			//上年假凭证，先在上年系统账套下查询
			DataSourceManager.setLastAcctyear();
			GLVoucherDTO dto = findGLVoucher(last_acctsystype_id, 
					                                     voucher.getVchid());
			DataSourceManager.changeDataSourceToYear(currentYear);
			GLVoucherDTO newDto = dto.cloneVoucher();
			newDto.setVchid(0);
			// Attribute 14 is the value findLastyearDummyGLVoucher queries to find existing
			// countervails; the ID, number and status are reset to zero.
			newDto.setVchattr(14);
			newDto.setStatus(0);
			// Keeps last year's account-set ID, which is the ID the countervail query searches by
			// in the current year.
			newDto.setAcctsystype(last_acctsystype_id);
			newDto.setVchno(0);
			newDto.setVchclsid(convertIdToLastYear("VOUCHERCLS", newDto.getVchclsid()));
			// Links the countervail to its source voucher; findLastyearDummyGLVoucher excludes any
			// voucher whose ID appears as a billid.
			newDto.setBillid(voucher.getVchid());
			
			List<GLRecordDTO> records = newDto.getRecords();
			
			// A voucher without records gets no countervail and no billid link, so it qualifies
			// again on the next run.
			if (ValidateFmVoucherUtil.isNullOrEmpty(records)){
				continue;
			}
			
			List<GLRecordDTO> newRecords = new ArrayList<GLRecordDTO>();
			//分录借贷方向取反
			for (GLRecordDTO record : records){
				GLRecordDTO newRecord = record.cloneRecord();
				
				newRecord.setRecid(0);
				
				// Negates the direction: a dc of 1 becomes -1, and -1 becomes 1.
				newRecord.setDc(newRecord.getDc() * 1 * -1);
				
				int account = convertIdToLastYear("account", newRecord.getAccount());
				// A record whose account maps to zero or less is dropped from the countervail,
				// while the rest of the voucher is still saved.
				if (account <= 0 ){
					continue;
				}
				newRecord.setAccount(account);
				
				int accountId = newRecord.getAccount();
				
				FmAccountDTO accountDTO = findFmAccount(last_acctsystype_id, 
						                                accountId);
				
				//没有要素
				Set elements = accountDTO.getElementset();
				// An account with no elements keeps the record's element columns unchanged.
				if (ValidateFmVoucherUtil.isNullOrEmpty(elements)){
					newRecords.add(newRecord);
					continue;
				}
			
				for (Iterator iter = elements.iterator(); iter.hasNext();){
					FmAcctElementDTO element = (FmAcctElementDTO)iter.next();
					
					// The element code doubles as the record's property name, read and written
					// through FmUtil.
					String coaColumn = element.getElementcode();
					     
					String propertyObjId = FmUtil.getPropery(newRecord, coaColumn);
					
					// Null, empty and "0" values are left as they are, since there is no ID to
					// map.
					if (ValidateFmVoucherUtil.isNullOrEqualsEmpty(propertyObjId)){
						continue;
					}
					
					if(propertyObjId.equals("0")){
						continue;
					}
					
					// The column name is mapped to the source element code that the dictionary
					// conversion is keyed on; a non-numeric value makes Integer.parseInt throw,
					// which generatorFmDummyVoucher wraps in an AppException.
					String sourceElementCode=
						this.findSourceElementByCOAColumn(coaColumn);
					
					//要素ID
					FmUtil.setProperty(newRecord, 
											    coaColumn,
											    String.valueOf(convertIdToLastYear(sourceElementCode, 
									    	                                   Integer.parseInt(propertyObjId))));
				}
				
				newRecords.add(newRecord);
			
			}		
			// Only the records that survived the loop are in this list; dropped records are left
			// out.
			newDto.addRecords(newRecords);
			saveGLVoucher(newDto);
		}
	}
	
	/**
	 * This and the following public methods pass straight through to the voucher management
	 * service, with no year switching.
	 */
	public Map findFmVoucher(int acctSysTypeId, 
			                     int vchId) throws AppException {
		return theFmVoucherManaBPO.findFmVoucher(acctSysTypeId, vchId);
	}
	
	public Map findAllFmVoucher(int acctSysTypeId,
			                      List queryCriteria,
			                      PaginationDTO page) throws AppException {
		return findAllGLVoucher(acctSysTypeId, queryCriteria, page);
	}
	
	public HashMap updateFmVoucher(GLVoucherDTO theVoucherDTO,
			 									 List theRecordDTOs,List deletedRecords) throws AppException {
		return theFmVoucherManaBPO.updateFmVoucher(theVoucherDTO, theRecordDTOs, deletedRecords);
	}
	
	public void deleteFmVoucher(GLVoucherDTO glVoucherDTO) throws AppException {
		theFmVoucherManaBPO.deleteFmVoucher(glVoucherDTO);
	}
	
	
	private GLVoucherDTO findGLVoucher(int acctSysTypeId, 
			                                         int vchId){
		return theFmVoucherManaBPO.findGLVoucher(acctSysTypeId, 
				                                                  vchId);
	}
	
	private Map findAllGLVoucher(int acctSysTypeId,
            List queryCriteria,
            PaginationDTO page) throws AppException {
		
		return theFmVoucherManaBPO.findAllFmVoucher(acctSysTypeId, queryCriteria, page);
	}
		
	private FmAccountSystemTypeDTO findFmAcctsystype(int acctSystypeId){
		return theFmAccountSystemTypeBO.find(acctSystypeId);
	}
	
	private void  saveGLVoucher(GLVoucherDTO dto) throws AppException{
		theFmVoucherManaBPO.saveGLVoucher(dto);
	}
	
	/**
	 * 查询上年的真实凭证，并且当年没有则生成假凭证
	 * 也就是上年的真实凭证并且当年没有对应冲正假凭证
	 * 
	 * @param dto
	 * @return
	 * @throws AppException
	 */
	private List findLastyearDummyGLVoucher(FmAccountSystemTypeDTO dto) throws AppException{
		//查询上年系统账套中的真实凭证
		List dummyConditions = new ArrayList();
		SQLDTO conditionvchattr = new SQLDTO();
		conditionvchattr.setItem("vchattr");
		conditionvchattr.setOperator("=");
		// Candidates are vouchers with attribute 13 and status 3, joined by "and".
		conditionvchattr.setMinvalue("13");
		conditionvchattr.setDatatype("N");
		conditionvchattr.setLogical("and");
		dummyConditions.add(conditionvchattr);
		SQLDTO conditionStatus = new SQLDTO();
		conditionStatus.setItem("status");
		conditionStatus.setOperator("=");
		conditionStatus.setMinvalue("3");
		conditionStatus.setDatatype("N");
		dummyConditions.add(conditionStatus);
		
		// Runs against whichever year is selected, which generatorFmDummyVoucher has set to last
		// year.
		List vouchers = findGLVouvhers(dto, dummyConditions);
		
		if (ValidateFmVoucherUtil.isNullOrEmpty(vouchers)){
			return new ArrayList();
		}
		
		List countervailConditions = new ArrayList();
		SQLDTO conditionvchattr001 = new SQLDTO();
		conditionvchattr001.setItem("vchattr");
		conditionvchattr001.setOperator("=");
		conditionvchattr001.setMinvalue("14");
		conditionvchattr001.setDatatype("N");
		countervailConditions.add(conditionvchattr001);
		
		// 冲正凭证存于当年（账套仍为上年账套ID），在当年查询
		DataSourceManager.changeDataSourceToYear(DataSourceManager.getCurrentSelectYear());
		List countervailVouchers = findGLVouvhers(dto, 
				                                countervailConditions);
		
		if (ValidateFmVoucherUtil.isNullOrEmpty(countervailVouchers)){
			return vouchers;
		}
		
		//上年冲正凭证对应的原凭证
		Set hasCountervailVouchers = new HashSet();
		for (int i = 0 ; i < countervailVouchers.size(); i++){
			GLVoucherDTO vdto = (GLVoucherDTO)countervailVouchers.get(i);
			// Billids are collected as strings and voucher IDs are compared in the same form: a
			// countervail with billid 57 excludes the voucher whose vchid is 57.
			hasCountervailVouchers.add(new StringBuffer().append("").append(vdto.getBillid()).toString());
		}
		
		List newVouchers = new ArrayList();
		// The remaining vouchers keep the order of the first query.
		for (int i = 0; i < vouchers.size(); i++){
			GLVoucherDTO vdto = (GLVoucherDTO)vouchers.get(i);
			
			if (hasCountervailVouchers.contains(new StringBuffer().append("").append(vdto.getVchid()).toString())){
				continue;
			}
			newVouchers.add(vdto);
			
		}
		return newVouchers;
	}
	
	private List findGLVouvhers(FmAccountSystemTypeDTO dto,List conditions) throws AppException{
		return theFmVoucherManaBPO.findAllGLVoucherByAcctsystype(dto, conditions);
	}

	
	private FmAccountDTO findFmAccount(int acctSystypeId, int accountId){
		return theFmAccountBO.findFmAccountByAcctIdAndAcctSysTypeId(accountId, acctSystypeId);	
	}
	
	private int convertIdToLastYear(String sourceElementCode, int value)
			throws AppException {
		return theDicService.convertIdToLastYear(sourceElementCode, value);
	}
	
	public String  findSourceElementByCOAColumn(String coaColumn)throws AppException{
		return theFmVoucherManaBPO.findSourceElementByCOAColumn(coaColumn);
	}

	/**
	 * Setters for the injected services; none of them checks for null.
	 */
	public void setTheDicService(IDictionaryService theDicService) {
		this.theDicService = theDicService;
	}

	public void setTheFmAccountBO(FmAccountBO theFmAccountBO) {
		this.theFmAccountBO = theFmAccountBO;
	}

	public void setTheFmAccountSystemTypeBO(
			FmAccountSystemTypeBO theFmAccountSystemTypeBO) {
		this.theFmAccountSystemTypeBO = theFmAccountSystemTypeBO;
	}

	public void setTheFmVoucherManaBPO(IFmVoucherManageService theFmVoucherManaBPO) {
		this.theFmVoucherManaBPO = theFmVoucherManaBPO;
	}
	
	
}
