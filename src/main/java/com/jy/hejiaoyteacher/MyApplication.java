/*
 * Sets up process-wide state when the app starts. If external storage is missing, it shows a toast
 * and quits after 2.5 seconds. Otherwise it records the app version, creates a .nomedia marker in
 * the storage root, registers a connectivity receiver, starts a background upload of any logs in
 * the log directory, and configures the shared image loader. The instance is kept in a static
 * field for getInstance, and MyReceiver publishes the network state to the static
 * Constant.Net_STATUS flag and to one optional NetListenner.
 */
package com.jy.hejiaoyteacher;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.widget.Toast;

import com.jy.hejiaoyteacher.common.Constants;
import com.jy.hejiaoyteacher.common.PreferencesHelper;
import com.jy.hejiaoyteacher.constant.Constant;
import com.jy.hejiaoyteacher.log.LogUploader;
import com.jy.hejiaoyteacher.utils.ActivitiesUtil;
import com.jy.hejiaoyteacher.utils.StorageUtils;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;

public class MyApplication extends Application {

    /**
     * Assigned only at the end of the storage-mounted branch of onCreate, so getInstance returns
     * null when storage was missing.
     */
    private static MyApplication application = null;
    public static String errorFlag = "0";
    public static String cancelFlag = "0";
    public static String version;
    private MyReceiver receiver;
    private IntentFilter filter;
    private UploadFileListenner uploadFileListenner;

    @Override
    public void onCreate() {
        super.onCreate();
        String status = Environment.getExternalStorageState();
        // Without mounted external storage nothing else is initialised, and the delayed quit gives
        // the toast time to appear.
        if (!status.equals(Environment.MEDIA_MOUNTED)) {
            Toast.makeText(this, "请插入SD卡然后重启程序", Toast.LENGTH_SHORT).show();
            Handler mHandler = new Handler(MyApplication.this.getMainLooper());
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    ActivitiesUtil.quitApp(MyApplication.this);
                }
            }, 2500);
        } else {
            version = getVerName(this);
            // A .nomedia file tells the Android media scanner to skip this directory, so cached
            // images stay out of gallery listings; a failed create is only printed.
            File hide = new File(StorageUtils.getFileRoot(), ".nomedia");
            if (!hide.exists()) {
                try {
                    hide.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            receiver = new MyReceiver();
            filter = new IntentFilter();
            filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            // The receiver is unregistered only in onTerminate, so it stays registered for the
            // life of the process.
            registerReceiver(receiver, filter);
            // 开启日志上传
            File file = new File(Constants.LOG_PATH);
            if (file.exists() && file.isDirectory()) {
                String[] filelist = file.list();
                // list() returns null on an I/O error, so both a null and an empty listing skip
                // the upload; the directory path itself, not a single file, is handed to the
                // uploader.
                if (filelist != null && filelist.length > 0) {
                    uploadErrorLogFile(Constants.LOG_PATH, getApplicationContext());
                }
            }
            // 初始化图片加载类
            initImageLoader(this);
            application = this;
        }
    }
    /**
     * init image loader
     * 初始化ImageloaderConfig
     * @param context
     */
    private void initImageLoader(Context context) {
        // By default every image is cached both in memory and on disk.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .cacheInMemory().cacheOnDisc().build();

        // Worker threads run at priority 3 (NORM_PRIORITY 5 minus 2) so decoding yields to the UI
        // thread. LIFO order serves the most recently requested image first, and disk cache files
        // are named by the MD5 of the image URI.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
                context).defaultDisplayImageOptions(options)
                .threadPriority(Thread.NORM_PRIORITY - 2)
                .denyCacheImageMultipleSizesInMemory()
                .diskCacheFileNameGenerator(new Md5FileNameGenerator())
                .tasksProcessingOrder(QueueProcessingType.LIFO).build();
        ImageLoader.getInstance().init(config);
    }
    /**
     * 上传错误信息
     * @param fileName
     * @param context
     */
    public static  void uploadErrorLogFile(final String fileName, final Context context) {
        // Runs on a new thread so the upload does not block the caller; any failure, including
        // being refused the device ID, is caught and only printed.
        new Thread() {
            public void run() {
                try {
                    TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                    String imei=telephonyManager.getDeviceId();
                    String version=PreferencesHelper.getVerName(context);
                    if(PreferencesHelper.isWifiConnected(context)){
                        ((MyApplication)context).getWifiLocalIp();
                    }else{
                        PreferencesHelper.getLocalIpAddress();
                    }
                    // The metadata sent with the logs is the device ID, app version, OS release,
                    // device model and the current local time formatted to the second.
                    SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    Date curDate = new Date();
                    String logTime = formatter.format(curDate);
                    JSONObject json=new JSONObject();
                    json.put("imei", imei);
                    json.put("version", version);
                    json.put("release", Build.VERSION.RELEASE);
                    json.put("model", Build.MODEL);
                    json.put("time", logTime);
                    LogUploader logUpload = new LogUploader();
                    logUpload.uploadFile(fileName, json);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }

    /**
     * Returns an empty string instead of failing when the package lookup throws.
     */
    private String getVerName(Context context) {
        String verName = "";
        try {
            verName = context.getPackageManager().getPackageInfo(
                    context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            ;
        }
        return verName;
    }

    private String getWifiLocalIp() {
        String ip = null;
        try {
            WifiManager wifiManager = (WifiManager) getSystemService(Context.WIFI_SERVICE);
            WifiInfo wifiInfo = wifiManager.getConnectionInfo();
            // getIpAddress packs the IPv4 address with the first octet in the lowest byte; 0 means
            // no address, so null is returned.
            int ipInt = wifiInfo.getIpAddress();
            if (ipInt == 0)
                return ip;
            // Each shift and mask extracts one byte, lowest first; for example 0x0100A8C0 gives
            // 192.168.0.1. Any exception also yields null.
            ip = (ipInt & 0xFF) + "." + ((ipInt >> 8) & 0xFF) + "."
                    + ((ipInt >> 16) & 0xFF) + "." + (ipInt >> 24 & 0xFF);
            return ip;
        } catch (Exception ex) {
            return ip;
        }
    }

    @Override
    public void onTerminate() {
        // 程序终止的时候执行
        if (receiver != null)
            unregisterReceiver(receiver);
        super.onTerminate();
    }

    @Override
    public void onLowMemory() {
        // 低内存的时候执行
        super.onLowMemory();
        // Only the in-memory cache is dropped; disk-cached images remain available.
        ImageLoader.getInstance().clearMemoryCache();
    }

    /**
     * 再次登录
     *
     * @param retCode
     */
    public void againLogin(String retCode) {
        // Only the return code "-1" triggers the re-login flow; every other value, including null,
        // is ignored.
        if ("-1".equals(retCode)) {
            ActivitiesUtil.againLogin(application);
        }
    }

    public static MyApplication getInstance() {
        return application;
    }

    public static interface UploadFileListenner {
        public void uploadCountFile(int position);

        public void uploadFinish();
    }

    public UploadFileListenner getUploadFileListenner() {
        return uploadFileListenner;
    }

    public void setUploadFileListenner(UploadFileListenner uploadFileListenner) {
        this.uploadFileListenner = uploadFileListenner;
    }

    public MyReceiver getReceiver() {
        return receiver;
    }

    public void setReceiver(MyReceiver receiver) {
        this.receiver = receiver;
    }

    public class MyReceiver extends BroadcastReceiver {
        private NetListenner netListenner;
        /**
         * Suppresses the "restored" toast on the first connected event, so a normal start does not
         * announce a recovery; the disconnected toast shows on every such event.
         */
        private boolean isFirstLoad = true;

        @Override
        public void onReceive(Context context, Intent intent) {
            // Each broadcast recomputes the state from both the mobile and Wi-Fi networks rather
            // than reading the intent extras.
            ConnectivityManager connectivityManager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo mobNetInfo = connectivityManager
                    .getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            NetworkInfo wifiNetInfo = connectivityManager
                    .getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            // Either network being connected counts as online; the app is marked offline only when
            // both are absent or disconnected.
            if (mobNetInfo != null && mobNetInfo.isConnected()
                    || (wifiNetInfo != null && wifiNetInfo.isConnected())) {
                Constant.Net_STATUS = true;
                if (!isFirstLoad) {
                    Toast.makeText(context, "网络已恢复！",
                            Toast.LENGTH_SHORT).show();
                }
                isFirstLoad = false;
                if (netListenner != null)
                    netListenner.netConnected();
            } else {
                Constant.Net_STATUS = false;
                Toast.makeText(context, "网络不能连接！",
                        Toast.LENGTH_SHORT).show();
                if (netListenner != null)
                    netListenner.netDisconneted();
            }
        }

        /**
         * Holds a single listener: a new registration replaces the previous one, and null stops
         * the callbacks.
         */
        public void registerNetListenner(NetListenner netListenner) {
            this.netListenner = netListenner;
        }

    }

    public static interface NetListenner {
        public void netConnected();

        public void netDisconneted();
    }
}
