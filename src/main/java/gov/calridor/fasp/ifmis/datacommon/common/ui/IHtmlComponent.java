package gov.calridor.fasp.ifmis.datacommon.common.ui;

/**
 * 该UI组件接口，用于生成各种UI组件的统一接口方法
 * 
 */
public interface IHtmlComponent {

	/**
	 * 
	 * @return 返回UI组件的Html码
	 * @throws Exception 转换过程可能产生的异常
	 */
	public abstract String toHtml() throws Exception;
}
