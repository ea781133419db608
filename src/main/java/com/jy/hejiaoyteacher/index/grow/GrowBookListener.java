/*
 * Callbacks for a growth-book screen: a decoded bitmap, dismissal, and a choice of baby, class or
 * local album.
 */
package com.jy.hejiaoyteacher.index.grow;

import android.graphics.Bitmap;

public interface GrowBookListener {
	void embedDecodeShape(Bitmap bitmap);
	void dimssListener();
	void onClickBabyAlbum();
	void onClickClassAlbum();
	void onClickLocalAlbum();
}
