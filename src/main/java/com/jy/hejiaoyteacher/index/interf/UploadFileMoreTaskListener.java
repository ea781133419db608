/*
 * Upload callbacks; FileUploadMoreTask passes the response text and its uid as tag to
 * uploadFileOperateResult.
 */
package com.jy.hejiaoyteacher.index.interf;

import com.jy.hejiaoyteacher.index.entiry.ParmsEntity;

public interface UploadFileMoreTaskListener {

	void uploadResult(ParmsEntity resultList); 
	
	void uploadFileOperateResult(String result,String tag);
}
