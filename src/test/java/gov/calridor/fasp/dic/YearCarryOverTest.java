package gov.calridor.fasp.dic;

import gov.calridor.fasp.RootContext;
import gov.calridor.fasp.dic.conversion.bpo.IConversionService;
import gov.calridor.framework.dao.MultiDataSource;

import junit.framework.TestCase;

public class YearCarryOverTest extends TestCase {

	public void testIdIsConvertedToNextYear() throws Exception {
		IConversionService service = (IConversionService) RootContext.get().getBean("fasp.dic.conversion.conversionBPOTx");
		MultiDataSource.setLoginDS("2010");
		try {
			System.out.println("NEXT=" + service.convertIdToNextYear("AGENCY", 1));
		} finally {
			MultiDataSource.cleanupUserContext();
		}
	}
}
