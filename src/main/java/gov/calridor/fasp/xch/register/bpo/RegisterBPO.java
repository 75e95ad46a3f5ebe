/*
 * Exposes registration operations to callers by delegating to RegisterBO, and to DataUnitBO for
 * data types. Each method that returns a single system, and findAllSystem for every element,
 * passes the result through toRemote so data-unit sets reach the caller as plain HashSets;
 * findAllSysDataUnit and the delete methods pass through unchanged. Both business objects must be
 * injected before use.
 */
package gov.calridor.fasp.xch.register.bpo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.xch.dataunit.bo.DataUnitBO;
import gov.calridor.fasp.xch.register.bo.RegisterBO;
import gov.calridor.fasp.xch.register.dto.RegisteredSystemDTO;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class RegisterBPO
  implements IRegisterService
{
  private RegisterBO registerBO;
  private DataUnitBO dataUnitBO;
  public void setRegisterBO(RegisterBO registerBO)
  {
    this.registerBO = registerBO;
  }

  public void setDataUnitBO(DataUnitBO dataUnitBO) {
    this.dataUnitBO = dataUnitBO;
  }

  public List findAllDataType()
    throws AppException
  {
    return this.dataUnitBO.findAllDataUnit();
  }

  public RegisteredSystemDTO createSystem(RegisteredSystemDTO regSystem) throws AppException {
    return toRemote(this.registerBO.createSyetem(regSystem));
  }

  public RegisteredSystemDTO findSystemById(String systemId) throws AppException
  {
    return toRemote(this.registerBO.findSystemByID(systemId));
  }

  public RegisteredSystemDTO UpdateSystem(RegisteredSystemDTO registeredSystem) throws AppException
  {
    return toRemote(this.registerBO.UpdateSystem(registeredSystem));
  }

  public List findAllSystem()
  {
    List list = this.registerBO.findAllSystem();
    // Builds a new list of the same size holding each system after conversion; the list from
    // RegisterBO itself is left unchanged.
    List result = new ArrayList(list.size());
    for (int i = 0; i < list.size(); i++)
      result.add(toRemote((RegisteredSystemDTO) list.get(i)));
    return result;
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
	        return toRemote(this.registerBO.unDeleteSystemByDTO(registeredSystemDTO));
    }

  /**
   * 返回给调用方的注册系统：数据单元换成普通集合。Hibernate 的集合离开会话后，
   * 远程（Hessian）客户端无法重建（LazyInitializationException）。
   */
  private RegisteredSystemDTO toRemote(RegisteredSystemDTO dto)
  {
    // Null results and systems without a data-unit set are returned as the same object, uncopied.
    if (dto == null || dto.getDataunitdto() == null)
      return dto;
    try {
      RegisteredSystemDTO copy = (RegisteredSystemDTO) dto.clone();
      // The copy gets a fresh HashSet with the same elements, leaving the original DTO's set in
      // place.
      copy.setDataunitdto(new HashSet(dto.getDataunitdto()));
      return copy;
    } catch (CloneNotSupportedException e) {
      // The checked clone failure becomes an unchecked IllegalStateException carrying only the
      // message.
      throw new IllegalStateException(e.getMessage());
    }
  }
}
