/*
 * Plain Serializable holder for one weather record: city id and name, highest and lowest values,
 * weather text, a weatherData string, creation time and day and night image strings. Every value
 * is a string, so nothing here converts values or checks ranges.
 */
package com.jy.hejiaoyteacher.common.pojo;

import java.io.Serializable;

public class WeatherInfo implements Serializable {

	private String id;
	private String city_id;
	private String city_name;
	/**
	 * The field is spelled hightest, matching getHightest and setHightest, so renaming it also
	 * changes those accessor names.
	 */
	private String hightest;
	private String create_time;
	private String weather;
	private String lowest;
	/**
	 * The weatherData string is kept apart from weather; each is set on its own and neither is
	 * derived from the other.
	 */
	private String weatherData;
	private String day_img;
	private String night_img;

	public String getId() {
		return id;
	}

	public String getCity_id() {
		return city_id;
	}

	public String getCity_name() {
		return city_name;
	}

	public String getHightest() {
		return hightest;
	}

	public String getCreate_time() {
		return create_time;
	}

	public String getWeather() {
		return weather;
	}

	public String getLowest() {
		return lowest;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setCity_id(String city_id) {
		this.city_id = city_id;
	}

	public void setCity_name(String city_name) {
		this.city_name = city_name;
	}

	public void setHightest(String hightest) {
		this.hightest = hightest;
	}

	public void setCreate_time(String create_time) {
		this.create_time = create_time;
	}

	public void setWeather(String weather) {
		this.weather = weather;
	}

	public void setLowest(String lowest) {
		this.lowest = lowest;
	}

	public String getWeatherData() {
		return weatherData;
	}

	public String getDay_img() {
		return day_img;
	}

	public String getNight_img() {
		return night_img;
	}

	public void setWeatherData(String weatherData) {
		this.weatherData = weatherData;
	}

	public void setDay_img(String day_img) {
		this.day_img = day_img;
	}

	public void setNight_img(String night_img) {
		this.night_img = night_img;
	}

}
