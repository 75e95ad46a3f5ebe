/*
 * Builds an SQL filter text from a collection of MatchDTO rules, for an outer query whose table
 * has the alias t. getMatchFilter passes each rule to genMatchSQL. That method picks, by match
 * type, either a prefix-matching EXISTS subquery on the dictionary's physical table for the field,
 * or a plain field=itemid test, and then appends the rule's logical connector. findSourceCode and
 * findCodeByItemId resolve the field's source element and the item's code through the dictionary
 * service, which must be set before any call; both throw AppException when a lookup fails.
 */
package gov.calridor.fasp.gl.service.bo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.dic.IDictionaryService;
import gov.calridor.fasp.dic.column.dto.ColumnDTO;
import gov.calridor.fasp.dic.elementcode.dto.CommonElementDTO;
import gov.calridor.fasp.gl.service.dto.MatchDTO;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class MatchBO {
	/**
	 * Supplies column metadata, physical table names and id-to-code maps; match types 1 to 3
	 * depend on it, while other types do not touch it.
	 */
	private IDictionaryService theDictionaryService;

	/**
	 * Fragments are appended in iteration order, joined only by each rule's own logical value, so
	 * every rule except the last needs one; an empty collection returns an empty buffer.
	 */
	public StringBuffer getMatchFilter(Collection matchColl) throws AppException {
		StringBuffer sb = new StringBuffer();
		Iterator it = matchColl.iterator();
		while (it.hasNext()) {
			MatchDTO mDTO = (MatchDTO) it.next();
			genMatchSQL(sb, mDTO);
		}
		return sb;
	}

	public void genMatchSQL(StringBuffer sb, MatchDTO mDTO) throws AppException {
		// 1: 记录编码是条件编码的前缀
		if (1 == mDTO.getMatchtype()) {
			// With condition code 0101, the subquery matches a row coded 01, because '0101' LIKE
			// '01%'.
			String fieldname = mDTO.getFieldname();
			String sourceCode = findSourceCode(fieldname);
			String tableCode = theDictionaryService.findPhysicalTable( sourceCode);
			int itemid = mDTO.getItemid();
			String code = findCodeByItemId(sourceCode, itemid);
			sb.append(" EXISTS(SELECT * FROM  ");
			sb.append(tableCode);
			sb.append(" a WHERE a.itemid = t.");
			sb.append(fieldname);
			sb.append(" AND '");
			sb.append(code);
			sb.append("' LIKE a.code||'");
			sb.append("%') ");
		// 2: 条件编码是记录编码的前缀
		} else if (2 == mDTO.getMatchtype()) {
			// With condition code 0102, a row coded 010203 matches, through a.code LIKE '0102%'.
			String fieldname = mDTO.getFieldname();
			String sourceCode = findSourceCode(fieldname);
			String tableCode = theDictionaryService.findPhysicalTable( sourceCode);
			int itemid = mDTO.getItemid();
			String code = findCodeByItemId(sourceCode, itemid);
			sb.append(" EXISTS(SELECT * FROM  ");
			sb.append(tableCode);
			sb.append(" a WHERE a.itemid = t.");
			sb.append(fieldname);
			sb.append(" AND a.code LIKE '");
			sb.append(code);
			sb.append("%') ");
		// 3: 两个方向均可
		} else if (3 == mDTO.getMatchtype()) {
			// Both prefix directions are ORed, so condition code 0102 matches rows coded 01 and
			// 010203 alike.
			String fieldname = mDTO.getFieldname();
			String sourceCode = findSourceCode(fieldname);
			String tableCode = theDictionaryService.findPhysicalTable( sourceCode);
			if (tableCode != null) {
				String code = findCodeByItemId(sourceCode, mDTO.getItemid());
				sb.append(" EXISTS(SELECT * FROM  ").append(tableCode);
				sb.append(" a WHERE (a.itemid = t.").append(fieldname);
				sb.append(" AND a.code LIKE '").append(code);
				sb.append("%') OR (a.itemid = t.").append(fieldname);
				sb.append(" AND '").append(code);
				sb.append("' LIKE a.code||'").append("%')) ");
			} else {
				// 没有物理表时直接按itemid比较
				sb.append(new StringBuffer(" ").append(fieldname).append("=").append(mDTO.getItemid()).append(" ").toString());
			}
		} else {
			// Any other match type compares the column to the raw item id, e.g. field F with item
			// 7 gives ' F=7 '.
			sb.append(new StringBuffer(" ").append(mDTO.getFieldname()).toString());
			sb.append("=");
			sb.append(mDTO.getItemid());
			sb.append(" ");
		}

		// No space is added before the connector, because every fragment above already ends with
		// one.
		if (mDTO.getLogical() != null) {
			sb.append(mDTO.getLogical());
		}
	}

	/**
	 * Scans the columns of T_GLBDGCTRL, ignoring case, and stops at the first match; no match, or
	 * an empty source element, makes rejectIfSrcFieldIsInvalid throw.
	 */
	private String findSourceCode(String fieldname) throws AppException {
		String sourceCode = null;
		List fieldList = theDictionaryService.findColumnByTableCode( "T_GLBDGCTRL");
		for (Iterator fit = fieldList.iterator(); fit.hasNext();) {
			ColumnDTO column = (ColumnDTO) fit.next();
			if (fieldname.equalsIgnoreCase(column.getColumncode())) {
				sourceCode = column.getSourceelement();
				break;
			}
		}
		rejectIfSrcFieldIsInvalid(fieldname, sourceCode);
		return sourceCode;
	}

	/**
	 * Looks up the item id as its decimal string; a miss throws AppException whose m value reads
	 * like <S>:42 for source S and item 42.
	 */
	private String findCodeByItemId(String sourceCode, int itemid) throws AppException {
		Object code = theDictionaryService.findElementInfoInIDMap( sourceCode)
				.get(new StringBuffer(String.valueOf(itemid)).toString());
		if (code == null) {
			HashMap errMap = new HashMap();
			errMap.put("m", new StringBuffer("<").append(sourceCode).append(">:").append(itemid).toString());
			throw new AppException("90091", errMap, "");
		}
		return ((CommonElementDTO) code).getCode().toString();
	}

	private static void rejectIfSrcFieldIsInvalid(String fieldname, String sourceCode) throws AppException {
		if (sourceCode == null || sourceCode.equals("")) {
			HashMap errMap = new HashMap();
			errMap.put("m", fieldname);
			throw new AppException("90097", errMap, "");
		}
	}

	/**
	 * @param theDictionaryService
	 *            the theDictionaryService to set
	 */
	public void setTheDictionaryService(IDictionaryService theDictionaryService) {
		this.theDictionaryService = theDictionaryService;
	}

}
