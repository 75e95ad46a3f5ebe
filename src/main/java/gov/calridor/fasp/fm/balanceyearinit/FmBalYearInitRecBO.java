/*
 * Keeps opening-balance records and their detail rows for one account-system type. It reads them
 * through a DAO, attaches each record's details, and saves, updates or deletes them. For the UI it
 * returns maps keyed by DTO class names. The save path first hangs submitted details on their
 * records by acctseq. It then compares the submitted records with the stored ones: records with
 * balrecid 0 are inserted, matched ones are replaced and stored records that were not submitted
 * are deleted. A second path turns balance rows (HashMaps with accountcode, endbal, cyendbal, dc
 * and element codes) into generated records, one per account, optionally reading from another data
 * source and remapping codes.
 */
package gov.calridor.fasp.fm.balanceyearinit;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.dic.IDictionaryService;
import gov.calridor.fasp.dic.elementcode.dto.CommonElementDTO;
import gov.calridor.fasp.fm.account.bo.FmAccountBO;
import gov.calridor.fasp.fm.account.dto.FmAccountDTO;
import gov.calridor.fasp.fm.account.dto.FmAcctElementDTO;
import gov.calridor.fasp.fm.acctsystype.bo.FmAccountSystemTypeBO;
import gov.calridor.fasp.fm.acctsystype.dto.FmAccountSystemTypeDTO;
import gov.calridor.fasp.fm.acctterm.bo.FmTermBO;
import gov.calridor.fasp.fm.acctterm.dto.FmTermDTO;
import gov.calridor.fasp.fm.util.DateUtil;
import gov.calridor.fasp.fm.util.FmUtil;
import gov.calridor.fasp.fm.util.ValidateFmVoucherUtil;
import gov.calridor.fasp.gl.ctrltype.dto.GLColumnDTO;
import gov.calridor.fasp.sec.util.SecureUtil;
import gov.calridor.framework.dao.MultiDataSource;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Every collaborator is injected through the setters at the bottom. The class keeps no other state
 * between calls.
 */
public class FmBalYearInitRecBO {
    /** 期初记录数据访问器 */
	private IFmBalYearInitRecDAO theFmBalYearInitRecDAO;
    /** 字典服务 */
	private IDictionaryService theDictionaryService;
    /** 科目BO */
	private FmAccountBO theFmAccountBO;
    /** 账套类型BO */
	private FmAccountSystemTypeBO theFmAccountSystemTypeBO;
    /** 科目要素对照服务 */
	private FmElementCodeMappingBO theFmElementCodeMappingBO;
    /** 期初启用年度 */
	private FmBalYearInitKeepAccountBO theFmBalYearInitKeepAccountBO;

	/**
	 * Used only to look up the starting term, whose start date becomes the default detail
	 * accounting date.
	 */
	private FmTermBO theFmTermBO;
    /**
     * 根据账套类型获取期初余额记录集合
     * @param acctsystypeId 账套类型
     * @return
     */
    public List findAllFmBalYearInitRecs(int acctsystypeId){
        // Ids below 1 return an empty list without querying the DAO.
        if(acctsystypeId < 1){
            return new ArrayList();
        }
        List list = findFmBalYearInitRecs(acctsystypeId);
        if(ValidateFmVoucherUtil.isNullOrEmpty(list)){
            return new ArrayList();
        }
        // Element 0 is the same record list that was passed in, now carrying its details.
        return setFmBalYearInitDetails(list)[0];
    }

	@SuppressWarnings("unchecked")
	private List[] setFmBalYearInitDetails(List list) {
        List allDetails = new ArrayList();
		for (FmBalYearInitRecDTO dto : (List<FmBalYearInitRecDTO>)list) {
            List details = findFmBalYearInitRecDetailsByBalrecid(dto.getBalrecid());
			dto.setDetails(details);
			allDetails.addAll(details);
		}
        List[] lists = new List[2];
        lists[0] = list;
        lists[1] = allDetails;
		return lists;
	}

	private List findFmBalYearInitRecs(int acctsystypeId) {
		return theFmBalYearInitRecDAO.findAllFmBalYearInitRecs(acctsystypeId);
	}

	/**
	 * Returns the details for the whole type straight from the DAO, without grouping them under
	 * records.
	 */
	public List findFmBalYearInitRecDetailsByAcctsystypeid(int acctsystypeId) {
		return theFmBalYearInitRecDAO.findFmBalYearInitRecDetailsByAcctsystypeid(acctsystypeId);
	}

	private List findFmBalYearInitRecDetailsByBalrecid(int balrecid) {
		return theFmBalYearInitRecDAO.findFmBalYearInitRecDetails(balrecid);
	}

	/**
	 * Unlike findAllFmBalYearInitRecs, this method does not reject ids below 1. The map uses fully
	 * qualified DTO class names as keys, which makeHashMap also uses, and a third entry holds the
	 * keep-account master for the type.
	 */
	public Map findAllFmBalYearInitRecs4UI(int acctsystypeId) {
        List list = findFmBalYearInitRecs(acctsystypeId);
		if (ValidateFmVoucherUtil.isNullOrEmpty(list)) {
			return new HashMap();
		}
		List details = setFmBalYearInitDetails(list)[1];
		Map map = new HashMap();
        map.put("gov.calridor.fasp.fm.balanceyearinit.FmBalYearInitRecDTO", list);
        map.put("gov.calridor.fasp.fm.balanceyearinit.FmBalYearInitRecDetailDTO", details);
        map.put("gov.calridor.fasp.fm.balanceyearinit.FmBalYearInitMasterDTO", findFmBalYearInitMaster(acctsystypeId));
		return map;
	}

    public FmBalYearInitRecDTO findFmBalYearInitRec(int balrecyearinitid) {
		return theFmBalYearInitRecDAO.findFmBalYearInitRec(balrecyearinitid);
	}
    
    /**
     * Null or empty input saves nothing. Each record gets its currency amounts set by rate and its
     * date and year defaults filled before a single batch save through the DAO.
     */
    public void saveFmBalYearInitRecs(List list)throws AppException {
        if(ValidateFmVoucherUtil.isNullOrEmpty(list)){
            return;
        }
		for (FmBalYearInitRecDTO dto : (List<FmBalYearInitRecDTO>)list) {
			dto.setCyByRate();
			
			setFmBalYearInitAcctdateAndAcctyear(dto);
		}
		theFmBalYearInitRecDAO.saveFmBalYearInitRecs(list);
	}
    /**
     * 设置期初余额录入记录和期初明细的会计日期和会计年度
     * @param fmBalYearInitRec
     * @throws AppException 
     */
    @SuppressWarnings("unchecked")
    private void setFmBalYearInitAcctdateAndAcctyear(FmBalYearInitRecDTO fmBalYearInitRec) throws AppException{
        // Defaults are applied only when the record has details, so a record without details keeps
        // an acctyear of 0.
        List details = fmBalYearInitRec.getDetails();
        if(ValidateFmVoucherUtil.isNullOrEmpty(details)){
            return;
        }
        int acctsystypeid = fmBalYearInitRec.getAcctsystype();
		fmBalYearInitRec.setCyByRate();
        // The type's current accounting year is read once and reused for the record and for every
        // detail whose year is 0.
        int year = findFmAcctsystype(acctsystypeid).getCurracctyear();
		// 如果会计年度为空，设置为当前账套类型的当前会计年度
		if (fmBalYearInitRec.getAcctyear() == 0) {
			fmBalYearInitRec.setAcctyear(year);
		}
        for (FmBalYearInitRecDetailDTO detailDto : (List<FmBalYearInitRecDetailDTO>)details) {
            String acctdate = detailDto.getAcctdate();
            if(ValidateFmVoucherUtil.isNullOrEqualsEmpty(acctdate)){//如果没有会计日期，设置为当前账套类型启用期
                // The default is the start date of the type's starting term, or today's date when
                // the type or term is not found.
                detailDto.setAcctdate(getFmBalYearInitAcctdate(acctsystypeid));
            }
            //	如果会计年度为空，设置为当前账套类型的当前会计年度
            if(detailDto.getAcctyear() == 0){
                detailDto.setAcctyear(year);
            }
        }
    }

	public Map saveFmBalYearInitRecs4UI(int acctsystypeid, List recs, List details) throws AppException {
		if (ValidateFmVoucherUtil.isNullOrEmpty(recs)) {
			return new HashMap();
		}
		// Details are attached to records by acctseq before any save, so inserted and updated
		// records both carry their submitted detail rows.
		recs = buildDetail4Rec(recs, details);
        // 若当前账套类型下没有期初余额记录时
        List allList = findAllFmBalYearInitRecs(acctsystypeid);
        // With nothing stored yet, every submitted record goes through the batch save, whatever
        // its balrecid.
        if (ValidateFmVoucherUtil.isNullOrEmpty(allList)) {
        	saveFmBalYearInitRecs(recs);// 直接保存该记录
        } else {// 若当前账套类型下有期初余额记录时
        	List delList = new ArrayList();
        	Map dbMap = new HashMap();
        	FmBalYearInitRecDTO newDTO = null;
        	for (FmBalYearInitRecDTO dto : (List<FmBalYearInitRecDTO>)recs) {
        		int currBalrecid = dto.getBalrecid();
        		// A balrecid of 0 marks a record not yet stored. It is saved on its own through
        		// saveFmBalYearInitRec, which also fills the user, year and date of each detail.
        		if (currBalrecid == 0) {// 没有保存到数据库的记录，直接进行添加。
        			saveFmBalYearInitRec(dto);
        		} else {// 存在balrecid的记录，更新dbMap中的列表
        			// Records are keyed by balrecid as a string so the stored records can be
        			// matched below.
        			dbMap.put(String.valueOf(currBalrecid), dto);
        		}
        	}
            int dbBalrecid;
            // Example: stored balrecids are 5 and 7, and the submitted ones are 0 and 5. The 0
            // record was inserted above, 5 is updated here and 7 goes into delList.
            for (FmBalYearInitRecDTO oldDTO : (List<FmBalYearInitRecDTO>)allList) {
            	dbBalrecid = oldDTO.getBalrecid();
    			newDTO = (FmBalYearInitRecDTO)dbMap.get(String.valueOf(dbBalrecid));
				if (newDTO == null) {// 表中有的记录界面中已被删除
					delList.add(oldDTO);
				} else {// <code>balrecid</code>存在时，进行修改更新
                    // The stored details are removed first. Otherwise addDetails below would
                    // append the submitted rows to the old ones and the update would write both
                    // sets.
                    this.deleteBalYearInitDetails(oldDTO);//先清除记录的细节数据，防止在复制问题。
					
					//设置期初明细的本币和原币金额
					newDTO.setCyByRate();
					// copyTo writes the submitted values onto the stored DTO, keeping the stored
					// object as the one passed to the DAO.
					newDTO.copyTo(oldDTO);
					oldDTO.addDetails(newDTO.getDetails());
					updateFmBalRec(oldDTO);
				}
			}
			// Deletes run as one batch after all updates.
			deleteFmBalYearInitRecs(delList);
        }
		//查询要返回页面显示数据
        return makeHashMap(findAllFmBalYearInitRecs(acctsystypeid));
	}
    
    public void saveFmBalYearInitRec(FmBalYearInitRecDTO fmBalYearInitRec) throws AppException{
        // Order matters. initBalYearInitRec overwrites user, year, date and detail id, and the
        // defaulting step then fills only what is still empty.
        initBalYearInitRec(fmBalYearInitRec);
        setFmBalYearInitAcctdateAndAcctyear(fmBalYearInitRec);
        if (fmBalYearInitRec.getBalrecid() > 0) {
        	updateFmBalYearInitRec(fmBalYearInitRec);
        } else {
        	createFmBalYearInitRec(fmBalYearInitRec);
        }
	}
	
	
	private void createFmBalYearInitRec(FmBalYearInitRecDTO fmBalYearInitRec) {
		theFmBalYearInitRecDAO.saveFmBalYearInitRec(fmBalYearInitRec);
	}

	/**
	 * Loads the stored record and copies the submitted fields onto it. Stored details are removed
	 * when there are any, and then the submitted detail list is moved onto the stored record
	 * before the DAO update.
	 */
	public void updateFmBalYearInitRec(FmBalYearInitRecDTO fmBalYearInitRecDTO) throws AppException {
        fmBalYearInitRecDTO.setCyByRate();
        FmBalYearInitRecDTO originInfo = findFmBalYearInitRec(fmBalYearInitRecDTO.getBalrecid());
        fmBalYearInitRecDTO.copyTo(originInfo);
        if (!ValidateFmVoucherUtil.isNullOrEmpty(originInfo.getDetails())) {// 明细不为空时要删除原有的明细
            deleteBalYearInitDetails(fmBalYearInitRecDTO);
        }
        originInfo.setDetails(fmBalYearInitRecDTO.getDetails());
        // After this call the submitted DTO has no details; they now belong to the stored DTO that
        // is written.
        fmBalYearInitRecDTO.setDetails(null);
		updateFmBalRec(originInfo);
	}

	private void updateFmBalRec(FmBalYearInitRecDTO fmBalYearInitRecDTO) throws AppException {
        // Every update path fills the date and year defaults before writing.
        setFmBalYearInitAcctdateAndAcctyear(fmBalYearInitRecDTO);
        theFmBalYearInitRecDAO.updateFmBalYearInitRec(fmBalYearInitRecDTO);
	}

    private void deleteBalYearInitDetails(FmBalYearInitRecDTO dto) {
    	theFmBalYearInitRecDAO.deleteFmBalYearInitRecDetails(dto);
    }
    
    public void deleteFmBalYearInitRecs(List fmBalYearInitRecs) {
		theFmBalYearInitRecDAO.deleteFmBalYearInitRecs(fmBalYearInitRecs);
	}
    
    /**
     *
     * @param fmBalYearInitRecs 待删除的记录集
     * @param fmBalYearInitRecDetails
     * @return
     */
    public Map deleteFmBalYearInitRecs4UI(List fmBalYearInitRecs,List fmBalYearInitRecDetails) {
        // Null or empty input returns an empty map. Otherwise the method deletes and returns null,
        // so callers must handle both results.
        if(ValidateFmVoucherUtil.isNullOrEmpty(fmBalYearInitRecs)){
            return new HashMap();
        }
        List fmBalYearInitRecs1 = new ArrayList();
        for (FmBalYearInitRecDTO dto : (List<FmBalYearInitRecDTO>)fmBalYearInitRecs) {
            // Each record is reloaded by balrecid, so the DAO receives the stored versions rather
            // than the submitted copies.
            fmBalYearInitRecs1.add(findFmBalYearInitRec(dto.getBalrecid()));
        }
		theFmBalYearInitRecDAO.deleteFmBalYearInitRecs(fmBalYearInitRecs1);
        return null;
	}

	public void deleteFmBalYearInitRec(FmBalYearInitRecDTO fmBalYearInitRec) {
       theFmBalYearInitRecDAO.deleteFmBalYearInitRec(fmBalYearInitRec);
    }

    /**
     * Works on clones. The records in the input list keep their details, while the returned
     * records have details set to null and all details sit in one flat list under the detail DTO
     * key.
     */
    public Map makeHashMap(List list) {
        Map map = new HashMap();
		if (ValidateFmVoucherUtil.isNullOrEmpty(list)) {
			return map;
		}
        List newRecs = new ArrayList();
        List newDetails = new ArrayList();
        for (FmBalYearInitRecDTO fmBalYearInitRecDTO : (List<FmBalYearInitRecDTO>)list) {
            fmBalYearInitRecDTO = fmBalYearInitRecDTO.getClone();
            newDetails.addAll(fmBalYearInitRecDTO.getDetails());
            fmBalYearInitRecDTO.setDetails(null);
            newRecs.add(fmBalYearInitRecDTO);
        }
        map.put("gov.calridor.fasp.fm.balanceyearinit.FmBalYearInitRecDTO", newRecs);
        map.put("gov.calridor.fasp.fm.balanceyearinit.FmBalYearInitRecDetailDTO", newDetails);
        return map;
	}
    
    /**
     * 将明细设置到科目下面去
     * @param recs
     * @param details
     * @return 
     */
    @SuppressWarnings("unchecked")
    private List buildDetail4Rec(List recs, List details){
        // With no details the records are returned untouched.
        if(ValidateFmVoucherUtil.isNullOrEmpty(details)){
            return recs;
        }
        Map map = new HashMap();
        String key;
        List list;
        for(FmBalYearInitRecDetailDTO dto:(List<FmBalYearInitRecDetailDTO>)details){
            // Details are grouped by acctseq. For example, details with acctseq 1, 1 and 2 and
            // records with acctseq 1, 2 and 3 give record 1 two details, record 2 one detail and
            // record 3 none. A detail whose acctseq matches no record is dropped.
            key = String.valueOf(dto.getAcctseq());
            list = (List)map.get(key);
            if(ValidateFmVoucherUtil.isNullOrEmpty(list)){
                list = new ArrayList();
                list.add(dto);
                map.put(key, list);
            }else{
                list.add(dto);
            }
        }
        int acctseq;
        for(FmBalYearInitRecDTO dto:(List<FmBalYearInitRecDTO>)recs){
            acctseq = dto.getAcctseq();
            if(map.containsKey(String.valueOf(acctseq))){
                // addDetails appends, so details a record already carries are kept alongside the
                // grouped ones.
                dto.addDetails((List)map.get(""+acctseq));
            }
        }
        return recs;
    }
    
    /**
     * 根据当前账套类型获取当前会计年度的期中余额的科目及明细信息
     * @param acctsystypeId
     * @return
     * @throws AppException
     */
    public Map findCOAFlexiRecords4UI(int acctsystypeId) throws AppException{
        // Generates the current-year records for the type and splits them for the UI the same way
        // saved records are split.
        return makeHashMap(findFlexiRecordsCurrAcctyear(acctsystypeId));
    }
    /**
     * 根据当前账套类型获取当前会计年度的期中余额的科目及明细信息
     * @param acctsystypeId
     * @return
     * @throws AppException
     */
	@SuppressWarnings("unchecked")
	public List findFlexiRecordsCurrAcctyear(int acctsystypeId) throws AppException {
		List list = findFlexiCOARecords(acctsystypeId);
		if (ValidateFmVoucherUtil.isNullOrEmpty(list)) {
			return new ArrayList();
		}
		return generatorBalYearInitRecs(acctsystypeId, list);
	}
	/**
	 * 根据当前年度来设置金额为余额的当前期初数据
	 * @return 该方法不进行原本币和原币的转换
	 */
	@SuppressWarnings(value = { "unchecked"})
	private List generatorBalYearInitRecs(int acctsystypeId, List list)throws AppException {
		List recs = new ArrayList();
		FmAccountSystemTypeDTO currAcctSysType = findAcctSysType(acctsystypeId);
		List details = null;
		FmBalYearInitRecDTO recDTO = null;
		Map map = groupByAccount(acctsystypeId,list);
		if(ValidateFmVoucherUtil.isNullOrEmpty(map)){
			return recs;
		}
		int i=1;
		String key;
		for (Iterator iter = map.keySet().iterator(); iter.hasNext();) {
			key = (String) iter.next();
			details = makeBalYearInitRecDetails(currAcctSysType,Integer.parseInt(key),(List)map.get(key),i);//生成期初金额明细
			if(ValidateFmVoucherUtil.isNullOrEmpty(details)){
				continue;
			}
			//生成期初金额记录
			recDTO = newBalYearInitRec(details, currAcctSysType,Integer.parseInt(key),i);//生成期初流水记录
			recDTO.addDetails(details);
			recs.add(recDTO);
			i++;
		}
		return recs;
	}

	@SuppressWarnings("unchecked")
	private Map groupByAccount(int acctsystypeId,List list) throws AppException {
		Map map = new HashMap();
		HashMap hashMap;
		String key;
		List r;
		String iter;
		int accountid;
		for (Iterator iterator = list.iterator(); iterator.hasNext();) {
			hashMap = (HashMap) iterator.next();
			iter = (String)hashMap.get("accountcode");
			if(ValidateFmVoucherUtil.isNullOrEqualsEmpty(iter)){
				continue;
			}
			accountid = findFmAccountid(acctsystypeId,iter);
            if(accountid > 0){
                key = String.valueOf(accountid);
                r = (List)map.get(key);
                if(ValidateFmVoucherUtil.isNullOrEmpty(r)){
                    r = new ArrayList();
                    r.add(hashMap);
                    map.put(key, r);
                }else{
                    r.add(hashMap);
                }
            }
		}
		return map;
	}

    @SuppressWarnings("unchecked")
    private List makeBalYearInitRecDetails(FmAccountSystemTypeDTO currAcctSysType,int dbAccountid,List list,int acctseq) throws AppException {
		List details = new ArrayList();
		FmBalYearInitRecDetailDTO detailDto;
		for (HashMap map : (List<HashMap>)list) {
			detailDto = newBalYearInitRecDetail(currAcctSysType,dbAccountid, map,acctseq);
			details.add(detailDto);
		}
		return details;
	}

	/**
	 * Element columns are filled first. For each element of the account that has a GL column, the
	 * row value under the lower-cased key "<column>code" is turned into a dictionary flowno and
	 * stored in the detail property named by the column.
	 */
	private FmBalYearInitRecDetailDTO newBalYearInitRecDetail(FmAccountSystemTypeDTO currAcctSysType, int dbAccountid, HashMap map,int acctseq) throws AppException {
        FmBalYearInitRecDetailDTO detailDto = new FmBalYearInitRecDetailDTO();
		List list = findFmAcctElement(currAcctSysType.getAcctsystypeid(), dbAccountid);
		if (!ValidateFmVoucherUtil.isNullOrEmpty(list)) {
			Map columnSource = findColumnSourceElement(list);
			if (!ValidateFmVoucherUtil.isNullOrEmpty(columnSource)) {//设置明细的多纬属性值
				String key;
				String val;
                String sourceelement;
				for (Iterator iter = columnSource.keySet().iterator(); iter
						.hasNext();) {
					key = (String) iter.next();
					val = (String) map.get((key + "code").toLowerCase());
                    if(ValidateFmVoucherUtil.isNullOrEqualsEmpty(val)){
                        continue;
                    }
                    sourceelement = (String)columnSource.get(key);
					//如果val中是代码，找出对应的flowno，取不到则flowno = 0
					String flowno = findElementFlowno(sourceelement,val);
                    // When the code passes isNullOrEqualsEmptyOrZero, the flowno is replaced by
                    // convertIdFromLastYear2's result for the same element and code.
                    if(ValidateFmVoucherUtil.isNullOrEqualsEmptyOrZero(val)){
                        flowno = String.valueOf(theDictionaryService.convertIdFromLastYear2(sourceelement, val));
                    }
					FmUtil.setProperty(detailDto, key, flowno);
				}
			}
		}
        String acctcode = (String)map.get("accountcode");
        String acctid = String.valueOf(dbAccountid);
        if(!ValidateFmVoucherUtil.isNullOrEqualsEmpty(acctid)){
            detailDto.setAccount(Integer.parseInt(acctid));
        }
        // The row's closing balance becomes the detail's opening balance, and cyendbal becomes
        // cystartbal. A blank value becomes 0, and no rate conversion is done here.
        String startbal = (String) map.get("endbal");
        if(ValidateFmVoucherUtil.isNullOrEqualsEmpty(startbal)){
            detailDto.setStartbal(new BigDecimal(0.0));
        }else{
            detailDto.setStartbal(new BigDecimal(startbal));
        }
        String cystartbal = (String) map.get("cyendbal");
        if(ValidateFmVoucherUtil.isNullOrEqualsEmpty(cystartbal)){
            detailDto.setCystartbal(new BigDecimal(0.0));
        }else{
            detailDto.setCystartbal(new BigDecimal(cystartbal));
        }
        String dc = (String) map.get("dc");
        if(!ValidateFmVoucherUtil.isNullOrEqualsEmpty(dc)){
            // dc is parsed as an int, so a non-numeric value throws NumberFormatException.
            detailDto.setDc(Integer.parseInt(dc));
        }
        detailDto.setAcctseq(acctseq);
        // Uses the type's current accounting date, not the starting-term date that
        // getFmBalYearInitAcctdate returns.
        detailDto.setAcctdate(currAcctSysType.getCurracctdate());
        int termno =  currAcctSysType.getStarttermno();
        // The term is the one before the starting term. For example, starting term 4 gives term 3,
        // and starting term 1 gives 0.
        if(termno == 1){//起始期间的期间号为1。
            detailDto.setTerm(0);
        }else{//否则取启用期间的前一期间
            detailDto.setTerm(termno - 1);
        }
        detailDto.setAcctyear(currAcctSysType.getCurracctyear());
        detailDto.setAcctsystype(currAcctSysType.getAcctsystypeid());
		return detailDto;
	}

	private int findFmAccountid(int acctsystypeId ,String dbaccountcode) throws AppException {
		// Scans every account of the type and matches the code without regard to case. It throws
		// AppException when the type has no accounts or no account matches.
		List list = theFmAccountBO.findFmAccountDTOs(acctsystypeId);
		if (ValidateFmVoucherUtil.isNullOrEmpty(list)) {
			throw new AppException("0", "当前账套不存在科目，请刷新缓存或与管理员联系！", "");
		}
        int num = 0;
		for (FmAccountDTO fmAccountDTO : (List<FmAccountDTO>)list) {
			if (fmAccountDTO.getAcctcode().equalsIgnoreCase(dbaccountcode)) {
                num = 1;
				return fmAccountDTO.getAcctid();
			}
		}
		if (num == 0) {
			throw new AppException("0",	"当前账套不存在code="+dbaccountcode+"的科目，请刷新缓存或与管理员联系！", "");
		}
        return 0;
	}

	private List findFmAcctElement(int acctsystypeId,int dbAccountid) throws AppException {
		// Throws AppException when the account is missing, and returns an empty list when the
		// account has no elements.
		FmAccountDTO fmAccountDTO = findFmAccount(acctsystypeId, dbAccountid);
		if (fmAccountDTO == null) {
			throw new AppException("0", "多维科目的科目数据在科目表中不存在，"
					+ "请刷新缓存或与管理员联系！", "");
		}
		List list = new ArrayList();
		Set elementset = fmAccountDTO.getElementset();
		if (ValidateFmVoucherUtil.isNullOrEmpty(elementset)) {
			return list;
		}
		list.addAll(elementset);
		return list;
	}

	private FmAccountDTO findFmAccount(int acctsystypeId,int dbAccountid) {
		return theFmAccountBO.findFmAccountByAcctIdAndAcctSysTypeId(dbAccountid, acctsystypeId);
	}

	@SuppressWarnings("unchecked")
	private Map findColumnSourceElement(List list) throws AppException {
		Map map = new HashMap();
		List GLColumnDTOs = theFmAccountBO.findGLCoaElement();
		if (ValidateFmVoucherUtil.isNullOrEmpty(GLColumnDTOs)) {
			return map;
		}
		for (FmAcctElementDTO dto : (List<FmAcctElementDTO>)list) {
			map.put(dto.getElementcode().toUpperCase(), null);
		}
		String key;
		String val;
		for (Iterator iter = GLColumnDTOs.iterator(); iter.hasNext();) {
			GLColumnDTO dto = (GLColumnDTO) iter.next();
			key = dto.getColumncode();
            if(ValidateFmVoucherUtil.isNullOrEqualsEmpty(key)){
                continue;
            }
            key = key.toUpperCase();
			val = dto.getSourceelement();
			if(map.containsKey(key)){
				map.put(key, val);
			}
		}
		return map;
	}

	private String findElementFlowno(String src,String dbText) throws AppException {
		// Returns the element item id as a string, or "0" when no element has that code.
		CommonElementDTO commonElementDTO = theDictionaryService.findElementInfoByCode(src,dbText);
		if (commonElementDTO == null) {
			return "0";
		}
		return commonElementDTO.getItemid().toString();
	}
	
	/**
	 * Sums six amounts over the details and takes dc from the first detail whose dc is not 0.
	 * Example: startbal 100 and 50 with dc 0 and 1 gives startbal 150 and dc 1. Term and year
	 * follow the same rule as the details.
	 */
	private FmBalYearInitRecDTO newBalYearInitRec(List details,FmAccountSystemTypeDTO currAcctSysType,int dbAccountid,int acctseq) throws AppException {
		FmBalYearInitRecDTO recDTO = new FmBalYearInitRecDTO();
        BigDecimal startbal = new BigDecimal(0.0);
		BigDecimal debit = new BigDecimal(0.0);
		BigDecimal credit = new BigDecimal(0.0);
		BigDecimal cystartbal = new BigDecimal(0.0);
		BigDecimal cydebit = new BigDecimal(0.0);
		BigDecimal cycredit = new BigDecimal(0.0);
        int dc = 0;
		for (FmBalYearInitRecDetailDTO detailDto : (List<FmBalYearInitRecDetailDTO>)details) {
            startbal = startbal.add(detailDto.getStartbal());
            debit = debit.add(detailDto.getDebit());
            credit = credit.add(detailDto.getCredit());
            cystartbal = cystartbal.add(detailDto.getCystartbal());
            cydebit = cydebit.add(detailDto.getCydebit());
            cycredit = cycredit.add(detailDto.getCycredit());
            if(dc == 0){
                dc = detailDto.getDc();
            }
		}
        recDTO.setAccount(dbAccountid);
        recDTO.setDc(dc);
        recDTO.setAcctsystype(currAcctSysType.getAcctsystypeid());
        recDTO.setStartbal(startbal);
        recDTO.setDebit(debit);
        recDTO.setCredit(credit);
        recDTO.setCystartbal(cystartbal);
        recDTO.setCydebit(cydebit);
        recDTO.setCycredit(cycredit);
        int termno =  currAcctSysType.getStarttermno();
        if(termno == 1){
            recDTO.setTerm(0);
        }else{
            recDTO.setTerm(termno - 1);
        }
        recDTO.setAcctyear(currAcctSysType.getCurracctyear());
        recDTO.setAcctseq(acctseq);
		return recDTO;
	}

	private FmAccountSystemTypeDTO findAcctSysType(int acctsystypeId)throws AppException {
		// Unlike findFmAcctsystype, a missing type raises AppException here instead of returning
		// null.
		FmAccountSystemTypeDTO currAcctSysType = theFmAccountSystemTypeBO.find(acctsystypeId);
		if(currAcctSysType == null){
			throw new AppException("0", "当前账套不存在，请刷新缓存或与管理员联系！", "");
		}
		return currAcctSysType;
	}

    @SuppressWarnings("unchecked")
	private List findFlexiCOARecords(int acctsystypeId){
        return theFmBalYearInitRecDAO.findCOAFlexiRecords(acctsystypeId);
    }

    private int getCurrUserid(){
        return SecureUtil.getCurrentUser().getUserid();
    }
    /**
     * 设置特定属性
     * @param fmBalYearInitRecDTO
     */
	@SuppressWarnings("unchecked")
	private void initBalYearInitRec(FmBalYearInitRecDTO fmBalYearInitRecDTO) throws AppException{
        // Details that are null or empty leave the record unchanged.
        List details = fmBalYearInitRecDTO.getDetails();
		if(ValidateFmVoucherUtil.isNullOrEmpty(details)){
			return;
		}
		for(FmBalYearInitRecDetailDTO dto:(List<FmBalYearInitRecDetailDTO>)details){
			//操作人如果为0，设置当前登录用户
            int userid = dto.getUserid();
            // A userid of 0 means the detail has no operator yet, so the logged-in user is used.
            if(userid == 0){
                userid = this.getCurrUserid();
            }
			dto.setUserid(userid);
			int acctsystypeid = dto.getAcctsystype();// 明细的账套类型
			// For a detail with a type, the type's current year and starting-term date overwrite
			// the values entered. The record's year is also overwritten, so with several details
			// the last typed detail wins.
			if (acctsystypeid > 0) {
                FmAccountSystemTypeDTO acctsysDTO = this.findAcctSysType(acctsystypeid);
				int currAcctyear = acctsysDTO.getCurracctyear();
				fmBalYearInitRecDTO.setAcctyear(currAcctyear);// 设置期初流水记录的会计年度
				dto.setAcctyear(currAcctyear);// 设置明细的会计年度
				//账套类型下，启用会计期间的第一天
				dto.setAcctdate(this.getFmBalYearInitAcctdate(acctsystypeid));// 设置期初录入明细的会计日期
			}
            // Every detail's id is cleared, whatever it held before.
            dto.setBalrecdetailid(0);
        }
	}
	/**
	 * 账户余额转入页面展示<br/>
	 * 根据源账套类型id和目标账套类型id查询该账套类型未转入期初余额的期中余额
	 * @param dataSource
	 * @param src_acctsystype
	 * @param tar_acctsystype
	 * @return 该方法不支持原币和本币的转换
	 * @throws AppException
	 */
	@SuppressWarnings("unchecked")
	public List[] findFlexiRecords4Acctyear(String dataSource,int src_acctsystype, int tar_acctsystype) throws AppException {
		List[] lists = new List[2];//结果数组
		// The cache maps the given data-source name to the name passed to MultiDataSource.
		String dbNameByDatasource = (String)theFmBalYearInitRecDAO.getDatasourceToCache().get(dataSource);
		String currentDSName = MultiDataSource.getCurrentDSName();
		MultiDataSource.setCurrentDS(dbNameByDatasource);
		List list;
		try {
			list = findFlexiCOARecords(src_acctsystype);
		} finally {
			// Restored in finally, so later lookups and generation run on the original data source
			// even if the read throws.
			MultiDataSource.setCurrentDS(currentDSName);//切换回原数据源
		}
		//以上是查找出源账套类型下的期中期中余额明细
		if (ValidateFmVoucherUtil.isNullOrEmpty(list)) {
			// With no source rows, both slots of the array are still null.
			return lists;
		}
		List notHaveMappingCodeList = new ArrayList();//用于存放没有科目映射设置的科目代码
		List haveMappingCodeList = new ArrayList();//用存放有科目映射的期中期中余额明细，存放的是HashMap

		HashMap map;
		FmAccountDTO accountDTO;
		String accountcode;//科目代码
		String key;
		Map accountidcodeMap = new HashMap();//用于存放新账套类型下的同code的account,将HashMap的accountcode属性赋值给map中的key
		for (Iterator iterator = list.iterator(); iterator.hasNext();) {
			map = (HashMap) iterator.next();
			accountcode = (String)map.get("accountcode");
			//获取科目映射
			FmElementCodeMappingDTO accountMappingDTO = findElementMapping("accountcode",accountcode,tar_acctsystype);
			if(accountMappingDTO != null){
				accountcode =accountMappingDTO.getTargetcode();
			}
			accountDTO = findFmAccountByAcctcode(tar_acctsystype, accountcode);
			// Codes that have no target account, after mapping, are collected for slot [1] and
			// their rows are skipped. A code appears once for each of its rows.
			if(accountDTO == null){//没有科目映射
				notHaveMappingCodeList.add(accountcode);
				continue;
			}
			// The row is rewritten to the target code so groupByAccount resolves it against the
			// target type.
			map.put("accountcode", accountcode);
			haveMappingCodeList.add(map);
			accountidcodeMap.put(accountcode,accountDTO);
		}
		Set elementset;
        //获取科目映射
        FmElementCodeMappingDTO elementMappingDTO ;
		for (Iterator iterator = haveMappingCodeList.iterator(); iterator.hasNext();) {
			map = (HashMap) iterator.next();
			accountDTO = (FmAccountDTO) accountidcodeMap.get((String)map.get("accountcode"));
			elementset = accountDTO.getElementset();
			if(ValidateFmVoucherUtil.isNullOrEmpty(elementset)){
				continue;
			}
            //重置要素转化后的代码
			for (Iterator it = elementset.iterator(); it.hasNext();) {
				FmAcctElementDTO element = (FmAcctElementDTO) it.next();
				key = (element.getElementcode() + "code").toLowerCase();
				// Each element value on the row is remapped using type id 0. A value with no
				// mapping keeps its source code.
				elementMappingDTO = findElementMapping(key,(String)map.get(key),0);
				if(elementMappingDTO == null){
					continue;
				}
				
				map.put(key, elementMappingDTO.getTargetcode());
			}
		}
		// Generation uses the target type, so the records take the target's year, term and current
		// date, and slot [0] holds them.
		List details = generatorBalYearInitRecs(tar_acctsystype,haveMappingCodeList);
		lists[0] = details;
		lists[1] = notHaveMappingCodeList;
		return lists;
	}

	private FmAccountDTO findFmAccountByAcctcode(int acctsystypeid,String acctcode) throws AppException {
		return theFmAccountBO.findFmAccountByCode(acctsystypeid, acctcode);
	}
	private FmElementCodeMappingDTO findElementMapping(String elementtablecode,String sourcecode,int acctsystypeid) throws AppException {
		return theFmElementCodeMappingBO.findElementMappingByCode(elementtablecode,sourcecode,acctsystypeid);
	}


    private FmBalYearInitMasterDTO findFmBalYearInitMaster(int acctsystypeid) {
		return theFmBalYearInitKeepAccountBO.findFmBalYearInitKeepAccount(acctsystypeid);
	}

    /**
     * 获取账套类型的启用日期
     * @param acctsystypeId
     * @return
     */
	private String getFmBalYearInitAcctdate(int acctsystypeId) throws AppException {
		// Returns the start date of the type's starting term as text. When the type or the term is
		// not found, the current date is used.
		FmAccountSystemTypeDTO acctsystypedto = theFmAccountSystemTypeBO.find(acctsystypeId);
		if(acctsystypedto == null){
			return DateUtil.getCurrDate();
		}
		int termno = acctsystypedto.getStarttermno();
		FmTermDTO term = theFmTermBO.getTerm(termno);
		if(term == null){
			return DateUtil.getCurrDate();
		}
		return DateUtil.parseDate2String(term.getStartdate());
	}

	/**
	 * 查找账套类型
	 * @param acctsystypeId
	 * @return 账套类型数据或者null
	 */
	private FmAccountSystemTypeDTO findFmAcctsystype(int acctsystypeId) {
		// Returns null for an unknown type; callers dereference the result directly.
		return theFmAccountSystemTypeBO.find(acctsystypeId);
	}
    // setter方法 ---------------------------------------------------------
	public void setTheDictionaryService(IDictionaryService theDictionaryService) {
		// All setters store injected collaborators. Each one must be set before any method that
		// uses it is called.
		this.theDictionaryService = theDictionaryService;
	}
	public void setTheFmAccountBO(FmAccountBO theFmAccountBO) {
		this.theFmAccountBO = theFmAccountBO;
	}
	public void setTheFmAccountSystemTypeBO(
			FmAccountSystemTypeBO theFmAccountSystemTypeBO) {
		this.theFmAccountSystemTypeBO = theFmAccountSystemTypeBO;
	}
	public void setTheFmBalYearInitRecDAO(
			IFmBalYearInitRecDAO theFmBalYearInitRecDAO) {
		this.theFmBalYearInitRecDAO = theFmBalYearInitRecDAO;
	}

	public void setTheFmElementCodeMappingBO(
			FmElementCodeMappingBO theFmElementCodeMappingBO) {
		this.theFmElementCodeMappingBO = theFmElementCodeMappingBO;
	}

	public void setTheFmBalYearInitKeepAccountBO(
			FmBalYearInitKeepAccountBO theFmBalYearInitKeepAccountBO) {
		this.theFmBalYearInitKeepAccountBO = theFmBalYearInitKeepAccountBO;
	}

	public void setTheFmTermBO(FmTermBO theFmTermBO) {
		this.theFmTermBO = theFmTermBO;
	}

}
