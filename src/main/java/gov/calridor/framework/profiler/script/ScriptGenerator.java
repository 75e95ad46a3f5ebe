/*
 * Records service calls made while recording is on and turns them into the source of a test script
 * class named Actions. Each rec call becomes a private method: first statements that rebuild the
 * call's arguments, made by reflecting over bean properties and walking lists, maps and sets, then
 * the service call itself. Method names collect in methods, method bodies in code, and the static
 * index numbers both. On disable, geneCode adds imports, service fields set in init(), an action()
 * that calls every recorded method in order and an empty end(). UrlCodePaser swaps service URLs
 * for bean names, and the result may be written to a file. The expected call order is enable or
 * restart, then rec, then disable.
 */
package gov.calridor.framework.profiler.script;

import gov.calridor.framework.profiler.StateAware;

import java.beans.PropertyDescriptor;
import java.math.BigDecimal;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.beanutils.BeanUtilsBean;
import org.apache.commons.beanutils.PropertyUtilsBean;
import org.apache.commons.lang.StringEscapeUtils;
import org.apache.commons.lang.StringUtils;
import org.springframework.util.CollectionUtils;

/**
 * @see 辅助性LR脚本代码生成器,快速写底层API的性能测试脚本
 * 
 * 使用案例:
 * <code>
 * 		ScriptGenerator sg = ScriptGenerator.getInstance();
 * 		sg.setScriptFilePath("g:");		//指定生成脚本存放的文件路径
 * 		sg.setClientXmlString(clientXml);
 * 		sg.rec("lrAccountSVC", "findByUserId", new Object[] { new Long(528) });
 * 		sg.rec("lrMappingResultSVC", "findByAccountGroup", new Object[] { new Long(165) });
 * 		String result = sg.getCode();
 * </code>
 */
public class ScriptGenerator implements StateAware {
	/**
	 * Single instance created eagerly; the private constructor leaves getInstance as the only way
	 * in, so every caller records into the same buffers.
	 */
	private static ScriptGenerator instance = new ScriptGenerator();

	public static ScriptGenerator getInstance() {
		return instance;
	}

	private ScriptGenerator() {
		init();
	}

	/**
	 * Recording flag: rec ignores calls while it is false, and disable only generates the script
	 * when it was true.
	 */
	private boolean run = false;

	private String scriptFilePath = null;

	/**
	 * Spring bean XML text handed to UrlCodePaser when the script is generated; it must be set
	 * before disable.
	 */
	private String clientXmlString = null;

	/**
	 * Holds only the generated method bodies while recording; geneCode replaces it with the
	 * complete script.
	 */
	private StringBuffer code = null;

	/**
	 * Beans already declared in the method being generated, mapped to their variable names.
	 */
	private Map visited = new IdentityHashMap();

	/**
	 * Source of the method and object numbers; init replaces it with a fresh IndexGene.create()
	 * result on each enable.
	 */
	private static IndexGene index = null;

	/**
	 * Names of the generated methods in recording order; action() calls them in this same order.
	 */
	private static List methods = null;

	private final static String SUPER = "class java.lang.Object";

	/**
	 * Clears the state of a previous run; called from the constructor and from enable.
	 */
	private void init() {
		methods = new ArrayList();
		index = IndexGene.create();
		code = new StringBuffer();
	}

	public void setScriptFilePath(String path) {
		this.scriptFilePath = path;
	}

	public void rec(String serviceName, String methodName, Object[] args) {
		if (run) {
			doExplain(serviceName, methodName, args);
		}
	}

	/* (non-Javadoc)
	 * @see gov.calridor.framework.profiler.StateAware#enable()
	 */
	public void enable() {
		// Runs before the flag check, so enabling discards earlier method names and code even when
		// recording is already on.
		init();
		if (run) {
			System.err.println("ScriptGenerator is Already Started");
		} else {
			run = true;
		}
	}

	public boolean isEnable() {
		return run;
	}

	/* (non-Javadoc)
	 * @see gov.calridor.framework.profiler.StateAware#disable()
	 */
	public void disable() {
		// Generation happens only on the change from running to stopped; a second disable just
		// prints a message and leaves code as it is.
		if (run) {
			run = false;
			geneCode();
		} else {
			System.err.println("ScriptGenerator is Closed");
		}
	}

	/**
	 * 重新启动代码生成器,以清除之前生成的，所有代码段.
	 * 
	 * 注意:这两个代码有先后顺序.
	 * 
	 * <code>
	 * 	ScriptGenerator sg = ScriptGenerator.getInstance();
	 * 	sg.setScriptFilePath("E:");
	 * 	sg.restart();
	 * 	sg.rec("lrMappingResultSVC", "findByAccountGroup", new Object[] { new Long(165) });
	 * 	sg.disable();
	 * 	
	 * </code> 
	 * 
	 * <code>
	 * 	ScriptGenerator sg = ScriptGenerator.getInstance();
	 * 	sg.setScriptFilePath("E:");
	 * 	sg.rec("lrMappingResultSVC", "findByAccountGroup", new Object[] { new Long(165) });
	 * 	sg.disable();
	 * 	sg.restart();
	 * </code>
	 * 
	 */
	public void restart() {
		// When running, disable comes first so the recorded calls are generated, and possibly
		// written, before enable clears them.
		if (run) {
			disable();
			enable();
		} else {
			enable();
		}
	}

	private void doExplain(String serviceName, String methodName, Object[] args) {
		// Calls on services whose name contains ScriptService are not recorded.
		if (serviceName.indexOf("ScriptService") >= 0) {
			return;
		}
		// For methodName findByUserId and method index 3 this gives doFindByUserId_3; upperFirst
		// needs a non-empty method name.
		String theMethodName = new StringBuffer().append("do").append(upperFirst(methodName)).append("_").append(index.nextMethodIndex()).toString();
		methods.add(theMethodName);
		// The method header is written before parseParam so the argument-building statements land
		// inside this method, ahead of the call that uses them.
		appendToCode(new StringBuffer().append("private void ").append(theMethodName).append("() throws Exception {\r\n").toString());

		Parameter[] ps = parseParam(args);
		// Arguments are passed by the variable names their Parameter objects were given, in
		// argument order and separated by commas.
		appendToCode(serviceName).append(".").append(methodName).append("(");
		for (int i = 0; i < ps.length; i++) {
			appendToCode(ps[i].getName());
			if (i < ps.length - 1) {
				appendToCode(",");
			}
		}
		appendToCode(");\r\n");
		appendToCode("}\r\n");
	}

	/**
	 * The order of appends fixes the class layout: imports and class header, service fields and
	 * init(), action(), end(), the recorded methods, then the closing brace.
	 */
	private void geneCode() {
		StringBuffer result = new StringBuffer();
		UrlCodePaser parser = new UrlCodePaser(clientXmlString);
		result.append(this.getHead());
		result.append(this.getInitBody(parser.getServiceInterfaceMap()));
		result.append(this.getActionBody());
		result.append(this.getEndBody());
		// Only the recorded method bodies go through URL replacement; the parts above are built
		// from bean names already.
		String funtionCodes = parser.replaceAll(this.getCode());
		result.append(funtionCodes);
		result.append(this.getEndTocken());
		// From here on code holds the full script, so getCode returns the whole class only after
		// disable.
		this.code = result;
		// Without a path the script stays in memory and is reachable only through getCode.
		if (StringUtils.isNotBlank(scriptFilePath)) {
			FileIO.writeFile(this.getScripteFileName(), this.scriptFilePath, this.code.toString());
		}
	}

	private String getHead() {
		StringBuffer buf = new StringBuffer();
		buf.append("import lrapi.lr;\r\n");
		buf.append("import java.util.*;\r\n");
		buf.append("import java.math.*;\r\n");
		buf.append("import java.io.*;\r\n");
		buf.append("import gov.calridor.fasp.bc.script.Context;\r\n");
		buf.append("public class Actions {\r\n");
		return buf.toString();
	}

	/**
	 * Both loops walk the same unchanged map, so field declarations and their init() assignments
	 * come out in the same order. An entry a.FooService to fooSvc gives the field a.FooService
	 * fooSvc; and the line fooSvc = (a.FooService)Context.getBean("fooSvc");.
	 */
	private String getInitBody(Map serviceInterfaceMap) {
		StringBuffer buf = new StringBuffer();
		buf.append("\r\n");
		Iterator iter = serviceInterfaceMap.keySet().iterator();
		while (iter.hasNext()) {
			String svcIfc = (String) iter.next();
			String svcName = (String) serviceInterfaceMap.get(svcIfc);
			String line = new StringBuffer().append(svcIfc).append("   ").append(svcName).append(";\r\n").toString();
			buf.append(line);
		}
		buf.append("\r\n");
		buf.append("public int init() throws Throwable { \r\n");

		Iterator iter1 = serviceInterfaceMap.keySet().iterator();
		while (iter1.hasNext()) {
			String svcIfc = (String) iter1.next();
			String svcName = (String) serviceInterfaceMap.get(svcIfc);
			String line = new StringBuffer().append(svcName).append(" = (").append(svcIfc).append(")Context.getBean(\"").append(svcName).append("\");").toString();
			buf.append(line).append("\r\n");
		}
		buf.append("return 0; \r\n}\r\n\r\n");
		return buf.toString();
	}

	private String getActionBody() {
		StringBuffer buf = new StringBuffer();
		buf.append("\r\n");
		buf.append("public int action() throws Exception { \r\n");
		Iterator iter = methods.iterator();
		while (iter.hasNext()) {
			String name = (String) iter.next();
			buf.append(new StringBuffer().append(name).append("(); \r\n").toString());
		}
		buf.append("return 0; \r\n}\r\n\r\n");
		return buf.toString();
	}

	private String getEndBody() {
		StringBuffer buf = new StringBuffer();
		buf.append("\r\n");
		buf.append("public int end() throws Exception { \r\n");
		buf.append("return 0; \r\n}\r\n\r\n");
		return buf.toString();
	}

	private String getEndTocken() {
		return "}";
	}

	/**
	 * append一行
	 * @param line
	 * @return
	 */
	private StringBuffer appendLineToCode(String line) {
		// Null or empty lines add nothing, not even the line break.
		if (StringUtils.isNotEmpty(line)) {
			code.append(line);
			code.append("\r\n");
		}
		return code;
	}

	/**
	 * Returns the buffer so callers can keep appending to it directly.
	 */
	private StringBuffer appendToCode(String str) {
		if (StringUtils.isNotEmpty(str)) {
			code.append(str);
		}
		return code;
	}

	public String getCode() {
		return code.toString();
	}

	/**
	 * 解析参数
	 * @param p
	 */
	private void addLineForCreateParameterInstance(Parameter p) {
		// The variable's declaration comes first so the element, entry and property statements
		// below can refer to it. Containers are filled recursively: each element, key and value
		// gets its own numbered Parameter, whose statements come before the add or put that uses
		// it.
		appendLineToCode(p.instanceExp());
		//Collection类型
		if (p.isCollection()) { //collection
			List l = (List) p.getTarget();
			Iterator iter = l.iterator();
			while (iter.hasNext()) {
				Object o = iter.next();
				Parameter c = new Parameter(o, index.nextObjIndex());
				addLineForCreateParameterInstance(c);
				addList(p, c);
			}
		}
		//Map类型
		if (p.isMap()) {
			Map m = (Map) p.getTarget();
			Iterator iter = m.keySet().iterator();
			while (iter.hasNext()) {
				Object key = iter.next();
				Object val = m.get(key);
				Parameter k = new Parameter(key, index.nextObjIndex());
				Parameter v = new Parameter(val, index.nextObjIndex());
				addLineForCreateParameterInstance(k);
				addLineForCreateParameterInstance(v);
				putMap(p, k, v);
			}
		}

		if (p.isSet()) {
			Set m = (HashSet) p.getTarget();
			Iterator iter = m.iterator();
			while (iter.hasNext()) {
				Object val = iter.next();
				Parameter v = new Parameter(val, index.nextObjIndex());
				addLineForCreateParameterInstance(v);
				putSet(p, v);
			}
		}

		// A bean parameter named ltrpt_template is loaded by reading a serialized object from a
		// file instead of being built with setters.
		if (p.isBean() && p.getName().equals("ltrpt_template")) {
			code.append("try {\r\n");
			code.append("\tFileInputStream fs = new FileInputStream(\"E:/ltrpt.template\");\r\n");
			code.append("\tObjectInputStream ois = new ObjectInputStream(fs);\r\n");
			code.append(new StringBuffer().append("\t").append(p.getName()).append(" = (com.zenmelin.rpt.dto.ReportTemplet) ois.readObject();\r\n").toString());
			code.append("\tois.close();\r\n");
			code.append("} catch (Exception ex) {\r\n");
			code.append("\tex.printStackTrace();\r\n");
			code.append("}\r\n");
		} else if (p.isBean()) { //bean
			Object target = p.getTarget();
			// Registered before its properties are walked, so a property that points back to this
			// object reuses its name instead of rebuilding it.
			visited.put(target, p.getName());
			// Setter calls collect here and reach code only after the loop, while nested objects
			// write their statements to code at once, so every object a setter refers to is built
			// before that setter line.
			StringBuffer buf = new StringBuffer();
			PropertyUtilsBean propertyUtils = BeanUtilsBean.getInstance().getPropertyUtils();

			PropertyDescriptor[] targetDescriptors = propertyUtils.getPropertyDescriptors(target);
			for (int i = 0; i < targetDescriptors.length; i++) {
				String propertyName = targetDescriptors[i].getName();
				//过虑掉class属性
				if ("class".equals(propertyName)) {
					continue;
				}

				// Only properties with both a getter and a setter are copied, since the script
				// sets what was read.
				if (propertyUtils.isReadable(target, propertyName) && propertyUtils.isWriteable(target, propertyName)) {
					try {
						// A failure reading one property is printed and only that property is
						// skipped.
						Object value = propertyUtils.getSimpleProperty(target, propertyName);
						if (value != null && !value.equals("null")) {
							if (value instanceof String) {
								buf.append(p.getName());
								// The value is escaped so quotes, backslashes and line breaks
								// survive inside the Java string literal.
								buf.append(".set").append(upperFirst(propertyName)).append("(\"").append(StringEscapeUtils.escapeJava((String) value)).append("\");\n");
							} else if (value instanceof Integer) {
								// A zero Integer is treated as the default and skipped. A boxed
								// property is passed as new Integer(n), while a primitive int property
								// gets the bare literal.
								if (((Integer) value).intValue() == 0) {
									continue;
								}
								if (!targetDescriptors[i].getPropertyType().isPrimitive()) {
									value = new StringBuffer().append("new Integer(").append(value).append(")").toString();
								}
								buf.append(p.getName());
								buf.append(".set").append(upperFirst(propertyName)).append("(").append(value).append(");\n");
							} else if (value instanceof Date) {
								buf.append(p.getName());
								buf.append(".set").append(upperFirst(propertyName));
								// Written as epoch milliseconds with an L suffix, so 1500 becomes
								// new Date(1500L).
								buf.append("(new Date(").append(((Date) value).getTime());
								buf.append("L));\n");
							} else if (value instanceof Collection) {
								// Empty collections are skipped; others are built as a separate
								// variable first and then passed to the setter by name.
								if (CollectionUtils.isEmpty((Collection) value)) {
									continue;
								}
								Parameter c = new Parameter(value, index.nextObjIndex());
								addLineForCreateParameterInstance(c);
								buf.append(p.getName());
								buf.append(".set").append(upperFirst(propertyName)).append("(").append(c.getName()).append(");\n");
							} else if (value instanceof BigDecimal) {
								buf.append(p.getName());
								buf.append(".set").append(upperFirst(propertyName));
								// Built from the decimal's string form so digits and scale carry
								// over: 1.50 gives new BigDecimal("1.50").
								buf.append("(new BigDecimal(\"").append(value).append("\"));\n");
							} else if (value instanceof Boolean) {
								// Only true is written, leaving false to the bean's own default.
								if ((Boolean) value) {
									buf.append(p.getName());
									buf.append(".set").append(upperFirst(propertyName));
									buf.append("(").append(value).append(");\n");
								}
							} else if (value instanceof Short) {
								buf.append(p.getName());
								buf.append(".set").append(upperFirst(propertyName));
								// The cast lets the int literal fit a short setter, as in
								// (short)5.
								buf.append("((short)").append(value).append(");\n");
							} else {
								// Any other type is treated as a nested bean: an object already
								// declared in this method is reused by name, otherwise it gets a
								// new variable built recursively.
								String refName = (String) visited.get(value);
								if (refName == null) {
									Parameter p2 = new Parameter(value, index.nextObjIndex());
									addLineForCreateParameterInstance(p2);
									refName = p2.getName();
								}
								buf.append(p.getName());
								buf.append(".set").append(upperFirst(propertyName));
								buf.append("(").append(refName).append(");\n");
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
			appendLineToCode(buf.toString());
		}
	}

	private String upperFirst(String s) {
		// Needs a non-empty string; findByUserId becomes FindByUserId.
		char c = Character.toUpperCase(s.charAt(0));
		return new StringBuffer().append(c).append(s.substring(1)).toString();
	}

	private void addList(Parameter p, Parameter v) {
		StringBuffer sb = new StringBuffer();
		String value = v.getName();
		// Integer elements are passed as new Integer(name); all others go in by their variable
		// name as is.
		if (v.isInteger()) {
			value = new StringBuffer().append("new Integer(").append(value).append(")").toString();
		}
		sb.append(p.getName()).append(".add(").append(value).append(");");
		appendLineToCode(sb.toString());
	}

	private void putMap(Parameter p, Parameter k, Parameter v) {
		StringBuffer sb = new StringBuffer();
		String key = k.getName();
		String value = v.getName();
		// Only the value is wrapped for Integer; the key is always passed by its variable name.
		if (v.isInteger()) {
			value = new StringBuffer().append("new Integer(").append(value).append(")").toString();
		}
		sb.append(p.getName()).append(".put(").append(key).append(",").append(value).append(");");
		appendLineToCode(sb.toString());
	}

	private void putSet(Parameter p, Parameter v) {
		StringBuffer sb = new StringBuffer();
		String value = v.getName();
		if (v.isInteger()) {
			value = new StringBuffer().append("new Integer(").append(value).append(")").toString();
		}
		// Sets are filled with add, the same statement that lists use.
		sb.append(p.getName()).append(".add(").append(value).append(");");
		appendLineToCode(sb.toString());
	}

	/**
	 * 解析参数
	 * @param param
	 * @return
	 */
	private Parameter[] parseParam(Object[] param) {
		// Cleared for each recorded call, because variable names are local to one generated method
		// and cannot be reused by the next.
		visited.clear();
		Parameter[] parameters = new Parameter[param.length];
		for (int i = 0; i < param.length; i++) {
			// Each argument gets a new object number, and its construction statements are emitted
			// in argument order.
			Parameter p = new Parameter(param[i], index.nextObjIndex());
			parameters[i] = p;
			addLineForCreateParameterInstance(p);
		}
		return parameters;
	}

	/**
	 * 生成的代码存放文件的文件名.
	 * @return
	 */
	private String getScripteFileName() {
		// Hour precision: scripts generated within the same hour get the same file name.
		DateFormat df = new SimpleDateFormat("yyyy_MM_dd_HH");
		String date = df.format(new Date());
		return new StringBuffer().append(date).append("__lrscript.java").toString();
	}

	public void setClientXmlString(String clientXmlFileString) {
		this.clientXmlString = clientXmlFileString;
	}

}
