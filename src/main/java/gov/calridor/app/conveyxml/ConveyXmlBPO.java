/*
 * Hands exports of main voucher lists to ConveyXmlBO and stores each detail row read from an
 * import file as a new row of t_bdgsub.
 */
package gov.calridor.app.conveyxml;

import gov.calridor.app.vouframe.dao.VouFrameDAO;
import gov.calridor.app.vouframe.template.dto.SubVouDTO;
import gov.calridor.fasp.AppException;
import gov.calridor.framework.util.DTOUtil;

import java.util.List;

/**
 * Thin service layer that hands export and import work to ConveyXmlBO.
 */
public class ConveyXmlBPO implements IConveyXmlBPO{
	private ConveyXmlBO conveyXml;
	private VouFrameDAO vouFrameDao;
	public void setVouFrameDao(VouFrameDAO vouFrameDao) {
		this.vouFrameDao = vouFrameDao;
	}
	public void setConveyXml(ConveyXmlBO conveyXml) {
		this.conveyXml = conveyXml;
	}
	public void exportXml(List list) throws AppException {
		this.conveyXml.exportConveyXml(list);
	}
	/**
	 * 读入的指标明细存入导出所取的指标明细表 T_BDGSUB
	 */
	public void importXml(String filename) throws AppException {
		List list = this.conveyXml.importConveyXml(filename);
		for (int i = 0; i < list.size(); i++) {
			SubVouDTO sub = (SubVouDTO) list.get(i);
			// Each imported row gets a new bill id from the t_bdgsub sequence, its start amount
			// copied from its amount, and the table name that tells insertData where to insert.
			sub.setBillid(vouFrameDao.getSequence("t_bdgsub"));
			sub.setStartamt(sub.getAmt());
			sub.setTableName("t_bdgsub");
			// Rows are inserted one at a time, so an exception stops the loop after the earlier
			// rows have gone in.
			vouFrameDao.insertData(DTOUtil.Object2HashMap(sub));
		}
	}
	
	

}
