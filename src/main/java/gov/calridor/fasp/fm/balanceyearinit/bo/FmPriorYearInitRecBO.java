/*
 * Builds the opening-balance records for a current account set from the prior year's
 * chart-of-account rows. findYearInitRecords4AcctyearOptimize switches MultiDataSource to the data
 * source cached for the selected year, reads the prior set's rows and element columns, and
 * restores the caller's data source in a finally block. It then remaps each account code through
 * the element code mapping and drops codes the current set lacks. Rows whose account elements all
 * resolve to current-year ids are saved to the temp table. The remaining rows come back as
 * unmatched temp records plus prior-year display records for the user to edit. The other public
 * methods save those edits, copy temp rows into the year-init data, or read them back.
 */
package gov.calridor.fasp.fm.balanceyearinit.bo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.dic.IDictionaryService;
import gov.calridor.fasp.dic.elementcode.dto.CommonElementDTO;
import gov.calridor.fasp.fm.account.bo.FmAccountBO;
import gov.calridor.fasp.fm.account.dto.FmAccountDTO;
import gov.calridor.fasp.fm.account.dto.FmAcctElementDTO;
import gov.calridor.fasp.fm.acctsystype.bo.FmAccountSystemTypeBO;
import gov.calridor.fasp.fm.acctsystype.dto.FmAccountSystemTypeDTO;
import gov.calridor.fasp.fm.balanceyearinit.FmElementCodeMappingBO;
import gov.calridor.fasp.fm.balanceyearinit.FmElementCodeMappingDTO;
import gov.calridor.fasp.fm.balanceyearinit.IFmBalYearInitRecDAO;
import gov.calridor.fasp.fm.balanceyearinit.dto.FmBalYearInitRecDetailTempDTO;
import gov.calridor.fasp.fm.balanceyearinit.dto.FmPriorBalYearInitRecDetailDTO;
import gov.calridor.fasp.fm.util.FmUtil;
import gov.calridor.fasp.fm.util.ValidateFmVoucherUtil;
import gov.calridor.fasp.gl.ctrltype.dto.GLColumnDTO;
import gov.calridor.framework.dao.MultiDataSource;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class FmPriorYearInitRecBO
{

	/**
	 * Source of the prior set's COA rows, the temp and prior detail tables, and the cache that
	 * maps a selected year to a data source name.
	 */
	private IFmBalYearInitRecDAO			theFmBalYearInitRecDAO;

	private FmAccountBO						theFmAccountBO;

	private FmAccountSystemTypeBO			theFmAccountSystemTypeBO;

	private IDictionaryService				theDictionaryService;
	
	private FmElementCodeMappingBO 			theFmElementCodeMappingBO;

	/**
	 * Callers read each returned element as a HashMap with lowercase keys such as "accountcode",
	 * "<element>code", "endbal", "cyendbal" and "dc".
	 */
	private List findFlexiCOARecords( int acctSysTypeId )
	{
		return this.theFmBalYearInitRecDAO.findCOAFlexiRecords( acctSysTypeId );
	}

	/**
	 * A null result means no mapping exists, and the caller then keeps the original code.
	 */
	private FmElementCodeMappingDTO findElementMapping(String fieldName,
			String code, int acctSysTypeId) throws AppException
	{
		return this.theFmElementCodeMappingBO.findElementMappingByCode( fieldName, code, acctSysTypeId);
	}
	
	/**
	 * Yields the dictionary item id as text, or "" when the code has no dictionary entry; the
	 * caller treats "" as unresolved through isNullOrEqualsEmptyOrZero.
	 */
	private String findElementFlowno( String elementType, String elementCode ) throws AppException
	{
		CommonElementDTO ceDTO = this.theDictionaryService
				.findElementInfoByCode( elementType, elementCode );
		if ( ceDTO == null )
		{
			return "";
		}
		return ceDTO.getItemid().toString();
	}
	
	/**
	 * Builds a "code-name" label; a null code and the literal text "null" both give "", as does a
	 * code with no dictionary entry.
	 */
	private String findElementCodeAndName( String elementType, String elementCode ) throws AppException
	{
		if(elementCode!=null&&!elementCode.equals("null")){
			CommonElementDTO ceDTO = this.theDictionaryService
				.findElementInfoByCode( elementType, elementCode );
		if ( ceDTO == null )
		{
			return "";
		}
		return new StringBuffer().append(ceDTO.getCode().toString()).append("-").append(ceDTO.getName().toString()).toString();
		}
		return "";
	}

	private FmAccountDTO findFmAccountByAcctcode( int acctSysTypeId,
			String acctCode ) throws AppException
	{
		return this.theFmAccountBO.findFmAccountByCode( acctSysTypeId,
				acctCode );
	}

	/**
	 * The argument order is swapped on purpose to match findFmAccountByAcctIdAndAcctSysTypeId,
	 * which takes the account set id first.
	 */
	private FmAccountDTO findFmAccount( int accountId, int acctSysTypeId )
	{
		return this.theFmAccountBO.findFmAccountByAcctIdAndAcctSysTypeId(
				acctSysTypeId, accountId );
	}

	/**
	 * 通过会计科目Id和会计科目系统类型Id找到会计科目的所有的币种核算项目
	 * 
	 * @param accountId
	 * @param acctSysTypeId
	 */
	
	private List findFmAcctElement( int accountId, int acctSysTypeId) throws AppException
	{
		// A missing account throws instead of returning an empty list; an account with a null or
		// empty element set gives an empty list.
		FmAccountDTO acctDTO = findFmAccount( accountId, acctSysTypeId);
		if (acctDTO == null) {
			throw new AppException(
				"0",
				"多维科目的科目数据在科目表中不存在，请刷新缓存或与管理员联系！",
				"");
		}
		List elements = new ArrayList();
		Set elementt = acctDTO.getElementset();
		if (ValidateFmVoucherUtil.isNullOrEmpty(elementt)) {
			return elements;
		}
		elements.addAll(elementt);
		return elements;
	}

	/**
	 * Maps each of the account's element codes, upper-cased, to the source element type of the GL
	 * COA column with the same code, ignoring case. An element with no such column stays mapped to
	 * null. If the GL column list is empty, the result is an empty map even when the account has
	 * elements, so callers then set no element properties.
	 */
	private Map findColumnSourceElement( List fmAcctElements )
			throws AppException
	{
		HashMap returnElements = new HashMap();
		List gls = this.theFmAccountBO.findGLCoaElement();
		if ( ValidateFmVoucherUtil.isNullOrEmpty( gls ) )
		{
			return returnElements;
		}
		Iterator il = fmAcctElements.iterator();
		FmAcctElementDTO f = null;
		while ( il.hasNext() )
		{
			f = ( FmAcctElementDTO ) il.next();
			// Seeding the keys first ensures only the account's own elements receive values;
			// elements that differ only in case collapse into one key.
			returnElements.put( f.getElementcode().toUpperCase(), null );
		}
		Iterator im = gls.iterator();
		GLColumnDTO gg = null;
		String columnCode = null;
		String upperColumnCode = null;
		while ( im.hasNext() )
		{
			gg = ( GLColumnDTO ) im.next();
			columnCode = gg.getColumncode();
			// Columns with a blank code cannot match an element and are skipped.
			if ( ValidateFmVoucherUtil.isNullOrEqualsEmpty( columnCode ) )
				continue;
			upperColumnCode = columnCode.toUpperCase();
			if ( returnElements.containsKey( upperColumnCode ) )
			{
				returnElements.put( upperColumnCode, gg.getSourceelement() );
			}
		}
		return returnElements;
	}

	/**
	 * Also serves as an existence check: a missing account set throws AppException instead of
	 * returning null.
	 */
	private FmAccountSystemTypeDTO findAcctSysType( int acctSysTypeId )
			throws AppException
	{
		FmAccountSystemTypeDTO acctSysType = this.theFmAccountSystemTypeBO
				.find( acctSysTypeId );
		if ( acctSysType == null )
		{
			throw new AppException( "0", "当前账套不存在，请刷新缓存或与管理员联系！", "" );
		}
		return acctSysType;
	}

	/**
	 * Builds one temp record for the current set from a prior-year row. With acc true (strict), it
	 * returns null as soon as any element code is blank in the row or its id cannot be resolved.
	 * With acc false, blank codes are skipped, and unresolved ids are still written as they came
	 * back. It throws when the row's account code is not in the current set.
	 */
	private FmBalYearInitRecDetailTempDTO newBalYearInitRecDetailTemp(
			FmAccountSystemTypeDTO acctSysType, HashMap row, int seq,
			boolean acc ) throws AppException
	{
		FmBalYearInitRecDetailTempDTO initRecDetailTemp = new FmBalYearInitRecDetailTempDTO();

		// 从FASP取得此科目的所有字段并设置
		String  accountCode=(String)row.get("accountcode");
		// Looked up in the current set; the caller has already replaced the row's code with its
		// mapped target.
		FmAccountDTO acctvo=this.findFmAccountByAcctcode(acctSysType.getAcctsystypeid(), accountCode);
		int accountID=0;
		if(null!=acctvo)
			accountID=acctvo.getAcctid();
		if ( accountID > 0 )
		{
			initRecDetailTemp.setAccount( accountID );
			List elements = new ArrayList();
			Set elementt = acctvo.getElementset();
			if (!ValidateFmVoucherUtil.isNullOrEmpty(elementt)) {
				elements.addAll(elementt);
			}
			if ( !ValidateFmVoucherUtil.isNullOrEmpty( elements ) )
			{
				Map coaElements = this.findColumnSourceElement( elements );
				if ( !ValidateFmVoucherUtil.isNullOrEmpty( coaElements ) )
				{
					Set cElementSet = coaElements.keySet();
					Iterator il = cElementSet.iterator();
					String p = null;
					String pCode = null;
					String pFlow = null;
					while ( il.hasNext() )
					{
						p = ( String ) il.next();
						
						// p is the upper-cased element code, so an element "FUND" reads the row
						// key "fundcode".
						String pCodeColumn=p+"code";
						String pCodeFlow=pCodeColumn.toLowerCase();
						pCode = ( String ) row.get(  pCodeFlow);
						// 科目数据有问题，有核算维的数据编码为null，不合法
						if ( ValidateFmVoucherUtil
								.isNullOrEqualsEmpty( pCode ) )
						{
							if ( acc )
							{
								return null;
							} else
							{
								continue;
							}

						}

						// coaType is null when no GL column matched this element.
						String coaType = ( String ) coaElements.get( p );
						// First converts last year's code to this year's dictionary id. If the
						// result is null, empty or zero, it falls back to a direct lookup by code,
						// which gives "" when the code is not found.
						pFlow = String.valueOf(this.theDictionaryService.convertIdFromLastYear2(coaType, pCode));
						if ( ValidateFmVoucherUtil
								.isNullOrEqualsEmptyOrZero( pFlow ) )
						{
							pFlow = this.findElementFlowno( coaType, pCode );
						}
						// 全部的核算项目中只要有一个的流水号找不到，就放弃
						if ( acc
								&& ValidateFmVoucherUtil
										.isNullOrEqualsEmptyOrZero( pFlow ) )
						{
							return null;
						}

						// FmUtil.setProperty writes the resolved id into the record property named
						// by the element code.
						FmUtil.setProperty( initRecDetailTemp, p, pFlow );
					}
				}
			}
			// Blank balances become zero; non-numeric text makes the BigDecimal constructor throw
			// NumberFormatException.
			String endBal=(String) row.get("endbal");
			if(ValidateFmVoucherUtil.isNullOrEqualsEmpty(endBal)){
				initRecDetailTemp.setStartbal(new BigDecimal(0));
			}else{
				initRecDetailTemp.setStartbal(new BigDecimal(endBal));
			}
			
			String cyendbal=(String) row.get("cyendbal");
			if(ValidateFmVoucherUtil.isNullOrEqualsEmpty(cyendbal)){
				initRecDetailTemp.setCystartbal(new BigDecimal(0));
			}else{
				initRecDetailTemp.setCystartbal(new BigDecimal(cyendbal));
			}
			// The debit/credit flag is parsed as an int and left unset when blank.
			String dc=(String) row.get("dc");
			if(!ValidateFmVoucherUtil.isNullOrEqualsEmpty(dc)){
				initRecDetailTemp.setDc(Integer.parseInt(dc));
			}
			initRecDetailTemp.setAcctseq( seq );
			initRecDetailTemp.setAcctseqsub( 1 );
			initRecDetailTemp.setAcctdate( acctSysType.getCurracctdate() );
			// The opening term is the one before the set's start term, floored at 0: start term 1
			// gives term 0, and start term 4 gives term 3.
			int sTermNo = acctSysType.getStarttermno();
			if ( sTermNo == 1 )
			{
				initRecDetailTemp.setTerm( 0 );
			} else
			{
				initRecDetailTemp.setTerm( sTermNo - 1 );
			}
			initRecDetailTemp.setAcctyear( acctSysType.getCurracctyear() );
			initRecDetailTemp.setAcctsystype( Integer.valueOf(acctSysType.getAcctsystypeid()) );

			return initRecDetailTemp;
		} else
		{
			throw new AppException("0", "当前账套不存在科目，请刷新缓存或与管理员联系！", "");
		}
	}

	/**
	 * Display counterpart of the temp builder: the account, each element and the account set
	 * become "code-name" text, and the debit/credit flag becomes a label. Blank element codes are
	 * always skipped, with no strict mode. It throws when the account code is not found in the
	 * given set.
	 */
	private FmPriorBalYearInitRecDetailDTO newPriorBalYearInitRecDetail(
			FmAccountSystemTypeDTO acctSysType, HashMap row, int seq )
			throws AppException
	{
		
		FmPriorBalYearInitRecDetailDTO priorInitRecDetailTemp = new FmPriorBalYearInitRecDetailDTO();
		String accountCode=(String)row.get("accountcode");
		FmAccountDTO acctvo=this.findFmAccountByAcctcode(acctSysType.getAcctsystypeid(), accountCode);
		int accountID=0;
		if(null!=acctvo)
			accountID=acctvo.getAcctid();
		if ( accountID > 0 )
		{
			priorInitRecDetailTemp.setAccount(new StringBuffer().append(acctvo.getAcctcode()).append("-").append(acctvo.getAcctname()).toString());
			List elements = new ArrayList();
			Set elementt = acctvo.getElementset();
			if (!ValidateFmVoucherUtil.isNullOrEmpty(elementt)) {
				elements.addAll(elementt);
			}
			
			if ( !ValidateFmVoucherUtil.isNullOrEmpty( elements ) )
			{
				Map coaElements = this.findColumnSourceElement( elements );
				if ( !ValidateFmVoucherUtil.isNullOrEmpty( coaElements ) )
				{
					Set cElementSet = coaElements.keySet();
					Iterator il = cElementSet.iterator();
					String p = null;
					String pCode = null;
					
					while ( il.hasNext() )
					{
						p = ( String ) il.next();
						
						String pCodeColumn=p+"code";
						String pCodeFlow=pCodeColumn.toLowerCase();
						pCode = ( String ) row.get(  pCodeFlow);
						// 科目数据有问题，有核算维的数据编码为null，不合法
						if ( ValidateFmVoucherUtil
								.isNullOrEqualsEmpty( pCode ) )
						{
							continue;
						}

						String coaType = ( String ) coaElements.get( p );
						String pName =this.findElementCodeAndName( coaType, pCode );
						FmUtil.setProperty( priorInitRecDetailTemp, p, pName );
					}
				}
			}
			
			String endBal=(String) row.get("endbal");
			if(ValidateFmVoucherUtil.isNullOrEqualsEmpty(endBal)){
				priorInitRecDetailTemp.setStartbal(new BigDecimal(0));
			}else{
				priorInitRecDetailTemp.setStartbal(new BigDecimal(endBal));
			}
			
			String cyendbal=(String) row.get("cyendbal");
			if(ValidateFmVoucherUtil.isNullOrEqualsEmpty(cyendbal)){
				priorInitRecDetailTemp.setCystartbal(new BigDecimal(0));
			}else{
				priorInitRecDetailTemp.setCystartbal(new BigDecimal(cyendbal));
			}
			String dc=(String) row.get("dc");
			if(!ValidateFmVoucherUtil.isNullOrEqualsEmpty(dc)){
				// "1" gives the first label, and any other non-blank value gives the second.
				if(dc.equals("1"))
					priorInitRecDetailTemp.setDc("借");
				else 
					priorInitRecDetailTemp.setDc("贷");
			}
			priorInitRecDetailTemp.setAcctseq( seq );
			priorInitRecDetailTemp.setAcctseqsub( 1 );
			priorInitRecDetailTemp.setAcctdate( acctSysType.getCurracctdate() );
			int sTermNo = acctSysType.getStarttermno();
			if ( sTermNo == 1 )
			{
				priorInitRecDetailTemp.setTerm( 0 );
			} else
			{
				priorInitRecDetailTemp.setTerm( sTermNo - 1 );
			}
			priorInitRecDetailTemp.setAcctyear( acctSysType.getCurracctyear() );
			priorInitRecDetailTemp.setAcctsystype(new StringBuffer().append(acctSysType.getAccsystypecode()).append("-").append(acctSysType.getAccsystypespec()).toString());

			return priorInitRecDetailTemp;
		} else
		{
			throw new AppException( "0", "当前账套不存在科目，请刷新缓存或与管理员联系！", "" );
		}
	}

	/**
	 * Lenient build: every row yields a record marked ismatch 0, and seq runs 1, 2, 3... in row
	 * order. An AppException from an unknown account aborts the whole list.
	 */
	private List generatorBalYearInitTempRecs( String selectYear,
			int lastAcctSysTypeId, int currAcctSysTypeId, List coaRecs )
			throws AppException
	{

		List tempRecs = new ArrayList();

		// 找到当前账套对象
		FmAccountSystemTypeDTO acctSysType = findAcctSysType( currAcctSysTypeId );

		List newBalYearInitTempRecs = new ArrayList();

		int seq = 1;

		Iterator il = coaRecs.iterator();
		HashMap row = null;
		FmBalYearInitRecDetailTempDTO tempRec = null;
		while ( il.hasNext() )
		{
			row = (HashMap) il.next();
			tempRec = newBalYearInitRecDetailTemp( acctSysType, row, seq, false );
			tempRec.setIsmatch( 0 );
			tempRec.setSelectyear( selectYear );
			tempRec.setPrioracctsystypeid( lastAcctSysTypeId );
			tempRec.setAcctsystype( currAcctSysTypeId );
			newBalYearInitTempRecs.add( tempRec );
			seq++;
		}

		return newBalYearInitTempRecs;

	}

	/**
	 * Strict build. Rows with any unresolved element go unchanged into the error list, and the
	 * rest become records marked ismatch 1. seq advances only for kept records, so rows A, B
	 * (failed), C give A seq 1 and C seq 2.
	 */
	private HashMap generatorBalYearInitTempRecsOptimize( String selectYear,
			int lastAcctSysTypeId, int currAcctSysTypeId, List coaRecs )
			throws AppException
	{

		List tempRecs = new ArrayList();

		// 找到当前账套对象
		FmAccountSystemTypeDTO acctSysType = findAcctSysType( currAcctSysTypeId );

		List newBalYearInitTempRecs = new ArrayList();
		List errorAcctCodes = new ArrayList();

		int seq = 1;

		Iterator il = coaRecs.iterator();
		HashMap row = null;
		FmBalYearInitRecDetailTempDTO tempRec = null;
		while ( il.hasNext() )
		{
			row = ( HashMap ) il.next();
			tempRec = newBalYearInitRecDetailTemp( acctSysType, row, seq, true );
			if ( tempRec == null )
			{

				errorAcctCodes.add( row );
				continue;

			} else
			{
				tempRec.setIsmatch( 1 );
				tempRec.setSelectyear( selectYear );
				tempRec.setPrioracctsystypeid( lastAcctSysTypeId );
				tempRec.setAcctsystype( currAcctSysTypeId );
				newBalYearInitTempRecs.add( tempRec );
			}
			seq++;
		}

		// Key "0" holds the matched records, and key "1" holds the raw rows that failed.
		HashMap result = new HashMap();
		result.put( "0", newBalYearInitTempRecs );
		result.put( "1", errorAcctCodes );

		return result;

	}

	/**
	 * Runs under the selected year's data source so the prior account set and its accounts are
	 * read from that year; the finally block restores the caller's data source even when a row
	 * throws.
	 */
	private List generatorPriorBalYearInitRecs( String selectYear,
			int lastAcctSysTypeId, int currAcctSysTypeId, List coaRecs )
			throws AppException
	{

		List tempRecs = new ArrayList();
		String ds = ( String ) this.theFmBalYearInitRecDAO
				.getDatasourceToCache().get( selectYear );
		String currentDS = MultiDataSource.getCurrentDSName();

		MultiDataSource.setCurrentDS( ds );
		try
		{
		// 找到上年账套对象
		FmAccountSystemTypeDTO acctSysType = findAcctSysType( lastAcctSysTypeId );

		List newBalYearInitTempRecs = new ArrayList();

		int seq = 1;

		Iterator il = coaRecs.iterator();
		HashMap row = null;
		FmPriorBalYearInitRecDetailDTO tempRec = null;
		while ( il.hasNext() )
		{
			row = (HashMap) il.next();
			tempRec = newPriorBalYearInitRecDetail( acctSysType, row, seq );
			tempRec.setSelectyear( selectYear );
			tempRec.setCurracctsystypeid( Integer.valueOf(currAcctSysTypeId) );
			// Replaces the "code-spec" label set by the builder with the prior set's id as plain
			// text.
			tempRec.setAcctsystype( String.valueOf(lastAcctSysTypeId) );
			newBalYearInitTempRecs.add( tempRec );
			seq++;
		}

		return newBalYearInitTempRecs;
		} finally
		{
			MultiDataSource.setCurrentDS( currentDS );
		}

	}

	private HashMap checkAccountExist()
	{

		return null;
	}

	/**
	 * Returns four lists. Index 0 holds unmatched rows as ismatch-0 temp records for the current
	 * set, and index 1 holds the same rows as prior-year display records. Index 2 holds the prior
	 * set's element columns, and index 3 holds account codes absent from the current set. When the
	 * prior set has no COA rows, all four entries are null and nothing is deleted or saved.
	 */
	public List[] findYearInitRecords4AcctyearOptimize( String selectYear,
			int lastAcctSysTypeId, int currAcctSysTypeId ) throws AppException
	{

		List[] returnRecs = new List[4];

		String ds = ( String ) this.theFmBalYearInitRecDAO
				.getDatasourceToCache().get( selectYear );
		String currentDS = MultiDataSource.getCurrentDSName();

		// Only these two reads use the prior-year data source; everything after the finally block
		// runs on the caller's data source.
		MultiDataSource.setCurrentDS( ds );
		List coaRecs;
		List acctElements;
		try
		{
		// 从平台取得科目
		coaRecs = this.findFlexiCOARecords( lastAcctSysTypeId );

		// 找到账套科目类型中的科目列
		acctElements = this.theFmAccountSystemTypeBO.findCOAElementByAcctsystypeid(lastAcctSysTypeId);
		} finally
		{
			MultiDataSource.setCurrentDS( currentDS );
		}

		if ( ValidateFmVoucherUtil.isNullOrEmpty( coaRecs ) )
		{
			return returnRecs;
		}
		
		Iterator il = null;

		// 检查科目是否需要替换
		List coaRecs2 = new ArrayList();
		List errorCodes = new ArrayList();
		il = coaRecs.iterator();
		HashMap row = null;
		String accountCode = null;
		Map newAcctCache = new HashMap();
		while ( il.hasNext() )
		{
			row = (HashMap) il.next();
			accountCode = (String) row.get("accountcode");
			// Mappings are looked up by field "accountcode" within the current set; a found
			// mapping's target code replaces the prior code.
			FmElementCodeMappingDTO fm=this.findElementMapping("accountcode", accountCode, currAcctSysTypeId);
			
			if(fm!=null){
				accountCode=fm.getTargetcode();
			}	
			
			FmAccountDTO newAcctDTO = this.findFmAccountByAcctcode(currAcctSysTypeId, accountCode);
			if ( newAcctDTO == null )
			{

				// The code recorded is the mapped code when a mapping exists, not the prior-year
				// original.
				errorCodes.add( accountCode );

				// 内存中不存在此科目，即当前账套中不存在此科目，放弃
				continue;
			}
			// The row is updated in place, so the builders called later see the mapped code.
			row.put( "accountcode", accountCode );
			coaRecs2.add( row );
			newAcctCache.put( accountCode, newAcctDTO );
		}
		HashMap resultMap = this.generatorBalYearInitTempRecsOptimize(
				selectYear, lastAcctSysTypeId, currAcctSysTypeId, coaRecs2 );
		ArrayList list1 = ( ArrayList ) resultMap.get( "0" );
		ArrayList list2 = ( ArrayList ) resultMap.get( "1" );

		// 清空临时表中当前账套的原始数据
		this.theFmBalYearInitRecDAO
				.deleteBalYearInitRecDetailTemp( currAcctSysTypeId );

		this.theFmBalYearInitRecDAO.saveFmBalYearInitRecDetailTemps( list1 );

		// list2 holds the rows that failed strict resolution, rebuilt here leniently for manual
		// completion.
		List tempRecs = this.generatorBalYearInitTempRecs( selectYear,
				lastAcctSysTypeId, currAcctSysTypeId, list2 );

		List priorTempRecs = this.generatorPriorBalYearInitRecs( selectYear,
				lastAcctSysTypeId, currAcctSysTypeId, list2 );

		returnRecs[0] = tempRecs;
		returnRecs[1] = priorTempRecs;
		returnRecs[2] = acctElements;
		returnRecs[3] = errorCodes;
		return returnRecs;
	}

	/**
	 * Saves the given details to the temp table, then checks that the current set exists, which
	 * throws if it does not. Only after that check does it copy the temp rows into the year-init
	 * data; the temp save has already run before the check.
	 */
	public void saveBalYearInitData( int currAcctSysTypeId,
			List balYearInitDetails ) throws AppException
	{

		this.theFmBalYearInitRecDAO
				.saveFmBalYearInitRecDetailTemps( balYearInitDetails );
		this.findAcctSysType( currAcctSysTypeId );
		this.theFmBalYearInitRecDAO.saveFmYearInitFromTemp( currAcctSysTypeId );

	}

	public void setTheDictionaryService( IDictionaryService theDictionaryService )
	{
		this.theDictionaryService = theDictionaryService;
	}

	public void setTheFmAccountBO( FmAccountBO theFmAccountBO )
	{
		this.theFmAccountBO = theFmAccountBO;
	}

	public void setTheFmAccountSystemTypeBO(
			FmAccountSystemTypeBO theFmAccountSystemTypeBO )
	{
		this.theFmAccountSystemTypeBO = theFmAccountSystemTypeBO;
	}

	public void setTheFmBalYearInitRecDAO(
			IFmBalYearInitRecDAO theFmBalYearInitRecDAO )
	{
		this.theFmBalYearInitRecDAO = theFmBalYearInitRecDAO;
	}

	public void setTheFmElementCodeMappingBO(
			FmElementCodeMappingBO theFmElementCodeMappingBO)
	{
		this.theFmElementCodeMappingBO = theFmElementCodeMappingBO;
	}

	/**
	 * Writes both edited lists and returns them keyed by their DTO class names, so the caller can
	 * tell the two lists apart.
	 */
	public HashMap saveChangedBalYearInitDataToTempTable( String selectYear,
			int securingAreaId, int accountSysTypeId, List updatedTempDetails,
			List updatedPrioRangeDetails ) throws AppException
	{

		// 更新建账开账细表临时表
		this.theFmBalYearInitRecDAO
				.saveFmBalYearInitRecDetailTemps( updatedTempDetails );

		// 更新建账开账原始数据表
		this.theFmBalYearInitRecDAO
				.saveFmPriorBalYearInitRecDetails( updatedPrioRangeDetails );

		HashMap map = new HashMap();
		map.put(
				"gov.calridor.fasp.fm.balanceyearinit.dto.FmBalYearInitRecDetailTempDTO",
				updatedTempDetails );

		map.put(
				"gov.calridor.fasp.fm.balanceyearinit.dto.FmPriorBalYearInitRecDetailDTO",
				updatedPrioRangeDetails );

		return map;
	}

	/**
	 * The DAO removes the given temp detail rows.
	 */
	public void deleteChangedBalYearInitDatafromTempTable(List details) throws AppException{
		this.theFmBalYearInitRecDAO.deleteChangedBalYearInitDatafromTempTable(details);
	}
	
	public int  checkBalYearInitTempData(String selectedYear,int priorAcctSysTypeId,int currAcctSysTypeId) throws AppException {
		return this.theFmBalYearInitRecDAO.checkBalYearInitTempData(selectedYear,priorAcctSysTypeId,currAcctSysTypeId);
	}
	
	/**
	 * Reads the saved temp data for the UI, then adds the prior set's element columns, read under
	 * the selected year's data source, under the FmManageElementDTO class name. The cast throws
	 * ClassCastException if the DAO returns a map that is not a HashMap.
	 */
	public Map findChangedBalYearInitDataFromTemp4UI(String selectedYear,int priorAcctSysTypeId,int currAcctSysTypeId) throws AppException{
		HashMap map=(HashMap) this.theFmBalYearInitRecDAO.findChangedBalYearInitDataFromTemp4UI(selectedYear,priorAcctSysTypeId,currAcctSysTypeId);
		
		String ds = ( String ) this.theFmBalYearInitRecDAO.getDatasourceToCache().get( selectedYear);
		String currentDS = MultiDataSource.getCurrentDSName();

		MultiDataSource.setCurrentDS( ds );
		List coaRecs;
		List acctElements;
		try
		{
		// 从平台中取得科目
		coaRecs = this.findFlexiCOARecords( priorAcctSysTypeId);

		// 找到账套科目类型中的科目列
		acctElements = this.theFmAccountSystemTypeBO.findCOAElementByAcctsystypeid(priorAcctSysTypeId);
		} finally
		{
			MultiDataSource.setCurrentDS( currentDS );
		}
		
		map.put("gov.calridor.fasp.fm.acctsystype.dto.FmManageElementDTO", acctElements);
		
		return map;
		
	
	}
}
