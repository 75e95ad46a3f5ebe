/*
 * 代用件：代替 jspSmartUpload（com.jspsmart.upload，任何仓库都不提供）中的同名类。
 * 解析 multipart 请求交给 commons-fileupload；只含项目代码用到的成员和几个常用成员。
 */
package com.jspsmart.upload;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.Iterator;
import java.util.List;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.fileupload.FileItem;
import org.apache.commons.fileupload.FileUploadBase;
import org.apache.commons.fileupload.FileUploadException;
import org.apache.commons.fileupload.disk.DiskFileItemFactory;
import org.apache.commons.fileupload.servlet.ServletFileUpload;

/**
 * 文件上传：initialize 后调用 upload 解析 multipart 请求，再由 getRequest 取表单字段、getFiles 取文件。
 * getRequest 返回的对象在构造时就已存在，upload 之后才填入字段。
 */
public class SmartUpload {
	private HttpServletRequest request;

	private Request formRequest = new Request();

	private Files files = new Files();

	private long maxFileSize = -1;

	private long totalMaxFileSize = -1;

	public SmartUpload() {
	}

	public void initialize(ServletConfig config, HttpServletRequest request, HttpServletResponse response)
			throws ServletException {
		this.request = request;
	}

	/**
	 * 单个文件的最大字节数（小于 0 不限）
	 */
	public void setMaxFileSize(long maxFileSize) {
		this.maxFileSize = maxFileSize;
	}

	/**
	 * 全部文件的最大字节数（小于 0 不限）
	 */
	public void setTotalMaxFileSize(long totalMaxFileSize) {
		this.totalMaxFileSize = totalMaxFileSize;
	}

	public void upload() throws ServletException, IOException, SmartUploadException {
		if (request == null)
			throw new SmartUploadException("没有调用 initialize");
		if (!ServletFileUpload.isMultipartContent(request))
			throw new SmartUploadException("请求不是 multipart/form-data");
		String charset = request.getCharacterEncoding();
		if (charset == null)
			charset = "UTF-8";
		ServletFileUpload upload = new ServletFileUpload(new DiskFileItemFactory());
		upload.setFileSizeMax(maxFileSize);
		upload.setSizeMax(totalMaxFileSize);
		upload.setHeaderEncoding(charset);
		List items;
		try {
			items = upload.parseRequest(request);
		} catch (FileUploadBase.SizeLimitExceededException e) {
			throw new SmartUploadException("上传文件超过大小限制：" + e.getMessage());
		} catch (FileUploadBase.FileSizeLimitExceededException e) {
			throw new SmartUploadException("上传文件超过大小限制：" + e.getMessage());
		} catch (FileUploadException e) {
			throw new SmartUploadException("解析上传请求出错：" + e.getMessage());
		}
		for (Iterator it = items.iterator(); it.hasNext();) {
			FileItem item = (FileItem) it.next();
			if (item.isFormField()) {
				try {
					formRequest.putParameter(item.getFieldName(), item.getString(charset));
				} catch (UnsupportedEncodingException e) {
					formRequest.putParameter(item.getFieldName(), item.getString());
				}
			} else {
				files.addFile(new File(item.getFieldName(), item.getName(), item.getContentType(), item.get(), charset));
			}
			item.delete();
		}
	}

	public Request getRequest() {
		return formRequest;
	}

	public Files getFiles() {
		return files;
	}

	/**
	 * 全部文件的字节数
	 */
	public long getSize() {
		return files.getSize();
	}
}
