/*
 * Maintains account system type records. Create and update check every DTO in the list before
 * handing the whole list to FmAcctSysTypeMaintenanceDAO. Delete and the two finders delegate
 * directly. The DAO must be injected through its setter before any call.
 */
package gov.calridor.fasp.fm.fmtool.acctSysTable.bo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.fm.fmtool.acctSysTable.dao.FmAcctSysTypeMaintenanceDAO;
import gov.calridor.fasp.fm.fmtool.acctSysTable.dto.FmAcctSystemTypeTableDTO;
import gov.calridor.framework.util.CollectionUtils;

import java.util.List;

public class FmAcctSysTypeMaintenanceBO {
	private FmAcctSysTypeMaintenanceDAO theFmAcctSysTypeMaintenanceDAO;

	/*
	 * 功能说明：体系类别维护增加 处理逻辑: 参数说明:
	 * 
	 * @param list 保存体系类别维护的列表
	 * 
	 * @throws AppException，如果list为null或长度为0，抛异常给调用者（表示条件不够）
	 * 
	 * @return 无
	 */
	public void createData(List list) throws AppException {
		// Rejects a null or empty list before any element is looked at.
		if (CollectionUtils.isEmpty(list)) {
			throw new AppException("0", "不允许空值");
		}
		// Every element is checked before the DAO call, so one bad row stops the whole batch. For
		// a list holding a DTO with acctsystypeid 5 and then a null, the null throws and the DAO
		// is never called. An element of another class fails here with ClassCastException.
		for (FmAcctSystemTypeTableDTO dto : (List<FmAcctSystemTypeTableDTO>) list) {
			if (dto == null || dto.acctsystypeid == 0) {
				throw new AppException("0", "不允许空值");
			}
		}

		theFmAcctSysTypeMaintenanceDAO.createData(list);
	}

	/*
	 * 功能说明：体系类别维护修改 处理逻辑: 参数说明:
	 * 
	 * @param list,修改后的数据
	 * 
	 * @throws AppException，如果list为null或长度为0，抛异常给调用者（表示条件不够）
	 * 
	 * @return 无
	 */
	public void updateData(List list) throws AppException {
		if (CollectionUtils.isEmpty(list)) {
			throw new AppException("0", "不允许空值");
		}

		for (FmAcctSystemTypeTableDTO dto : (List<FmAcctSystemTypeTableDTO>) list) {
			// Same rule as createData: an acctsystypeid of 0 counts as missing, and the whole list
			// is rejected.
			if (dto == null || dto.acctsystypeid == 0) {
				throw new AppException("0", "不允许空值");
			}
		}
		theFmAcctSysTypeMaintenanceDAO.updateData(list);
	}

	/*
	 * 功能说明：体系类别维护删除 处理逻辑: 参数说明:
	 * 
	 * @param list，被删除的维护列表
	 * 
	 * @throws AppException
	 * 
	 * @return 无
	 */
	public void deleteData(List list) throws AppException {
		// Unlike create and update, no emptiness or element checks are made before deleting.
		theFmAcctSysTypeMaintenanceDAO.deleteData(list);
	}

	/*
	 * 功能说明：返回体系类别维护的列表 处理逻辑: 参数说明:
	 * 
	 * @throws AppException
	 * 
	 * @return list,返回符合条件的列表
	 */
	public List findAll() throws AppException {
		return theFmAcctSysTypeMaintenanceDAO.findAll();
	}
	
	/*
	 * 根据AcctSysType查找数据
	 */
	public List findByAcctSysType(int pAcctSysTypeID) throws AppException{
		return theFmAcctSysTypeMaintenanceDAO.findByAcctSysType(pAcctSysTypeID);
	}

	public void setTheFmAcctSysTypeMaintenanceDAO(FmAcctSysTypeMaintenanceDAO theFmAcctSysTypeMaintenanceDAO) {
		this.theFmAcctSysTypeMaintenanceDAO = theFmAcctSysTypeMaintenanceDAO;
	}
}
