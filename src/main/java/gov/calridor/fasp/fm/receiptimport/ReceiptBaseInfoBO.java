/*
 * Validates base code entries for receipt registration, then writes them through the inherited
 * receiptBaseSetDAO, one entry at a time. Create and update both run the same duplicate check
 * before each write. Delete first checks the columns that use the code as their source: no such
 * column may hold data with the entry's value, and at least one other entry with the same code
 * must remain. Because checks and writes alternate, entries ahead of a failing one have already
 * been passed to the DAO when the AppException is thrown.
 */
package gov.calridor.fasp.fm.receiptimport;

import gov.calridor.fasp.AppException;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * 代码管理事务处理类
 */
public class ReceiptBaseInfoBO extends ReceiptImportBaseBO {

	/**
	 * 创建回单注册基础代码
	 * @param newDtoLst 注册基础代码集合
	 * @return 注册基础代码集合
	 * @throws AppException 存在重复的基础代码
	 */
	public List createCodeInfos(List newDtoLst) throws AppException {
		ReceiptBaseInfoDTO codeInfo = null;
		for (Iterator it = newDtoLst.iterator(); it.hasNext();) {
			codeInfo = (ReceiptBaseInfoDTO) it.next();
			onSaveCodeInfo(codeInfo);
			receiptBaseSetDAO.createCodeInfo(codeInfo);
		}
		return newDtoLst;
	}

	/**
	 * 验证此基础代码是否合法
	 * @param codeInfo 被校验中的基础代码
	 * @throws AppException 验证异常
	 */
	private void onSaveCodeInfo(ReceiptBaseInfoDTO codeInfo) throws AppException {
		int dtoCount = 0;
		// The entry's id, code and value go to the DAO together. Any row it returns is treated as
		// a conflict.
		List sameCodeLst = receiptBaseSetDAO.findCodeInfoByCodeOrValue(codeInfo.getId(), codeInfo.getElementcode(),
				codeInfo.getCodevalue());
		if (null != sameCodeLst && !sameCodeLst.isEmpty()) {
			dtoCount = sameCodeLst.size();
		}
		if (dtoCount > 0) {
			HashMap map = new HashMap();
			map.put("<code>", codeInfo.getElementcode());
			map.put("<codeValue>", codeInfo.getCodevalue());
			// Error 101012 fills the <code> and <codeValue> placeholders of the message.
			throw new AppException("101012", map, "I");
		}
	}

	/**
	 * 删除被选中的回单注册基础代码
	 * @param deltDtoLst 回单注册基础代码
	 * @throws AppException 验证失败异常
	 */
	public void deleteCodeInfos(List deltDtoLst) throws AppException {
		ReceiptBaseInfoDTO codeInfo = null;
		for (Iterator it = deltDtoLst.iterator(); it.hasNext();) {
			codeInfo = (ReceiptBaseInfoDTO) it.next();
			onDeleteCodeInfo(codeInfo);
			receiptBaseSetDAO.deleteCodeInfo(codeInfo);
		}
	}

	/**
	 * 验证是否合法删除
	 * @param codeInfo 被删除的基础代码
	 * @throws AppException 异常
	 */
	private void onDeleteCodeInfo(ReceiptBaseInfoDTO codeInfo) throws AppException {
		List codeColumnLst = receiptBaseSetDAO.findColumnsBySourceCode(codeInfo.getElementcode());
		// If no column takes this code as its source, deletion goes ahead without further checks.
		if (null == codeColumnLst || codeColumnLst.isEmpty()) {
			return;
		}
		ReceiptColumnDTO columnDto = null;
		for (Iterator iter = codeColumnLst.iterator(); iter.hasNext();) {
			columnDto = (ReceiptColumnDTO) iter.next();
			// Uses the inherited helper to count rows in the column's table whose column holds
			// this entry's value. Any count above zero blocks the delete with error 101013.
			int dataCount = findDataCountByColumn(columnDto.getColumnname(), columnDto.getTablecode(), codeInfo.getCodevalue());
			if (dataCount > 0) {
				HashMap map = new HashMap();
				map.put("<code>", codeInfo.getElementcode());
				map.put("<codeValue>", codeInfo.getCodevalue());
				map.put("<tableCode>", columnDto.getTablecode());
				throw new AppException("101013", map, "I");
			}
			List dtoLst = findCodeInfosByCode(codeInfo.getElementcode());
			// Deletion is allowed only if more than one entry shares the element code. For
			// example, a referenced code with a single entry fails with 101014. The same check
			// runs again for each referencing column.
			if (null != dtoLst && dtoLst.size() > 1) {
				continue;
			} else {
				HashMap map = new HashMap();
				map.put("<code>", codeInfo.getElementcode());
				map.put("<codeValue>", codeInfo.getCodevalue());
				map.put("<tableCode>", columnDto.getTablecode());
				throw new AppException("101014", map, "I");
			}
		}
	}

	/**
	 * 更新基础代码
	 * @param updDtoLst 被更新的基础代码
	 * @throws AppException 更新异常
	 */
	public List updateCodeInfos(List updDtoLst) throws AppException {
		ReceiptBaseInfoDTO codeInfo = null;
		for (Iterator it = updDtoLst.iterator(); it.hasNext();) {
			codeInfo = (ReceiptBaseInfoDTO) it.next();
			// Updates reuse the create-time duplicate check, so a changed code or value must not
			// clash with an existing entry.
			onSaveCodeInfo(codeInfo);
			receiptBaseSetDAO.updateCodeInfo(codeInfo);
		}
		return updDtoLst;
	}

}
