/*
 * Maps each JDBC row to a map keyed by column name, lower-cased so that a column reported as
 * VOUCHER_NO is read back as voucher_no.
 */
package gov.calridor.fasp.ifmis.bcommon.pay.bank.face.bo;

import org.springframework.jdbc.core.ColumnMapRowMapper;

class LowerCaseColumnMapRowMapper extends ColumnMapRowMapper {
	private final BankQueryFaceBo owner;

	LowerCaseColumnMapRowMapper(BankQueryFaceBo bankQueryFaceBo) {
		owner = bankQueryFaceBo;
	}

	// row map keys are the lower-cased column names
	protected String getColumnKey(String columnName) {
        return columnName.toLowerCase();
    }
}
