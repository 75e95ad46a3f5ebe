/*
 * Implements the ChunYuan data import with all three methods throwing
 * UnsupportedOperationException. This covers indicators, plans and payments alike. The methods
 * take no arguments and read nothing.
 */
package gov.calridor.fasp.service.imp;

import gov.calridor.fasp.service.QHChunYuanData;

/**
 * 春元数据导入（RPC：/exserver/remoting/adapterservice?api=gov.calridor.fasp.service.imp.QHChunYuanDataImp）。
 * 从外部春元系统导入指标、计划、支付，平台没有读取该外部系统的服务。
 */
public class QHChunYuanDataImp implements QHChunYuanData {

	public QHChunYuanDataImp() {
	}

	public void importChunYuanIndex() throws Exception {
		throw new UnsupportedOperationException("importChunYuanIndex：平台没有读取春元系统数据的服务");
	}

	public void importChunYuanPlan() throws Exception {
		throw new UnsupportedOperationException("importChunYuanPlan：平台没有读取春元系统数据的服务");
	}

	public void importChunYuanPay() throws Exception {
		throw new UnsupportedOperationException("importChunYuanPay：平台没有读取春元系统数据的服务");
	}
}
