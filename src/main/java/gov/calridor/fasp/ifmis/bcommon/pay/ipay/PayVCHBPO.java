/*
 * Passes checkinAccount through to a PayVCHBO bean and rethrows any AppException from it as a new
 * AppException with code "0".
 */
package gov.calridor.fasp.ifmis.bcommon.pay.ipay;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.ifmis.bcommon.common.BcommonServiceFactory;

import java.util.HashMap;

public class PayVCHBPO{

    /**
     * @param billids
     * @return
     */
    public HashMap checkinAccount(String billids) throws AppException{
    	// The bean is fetched on every call and cast to PayVCHBO.
    	PayVCHBO payVCHBO=(PayVCHBO)BcommonServiceFactory.getBean("gov.calridor.fasp.ifmis.pay.ipay.payvch");
        HashMap returnMap = null;
        try{
        	returnMap= payVCHBO.checkinAccount(billids);
        }catch(AppException ex){
            // Only the message is carried over; the caught exception is not passed on.
            throw new AppException("0",ex.getMessage());
        }
        return returnMap;
    }

}
