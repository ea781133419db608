/*
 * Eight no-argument callbacks, one per action, for an implementing class to run when that action
 * is chosen.
 */
package com.jy.hejiaoyteacher.message;

public interface WebShareListener {

	public void web();

	public void copyUrl();

	public void weixin();

	public void sina();

	public void circle();

	public void qqShare();
	
	public void refresh();
	
	public void classDynamic();
}
