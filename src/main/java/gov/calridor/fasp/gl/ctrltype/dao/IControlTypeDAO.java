package gov.calridor.fasp.gl.ctrltype.dao;

import gov.calridor.fasp.gl.ctrltype.dto.CtrlAccountDTO;
import gov.calridor.fasp.gl.ctrltype.dto.CtrlTypeDTO;
import gov.calridor.fasp.gl.ctrltype.dto.GLColumnDTO;

import java.util.List;
import java.util.Map;
import java.util.HashMap;

/**
 * <p>Description: 控制类型DAO接口 </p>
 *
 */
public interface IControlTypeDAO {
	/**
	 * 据会计科目id获取对应的控制类型
	 * @param acctId
	 * @return CtrlTypeDTO
	 */
	public CtrlTypeDTO findCtrlTypeByAcctID(int acctId);

	/**
	 * 获取所有的控制类型
	 * @return java.util.List
	 */
	public abstract List findAllCtrlType();

	/**
	 * 更新控制类型
	 * @param ctrlType
	 * @return CtrlTypeDTO
	 */
	public abstract CtrlTypeDTO updateCtrlType(CtrlTypeDTO ctrlType);


	/**
	 * 添加单个的控制表税目
	 * @param ctrlAccountDTO
	 * @return CtrlAccountDTO ctrlAccount
	 */
	public abstract CtrlAccountDTO createCtrlAccount(CtrlAccountDTO ctrlAccountDTO);

	/**
	 * 更新单个控制表税目
	 * @param ctrlAccountDTO
	 * @return CtrlAccountDTO
	 */
	public abstract CtrlAccountDTO updateCtrlAccount(CtrlAccountDTO ctrlAccountDTO);

	/**
	 * 查询所有的控制税目
	 * @return java.util.List
	 */
	public abstract List findAllCtrlAccount();

	/**
	 * 根据控制表类型查询该类型下的控制表科目设置
	 * @param ctrlTypeId
	 * @return java.util.List
	 */
	public abstract List findCtrlAccountByCtrlType(int ctrlTypeId);

	/**
	 * 查询所有的可用的控制表类型
	 * @return java.util.List
	 */
	public abstract List findEnabledCtrlTypes();

	/**
	 * 获取单个控制表类型
	 * @param ctrlTypeId
	 * @return CtrlTypeDTO
	 */
	public abstract CtrlTypeDTO findCtrlTypeByPK(int ctrlTypeId);

	/**
	 * 删除控制表科目
	 * @param ctrlAccountDTO
	 */
	public abstract void deleteCtrlAccount(CtrlAccountDTO ctrlAccountDTO);

	/**
	 * 更新总账辅助科目
	 * @param glColumns
	 */
	public abstract void updateGLColumn(List glColumns) ;

	/**
	 * 查询所有的总账辅助科目
	 * @return java.util.List
	 */
	public abstract List findAllGLColumns() ;


	/**
	 * 获取总账辅助字段中的Coa设置。key=sourceelement
	 * @return java.util.Map
	 */
	public abstract Map findCOA() ;


	/**
	 * 根据主键获取当个总账辅助字段
	 * @param columnCode
	 * @return GLColumnDTO
	 */
	public abstract GLColumnDTO findGLColumnByPK(String columnCode);

    /**
     * 获取所有描述列
     */
    public List findDescriptionColumns();
	/**
	 * 获取所有可用的总账辅助字段。包含基本数据类型的字段。
	 * @return java.util.List
	 */
	public abstract List findEnabledGLColumns();
	/**
	 * 刷新控制科目的缓存。
	 *
	 */
	public abstract void refreshCtrlAccountCache();
    /**
     * 据主键查询控制税目
     * @param id
     * @return
     */
    public abstract CtrlAccountDTO findCtrlAccountById(int id);
    /**
     * 查询控制税目：指定acctId的
     * @param acctId
     * @return DTO CtrlAccountDTO
     */
    public abstract CtrlAccountDTO findCtrlAccountByAcctid(int acctId);

	public Map loadFmAccount();

	public HashMap findAllCtrlAccountMap();
}
