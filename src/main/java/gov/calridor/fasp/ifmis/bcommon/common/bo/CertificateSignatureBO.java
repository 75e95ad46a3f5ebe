/*
 * Verifies certificate signatures stored on voucher table rows and checks that main bills agree
 * with their sub bills in SQL. chekSignData(List) takes the voucher type from the first row, reads
 * that type's comma-separated signed columns from t_signconfig, and checks each row. The check
 * rebuilds a slash-joined plaintext from those columns plus indinumber7 and inditext16, then
 * verifies the inditext13 signature with SVM. getCheckData supplies such rows as maps with
 * lowercase keys, which the lowercase column names in these lookups depend on.
 */
package gov.calridor.fasp.ifmis.bcommon.common.bo;

import com.itrus.server.tools.CMSException;
import com.itrus.server.tools.SVM;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.ifmis.bcommon.common.CommonTools;
import gov.calridor.fasp.ifmis.bcommon.common.dao.CertificateSignatureDAO;
import gov.calridor.fasp.pa.IPaService;
import gov.calridor.fasp.systemset.bpo.ISystemSetService;
import gov.calridor.fasp.systemset.dto.SystemSetDTO;
import gov.calridor.framework.util.DBUtil;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.springframework.beans.BeansException;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;
import org.springframework.jdbc.core.ColumnMapRowMapper;

/**
 * 证书数字签名接口类
 */
public class CertificateSignatureBO implements ApplicationContextAware {
	/**
	 * Static, so every instance shares the context that the most recent setApplicationContext call
	 * stored.
	 */
	protected static ApplicationContext ctx1;
	private IPaService pa;
	private CertificateSignatureDAO certificateSignatureDAO;
	public void setApplicationContext(ApplicationContext newctx)
			throws BeansException {
		ctx1 = newctx;

	}
	/**
	 * 生成校验签名数据
	 * @param orgdata
	 * @param vchtypeid
	 * @param opval
	 * @return
	 * @throws AppException 
	 */
	public String getVerifySignature(Map orgdata, int vchtypeid,int opval) throws AppException{  
		return "";
	
	}
	/*
	 * 生成指定凭证类型需要校验的数据,tableName=表
	 */
	public List getCheckData(String ctrlids,String tableName){
		// If tableName has a second comma-separated part, whatever its value, rows are filtered on
		// toctrlid instead of billid; only the first part is used as the table. ctrlids goes into
		// the IN list verbatim.
		String[] tableNameArray = tableName.split(",");
		tableName = tableNameArray[0];
		String sql ;
		if(tableNameArray.length>=2)
		{
			sql = "select t.*  from "+tableName+" t where t.toctrlid in ("+ctrlids+")";
		}
		else
		{
			sql = "select t.*  from "+tableName+" t where t.billid in ("+ctrlids+")";
		}
		List list = getCertificateSignatureDAO().getJdbcTemplate().query(sql, new ColumnMapRowMapper(){
			// Lowercasing the keys lets later lookups such as "vchtypeid", "inditext13" and
			// "billcode" match whatever case the database reports.
			protected String getColumnKey(String columnName) {
				return columnName.toLowerCase();
			}
		});
		return list;
	}
		/*
		 * 校验列表中单据的签名，有被篡改的单据时抛出异常
		 * **/
   public void chekSignData(List list) throws AppException {
		if (null == list || list.size() <= 0)
			throw new AppException("0", "没有找到相应的数据进行验签");
		StringBuffer info = new StringBuffer("");
		// Only the first row's voucher type is read, and its signed-column list is applied to
		// every row.
		int vchtypeid = Integer.parseInt(((Map)list.get(0)).get("vchtypeid").toString());
		String signColumns = findSignColumnsByVchtypeid(vchtypeid);
		// A voucher type with no t_signconfig entry, or a failed lookup, skips verification
		// entirely.
		if (null == signColumns || "".equals(signColumns)){
		return ;
		}
		String isdesignednull = getSystemSetParamValue("isdesignednull");
		boolean checkResult = true;
		boolean isCompatOldData = "1".equals(isdesignednull) ? true : false;
		Iterator it = list.iterator();
		while (it.hasNext()) {
			Map applyDTO = (Map) it.next();
			checkResult = chekSignData(applyDTO, signColumns,isCompatOldData);
			// The loop stops at the first failing row, so the exception names only one bill.
			if(!checkResult) {
				info.append("单号为").append(applyDTO.get("billcode").toString()).append("的单据被篡改过"+"\n");
				break;
			}
		}
		if(!info.toString().equals(""))
        {
            throw new AppException("0", info.toString());
        }
		return ;
	}
	
	/*
	 * 校验单条数据的签名
	 * **/
	public boolean chekSignData(Map orgdata, String signColumns,boolean isCompatOldData) throws AppException {
		// A null row counts as a failed check.
		if(null == orgdata)
			return false;
		
		String signData = null;
		if(null == (signData=(String)orgdata.get("inditext13")) || "".equals(signData)){
			if(isCompatOldData) 
				return true;
			throw new AppException("0","数据未加签名");
		}
		String icadata = "";
		String colummp = signColumns;
		// For signColumns "billcode,amt" and a row with billcode P1, amt -1234.5, indinumber7 null
		// and inditext16 X, the plaintext is "P1/1,234.50/0/X/": null values become 0, amt is the
		// grouped absolute value at two decimals, and the slash is kept at the end.
		colummp+=",indinumber7,inditext16";
		String[] columList = colummp.split(",");
		if (columList != null && columList.length > 0) {
				for (int i = 0; i < columList.length; i++) {
					if (null == columList[i] || "".equals(columList[i]))
						continue;
					if (orgdata.get(columList[i]) == null)
						icadata += "0/";// 空值按0处理
					else {
						if (columList[i].equalsIgnoreCase("amt")) {
							DecimalFormat amtFormat = new DecimalFormat(
									"#,##0.00");
							// The amt value must be a BigDecimal, or this cast throws.
							icadata += amtFormat.format(((BigDecimal) orgdata
									.get(columList[i])).abs())
									+ "/";// 金额处理：带小数位
						} else
							icadata += orgdata.get(columList[i]).toString() + "/";
					}
				}
		}
		try {
			// A false verdict returns false to the caller, while a CMSException is turned into a
			// tampering exception naming the bill code.
			boolean bret = SVM.verifySignature(signData, icadata.getBytes());
			if (!bret) {
				return false;
			}
		} catch (CMSException e) {
			throw new AppException("0", new StringBuffer("单号为").append(
					orgdata.get("billcode").toString()).append("的单据被篡改过\n")
					.toString());
		}

		return true;

	}
	/*
	 * 根据凭证类型查询需要验签那些字段
	 * */
	public String findSignColumnsByVchtypeid(int vchtypeid){// 需要校验的字段用","分割
		List signColumnList = null;
		String sql = new StringBuffer(
				"select signcolumn from t_signconfig where vchtypeid=")
				.append(vchtypeid).toString();
		try {
			signColumnList = certificateSignatureDAO.executeQuery(sql, null);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		if (null != signColumnList && signColumnList.size() > 0) {
			Map signColumnMap = (Map) signColumnList.get(0);
			return (String) signColumnMap.get("signcolumn");
		} else
			return null;
	}
		/**
		 * Same lookup as in the audit class: a service error becomes an AppException, and a
		 * missing value becomes "".
		 */
		public String getSystemSetParamValue(String paramCode) throws AppException {
			ISystemSetService systemSetService = (ISystemSetService)DBUtil.getBeanByName(
	        		"fasp.systemset.systemSetBPO");
	        SystemSetDTO systemSetDTO = new SystemSetDTO();
	        String rstStr="";
	        try{
	            systemSetDTO=systemSetService.findSystemSetByCode(paramCode);
	        }catch(Exception ex){
	            throw new AppException("0","缺少系统参数配置"+paramCode+",请联系管理员");
	        }
	        if(systemSetDTO.getParamdata() == null || "".equals(systemSetDTO.getParamdata())){
	            systemSetDTO.setParamdata("");
	        }
	        rstStr = systemSetDTO.getParamdata();
	        return rstStr;
	}
	
	/**
	 * 校验主子单据是否一致
	 * @param vchtypeid
	 * @param billids
	 * @param mainTable
	 * @param subTable
	 * @param subForeignKeyForMain
	 * @param checkColumn
	 * @throws AppException
	 */
	public boolean checkMainSubAccordance(String vchtypeid,String billids,String mainTable,String subTable,String subForeignKeyForMain, String checkColumn) throws AppException{
		// A non-empty checkColumn is added to the sub-table grouping, so one bill whose sub rows
		// differ in that column yields several mainsub rows.
		boolean needCheckColumn = !(null == checkColumn || "".equals(checkColumn));
		StringBuffer buffer = new StringBuffer("with mainsub as (select a.billcode,a.billid,a.amt,b.sumamt from ");
		buffer.append(mainTable).append(" a left join(select ").append(subForeignKeyForMain);
		if(needCheckColumn) buffer.append(',').append(checkColumn);
		buffer.append(",sum(amt) as sumamt from ").append(subTable).append(" where vchtypeid=").append(vchtypeid).append(" group by ").append(subForeignKeyForMain);
		if(needCheckColumn) buffer.append(',').append(checkColumn);
		buffer.append(") b on b.").append(subForeignKeyForMain).append("=a.billid where ").append(CommonTools.buildDataForIN(billids,"billid"));
		buffer.append(")");

		// The first query flags bills that appear more than once in mainsub; the union adds bills
		// whose amount differs from their sub-row sum, and UNION removes duplicates.
		buffer.append("select a.billcode from mainsub a group by a.billid,billcode having count(a.billid)>1");
		
		buffer.append(" union select a.billcode from mainsub a where a.amt<>a.sumamt");
		List resultList = certificateSignatureDAO.executeQuery(buffer.toString(), null);
		if(null!=resultList && resultList.size()>0){
			buffer.setLength(0);
			Iterator it = resultList.iterator();
			while(it.hasNext())
				buffer.append(((Map)it.next()).get("billcode")).append(',');
			// Bill codes are joined with commas and the trailing comma is dropped, so two bad
			// bills read as "B1,B2".
			throw new AppException("0", new StringBuffer("单号为【").append(buffer.substring(0, buffer.length()-1)).append("】的单据主子单数据不一致").toString());
		}
		return true;
	}
	public CertificateSignatureDAO getCertificateSignatureDAO() {
		return certificateSignatureDAO;
	}
	public void setCertificateSignatureDAO(
			CertificateSignatureDAO certificateSignatureDAO) {
		this.certificateSignatureDAO = certificateSignatureDAO;
	}
	public IPaService getPa() {
		return pa;
	}
	public void setPa(IPaService pa) {
		this.pa = pa;
	}
}
