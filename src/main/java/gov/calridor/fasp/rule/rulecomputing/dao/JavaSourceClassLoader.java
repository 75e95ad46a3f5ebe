/*
 * A singleton ClassLoader whose overridden ClassLoader methods simply call the superclass; its
 * real work is loadClass(Collection), which builds a Drools RuleBase from RuScopeMainDTO scope
 * rules. It reads fastMode from a drools.properties resource. With "InputStream", each DTO is
 * serialized to memory and the resulting object streams go to RuleBaseLoader.loadFromInputStream.
 * Otherwise each main rule becomes a Rule whose Java condition ORs its sub-rules and ANDs each
 * sub-rule's items, and the RuleSet text is loaded through loadFromReader. Condition fragments,
 * and actions for rule type 6, come from the ScopeRuleParseBO bean fetched by name through DBUtil.
 */
package gov.calridor.fasp.rule.rulecomputing.dao;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.rule.scoperulecfg.dto.RuScopeItemDTO;
import gov.calridor.fasp.rule.scoperulecfg.dto.RuScopeMainDTO;
import gov.calridor.fasp.rule.scoperulecfg.dto.RuScopeSubDTO;
import gov.calridor.fasp.rule.scoperuleparse.bo.ScopeRuleParseBO;
import gov.calridor.fasp.rule.scoperuleparse.dto.ActionExpression;
import gov.calridor.fasp.rule.scoperuleparse.dto.ConditionExpression;
import gov.calridor.fasp.rule.scoperuleparse.dto.Param;
import gov.calridor.fasp.rule.scoperuleparse.dto.Rule;
import gov.calridor.fasp.rule.scoperuleparse.dto.RuleSet;
import gov.calridor.framework.util.DBUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutput;
import java.io.ObjectOutputStream;
import java.io.StringReader;
import java.net.URL;
import java.util.Collection;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Properties;
import java.util.Set;

import org.drools.DroolsException;
import org.drools.RuleBase;
import org.drools.conflict.DefaultConflictResolver;
import org.drools.io.RuleBaseLoader;
import org.xml.sax.SAXException;

/**
 * 类的动态加载
 */
public class JavaSourceClassLoader extends ClassLoader
{

	/**
	 * Created lazily by getInstance, and only inside that synchronized method.
	 */
	private static JavaSourceClassLoader INSTANCE;

	/**
	 * 构造函数
	 */
	private JavaSourceClassLoader()
	{

	}

	/**
	 * 获取对应的自定义classloader实例
	 * 
	 * @return JavaSourceClassLoader 返回自定义的加载器
	 */
	public synchronized static JavaSourceClassLoader getInstance()
	{
		// The method is synchronized, so concurrent first calls still create only one instance.
		if (INSTANCE == null)
		{
			INSTANCE = new JavaSourceClassLoader();
		}
		return INSTANCE;

	}

	/**
	 * 定义包，请参考ClassLoader父类的描述
	 */
	protected Package definePackage(String name, String specTitle,String specVersion,
			String specVendor, String implTitle, String implVersion,
			String implVendor, URL sealBase) throws IllegalArgumentException
	{
		return super.definePackage(name, specTitle,specVersion, specVendor, implTitle,implVersion, implVendor, sealBase);
	}

	/**
	 * 查找类，请参考ClassLoader父类的描述
	 */
	protected Class findClass(String name) throws ClassNotFoundException
	{
		return super.findClass(name);
	}

	/**
	 * 返回相应的lib,请参考ClassLoader父类的描述
	 */
	protected String findLibrary(String libname)
	{
		return super.findLibrary(libname);
	}

	/**
	 * 描述: 返回相应的资源,请参考ClassLoader父类的描述
	 */
	protected URL findResource(String name)
	{
		return super.findResource(name);
	}

	/**
	 * 寻找资源,请参考ClassLoader父类的描述
	 */
	protected Enumeration findResources(String name) throws IOException
	{
		return super.findResources(name);
	}

	/**
	 * 获取包,请参考ClassLoader父类的描述
	 */
	protected Package getPackage(String name)
	{
		return super.getPackage(name);
	}

	/**
	 * 描述: 获取Package，请参考ClassLoader父类的描述
	 */
	protected Package[] getPackages()
	{
		return super.getPackages();
	}

	/**
	 * 描述: 获取对应的资源URL，请参考ClassLoader父类的描述
	 */
	public URL getResource(String name)
	{
		return super.getResource(name);
	}

	/**
	 * 描述:获取对应资源的InputStream，请参考ClassLoader父类的描述
	 */
	public InputStream getResourceAsStream(String name)
	{
		return super.getResourceAsStream(name);
	}

	/**
	 * 描述: 将ScopeMainDTOs中的规则装载到RuleBase然后返回。如果drools.properties中fastMode为InputStream，
	 * 将规则转换成字节流进行编译，编译后的RuleBase返回；否则将ScopeMainDTOs转换成Java代码然后进行编译返回
	 * 
	 * @return RuleBase 装载规则后的RuleBase
	 */
	public RuleBase loadClass(Collection ScopeMainDTOs) throws AppException
	{

		// The resource may be missing, so tag can be null; load then throws, the empty catch
		// swallows the error, configMap stays empty, and the source-text branch is taken.
		InputStream tag = getResourceAsStream("org/drools/io/drools.properties");

		Properties configMap = new Properties();

		try
		{
			configMap.load(tag);
		}
		catch (Exception e)
		{

		}
		finally
		{
			if (tag != null)
			{
				try
				{
					tag.close();
				}
				catch (IOException e)
				{
				}
			}
		}

		String fastMode = configMap.getProperty("fastMode");

		// The comparison ignores case, so "inputstream" also selects the serialized branch; an
		// absent property selects the else branch.
		if (fastMode != null && fastMode.equalsIgnoreCase("InputStream"))
		{

			RuleBase ruleBase = null;

			// One stream per DTO, filled in the collection's iteration order.
			InputStream[] ins = new InputStream[ScopeMainDTOs.size()];

			int i = 0;

			Iterator iter = ScopeMainDTOs.iterator();

			while (iter.hasNext())
			{

				RuScopeMainDTO element = (RuScopeMainDTO) iter.next();

				ByteArrayOutputStream outbuf = new ByteArrayOutputStream(4096);

				ObjectOutput out = null;

				try
				{

					// Each DTO is written with Java serialization and read back as an
					// ObjectInputStream over the same bytes. IOExceptions in either step are only
					// printed, and if opening the input stream fails, that slot of ins stays null.
					out = new ObjectOutputStream(outbuf);

					out.writeObject(element);

					out.flush();

					outbuf.close();

				}
				catch (IOException e5)
				{

					e5.printStackTrace();
				}

				ByteArrayInputStream inbuf = new ByteArrayInputStream(outbuf
						.toByteArray());

				ObjectInputStream in = null;

				try
				{

					in = new ObjectInputStream(inbuf);

				}
				catch (IOException e6)
				{
					e6.printStackTrace();
				}

				ins[i] = in;

				i++;

			}
			try
			{

				// Any loader failure is rethrown as an unchecked RuntimeException, not as
				// AppException.
				ruleBase = RuleBaseLoader.loadFromInputStream(ins);
			}
			catch (Exception e1)
			{

				throw new RuntimeException("Failed to load rule base", e1);
			}

			return ruleBase;

		}
		else
		{

			RuleBase ruleBase = null;
			// A single RuleSet, named with the literal "ruleTypeID", collects one Rule per main
			// DTO.
			RuleSet ruleSet = new RuleSet("ruleTypeID");
			int ruleType = 0;
			Iterator iter01 = ScopeMainDTOs.iterator();
			while (iter01.hasNext())
			{
				RuScopeMainDTO ruScopeMainDTO = (RuScopeMainDTO) iter01.next();
				ruleType = ruScopeMainDTO.getRuletypeid();
				String ruleName = String.valueOf(ruScopeMainDTO
						.getScoperuleid());
				// Sub-rules are joined with "||" and the items inside each sub-rule with "&&".
				Collection ScopeSubDTOs = ruScopeMainDTO.getScopesubruleset(); 
				StringBuffer subJAVA = new StringBuffer();
				StringBuffer mainJAVA = new StringBuffer();
				Iterator iter = ScopeSubDTOs.iterator();
				while (iter.hasNext())
				{

					RuScopeSubDTO element = (RuScopeSubDTO) iter.next();
					Set ScopeItemDTOs = element.getScopeitemset(); 

					StringBuffer itemJAVA = new StringBuffer();
					Iterator iterator = ScopeItemDTOs.iterator();
					while (iterator.hasNext())
					{
						RuScopeItemDTO ruScopeItemDTO = (RuScopeItemDTO) iterator
								.next();

						itemJAVA.append(createDynamicJAVACellEx(ruScopeItemDTO));
						itemJAVA.append("&&");
					}

					// Drops the trailing "&&". Each sub-rule needs at least one item, because on
					// an empty buffer delete(-2, 0) throws StringIndexOutOfBoundsException.
					itemJAVA.delete(itemJAVA.length() - 2, itemJAVA.length());
					subJAVA.append("(");
					subJAVA.append(itemJAVA);
					subJAVA.append(")");
					subJAVA.append("||");
				}

				String sub = subJAVA.toString();
				// For items a and b in one sub-rule and c in another, sub is "(a&&b)||(c)||" and
				// the substring is "(a&&b)||(c)". A main DTO with no sub-rules leaves sub empty,
				// both indexes -1, and substring throws.
				int beginIndex = sub.indexOf('(');
				int endIndex = sub.lastIndexOf("||");
				String subJAVA1 = sub.substring(beginIndex, endIndex);
				mainJAVA.append(subJAVA1);
				String javaCondition = mainJAVA.toString();
				Rule rule = new Rule(ruleName);
				Integer salience =  ruScopeMainDTO.getSalience();
				// A missing salience defaults to 0.
				if (salience == null)
				{
					rule.setSalience(0);
				}
				else
				{
					rule.setSalience(ruScopeMainDTO.getSalience()) ;
					
				}
				
				rule.addParameter(Param.getParam());
				rule.addCondition(new ConditionExpression(javaCondition));
				// The default consequence sets the fact's boolean value to true; for rule type 6
				// it is replaced by the output of ScopeRuleParseBO.parseAction.
				String action = "fact.setBooleanValue(true)";
				if (ruScopeMainDTO.getRuletypeid() == 6)
				{
					ScopeRuleParseBO scopeRuleParseBO = this.getRulePaseBO();
					action = scopeRuleParseBO.parseAction(ruScopeMainDTO, 1, 1);

				}

				// Every consequence also records which rule fired: for rule 12 of another type the
				// action is "fact.setBooleanValue(true);fact.setScoperuleid(12);".
				action = action + ";" + "fact.setScoperuleid("
						+ ruScopeMainDTO.getScoperuleid() + ");";

				rule.setConsequence(new ActionExpression(action));
				ruleSet.addRule(rule);
			}

			try
			{
				// The RuleSet's text form is parsed with a DefaultConflictResolver, and every
				// failure, including SAXException and DroolsException, is wrapped in
				// RuntimeException.
				ruleBase = RuleBaseLoader.loadFromReader(new StringReader(
						ruleSet.toString()), new DefaultConflictResolver());
			}
			catch (IOException e1)
			{
				throw new RuntimeException("Failed to load rule base", e1);
			}
			catch (SAXException e2)
			{
				throw new RuntimeException("Failed to load rule base", e2);
			}
			catch (DroolsException e3)
			{
				throw new RuntimeException("Failed to load rule base", e3);
			}
			catch (Exception e4)
			{
				throw new RuntimeException("Failed to load rule base", e4);
			}

			return ruleBase;

		}

	}

	private String createDynamicJAVACellEx(RuScopeItemDTO ruScopeItemDTO)
			throws AppException
	{
		ScopeRuleParseBO scopeRuleParseBO = this.getRulePaseBO();
		return scopeRuleParseBO.createDynamicJAVACellEx(ruScopeItemDTO);
	}

	private ScopeRuleParseBO getRulePaseBO()
	{
		// Looked up by bean name on every call, which happens once per scope item and once per
		// type-6 rule.
		ScopeRuleParseBO scopeRuleParseBO = (ScopeRuleParseBO) DBUtil
				.getBeanByName("rule.scopeRuleParseBO");
		return scopeRuleParseBO;
	}

	/**
	 * Keeps the synchronized signature and uses the superclass's standard delegation.
	 */
	protected synchronized Class loadClass(String name, boolean resolve)
			throws ClassNotFoundException
	{
		return super.loadClass(name, resolve);
	}

	public Class loadClass(String name) throws ClassNotFoundException
	{
		return super.loadClass(name);
	}
}
