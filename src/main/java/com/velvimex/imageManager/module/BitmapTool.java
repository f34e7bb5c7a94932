/*
 * Decodes image files at a sample size chosen from a trial decode, and rescales bitmaps with a
 * Matrix; charge chains change and zoomImage.
 */
package com.velvimex.imageManager.module;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

public class BitmapTool {
	
	/**
	 * 设置Bitmap的像素
	 * @param string
	 * @return
	 */
	public Bitmap change(String string){
		// A first decode at 1/10 gives rough dimensions, and each threshold step below picks a
		// coarser sample for the final decode. For example, a trial result 320 wide and 480 high
		// passes the 150/100, 300/200 and 450/300 checks but fails 600/400, so the file is decoded
		// again at 1/30. A trial result no larger than 150 x 100 leads to a full-size decode, and
		// a failed trial returns null.
		BitmapFactory.Options optsa = new BitmapFactory.Options();
		optsa.inSampleSize=10;
		Bitmap bm = BitmapFactory.decodeFile(string, optsa);
		if(bm == null)
		{
			bm = null;
		}else{
			if(bm.getHeight() > 150 && bm.getWidth() > 100)
			{
				if(bm.getHeight() > 300 && bm.getWidth() > 200)
				{
					if(bm.getHeight() > 450 && bm.getWidth() > 300)
					{
						if(bm.getHeight() > 600 && bm.getWidth() > 400)
						{
							if(bm.getHeight() > 750 && bm.getWidth() > 500)
							{
								if(bm.getHeight() > 900 && bm.getWidth() > 600)
								{
									optsa.inSampleSize=60;
									bm = BitmapFactory.decodeFile(string, optsa);
								}else
								{
									optsa.inSampleSize=50;
									bm = BitmapFactory.decodeFile(string, optsa);
								}
							}else
							{
								optsa.inSampleSize=40;
								bm = BitmapFactory.decodeFile(string, optsa);
							}
						}else
						{
							optsa.inSampleSize=30;
							bm = BitmapFactory.decodeFile(string, optsa);
						}
					}else
					{
						optsa.inSampleSize=20;
						bm = BitmapFactory.decodeFile(string, optsa);
					}
				}else
				{
					optsa.inSampleSize=10;
					bm = BitmapFactory.decodeFile(string, optsa);
				}
			}else
			{
				optsa.inSampleSize=1;
				bm = BitmapFactory.decodeFile(string, optsa);
			}
		}
		return bm;
	}
	
	/**
	 * 设置Bitmap的大小
	 * @param string
	 * @return
	 */
	public Bitmap charge(String string){
		Bitmap bm = change(string);
		if(bm != null)
		{
			int sWidth = bm.getWidth();
			int sHeigth = bm.getHeight();
			// Passing the bitmap's own size gives scale factors of 1.0, so the result keeps its
			// dimensions.
			bm = zoomImage(bm, sWidth, sHeigth);
		}
		return bm;
	}
	
	/**
	 * 得到新图片
	 * 
	 * @param bgimage 图片
	 * @param newWidth 图片新的宽带
	 * @param newHeight 图片新的高度
	 */
	public Bitmap zoomImage(Bitmap bgimage, int newWidth, int newHeight) {  
		// 获取图片的宽和高
		
		int width = bgimage.getWidth();
		int height = bgimage.getHeight();  
		
		// 创建操作图片用的matrix对象
		Matrix matrix = new Matrix();
		
		// 计算缩放率
		float scaleWidth = ((float) newWidth) / width;  
		// Each axis scales on its own, so aspect ratio is not kept. For example, 200 x 100 to 100
		// x 100 gives factors of 0.5 and 1.0.
		float scaleHeight = ((float) newHeight) / height;
		
		// 缩放图片动作
		matrix.postScale(scaleWidth, scaleHeight);
		
		return Bitmap.createBitmap(bgimage, 0, 0, width, height,    
		                matrix, true);
	}  
}
