package gov.calridor.app.importmod;

/**
 * 导入中的辅助操作类
 */
public class ImportUtil {
}
