/*
 * Maintains receipt type registrations through the inherited receiptBaseSetDAO, checking each one
 * before writing it. Create, update and delete walk their list in order, running a check method
 * and then the DAO call for each item. An exception on a later item therefore stops the loop after
 * earlier items have already been written. The lookups read a registration back by table code or
 * by inner table code.
 */
package gov.calridor.fasp.fm.receiptimport;

import gov.calridor.fasp.AppException;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class ReceiptTableBO extends ReceiptImportBaseBO {
	
	/**
	 * 创建回单表内容
	 * @param dtos
	 * @return
	 * @throws AppException
	 */
	public List createReceiptTables(List dtos) throws AppException {
		ReceiptTableDTO receiptTableDTO = null;
		for (Iterator iter = dtos.iterator(); iter.hasNext();) {
			receiptTableDTO = (ReceiptTableDTO) iter.next();
			onSaveReceiptTable(receiptTableDTO);
			receiptBaseSetDAO.createReceiptTable(receiptTableDTO);
		}
		return dtos;
	}


	/**
	 * Rejects a registration when either its table code or its inner table code gives a positive
	 * checkTableCode count, raising error 101101 with the offending code as the <tableCode>
	 * parameter.
	 */
	private void onSaveReceiptTable(ReceiptTableDTO receiptTableDTO) throws AppException {
		if(receiptBaseSetDAO.checkTableCode(receiptTableDTO.getTablecode())>0){
			HashMap errParas = new HashMap();
			errParas.put("<tableCode>", receiptTableDTO.getTablecode());
			throw new AppException("101101", errParas,"W");
		}
		if(receiptBaseSetDAO.checkTableCode(receiptTableDTO.getTablecodeinner())>0){
			HashMap errParas = new HashMap();
			errParas.put("<tableCode>", receiptTableDTO.getTablecodeinner());
			throw new AppException("101101", errParas,"W");
		}
	}
	
	/**
	 * Deletion is refused with error 101105 while the outer or the inner data table still holds
	 * records.
	 */
	private void onDeleteReceiptTable(ReceiptTableDTO receiptTableDTO) throws AppException {
		if(receiptBaseSetDAO.getDataTableRecordCount(receiptTableDTO.getTablecode())>0){
			HashMap errParas = new HashMap();
			errParas.put("<tableCode>", receiptTableDTO.getTablecode());
			throw new AppException("101105", errParas,"I");
		}
		if(receiptBaseSetDAO.getDataTableRecordCount(receiptTableDTO.getTablecodeinner())>0){
			HashMap errParas = new HashMap();
			errParas.put("<tableCode>", receiptTableDTO.getTablecodeinner());
			throw new AppException("101105", errParas,"I");
		}
				
	}

	/**
	 * 修改根据主键表名,只能修改回单类型定义信息
	 * @param dtos
	 * @return
	 * @throws AppException
	 */
	public List updateReceiptTables(List dtos) throws AppException{
		ReceiptTableDTO receiptTableDTO = null;
		for (Iterator iter = dtos.iterator(); iter.hasNext();) {
			receiptTableDTO = (ReceiptTableDTO) iter.next();
			onUpdateReceiptTable(receiptTableDTO);
			receiptBaseSetDAO.updateReceiptTable(receiptTableDTO);
		}
		return dtos;
	}
	
	/**
	 * 只有该回单下没有文件时，才能修改该回单
	 * @param dto
	 * @throws AppException
	 */
	private void onUpdateReceiptTable(ReceiptTableDTO dto) throws AppException {
		// Any receipt file found under the data table code blocks the update with error 101106.
		List<ReceiptFileDTO> dtos = findReceiptFileByCode(dto.getDatatablecode());
		if(null != dtos && !dtos.isEmpty()){
			HashMap errParas = new HashMap();
			errParas.put("<dataTableCode>", dto.getDatatablecode());
			throw new AppException("101106", errParas,"I");
		}
	}
	
	public void deleteReceiptTables(List dtos) throws AppException {
		ReceiptTableDTO receiptTableDTO = null;
		for (Iterator iter = dtos.iterator(); iter.hasNext();) {
			receiptTableDTO = (ReceiptTableDTO) iter.next();
			onDeleteReceiptTable(receiptTableDTO);
			receiptBaseSetDAO.deleteReceiptTable(receiptTableDTO);
			// The data table named by tablecode is dropped after its registration row is deleted.
			receiptBaseSetDAO.dropDataTable(receiptTableDTO.getTablecode());
		}
	}
	
	public ReceiptTableDTO findBankreceipttypeByTableCode(String tableCode) throws AppException{
		return receiptBaseSetDAO.findBankreceipttypeByTableCode(tableCode);
	}

	public ReceiptTableDTO findBankreceiptByInnerTable(String tableCodeInner) throws AppException {
		// With several matches only the first is returned; with none, a message naming the inner
		// table is thrown.
		List list = receiptBaseSetDAO.findBankreceiptTypeByInnerTable(tableCodeInner);
		if(list != null && !list.isEmpty()){
			return (ReceiptTableDTO)list.get(0);
		}else{
			throw new AppException("0", 
					new StringBuffer().append("inner表名为").append(tableCodeInner).append("的表未在回单类型表中注册，请刷新缓存或与管理员联系！").toString(),"");
		}
	}

	

}
