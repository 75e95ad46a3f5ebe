/*
 * Runs the JDBC statements behind the product-to-budget-element mapping: two lookup lists, a fetch
 * of one product's mappings joined to element names, and a delete and a batch insert that together
 * replace them. Each query returns Spring's list of row maps keyed by column label.
 */
package gov.calridor.fasp.ifmis.datacommon.productstoconfig.dao;

import gov.calridor.fasp.ifmis.struts.dao.BaseDAO;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.List;
import java.util.Map;

import org.springframework.jdbc.core.BatchPreparedStatementSetter;

public class ProductsToConfigDAO extends BaseDAO {
	/**
	 * 产品码表获取方法
	 * @return
	 */
	public List findProductsToConfigForMap(){
		// The products column is selected twice, under the aliases itemid and code, so each row
		// carries the same value under both keys.
		String sql = "select name,products itemid,products code from t_dcproducts";
		return getJdbcTemplate().queryForList(sql);
	}
	/**
	 * 预算科目码表获取方法
	 * @return
	 */
	public List findProductsTableForMap(){
		String sql = "select name,elementcode itemid,elementcode code from t_dicelement order by elementcode";
		return getJdbcTemplate().queryForList(sql);
	}
	/**
	 * 公共调用方法获取产品-预算对照表
	 * @param products
	 * @return
	 */
	public List queryProductsToConfig(String products){
		String sql = "select a.billid,a.products,a.elementcode,b.name from t_dcproductstoconfig a join t_dicelement b on a.elementcode=b.elementcode where a.products=?";
		return getJdbcTemplate().queryForList(sql,new Object[]{products});
	}
	/**
	 * 删除无用的产品-预算科目对应关系（调用公共方法时）
	 * @param products
	 */
	public void delProductsToConfig(String products){
		String sql = "delete from t_dcproductstoconfig where products=?";
		getJdbcTemplate().update(sql, new Object[]{products});
	}
	/**
	 * 保存新的对应关系       S_PROGRAMTYPE
	 * @param thelist
	 * @param product
	 */
	
	public void saveProductsToConfig(final List thelist,final String product){
		String sql = "insert into t_dcproductstoconfig (billid,products,elementcode)" +
				"values(S_PROGRAMTYPE.nextval,?,?)";
		try {
			// One insert runs per list element, with billid drawn from the S_PROGRAMTYPE sequence
			// and every row given the same product; an empty list gives a batch of zero
			// statements.
			getJdbcTemplate().batchUpdate(sql, new BatchPreparedStatementSetter(){

				public int getBatchSize() {
					return thelist.size();
				}

				public void setValues(PreparedStatement ps, int i)
						throws SQLException {
					Map params = (Map) thelist.get(i);
					// Each list element must be a Map with a non-null "elementcode" entry.
					String elementcode = params.get("elementcode").toString();
					String products = product;
					ps.setString(1, products);
					ps.setString(2, elementcode);				
				}
				
			});
		} catch (Exception ex) {
			// Any failure in the batch reaches the caller as an unchecked RuntimeException
			// wrapping the original.
			throw new RuntimeException(ex);
		}
	}
}
