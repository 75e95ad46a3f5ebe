package com.zenmelin.businessframework.common.fileupload;

import com.jspsmart.upload.SmartUpload;

import java.util.Map;

import javax.servlet.http.HttpServletRequest;

/**
 * 文件上传适配器：由ComponentServlet在保存上传文件前后回调
 */
public interface FileUploadAdapter {

	/**
	 * 上传前回调
	 */
	public Map beforeFileUploaded(HttpServletRequest request, SmartUpload smartUpload, int startIndex);

	/**
	 * 上传后回调
	 * 
	 * @param smartFileMap 上传文件信息：path(临时文件路径)、name、ext、filesize
	 */
	public void afterFileUploaded(HttpServletRequest request, SmartUpload smartUpload, Map smartFileMap,
			int startIndex);

	/**
	 * 上传业务的产品标识
	 */
	public String getProduct();
}
