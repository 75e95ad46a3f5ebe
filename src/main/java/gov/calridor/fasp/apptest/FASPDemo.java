/*
 * Builds a Spring context from bean.xml on the classpath and logs in through the UserAuthService
 * bean. It then fetches all users from the UserService bean and prints each user's name and code.
 * The login happens before any user query.
 */
package gov.calridor.fasp.apptest;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.ca.user.IUserBPO;
import gov.calridor.fasp.ca.user.UserDTO;
import gov.calridor.fasp.sec.user.bpo.IUserIdentityService;

import java.util.Iterator;
import java.util.List;

import org.springframework.context.ApplicationContext;
import org.springframework.context.support.ClassPathXmlApplicationContext;

/**
 * <p>
 * This is the main class to run the FASP Demonstrate
 * </p>
 */
public class FASPDemo {
	public static String user;
	public static String password;

	public static void main(String args[]) throws AppException {
		ApplicationContext app = new ClassPathXmlApplicationContext("bean.xml");
		IUserIdentityService login = (IUserIdentityService) app
				.getBean("UserAuthService");
		user = "ADMIN";
		password = "PASSWORD_PLACEHOLDER";
		login.login("ADMIN", "PASSWORD_PLACEHOLDER", "2005");

		IUserBPO ubpo = (IUserBPO) app.getBean("UserService"); // gov.calridor.fasp.ca.user.IUserBPO

		List le = ubpo.findAll(); // gov.calridor.fasp.ca.user.IUserBPO对象Remote实例
		Iterator it = le.iterator();
		while (it.hasNext()) {
			// Each element is cast to UserDTO, so any other element type throws
			// ClassCastException.
			UserDTO emp = (UserDTO) it.next();
			System.out.println("\u9422\u3126\u57db\u935a\u5d8f\u7d30" + emp.getName() + "   \u9422\u3126\u57db\u7f02\u6827\u5f7f\u951b?"+ emp.getCode());

		}
	}
}
