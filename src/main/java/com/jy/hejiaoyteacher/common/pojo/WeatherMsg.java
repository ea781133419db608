/*
 * Response that holds a WeatherInfo payload in ret_data, in addition to whatever BaseInfo carries.
 */
package com.jy.hejiaoyteacher.common.pojo;

public class WeatherMsg extends BaseInfo {
	private WeatherInfo ret_data;

	public WeatherInfo getRet_data() {
		return ret_data;
	}

	public void setRet_data(WeatherInfo ret_data) {
		this.ret_data = ret_data;
	}

}
