/*
 * Declares the registration service contract: listing data types and data units, and creating,
 * finding, updating, listing, cancelling and restoring registered systems.
 */
package gov.calridor.fasp.xch.register.bpo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.xch.register.dto.RegisteredSystemDTO;

import java.util.List;

public abstract interface IRegisterService
{
  /**
   * Lists data types, which the shown implementation takes from the data-unit business object.
   */
  public abstract List findAllDataType()
    throws AppException;
  public abstract RegisteredSystemDTO createSystem(RegisteredSystemDTO paramRegisteredSystemDTO)
    throws AppException;
  public abstract RegisteredSystemDTO findSystemById(String paramString)
    throws AppException;
  public abstract RegisteredSystemDTO UpdateSystem(RegisteredSystemDTO paramRegisteredSystemDTO)
    throws AppException;
  public abstract List findAllSystem();
  /**
   * Takes a list of RegisteredSystemDTO objects; the single-system form below cancels one system
   * by the DTO's system id.
   */
  public abstract void deleteSystem(List paramList)
	throws AppException;
        public abstract void deleteSystemByDTO(RegisteredSystemDTO paramRegisteredSystemDTO)
	throws AppException;
  public abstract List findAllSysDataUnit()
  throws AppException;
 public abstract  RegisteredSystemDTO unDeleteSystemByDTO(RegisteredSystemDTO registeredSystemDTO)
 throws AppException;
    
   
}
