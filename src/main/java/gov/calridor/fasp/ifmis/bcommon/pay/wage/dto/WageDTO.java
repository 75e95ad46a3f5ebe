/*
 * Carries one wage voucher's data on top of IndiPayVouDTO, adding a table name, item id, fiscal
 * year, type, generated-voucher count, remark, reset voucher number and member count as plain
 * get/set properties; WageCommonConfig names itemId as the wage ordering column.
 */
package gov.calridor.fasp.ifmis.bcommon.pay.wage.dto;

import gov.calridor.fasp.ifmis.bcommon.common.dto.IndiPayVouDTO;

public class WageDTO extends IndiPayVouDTO {
	
	//序列化ID
	private static final long serialVersionUID=6663666695287980954L;
	
	
	private String tableName;
	// 编号
	private int itemid;
	// 会计年度
	private int year;
	// 月制单号
	private int type;
	// 已生成凭证个数
	private int genvoucher;
	// 备注
	private String remark;

    // 预算调整凭证号
	private int resetvoucher;	
	private int mbrcount;
	

	/**
	 * WageCommonConfig.SATUSCOLUMNAME holds this same name, resetvoucher, as its status column, so
	 * that constant refers to this property's column.
	 */
	public int getResetvoucher() {
		return resetvoucher;
	}

	public void setResetvoucher(int resetvoucher) {
		this.resetvoucher = resetvoucher;
	}

	public int getMbrcount() {
		return mbrcount;
	}

	public void setMbrcount(int mbrcount) {
		this.mbrcount = mbrcount;
	}

	public String getTableName() {
		return tableName;
	}

	public void setTableName(String tableName) {
		this.tableName = tableName;
	}

	public int getItemid() {
		return itemid;
	}

	public void setItemid(int itemid) {
		this.itemid = itemid;
	}

	public int getYear() {
		return year;
	}

	public void setYear(int year) {
		this.year = year;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getGenvoucher() {
		return genvoucher;
	}

	public void setGenvoucher(int genvoucher) {
		this.genvoucher = genvoucher;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}
}
