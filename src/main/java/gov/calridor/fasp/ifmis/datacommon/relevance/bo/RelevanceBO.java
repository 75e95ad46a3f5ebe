/*
 * Resolves relevance settings through the injected RelevanceDAO. getRelevanceElement turns a
 * configuration into a column name plus a comma-joined list of related ids, and
 * getElementConfigName lists configuration names filtered by controlled columns. getComputeConfig
 * runs a stored compute query and returns its "colval" value. When parameters are given, each '?'
 * in the stored SQL is replaced in order by a quoted string or a numeric literal, chosen by the
 * matching parameter definition.
 */
package gov.calridor.fasp.ifmis.datacommon.relevance.bo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.ifmis.datacommon.relevance.dao.RelevanceDAO;
import gov.calridor.fasp.ifmis.datacommon.relevance.dto.RelevanceComputeDTO;
import gov.calridor.fasp.ifmis.datacommon.relevance.dto.RelevanceComputeParamDTO;
import gov.calridor.fasp.ifmis.datacommon.relevance.dto.RelevanceElementDTO;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RelevanceBO {
	
	private RelevanceDAO relevanceDAO;
	
	/**
	 * Placeholder token that is counted and substituted in stored compute SQL.
	 */
	private static String sqlSpecial = "?";
	
	public RelevanceDAO getRelevanceDAO() {
		return relevanceDAO;
	}

	public void setRelevanceDAO(RelevanceDAO relevanceDAO) {
		this.relevanceDAO = relevanceDAO;
	}

	/**
	 * 获取关联值
	 * @param configName 配置名称
	 * @param configCode 配置代码
	 * @param configId 配置主键之一
	 * @return Map 关联值
	 * @throws AppException
	 */
	public Map getRelevanceElement(String configName, String configCode, String configId) throws AppException {
		Map resutlMap = new HashMap();
		List configList = getRelevanceDAO().getElementConfig(configName, configCode);
		RelevanceElementDTO config = new RelevanceElementDTO();
		// Only the first matching configuration is used; when there is none, a freshly built DTO
		// is read instead.
		if(null!=configList && configList.size()>0){
			config = (RelevanceElementDTO)configList.get(0);
		}
		// Example: detail rows with CTRLEDID 101 and 102 give relevaceVal "101,102", with
		// relevaceCol set to the configured controlled column. When no rows come back, the map is
		// returned empty.
		if(config.getCtrlType() == 0){//控制类型为0,则从关联明细中获取关联信息
			StringBuffer sb = new StringBuffer();
			List detailList = getRelevanceDAO().getElementDetail(config.getItemid(), configId);
			if(null!= detailList && detailList.size()>0){
				for(int i=0;i<detailList.size();i++){
					Map rowMap = (Map)detailList.get(i);
					if(i==0){
						sb.append(rowMap.get("CTRLEDID"));
					}else{
						sb.append(","+rowMap.get("CTRLEDID"));	
					}
				}
				resutlMap.put("relevaceCol", config.getCtrledCol());
				resutlMap.put("relevaceVal", sb.toString());
			}
		}else{//从被控表中获取
			// The controlled table is looked up by the controlled column, and the first row's
			// TABLECODE is queried on the configured relevance column for configId. The ITEMID
			// values are joined the same way, and a missing TABLECODE or relevance column leaves
			// the map empty.
			List rowList = getRelevanceDAO().getCtrledTable(config.getCtrledCol());
			Map eleMap = null;
			if(null != rowList && rowList.size()>0){
				eleMap = (Map)rowList.get(0);
				//过滤数据
				if(null!=eleMap.get("TABLECODE") && null!=config.getReleColumn()){
					List detailList = getRelevanceDAO().getCtrledVal(eleMap.get("TABLECODE").toString(), config.getReleColumn().toString(), configId);
					if(null!= detailList && detailList.size()>0){
						StringBuffer sb = new StringBuffer();
						for(int i=0;i<detailList.size();i++){
							Map ctrledId = (Map)detailList.get(i);
							if(i==0){
								sb.append(ctrledId.get("ITEMID"));
							}else{
								sb.append(","+ctrledId.get("ITEMID"));	
							}
						}
						resutlMap.put("relevaceCol", config.getCtrledCol());
						resutlMap.put("relevaceVal", sb.toString());
					}
				}
			}
		}
		return resutlMap;
	}
	
	/**
	 * 获取配置名称
	 * @param product 产品
	 * @param configCode 配置代码
	 * @param ctrled 被控列
	 * @return 配置名称列表
	 * @throws AppException
	 */
	public List getElementConfigName(String product, String configCode, String[] ctrled) throws AppException {
		// A null or empty ctrled array yields an empty string, which is passed to the DAO as the
		// filter.
		String sqlWhere = buildDataForIN(ctrled, "CTRLEDCOL");
		List dataList = getRelevanceDAO().getElementConfigName(product, configCode, sqlWhere);
		List resultList = new ArrayList();
		if(null != dataList && !dataList.isEmpty()){
			for(int i=0;i<dataList.size();i++){
				Map rowMap = (Map)dataList.get(i);
				resultList.add(rowMap.get("CONFIGNAME"));
			}
		}
		return resultList;
	}
	
	/**
	 * 获取计算配置
	 * @param configName 计算配置的名称
	 * @param paramList 计算配置中的可变参数
	 * @return Object 计算结果值
	 * @throws AppException
	 */
	public Object getComputeConfig(String configName, List paramList) throws AppException {
		//查找配置信息
		List releList = getRelevanceDAO().getComputeReleForConfigName(configName);
		if(null != releList && !releList.isEmpty()){
			RelevanceComputeDTO releDto = (RelevanceComputeDTO)releList.get(0);
			// A null or empty parameter list runs the stored SQL as written; otherwise the SQL is
			// rebuilt with the values inlined.
			if(null != paramList && !paramList.isEmpty()){
				//参数转换
				String sql = getComputeConfigParam(releDto, paramList);
				//获取数据
				List dataList = getRelevanceDAO().getComputeReleResult(sql);
				if(null != dataList && !dataList.isEmpty()){
					Map rowData = (Map)dataList.get(0);
					// The first result row must carry a colval column, whose value is returned as
					// a String; null is returned when there is no configuration or no row.
					return rowData.get("colval").toString();
				}
			}else{
				List dataList = getRelevanceDAO().getComputeReleResult(releDto.getSql());
				if(null != dataList && !dataList.isEmpty()){
					Map rowData = (Map)dataList.get(0);
					return rowData.get("colval").toString();
				}
			}
		}
		return null;
	}

	
	private String getComputeConfigParam(RelevanceComputeDTO releDto, List paramList) throws AppException {
		//参数匹配
		List releParamList = getRelevanceDAO().getComputeReleParam(releDto.getItemid()+"");
		int counter = stringNumbers(releDto.getSql());
		if(null != releParamList && !releParamList.isEmpty()){
			// Three counts must match: the parameter definitions, the supplied values and the '?'
			// marks in the SQL. Any mismatch, or having no definitions at all, raises the same
			// AppException.
			if(releParamList.size()!=paramList.size()){
				throw new AppException("参数映射错误请核对!");
			}
			if(counter!=paramList.size()){
				throw new AppException("参数映射错误请核对!");
			}
			StringBuffer sql = new StringBuffer();
			//参数代入sql语句
			stringReplace(sql, releDto.getSql(), paramList, releParamList);
			return sql.toString();
		}else{
			throw new AppException("参数映射错误请核对!");
		}
	}
	/**
	 * 返回'?'的次数
	 * @param str
	 * @return
	 * @throws AppException
	 */
	private int stringNumbers(String str) throws AppException{
		int count = 0;
		int start = 0;
		// Counts non-overlapping '?' characters anywhere in the text, so "a=? and b=?" gives 2.
		while (str.indexOf(sqlSpecial,start) >= 0
				&& start < str.length()) {
			count++;
			start = str.indexOf(sqlSpecial, start)
					+ sqlSpecial.length();
		}
		return count;
	}
	/**
	 * 参数转换
	 * @param sql
	 * @param str
	 * @param paramList
	 * @param releParamList
	 * @throws AppException
	 */
	private void stringReplace(StringBuffer sql, String str, List paramList, List releParamList) throws AppException{
		int count = 0;
		if(str.indexOf(sqlSpecial) == -1){
			sql.append(str);
		}else if(str.indexOf(sqlSpecial) != -1){
			int start = 0;
			int end = str.indexOf(sqlSpecial);
			// Values and definitions are matched by position: the n-th '?' takes paramList[n] and
			// the type of releParamList[n]. Tracing "a=? and b=?" with values ["x", 5] and types
			// String and non-String appends "a='x'", then " and b=5", and finally the empty tail
			// after the last mark.
			while (str.indexOf(sqlSpecial, start) >= 0 && start < str.length()) {
				RelevanceComputeParamDTO dto = 
					(RelevanceComputeParamDTO)releParamList.get(count);
				// Only the exact type name "String" is quoted; every other type goes through
				// toNumericLiteral.
				if(dto.getParamType().equals("String")){
					//单引号转义,防止参数破坏sql语句
					sql.append(str.substring(start, end)+"'"+String.valueOf(paramList.get(count)).replace("'", "''")+"'");
				}else{
					sql.append(str.substring(start, end)+toNumericLiteral(paramList.get(count)));
				}
				count++;
				start = str.indexOf(sqlSpecial,start) + sqlSpecial.length();
				end = str.indexOf(sqlSpecial, start);
			}
			//最后一个'?'之后的部分
			sql.append(str.substring(start));
		}			
	}
	/**
	 * 非字符串参数转换为数值字面量
	 * @param value
	 * @return
	 * @throws AppException
	 */
	private String toNumericLiteral(Object value) throws AppException {
		if(value == null){
			// A null value becomes the SQL null keyword, unquoted.
			return "null";
		}
		try {
			// Surrounding spaces are trimmed and the value is normalized by BigDecimal, so " 12.50
			// " gives "12.50" and "1E3" gives "1000"; text that is not a number raises
			// AppException.
			return new BigDecimal(String.valueOf(value).trim()).toPlainString();
		} catch (NumberFormatException e) {
			throw new AppException("参数映射错误请核对!");
		}
	}
	/**
	 * 构造IN模块的sql字符串
	 * @param tmp
	 * @param param
	 * @return
	 * @throws AppException
	 */
	private String buildDataForIN(String[] tmp, String param) throws AppException {
		// Values are split into IN lists of at most 500, with single quotes doubled. Each list
		// starts with '-999', so it is never empty, and the lists are joined by " or " after an
		// opening comparison with '-999'.
		int groupcount = 500;
		StringBuffer mainid;
		if (null != tmp && tmp.length >= 1) {
			StringBuffer mainidSQL = new StringBuffer(new StringBuffer()
					.append(" (").append(param).append(" = '-999'  ")
					.toString());
			int loop = tmp.length;
			// Example: the values A and B give " (CTRLEDCOL = '-999'   or CTRLEDCOL  in
			// ('-999','A','B'))". Exactly 500 values give a second group that holds only '-999'.
			for (int group = 1; group <= (loop / groupcount + 1); group++) {
				mainid = new StringBuffer("'-999'");
				for (int i = (group - 1) * groupcount; i < group * groupcount
						&& i < loop; i++) {
					mainid.append(",").append(
							new StringBuffer().append("'").append(String.valueOf(tmp[i]).replace("'", "''"))
									.append("'").toString());
				}
				mainidSQL.append(new StringBuffer().append(" or ").append(
						param).append("  in (").toString());
				mainidSQL.append(mainid);
				mainidSQL.append(")");
			}
			mainidSQL.append(")");
			return mainidSQL.toString();
		} else {
			return "";
		}
	}
	
	public static void main(String[] args) {
		
	}
}
