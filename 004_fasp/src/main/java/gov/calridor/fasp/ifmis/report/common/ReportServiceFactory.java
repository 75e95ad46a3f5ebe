package gov.calridor.fasp.ifmis.report.common;

import gov.calridor.fasp.dic.IDictionaryService;
import gov.calridor.fasp.ifmis.common.ServiceFactory;

public class ReportServiceFactory extends ServiceFactory{

    public ReportServiceFactory() {
    }
    
    /**
	 * 获取dicService的bean.
	 * 
	 * @return IDictionaryService
	 */
	public static IDictionaryService getDicService(){
	    return (IDictionaryService) getBean("fasp.dic.dictionaryService");
	}
}
