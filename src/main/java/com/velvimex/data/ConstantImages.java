/*
 * Defines album and upload values: file type codes, file suffixes, a minimum free-space size,
 * request and response codes for uploads and preference keys for screen metrics. Several repeat
 * entries in Constant or ConstantLogin with identical values.
 */
package com.velvimex.data;

/**
 * 定义相册常量
 */
public class ConstantImages {
	
	  public static final String PREFERENCE_NAME = "sharePreferencesName";
	  public static final String IMAGESIMANAGER_MEDIAFILELIST = "FILELIST";//实时上传imagamanager跳转到previewImage的参数
	  
	  public static final String IMAGESIMANAGER_SELECTEDINDEX = "SELECTINDEX";
	 
	  
	    /**
	     * File types run 1 to 3, leaving 0 unassigned.
	     */
	    public static final int TYPE_PICTURE = 1;    //文件类型 - 图片格式
	    
	    public static final int TYPE_AUDIO = 2;      //文件类型 - 语音格式
	    
	    public static final int TYPE_VIDEO = 3;      //文件类型 - 视频格式
	    
	    
	    /**
	     * Same 256 × 1024 × 1024 bytes as Constant.SDCARD_SMALLEST_CAPACITY.
	     */
	    public final static long SDCARD_SMALLEST_CAPACITY = 268435456;//SD卡最小剩余容量(256M)
	    
		public static final float LIVE_VIEW_RATIO = 0.75f;//视频视图宽高比
		
		public static final int ENTER_PICTURE_PREVIEW = 1;//进入图片预览
		
		public static final String PIC_SUFFIX = ".jpg";//图片后缀
		
		public static final String VIDEO_SUFFIX = ".mp4";//视频后缀
		/**
		 * Upload codes run 50 to 54, each request followed by its response value.
		 */
		public static final int REQUSET_UPLOAD=50;
		public static final int RESPONSE_UPLOAD=51;
		public static final int RESPONSE_CANCELUPLOAD=52;
		
		public static final int REQUSET_UPLOAD_IMAGE_PREVIEW=53;
		public static final int RESPONSE_UPLOAD_IMAGE_PREVIEW=54;
		public static final String REMOVEUPLOAD_LIST = "RemoveUploadList";//移除已结束上传列表
		public static final String UPLOAD_LIST = "uploadList";
		public static final String VIDEO_THUMBNAIL_SUFFIX = ".jpeg";//视频缩略图后缀
		
		
		public static final String SCREEN_WIDTH="screenWidth";//配置文件中存屏幕宽度
		public static final String SCREEN_HEIGHT="screenHeight";//配置文件中存屏幕高度
		public static final String SCREEN_DENSITY="screenDensity";//配置文件中存屏幕密度
		public static final String SCREEN_TYPE="screenType";//配置文件中存屏幕类型
		/**
		 * 1000 equals Constant.NO_LIVE_CAPABILITY (0x3E8).
		 */
		public static final int SHOWPROGRESSDIALOG = 1000;
		
	   private ConstantImages()
       {
          
       }
}
