package gov.calridor.fasp.xch;

import gov.calridor.fasp.RootContext;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.PlatformAContextTest;
import gov.calridor.fasp.xch.service.IExchangeService;
import gov.calridor.fasp.xch.service.dto.AppSystemDTO;

import junit.framework.TestCase;

import org.springframework.context.ApplicationContext;

/**
 * 文件交换服务（/XCH/ExchangeService）的应用系统登记：登记后按编码和年度能查到，同一年度的编码不能重复，名称不能为空。
 */
public class ExchangeServiceAppSystemTest extends TestCase {

	private static ApplicationContext context;

	private IExchangeService service;

	protected void setUp() throws Exception {
		if (context == null) {
			context = RootContext.get();
		}
		service = (IExchangeService) context.getBean("fasp.xch.ExchangeServiceBPOTx");
	}

	private AppSystemDTO appSystem(String code, String name, int year) {
		AppSystemDTO dto = new AppSystemDTO();
		dto.setAppsystemcode(code);
		dto.setAppsystemname(name);
		dto.setAccountyear(year);
		dto.setEnabled(true);
		return dto;
	}

	public void testAddedAppSystemIsFoundAndCodeIsUniquePerYear() throws AppException {
		Integer id = service.addAppSystem(appSystem("A01", "预算系统", 2010));
		assertNotNull(id);
		AppSystemDTO found = service.findAppSystemByAppSystemCodeAndAccountYear("A01", 2010);
		assertEquals(id, found.getAppsystemid());
		assertEquals("预算系统", found.getAppsystemname());
		assertNull(service.findAppSystemByAppSystemCodeAndAccountYear("A01", 2011));
		try {
			service.addAppSystem(appSystem("A01", "重复的系统", 2010));
			fail("同一年度登记了相同编码的应用系统");
		} catch (AppException e) {
			assertEquals("210001", e.getCode());
		}
		// 另一年度可以用相同的编码
		assertNotNull(service.addAppSystem(appSystem("A01", "预算系统", 2011)));
	}

	public void testNameIsRequired() {
		try {
			service.addAppSystem(appSystem("A02", " ", 2010));
			fail("没有名称的应用系统也登记了");
		} catch (AppException e) {
			assertEquals("210001", e.getCode());
		}
	}
}
