/*
 * Prepares electronic-signature data for vouchers whose agency is configured for a menu. Both
 * public methods read the enabled t_evcagency rows for the menu and keep only vouchers whose
 * bdgagency matches one of them. getCancelSignayureSet returns the kept bill codes as a
 * comma-joined voucherno entry. getSignatureSet builds a GBK XML message in which each voucher
 * carries a Base64 copy laid out by the T_EVCCOMPARE field mapping. It also adds a stamp XML from
 * t_evcsignatureset and a signature type from t_evcusersign for the current user. ippDAO must be
 * set before either method runs.
 */
package gov.calridor.fasp.ifmis.bcommon.common.bo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.ifmis.bcommon.common.dao.IPPDAO;
import gov.calridor.fasp.ifmis.system.evoucher.EvoucherIPPService;
import gov.calridor.fasp.sec.util.SecureUtil;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import java.util.Base64;

/**
 * 电子签章设置
 * 
 */
public class EPayBO implements EvoucherIPPService
{
	IPPDAO ippDAO = null;

	public IPPDAO getIppDAO()
	{
		return ippDAO;
	}

	public void setIppDAO(IPPDAO ippDAO)
	{
		this.ippDAO = ippDAO;
	}
	
	public Map getCancelSignayureSet(int menuid,List vchList)
	{
		Map signMap=new HashMap();
		
		//获取菜单机关对照
		String menuSqlString=" select t.* from t_evcagency t where t.menuid = "+menuid+" and t.isused = 1";
		List menuList=ippDAO.getJdbcTemplate().queryForList(menuSqlString);
		
		StringBuffer billcodeSf=new StringBuffer("");
		// Vouchers are matched to the menu's agencies case-insensitively. The agency key may be
		// lower- or upper-case; a map with neither keeps an empty agency.
		for(int j=0;j<vchList.size();j++){
			Map vchDtoMap=(Map)vchList.get(j);
			String vchAgency = "";
			if(vchDtoMap.containsKey("bdgagency")){
				vchAgency = vchDtoMap.get("bdgagency").toString();
			}else if(vchDtoMap.containsKey("BDGAGENCY")){
				vchAgency = vchDtoMap.get("BDGAGENCY").toString();
			}
			for(int i=0;i<menuList.size();i++){
				Map menuMap=(Map)menuList.get(i);
				String menuAgency=menuMap.get("BDGAGENCY").toString();
				if(vchAgency.equalsIgnoreCase(menuAgency)){
					billcodeSf.append(vchDtoMap.get("billcode").toString());
					break;
				}
			}
			// The separator is written after every voucher but the last, whether it matched or
			// not. With vouchers A, B, C where only A and C match, the value is "A,,C".
			if(j<vchList.size()-1)
				billcodeSf.append(",");
		}
		// A lone separator also makes the buffer non-empty. With a single unmatched voucher
		// nothing is written, so no voucherno key is added.
		if(billcodeSf.length()>0)
		{
			signMap.put("voucherno", billcodeSf.toString());
		}
		return signMap;
	}
	
	public Map getSignatureSet(int menuid,String admdivcode,String year,String vtcode,List vchList)throws AppException
	{
		Map signMap=new HashMap();
		
		//获取菜单机关对照
		String menuSqlString=" select t.* from t_evcagency t where t.menuid = "+menuid+" and t.isused = 1";
		List menuList=ippDAO.getJdbcTemplate().queryForList(menuSqlString);
		
		// With no agency rows, or no voucher matching them, an empty map is returned before the
		// user, the mapping table or the signature tables are read.
		if(menuList==null||menuList.size()==0)
		{
			return signMap;
		}
		
		// This user id drives both the stamp lookup and the signature-type lookup below.
		int userid=SecureUtil.getCurrentUser().getUserid();
		
		List signVchList=new ArrayList();
		for(int j=0;j<vchList.size();j++){
			Map vchDtoMap=(Map)vchList.get(j);
			String vchAgency = "";
			if(vchDtoMap.containsKey("bdgagency")){
				vchAgency = vchDtoMap.get("bdgagency").toString();
			}else if(vchDtoMap.containsKey("BDGAGENCY")){
				vchAgency = vchDtoMap.get("BDGAGENCY").toString();
			}
			for(int i=0;i<menuList.size();i++){
				Map menuMap=(Map)menuList.get(i);
				String menuAgency=menuMap.get("BDGAGENCY").toString();
				if(vchAgency.equalsIgnoreCase(menuAgency)){
					signVchList.add(vchDtoMap);
					break;
				}
			}
		}
		
		if(signVchList.size()==0)
		{
			return signMap;
		}
		
		//获取报文对照表
		String sqlQuery="SELECT * FROM T_EVCCOMPARE where SERVICETYPE = ?";
		// The mapping rows for this vtcode decide the fields of every voucher's inner XML. Without
		// them the whole call fails.
		List comparList = ippDAO.getJdbcTemplate().queryForList(sqlQuery, new Object[] { vtcode });	
		
		if(comparList==null||comparList.size()==0)
		{
			throw new AppException("没有配置报文对照表，请联系管理员!");
		}
		
		//创建本次提交的凭证报文xml
		StringBuffer voucherXml=new StringBuffer();
		//凭证数量
		voucherXml.append("<?xml version=\"1.0\" encoding=\"GBK\" ?><MOF><VoucherCount>");
		// VoucherCount is the number of matched vouchers, not the size of vchList.
		voucherXml.append(signVchList.size());
		voucherXml.append("</VoucherCount>");
		
		StringBuffer voucherBodyXml=new StringBuffer();
		for(int i=0;i<signVchList.size();i++)
		{
			//主体
			voucherBodyXml.append("<VoucherBody VoucherNo=\"");
			Map map=(Map)signVchList.get(i);
			// These puts change the caller's voucher maps. They run before the Base64 step so that
			// mapping rows can refer to admdivcode, styear and vtcode like any other voucher
			// field. admdivcode is stored only when it is non-empty.
			if(admdivcode != null && !"".equals(admdivcode)){
				map.put("admdivcode", admdivcode);
			}
			map.put("styear",year);
			map.put("vtcode", vtcode);
			voucherBodyXml.append(escapeXml(map.get("billcode").toString()));
			voucherBodyXml.append("\" AdmDivCode=\"");
			// escapeXml goes through String.valueOf, so a null admdivcode is written as the text
			// null.
			voucherBodyXml.append(escapeXml(admdivcode));
			voucherBodyXml.append("\" StYear=\"");
			voucherBodyXml.append(escapeXml(year));
			voucherBodyXml.append("\" VtCode=\"");
			voucherBodyXml.append(escapeXml(vtcode));
			voucherBodyXml.append("\">");
			voucherBodyXml.append("<VoucherFlag>0</VoucherFlag><Attach></Attach>");
			//本次上传的报文
			voucherBodyXml.append("<Voucher>");
			//把本次提交的第i个凭证，根据报文对照表做Base64转换
			try {
				voucherBodyXml.append(getBase64XmlString(map,comparList));
			} catch (Exception e)
			{
				// A failure while building or encoding any one voucher aborts the whole message,
				// keeping only the original message text.
				throw new AppException(e.getMessage());
			}
			voucherBodyXml.append("</Voucher></VoucherBody>");
		}
		
		voucherXml.append(voucherBodyXml.toString());
		voucherXml.append("</MOF>");
		
		String signSqlString=new StringBuffer().append(" select t.* from t_evcsignatureset t where t.menuid = ").append(menuid).append(" and t.userid = ").append(userid).toString();
		List signList=ippDAO.getJdbcTemplate().queryForList(signSqlString);
		
		String stampNo="<?xml version=\"1.0\" encoding=\"GBK\" ?><Root>";
		for(int i=0;i<signList.size();i++){
			Map stampInfo=(Map)signList.get(i);
			// Each configured row adds one Stamp element, with SIGNPOSITION as its No attribute
			// and SIGNID as its text. With no rows the result is an empty Root element.
			stampNo=new StringBuffer().append(stampNo).append("<Stamp No=\"").append(stampInfo.get("SIGNPOSITION").toString()).append("\">").append(stampInfo.get("SIGNID").toString()).append("</Stamp>").toString();
		}
		stampNo= new StringBuffer().append(stampNo).append("</Root>").toString();
		
		// voucher holds the StringBuffer itself, while stamp and signtype hold Strings.
		signMap.put("voucher", voucherXml);
		signMap.put("stamp", stampNo);
		
		String signTypeSql=new StringBuffer().append("select * from t_evcusersign t where t.menuid = ").append(menuid).append(" and t.userid = ").append(userid).toString();
		List signTypeList=ippDAO.getJdbcTemplate().queryForList(signTypeSql);
		// Only the first signature-setting row is used. If there is none, the call throws after
		// all the XML has already been built.
		if(signTypeList!=null&&signTypeList.size()!=0){
			Map signTypeMap=(Map)signTypeList.get(0);
			signMap.put("signtype", signTypeMap.get("SIGNATURE").toString());
		}else
		{
			throw new AppException("没有配置用户签章设置表，请联系管理员!");
		}
		return signMap;
	}

	/**
	 * 把本次需要做签章的一个凭证对象按照对照表封装成xml报文
	 * @param map
	 * @param list
	 * @return
	 */
	private String getBase64XmlString(Map map, List list) throws Exception{
		StringBuffer xml = new StringBuffer("");		
		xml.append("<?xml version=\"1.0\" encoding=\"GBK\"?><Voucher>");    
		for(int i = 0;i<list.size();i++){
			Map tempMap = (Map)list.get(i);
			// PLATFORMFIELDS names the voucher map key and MESSAGEFIELDS the element name. Every
			// mapping row writes its element, left empty when the key is blank or the value is
			// null or an empty string.
			String key = (String)tempMap.get("PLATFORMFIELDS");
			xml.append("<").append(tempMap.get("MESSAGEFIELDS")).append(">");
			if(key !=null && !"".equals(key) && map.get(key) != null && !"".equals(map.get(key))){
				xml.append(escapeXml(map.get(key)));
			}
			xml.append("</").append(tempMap.get("MESSAGEFIELDS")).append(">");
		}
		xml.append("</Voucher>");	
		return StringToBase(xml.toString());//进入base64编码
	}
	
	/*
	 * 对写入xml报文的值做字符转义
	 */
	private static String escapeXml(Object value) {
		// String.valueOf turns null into the text null. The five XML special characters become
		// entities, so a&b becomes a&amp;b.
		String s = String.valueOf(value);
		StringBuffer sb = new StringBuffer(s.length());
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			switch (c) {
			case '&': sb.append("&amp;"); break;
			case '<': sb.append("&lt;"); break;
			case '>': sb.append("&gt;"); break;
			case '"': sb.append("&quot;"); break;
			case '\'': sb.append("&apos;"); break;
			default: sb.append(c);
			}
		}
		return sb.toString();
	}
	
	/*
	 * 进行base64编码
	 */
	@SuppressWarnings("restriction")
	private String StringToBase(String xml) throws UnsupportedEncodingException{
		// The MIME encoder splits the Base64 text into 76-character lines joined by newlines. The
		// bytes encoded are the GBK form of the XML, matching its declared encoding.
		Base64.Encoder encoder = Base64.getMimeEncoder(76, new byte[] { '\n' });     
		// The regex removes all whitespace, so the returned Base64 is one line. The \s* branch
		// also matches empty runs, which replaceAll replaces with nothing.
		Pattern p = Pattern.compile("\\s*|\t|\r|\n");
		String str = encoder.encodeToString(xml.getBytes("GBK"));
		Matcher m = p.matcher(str);
		return m.replaceAll(""); 
	}
}
