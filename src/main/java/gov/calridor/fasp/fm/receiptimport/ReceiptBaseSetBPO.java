package gov.calridor.fasp.fm.receiptimport;

import gov.calridor.fasp.AppException;

import java.util.List;

/**
 * basesetbpo
 * @stereotype business
 */
public class ReceiptBaseSetBPO implements IReceiptBaseSetBPO
{
	/**
	 * Business facade over three BOs. Every public method forwards its arguments unchanged to
	 * exactly one BO, and returns or throws whatever that BO does. Each collaborator stays null
	 * until its setter runs, so any method that reaches an unset one fails with a
	 * NullPointerException.
	 */
	private ReceiptBaseInfoBO receiptBaseInfoBO;

	private ReceiptTableBO receiptTableBO;

	private ReceiptColumnBO receiptColumnBO;
	/**
	 * @param receiptBaseInfoBO
	 */
	public void setReceiptBaseInfoBO(ReceiptBaseInfoBO receiptBaseInfoBO)
	{
		this.receiptBaseInfoBO = receiptBaseInfoBO;
	}

	/**
	 * @param receiptTableBO
	 */
	public void setReceiptTableBO(ReceiptTableBO receiptTableBO)
	{
		this.receiptTableBO = receiptTableBO;
	}

	/**
	 * @param receiptColumnBO
	 */
	public void setReceiptColumnBO(ReceiptColumnBO receiptColumnBO)
	{
		this.receiptColumnBO = receiptColumnBO;
	}

	/**
	 * @ejb.interface-method view-type="remote"
	 * @ejb.permission unchecked="true"
	 * @param listReceiptColumnDTO DTO
	 * @return
	 * @throws AppException App
	 */
	public List createReceiptColumns(List listReceiptColumnDTO)
			throws AppException
	{
		// Returns what ReceiptColumnBO returns: the same list, with tablecode and tablecodeinner
		// upper-cased in place on every row.
		return receiptColumnBO.createReceiptColumns(listReceiptColumnDTO);
	}

	/**
	 * @ejb.interface-method view-type="remote"
	 * @ejb.permission unchecked="true"
	 * @param listDTO DTO
	 * @throws AppException App
	 */
	public void deleteReceiptColumns(List listDTO) throws AppException
	{
		// ReceiptColumnBO checks every row for dictionary references before anything is deleted.
		// One referenced column aborts the whole batch with AppException 101108.
		receiptColumnBO.deleteReceiptColumns(listDTO);
	}

	/**
	 * @return
	 * @throws AppException App
	 * @ejb.interface-method view-type="remote"
	 * @ejb.permission unchecked="true"
	 */
	public List findAllCodeInfos() throws AppException
	{
		return receiptBaseInfoBO.findAllCodeInfos();
	}

	/**
	 * @ejb.interface-method view-type="remote"
	 * @ejb.permission unchecked="true"
	 * @param listDTO DTO
	 * @return
	 * @throws AppException App
	 */
	public List createReceiptTables(List listDTO) throws AppException
	{
		return receiptTableBO.createReceiptTables(listDTO);
	}

	/**
	 * @ejb.interface-method view-type="remote"
	 * @ejb.permission unchecked="true"
	 * @param listDTO DTO
	 * @throws AppException App
	 */
	public void deleteReceiptTables(List listDTO) throws AppException
	{
		receiptTableBO.deleteReceiptTables(listDTO);
	}

	/**
	 * @ejb.interface-method view-type="remote"
	 * @ejb.permission unchecked="true"
	 * @param listDTO DTO
	 * @return
	 * @throws AppException App
	 */
	public List createCodeInfos(List listDTO) throws AppException
	{
		return receiptBaseInfoBO.createCodeInfos(listDTO);
	}

	/**
	 * @ejb.interface-method view-type="remote"
	 * @ejb.permission unchecked="true"
	 * @param listDTO DTO
	 * @return
	 * @throws AppException App
	 */
	public List updateCodeInfos(List listDTO) throws AppException
	{
		return receiptBaseInfoBO.updateCodeInfos(listDTO);
	}

	/**
	 * @ejb.interface-method view-type="remote"
	 * @ejb.permission unchecked="true"
	 * @param listDTO DTO
	 * @throws AppException App
	 */
	public void deleteCodeInfos(List listDTO) throws AppException
	{
		receiptBaseInfoBO.deleteCodeInfos(listDTO);
	}

	/**
	 * @ejb.interface-method view-type="remote"
	 * @ejb.permission unchecked="true"
	 * @return
	 * @throws AppException App
	 */
	public List findAllCodes() throws AppException
	{
		return receiptBaseInfoBO.findAllCodes();
	}

	/**
	 * @ejb.interface-method view-type="remote"
	 * @ejb.permission unchecked="true"
	 * @return
	 * @throws AppException App
	 */
	public List findAllReceiptTables() throws AppException
	{
		return receiptTableBO.findAllReceiptTables();
	}

	/**
	 * @ejb.interface-method view-type="remote"
	 * @ejb.permission unchecked="true"
	 * @param codetype
	 * @param code
	 * @return
	 * @throws AppException
	 */
	public Integer getCodeReferedCount(String codetype, String code)
			throws AppException
	{
		return receiptBaseInfoBO.getCodeReferedCount(codetype, code);
	}

	/**
	 * @ejb.interface-method view-type="remote"
	 * @ejb.permission unchecked="true"
	 * @param listDTO DTO
	 * @return
	 * @throws AppException App
	 */
	public List updateReceiptTables(List listDTO) throws AppException
	{
		return receiptTableBO.updateReceiptTables(listDTO);
	}

	/**
	 * @ejb.interface-method view-type="remote"
	 * @ejb.permission unchecked="true"
	 * @param listDTO DTO
	 * @return
	 * @throws AppException App
	 */
	public List updateReceiptColumns(List listDTO) throws AppException
	{
		return receiptColumnBO.updateReceiptColumns(listDTO);
	}
	
	/**
	 * @ejb.interface-method view-type="remote"
	 * @ejb.permission unchecked="true"
	 * @param listDTO DTO
	 * @return
	 * @throws AppException App
	 */
	public List updateReceiptColumnsDisplayOrder(List listDTO) throws AppException{
		// The BO issues one UPDATE per row and returns the list it was given.
		return receiptColumnBO.updateReceiptColumnsDisplayOrder(listDTO);
	}
	/**
	 * @ejb.interface-method view-type="remote"
	 * @ejb.permission unchecked="true"
	 * @return
	 * @throws AppException App
	 */
	public List findAllPhysicalTable() throws AppException
	{
		// The facade name and the BO method name differ; keep both in mind when renaming either.
		return receiptColumnBO.findAllPftPhysicalTable();
	}

	/**
	 * @ejb.interface-method view-type="remote"
	 * @ejb.permission unchecked="true"
	 * @param code
	 * @param codeType
	 * @return
	 * @throws AppException App
	 */
	public List findColumnsByTableCode(String code, int codeType)
			throws AppException
	{
		// codeType is an int here, while getCodeReferedCount takes its codetype as a String.
		return receiptColumnBO.findColumnsByTableCode(code, codeType);
	}

	/**
	 * @ejb.interface-method view-type="remote"
	 * @ejb.permission unchecked="true"
	 * @return
	 * @throws AppException App
	 */
	public List findAllColumns() throws AppException
	{
		return receiptColumnBO.findAllColumns();
	}

	/**
	 * @ejb.interface-method view-type="remote"
	 * @ejb.permission unchecked="true"
	 * @param code
	 * @param codeInner
	 * @return
	 * @throws AppException App
	 */
	public List findDicColumnsByTableCode(String code, String codeInner)
			throws AppException
	{
		return receiptColumnBO.findDicColumnsByTableCode(code, codeInner);
	}

	/**
	 * @ejb.interface-method view-type="remote"
	 * @ejb.permission unchecked="true"
	 * @param acctID
	 * @return
	 * @throws AppException App
	 */
	public List findReceiptTablesByAcctID(Integer acctID)
			throws AppException
	{
		return receiptTableBO.findReceiptTablesByAcctID(acctID);
	}

	/**
	 * @ejb.interface-method view-type="remote"
	 * @ejb.permission unchecked="true"
	 * @param listDTO DTO
	 * @return
	 * @throws AppException App
	 */
	public List findReceiptTables(List listDTO) throws AppException
	{
		return receiptTableBO.findReceiptTables(listDTO);
	}

	/**
	 * @ejb.interface-method view-type="remote"
	 * @ejb.permission unchecked="true"
	 * @param listDTO DTO
	 * @return
	 * @throws AppException App
	 */
	public List sortColumnIndex(List listDTO) throws AppException
	{
		// The BO deletes the listed rows and re-inserts them one by one. A null or empty list
		// comes back as is, with nothing deleted.
		return receiptColumnBO.sortColumnIndex(listDTO);
	}

	/**
	 * @ejb.interface-method view-type="remote"
	 * @ejb.permission unchecked="true"
	 * @param tableCode
	 * @return
	 * @throws AppException App
	 */
	public ReceiptTableDTO findReceiptTablesByCode(String tableCode)
			throws AppException
	{
		return receiptTableBO.findReceiptTablesByCode(tableCode);
	}
	
	/**
	 * @ejb.interface-method view-type="remote"
	 * @ejb.permission unchecked="true"
	 * @param tableCode
	 * @param tableType
	 * @return
	 * @throws AppException App
	 */
	public String crateDataTableStru1(String tableCode, int tableType)
			throws AppException
	{
		// Only builds DDL text and returns it; nothing is executed. An unknown tableType, or a
		// table with no columns, gives an empty string.
		return receiptColumnBO.crateDataTableStru1(tableCode,tableType);
		
	}
}
