/*
 * Builds combined where clauses and copies bean properties without overwriting filled values.
 * createAllWhere joins the caller's clause, the menu's data-right filter and the SQL DTO
 * conditions through MergeWhere, which drops empty parts. The copy methods read each source
 * property that passes a whitelist or blacklist. They write it to the target only where the
 * target's current value is null, empty or "0", unless the name is forced.
 */
package gov.calridor.app.util;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.ca.data.IDataRightBPO;
import gov.calridor.fasp.gl.service.dto.BaseDTO;
import gov.calridor.fasp.sec.util.SecureUtil;
import gov.calridor.framework.util.SQLUtil;

import java.beans.PropertyDescriptor;
import java.util.Arrays;
import java.util.List;

import org.springframework.beans.BeanWrapper;
import org.springframework.beans.BeanWrapperImpl;
import org.springframework.beans.BeansException;
import org.springframework.beans.MutablePropertyValues;
import org.springframework.beans.PropertyValue;
import org.springframework.util.Assert;

public class AppUtil {

	public static String createDataRightHQLWhere(int menuID, IDataRightBPO dataRightBPO, String tableName)
			throws AppException {
		// There is no filter unless the menu id is positive and a data-right component is given;
		// otherwise the rule is built for the logged-in user with table alias t.
		if (menuID > 0 && dataRightBPO != null)
			return dataRightBPO.findUserDataRightByMenu(menuID, SecureUtil.getAuthUser().getAccuserid(), 't', tableName);
		return "";

	}

	public static String createWFHQLWhere(List wfContexts) {
		return "";
	}

	public static String createSQLDTOWhere(List sqlDTOs) {
		if (sqlDTOs == null)
			return "";

		String w = SQLUtil.Collction2SQL(sqlDTOs);

		// The last four characters are cut only from strings longer than four, so a shorter result
		// passes through unchanged.
		if (w.length() > 4)
			w = w.substring(0, w.length() - 4);

		return w;

	}

	/**
	 * Null and blank parts count as empty, and each part is trimmed. " a=1 " with null gives
	 * "a=1", and "a=1" with "b=2" gives "a=1 and b=2". No parentheses are added.
	 */
	public static String MergeWhere(String where1, String where2) {
		where1 = where1 == null ? "" : where1.trim();
		where2 = where2 == null ? "" : where2.trim();

		if (!where1.equals("") && !where2.equals(""))
			return where1 + " and " + where2;
		else
			return where1 + where2;
	}

	/**
	 * Merges in two pairs, the caller's clause with the data right, then the workflow part with
	 * the DTO conditions, and joins the pairs; empty results fall away at each level.
	 */
	public static String createAllWhere(String hqlWhere, int menuID, IDataRightBPO dataRightBPO, List wfContexts,
			List sqlDTOs, String tableName) throws AppException {
		return MergeWhere(MergeWhere(hqlWhere, createDataRightHQLWhere(menuID, dataRightBPO, tableName)),
				MergeWhere(createWFHQLWhere(wfContexts), createSQLDTOWhere(sqlDTOs)));
	}

	/**
	 * Set on the first call to getBaseDTOProperties and reused after that.
	 */
	static Class baseDTOClass;

	public static String[] getBaseDTOProperties() {
		try {
			Class c = baseDTOClass;
			if (c == null) {
				try {
					c = Class.forName("gov.calridor.fasp.gl.service.dto.BaseDTO");
				} catch (ClassNotFoundException ex) {
					throw new NoClassDefFoundError(ex.getMessage());
				}
				baseDTOClass = c;
			}
			// Lists the properties of a fresh BaseDTO. If it cannot be created, an empty array is
			// returned, and a copy with that whitelist changes nothing.
			BeanWrapper baseBw = new BeanWrapperImpl(c.newInstance());
			PropertyDescriptor[] propertyDescs = baseBw.getPropertyDescriptors();
			String[] properties = new String[propertyDescs.length];
			for (int i = 0; i < propertyDescs.length; i++) {
				properties[i] = propertyDescs[i].getName();
			}
			return properties;
		} catch (IllegalAccessException ex) {
			ex.printStackTrace();
		} catch (InstantiationException ex) {
			ex.printStackTrace();
		}

		return new String[0];
	}

	/**
	 * Fills blank BaseDTO properties of target from source; other properties are left alone, and
	 * no name is forced.
	 */
	public static void safeCopyBaseDTO(BaseDTO source, BaseDTO target) {
		safeCopyProperties1(source, target, getBaseDTOProperties(), null);
	}

	/**
	 * 
	 * 从源对象复制值到目标对象,只覆盖目标中为NULL、空串或"0"的属性,也可以引入白名单，只复制白名单内容
	 * 
	 * @param source
	 *            the source bean
	 * @param target
	 *            the target bean
	 * @param copyProperties
	 *            copy properties,Null value is all attributes
	 * @param copyNullProperties
	 *            force copy properties,Null value is no property
	 * @throws BeansException
	 */
	public static void safeCopyProperties1(Object source, Object target, String[] copyProperties,
			String[] copyNullProperties) {
		Assert.notNull(source, "source must not be null");
		Assert.notNull(target, "source must not be null");

		// A null whitelist admits every source property.
		List copyList = copyProperties != null ? Arrays.asList(copyProperties) : null;
		List copyNullList = copyNullProperties != null ? Arrays.asList(copyNullProperties) : null;
		BeanWrapper sourceBw = new BeanWrapperImpl(source);
		BeanWrapper targetBw = new BeanWrapperImpl(target);

		MutablePropertyValues values = new MutablePropertyValues();
		for (int i = 0; i < sourceBw.getPropertyDescriptors().length; i++) {
			PropertyDescriptor sourceDesc = sourceBw.getPropertyDescriptors()[i];
			String name = sourceDesc.getName();
			if (copyProperties == null || copyList.contains(name)) {
				PropertyDescriptor targetDesc;
				try {
					targetDesc = targetBw.getPropertyDescriptor(name);
				} catch (BeansException e) {

					// Source properties the target lacks are skipped.
					continue;
				}
				// A property needs a getter on the source and a setter on the target; read-only
				// target properties are never touched.
				if (targetDesc.getWriteMethod() != null && sourceDesc.getReadMethod() != null) {
					boolean add = false;
					// A forced name is copied over any target value, even when the source value is
					// null.
					if (copyNullProperties != null && copyNullList.contains(name))
						add = true;
					else {
						Object pv = targetBw.getPropertyValue(name);
						if (pv == null)
							add = true;
						if (!add) {
							// Blank is judged on toString(). A target amount of int 0 takes the
							// source's 150, but "0.0" or false is kept.
							String targetPropertyValue = pv.toString();
							add = targetPropertyValue == null || targetPropertyValue.equals("0")
									|| targetPropertyValue.equals("");
						}

					}

					if (add) {
						values.addPropertyValue(new PropertyValue(name, sourceBw.getPropertyValue(name)));
					}
				}
			}
		}

		// All chosen values are written in one call after the scan.
		targetBw.setPropertyValues(values);
	}

	/**
	 * 
	 * 从源对象复制值到目标对象,只覆盖目标中为NULL、空串或"0"的属性,也可以加黑名单，排除黑名单，其他复制到目标
	 * 
	 * @param source
	 *            the source bean
	 * @param target
	 *            the target bean
	 * @param ignoreCopyProperties
	 *            ignore copy properties,Null value is no property(all copy)
	 * @param copyNullProperties
	 *            force copy properties,Null value is no property
	 * @throws BeansException
	 */
	public static void safeCopyProperties2(Object source, Object target, String[] ignoreCopyProperties,
			String[] copyNullProperties) {
		Assert.notNull(source, "source must not be null");
		Assert.notNull(target, "source must not be null");

		List ignoreList = ignoreCopyProperties != null ? Arrays.asList(ignoreCopyProperties) : null;
		List copyNullList = copyNullProperties != null ? Arrays.asList(copyNullProperties) : null;
		BeanWrapper sourceBw = new BeanWrapperImpl(source);
		BeanWrapper targetBw = new BeanWrapperImpl(target);

		MutablePropertyValues values = new MutablePropertyValues();
		for (int i = 0; i < sourceBw.getPropertyDescriptors().length; i++) {
			PropertyDescriptor sourceDesc = sourceBw.getPropertyDescriptors()[i];
			String name = sourceDesc.getName();
			// The rules are those of safeCopyProperties1, except that a null list ignores nothing
			// and a listed name is skipped even when it is also forced.
			if (ignoreCopyProperties == null || !ignoreList.contains(name)) {
				PropertyDescriptor targetDesc;
				try {
					targetDesc = targetBw.getPropertyDescriptor(name);
				} catch (BeansException e) {

					continue;
				}
				if (targetDesc.getWriteMethod() != null && sourceDesc.getReadMethod() != null) {
					boolean add = false;
					if (copyNullProperties != null && copyNullList.contains(name))
						add = true;
					else {
						Object pv = targetBw.getPropertyValue(name);
						if (pv == null)
							add = true;
						if (!add) {
							String targetPropertyValue = pv.toString();
							add = targetPropertyValue == null || targetPropertyValue.equals("0")
									|| targetPropertyValue.equals("");
						}

					}

					if (add) {
						values.addPropertyValue(new PropertyValue(name, sourceBw.getPropertyValue(name)));
					}
				}
			}
		}

		targetBw.setPropertyValues(values);
	}
}
