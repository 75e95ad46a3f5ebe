/*
 * Turns a collection of scope-rule DTOs into a Drools RuleBase, and is otherwise a class loader
 * whose overrides only call the ClassLoader versions. One shared instance comes from getInstance.
 * The rule-base method reads a drools.properties resource through this loader to pick one of two
 * routes. One route serializes each DTO into an object stream for
 * RuleBaseLoader.loadFromInputStream. The other builds a RuleSet whose conditions are text joined
 * from each DTO's sub rules and items, and parses its string form with loadFromReader. Either
 * route prints errors and returns whatever rule base it has, possibly null.
 */
package gov.calridor.fasp.rule.rulecomputing.dao;

import gov.calridor.fasp.rule.scoperulecfg.dto.RuScopeItemDTO;
import gov.calridor.fasp.rule.scoperulecfg.dto.RuScopeMainDTO;
import gov.calridor.fasp.rule.scoperulecfg.dto.RuScopeSubDTO;
import gov.calridor.fasp.rule.scoperuleparse.dto.ActionExpression;
import gov.calridor.fasp.rule.scoperuleparse.dto.ConditionExpression;
import gov.calridor.fasp.rule.scoperuleparse.dto.Param;
import gov.calridor.fasp.rule.scoperuleparse.dto.Rule;
import gov.calridor.fasp.rule.scoperuleparse.dto.RuleSet;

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

public class JavaSourceClassLoader extends ClassLoader {
  
  /**
   * Created lazily by getInstance and then reused for every later caller.
   */
  private static JavaSourceClassLoader INSTANCE;

  private JavaSourceClassLoader() {
  }
  
  /**
   * Synchronized so that callers racing on the first request still create only one instance.
   */
  public static synchronized JavaSourceClassLoader getInstance() {
    if (INSTANCE == null) {
	   INSTANCE = new JavaSourceClassLoader();
    }
    
    return INSTANCE;
  }

		/**
		 * This override and those down to getResourceAsStream add no behaviour of their own.
		 */
		protected Package definePackage(String name, String specTitle, String specVersion, String specVendor, String implTitle, String implVersion, String implVendor, URL sealBase) throws IllegalArgumentException {
			return super.definePackage(name, specTitle, specVersion, specVendor, implTitle, implVersion, implVendor, sealBase);
		}

		protected Class findClass(String name) throws ClassNotFoundException {
			return super.findClass(name);
		}

		protected String findLibrary(String libname) {
			return super.findLibrary(libname);
		}

		protected URL findResource(String name) {
			return super.findResource(name);
		}

		protected Enumeration findResources(String name) throws IOException {
			return super.findResources(name);
		}

		protected Package getPackage(String name) {
			return super.getPackage(name);
		}

		protected Package[] getPackages() {
			return super.getPackages();
		}

		public URL getResource(String name) {
			return super.getResource(name);
		}

		public InputStream getResourceAsStream(String name) {
			return super.getResourceAsStream(name);
		}

		/**
		 * Every element must be a RuScopeMainDTO, or the cast throws ClassCastException. An empty
		 * collection yields an empty stream array or an empty rule set.
		 */
		public RuleBase loadClass(Collection ScopeMainDTOs) {
			InputStream			tag				= getResourceAsStream(
				"org/drools/io/drools.properties" );
			Properties			configMap	= new Properties();

			try {
			// If the resource is absent, tag is null and load throws; that is swallowed, configMap
			// stays empty, fastMode is null and the rule-set route runs.
			configMap.load(tag);
			}
			catch (Exception e) {
			}
			finally {
				if (tag != null) {
					try {
						tag.close();
					}
					catch (IOException e) {
					}
				}
			}

			String				fastMode	= configMap.getProperty("fastMode");

			// The comparison ignores case, so "inputstream" also selects this route.
			if ((fastMode != null) && fastMode.equalsIgnoreCase("InputStream")) {
				RuleBase				ruleBase	= null;
				InputStream[]		ins				= new InputStream[ScopeMainDTOs.size()];
				int					i					= 0;

				for (Iterator iter = ScopeMainDTOs.iterator(); iter.hasNext();) {
					RuScopeMainDTO			element		= (RuScopeMainDTO) iter.next();

					ByteArrayOutputStream	outbuf		= new ByteArrayOutputStream(4096);

					ObjectOutput			out			= null;

					try {
						// Serialization needs the DTO and all it references to be Serializable. A
						// failure is only printed, and the loop carries on.
						out = new ObjectOutputStream(outbuf);
						out.writeObject(element);
						out.flush();
						outbuf.close();
					}
					catch (IOException e5) {
						e5.printStackTrace();
					}

					// Reading the bytes back gives each DTO its own object stream. If that
					// constructor fails, the slot for this DTO stays null.
					ByteArrayInputStream	inbuf		= new ByteArrayInputStream(outbuf.toByteArray());

					ObjectInputStream		in			= null;

					try {
						in = new ObjectInputStream(inbuf);
					}
					catch (IOException e6) {
						e6.printStackTrace();
					}

					ins[i] = in;
					i++;
				}

				try {
					ruleBase = RuleBaseLoader.loadFromInputStream(ins);
				}
				catch (Exception e1) {
					e1.printStackTrace();
				}

				return ruleBase;
			} else {
				RuleBase	ruleBase	= null;
				RuleSet		ruleSet		= new RuleSet("ruleTypeID");
				int			ruleType	= 0;
				Iterator	iter01		= ScopeMainDTOs.iterator();

				while (iter01.hasNext()) {
					RuScopeMainDTO ruScopeMainDTO = (RuScopeMainDTO)iter01.next();
					ruleType = ruScopeMainDTO.getRuletypeid();

					String ruleName = String.valueOf(ruScopeMainDTO.getScoperuleid());

					Collection ScopeSubDTOs = ruScopeMainDTO.getScopesubruleset();
					StringBuffer subJAVA = new StringBuffer();
					StringBuffer mainJAVA = new StringBuffer();

					for (Iterator iter = ScopeSubDTOs.iterator(); iter.hasNext();) {
						RuScopeSubDTO element = (RuScopeSubDTO) iter.next();
						Set ScopeItemDTOs = element.getScopeitemset();
						StringBuffer itemJAVA = new StringBuffer();

						// Every item's condition is followed by &&, so items (a>1) and (b<2) give
						// (a>1)&&(b<2)&&.
						for(Iterator iterator = ScopeItemDTOs.iterator(); iterator.hasNext();){
							RuScopeItemDTO ruScopeItemDTO = (RuScopeItemDTO)iterator.next();
							itemJAVA = itemJAVA.append(ruScopeItemDTO.getCondition());
							itemJAVA = itemJAVA.append("&&");
						}

						String item = itemJAVA.toString();
						// Cutting from the first ( to the last && drops the trailing separator and
						// any text before the first parenthesis, so the example becomes
						// (a>1)&&(b<2). A sub rule with no items, or with none containing (, makes
						// both indexes -1, and substring throws.
						int beginIndex = item.indexOf('(');
						int endIndex= item.lastIndexOf("&&");
						String itemJAVA1 = item.substring(beginIndex,endIndex);
						subJAVA = subJAVA.append("(");
						subJAVA = subJAVA.append(itemJAVA1);
						subJAVA = subJAVA.append(")");
						subJAVA = subJAVA.append("||");
					}

					String sub = subJAVA.toString();
					// The same trim applies to the OR list, so (X)||(Y)|| becomes (X)||(Y). A main
					// rule without sub rules throws here.
					int beginIndex = sub.indexOf('(');
					int endIndex= sub.lastIndexOf("||");
					String subJAVA1 = sub.substring(beginIndex,endIndex);
					mainJAVA = mainJAVA.append(subJAVA1);
					String javaCondition = mainJAVA.toString();

					// The rule is named by the scope rule id, so duplicate ids give rules with the
					// same name in one set.
					Rule rule = new Rule(ruleName);

					Integer salience = ruScopeMainDTO.getSalience();
					// A missing salience counts as 0.
					if(null == salience) {
						rule.setSalience(0);
					} else {
						rule.setSalience(ruScopeMainDTO.getSalience());
					}

					rule.addParameter(Param.getParam());
					rule.addCondition(new ConditionExpression(javaCondition));

					rule.setConsequence(new ActionExpression(ruScopeMainDTO.getAction()));
					ruleSet.addRule(rule);
				}

				try {
					// The rule set's text form is parsed here. Any failure is printed and leaves
					// ruleBase null.
					ruleBase = RuleBaseLoader.loadFromReader(new StringReader(ruleSet.toString()), new DefaultConflictResolver());
				} catch (IOException e1) {
					e1.printStackTrace();
				} catch (SAXException e2) {
					e2.printStackTrace();
				} catch (DroolsException e3) {
					e3.printStackTrace();
				} catch (Exception e4){
					e4.printStackTrace();
				}

				return ruleBase;
			}
		}

		protected synchronized Class loadClass(String name, boolean resolve) throws ClassNotFoundException {
			return super.loadClass(name, resolve);
		}

		public Class loadClass(String name) throws ClassNotFoundException {
			return super.loadClass(name);
		}

	
}
