/*
 * Checks that the shared root Spring context builds every concrete bean declared in the
 * general-ledger configuration, and that saving a control rule without a rule class is refused
 * with nothing stored. The bean names come from a throwaway bean factory loaded only from that XML
 * file. Each name is then fetched from the full context, which getContext obtains lazily and
 * shares through a static field.
 */
package gov.calridor.fasp;

import gov.calridor.fasp.RootContext;

import gov.calridor.fasp.gl.ctrlrule.bo.CtrlRuleBO;
import gov.calridor.fasp.gl.ctrlrule.dto.CtrlRuleDTO;

import java.util.ArrayList;
import java.util.List;

import junit.framework.TestCase;

import org.springframework.beans.factory.support.DefaultListableBeanFactory;
import org.springframework.beans.factory.xml.XmlBeanDefinitionReader;
import org.springframework.context.support.ClassPathXmlApplicationContext;
import org.springframework.core.io.ClassPathResource;

/**
 * 平台 B2(总账控制、通用单据框架)的 bean 在根容器中的创建与控制规则配置。
 */
public class PlatformB2ContextTest extends TestCase {

	/**
	 * Read only to list bean names; the beans themselves are always fetched from the root context.
	 */
	private static final String GL_CONFIG = "spring/fasp-003-gl.xml";


	private static ClassPathXmlApplicationContext context;

	/**
	 * The first call stores RootContext.get() in the static field, so later test methods reuse
	 * that context.
	 */
	private static ClassPathXmlApplicationContext getContext() {
		if (context == null) {
			context = RootContext.get();
		}
		return context;
	}

	/**
	 * 本部分 Spring 文件中的每个 bean(抽象的除外)都已创建
	 */
	public void testEachBeanOfThisPartIsCreated() {
		// Only definitions are registered here; nothing is instantiated in this factory.
		DefaultListableBeanFactory own = new DefaultListableBeanFactory();
		new XmlBeanDefinitionReader(own).loadBeanDefinitions(new ClassPathResource(GL_CONFIG));
		String[] names = own.getBeanDefinitionNames();
		// Fails if the file yields no definitions, which would otherwise make the loop pass
		// without checking anything.
		assertTrue(names.length > 0);
		for (int i = 0; i < names.length; i++) {
			// Abstract definitions are parent templates and cannot be fetched as beans, so they
			// are skipped.
			if (own.getBeanDefinition(names[i]).isAbstract()) {
				continue;
			}
			assertNotNull(names[i], getContext().getBean(names[i]));
		}
	}

	/**
	 * 新增的控制规则没有实现类时被拒绝(70027),什么也不保存
	 */
	public void testCtrlRuleWithoutRuleClassIsRefused() throws Exception {
		CtrlRuleBO service = (CtrlRuleBO) getContext().getBean("gl.CtrlRuleBO");
		// The count taken before the save lets the last assertion prove that no part of the
		// refused list was stored.
		int before = service.findAllCtrlRules().size();
		List rules = new ArrayList();
		rules.add(new CtrlRuleDTO());
		try {
			service.saveCtrlRule(rules);
			fail("a rule without ruleclass must be refused");
		} catch (AppException e) {
			assertEquals("70027", e.getCode());
		}
		assertEquals(before, service.findAllCtrlRules().size());
	}
}
