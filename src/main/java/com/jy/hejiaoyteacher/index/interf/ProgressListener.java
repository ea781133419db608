/*
 * Callback given a transferred count, which FileUploadMoreTask reads as bytes sent out of the body
 * length.
 */
package com.jy.hejiaoyteacher.index.interf;

public interface ProgressListener {
	void transferred(long num);
}
