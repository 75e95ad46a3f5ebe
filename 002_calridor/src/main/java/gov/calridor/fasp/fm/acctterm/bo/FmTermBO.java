/*
 * Manages accounting terms: it checks lists of terms for creation, update and deletion, then hands
 * them to the dictionary service under one element code and refreshes the term DAO's cache. Each
 * write sorts the list by term number and requires consecutive numbers, and it requires each
 * period to start the day after the previous one ends. Adjustment terms take their dates from the
 * preceding term. Limits come from the account system types and the GL service: no term at or
 * below a type's end term may be deleted, and updates are checked against the highest term in use.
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

import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class FmTermBO {
	
	
	/**
	 * The four collaborators are injected through the setters at the bottom and must all be set
	 * before any public method runs.
	 */
	private IDictionaryService theIDictionaryService;
	
	/**
	 * Passed to the dictionary service on every create, update and delete, so all term rows are
	 * kept under this one code.
	 */
	private String myElementCode = "TERM";
	
	private IFmTermDAO theIFmTermDAO;
		
	private IFM_GLService ifm_GLService;
	
	private FmAccountSystemTypeBO theFmAccountSystemTypeBO;

	
	
	/**
	 * 按期间号进行排序
	 * @param list
	 */
	private void sortTermNo(List list){
		// Sorts the caller's list in place, ascending by termno; Collections.sort is stable, so
		// entries with equal numbers keep their order.
		Collections.sort(list, new Comparator() {
	        public int compare(Object o1, Object o2) {
	        	FmTermDTO e1 = (FmTermDTO)o1; 
	        	FmTermDTO e2 = (FmTermDTO)o2;
	            if (e1.getTermno() == e2.getTermno()) {
	                return 0;
	            } else if (e1.getTermno() > e2.getTermno()) {
	                return 1;
	            } else {
	                return -1;
	            }
	        }
	    });
	}
	
	/**
	 * 校验新增期间号是不是连续
	 * @param list
	 * @throws AppException
	 */
	private void checkTermNoIsSequence(List list) throws AppException{
		// Needs at least two entries, because element 1 is read without a size check; both callers
		// test size >= 2 first.
		int x = 0;
		int y = 0;
		
		// 对于第0个数据单独处理，分几种情况 : 1、系统中无期间，从1开始新增；2、系统中存在期间，查询最大期间号从Max+1开始新增
		x = (( FmTermDTO )list.get(0)).getTermno() + 1;
		y = (( FmTermDTO )list.get(1)).getTermno();
		// The first pair gets its own messages. For example, with a stored maximum of 5, a new
		// list starting 7 gives 6 < 7 (gap), and one starting 5 gives 6 > 5 (already taken). A
		// list starting 6 passes.
		if( x < y ){
			throw new AppException("60001" ,"期间信息可能被删除导致保存的期间与已有的期间不连续，请刷新！","");
		}else if( x > y ){ // 防止别的用户新增的期间也是从系统中最大期间号 + 1 开始新增的
			throw new AppException("60001" ,"需要保存的期间已经被其他用户定义，请刷新！","");		
		}
		
		// Every later neighbour must be exactly one higher, so 6, 7, 9 fails at the 7/9 pair.
		for(int i=1;i<list.size()-1;i++){
			x = (( FmTermDTO )list.get(i)).getTermno() + 1;
			y = (( FmTermDTO )list.get(i+1)).getTermno();
			if(x != y){
				throw new AppException("60001" ,"保存的期间信息中期间号不连续，请刷新！","");
			}
		}

	}
	
	/**
	 * 校验期间日期是否连续
	 * @param list
	 * @param clold
	 * @param clnew
	 */
	private void checkTermDateIsSequence(List list,Calendar clold,Calendar clnew) throws AppException{
		// Checks each adjacent pair. The Calendars passed in are reused and overwritten on every
		// iteration.
		for(int i=0;i<list.size()-1;i++){
			FmTermDTO fmTermOld = (FmTermDTO)list.get(i);
			FmTermDTO fmTermNew = (FmTermDTO)list.get(i+1);
			// A later entry that is an adjustment term is skipped. An adjustment term as the
			// earlier entry still supplies its enddate to the next comparison.
			if( fmTermNew.getIsadjust() != FmTermDTO.FMTERM_ADJUST){
				if(fmTermOld.getEnddate() == null || fmTermNew.getStartdate() == null){
					throw new AppException("60003");
				}
				clold.setTime(fmTermOld.getEnddate());
				clnew.setTime(fmTermNew.getStartdate());
				// Relies on lenient Calendar rollover: setting the day past the month's end moves
				// to the next month, so the 31st of a 31-day month becomes the 1st of the
				// following month.
				clold.set(Calendar.DAY_OF_MONTH, clold.get(Calendar.DAY_OF_MONTH) + 1);
				// Only year, month and day are compared, so a difference in time of day does not
				// matter.
				if(clold.get(Calendar.YEAR) != clnew.get(Calendar.YEAR)||
				   clold.get(Calendar.MONTH) != clnew.get(Calendar.MONTH)||
				   clold.get(Calendar.DAY_OF_MONTH) != clnew.get(Calendar.DAY_OF_MONTH)){
					throw new AppException("60002");
				}
			}
		}

	}
	
	/**
	 * 查询所有的期间
	 * @return
	 * @throws AppException
	 */
	public List findAllAccountTerm()throws AppException {
		return theIFmTermDAO.findAllFmTerm();
	}
	
	
	/**
	 * 查询某个期间
	 * @param termno
	 * @return
	 * @throws AppException
	 */
	public FmTermDTO getTerm(int termno) throws AppException
	{
		// Scans every term linearly and returns the first with a matching number, or null when
		// none matches or the list is empty.
		List terms = findAllAccountTerm();
		if(terms == null || terms.isEmpty())
		{
			return null;
		}
		FmTermDTO term;
		Iterator ite = terms.iterator();
		while(ite.hasNext())
		{
			term = (FmTermDTO)ite.next();
			if(term.getTermno() == termno)
			{
				return term;
			}
		}
		
		return null;
		
		
		
	}
	
	/**
	 * 
	 * 取账务处理最大期间
	 * @return int
	*/
	public int getMaxTermNo() throws AppException{
		// With no account system types it returns 0, and updateAccountTerm then skips its in-use
		// checks. Otherwise the result is the larger of the GL service's highest used term and the
		// types' own highest term number.
		List acctSysTypes = theFmAccountSystemTypeBO.findAllAccountSystemType();
		if(acctSysTypes == null || acctSysTypes.isEmpty()){
			return 0;
		}
		int nMaxTermNo = ifm_GLService.findMaxTermUsedbyGL(acctSysTypes);
		int nMaxAcctTermNo = theFmAccountSystemTypeBO.findAcctSysTypeMaxTermNo();
		if(nMaxTermNo < nMaxAcctTermNo){
			nMaxTermNo = nMaxAcctTermNo;
		}
		return nMaxTermNo;
	}

	/**
	 * 对全部期间信息进行检查并保存
	 * @param list
	 * @throws AppException
	 */
	public List createAccountTerm(List list) throws AppException {
		// 按期间号进行排序
		sortTermNo(list);

		// 查询系统最大的期间号
		List listMaxTermNo = theIFmTermDAO.findMaxTermNo();
		// The stored maximum term is put in front as an anchor, so the first new term is checked
		// against what is already saved.
		if (listMaxTermNo != null && listMaxTermNo.size() > 0) {
			FmTermDTO maxTerm = (FmTermDTO) listMaxTermNo.get(0);
			list.add(0, maxTerm);
		}
		// With a single entry, such as the first term ever created, no numbering or date check is
		// run.
		if (list.size() >= 2) {
			// 校验新增或修改期间号是不是连续
			checkTermNoIsSequence(list);

			// 校验期间日期是否连续
			Calendar clold = new GregorianCalendar();
			Calendar clnew = new GregorianCalendar();
			checkTermDateIsSequence(list, clold, clnew);
			clold = null;
			clnew = null;

			// 删除第一条数据（之前增加的系统最大的期间号检查用）
			list.remove(0);
		}

		// 调用DI.创建MD
		for (int i = 0; i < list.size(); i++) {
			FmTermDTO term = (FmTermDTO) list.get(i);
			// 增加GUID
			String guid = GUIDGenerator.generateGUID();
			// Every term gets a fresh GUID, replacing any value it came in with.
			term.setGuid(guid);
			// This runs before createElementCode, so setAdjust sees only terms already stored, not
			// the ones in this list.
			if(term.getIsadjust() == FmTermDTO.FMTERM_ADJUST){ //如果新增的期间是调整期，把开始日期和结束日期都设为最大期间的结束日期
				setAdjust(term);
			}

		}

		// The list returned by the dictionary service replaces the input and is what the caller
		// gets back.
		list = theIDictionaryService.createElementCode(myElementCode, list);

		// 清除缓存
		theIFmTermDAO.updateCacheFmTerm();
		return list;
	}
	
	/**
	 * 调整期处理
	 * @param term
	 * @throws AppException 
	 */
	private void setAdjust(FmTermDTO term) throws AppException{
		// Errors with 61018 when no term is stored, because the dates have nothing to come from.
		// If several rows come back, the last one processed sets the dates.
		List maxTerms  = theIFmTermDAO.findMaxTermNo();
		if(maxTerms == null || maxTerms.isEmpty()){
			throw new AppException("61018");
		}
		FmTermDTO maxTerm;
		Date enddate;
		Iterator ite = maxTerms.iterator();
		while(ite.hasNext())
		{
			maxTerm = (FmTermDTO)ite.next();
			
			// When the stored maximum is the adjustment term itself (as in an update), the
			// previous term is used. For example, adjustment term 12 with stored max 12 takes term
			// 11's end date.
			if(term.getTermno() != 0 && maxTerm.getTermno() == term.getTermno()){//最大期间就是该调整期本身时，取上一个期间
				maxTerm = getTerm(maxTerm.getTermno()-1);
			}
			
			// Start and end are both set to the same end date, making the adjustment term
			// zero-length.
			enddate = maxTerm.getEnddate();
			term.setStartdate(enddate);
			term.setEnddate(enddate);
	
		}
	}
	
	
	/**
	 * 对期间信息进行检查并更新
	 * @param list
	 * @throws AppException
	 */
	public void updateAccountTerm(List list) throws AppException {
		// 按期间号进行排序
		sortTermNo(list);
		
		// Unlike create, no stored anchor is prepended, so the first updated term is only compared
		// with the other updated terms.
		if(list.size()>=2){
			// 校验新增或修改期间号是不是连续
			checkTermNoIsSequence(list);
			
			// 校验期间日期是否连续
			Calendar clold = new GregorianCalendar();
			Calendar clnew = new GregorianCalendar();
			checkTermDateIsSequence(list,clold,clnew);
			clold = null;
			clnew = null;			
		}
		
		int nMaxTermNo = getMaxTermNo();
		// After sorting this is the lowest term number being updated; the list must not be empty.
		int nUpdate = ((FmTermDTO)list.get(0)).getTermno();
		if(nMaxTermNo > 0){
			// For example, with highest used term 5: an update starting at 4 fails with 60005, one
			// starting at 5 is checked by the GL service term by term, and one starting at 6 skips
			// that check.
			if(nUpdate < nMaxTermNo){
				throw new AppException("60005");
			}else if (nUpdate == nMaxTermNo){
				boolean b = true;
				StringBuffer strReturnInfo = new StringBuffer();
				Iterator iter = list.iterator();
				
	     		while ( iter.hasNext()) 
				{ 
	     			FmTermDTO element = (FmTermDTO)iter.next(); 
	     			// All failing term numbers are gathered into one message before a single 61019
	     			// error is thrown.
	     			if(!ifm_GLService.validateAcctTermDate(element)){
	     				strReturnInfo.append("期间号为");
						strReturnInfo.append("<");
						strReturnInfo.append(element.getTermno());
						strReturnInfo.append(">");
						b = false;
						strReturnInfo.append("修改后的起始日期和结束日期有错误！");
					}
				}
	     		if(b == false){
	     			HashMap hmErr = new HashMap();
	     			hmErr.put("<error>", strReturnInfo.toString());
	     			throw new AppException("61019" , hmErr , "");
	     		}
				
			}
		}
		
		
		
		
		// 调用DI.更新MD
		for (int i = 0; i < list.size(); i++) {
			FmTermDTO term = (FmTermDTO) list.get(i);
			if(term.getIsadjust() == FmTermDTO.FMTERM_ADJUST){ //如果修改的期间是调整期，把开始日期和结束日期都设为最大期间的结束日期
				setAdjust(term);
			}
		}

		theIDictionaryService.updateElementCode(myElementCode, list);

		// 清除缓存
		theIFmTermDAO.updateCacheFmTerm();
	}
	
	/**
	 * 对期间信息进行检查并删除
	 * @param list
	 * @throws AppException
	 */
	public void deleteAccountTerm(List list) throws AppException {
		
		
		// A null or empty list is a no-op: the dictionary service and the cache are not touched.
		if (list == null || list.isEmpty()) {
			return;
		}
		
		
		// 判断删除的期间是否已经被账务处理的功能使用过
		int acctSysTypeEndMaxTerm = findAcctSysTypeEndMaxTerm();
		// When no account system type has an end term above 0, every check is skipped and the list
		// is deleted as given.
		if(acctSysTypeEndMaxTerm != 0 ){
			Iterator it = list.iterator();
			while(it.hasNext()){
				FmTermDTO term = (FmTermDTO)it.next();
				// Terms already covered by some account system type's end term cannot be deleted.
				if(term.getTermno() <= acctSysTypeEndMaxTerm){
					throw new AppException("60006");
				}
				// 判断删除的期间是否是最大期间
				List listMaxTermNo = theIFmTermDAO.findMaxTermNo();
				
				// Nothing is removed inside the loop, so every listed term is compared with the
				// same stored maximum and must equal it.
				if (listMaxTermNo.size() > 0) {
					FmTermDTO termMax = (FmTermDTO) listMaxTermNo.get(0);
					// 删除的期间不是最大的期间
					if(term.getTermno() < termMax.getTermno()){
						throw new AppException("61020");
					}else if(term.getTermno() > termMax.getTermno()){ //防止删除标准中不存在的期间
						throw new AppException("61021");
					}
				} 
			}
		}
		// 调用DI.删除MD
		theIDictionaryService.deleteElementCode(myElementCode, list);

		// 清除缓存
		theIFmTermDAO.updateCacheFmTerm();
	}
	
	
	/**
	 * 查询每个制度分类使用的结束期号，找出最大值
	 * @return
	 * @throws AppException
	 */
	private int findAcctSysTypeEndMaxTerm() throws AppException{
		// Returns the highest endtermno over all account system types, or 0 when there are none or
		// none is above 0.
		int endMaxTerm = 0;
		List acctSysTypes = theFmAccountSystemTypeBO.findAllAccountSystemType();
		if(acctSysTypes == null || acctSysTypes.isEmpty()){
			return endMaxTerm;
		}
		FmAccountSystemTypeDTO acctSysType;
		Iterator ite = acctSysTypes.iterator();
		while(ite.hasNext())
		{
			acctSysType = (FmAccountSystemTypeDTO)ite.next();
			if(endMaxTerm < acctSysType.getEndtermno()){
				endMaxTerm = acctSysType.getEndtermno();
			}
		}
		return endMaxTerm;		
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
