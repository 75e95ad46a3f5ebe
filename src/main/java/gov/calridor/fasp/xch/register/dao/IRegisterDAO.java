/*
 * Declares the persistence operations RegisterBO relies on for registered systems: create, find by
 * id or code, update, list, delete, cancel and restore, plus a count over caller-supplied SQL and
 * a data-unit listing.
 */
package gov.calridor.fasp.xch.register.dao;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.xch.register.dto.RegisteredSystemDTO;

import java.util.List;

public abstract interface IRegisterDAO
{
  public abstract RegisteredSystemDTO createSystem(RegisteredSystemDTO paramRegisteredSystemDTO)
    throws AppException;

  public abstract RegisteredSystemDTO findSystemById(String paramString)
    throws AppException;

  public abstract RegisteredSystemDTO updateSystem(RegisteredSystemDTO paramRegisteredSystemDTO)
    throws AppException;

  public abstract List findAllSystem();

  /**
   * RegisterBO passes only DTOs whose iscancel it has just set to 1, and never an empty list.
   */
  public abstract void deleteSystem(List paramList);

	/** 作废注册系统
	 * @param systemid
	 * @throws AppException
	 */
	public void cancelSystem(int systemid) throws AppException;
    
	
	/** 根据注册系统代码查询注册系统记录
	 * @param systemCode
	 * @return
	 * @throws AppException
	 */

        public RegisteredSystemDTO findSystemByCode(String systemCode) throws AppException;
        public int countTaskBySql(String sqlstr) throws AppException;
        public List findAllSysDataUnit()
        throws AppException;

        public RegisteredSystemDTO  unDeleteSystemByDTO(RegisteredSystemDTO registeredSystemDTO) throws AppException;
        /**
         * RegisterBO calls cancelSystem only after this returns true for the same id.
         */
        public boolean canCancelSystem(int paramInt);
}
