/*
 * Replaces the Excel import with attachment storage: the uploaded file is read into memory,
 * limited in size, and saved as binary data together with its metadata through insertAttach. The
 * returned mapperId and the metadata, without the bytes, go into the result map that the inherited
 * afterFileUploaded stores in the session. Other methods list attachments by project and type or
 * by mapperId, and delete them by item ids and mapperId. These methods report failures under
 * "error" instead of throwing.
 */
package gov.calridor.fasp.ifmis.datacommon.fillform.service;

import com.zenmelin.framework.daosupport.RecordSet;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.ifmis.datacommon.common.util.DefaultParamsReader;
import gov.calridor.fasp.ifmis.datacommon.common.util.DefaultRequestReader;
import gov.calridor.fasp.ifmis.datacommon.common.util.IRequestReader;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.io.IOUtils;

/**
 * 描述:文件基础类,其它类不要直接继承此类<br>
 * 参见:BaseFormService
 */
public class FileBaseService extends ExcelBaseService {

	/**
	 * @Description 描述 保存上传文件
	 */
	protected void afterFileUploadedExec(HttpServletRequest request, Map smartFileMap, int startIndex, Map result)
		throws Exception {

	// The limit is 102400 bytes: a file of exactly 102400 bytes is accepted, and one of 102401
	// bytes is rejected.
	int maxSize = 100 * 1024; // 100K
    IRequestReader reqReader = new DefaultRequestReader(request);

    String projectId = reqReader.readString("projectId", "");
    String attachItemid = reqReader.readString("attachItemid");
    String mapperId = reqReader.readString("mapperId");
    // A missing type defaults to 0, which is rejected, so every stored attachment has a non-zero
    // type.
    int type = reqReader.readInt("type", 0);
    if(type==0){
    	throw new AppException("0", "未知附件类型！");
    }
   
   	// The attachment record is keyed by the client's attachItemid and carries the name, extension
   	// and size that the upload framework reported.
   	Map map = new HashMap();
	map.put("ITEMID", attachItemid);
	map.put("FILENAME", smartFileMap.get("name"));
	map.put("FILETYPE", smartFileMap.get("ext"));
	map.put("FILESIZE", smartFileMap.get("filesize"));
	map.put("PROJECTID", projectId);
	map.put("TYPE", new Integer(type));

	String path = smartFileMap.get("path").toString();
	File file = new File(path);

	if (!file.exists()) {
		throw new AppException("0", "上传的文件不存在，请检查！");
	}

	InputStream is = new FileInputStream(file);

	// The whole file is copied into memory before its size is checked.
	ByteArrayOutputStream baos = new ByteArrayOutputStream();
	try {
		IOUtils.copy(is, baos);
		byte[] _tempByte = baos.toByteArray();
		if (_tempByte.length > maxSize) {
			throw new AppException("0", "上传的文件已超过100K，请检查！");
		}
		map.put("FILEBINARY", _tempByte);
	} finally {
		// Both streams are closed whether or not the size check throws.
		baos.close();
		is.close();
	}
	// 保存附件并返回mapperId
	mapperId = getBaseFormBO().insertAttach(mapperId,map,type);
	result.put("mapperId", mapperId);
	// The bytes are removed after saving, so the map kept in the session holds metadata only.
	map.remove("FILEBINARY");
	result.put("dataMap",map);
}
	


	
	/**
	 * @Description 描述 根据projectId加载附件信息列表
	 * @param paramsMap
	 * @return
	 */
	@SuppressWarnings("unchecked")
	public Map findAttach(HashMap paramsMap) throws Exception {
		Map result = new HashMap();
		try {
			IRequestReader params = new DefaultParamsReader(paramsMap);
			String projectId = params.readString("projectId");
			// Unlike the upload path, a missing type here stays 0 and is passed on unchanged.
			int type = params.readInt("type", 0);
			//加载与项目相关的附件列表
			List attachList = getBaseFormBO().findAttachByProjectId(projectId,type);
			RecordSet rs = new RecordSet(attachList, false);
			result.put("attachList", rs);
		} catch (Exception e) {
			e.printStackTrace();
			result.put("error", e.getMessage());
		}
		return result;
	}
	/**根据MapperId加载附件信息列表
	 * @param paramsMap
	 * @return
	 */
	@SuppressWarnings("unchecked")
	public Map findMapperAttach(HashMap paramsMap) throws Exception {
		Map result=new HashMap();
		try{
			IRequestReader params = new DefaultParamsReader(paramsMap);
			String mapperId=params.readString("mapperId");
			List attachList=getBaseFormBO().findMapperAttach(mapperId);
			RecordSet rs = new RecordSet(attachList, false);
			result.put("attachList", rs);
		}catch (Exception e) {
			e.printStackTrace();
			result.put("error", e.getMessage());
		}
		return result;
	}

	/**
	 * @Description 根据itemid删除附件
	 * @param paramsMap
	 * @return
	 */
	public Map deleteAttach(HashMap paramsMap) throws Exception {
		Map result = new HashMap();
		try {
			IRequestReader params = new DefaultParamsReader(paramsMap);
			String itemids = params.readString("itemids");
			String mapperId = params.readString("mapperId");
			// On success the returned map is empty; only a failure adds "error".
			getBaseFormBO().deleteAttachById(itemids, mapperId);
		} catch (Exception e) {
			e.printStackTrace();
			result.put("error", e.getMessage());
		}
		return result;
	}
	/**
	 * @Description 获取业务中心传递到session域的名称相对应
	 * @return 产品名称
	 */
	public String getProduct() {

		return "DATACOMMON_FILEBASE";
	}
}
