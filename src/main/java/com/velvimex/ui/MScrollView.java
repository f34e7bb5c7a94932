/*
 * Keeps a horizontal scroll view snapped to fifths of its width and tells a callback which of
 * three image modes the resting position means. While the finger moves, the callback is told on
 * each move. At either end of the scroll range, the first child is also pushed by half the
 * finger's movement. On release the scroll jumps to the nearest fifth. computeScroll then
 * smooth-scrolls there once, and a displaced child slides back.
 */
package com.velvimex.ui;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.HorizontalScrollView;

import com.hikvision.vmsnetsdk.VMSNetSDK;

public class MScrollView extends HorizontalScrollView {
	   /**
	    * First child, taken in onFinishInflate. When it is null, touches go straight to the
	    * superclass.
	    */
	   private View inner;
	   private float x;
	   /**
	    * Bounds of inner before it was pushed at an edge. Empty means it is not displaced.
	    */
	   private Rect normal = new Rect();
	   private displayCallback DPCallback;
	   private int                      showImageMode=2;
	   private boolean           isStop = false;   
	   private int                      deltaX = 0;  
	   /**
	    * Read once from the SDK singleton when the view is built.
	    */
	   private boolean          isNewPlatform=false;
	   public interface displayCallback{
             void changeBGWhenMoving();
             void displayDirectionImageView(int showImageMode);
	  }

	   public MScrollView(Context context, AttributeSet attrs) {
	         super(context, attrs);
	         VMSNetSDK  vmsNetSdk = VMSNetSDK.getInstance();
	         if(null != vmsNetSdk)
	        	 isNewPlatform = vmsNetSdk.isPlatformNew();
	  }
	   @Override
	   protected void onFinishInflate() {
	         if (getChildCount() > 0) {
	               inner = getChildAt(0);
	         }
	         System.out.println("getChildCount():"+getChildCount());
	  }
	   public  void setDisplayBack(displayCallback dpc)
	   {
		          this.DPCallback =dpc;
	   }
	   @Override
	   public boolean onTouchEvent(MotionEvent ev) {
	         if (inner == null) {
	               return super.onTouchEvent(ev);
	         } else {
	               // Runs before the superclass handling, so both apply to each event.
	               commOnTouchEvent(ev);
	         }
	         return super.onTouchEvent(ev);
	  }
	   public void commOnTouchEvent(MotionEvent ev) {
	         int action = ev.getAction();
	         switch (action) {
	         case MotionEvent.ACTION_DOWN:
	               x = ev.getX();
	               break;
	         case MotionEvent.ACTION_CANCEL:
	         case MotionEvent.ACTION_UP:
	              doActionByUp();
	              break;
	         case MotionEvent.ACTION_MOVE:
	               if(DPCallback!=null)
	            	     DPCallback.changeBGWhenMoving();
	               final float xOffset = x - ev.getX();              
	               scrollBy(0, (int) (xOffset));
	               x = ev.getX();
	               if (isNeedMove()) {
	                     if (normal.isEmpty()) {
	                           normal.set(inner.getLeft(),
	                                        inner.getTop(), inner.getRight(),
	                                        inner.getBottom());
	                     }
	                     // The cast comes before the division. At the left end, a finger moving
	                     // right by 40 gives xOffset -40, so inner moves right by 20.
	                     inner.layout(inner.getLeft()- (int) xOffset/2, inner.getTop(),
	                               inner.getRight()-(int) xOffset/2, inner.getBottom());
	               }
	               break;
	         default:
	               break;
	         }

	  }
	   @Override
	   public void computeScroll() {
	         if(isStop){
	            smoothScrollTo(deltaX, 0);
	            isStop = false;
	         }
	         super.computeScroll();
	  }

	  private void doActionByUp(){
		   int imageWidth=getWidth()/5;
		   // Width 500 gives slots of 100. scrollX 260 gives slot 2 with remainder 60, which is at
		   // least 50, so it snaps to 300. The mode is 2 at scrollX 0, 1 at two slots and 3
		   // anywhere else, and is read after scrollTo.
		   int  scrollXFinal=getScrollX()/(getWidth()/5);
		   
		    if ((getScrollX()%imageWidth )>= imageWidth/2) {
	    	      isStop = true;
                  scrollTo((scrollXFinal+1)*imageWidth, 0);
                  deltaX = (scrollXFinal+1)*imageWidth;
		   } else {
			      isStop = true;
			      scrollTo(scrollXFinal*imageWidth, 0);
			      deltaX = scrollXFinal*imageWidth;
		   } 
		    
		    if(isNewPlatform)
		    {
		          if(0 == getScrollX()){
		        	    showImageMode =2;
		          }
		          else if(getScrollX() == imageWidth*2){
		        	    showImageMode =1;
		          }
		          else {
		        	     showImageMode =3;
		          }
		    }
		    else {
		          if(0 == getScrollX()){
	                    showImageMode =2;
	              }
                  else if(getScrollX() == imageWidth*2){
	                    showImageMode =1;
	              }
                  else {
                	    showImageMode =3;
                    }	    	
		    }
               if(DPCallback!=null)
            	     DPCallback.displayDirectionImageView(showImageMode);
		   
	        if(isNeedAnimation()){
	           	animation();
	             }	
	   }
	   
	   public void animation() {
	         // Inner is laid back at its saved bounds, and the animation starts at the old offset
	         // and slides to zero over 200 ms. Clearing normal lets the next push at an edge
	         // record fresh bounds.
	         TranslateAnimation ta = new TranslateAnimation(inner.getLeft() - normal.left, 0, 0, 0);
	         ta.setDuration(200);
	         inner.startAnimation(ta);
	         inner.layout(normal.left, normal.top, normal.right, normal.bottom);
	         normal.setEmpty();
	  }

	   public boolean isNeedAnimation() {
	         return !normal.isEmpty();
	  }
	   public boolean isNeedMove() {
	         // The largest scroll position. An inner width of 1500 in a 500-wide view gives 1000.
	         int offset = inner.getMeasuredWidth() - getWidth();
	         int scrollX = getScrollX();
	         if (scrollX == 0 || scrollX == offset) {
                      return true;
	         } 
	         return false;
	  }

}
