package com.jy.hejiaoyteacher.common.pojo;

/**
 * @ClassName RequestCard
 *            請求資料的封裝信息
 *
 */
public class RequestCard {

}
