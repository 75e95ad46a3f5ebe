/*
 * Manages the items of an import format, each mapping a file column number (columnname) to a
 * dictionary field id (fieldid). Reads attach to each item the dictionary column of the format's
 * source table whose id equals its fieldid. Create and update both validate every item, then hand
 * the list to the DAO's create call. The DAO and dictionary service come in through setters.
 */
package gov.calridor.app.importmod.format.bo;

import gov.calridor.app.importmod.format.dao.IImportFormatItemDAO;
import gov.calridor.app.importmod.format.dto.ImportFormatDTO;
import gov.calridor.app.importmod.format.dto.ImportFormatItemDTO;
import gov.calridor.fasp.AppException;
import gov.calridor.fasp.dic.IDictionaryService;
import gov.calridor.fasp.dic.column.dto.ColumnDTO;

import java.util.Iterator;
import java.util.List;

public class ImportFormatItemBO{

	private IImportFormatItemDAO importFormatItemDAO;
	private IDictionaryService dictionaryService;
	
	/**
	 * 设置导入格式明细接口
	 * @param importFormatItemDAO
	 */
	public void setImportFormatItemDAO(IImportFormatItemDAO importFormatItemDAO) {
		this.importFormatItemDAO = importFormatItemDAO;
	}
	
	/**
	 * 根据导入格式获取导入格式明细列表
	 * @param importformat
	 * @return
	 */
	public List findImportFormatItemByFormat(ImportFormatDTO importformat) throws AppException{
		
		// Items are loaded by the format's billid, and columns by its source table code.
		List importformatitemList = importFormatItemDAO.findImportFormatItemByFormat(importformat.getBillid());
		List columnList = dictionaryService.findColumnByTableCode(importformat.getFromtablecode());
		
		for(int i=0;i<importformatitemList.size();i++){
			ImportFormatItemDTO importFormatItem = (ImportFormatItemDTO)importformatitemList.get(i);
			for(int j=0;j<columnList.size();j++){
				ColumnDTO column = (ColumnDTO)columnList.get(j);
				// The inner loop does not break, so if several columns share an id the last one is
				// attached; an item with no match is left unchanged.
				if(importFormatItem.getFieldid()==column.getColumnid()){
					importFormatItem.setColumndto(column);
				}
			}
		}
		
		return importformatitemList;
	}
	
	/**
	 * 增加导入格式明细记录
	 * @param importformatitems
	 * @throws AppException
	 */
	public List createImportFormatItems(List importformatitems)throws AppException{
		// All items are checked first, so a single bad item stops the whole write.
		Iterator it = importformatitems.iterator();
		while(it.hasNext()){
			ImportFormatItemDTO item = (ImportFormatItemDTO)it.next();
			checkImportFormatItem(item);
		}
		
		return importFormatItemDAO.createImportFormatItems(importformatitems);
	}
	
	/**
	 * 删除导入格式明细记录
	 * @param importformatitems
	 */
	public void deleteImportFormatItems(List importformatitems){
		importFormatItemDAO.deleteImportFormatItems(importformatitems);
	}
	
	/**
	 * 更新导入格式明细记录
	 * @param importformatitems
	 * @throws AppException
	 */
	public List updateImportFormatItems(List importformatitems)throws AppException{
		Iterator it = importformatitems.iterator();
		while(it.hasNext()){
			ImportFormatItemDTO item = (ImportFormatItemDTO)it.next();
			checkImportFormatItem(item);
		}
		
		// Updates are saved through the same DAO create call as new items.
		return importFormatItemDAO.createImportFormatItems(importformatitems);
	}
	

	/**
	 * Within one format, column numbers and field ids must each be unique among stored items, and
	 * the item with the same billid is skipped. Example: if stored item 1 has column 2 and field
	 * 7, a new item with column 2 throws 20009 first, while one with column 3 and field 7 throws
	 * 20010.
	 */
	private void checkImportFormatItem(ImportFormatItemDTO importformatitem)throws AppException{
		
		// Both values are numeric, so 0 is what counts as not entered.
		if(importformatitem.getColumnname() == 0)
			throw new AppException("20006","列号不能为空！", " ", "columnname");
		if(importformatitem.getFieldid() == 0)
			throw new AppException("20008","字段名称不能为空！", " ", "fieldid");
		
		List arrItems = importFormatItemDAO.findImportFormatItemByFormat(importformatitem.getFormatid());
		Iterator it = arrItems.iterator();
		while(it.hasNext()){
			ImportFormatItemDTO item = (ImportFormatItemDTO)it.next();
			if(item.getBillid() == importformatitem.getBillid())
				continue;
			if(item.getColumnname() == importformatitem.getColumnname()){
				throw new AppException("20009","列名不能重复！", " ", "columnname");
			}
			if(item.getFieldid() == importformatitem.getFieldid()){
				throw new AppException("20010","字段名不能重复！", " ", "fieldid");
			}
						
		}
	}

	/**
	 * 设置字典服务
	 * @param dictionaryService
	 */
	public void setDictionaryService(IDictionaryService dictionaryService) {
		this.dictionaryService = dictionaryService;
	}
}
