/*
 * Implements the business rules for registered systems on top of IRegisterDAO, mostly by passing
 * calls straight through. Deregistration comes in two forms: deleteSystem checks each system for
 * unfinished exchange tasks with a counting SQL query before handing the whole batch to the DAO,
 * while deleteSystemByDTO asks the DAO whether one system may be cancelled and throws otherwise.
 * The DAO must be injected through setRegisterDAO before any other method is used.
 */
package gov.calridor.fasp.xch.register.bo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.xch.register.dao.IRegisterDAO;
import gov.calridor.fasp.xch.register.dao.RegisterDAO;
import gov.calridor.fasp.xch.register.dto.RegisteredSystemDTO;
import gov.calridor.fasp.xch.util.Util;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class RegisterBO {
	
	private static Log log = LogFactory.getLog(RegisterBO.class);
	
	  public IRegisterDAO registerDAO;
	
	/**
	 * Accepts only the concrete RegisterDAO, though the field is typed by the interface.
	 */
	public void setRegisterDAO(RegisterDAO registerDAO) {
		this.registerDAO = registerDAO;
	}

	 public RegisteredSystemDTO createSyetem(RegisteredSystemDTO regSystem)
			    throws AppException
	 {
		 return this.registerDAO.createSystem(regSystem);
	 }
          public RegisteredSystemDTO findSystemByID(String systemId)
          throws AppException
{

  return this.registerDAO.findSystemById(systemId);
}
          public RegisteredSystemDTO findSystemByCode(String systemCode)
  		    throws AppException
  {

    return this.registerDAO.findSystemByCode(systemCode);
  }
           public RegisteredSystemDTO UpdateSystem(RegisteredSystemDTO registeredSystem)
           throws AppException 
           {

          return this.registerDAO.updateSystem(registeredSystem);

          }
         public List findAllSystem(){
        	 return this.registerDAO.findAllSystem();
         }
       public void deleteSystem(List systemIds)
			throws AppException {
    	   
    	   Iterator t = systemIds.iterator();
		   List list = new ArrayList();
		   int count = 0;
		   while(t.hasNext()){
			    RegisteredSystemDTO dto = (RegisteredSystemDTO) t.next();
			    int systemid = dto.getSystemid();
			    // For systemid 7 this yields "... where (t1.tosystemid=7 or t1.fromsystemid=7) and
			    // t1.state in (...)", counting tasks that have the system on either end and are in
			    // one of the listed states.
			    StringBuffer sqlstr = new StringBuffer("select count(*) "
				    	+ "from t_xchtask t1 "
				    	+ "where (t1.tosystemid="
				    	+ systemid
				    	+ " or t1.fromsystemid="
				    	+ systemid
				    	+ ") and t1.state in ('B1','B0','C0','C1','D0')");
			    count = countTaskBySql(sqlstr.toString());
				// One busy system aborts the whole call before the DAO is reached, so nothing is
				// deleted; DTOs checked earlier in the loop keep the iscancel value of 1 already
				// set on them.
				if (count != 0) {
					 throw new AppException("210004",
					    		"此注册系统正在使用，不能注销",
					    		"此注册系统正在使用，不能注销");
				}
				dto.setIscancel(1);
				list.add(dto);
		   }
		   // An empty input list leads to no DAO call at all.
		   if (!list.isEmpty()) {
			   this.registerDAO.deleteSystem(list);
		   }
         }
       
       public void deleteSystemByDTO(RegisteredSystemDTO sysdto)
		    throws AppException
{
	 
 
    int systemId = sysdto.getSystemid();
        // Unlike deleteSystem, the busy check here is left to the DAO, and the system is cancelled
        // by its id rather than by passing the DTO.
        if(this.registerDAO.canCancelSystem(systemId))
        {
           this.registerDAO.cancelSystem(systemId);
         }
        else
       {
       		String errorMessage = "此注册应用系统有尚未完成的传输任务，不允许注销";
	 		log.error(errorMessage);
	 	    String[] messages = {Util.escapeRegex(
	 	    		errorMessage)};
	 	    throw new AppException("210001", messages, messages);
          }
       }
       
       /**
        * 得到所有数据单位
        * @return
        */
       public List findAllSysDataUnit() throws AppException
       {
    	   return this.registerDAO.findAllSysDataUnit();
       }
       
       
       public int countTaskBySql(String sqlstr)
       throws AppException
        {
        return this.registerDAO.countTaskBySql(sqlstr);
        }
       
      public RegisteredSystemDTO unDeleteSystemByDTO(RegisteredSystemDTO registeredSystemDTO)
       throws AppException
       {
    	 return  this.registerDAO.unDeleteSystemByDTO(registeredSystemDTO);
    	       	   
       }
}
