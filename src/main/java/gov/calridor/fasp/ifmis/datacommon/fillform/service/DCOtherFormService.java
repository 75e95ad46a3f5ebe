/*
 * Shows a general collection form picked by modelId and serves its later save and paging calls.
 * loadComponent resolves the form record, loads all its rows with condition "1=1" through
 * loadForm, and adds function-query HTML to the page config. Each method catches exceptions and
 * reports the message under "error".
 */
package gov.calridor.fasp.ifmis.datacommon.fillform.service;

import gov.calridor.fasp.ifmis.datacommon.common.util.DefaultParamsReader;
import gov.calridor.fasp.ifmis.datacommon.common.util.DefaultRequestReader;
import gov.calridor.fasp.ifmis.datacommon.common.util.IRequestReader;
import gov.calridor.fasp.ifmis.datacommon.formmodel.dto.FormDTO;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 通用其他表单展示
 */
public class DCOtherFormService extends ExcelBaseService {

    /**
     * Always returns config; if a step fails, whatever entries were already added stay alongside
     * "error".
     */
    public Map loadComponent(HttpServletRequest request, HttpServletResponse response, Map config) throws Exception {
        try {
            setMenuAttribute(request, config);
            DefaultRequestReader reqReader = new DefaultRequestReader(request);
            String modelId = reqReader.readString("modelId");
            config.put("modelId", modelId);

            FormDTO form = getBaseFormBO().getTableById(modelId);
            // The form's own product is passed, so loadForm builds its head for that product.
            Map resultMap = loadForm(config, form.getTablecode(), "1=1", form.getProduct());
            config.putAll(resultMap);
            config.put("tableCode", form.getTablecode());

            String funcHtml = loadFuncQuery(form.getTablecode());
            config.put("funcHtml", funcHtml);

        } catch (Exception e) {
            e.printStackTrace();
            config.put("error", e.getMessage());
        }
        return config;
    }

    /**
     * 保存其他类型表数据
     * @param paramsMap
     * @return
     * @throws Exception
     */
    public Map saveOtherForm(HashMap paramsMap) throws Exception {
        Map result = new HashMap();
        try {
            IRequestReader params = new DefaultParamsReader(paramsMap);
            String tableCode = params.readString("tableCode");
            Map queryData = (Map) paramsMap.get("queryData");
            List dataList = (List) paramsMap.get("datas");
            String keyIds = (String) paramsMap.get("keyIds");
            // Saving starts from " 1=1 "; a non-empty keyIds narrows it to the rows on the page.
            saveForm(keyIds, tableCode, dataList, " 1=1 ");
        } catch (Exception e) {
            e.printStackTrace();
            result.put("error", e.getMessage());
        }
        return result;
    }

    /**
     * 获取表数据
     * @param paramsMap
     * @return
     * @throws Exception
     */
    public Map getTableData(HashMap paramsMap) throws Exception {
        Map result = new HashMap();
        try {
            IRequestReader params = new DefaultParamsReader(paramsMap);
            String modelId = params.readString("modelId");
            int start = params.readInt("start");
            // A length of 0 reuses the page length last stored for the current user.
            int length = params.readInt("length");
            FormDTO form = getBaseFormBO().getTableById(modelId);
            // result is passed as the map, so pageHtml and keyIds land in the same reply as the
            // rows.
            List datas = getTableDataPage(form.getTablecode(), result, "1=1", form.getProduct(), start, length);
            result.put("datas", datas);
        } catch (Exception e) {
            e.printStackTrace();
            result.put("error", e.getMessage());
        }
        return result;
    }
}
