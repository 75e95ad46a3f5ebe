/*
 * Maintains accounting periods as "TERM" dictionary elements, keeping them contiguous in number
 * and date and protecting periods already in use. Create and update sort the caller's list in
 * place by period number, check number and date continuity, give adjustment periods the dates of a
 * prior period, then write through the dictionary service and refresh the DAO cache. Delete
 * accepts only the current highest period, and only if it lies above every account-system end
 * period. Lookups scan the full list from findAllAccountTerm, and every collaborator must be
 * injected through its setter before any call.
 */
package gov.calridor.fasp.fm.acctterm.bo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.dic.IDictionaryService;
import gov.calridor.fasp.dic.util.GUIDGenerator;
import gov.calridor.fasp.fm.IFM_GLService;
import gov.calridor.fasp.fm.acctsystype.bo.FmAccountSystemTypeBO;
import gov.calridor.fasp.fm.acctsystype.dto.FmAccountSystemTypeDTO;
import gov.calridor.fasp.fm.acctterm.dao.IFmTermDAO;
import gov.calridor.fasp.fm.acctterm.dto.FmTermDTO;
import gov.calridor.fasp.fm.util.DateUtil;
import gov.calridor.fasp.fm.util.ValidateFmVoucherUtil;

import java.util.Comparator;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * 会计期间BO。暴露的业务方法是由BPO提供和对外暴露的业务方法相对应。
 */
public class FmTermBO {
	private IDictionaryService theIDictionaryService; //字典业务
	/**
	 * Element code passed to every dictionary create, update and delete call.
	 */
	private String myElementCode = "TERM"; //维护要素代码
	private IFmTermDAO theIFmTermDAO; //会计期间DAO
	private IFM_GLService ifm_GLService;//总账业务
	private FmAccountSystemTypeBO theFmAccountSystemTypeBO;//核算体系业务

	/**
	 * 功能:根据所传的会计期间的期间号，对list中的元素进行排序操作
	 * @param list：必填，排序调整的列表
	 */
	private void sortTermNo(List list) {
		// Orders ascending by period number, e.g. 3,1,2 becomes 1,2,3; duplicates compare as 0 and
		// keep their relative order because Collections.sort is stable.
		java.util.Collections.sort(list,new Comparator(){
			public int compare(Object obj,Object obj1) {
				FmTermDTO fmTermDTO = (FmTermDTO)obj;
				FmTermDTO fmTermDTO1 = (FmTermDTO)obj1;
				if(fmTermDTO.getTermno()==fmTermDTO1.getTermno()){
					return 0;
				}else if(fmTermDTO.getTermno()>fmTermDTO1.getTermno()){
					return 1;
				}else{
					return -1;
				}
			}
		});
	}
	
	/**
	 * 功能:验证所传的会计期间的期间号是否连续
	 * @param termList：必填，期间列表
	 * @throws AppException 
	 */
	private void checkTermNoIsSequence(List termList) throws AppException{
		int firstExpectedNo = 0;
		int firstNextNo = 0;
		// Needs at least two entries. The first pair gets its own messages because in
		// createAccountTerm entry 0 may be the existing highest period: with existing 5, a first
		// new period of 7 means a gap (expected 6 < 7), while 5 means another user already defined
		// it (expected 6 > 5).
		firstExpectedNo = ((FmTermDTO)termList.get(0)).getTermno()+1 ;
		firstNextNo = ((FmTermDTO)termList.get(1)).getTermno();		
		if(firstExpectedNo<firstNextNo){
			throw new AppException("60001","期间信息可能被删除导致保存的期间与已有的期间不连续，请刷新！","");
		}else if(firstExpectedNo>firstNextNo){
			throw new AppException("60001","需要保存的期间已经被其他用户定义，请刷新！","");
		}
		// Starts at 1 because the pair (0,1) was checked above; any duplicate or gap further on
		// fails here.
		for(int i=1;i<termList.size()-1;i++){
			int expectedNo = ((FmTermDTO)termList.get(i)).getTermno()+1;
			int nextNo = ((FmTermDTO)termList.get(i+1)).getTermno();
			if(expectedNo!=nextNo){
				throw new AppException("60001","保存的期间信息中期间号不连续，请刷新！","");
			}
		}	
	}
	
	/**
	 * 功能:验证所传的会计期间集合中的日期是否连续
	 * @param termList：必填，会计期间集合
	 * @param cal：必填，用于计算前一期间结束日期的日历
	 * @param cal1：必填，用于计算后一期间起始日期的日历
	 * @throws AppException 
	 * 
	 */
	private void checkTermDateIsSequence(List termList,java.util.Calendar cal,java.util.Calendar cal1) throws AppException{
		//验证期间日期是否连续 ,只要不是调整期间，都要验证起始日期和结束日期
		for(int i=0;i<termList.size()-1;i++){	
			FmTermDTO xTermDTO=(FmTermDTO)termList.get(i);
			FmTermDTO yTermDTO=(FmTermDTO)termList.get(i+1);
			// The pair is skipped only when the later period is an adjustment period, whose dates
			// setAdjust assigns afterwards; a normal period following an adjustment period is
			// still compared with that adjustment period's end date.
			if(yTermDTO.getIsadjust()!=FmTermDTO.FMTERM_ADJUST){	
				 if(xTermDTO.getEnddate()==null||yTermDTO.getStartdate()==null)
					 throw new AppException("60003");
				cal.setTime(xTermDTO.getEnddate());
				cal1.setTime(yTermDTO.getStartdate());
				// Adding one day through set() relies on the calendar's default lenient rollover,
				// so an end on the last day of a month becomes the 1st of the next month (and of
				// the next year after December).
				cal.set(java.util.Calendar.DATE,(cal.get(java.util.Calendar.DATE))+1 );
				// Only year, month and day are compared, so differing times of day do not break
				// continuity.
				if(cal.get(java.util.Calendar.YEAR)!=cal1.get(java.util.Calendar.YEAR)||
					cal.get(java.util.Calendar.MONTH)!=cal1.get(java.util.Calendar.MONTH)||
					cal.get(java.util.Calendar.DATE)!=cal1.get(java.util.Calendar.DATE)){
					throw new AppException("60002");
				}
			}
		}
	}
	
	/**
	 * 获取所有会计期间
	 * <li>功能描述:该方法没有参数，直接调用theIFmTermDAO的findAllFmTerm方法，获取所有会计期间</li>
	 * 
	 * @return 会计期间列表
	 * @throws AppException
	 */
	public List findAllAccountTerm() throws AppException {
		return theIFmTermDAO.findAllFmTerm();
	}
	
	/**
	 * 根据会计期间号查询会计期间
	 * 
	 * @param pTermNo 会计期间号
	 * @throws AppException
	 * @return 匹配的会计期间
	 */
	public FmTermDTO getTerm(int pTermNo) throws AppException{
		// Linear scan of all periods; returns null when the list is empty or no number matches.
		List lstTmp = findAllAccountTerm();
		if(lstTmp!=null&&!lstTmp.isEmpty()){
			for(Iterator iter1=lstTmp.iterator();iter1.hasNext();){
				FmTermDTO fmTermDTO = (FmTermDTO)iter1.next();
				if(fmTermDTO.getTermno()==pTermNo){
					return fmTermDTO;
				}
			}
			return null;
		}
		return null;
	}
	
	/** 
	 * 为界面查询最大期间号<br/>
	 * <li>功能描述: 取总账已使用的最大期间号与核算体系的最大期间号中较大的一个；没有核算体系时返回0</li>
	 * 
	 * @return 最大会计期间号
	 * @throws AppException 
	 */
	public int getMaxTermNo() throws AppException{
		// With no account-system types the general ledger is not consulted and 0 is returned;
		// otherwise the larger value wins, e.g. ledger 8 and account systems 10 give 10.
		List lstTmp = this.theFmAccountSystemTypeBO.findAllAccountSystemType();
		int maxTermGL= 0;
		int maxTermAcctSysType=0;
		if(lstTmp!=null&&!lstTmp.isEmpty()){
			maxTermGL = this.ifm_GLService.findMaxTermUsedbyGL(lstTmp);
			maxTermAcctSysType = this.theFmAccountSystemTypeBO.findAcctSysTypeMaxTermNo();
			if(maxTermGL<maxTermAcctSysType)
			   maxTermGL=maxTermAcctSysType;	
		}
		return maxTermGL;
	}	
	
	/**
	 * 创建会计期间
	 * 
	 * 功能描述:按期间号对创建的会计期间进行排序，排序后判断会计期间的期间号是否连续；将要新建的会计期间和已存在的期间组装成一个list,验证得到的list中会
	 * 计期间日期是否连续 ,将得到的list赋值到IDictionaryService进行创建操作；调用theIFmTermDAO的updateCacheFmTerm()方法，更
	 * 新会计期间的Cache
	 * 
	 * @param theList 所要创建的会计期间列表
	 * @return 成功则返回成功创建的会计期间列表，不成功则抛出异常
	 * @throws AppException
	 */
	public List createAccountTerm(List theList) throws AppException {
 		//对传递的会计期间进行排序调整
		sortTermNo(theList);
		// The first entry of findMaxTermNo is treated as the existing highest period and is put in
		// front so the continuity checks tie the new periods to it.
		List acctTerms = theIFmTermDAO.findMaxTermNo();
		if(null != acctTerms && acctTerms.size()>0)
			theList.add(0,(FmTermDTO)acctTerms.get(0));
		// A single new period with no existing period gets no checks at all.
		if(theList.size()>=2){
			checkTermNoIsSequence(theList);
			checkTermDateIsSequence(theList, new  GregorianCalendar(),new  GregorianCalendar());
		}
		java.util.Calendar cal = null;
		java.util.Calendar cal1 = null;
		//因为第一个可能是已存在的期间，所以要去掉
		if (null != acctTerms && acctTerms.size()>0) {
			cal = null;
			cal1 = null;
			// The existing period is removed so only the new ones are created; the caller's list
			// stays sorted.
			theList.remove(0);
		}
		for (int i=0;i<theList.size();i++){
			FmTermDTO dto = (FmTermDTO)theList.get(i);
			// Each new period receives a fresh GUID before creation.
			String guid = GUIDGenerator.generateGUID();
			dto.setGuid(guid);
			//如果是调整期间
			if (dto.getIsadjust() == FmTermDTO.FMTERM_ADJUST) {
				setAdjust(dto);
			}
		}
		// The result returned to the caller is the dictionary service's list, not theList.
		List lstCreateTermDTO = theIDictionaryService
				.createElementCode(this.myElementCode,theList);
		this.theIFmTermDAO.updateCacheFmTerm();
		return lstCreateTermDTO;
	}
	/**
	 * 功能:当某个期间属于调整期间时，则此期间的起始日期和结束日期需要设置成该会计年度的最后一个非调整期间的结束日期
	 * @param fmTermDTO 调整期间
	 * @throws AppException 没有已存在的最大期间时抛出
	 */
	private void setAdjust(FmTermDTO fmTermDTO) throws AppException{
		
		// Start and end are both set to a reference period's end date. If the adjustment period's
		// number equals the existing highest number (the update case), the period just before it
		// is used instead; number 0 is excluded from that swap.
		List theMaxList = this.theIFmTermDAO.findMaxTermNo();
		
		if(theMaxList == null || theMaxList.isEmpty())
			throw new AppException("61018");
		for(Iterator iter1=theMaxList.iterator();iter1.hasNext();){
			FmTermDTO oldfmTermDTO = (FmTermDTO)iter1.next();
			if(fmTermDTO.getTermno()!=0&&oldfmTermDTO.getTermno()==fmTermDTO.getTermno()){
				oldfmTermDTO = getTerm(oldfmTermDTO.getTermno()-1);
			}
			Date date =oldfmTermDTO.getEnddate();
			fmTermDTO.setStartdate(date);
			fmTermDTO.setEnddate(date);
		}
	}
	
	/**
	 * 修改会计期间
	 * 
	 * <li>功能描述:按期间号对修改的会计期间进行排序，排序后判断要修改的会计期间期间号和日期是否连续；
	 * 验证修改的会计期间是否已被使用；调用IDictionaryService进行修改操作并更新会计期间的Cache</li>
	 * 
	 * @param theList 要修改的会计期间列表
	 * @throws AppException
	 */
	public void updateAccountTerm(List theList) throws AppException {
		// 按期间号对创建的会计期间进行排序
		sortTermNo(theList);
		if (theList.size() >= 2) {
			checkTermNoIsSequence(theList);
			checkTermDateIsSequence(theList, new  GregorianCalendar(),new  GregorianCalendar());
		}
		java.util.Calendar cal = null;
		java.util.Calendar cal1 = null;
		
		//判断修改的会计期间日期等是否有使用
		int termNoUesedbyGL = this.getMaxTermNo();
		int termNomin=((FmTermDTO)theList.get(0)).getTermno() ;
		if(termNoUesedbyGL>0) {
			if(termNomin<termNoUesedbyGL) throw new AppException("60005");
			  else if(termNomin==termNoUesedbyGL){
				boolean retVal = true;
				StringBuffer msg = new StringBuffer();
				for (Iterator iter1=theList.iterator();iter1.hasNext();) {
					FmTermDTO fmTermDTO = (FmTermDTO)iter1.next();
					boolean termValid=ifm_GLService.validateAcctTermDate(fmTermDTO);
					if(!termValid){
					   msg.append("期间号为");
					   msg.append("<"); 
					   msg.append(fmTermDTO.getTermno());
					   msg.append(">");
					   msg.append("修改后的起始日期和结束日期有错误！");
					   retVal=false;
					}
				}
				if(!retVal){
					HashMap paramMap = new HashMap();
					paramMap.put("<error>",msg.toString());
					throw new AppException("61019", paramMap, "");
				}

			  }	 
		}
		// Adjustment periods get their dates recomputed on update as well, after validation.
		for (int i=0;i<theList.size();i++){
			FmTermDTO dto = (FmTermDTO)theList.get(i);
			//如果是调整期间
			if (dto.getIsadjust() == FmTermDTO.FMTERM_ADJUST) {
				setAdjust(dto);
			}
		}
		theIDictionaryService.updateElementCode(this.myElementCode, theList);
		this.theIFmTermDAO.updateCacheFmTerm();
	}
	
	/**
	 * 删除会计期间
	 * <li>功能描述1:验证传进的会计期间集合是否为空，如果为空，则直接return，不执行任何操作；</li>
	 * <li>功能描述2:验证传进的会计期间是否已经有使用；验证传进的会计期间号是否等于最大会计期间号</li>
	 * <li>功能描述3:调用Dictionary的deleteElementCode执行删除操作；调用theIFmTermDAO的updateCacheFmTerm()方法，更新会计期间的Cache</li>
	 * 
	 * @param theList 要删除的会计期间列表
	 * @throws AppException
	 */
	public void deleteAccountTerm(List theList) throws AppException {
		// Null or empty input returns without touching the dictionary or the cache.
		if (ValidateFmVoucherUtil.isNullOrEmpty(theList)) return;
		// Periods at or below the highest account-system end period count as in use and are
		// rejected.
		int termNosUesedbyVoucher = findAcctSysTypeEndMaxTerm();
		
		List theMaxList = this.theIFmTermDAO.findMaxTermNo();
		
		for (Iterator iter1=theList.iterator();iter1.hasNext();) {
			FmTermDTO fmTermDTO = (FmTermDTO)iter1.next();
			if(fmTermDTO.getTermno()<=termNosUesedbyVoucher){
				throw new AppException("60006");
			}
			// Every period in the list must match the current highest number, lower or higher each
			// having its own error, so a list with two different numbers fails; this check is
			// skipped when there is no existing period.
			if(theMaxList!=null&&theMaxList.size()>0){
				FmTermDTO thisFmTermDTO = (FmTermDTO)theMaxList.get(0);
				if(fmTermDTO.getTermno()<thisFmTermDTO.getTermno())
					throw new AppException("61020");
				else if(fmTermDTO.getTermno()>thisFmTermDTO.getTermno()){
					throw new AppException("61021");
				}
			}
			
		}
		
		// Deletion and the cache refresh happen only after every entry has passed the checks.
		theIDictionaryService.deleteElementCode(this.myElementCode, theList);
		this.theIFmTermDAO.updateCacheFmTerm();
	}	
	
	/**
	 * 功能:查找核算体系中最大的结束期间号
	 * @return maxNo:最大的结束期间号
	 * @throws AppException
	 */
	private int findAcctSysTypeEndMaxTerm() throws AppException{
		// Stays 0 when there are no account-system types, so no period is then treated as in use.
		int maxNo = 0;
		FmAccountSystemTypeDTO thisAcctSysTypeDTO = null;
		List termList = this.theFmAccountSystemTypeBO.findAllAccountSystemType();
		if(termList!=null &&!termList.isEmpty()){
			for(Iterator ite = termList.iterator();ite.hasNext();){
				thisAcctSysTypeDTO = (FmAccountSystemTypeDTO)ite.next();
				if(maxNo<thisAcctSysTypeDTO.getEndtermno()) maxNo = thisAcctSysTypeDTO.getEndtermno();
			}
		}
		return maxNo;
	}
	
	/**
	 * 匹配日期所在的会计期间
	 * @param pDateStr 表示日期的字符串
	 * @return 日期所在的已启用的非调整会计期间，没有则返回null
	 * @throws AppException
	 */
	public FmTermDTO matchTerm(String pDateStr) throws AppException {
		// Blank input or an empty period list gives null.
		if(ValidateFmVoucherUtil.isNullOrEqualsEmpty(pDateStr)) return null;
		List termList = this.findAllAccountTerm();
		if(ValidateFmVoucherUtil.isNullOrEmpty(termList)) return null;
		long dateTime = DateUtil.parseString2Date(pDateStr).getTime();
		FmTermDTO termDto = null;
		for(Iterator ite = termList.iterator();ite.hasNext();){
			termDto = (FmTermDTO)ite.next();
			// Unused periods (isuse 0) and adjustment periods are never matched.
			if(termDto.getIsuse()==0||termDto.getIsadjust()==FmTermDTO.FMTERM_ADJUST) continue;
			long startDate = termDto.getStartdate().getTime();
			long endDate = termDto.getEnddate().getTime();
			// Both bounds are inclusive on millisecond values, so the result depends on the time
			// parts stored with the dates; the first match in DAO order is returned.
			if(dateTime>=startDate&&dateTime<=endDate){
				return termDto;
			}
		}
		return null;
	}
	
	/**
	 * 日期是否是期间的末日
	 * @param pAcctTermNo 会计期间号
	 * @param pDateStr 表示日期的字符串
	 * @return true/false 表示日期字符串是否是这个期间的末日
	 * @throws AppException
	 */
	public boolean isEnddate(int pAcctTermNo,String pDateStr) throws AppException{
		// A blank date string counts as an end date. Otherwise a match needs exact millisecond
		// equality with the period's end date.
		if(ValidateFmVoucherUtil.isNullOrEqualsEmpty(pDateStr)) return true;
		FmTermDTO termDto = this.getTerm(pAcctTermNo);
		long endTime = DateUtil.parseString2Date(pDateStr).getTime();
		if(endTime == termDto.getEnddate().getTime()) return true;
		return false;
	}
	
	public IDictionaryService getTheIDictionaryService() {
		return theIDictionaryService;
	}
	public void setTheIDictionaryService(IDictionaryService theIDictionaryService) {
		this.theIDictionaryService = theIDictionaryService;
	}

	public IFM_GLService getIfm_GLService() {
		return ifm_GLService;
	}

	public void setIfm_GLService(IFM_GLService ifm_GLService) {
		this.ifm_GLService = ifm_GLService;
	}


	public IFmTermDAO getTheIFmTermDAO() {
		return theIFmTermDAO;
	}


	public void setTheIFmTermDAO(IFmTermDAO theIFmTermDAO) {
		this.theIFmTermDAO = theIFmTermDAO;
	}


	public FmAccountSystemTypeBO getTheFmAccountSystemTypeBO() {
		return theFmAccountSystemTypeBO;
	}


	public void setTheFmAccountSystemTypeBO(
			FmAccountSystemTypeBO theFmAccountSystemTypeBO) {
		this.theFmAccountSystemTypeBO = theFmAccountSystemTypeBO;
	}

}
