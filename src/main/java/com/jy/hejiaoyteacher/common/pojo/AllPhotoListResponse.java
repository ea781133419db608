/*
 * Response wrapper whose ret_data holds the list of AllPhotoResponse entries, stored and returned
 * by reference.
 */
package com.jy.hejiaoyteacher.common.pojo;

import java.util.List;

/**
 * 
 * <p>Title:AllPhotoListResponse</p>  
 * <p>Description:拉到的所有相片</p>
 * 
 */
public class AllPhotoListResponse {

	private List<AllPhotoResponse> ret_data; //返回数据 
	public List<AllPhotoResponse> getRet_data() {
		return ret_data;
	}
	public void setRet_data(List<AllPhotoResponse> ret_data) {
		this.ret_data = ret_data;
	}
}
