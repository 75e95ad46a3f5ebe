/*
 * Copies same-named bean properties between voucher objects through Commons BeanUtils, skipping
 * class, billid, tableName and details. The three public copy methods share one private routine
 * and differ only in two flags. The first flag chooses between the properties listed in the edit
 * form and those outside it. The second keeps zero Integer values from a control record from
 * overwriting the target. copyFromMap assigns map entries by key instead and uses the same
 * excluded names.
 */
package gov.calridor.fasp.ifmis.common;

import gov.calridor.fasp.ifmis.system.configspace.ConfigElement;

import java.beans.PropertyDescriptor;
import java.util.Iterator;
import java.util.Map;

import org.apache.commons.beanutils.BeanUtils;
import org.apache.commons.beanutils.PropertyUtils;

/**
 * 单据数据项拷贝：按同名属性拷贝。单据主键、表名和明细不拷贝。
 */
public class ViewCommand implements IViewCommand {

	/** 不拷贝的属性 */
	private static final String[] KEEP = { "class", "billid", "tableName", "details" };

	public Object copyCtrilToApp(Object ctrlRecord, Object target, ConfigElement editForm) {
		// From a control record, only properties outside the edit form are copied, and zero
		// Integers leave the target's value in place.
		copy(ctrlRecord, target, editForm, false, true);
		return target;
	}

	public Object copyFromSrcVoucher(Object source, Object target, ConfigElement editForm) {
		copy(source, target, editForm, false, false);
		return target;
	}

	public Object copyToVoucher(Object source, Object target, ConfigElement editForm) {
		copy(source, target, editForm, true, false);
		return target;
	}

	public void copyFromMap(Object target, Map values) {
		if (values == null) {
			return;
		}
		for (Iterator it = values.entrySet().iterator(); it.hasNext();) {
			Map.Entry entry = (Map.Entry) it.next();
			String name = String.valueOf(entry.getKey());
			// Keys that are excluded or that have no setter on the target are ignored instead of
			// failing.
			if (isKeep(name) || !PropertyUtils.isWriteable(target, name)) {
				continue;
			}
			try {
				BeanUtils.copyProperty(target, name, entry.getValue());
			} catch (Exception e) {
				throw new IllegalArgumentException("数据项" + name + "赋值失败:" + e.getMessage());
			}
		}
	}

	/**
	 * onlyEdited 为 true 时只拷贝 editForm 中的数据项，否则拷贝 editForm 以外的数据项；
	 * fromCtrl 为 true 时源为控制记录，它未带的要素（0）不覆盖单据上录入的值
	 */
	private void copy(Object source, Object target, ConfigElement editForm, boolean onlyEdited, boolean fromCtrl) {
		if (source == null || target == null) {
			return;
		}
		PropertyDescriptor[] pds = PropertyUtils.getPropertyDescriptors(source);
		for (int i = 0; i < pds.length; i++) {
			String name = pds[i].getName();
			if (isKeep(name) || pds[i].getReadMethod() == null || !PropertyUtils.isWriteable(target, name)) {
				continue;
			}
			boolean edited = editForm != null && editForm.containsKey(name);
			// Skips the property unless its presence in the edit form matches onlyEdited. With a
			// null editForm, no property counts as edited.
			if (edited != onlyEdited) {
				continue;
			}
			try {
				PropertyDescriptor targetPd = PropertyUtils.getPropertyDescriptor(target, name);
				Object value = PropertyUtils.getSimpleProperty(source, name);
				// A null cannot go into a primitive property, so it is skipped. With fromCtrl, an
				// Integer property equal to 0 is also skipped, and the target keeps its entered
				// value.
				if (value == null && targetPd.getPropertyType().isPrimitive()
						|| fromCtrl && value instanceof Integer && ((Integer) value).intValue() == 0) {
					continue;
				}
				// Values that match the target type are copied, and so are values for a primitive
				// target, which BeanUtils converts. Other mismatched types are skipped without
				// error.
				if (value == null || targetPd.getPropertyType().isInstance(value)
						|| targetPd.getPropertyType().isPrimitive()) {
					BeanUtils.copyProperty(target, name, value);
				}
			} catch (Exception e) {
				throw new IllegalArgumentException("数据项" + name + "拷贝失败:" + e.getMessage());
			}
		}
	}

	private static boolean isKeep(String name) {
		for (int i = 0; i < KEEP.length; i++) {
			if (KEEP[i].equals(name)) {
				return true;
			}
		}
		return false;
	}
}
