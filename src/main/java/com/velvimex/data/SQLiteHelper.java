/*
 * Keeps a local SQLite store of GIS camera records and camera track points, and also creates
 * tables for a system URL and collected cameras. The constructors only name the database file.
 * SQLiteOpenHelper runs onCreate the first time the file is opened, and openDB caches a writable
 * handle in the public db field. Every query and write method works through that field and returns
 * false or null when it is null or closed, so callers must call openDB first; closeDB ends the
 * session. Each method that reads the db field is synchronized, so calls through one instance run
 * one at a time.
 */
package com.velvimex.data;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.hikvision.vmsnetsdk.GISCameraInfo;
import com.velvimex.gis.entity.MGisCameraInfo;
import com.velvimex.gis.entity.TrackPoint;
import com.velvimex.util.GlobalUtil;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**********************************************************
 * @fn SQLiteHelper
 * @brief 	本地数据库操作类
 **********************************************************/
public class SQLiteHelper extends SQLiteOpenHelper
{
	/**
	 * Class.toString() prefixes the name with "class ", so log lines are tagged "class
	 * com.velvimex.data.SQLiteHelper".
	 */
	private final String TAG = getClass().toString();

	final String SysConfigTableName = "SysConfig";
	
	final String gisTableName = "GisCameras";
	final String CollectTableName = "CollectCameras";
	final String gisTrackTableName = "GisTrack";
	
	/**
	 * Handle set by openDB and used by every query and write method. Because it is public, callers
	 * can also use it directly.
	 */
	public SQLiteDatabase db;
	
	/**
	 * Columns are, in order, id then cameraID through PlayBackEnable. The select methods read them
	 * by position 1 to 12, so reordering columns here changes what those methods read.
	 */
	private final String create_gistable = "create table  if not exists "+gisTableName+"(id integer primary key AutoIncrement,cameraID varchar(50),cameraName varchar(100)," +
		"deviceID varchar(50),deviceName varchar(50),x float,y float,regionID varchar(50),DeviceType varchar(50),cameraType varchar(50)," +
		"IsOnline integer default 0,LiveEnable integer default 0,PlayBackEnable integer default 0)";
	
    /**
     * Column positions are 1 cameraID, 2 x, 3 y, 4 direction, 5 speed and 6 getdateTime, which are
     * the positions getAllTrackPoints reads.
     */
    private final String create_gisTrackTable = "create table if not exists " + gisTrackTableName + "(id integer primary key AutoIncrement,cameraID varchar(50), "
    		+ "x float,y float,direction float,speed float,getdateTime datetime)";
    
    /**
     * Index on cameraID, x and y. It needs GisCameras to exist, so onCreate runs it after
     * create_gistable.
     */
    private final String create_gistable_index = "create index if not exists gisIndex on "+gisTableName+"(cameraID,x,y)";
	
	private final String create_systable = "create table if not exists SysConfig(systemUrl varchar(100))";
	private final String create_collecttable = "create table if not exists CollectCameras(id integer primary key AutoIncrement,cameraID varchar(50),CameraName varchar(100),groupId varchar(50),PTServer varchar(100),PTPort varchar(50))";
	
	
	/**
	 * Schema version used by the two-argument constructor. onUpgrade is empty, so a higher version
	 * makes SQLiteOpenHelper call it without altering any table.
	 */
	public static final int version = 1;
	Context CurContext;
	
	/**
	 * Nothing is opened here; SQLiteOpenHelper creates or opens the file only when
	 * getWritableDatabase is called in openDB.
	 */
	public SQLiteHelper(Context context, String name, SQLiteDatabase.CursorFactory factory,int version)
	{
		super(context, name, factory, version);
		CurContext = context;	
		dbname = name;
	}
	String dbname;
	public SQLiteHelper(Context context,String name)
	{
		this(context,name,null,version);
	}
	
	public SQLiteHelper(Context context,String name,int version)
	{
		this(context,name,null,version);
	}

	/**
	 * Runs only when the database file is first created, and the statements go to the parameter
	 * db, not the field. The index statement must follow create_gistable. An exception skips the
	 * remaining statements and is only logged.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		try
		{
			db.execSQL(create_systable);
			db.execSQL(create_collecttable);
			db.execSQL(create_gistable);
			db.execSQL(create_gistable_index);
			db.execSQL(create_gisTrackTable);
		}
		catch(Exception e)
		{
			Log.e(" create table when system init", e.getMessage());
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVerion, int newVersion) {

	}
	
	
	
	/**
	 * Reuses the cached handle and asks SQLiteOpenHelper for a new writable one when the field is
	 * null or closeDB has closed it. If getWritableDatabase throws, the exception is dropped and
	 * the old value, possibly null or closed, is returned, so check the result.
	 */
	public synchronized SQLiteDatabase openDB()
	{
		try
		{
			if(db == null)
			{
				db = getWritableDatabase();
			}
			
			if(!db.isOpen())
			{
				db = getWritableDatabase();
			}
		}
		catch(Exception ex)
		{
		}
		
		return db;
	}
	
	/**
	 * The handle is closed but the reference is kept. Later calls see a closed db and return early
	 * until openDB reopens it.
	 */
	public synchronized void closeDB()
	{
		try
		{
			if(db != null)
			{
				db.close();
			}
		}
		catch(Exception ex)
		{
		}
	}
	
	/**********************************************************
	 * @fn          insertGisCameraInfo()
	 * @brief 	向本地GisCamera表中批量插入数据
	 * @param[in] gisCameraList 要插入的球机信息列表
	 * @return boolean  true为插入成功
	 **********************************************************/
	public synchronized boolean insertGisCameraInfo(List<MGisCameraInfo> gisCameraList)
	{
		boolean res = false;
		// A null or empty list returns false without touching the table, so it cannot be used to
		// clear it; deleteAllGisCameraInfo does that.
		if(gisCameraList != null && gisCameraList.size() > 0)
		{
			if(db == null)
			{
				return res;
			}
			
			if(!db.isOpen())
			{
				return res;
			}
			
			try
			{
				// The delete and all inserts share one transaction. If any insert throws,
				// setTransactionSuccessful is skipped and endTransaction rolls everything back, so
				// the previous rows survive instead of a half-written table.
				db.beginTransaction();
				String queryString = "delete from "+gisTableName;
				db.execSQL(queryString);
				
				for(MGisCameraInfo gis : gisCameraList)
				{
					// latitude is stored in column x and lontitude in column y; the select methods
					// read them back into the same fields.
					queryString = "insert into "+gisTableName+"(cameraID,cameraName,deviceID,deviceName,x,y,regionID,DeviceType,cameraType,IsOnline,LiveEnable," +
							"PlayBackEnable)values(?,?,?,?,?,?,?,?,?,?,?,?)";
					
					// String.valueOf keeps null fields stored as the text "null"
					db.execSQL(queryString, new Object[]{String.valueOf(gis.cameraID), String.valueOf(gis.cameraName),
							String.valueOf(gis.deviceID), String.valueOf(gis.deviceName), gis.latitude, gis.lontitude,
							String.valueOf(gis.regionID), gis.deviceType, gis.cameraType, (gis.isOnline ? 1 : 0),
							(gis.isCanLive ? 1 : 0), (gis.isCanPlayback ? 1 : 0)});
				}
			   
				db.setTransactionSuccessful();
				res = true;
			}	
			catch(Exception ex)
			{
				Log.e(TAG, ex.getMessage());
			}
			finally
			{
				db.endTransaction();
			}
		}
		
		return res;
	}
	
	/**
	 * Runs without a transaction or try block, so an SQL error reaches the caller. It returns
	 * false only when db is null or closed.
	 */
	public synchronized boolean deleteAllGisCameraInfo()
	{
		boolean res= false;
		
		String queryString = "delete from "+gisTableName;
		
		if(db == null)
		{
			return res;
		}
		
		if(!db.isOpen())
		{
			return res;
		}
		
		db.execSQL(queryString);
		res = true;
		
		return res;
	}
	
	/**********************************************************
	 * @fn          selectGisCameraInfo()
	 * @brief 	在GisCameraInfo这张表中进行搜索
	 * @param[in] queryString SQL查询语句
	 * @return MGisCameraInfo 查询结果，为null表示未找到
	 **********************************************************/
	public synchronized MGisCameraInfo selectGisCameraInfo(String queryString)
	{
		// queryString must return the GisCameras columns in table order, as select * does, because
		// fields are read by position and position 0 (id) is skipped. Only the first row is
		// mapped. A null or empty query, an unusable db or no rows gives null.
		MGisCameraInfo res = null;
		if(queryString != null && !queryString.equals(""))
		{
			if(db == null)
			{
				return res;
			}
			
			if(!db.isOpen())
			{
				return res;
			}
			
			Cursor cursor = db.rawQuery(queryString, null);
			if(cursor != null && cursor.getCount() > 0)
			{
				cursor.moveToFirst();
				res = new MGisCameraInfo();
				res.cameraID = cursor.getString(1);
				res.cameraName = cursor.getString(2);
				res.deviceID = cursor.getString(3);
				res.deviceName = cursor.getString(4);
				res.latitude = cursor.getFloat(5);
				res.lontitude = cursor.getFloat(6);
				res.regionID = cursor.getString(7);
				res.deviceType = cursor.getInt(8);
				res.cameraType = cursor.getInt(9);
				// Any non-zero stored flag, such as 2, reads as true.
				res.isOnline = (cursor.getInt(10) == 0) ? false : true;
				res.isCanLive = (cursor.getInt(11) == 0 ? false : true);
				res.isCanPlayback = (cursor.getInt(12) == 0 ? false : true);
			}
			if(cursor != null)
			{
				cursor.close();
			}
		}
		
		return res;
	}
	
	/**********************************************************
	 * @fn          selectGisCameraInfoList()
	 * @brief 	在GisCameraInfo这张表中进行搜索，返回一个list列表
	 * @param[in] queryString SQL查询语句
	 * @return List<MGisCameraInfo> 查询结果，为null表示未找到
	 **********************************************************/
	public synchronized List<MGisCameraInfo> selectGisCameraInfoList(String queryString)
	{
		// Follows the same column-position rule as selectGisCameraInfo. Returns null rather than
		// an empty list when no rows match or db is null or closed, so callers must check for
		// null.
		List<MGisCameraInfo> res = null; 
		if(queryString != null && !queryString.equals("") && db != null)
		{
			if(!db.isOpen())
			{
				Log.e("test", "db is close so selectGisCamera is null");
				return res;
			}
			
			Cursor cursor = db.rawQuery(queryString, null);
			if(cursor != null && cursor.getCount() > 0)
			{
				res = new ArrayList<MGisCameraInfo>();
				cursor.moveToFirst();
				while(!cursor.isAfterLast())
				{
					MGisCameraInfo gisCameraInfo = new MGisCameraInfo();
					gisCameraInfo.cameraID = cursor.getString(1);
					gisCameraInfo.cameraName = cursor.getString(2);
					gisCameraInfo.deviceID = cursor.getString(3);
					gisCameraInfo.deviceName = cursor.getString(4);
					gisCameraInfo.latitude = cursor.getFloat(5);
					gisCameraInfo.lontitude = cursor.getFloat(6);
					gisCameraInfo.regionID = cursor.getString(7);
					gisCameraInfo.deviceType = cursor.getInt(8);
					gisCameraInfo.cameraType = cursor.getInt(9);
					gisCameraInfo.isOnline = (cursor.getInt(10) == 0) ? false : true;
					gisCameraInfo.isCanLive = (cursor.getInt(11) == 0 ? false : true);
					gisCameraInfo.isCanPlayback = (cursor.getInt(12) == 0 ? false : true);
					
					res.add(gisCameraInfo);
					cursor.moveToNext();
				}
			}
			
			if(cursor != null)
			{
				cursor.close();
			}
		}
		
		return res;
	}
	
	public synchronized List<MGisCameraInfo> getAllGisCameraInfo()
	{
		// select * returns columns in table order, which the positional reads need. The nested
		// synchronized call does not block because Java monitors are reentrant.
		String queryString = "select * from " + gisTableName;
		return selectGisCameraInfoList(queryString);
	}
	
	/**********************************************************
	 * @fn          getGisCameraInfoByScope()
	 * @brief 	尚未实现，始终返回null
	 * @param[in] lantitude 纬度
	 * @param[in] lontitude 经度
	 * @param[in] scopeLength 搜索范围
	 * @return List<GISCameraInfo> 始终为null
	 **********************************************************/
	public synchronized List<GISCameraInfo> getGisCameraInfoByScope(float lantitude,float lontitude,int scopeLength)
	{
		return null;
	}
	
	/**********************************************************
	 * @fn getAllTrackPoints()
	 * @brief 	获取所有的轨迹点记录
	 * @return List<TrackPoint> 查询结果，为null表示未找到
	 **********************************************************/
	public synchronized List<TrackPoint> getAllTrackPoints()
	{
		// Returns null when db is unusable or the table has no rows. Otherwise it maps cameraID to
		// deviceID and x, y to lantuide, lontuide, in row order.
		List<TrackPoint> res = null;
		String queryString = "select * from "+gisTrackTableName;
		
		if(db == null || !db.isOpen())
		{
			return res;
		}
		
		Cursor cursor = db.rawQuery(queryString, null);
		if(cursor != null && cursor.getCount()>0)
		{
			res = new ArrayList<TrackPoint>();
			cursor.moveToFirst();
			while(!cursor.isAfterLast())
			{
				TrackPoint tp = new TrackPoint();
				
				tp.deviceID = cursor.getString(1);
				tp.lantuide = cursor.getFloat(2);
				tp.lontuide = cursor.getFloat(3);
				tp.direction = cursor.getFloat(4);
				// direction and speed are passed to GlobalUtil.round with scale 1 and scale 2
				// respectively, both in half-down mode.
				tp.direction = GlobalUtil.round(tp.direction,1,BigDecimal.ROUND_HALF_DOWN);
				tp.speed = cursor.getFloat(5);
				tp.speed = GlobalUtil.round(tp.speed,2,BigDecimal.ROUND_HALF_DOWN);
				// getdateTime comes back as the text that insertTrackPoint stored.
				tp.trackTime = cursor.getString(6);
				
				res.add(tp);
				cursor.moveToNext();
			}
		}
		if(cursor != null)
		{
			cursor.close();
		}
		
		return res;
	}
	
	/**********************************************************
	 * @fn insertTrackPoint()
	 * @brief	将追踪球机产生的轨迹点放到数据库
	 * @param[in] points 需要插入的轨迹点
	 * @return boolean true为插入成功 
	 **********************************************************/
	public synchronized boolean insertTrackPoint(List<TrackPoint> points)
	{
		boolean res = false;
		if(points != null && points.size() > 0)
		{
			if(db == null)
			{
				return res;
			}
			
			if(!db.isOpen())
			{
				return res;
			}
			
			// All inserts share one transaction. If one throws, endTransaction rolls back the
			// whole batch and false is returned. Points are appended, so earlier rows for the same
			// camera stay in the table.
			try
			{
				db.beginTransaction();
				String deleteString;
				String queryString ;
				for(TrackPoint point : points)
				{
					deleteString = "delete from "+gisTrackTableName+" where cameraID='"+point.deviceID+"'";
					queryString = "insert into "+gisTrackTableName+"(cameraID,x,y,direction,speed,getdateTime)values(?,?,?,?,?,?)";
					// String.valueOf keeps null fields stored as the text "null"
					db.execSQL(queryString, new Object[]{String.valueOf(point.deviceID), point.lantuide, point.lontuide,
							point.direction, point.speed, String.valueOf(point.trackTime)});
				}
			   
				db.setTransactionSuccessful();
				res = true;
			}	
			catch(Exception ex)
			{
				Log.e(TAG, ex.getMessage());
			}
			finally
			{
				db.endTransaction();
			}
		}
		
		return res;
	}
	
	/**********************************************************
	 * @fn deleteAllTrackpointInfo()
	 * @brief	清空所有的trackpoint
	 * @return true为清空成功 
	 **********************************************************/
	public synchronized boolean deleteAllTrackpointInfo()
	{
		// SQL errors propagate; false means only that db was null or closed.
		boolean res= false;
		String queryString = "delete from "+gisTrackTableName;
		
		if(db != null && db.isOpen())
		{
			db.execSQL(queryString);
			res = true;
		}
		
		return res;
	}
	
	/**
	 * Joins each element's toString with '#' between them: [3, 7] builds "3#7#", and the final '#'
	 * is cut to give "3#7". A null or empty list gives "". Elements must be non-null because
	 * toString is called on each.
	 */
	public String convertFromListToString(List<?> lst)
	{
		String res = "";
		if(lst != null && lst.size()>0)
		{
			for(Object obj : lst)
			{
				res += obj.toString()+"#";
			}
		}
		if(res.endsWith("#"))
		{
			res = res.substring(0,res.length()-1);
		}
		return res;
	}
	 
}
