/*
 * Base class for typed script parameters. A subclass parses its text in setValue and exposes the
 * result through getPrimeValue. getValue first runs a code-to-ID conversion when a table code is
 * set. Utils turns one "name=value" fragment into a ready Param.
 */
package gov.calridor.fasp.bctest.script.explain;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.bctest.script.faspfacade.ServiceFacade;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public abstract class Param {
	
	private String tableCode;
	/**
	 * 标识参数名称，用以指示实现类型
	 * @return
	 */
	public abstract String getName();
	public abstract void setValue(String strVal) throws AppException;
	
	/**
	 * 设置代码转ID所用的表代码，非空时取值前进行代码转ID处理
	 * @param tableCode
	 */
	public void setTableCode(String tableCode) {
		this.tableCode = tableCode;
	}
	
	/**
	 * Only a non-empty table code triggers the call; the prime value is passed inside a
	 * one-element list together with the table code.
	 */
	protected void convertIfNecessary() throws AppException{ 
		if(StringUtils.isNotEmpty(tableCode)){
			List objs = new ArrayList();
			objs.add(getPrimeValue());
			ServiceFacade.factory().convertCodeToID(tableCode,objs);
		}
	}
	public Object getValue() throws AppException{
		convertIfNecessary();
		return getPrimeValue();
	}
	/**
	 * 当前参数值
	 * @return
	 */
	public abstract Object getPrimeValue();
	
	public static class Utils{
		
		private static final Log log = LogFactory.getLog(Utils.class);
		
		public static Param analyseParam(String param) throws AppException {
			// Splits at the first "=", so "billid = 12" gives name "billid" and value "12" after
			// trimming. Text with no "=" makes substring throw StringIndexOutOfBoundsException.
			int idx = param.indexOf("=");
			String name = param.substring(0, idx).trim();
			String val = param.substring(idx+1, param.length()).trim();
			log.debug(new StringBuffer().append("[参数]").append(name).append("=").append(val).toString());
			Param p = ExplainFactory.getParam(name);
			p.setValue(val);
			return p;
		}
	}
}
