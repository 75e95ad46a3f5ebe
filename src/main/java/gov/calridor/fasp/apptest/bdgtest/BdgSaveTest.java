/*
 * Builds a Spring context from BCTest-bean.xml on the classpath and logs in through the
 * UserAuthService bean. It then fills a ParamDTO with account node, type and control-level IDs.
 * That DTO goes to the bctest bean's saveGLVouchers.
 */
package gov.calridor.fasp.apptest.bdgtest;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.bc.IBcTestService;
import gov.calridor.fasp.bc.dto.ParamDTO;
import gov.calridor.fasp.sec.user.bpo.IUserIdentityService;

import org.springframework.context.ApplicationContext;
import org.springframework.context.support.ClassPathXmlApplicationContext;

/**
 * <p>
 * This is the main class to run the FASP Demonstrate
 * </p>
 */


public class BdgSaveTest {
	public static String user;
	public static String password;

	public static void main(String args[]) throws AppException {
		ApplicationContext app = new ClassPathXmlApplicationContext("BCTest-bean.xml");
		IUserIdentityService login = (IUserIdentityService) app
				.getBean("UserAuthService");
		user = "ADMIN";
		password = "PASSWORD_PLACEHOLDER";
		login.login("ADMIN", "PASSWORD_PLACEHOLDER", "2005");
		ParamDTO oParamDto = new ParamDTO();
		oParamDto.setAccountnode(11);
		oParamDto.setBctypeid(4);
		oParamDto.setCtrllevelid(48);
		oParamDto.setEndnum(1);
		oParamDto.setEndnum(50);
		oParamDto.setVchtypeid(4);
		
		// The bean is cast to IBcTestService; a bean of another type would throw
		// ClassCastException.
		IBcTestService oIBcTestService = (IBcTestService)app.getBean("bctest");
		oIBcTestService.saveGLVouchers(oParamDto);
	}
}
