/*
 * Reads and updates control-account types through the DAO. updateControlType runs only while the
 * "init" setting is "是". It validates each submitted type in turn: an enabled type must not
 * duplicate another type's name, and a disabled type must have no control accounts. It then copies
 * code, name, isused and remark onto the stored record and writes it.
 */
package gov.calridor.fasp.gl.ctrltype.bo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.gl.ctrltype.dao.IControlTypeDAO;
import gov.calridor.fasp.gl.ctrltype.dto.CtrlTypeDTO;
import gov.calridor.fasp.systemset.bpo.ISystemSetService;
import gov.calridor.fasp.systemset.dto.SystemSetDTO;

import java.util.ArrayList;
import java.util.List;

/**
 * 控制账户类别业务实现类，<br>
 * 此类提供操作控制账户类别的各种方法<br>
 */
public class ControlTypeBO {

	private IControlTypeDAO theCtrlTypeDAO;

	private ISystemSetService sysSetService;

	/**
	 * 获取所有的控制账户类别
	 * 
	 * @return 所有的控制账户类别
	 */
	@SuppressWarnings("unchecked")
	public List getAllControlTypes() {
		return theCtrlTypeDAO.findAllCtrlType();
	}

	/**
	 * 获取所有启用的控制账户类别
	 * 
	 * @return 所有启用的控制账户类别
	 */
	@SuppressWarnings("unchecked")
	public List getEnabledControlTypes() {
		return theCtrlTypeDAO.findEnabledCtrlTypes();
	}

	/**
	 * 更新控制账户类别信息
	 * 
	 * @param controlTypes控制账户类别集合
	 * @exception AppException
	 * @return 更新后的控制账户类别
	 */
	@SuppressWarnings("unchecked")
	public List updateControlType(List controlTypes) throws AppException {

		// 检查是否初始化阶段
		if (!this.isInit())
			throw new AppException("70006");

		// Each type is checked and written before the next one is read, so a failure on item k
		// leaves the updates for items before k already issued.
		CtrlTypeDTO ctrlType;
		List arrReturn = new ArrayList();
		for (int i = 0; i < controlTypes.size(); i++) {
			// 检查是否有重复的控制账户类别名称
			CtrlTypeDTO controlType = (CtrlTypeDTO) controlTypes.get(i);
			// 停用：检查是否为新增或已被引用
			this.checkCtrlType(controlType);
			// A type being disabled (isused 0) that still has any control account attached is
			// rejected with 70008.
			if (controlType.getIsused() == 0) {
				List arr = this.theCtrlTypeDAO
						.findCtrlAccountByCtrlType(controlType.getCtrltypeid());
				if (arr != null && !arr.isEmpty()) {
					throw new AppException("70008");
				}
			}
			ctrlType = (CtrlTypeDTO) this.theCtrlTypeDAO
					.findCtrlTypeByPK(controlType.getCtrltypeid());
			ctrlType.setCode(controlType.getCode());
			ctrlType.setName(controlType.getName());
			ctrlType.setIsused(controlType.getIsused());
			ctrlType.setRemark(controlType.getRemark());

			arrReturn.add(ctrlType);
			// 更新控制账户类别信息

			this.theCtrlTypeDAO.updateCtrlType(ctrlType);
		}
		return arrReturn;

	}

	/**
	 * Checks only types being enabled (isused 1), comparing the name with every other stored type.
	 * Enabling type 5 named "X" while type 2 is named "X" throws 70003. Type 5's own stored row is
	 * skipped by the id test.
	 */
	private void checkCtrlType(CtrlTypeDTO controlType) throws AppException {
		// 停用
		if (controlType.getIsused() != 1)
			return;

		// 控制账户类别名称有重复
		List ctrlTypes = this.getAllControlTypes();
		for (int i = 0; i < ctrlTypes.size(); i++) {
			CtrlTypeDTO ctrl = (CtrlTypeDTO) ctrlTypes.get(i);
			if (ctrl.getCtrltypeid()!= controlType.getCtrltypeid()&&controlType.getName().equals(ctrl.getName()))
				throw new AppException("70003");
		}
	}

    public CtrlTypeDTO findCtrlTypeByCtrlTypeID(int ctrlTypeID) {
        return theCtrlTypeDAO.findCtrlTypeByPK(ctrlTypeID);
    }
    
    
    public CtrlTypeDTO getCtrlType(int acctID){
        return theCtrlTypeDAO.findCtrlTypeByAcctID(acctID);
    }

    
	/**
	 * 检查是否初始化阶段
	 */
	private boolean isInit() {
		SystemSetDTO systemSetDTO = this.sysSetService
				.findSystemSetByCode("init");
		return "是".equals(systemSetDTO.getParamdata());
	}

	public void setTheCtrlTypeDAO(IControlTypeDAO theCtrlTypeDAO) {
		this.theCtrlTypeDAO = theCtrlTypeDAO;
	}

	public void setSysSetService(ISystemSetService sysSetService) {
		this.sysSetService = sysSetService;
	}

}
