/*
 * Manages import formats, each of which links a voucher type to a source table code, a target
 * table code and a file type, and owns a list of item records. Reads load records through the
 * format DAO. They then fill in the display names of both tables and the voucher type, and load
 * the items through ImportFormatItemBO. Creates and updates validate every format before the whole
 * list goes to the DAO in one call. All collaborators are injected by setters, and no method
 * checks them for null, so they must be set before any call.
 */
package gov.calridor.app.importmod.format.bo;

import gov.calridor.app.importmod.format.dao.IImportFormatDAO;
import gov.calridor.app.importmod.format.dao.IImportFormatItemDAO;
import gov.calridor.app.importmod.format.dto.ImportFormatDTO;
import gov.calridor.app.importmod.format.dto.ImportFormatItemDTO;
import gov.calridor.fasp.AppException;
import gov.calridor.fasp.dic.IDictionaryService;
import gov.calridor.fasp.dic.column.dto.ColumnDTO;
import gov.calridor.fasp.dic.table.bpo.ITableService;
import gov.calridor.fasp.dic.table.dto.TableDTO;
import gov.calridor.fasp.pa.vouchertype.bpo.IVoucherTypeBPO;
import gov.calridor.fasp.pa.vouchertype.dto.VoucherTypeDTO;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ImportFormatBO  {
	
	private IDictionaryService dictionaryService; //字典服务
	private IImportFormatDAO importFormatDAO;
	/**
	 * Only deleteImportFormat uses this DAO; item reads go through importFormatItemBO, which also
	 * attaches dictionary columns.
	 */
	private IImportFormatItemDAO importFormatitemDAO;
	private ITableService tableService;
	private IVoucherTypeBPO voucherType;
	private ImportFormatItemBO importFormatItemBO;

	
	public void setVoucherType(IVoucherTypeBPO voucherType) {
		this.voucherType = voucherType;
	}
	
	/**
	 * 构造函数
	 */
	public ImportFormatBO(){
		
	}
	
	public void setDictionaryService(IDictionaryService dictionaryService) {
		this.dictionaryService = dictionaryService;
	}
	
	public void setTableService(ITableService tableService) {
		this.tableService = tableService;
	}
	
	
	/**
	 * 设置导入格式DAO
	 * @param importFormatDAO
	 */
	public void setImportFormatDAO(IImportFormatDAO importFormatDAO) {
		this.importFormatDAO = importFormatDAO;
	}
	
	/**
	 * 查询来源表中已启用的字段列表。
	 * @param importFormat
	 * @return 已启用字段列表
	 * @throws AppException
	 */
	public List findColumnsByTableCode(ImportFormatDTO importFormat)throws AppException{
		
		// The dictionary returns every column of the source table; the loop keeps only those whose
		// used flag equals 1, in the same order.
		List columns = dictionaryService.findColumnByTableCode(importFormat.getFromtablecode());
		//从字典中取得该业务表字段对象
		List rtnColumns = new ArrayList();
		Iterator it = columns.iterator();
		while(it.hasNext()){
			ColumnDTO column = (ColumnDTO)it.next();
			if(column.getUsed()==1){
				rtnColumns.add(column);
			}
		}
		return rtnColumns;
	}

	/**
	 * 取得所有交易凭证列表
	 * @return 所有交易凭证列表
	 */
	public List findVchTypeList()throws AppException{
		// The filter is passed as a raw where-clause fragment, so only voucher types with status 1
		// come back.
		return voucherType.findVchTypeList(" where c.status=1 ");
	}
	
	/**
	 * 取得所有业务表列表
	 * @return 业务表列表
	 */
	public List findAllOperationTable() throws AppException{
		// Resolves the dictionary id of the business table class from its alias, then keeps only
		// tables of that class whose tabletype is 1.
		int tableClassID = dictionaryService.getIDByAlias("TABLECLASS", "BUSTABLE");
		List allTableService = dictionaryService.findTableByTableClass(tableClassID);
		List physTableList = new ArrayList();
		Iterator it = allTableService.iterator();
		while(it.hasNext()){
			TableDTO tabledto = (TableDTO)it.next();
			if(tabledto.getTabletype()==1){
				physTableList.add(tabledto);
			}
		}

		return physTableList;
	}
	
	/**
	 * 取得导入格式DTO对象
	 * @param billid
	 * @return importFormat 导入格式DTO对象
	 */
	public ImportFormatDTO findImportFormatByPK(long billid)throws AppException{
		
		ImportFormatDTO importFormat = importFormatDAO.findImportFormatByPK(billid);
		// Both enrichment steps dereference the DAO result, so the billid must belong to a stored
		// format.
		setImportFormat(importFormat);
		setImportFormatItems(importFormat);
		
		return importFormat;
	}
	
	/**
	 * 取得导入格式列表
	 * @return
	 */
	public List findImportFormats()throws AppException{
		
		List arr = importFormatDAO.findImportFormats();
		List importFormatList = new ArrayList();
		// Each format costs two table lookups, one voucher type lookup and one item query, so the
		// cost grows with the number of stored formats.
		for(int i=0;i<arr.size();i++){
			ImportFormatDTO im = (ImportFormatDTO)arr.get(i);
			setImportFormat(im);
			setImportFormatItems(im);
			importFormatList.add(im);
		}
		
		return importFormatList;
	}
	
	/**
	 * 增加导入格式
	 * @param importformats
	 * @throws AppException
	 */
	public List createImportFormat(List importformats) throws AppException{
		
		// Every format is validated before anything is written, so one invalid entry throws
		// AppException and nothing from the list reaches the DAO.
		Iterator iter = importformats.iterator();
		while(iter.hasNext()){
			ImportFormatDTO importformat = (ImportFormatDTO)iter.next();
			checkImportFormat(importformat);
		}
		
		return importFormatDAO.createImportFormat(importformats);
		
	}
	
	/**
	 * 检查导入格式的正确性
	 * @param importformat
	 */
	private void checkImportFormat(ImportFormatDTO importformat) throws AppException{

		// Only null is rejected here, so an empty name passes; a voucher type id of 0 counts as
		// not chosen.
		if(importformat.getName() == null)
			throw new AppException("20001","请输入格式名称！", " ", "name");
		if(importformat.getTovchtypeid() == 0)
			throw new AppException("20007","请输入交易凭证！", " ", "tovchtypeid");
		if(importformat.getTotablecode() == null)
			throw new AppException("20002","请输入数据库业务表！", " ", "totablecode");
		if(importformat.getFromtablecode() == null)
			throw new AppException("20003","请输入数据库来源表！", " ", "fromtablecode");
		if(importformat.getType() == null)
			throw new AppException("20004","请输入导入数据文件类型！", " ", "type");
		
		// Names must be unique among stored formats. The record with the same billid is skipped so
		// an update can keep its own name. Example: with stored formats 1 "A" and 2 "B", saving
		// billid 2 as "B" passes, while saving it as "A" throws 20008.
		List allImportFormat = importFormatDAO.findImportFormats();
		Iterator it = allImportFormat.iterator();
		while(it.hasNext()){
			ImportFormatDTO item = (ImportFormatDTO)it.next();
			if(item.getBillid() == importformat.getBillid())
				continue;
			if(item.getName().equals(importformat.getName())){
				throw new AppException("20008","格式名不能重复！", " ", "name");
			}
		}
	}
	
	
	/**
	 * 删除导入格式
	 * @param importformats
	 */
	public void deleteImportFormat(List importformats){
		// Items are deleted before their parent formats, using the items already held on each DTO,
		// so callers must pass formats that were loaded with their items.
		for(int i=0;i<importformats.size();i++){
			ImportFormatDTO importformatdto = (ImportFormatDTO)importformats.get(i);
			importFormatitemDAO.deleteImportFormatItems(importformatdto.getItems());
		}
		importFormatDAO.deleteImportFormat(importformats);
	}
	
	/**
	 * 更新导入格式
	 * @param importformats
	 */
	public List updateImportFormat(List importformats) throws AppException{
		
		
		List oldImportFormats = new ArrayList();
		
		Iterator it = importformats.iterator();
		while(it.hasNext()){
			ImportFormatDTO newImp = (ImportFormatDTO)it.next();
			checkImportFormat(newImp);
			// The stored record is loaded and overwritten from the incoming one by copyTo, so the
			// stored object is what gets saved.
			ImportFormatDTO oldImp = importFormatDAO.findImportFormatByPK(newImp.getBillid());
			if(oldImp != null){
				newImp.copyTo(oldImp);
			}
			oldImportFormats.add(oldImp);
		}
		
		// Updated records are saved through the same DAO create call used for new formats.
		return importFormatDAO.createImportFormat(oldImportFormats);
	}
	
	/**
	 * 根据交易凭证ID取得第一个启用状态的导入格式
	 * @param vchtypeid
	 * @return
	 */
	public ImportFormatDTO findImportFormatByVchTypeID(int vchtypeid) throws AppException{

		// Returns the first format with state 1 in DAO order, or null when the list is null, empty
		// or has no such format. Only its items are loaded; table and voucher names are not filled
		// in.
		List arr = importFormatDAO.findImportFormatByVchTypeID(vchtypeid);
		if(arr == null || arr.isEmpty())
			return null;
		Iterator it = arr.iterator();
		while(it.hasNext()){
			ImportFormatDTO importformat = (ImportFormatDTO)it.next();
			if(importformat.getState() == 1){
				setImportFormatItems(importformat);
				return importformat;
			}
		}
		
		return null;
	}
	
	
	private void setImportFormatItems(ImportFormatDTO importformat) throws AppException{
		importformat.setItems(importFormatItemBO.findImportFormatItemByFormat(importformat));
	}
	
	/**
	 * Returns a map with four keys: "arrColumn" holds all dictionary columns of the source table,
	 * "columns" the columns matched by items in item order, "table" the source table, and
	 * "importformatitemlist" the items.
	 */
	public Map findImportFormat(ImportFormatDTO importformat) throws AppException{
		TableDTO table = tableService.findTableByCode(importformat.getFromtablecode());
		
		List arrColumn = dictionaryService.findColumnByTableCode(importformat.getFromtablecode());
		List importformatitemList = importFormatItemBO.findImportFormatItemByFormat(importformat);
		
		List arrReturn = new ArrayList();
		HashMap hmRecord = new HashMap();
		for(int i=0;i<importformatitemList.size();i++){
			ImportFormatItemDTO item = (ImportFormatItemDTO)importformatitemList.get(i);
			Iterator it = arrColumn.iterator();
			while(it.hasNext()){
				ColumnDTO colu = (ColumnDTO)it.next();
				// The matched column's code is lowercased in place, and the same objects sit in
				// arrColumn, so both lists change. Example: an item with fieldid 5 matches column
				// 5, and its code "AMT" becomes "amt" in both. Two items with the same fieldid add
				// that column twice.
				if(item.getFieldid() == colu.getColumnid())	{
					colu.setColumncode(colu.getColumncode().toLowerCase());
					arrReturn.add(colu);
				}
			}
		}
		
		hmRecord.put("arrColumn",arrColumn);
		hmRecord.put("columns",arrReturn);
		hmRecord.put("table",table);
		hmRecord.put("importformatitemlist",importformatitemList);
		return hmRecord;
	}
	
	
	/**
	 * Looks up the source and target tables by code and the voucher type by id, then sets their
	 * names on the same DTO, which it also returns.
	 */
	private ImportFormatDTO setImportFormat(ImportFormatDTO importFormat) throws AppException{

		TableDTO table = tableService.findTableByCode(importFormat.getFromtablecode());
		importFormat.setFromtablename(table.getName());
		TableDTO table1 = tableService.findTableByCode(importFormat.getTotablecode());
		importFormat.setTotablename(table1.getName());
		// The int id is turned into its decimal string, for example 12 becomes "12", because the
		// lookup takes a string.
		VoucherTypeDTO vch = voucherType.findVchTypeByID(new StringBuffer(String.valueOf(importFormat.getTovchtypeid())).toString());
		importFormat.setVchtypename(vch.getName());
		importFormat.setVchtypedto(vch);
		
		return importFormat;
	}
	 
	/**
	 * 设置导入格式明细DAO
	 * @param importFormatitemDAO
	 */
	public void setImportFormatitemDAO(IImportFormatItemDAO importFormatitemDAO) {
		this.importFormatitemDAO = importFormatitemDAO;
	}
	
	/**
	 * 设置导入格式明细BO
	 * @param importFormatItemBO
	 */
	public void setImportFormatItemBO(ImportFormatItemBO importFormatItemBO) {
		this.importFormatItemBO = importFormatItemBO;
	}
}
