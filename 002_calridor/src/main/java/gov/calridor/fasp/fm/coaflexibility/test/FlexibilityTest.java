/*
 * Starts the Spring context from fasp-context.xml and loads the flex info with id 881. It then
 * prints how many GL vouchers the GL service returns for that flex's account system type, passing
 * an empty string as the second argument. An AppException is only printed, and the balance service
 * bean is fetched but not used.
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

public class FlexibilityTest {

    public FlexibilityTest() {
    }

    public static void main(String[] args) {
        ApplicationContext ctx = new ClassPathXmlApplicationContext("fasp-context.xml");
        IFlexInfoService flexService = (IFlexInfoService) ctx.getBean("fm.FlexInfoBPO");
        IBalanceService balanceService = (IBalanceService) ctx.getBean("fm.BalanceBPOTx");
        IGLService4FM glservice = (IGLService4FM) ctx.getBean("gl.GLService4FM");
        try {
            // If this lookup returns null, the next line throws NullPointerException, which the
            // AppException catch does not handle.
            FlexInfoDTO flex = flexService.findFlexInfoByFlexID(new Integer(881));
            List vchs = glservice.findGLVoucher(flex.getFmaccountsystemtype(), "");
            if (vchs != null) {
                System.out.println("------------- vchs.size = " + vchs.size());
            }
        } catch (AppException e) {
            e.printStackTrace();
        }
    }
}
