/*
 * 代用件：代替 jspSmartUpload（com.jspsmart.upload，任何仓库都不提供）中的同名类。
 * 解析 multipart 请求交给 commons-fileupload；只含项目代码用到的成员和几个常用成员。
 */
package com.jspsmart.upload;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;

/**
 * 上传的一个文件字段
 */
public class File {
	private String fieldName;

	private String filePathName;

	private String contentType;

	private byte[] data;

	private String charset;

	File(String fieldName, String filePathName, String contentType, byte[] data, String charset) {
		this.fieldName = fieldName;
		this.filePathName = filePathName == null ? "" : filePathName;
		this.contentType = contentType;
		this.data = data == null ? new byte[0] : data;
		this.charset = charset;
	}

	/**
	 * 表单中该字段没有选择文件
	 */
	public boolean isMissing() {
		return filePathName.length() == 0;
	}

	public String getFieldName() {
		return fieldName;
	}

	/**
	 * 客户端给出的完整文件名（可能带路径）
	 */
	public String getFilePathName() {
		return filePathName;
	}

	/**
	 * 去掉路径的文件名
	 */
	public String getFileName() {
		int pos = Math.max(filePathName.lastIndexOf('/'), filePathName.lastIndexOf('\\'));
		return filePathName.substring(pos + 1);
	}

	/**
	 * 文件扩展名（不含点），没有时为空串
	 */
	public String getFileExt() {
		String name = getFileName();
		int pos = name.lastIndexOf('.');
		return pos < 0 ? "" : name.substring(pos + 1);
	}

	public String getContentType() {
		return contentType;
	}

	public int getSize() {
		return data.length;
	}

	public byte getBinaryData(int index) {
		if (index < 0 || index >= data.length)
			throw new ArrayIndexOutOfBoundsException(index);
		return data[index];
	}

	/**
	 * 文件内容按请求的字符集转成的文本
	 */
	public String getContentString() {
		try {
			return new String(data, charset);
		} catch (UnsupportedEncodingException e) {
			return new String(data);
		}
	}

	/**
	 * 把文件内容存到服务器上的 destFilePathName
	 */
	public void saveAs(String destFilePathName) throws SmartUploadException, IOException {
		if (destFilePathName == null || destFilePathName.length() == 0)
			throw new SmartUploadException("没有指定保存的文件名");
		FileOutputStream out = new FileOutputStream(destFilePathName);
		try {
			out.write(data);
		} finally {
			out.close();
		}
	}
}
