/*
 * Static helpers for the client. They log out and mark or unmark favourite cameras through
 * VMSNetSDK, using the user and session held by the GlobalApplication singleton, which must
 * already be filled in. Other helpers show toasts and dialogs, check GPS and storage, and render a
 * view to a bitmap. Some read track points from fixed-width text or Excel files, convert
 * coordinates and timestamps, and do list set operations. Two static fields act as process-wide
 * slots for a GIS callback and a track-state Intent.
 */
package com.velvimex.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.LocationManager;
import android.os.Environment;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import com.baidu.mapapi.utils.CoordinateConvert;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.hikvision.vmsnetsdk.VMSNetSDK;
import com.velvimex.R;
import com.velvimex.data.CameraListItemData;
import com.velvimex.data.GlobalApplication;
import com.velvimex.data.UserInformation;
import com.velvimex.gis.GisActivity;
import com.velvimex.gis.entity.TrackPoint;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import jxl.Sheet;
import jxl.Workbook;
import jxl.read.biff.BiffException;

public class GlobalUtil {
	/**
	 * Earth radius used by the haversine distance; the result comes out in the same unit as this
	 * value.
	 */
	private static final double EARTH_RADIUS = 6378137.0;
	private static GisActivity.GisActivityCallBack mGisActivityCallBack = null;
    private static Intent mTrackState = null;
    /**
     * Returns false, without calling the SDK, when there is no application instance or no stored
     * user. Otherwise it calls SDK logout with the normalised server address, the current session
     * ID and the device ID. Only a successful logout clears the user's live state.
     */
    public static boolean loginOut(Context context) {
    	boolean res = false;
    	if(GlobalApplication.getInstance() != null)
    	{
    		UserInformation mUserInformation = GlobalApplication.getInstance().getUserInformation();
    		if(mUserInformation == null)
    			return res;
    		VMSNetSDK vmsSDK = VMSNetSDK.getInstance();
    		if(vmsSDK.logout(addHttpToAddress(mUserInformation.getServerAddress()), GlobalApplication.getInstance().getServiceInfo().getSessionID(), mUserInformation.getDeviceId()))
    		{
        		mUserInformation.setLiveState(false);
        		res = true;
    		}
    	}
    	return res;
    }
	
    public static boolean checkIsOpenLocationSearvice(Activity act) {
      boolean isOpenGps = false;
	  LocationManager alm = (LocationManager) act.getSystemService(Context.LOCATION_SERVICE);
	 isOpenGps = alm.isProviderEnabled(android.location.LocationManager.GPS_PROVIDER);//判断GPS模块是否开启
	 return isOpenGps;
	}	
	
    public static String addHttpToAddress(String address)
    {
    	boolean hasHttpString = false;
    	String tempString = address;
    	if (tempString.length() >= "http://".length() && 
    			(tempString.startsWith("http://") || tempString.startsWith("https://"))) 
    		hasHttpString = true;
    	 if(!hasHttpString)
    	 {
	    	tempString = "http://" + tempString.trim();
	    	tempString = tempString.trim();
    	 }
	    return tempString;
    }
    
    /**
     * Shows the string resource id followed directly by str, centred on screen. A null str shows
     * nothing at all.
     */
    public static void showToast(Context ctx,int id,String str) {
    	if(str != null){
    	 Toast toast = Toast.makeText(ctx,ctx.getString(id)+str, Toast.LENGTH_SHORT);
		 toast.setGravity(Gravity.CENTER, 0, 0);
		 toast.show();
    	}
	} 
    public static void showToast(Context ctx,String errInfo) {
    	if(errInfo != null){
    	 Toast toast = Toast.makeText(ctx, errInfo, Toast.LENGTH_SHORT);
		 toast.setGravity(Gravity.CENTER, 0, 0);
		 toast.show();
		 }
	} 
    /**
     * Only builds the dialog, with a single positive button; the caller must still call show() on
     * it.
     */
    public static AlertDialog showGPSServiceDialog(Context ctx, DialogInterface.OnClickListener clickListener){
	 AlertDialog.Builder openLocationBuidler = new AlertDialog.Builder(ctx);
     openLocationBuidler.setTitle(R.string.gis_open_locatin_dialog_title);
     openLocationBuidler.setMessage(R.string.gis_open_locatin_dialog_message);
     openLocationBuidler.setPositiveButton(R.string.gis_yes,clickListener);
     return openLocationBuidler.create();
    }
   
    public static Dialog showDialog(Context ctx,int layViewID,int ThemeType)
    {
    	Dialog res = new Dialog(ctx, ThemeType);
    	res.setContentView(layViewID);
    	return res;
    }
    public static String getCurrentAppAbsolute(Context ctx)
    {
    	return ctx.getApplicationContext().getFilesDir().getAbsolutePath();
    }
    public static boolean isHasSDCard()
    {
    	boolean res = false;
    	if(Environment.getExternalStorageState().
        		equals(Environment.MEDIA_MOUNTED))
        {
    		res =  true;
        }
    	return res;
    }
    public static String getSDCardPath()
    {
    	return Environment.getExternalStorageDirectory().getPath();
    }
    
    /**
     * The cached bitmap is destroyed first so a stale image is not returned. Measuring with
     * UNSPECIFIED lets the view take its own preferred size, then it is laid out at the origin.
     * The returned bitmap is the view's drawing cache, not a separate copy.
     */
    public static Bitmap getBitmapFromView(View view) {   
	    view.destroyDrawingCache();    
	    view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec  
	            .makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));    
	    view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());    
	    view.setDrawingCacheEnabled(true);    
	    return view.getDrawingCache(true);
    }
    
    /**
     * Reads fixed-width lines and takes each field by character position: time 16–29, longitude
     * 31–38, latitude 40–46, direction 48–52, speed 54–60. Reading stops at end of file or at the
     * first empty line. A missing file gives an empty list. A short line or non-numeric field
     * throws an unchecked exception that is not caught here.
     */
    public static List<TrackPoint> getTrackPoint(String filePath) {
        List<TrackPoint> res = new ArrayList<TrackPoint>();
        try {
            File file = new File(filePath);
            if (file.isFile() && file.exists()) { //判断文件是否存在
                FileReader fs = new FileReader(file);
                BufferedReader reader = new BufferedReader(fs);
                try {
                while (true) {
                    String lineString = null;
                    lineString = reader.readLine(); //读行
                    if (lineString != null && !lineString.equals("")) {
                        TrackPoint point = new TrackPoint();
                        float lantitude = Float.valueOf(lineString.substring(40, 47));
                        float lontitude = Float.valueOf(lineString.substring(31, 39));
                        point.lantuide = lantitude;
                        point.lontuide = lontitude;
                        point.speed = Float.valueOf(lineString.substring(54, 61));
                        point.direction = Float.valueOf(lineString.substring(48, 53));
                        point.trackTime = lineString.substring(16, 30);
                        res.add(point);
                    } else {
                        fs.close();
                        reader.close();
                        break;
                    }
                }
                } finally {
                    reader.close();
                }
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return res;
    }

    /**
     * Returns null when the file is missing or the workbook cannot be opened. Row 0 of the first
     * sheet is skipped as a header. Each later row maps column 1 to device ID, 2 to time, 3 to
     * longitude, 4 to latitude, 5 to direction and 6 to speed. The nested finally blocks close the
     * workbook, then the stream.
     */
    public static List<TrackPoint> getTrackPointFromEXCEL(String filePath) {
        List<TrackPoint> res = null;
        File file = new File(filePath);
        if (file.isFile() && file.exists()) {
            try {
                InputStream in = new FileInputStream(file);
                try {
                Workbook workbook = Workbook.getWorkbook(in);
                try {
                res = new ArrayList<TrackPoint>();
                Sheet sheet = workbook.getSheet(0);
                if (sheet == null) {
                    return res;
                }
                for (int rCursor = 1; rCursor < sheet.getRows(); rCursor++) { //行
                    TrackPoint point = new TrackPoint();
                    float lantitude = Float.valueOf(sheet.getCell(4, rCursor).getContents().trim());
                    float lontitude = Float.valueOf(sheet.getCell(3, rCursor).getContents().trim());
                    point.lantuide = lantitude;
                    point.lontuide = lontitude;
                    point.deviceID = sheet.getCell(1, rCursor).getContents().trim();
                    point.speed = Float.valueOf(sheet.getCell(6, rCursor).getContents().trim());
                    point.direction = Float.valueOf(sheet.getCell(5, rCursor).getContents().trim());
                    point.trackTime = sheet.getCell(2, rCursor).getContents().trim(); //不包含奇偶行不同颜色的判断
                    res.add(point);
                }
                } finally {
                    workbook.close();
                }
                } finally {
                    in.close();
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (BiffException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return res;
    }

    /**
     *
     * @param lontitude 经度
     * @param lantitude 纬度
     */
    public static GeoPoint changeToBaidu(float lontitude,float lantitude){
    	// Each float degree is multiplied by 100/36 and truncated to int, e.g. 36.0 becomes 100.
    	// Note that GeoPoint takes latitude first, the reverse of this method's parameters.
    	GeoPoint pp = new GeoPoint((int)(lantitude*100/36),(int)(lontitude*100/36));
		return CoordinateConvert.fromGcjToBaidu(pp);
    }

    /**
     * Null returns null, and an empty string is treated as 0, giving 1970-01-01 00:00:00 shifted
     * to the device time zone. Any other non-numeric text throws NumberFormatException.
     */
    public static String changeToDateFromMillSecond(String millSecond)
    {
    	if(millSecond == null)
    		return null;
    	Calendar tempCalendar = Calendar.getInstance();
    	tempCalendar.setTimeInMillis(millSecond.equals("")? 0:Long.parseLong(millSecond));
		SimpleDateFormat dateFormate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
		return dateFormate.format(tempCalendar.getTime());
    }
    /**
     * new BigDecimal(float) uses the exact binary value, so decimals that floats cannot represent
     * may round unexpectedly. roundingMode is a BigDecimal.ROUND_* constant; e.g. 1.25f with scale
     * 1 and ROUND_HALF_UP gives 1.3.
     */
    public static float round(float value, int scale,
        int roundingMode)
    {
    BigDecimal bd = new BigDecimal(value);
    return bd.setScale(scale, roundingMode).floatValue();
    }
    /**
     * 
     * @param data 收藏或者取消收藏的相机的信息
     * @param IsAdd true为添加到收藏，false为取消收藏
     * @param errCode 返回的错误码
     * @return true表示操作成功，否则为不成功
     */
    public static boolean controlGisCamera(CameraListItemData data,boolean IsAdd,StringBuffer errCode,Context context)
    	{
    	boolean res = false;
    	if(data == null)
    		return res;
    	
		UserInformation mUserInformation = GlobalApplication.getInstance().getUserInformation();
    	if(mUserInformation == null)
    		return res;

    	VMSNetSDK vmsSDK = VMSNetSDK.getInstance();
    	String serverAddress = addHttpToAddress(mUserInformation.getServerAddress());
		String sessionID = GlobalApplication.getInstance().getServiceInfo().getSessionID();
		boolean IsSuccess = false;
    	if(IsAdd)
    		IsSuccess = vmsSDK.collectCamera(serverAddress, sessionID, data.id,data.groupID);
		else
			IsSuccess = vmsSDK.discollectCamera(serverAddress, sessionID, data.id,data.groupID);
		if (!IsSuccess) {
			errCode.append(vmsSDK.getLastErrorCode());
			return res;
		}
    	res = true;
    	return res;
    	}
    
    /**
     * Divides by one million to get degrees, then truncates the degrees, minutes and seconds in
     * turn. For example, 116391000 gives about 116.391, which becomes 116°23′27″. Float precision
     * can shift the seconds by one.
     */
    public static String changeToStringFromLanE6(float value)
    {
    	float temp =  value / 1000000;
    	int du =  (int) (temp);
    	int fen = (int) ((temp - du)* 60);
    	int miao = (int) (((temp - du)* 60 - fen) * 60);
    	return du + "°" + fen + "′" + miao + "″";
    }
    /**
     * Haversine great-circle distance between two E6 points, scaled by EARTH_RADIUS. The result is
     * rounded to four decimal places by scaling by 10000, rounding, and dividing back.
     */
    private static double computerFactDistance(GeoPoint point1,GeoPoint point2)
    {
    	 double radLat1 = (point1.getLatitudeE6() / 1e6 * Math.PI/180.0);
         double radLat2 = (point2.getLatitudeE6() / 1e6 * Math.PI/180.0);
         double a = radLat1 - radLat2;
         double b = (point1.getLongitudeE6() - point2.getLongitudeE6()) / 1e6 * Math.PI/180.0;
         double s = 2 * Math.asin(Math.sqrt(Math.pow(Math.sin(a/2),2) +
         Math.cos(radLat1)*Math.cos(radLat2)*Math.pow(Math.sin(b/2),2)));
         s = s * EARTH_RADIUS;
         s = Math.round(s * 10000)/10000.0;
         return s;
    }
    
    /**
     * 求两个集合的交集
     * @param baseList 基准集合
     * @param newList 待交集合
     * @return 求的交集
     */
    public static List intersect(List baseList,List newList){
        // Collections.copy needs a destination at least as long as the source, hence the list
        // pre-filled with size nulls. retainAll keeps duplicates from baseList, so [a,a,b] ∩ [a]
        // gives [a,a].
        List list = new ArrayList(Arrays.asList(new Object[baseList.size()]));
        Collections.copy(list,baseList);
        list.retainAll(newList);
        return list;
    }
    
    /**
     * 求两个集合的并集
     * @param ls 基准集合
     * @param ls2 待并集合
     * @return 求的并集
     */
    public static List union(List ls,List ls2){
        // Plain concatenation with duplicates kept, e.g. [a,b] and [b,c] give [a,b,b,c].
        List list = new ArrayList(Arrays.asList(new Object[ls.size()]));
        Collections.copy(list,ls);
        list.addAll(ls2);
        return list;
    }
    
    /**
     * 求出基准集合中不在待取差集合里的元素。
     * @param baseList 基准集合
     * @param newList 待取差集合
     * @return 求的差集
     */
    public static List diff(List baseList,List newList){
        List list =  new ArrayList(Arrays.asList(new Object[baseList.size()]));
        Collections.copy(list,baseList);        
        // removeAll drops every occurrence, e.g. [a,a,b] minus [a] gives [b].
        list.removeAll(newList);
        return list;
    }
    
	/**
	 * Static slot shared by the whole process. The last callback set replaces the previous one and
	 * stays referenced until it is replaced or cleared with null.
	 */
	public static void setTabActivity(GisActivity.GisActivityCallBack gisCallBack)
	{
		mGisActivityCallBack = gisCallBack;
	}
	public static GisActivity.GisActivityCallBack  getTabActivity()
	{
		return mGisActivityCallBack;
	}
	/**
	 * Same process-wide slot pattern, holding the last track-state Intent passed in.
	 */
	public static void setTrackState(Intent b)
	{
		mTrackState = b;
	}
	public static Intent getTrackState()
	{
		return mTrackState;
	}
}
