package gov.calridor.fasp.xch.register.bpo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.xch.dataunit.bo.DataUnitBO;
import gov.calridor.fasp.xch.register.bo.RegisterBO;
import gov.calridor.fasp.xch.register.dto.RegisteredSystemDTO;

import java.util.List;

/**
 * Implements the service by delegating to RegisterBO, except findAllDataType, which goes to
 * DataUnitBO.
 */
public class RegisterBPO
  implements IRegisterService
{
  /**
   * Both BOs must be injected through their setters before use. A missing one fails with
   * NullPointerException on the first call that needs it.
   */
  private RegisterBO registerBO;
  private DataUnitBO dataUnitBO;
  public void setRegisterBO(RegisterBO registerBO)
  {
    this.registerBO = registerBO;
  }

  public void setDataUnitBO(DataUnitBO dataUnitBO) {
    this.dataUnitBO = dataUnitBO;
  }

  /**
   * Reads data units through DataUnitBO, unlike findAllSysDataUnit, which goes through RegisterBO.
   */
  public List findAllDataType()
    throws AppException
  {
    return this.dataUnitBO.findAllDataUnit();
  }

  public RegisteredSystemDTO createSystem(RegisteredSystemDTO regSystem) throws AppException {
    return this.registerBO.createSyetem(regSystem);
  }

  public RegisteredSystemDTO findSystemById(String systemId) throws AppException
  {
    return this.registerBO.findSystemByID(systemId);
  }

  /**
   * The upper-case name matches IRegisterService and RegisterBO.
   */
  public RegisteredSystemDTO UpdateSystem(RegisteredSystemDTO registeredSystem) throws AppException
  {
    return this.registerBO.UpdateSystem(registeredSystem);
  }

  public List findAllSystem()
  {
    return this.registerBO.findAllSystem();
  }
  public void deleteSystem(List list)
  throws AppException
{
  this.registerBO.deleteSystem(list);
}
  
  public void deleteSystemByDTO(RegisteredSystemDTO sysdto)
  throws AppException
{
	this.registerBO.deleteSystemByDTO(sysdto);
}
   

  /**
   * 查找所有数据单位
   */
  public List findAllSysDataUnit()
  throws AppException
{
  return this.registerBO.findAllSysDataUnit();
}
   public RegisteredSystemDTO unDeleteSystemByDTO(RegisteredSystemDTO registeredSystemDTO)
          throws AppException
          {
	        return this.registerBO.unDeleteSystemByDTO(registeredSystemDTO);
    }
}
