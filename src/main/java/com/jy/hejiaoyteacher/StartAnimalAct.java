/*
 * Splash screen that first checks whether an older package is still installed. If it is, a
 * non-cancelable dialog asks the user to uninstall it. After the system uninstall prompt returns,
 * onResume checks again and either closes the screen or continues. Continuing means a two-second
 * delay, after which a stored guide-page flag decides whether the guide or the login screen opens.
 */
package com.jy.hejiaoyteacher;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;

public class StartAnimalAct extends BaseActivity {
    private ImageView   imageView;
    private final int   ANIMATION_TIME=2000;
    private final String TAG="StartAnimalAct";
    /**
     * Set just before the uninstall prompt launches, so only the onResume that follows it rechecks
     * the package; onResume clears it at once so later resumes skip the check.
     */
    private boolean uninstallPending=false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.start_animal);
        initView();
        testoldPackage();

    }

    @Override
    protected void onResume() {
        super.onResume();
        if(uninstallPending){
            uninstallPending=false;
            boolean tempExitFlag=checkPackage("com.jy.hejyteacher");
            // If the user cancelled the uninstall, the old package is still present and the splash
            // closes without continuing.
            if(tempExitFlag){
                finish();
            }else{
                BindView();
            }
        }
    }

    /**
     * Left empty so the back key cannot leave the splash during the check or the delay.
     */
    @Override
    public void onBackPressed() {

    }

    /**
     * 卸载软件
     * @param packageName
     * @param context
     * @return
     */
    private boolean uninstall(String packageName, Context context) {
        Uri packageURI = Uri.parse("package:"+packageName);
        Intent uninstallIntent = new Intent(Intent.ACTION_DELETE, packageURI);
        // NEW_TASK allows starting from any Context. The method returns true as soon as the prompt
        // launches, whatever the user chooses, so onResume must check the outcome.
        uninstallIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(uninstallIntent);
        return true;
    }
    public boolean checkPackage(String packageName) {
        if (packageName == null || "".equals(packageName)) {
            return false;
        }
        try {
            // GET_UNINSTALLED_PACKAGES also matches packages removed with their data kept; a
            // failed lookup throws and is reported as not installed.
            getPackageManager().getApplicationInfo(packageName,
                    PackageManager.GET_UNINSTALLED_PACKAGES);
            return true;
        } catch (Exception e) {
            return false;
        }
    }
    private void testoldPackage(){
        try {
            boolean exitFlag=checkPackage("com.jy.hejyteacher");
            if(exitFlag){
        		StringBuffer sb=new StringBuffer();
        		sb.append("发现和教育教师-旧版本");
        		sb.append(", 请先卸载");
        		AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setTitle("旧版本卸载").setMessage(sb.toString()).setPositiveButton("卸载", new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog, int which) {
										uninstallPending=true;
										StartAnimalAct.this.uninstall("com.jy.hejyteacher",StartAnimalAct.this);
									}
								});
				// Not cancelable, so the uninstall button is the only way to close the dialog.
				builder.setCancelable(false);
				builder.create().show();
        	}else{
        		BindView();
        	}
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    private void BindView(){
        // Alpha goes from 1.0 to 1.0, so the animation changes nothing on screen and only acts as
        // a 2000 ms timer whose end triggers navigation.
        AlphaAnimation mAlphaAnimation =new AlphaAnimation(1.0f,1.0f);
        mAlphaAnimation.setDuration(ANIMATION_TIME);
        imageView.startAnimation(mAlphaAnimation);
        mAlphaAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }
            @Override
            public void onAnimationRepeat(Animation animation) {
            }
            @Override
            public void onAnimationEnd(Animation animation) {
                String first_page=getSharedPreferences("guidePage", Context.MODE_PRIVATE).getString("first_guide_page", "0");
                // The default "0" means the flag was never written, so the guide page opens; any
                // other stored value goes straight to login. Either way the splash finishes.
                if("0".equals(first_page)){
                    Intent guideIntent=new Intent(StartAnimalAct.this,GuidePageActivity.class);
                    startActivity(guideIntent);
                    finish();
                }else{
                    Intent toLogin=new Intent(StartAnimalAct.this,LoginActivity.class);
                    startActivity(toLogin);
                    finish();
                }
            }
        });
    }
    private void initView(){
        imageView= (ImageView) findViewById(R.id.start_animal);
    }
}
