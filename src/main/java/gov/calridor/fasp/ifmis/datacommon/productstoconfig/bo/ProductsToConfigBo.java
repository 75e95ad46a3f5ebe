/*
 * Passes product-to-budget-element mapping requests straight through to the injected
 * ProductsToConfigDAO, which must be set before any query method is called. Only
 * queryProductsToConfig does work of its own: it pulls the product code out of a parameter map.
 */
package gov.calridor.fasp.ifmis.datacommon.productstoconfig.bo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.ifmis.datacommon.productstoconfig.dao.ProductsToConfigDAO;

import java.util.List;
import java.util.Map;

public class ProductsToConfigBo {
	
	private ProductsToConfigDAO productsToConfigDAO;
	
	public ProductsToConfigDAO getProductsToConfigDAO() {
		return productsToConfigDAO;
	}

	public void setProductsToConfigDAO(ProductsToConfigDAO productsToConfigDAO) {
		this.productsToConfigDAO = productsToConfigDAO;
	}

	public List findProductsToConfigForMap() throws AppException{
		return getProductsToConfigDAO().findProductsToConfigForMap();
	}
	
	public List findProductsTableForMap() throws AppException{
		return getProductsToConfigDAO().findProductsTableForMap();
	}
	public List queryProductsToConfig(Map params) throws AppException{
		// The map must hold a non-null "products" entry, and its toString() value becomes the
		// single bind parameter of the lookup.
		String products = params.get("products").toString();
		return getProductsToConfigDAO().queryProductsToConfig(products);
	}
	public void delProductsToConfig(String products) throws AppException{
		getProductsToConfigDAO().delProductsToConfig(products);
	}
	public void saveProductsToConfig(List thelist,String product) throws AppException{
		getProductsToConfigDAO().saveProductsToConfig(thelist, product);
	}
}
