/*
 * Reads control types through the DAO and applies batched edits to them. updateControlType
 * requires the "init" system setting to be "1". For each type in turn it checks name uniqueness
 * and refuses to disable a type that accounts use. It then copies code, name, enabled flag and
 * remark onto the stored row and saves that row before the next type is checked.
 */
package gov.calridor.fasp.gl.ctrltype.bo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.gl.ctrltype.dao.IControlTypeDAO;
import gov.calridor.fasp.gl.ctrltype.dto.CtrlTypeDTO;
import gov.calridor.fasp.systemset.bpo.ISystemSetService;
import gov.calridor.fasp.systemset.dto.SystemSetDTO;

import java.util.ArrayList;
import java.util.List;

public class ControlTypeBO {

	private IControlTypeDAO theCtrlTypeDAO;
	
	private ISystemSetService sysSetService;

	/**
	 * 获取全部控制分类项目
	 * @return 控制分类项目列表
	 */
	public List getAllControlTypes(){
		return theCtrlTypeDAO.findAllCtrlType();
	}

	/**
	 * 获取启用的控制类型清单
	 * @return 控制分类项目列表
	 */	
	public List getEnabledControlTypes(){
		return theCtrlTypeDAO.findEnabledCtrlTypes();
	}

	/**
	 * 更新控制类型
	 * 
	 * @param controlTypes
	 * @throws AppException
	 */
	public List updateControlType(List controlTypes) throws AppException
	{
		//修改时要检查系统参数是否修改（初始化完成后不可修改），参数为，控制项目提取字段设置，存在SystemSet表中
		if(!isInit()){
			throw new AppException("70006");
		}

		List arrReturn = new ArrayList();
		
		for(int i = 0; i < controlTypes.size(); i++)
		{
			CtrlTypeDTO controlType = (CtrlTypeDTO)controlTypes.get(i);

			checkCtrlType(controlType);
			
			//如果是将控制类别设置了不启用，判断是否有科目正在使用
			if(controlType.getIsused() == 0)
			{
				// If any account is linked to the type, 70008 is thrown at the first one.
				List arr = theCtrlTypeDAO.findCtrlAccountByCtrlType(controlType.getCtrltypeid());
				if(null != arr && !arr.isEmpty())
				for(int j = 0; j < arr.size();j++)
				{
					throw new AppException("70008");//该控制项目已经被科目使用
				}
			}
			
			// Only these four fields come from the input; all other stored values are kept.
			CtrlTypeDTO ctrlType = theCtrlTypeDAO.findCtrlTypeByPK(controlType.getCtrltypeid());
			ctrlType.setCode(controlType.getCode());
			ctrlType.setName(controlType.getName());
			ctrlType.setIsused(controlType.getIsused());
			ctrlType.setRemark(controlType.getRemark());
//			更新
			arrReturn.add(ctrlType);
			theCtrlTypeDAO.updateCtrlType(ctrlType);
		}

		return arrReturn;
	}

	/**
	 * Only types being enabled (isused 1) are checked. Their name must differ exactly from every
	 * other stored type, disabled ones included. Enabling type 2 as "Cash" while type 5 is "Cash"
	 * throws 70003.
	 */
	private void checkCtrlType(  CtrlTypeDTO controlType ) throws AppException 
	{
//		如果没有启用，不检查名称	
		if(controlType.getIsused() != 1) 
			return;
		
		List ctrlTypes =  getAllControlTypes();
		for(int i = 0 ; i < ctrlTypes.size(); i++)
		{
			CtrlTypeDTO ctrl = (CtrlTypeDTO)ctrlTypes.get(i);
			
			if( ( ctrl.getCtrltypeid() != controlType.getCtrltypeid() )
					&& controlType.getName().equals(ctrl.getName())   )
			{
				throw new AppException("70003");
			}
		}
	}

	/**
	 * 通过控制分类项目ID获取相应DTO。
	 * @param ctrlTypeID 需要获取的控制分类项目的ID
	 * @return
	 */
	public CtrlTypeDTO findCtrlTypeByCtrlTypeID(int ctrlTypeID) {
		return theCtrlTypeDAO.findCtrlTypeByPK(ctrlTypeID);
	}
	
	/**
	 * 通过科目ID获取相应控制类型DTO
	 * 
	 * @param acctID
	 * @return
	 */
	public CtrlTypeDTO getCtrlType(int acctID){
		return theCtrlTypeDAO.findCtrlTypeByAcctID(acctID);
	}
	
	/**
	 * 系统是否提取控制项目字段设置参数
	 * @return
	 */
	private boolean isInit(){
		// Edits are allowed only when the setting's data is exactly "1".
		SystemSetDTO systemSetDTO = sysSetService.findSystemSetByCode("init");
		return "1".equals(systemSetDTO.getParamdata());
	}

	public void setTheCtrlTypeDAO(IControlTypeDAO theCtrlTypeDAO) {
		this.theCtrlTypeDAO = theCtrlTypeDAO;
	}

	public void setSysSetService(ISystemSetService sysSetService) {
		this.sysSetService = sysSetService;
	}
}
