/*
 * Holds one media entry's type, name, thumbnail path, full image path and day string, and can be
 * passed between components as a Parcelable. writeToParcel and the private Parcel constructor,
 * which is reached through CREATOR, handle the fields in one fixed order.
 */
package com.velvimex.imageManager.module;

import android.os.Parcel;
import android.os.Parcelable;

public class Image implements Parcelable {

	/**
	 * 创建静态内部的Creator对象，该对象实现Parcelable.Creator接口
	 */
	public static final Parcelable.Creator<Image> CREATOR = new Parcelable.Creator<Image>() {
		/**
		 * 该方法实现Parcelable.Creator接口的方法,需要返回Image对象，
		 * 方法里面参数为Parcel对象,所以需要创建Image对象
		 */
		@Override
		public Image createFromParcel(Parcel in) {
			return new Image(in);
		}

		/**
		 * 创建一个Image数组对象
		 */
		@Override
		public Image[] newArray(int size) {
			return new Image[size];
		}
	};

	/**
	 * These are the values for mType; the default of 1 marks a new Image as a picture.
	 */
	public static final int PICTURE_TYPE = 1;
	public static final int AUDIO_TYPE = 2;
	public static final int VIDEO_TYPE = 3;

	private int mType = 1;
	/**
	 * Fields start as empty strings, but a field read back from a Parcel can be null if null was
	 * written.
	 */
	private String mName = "";
	private String mThumbnailsPath = "";
	private String mBigImagePath = "";
	private String mDay = "";

	public Image() {

	}

	/**
	 * Image的构造函数
	 * 
	 * @param in
	 */
	private Image(Parcel in) {
		// Reads must follow writeToParcel's order exactly: the int, then name, thumbnail, big
		// image and day. Adding a field means changing both methods together.
		mType = in.readInt();
		mName = in.readString();
		mThumbnailsPath = in.readString();
		mBigImagePath = in.readString();
		mDay = in.readString();
	}

	public String getDay() {
		return mDay;
	}

	public void setDay(String day) {
		this.mDay = day;
	}

	/**
	 * 取得文件名称
	 * 
	 * @return
	 */
	public String getName() {
		return mName;
	}

	/**
	 * 设置文件名
	 * 
	 * 
	 * @param name
	 */
	public void setName(String name) {
		mName = name;
	}

	/**
	 * 取得类型
	 * 
	 * @return
	 */
	public int getType() {
		return mType;
	}

	/**
	 * 设置文件类型
	 * 
	 * @param type
	 */
	public void setType(int type) {
		mType = type;
	}

	/**
	 * 取得缩略图路径
	 * 
	 * @return
	 */
	public String getThumbnailsPath() {
		return mThumbnailsPath;
	}

	/**
	 * 设置缩略图的路径
	 * 
	 * @param newPath
	 */
	public void setThumbnailsPath(String newPath) {
		this.mThumbnailsPath = newPath;
	}

	/**
	 * 取得大图路径
	 * 
	 * @return
	 */
	public String getBigImagePath() {
		return mBigImagePath;
	}

	/**
	 * 设置大图路径
	 * 
	 * 
	 * @param imagePath
	 */
	public void setBigImagePath(String imagePath) {
		mBigImagePath = imagePath;
	}

	@Override
	public int describeContents() {
		// No file descriptors are written, so no special content flags are reported.
		return 0;
	}

	/**
	 * 将数据写入到Parcel对象中
	 * 
	 * @param out
	 * @param flag
	 */
	@Override
	public void writeToParcel(Parcel out, int flag) {
		out.writeInt(mType);
		out.writeString(mName);
		out.writeString(mThumbnailsPath);
		out.writeString(mBigImagePath);
		out.writeString(mDay);
	}

	@Override
	public String toString() {
		return String.format("Image{mType=%d,mName=%s,mThumbnailsPath=%s,mBigImagePath=%s,mDay=%s}", mType, mName,
										 mThumbnailsPath, mBigImagePath, mDay);
	}

}
