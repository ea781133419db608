package com.jy.hejiaoyteacher.common.pojo;

/**
 * 
 * <p>
 * Title:AddressBookListInfo
 * </p>  
 * <p>
 * Description:通讯录列表
 * </p>
 *
 */
public class AddressBookListInfo {

	/**
	 * Holds the parsed ret_data payload and may be null if the response lacks it.
	 */
	private AddressBookinfo ret_data; //返回数据

	public AddressBookinfo getRet_data() {
		return ret_data;
	}

	public void setRet_data(AddressBookinfo ret_data) {
		this.ret_data = ret_data;
	}
	
	
}
