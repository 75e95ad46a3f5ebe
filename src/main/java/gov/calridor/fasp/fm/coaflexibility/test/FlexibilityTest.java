/*
 * Starts a Spring context from the classpath, looks up service beans by name, reads flex record
 * 881 and prints how many GL vouchers are found for that record's account system type; nothing is
 * written.
 */
package gov.calridor.fasp.fm.coaflexibility.test;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.fm.balance.bpo.IBalanceService;
import gov.calridor.fasp.fm.coaflexibility.bpo.IFlexInfoService;
import gov.calridor.fasp.fm.coaflexibility.dto.FlexInfoDTO;
import gov.calridor.fasp.gl.IGLService4FM;

import java.util.List;

import org.springframework.context.ApplicationContext;
import org.springframework.context.support.ClassPathXmlApplicationContext;

public class FlexibilityTest 
{

    public FlexibilityTest() 
    {

    }

    public static void main(String args[]) 
    {
        // Uses fasp-context.xml, unlike CoaPaternTest.
        ApplicationContext theBeanFactory = new ClassPathXmlApplicationContext("fasp-context.xml");
        // Spring's getBean throws when the name is not defined, and the cast fails if the bean has
        // another type.
        IFlexInfoService theFlexInfoBPO = (IFlexInfoService)theBeanFactory.getBean("fm.FlexInfoBPO");
		IBalanceService theBalanceOBPOTx = (IBalanceService)theBeanFactory.getBean("fm.BalanceBPOTx");
		IGLService4FM theGLServiceBPO = (IGLService4FM)theBeanFactory.getBean("gl.GLService4FM");

		try
		{
			// The next line dereferences the result, so the connected database must hold a flex
			// record with id 881.
			FlexInfoDTO theflex = theFlexInfoBPO.findFlexInfoByFlexID(new Integer(881));
			
			// The second argument is an empty string.
			List vchs = theGLServiceBPO.findGLVoucher(theflex.getFmaccountsystemtype(), "");
			// A null result prints nothing, while an empty list prints size 0.
			if(null != vchs)
			{
			    System.out.println("------------- vchs.size = " + vchs.size());
			}
        }
        catch(AppException e)
		{
			// Only AppException is caught, so runtime exceptions still end main.
			e.printStackTrace();
		}
    }

}
