/*
 * Callbacks that deliver an upload's ParmsEntity result or its raw server response.
 */
package com.jy.hejiaoyteacher.index.interf;

import com.jy.hejiaoyteacher.index.entiry.ParmsEntity;

public interface OtherUploadTaskListener {

	void uploadResult(ParmsEntity resultList); 
	
	void uploadFileOperateResult(String result);
}
