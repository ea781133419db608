/*
 * Groups static helpers for screen metrics, relative-time labels, full-width character folding,
 * UTF-8 text file writing and reading, and building an image-upload parameter object. The only
 * shared state is the cached screen size. The time and file helpers catch their own exceptions;
 * they then return an empty string or do nothing.
 */
package com.jy.hejiaoyteacher.utils;

import android.content.Context;
import android.view.WindowManager;

import com.jy.hejiaoyteacher.LoginState;
import com.jy.hejiaoyteacher.common.Constants;
import com.jy.hejiaoyteacher.common.pojo.LoginResponseInfo;
import com.jy.hejiaoyteacher.common.ro.ClassDynamicInfoRo;
import com.jy.hejiaoyteacher.common.ro.UploadFileParmVo;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

public class OtherUtils {
	
	/**
	 * Holds width then height in pixels and is filled on the first getDisplay call; a zero width
	 * means the size has not been read yet.
	 */
	private static int[] sScreenSize = new int[2];
	
	public static int[] getDisplay(Context c){
		// Returns the cached array itself, so all callers share one instance. The first size read
		// is kept even if the display dimensions later change.
		if(sScreenSize[0] > 0 ){
			return sScreenSize;
		}else{
			WindowManager wm = (WindowManager) c.getSystemService(Context.WINDOW_SERVICE);
			sScreenSize[0] = wm.getDefaultDisplay().getWidth();
			sScreenSize[1] = wm.getDefaultDisplay().getHeight();
			return sScreenSize;
		}
	}
	
	public static int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before truncation rounds to the nearest pixel: 3dp at density 1.5 gives 4.5 +
		// 0.5 = 5px.
		return (int) (dpValue * scale + 0.5f);
	}
	
	public static String differenceTime(String beginTime ,Date current) {
		 String differens="";
		try {
			SimpleDateFormat currentDateFormt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			// Formatting and reparsing current drops its milliseconds, so the difference is
			// measured between whole seconds.
			String endTime = currentDateFormt.format(current);
			DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss" );
			Date beginDate = df.parse(beginTime);//把String变成date
			Date endDate = df.parse(endTime); //当前时间
			long diff = endDate.getTime() - beginDate.getTime();// 这样得到的差值是毫秒级别
			// Each unit is truncated separately from the same millisecond difference. Months are
			// 30-day blocks and years are 12 of those, so 400 days gives 13 months and 1 year, and
			// 45 days falls into the month branch as 1 month.
			long days = diff / ( 1000 * 60 * 60 * 24);
			long months = days/30;
			long years = months/12;
			long hours = diff / (1000* 60 * 60);
			long minutes = diff / (1000 * 60);
			long seconds = diff / 1000;
			
			// The first bucket that fits wins. A 90-minute gap is 5400 seconds and 90 minutes but
			// only 1 hour, so it is labelled "1小时前". A future begin time gives a negative
			// difference and "刚刚".
			if(seconds <=0){
				differens = "刚刚";
			}else if (seconds <=59) {
				differens = seconds+"秒前";
				System.out.println("differens:"+differens);
			}else if(minutes<=59){
				differens = minutes+"分钟前";
				System.out.println("differens:"+differens);
			}else if (hours<=23) {
				differens = hours+"小时前";
				System.out.println("differens:"+differens);
			}else if (days<=30) {
				differens = days+"天前";
				System.out.println("differens:"+differens);
			}else if(months<=11){
				differens = months+"月前";
				System.out.println("differens:"+differens);
			}else{
				differens = years+"年前";
				System.out.println("differens:"+differens);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		  return differens;
	}
	  
	  
	/**
	 * Rewrites only recent times: up to 59 seconds gives a seconds label, and up to 59 minutes
	 * gives a minutes label. Anything older returns beginTime unchanged, so a notice from 2 hours
	 * ago keeps its timestamp, while a parse failure returns an empty string.
	 */
	public static String NoticedifferenceTime(String beginTime,Date current) {
		 String differens="";
		try {
			SimpleDateFormat currentDateFormt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			String endTime = currentDateFormt.format(current);
			DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss" );
			Date beginDate = df.parse(beginTime);//把String变成date
			Date endDate = df.parse(endTime); //当前时间
			long diff = endDate.getTime() - beginDate.getTime();// 这样得到的差值是毫秒级别
			long days = diff / ( 1000 * 60 * 60 * 24);
			long months = days/30;
			long years = months/12;
			long hours = diff / (1000* 60 * 60);
			long minutes = diff / (1000 * 60);
			long seconds = diff / 1000;
			
			if(seconds <=0){
				beginTime = "刚刚";
			}else if (seconds <=59) {
				differens = seconds+"秒前";
				System.out.println("differens:"+differens);
				beginTime = differens;
			}else if(minutes<=59){
				differens = minutes+"分钟前";
				System.out.println("differens:"+differens);
				beginTime = differens;
			}
			
		} catch (Exception e) {
			e.printStackTrace();
			beginTime = differens;
		}
		  return beginTime;
	}
	
	
	/**
	 * 比较系统时间与后台传来的截至时间
	 * 
	 */
	public static String compare_date(String date1, String date2) {
        // Only the time of day (24-hour) is compared. Returns "" when either string fails to parse.
        DateFormat df = new SimpleDateFormat("HH:mm:ss");//设置日期格式
        String msg="";
        try {
            // With a time-only pattern both values parse onto the same base day, so comparing
            // getTime orders them by clock time alone.
            Date d1 = df.parse(date1);
            Date d2 = df.parse(date2);
            if (d1.getTime() > d2.getTime()) {//系统时间时间大
                msg = "1";
            } else if (d1.getTime() < d2.getTime()) {//后台传来的截至时间大
                msg = "-1";
            } else { //相等
            	msg = "0"; 
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        return msg;
    }
	
	
	/**
	 * Folds full-width characters to ASCII: U+3000 becomes a space, and U+FF01 to U+FF5E shift
	 * down by 65248, so full-width 'A' (65313) becomes 'A' (65). Null or empty input returns an
	 * empty string.
	 */
	public static String ToDBC(String input) {
		  String msg="";
		  if(input!=null&& input.length()>0){
		  char[] c = input.toCharArray();
		for (int i = 0; i < c.length; i++) {
		   if (c[i] == 12288) {
		    c[i] = (char) 32;
		    continue;
		   }
		   if (c[i] > 65280 && c[i] < 65375)
		    c[i] = (char) (c[i] - 65248);
		  }
		
		 msg = new String(c);
		  }
		  return msg;
		 }
	
	
	/**
	 * write file info
	 * @param fileName
	 * @param info
	 */
	public static void importFile(String fileName,String info) {
		try {
			 // Ensures that the constant's directory exists. The file itself is written at
			 // fileName as given, and if its parent is missing the stream fails to open and the
			 // error is only printed.
			 File path=new File(Constants.GROW_SRC_IMAGE_PATH);//Constants.GROW_SRC_IMAGE_PATH 这里定义的是一个文件路径的String类型
			 if(!path.exists())//如果不存在
			 {
				 path.mkdirs();//创建一个目录，它的路径名由当前 File 对象指定，包括任一必须的父路径。
			 }
			  
	           //创建文件
			 File d=new File(fileName);
			  // Overwrites any existing file.
			  FileOutputStream fos=new FileOutputStream(d);
			  try {
			  fos.write(info.getBytes("UTF-8"));     
			  } finally {
			  fos.close(); //关闭输出流,释放系统资源
			  }
			  
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	
	
	/**
	 * Joins the lines with their line breaks removed, so "a\nb" comes back as "ab". A missing file
	 * returns an empty string, and a read error returns whatever was appended before it.
	 */
	public static String readTxtFile(String filePath){
		StringBuilder templateJson=new StringBuilder(500);
		 try {
		 String encoding = "UTF-8";

		 File file = new File(filePath);

		 if (file.isFile() && file.exists()) { //判断文件是否存在

		 InputStreamReader read = new InputStreamReader(

		 new FileInputStream(file), encoding);//考虑到编码格式

		 BufferedReader bufferedReader = new BufferedReader(read);
		 try {

		 String lineTxt = null;

		 while ((lineTxt = bufferedReader.readLine()) != null) {

		 System.out.println(lineTxt);

		 templateJson.append(lineTxt);

		 }

		 } finally {
		 read.close();
		 }

		 } else {

		 System.out.println("找不到指定的文件");

		 }

		 } catch (Exception e) {

		 System.out.println("读取文件内容出错");

		 e.printStackTrace();

		}
		 return templateJson.toString();
	}
	
	
	/**
	 *  组装图片上传参数对象
	 * @param pathFileList
	 * @param ro
	 * @return 
	 */
	public static UploadFileParmVo  operateUploadMessage(List<String> pathFileList,ClassDynamicInfoRo ro){
		 // The JSON carries id and type 23, the logged-in user's id as member_id, and a
		 // one-element img array holding "160,160". The arguments supply only the file list and
		 // the uid.
		 JSONObject  json = new JSONObject();
			json.put("id", 23);//content_type
			json.put("type", 23);//content_type

			// The local starts as null, so the user always comes from LoginState, which must hold
			// a login response or getUserid throws NullPointerException.
			LoginResponseInfo loginResponseInfo=null;
			if(loginResponseInfo==null){
				loginResponseInfo=LoginState.getsLoginResponseInfo();
			}  

			String userid=loginResponseInfo.getUserid();
			
			json.put("member_id",userid);//用户编号
			
			List<String> mFileListvw = new ArrayList<String>();//长宽格式
			mFileListvw.add("160"+","+"160");
			JSONArray mJSONArraywv= JSONArray.fromObject(mFileListvw);// 使用JSONArray.fromObject(list)
			
			json.put("img", mJSONArraywv);//长宽String
			UploadFileParmVo uploadFileParmVo=new UploadFileParmVo();
			uploadFileParmVo.setJson(json);
			uploadFileParmVo.setPathFileList(pathFileList);
			uploadFileParmVo.setUid(ro.getUid());
			return uploadFileParmVo;
	}
	
}
