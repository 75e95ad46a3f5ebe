/*
 * 代用件：代替久其报表引擎（ezReport，私有库，无法取得）中的同名类，只含项目代码用到的成员。
 * 报表模板在本代用件中以简单的二进制结构（DataOutputStream）再 Base64 编码的形式保存；许可证装载总是被拒绝
 * （如同许可服务器），因此生成报表数据（ReportGenerator.generateData）总是失败，报表作业只能走到许可检查为止。
 */
package com.jiuqi.ezReport.report;

/**
 * 打印模板：模板数据和财务套打分页设置
 */
public class PrintTemplet implements java.io.Serializable {
	private String name;

	private byte[] templetData;

	private boolean needCWPage;

	private String cwCopyCols;

	private String cwMsgCol;

	private String cwSumCols;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public byte[] getTempletData() {
		return templetData;
	}

	public void setTempletData(byte[] templetData) {
		this.templetData = templetData;
	}

	public boolean getNeedCWPage() {
		return needCWPage;
	}

	public void setNeedCWPage(boolean needCWPage) {
		this.needCWPage = needCWPage;
	}

	public String getCWCopyCols() {
		return cwCopyCols;
	}

	public void setCWCopyCols(String cwCopyCols) {
		this.cwCopyCols = cwCopyCols;
	}

	public String getCWMsgCol() {
		return cwMsgCol;
	}

	public void setCWMsgCol(String cwMsgCol) {
		this.cwMsgCol = cwMsgCol;
	}

	public String getCWSumCols() {
		return cwSumCols;
	}

	public void setCWSumCols(String cwSumCols) {
		this.cwSumCols = cwSumCols;
	}
}
