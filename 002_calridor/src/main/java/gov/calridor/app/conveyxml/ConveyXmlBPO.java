package gov.calridor.app.conveyxml;

import gov.calridor.fasp.AppException;

import java.util.List;

/**
 * Thin service layer that hands export and import work to ConveyXmlBO.
 */
public class ConveyXmlBPO implements IConveyXmlBPO{
	private ConveyXmlBO conveyXml;
	public void setConveyXml(ConveyXmlBO conveyXml) {
		this.conveyXml = conveyXml;
	}
	/**
	 * Each MainVouDTO's details are written as one XML file per agency.
	 */
	public void exportXml(List list) throws AppException {
		this.conveyXml.exportConveyXml(list);
	}
	public void importXml(String filename) throws AppException {
		this.conveyXml.importConveyXml(filename);
	}
	
	

}
