/*
 * Serializable holder for one advertisement's fields. Every field is a string, with plain getters
 * and setters and no parsing or validation.
 */
package com.jy.hejiaoyteacher.common.pojo;

import java.io.Serializable;

/**
 * <p>
 * Title:AdvertisementInfo
 * </p>
 * <p>
 * Description: 广告信息
 * </p>
 */
public class AdvertisementInfo implements Serializable {
	/**
	 * Changing this value makes instances serialized with the current value fail to deserialize,
	 * throwing InvalidClassException.
	 */
	private static final long serialVersionUID = 123891L;
	private String picture; // 图片地址
	private String content; // 内容
	/**
	 * end_time and start_time are kept as raw strings, and nothing here parses or compares them.
	 */
	private String end_time;
	private String ad_id; // 广告id
	private String digg; 
	private String start_time; // 开始时间
	private String digst;
	/**
	 * The link is only stored; no check is made on its scheme or format.
	 */
	private String url; // 链接
	private String extend;
	private String origin;
	private String sig;
	private String monitorParam;
	private String yd_id;
	private String yd_type;

	public String getYd_id() {
		return yd_id;
	}

	public void setYd_id(String yd_id) {
		this.yd_id = yd_id;
	}

	public String getYd_type() {
		return yd_type;
	}

	public void setYd_type(String yd_type) {
		this.yd_type = yd_type;
	}

	public String getExtend() {
		return extend;
	}

	public void setExtend(String extend) {
		this.extend = extend;
	}

	public String getOrigin() {
		return origin;
	}

	public void setOrigin(String origin) {
		this.origin = origin;
	}

	public String getSig() {
		return sig;
	}

	public void setSig(String sig) {
		this.sig = sig;
	}

	public String getMonitorParam() {
		return monitorParam;
	}

	public void setMonitorParam(String monitorParam) {
		this.monitorParam = monitorParam;
	}

	public String getPicture() {
		return picture;
	}

	public String getContent() {
		return content;
	}

	public String getEnd_time() {
		return end_time;
	}

	public String getAd_id() {
		return ad_id;
	}

	public String getDigg() {
		return digg;
	}

	public String getStart_time() {
		return start_time;
	}

	public String getDigst() {
		return digst;
	}

	public String getUrl() {
		return url;
	}

	public void setPicture(String picture) {
		this.picture = picture;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setEnd_time(String end_time) {
		this.end_time = end_time;
	}

	public void setAd_id(String ad_id) {
		this.ad_id = ad_id;
	}

	public void setDigg(String digg) {
		this.digg = digg;
	}

	public void setStart_time(String start_time) {
		this.start_time = start_time;
	}

	public void setDigst(String digst) {
		this.digst = digst;
	}

	public void setUrl(String url) {
		this.url = url;
	}

}
