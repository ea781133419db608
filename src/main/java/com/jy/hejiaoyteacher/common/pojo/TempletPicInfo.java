package com.jy.hejiaoyteacher.common.pojo;

/**
 * 模板的一页（common.pojo.DataJsonInfo 使用），与 index.growbook.TempletPicInfo 为同一个类。
 */
public class TempletPicInfo extends com.jy.hejiaoyteacher.index.growbook.TempletPicInfo {
}
