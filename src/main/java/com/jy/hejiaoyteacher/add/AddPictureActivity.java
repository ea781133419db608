/*
 * Declares an empty Activity subclass with no behavior of its own.
 */
package com.jy.hejiaoyteacher.add;

import android.app.Activity;

public class AddPictureActivity extends Activity {

}
