package com.jy.hejiaoyteacher.common;

/**
 * <p>
 * Title:ShareListener
 * </p>
 * <p>
 * Description: 分享回调接口
 * </p>
 */
public interface ShareListener {
    /**
     * 调用qq功能
     */
    public void qqShare();

    /**
     * 调用qzone功能
     */
    public void qqzone();

    /**
     * 调用sina功能
     */
    public void sina();

    /**
     * <p>Title:circle</p>  
     * <p>Description:调用朋友圈 </p>
     */
    public void circle();

    /**
     * <p>Title:weixin</p>  
     * <p>Description:调用微信 </p>
     */
    public void weixin();
}
