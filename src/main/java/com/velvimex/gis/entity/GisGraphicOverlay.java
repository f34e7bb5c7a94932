/*
 * Animates a recorded track on a Baidu map as a red polyline, drawn step by step on a background
 * thread. The start, pause, stop and restart methods steer that thread through three volatile
 * flags. IsPause holds the loop in a wait, IsBreak ends it early, and IsStop reports whether it is
 * running. Each step draws a segment of the track, posts the newest point to the handler, then
 * sleeps one second; the speed setting decides how many points a step covers. When playback
 * finishes or is stopped, messages to the handler tell the owner.
 */
package com.velvimex.gis.entity;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.baidu.mapapi.map.Geometry;
import com.baidu.mapapi.map.Graphic;
import com.baidu.mapapi.map.GraphicsOverlay;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Symbol;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.velvimex.data.Constant;

import java.util.ArrayList;
import java.util.List;

public class GisGraphicOverlay
  extends GraphicsOverlay
{
  private MapView mMapView = null;
  private Geometry lineGeometry = null;
  private Graphic lineGraphic = null;
  private Symbol.Color lineColor = null;
  private Symbol lineSymbol = null;
  /**
   * Set on the first playback and never reset to null, so a non-null value means playback has
   * begun at least once.
   */
  private Thread PlayThread = null;
  private GeoPoint addPoint = null;
  private List<TrackPoint> Tracks = null;
  /**
   * Pause in milliseconds after each drawn step.
   */
  private int internelTime = 1000;
  private Handler mHandle = null;
  private volatile boolean IsPause = false;
  private volatile boolean IsStop = true;
  private volatile boolean IsBreak = false;
  private int speedType = 1;
  /**
   * Points drawn per step. A value below 1 means one point after an extra two-second wait.
   */
  private double loopNum = 1.0D;
  
  public GisGraphicOverlay(MapView mapview)
  {
    super(mapview);
    this.mMapView = mapview;
    initSymbol();
  }
  
  public void setTrackPoints(List<TrackPoint> TrackPoints)
  {
    this.Tracks = TrackPoints;
  }
  
  public void setHandler(Handler handler)
  {
    this.mHandle = handler;
  }
  
  public void startPlayTrack()
  {
    if ((this.Tracks == null) || (this.Tracks.size() <= 0)) {
      return;
    }
    // Runs on a separate thread so the caller returns at once. The first call starts playback;
    // later calls only resume a paused run.
    new Thread()
    {
      public void run()
      {
        if (GisGraphicOverlay.this.PlayThread == null) {
          GisGraphicOverlay.this.showByLine(GisGraphicOverlay.this.Tracks);
        } else if (GisGraphicOverlay.this.IsPause) {
          GisGraphicOverlay.this.IsPause = false;
        }
        super.run();
      }
    }.start();
  }
  
  public void pausePlayTrack()
  {
    if (this.PlayThread != null) {
      this.IsPause = true;
    }
  }
  
  public void stopPlayTrack()
  {
    if (this.PlayThread != null)
    {
      // IsPause is cleared first so a paused loop leaves its wait and can see IsBreak.
      this.IsPause = false;
      this.IsBreak = true;
      if (!this.IsStop) {
        try
        {
          // Blocks the calling thread until the loop reaches its next IsBreak check, which can
          // take up to one step's sleep.
          this.PlayThread.join();
        }
        catch (InterruptedException e)
        {
          e.printStackTrace();
        }
      }
      this.IsBreak = false;
      // Sent even if the loop had already finished before stop was called.
      sendMessage(Constant.SENDBROADCAST_TO_REPLAY);
    }
  }
  
  public void reStartPlayTrack()
  {
    // Restores loopNum from speedType, undoing setFastSpeed.
    reCoverSpeed();
    new Thread()
    {
      public void run()
      {
        if (GisGraphicOverlay.this.PlayThread != null)
        {
          GisGraphicOverlay.this.IsPause = false;
          GisGraphicOverlay.this.IsBreak = true;
          if (!GisGraphicOverlay.this.IsStop) {
            try
            {
              GisGraphicOverlay.this.PlayThread.join();
            }
            catch (InterruptedException e)
            {
              e.printStackTrace();
            }
          }
          GisGraphicOverlay.this.IsBreak = false;
          GisGraphicOverlay.this.sendMessage(Constant.SENDBROADCAST_TO_REPLAY);
        }
        // Starts a fresh run from the first point, after any earlier run has been broken and
        // joined.
        GisGraphicOverlay.this.showByLine(GisGraphicOverlay.this.Tracks);
        super.run();
      }
    }.start();
  }
  
  private void initSymbol()
  {
    if (this.lineSymbol == null) {
      this.lineSymbol = new Symbol();
    }
    if (this.lineColor == null)
    {
      // Solid, fully opaque red at line width 5.
      this.lineColor = this.lineSymbol.new Color();
      this.lineColor.red = 255;
      this.lineColor.green = 0;
      this.lineColor.blue = 0;
      this.lineColor.alpha = 255;
      this.lineSymbol.setLineSymbol(this.lineColor, 5);
    }
  }
  
  public void setSpeed(int speed)
  {
    this.speedType = speed;
    computerLoopNum();
  }
  
  public void reCoverSpeed()
  {
    setSpeed(this.speedType);
  }
  
  public void setFastSpeed()
  {
    // Changes loopNum only and leaves speedType as it was, so reCoverSpeed can return to it.
    this.loopNum = 20.0D;
  }
  
  // Number of track points drawn per step for the current speed.
  private void computerLoopNum()
  {
    // Speed 0 gives 0.3 (one point per step plus an extra wait), 1 gives one point per step, and
    // any other value gives 20 points per step.
    if (this.speedType == 0) {
      this.loopNum = 0.3D;
    } else if (this.speedType == 1) {
      this.loopNum = 1.0D;
    } else {
      this.loopNum = 20.0D;
    }
  }
  
  private void showByLine(List<TrackPoint> TrackPoints)
  {
    this.PlayThread = new Thread()
    {
      int index = 0;
      
      public void run()
      {
        GisGraphicOverlay.this.IsStop = false;
        if ((TrackPoints == null) || (TrackPoints.size() <= 0))
        {
          return;
        }
        // About 10 ms after playback starts, clears old graphics on the UI thread and takes this
        // overlay off the map.
        GisGraphicOverlay.this.mMapView.postDelayed(new Runnable()
        {
          public void run()
          {
            GisGraphicOverlay.this.removeAll();
            if (GisGraphicOverlay.this.mMapView.getOverlays().contains(GisGraphicOverlay.this)) {
              GisGraphicOverlay.this.mMapView.getOverlays().remove(GisGraphicOverlay.this);
            }
            GisGraphicOverlay.this.mMapView.refresh();
          }
        }, 10L);
        GisGraphicOverlay.this.lineGeometry = new Geometry();
        // IsBreak is checked once per step, so a stop takes effect only after the current step's
        // sleep.
        while ((this.index < TrackPoints.size()) && (!GisGraphicOverlay.this.IsBreak))
        {
          while (GisGraphicOverlay.this.IsPause) {
            try
            {
              sleep(100L);
            }
            catch (InterruptedException e)
            {
              e.printStackTrace();
            }
          }
          double doLoopCount = GisGraphicOverlay.this.loopNum;
          if (doLoopCount < 1.0D) {
            try
            {
              sleep(2000L);
              Log.e("test", "sleep here 2000");
              doLoopCount = 1.0D;
            }
            catch (InterruptedException e)
            {
              e.printStackTrace();
            }
          }
          // Clamps the last step to the points that remain. With 45 points at 20 per step, index
          // runs 0, 20, 40, and the final step draws 5 to end at 45.
          if (this.index + doLoopCount >= TrackPoints.size()) {
            doLoopCount = TrackPoints.size() - this.index;
          }
          List<GeoPoint> GPointList = new ArrayList();
          // Starts the segment at the last point of the previous step so that consecutive segments
          // join.
          if (this.index > 0)
          {
            GeoPoint gp = new GeoPoint((int)TrackPoints.get(this.index - 1).lantuide, (int)TrackPoints.get(this.index - 1).lontuide);
            GPointList.add(gp);
          }
          for (int i = 0; i < doLoopCount; i++)
          {
            GeoPoint gp = new GeoPoint((int)TrackPoints.get(this.index + i).lantuide, (int)TrackPoints.get(this.index + i).lontuide);
            GPointList.add(gp);
            GisGraphicOverlay.this.addPoint = gp;
          }
          // doLoopCount is a whole number by this point, so the cast loses nothing.
          this.index = ((int)(this.index + doLoopCount));
          GisGraphicOverlay.this.lineGeometry = new Geometry();
          GisGraphicOverlay.this.lineGeometry.setPolyLine(GPointList.toArray(new GeoPoint[GPointList.size()]));
          GisGraphicOverlay.this.lineGraphic = new Graphic(GisGraphicOverlay.this.lineGeometry, GisGraphicOverlay.this.lineSymbol);
          GisGraphicOverlay.this.setData(GisGraphicOverlay.this.lineGraphic);
          try
          {
            if (this.index > 0) {
              // Reports the last point drawn in this step.
              GisGraphicOverlay.this.sendMessage(Constant.SENDBROADCAST_TO_DRAW_TRACKS, TrackPoints.get(this.index - 1));
            } else {
              GisGraphicOverlay.this.sendMessage(Constant.SENDBROADCAST_TO_DRAW_TRACKS, TrackPoints.get(this.index));
            }
            sleep(GisGraphicOverlay.this.internelTime);
          }
          catch (InterruptedException e)
          {
            e.printStackTrace();
          }
          super.run();
        }
        // Message 9 is sent only when the track ran to its end; a broken run instead clears
        // IsBreak.
        if (!GisGraphicOverlay.this.IsBreak) {
          GisGraphicOverlay.this.sendMessage(9);
        } else {
          GisGraphicOverlay.this.IsBreak = false;
        }
        // Resets the flags so the next run starts unpaused.
        GisGraphicOverlay.this.IsStop = true;
        GisGraphicOverlay.this.IsPause = false;
      }
    };
    this.PlayThread.start();
  }
  
  private void sendMessage(int MsgType, TrackPoint point)
  {
    // The message is dropped when no handler is set or the point is null.
    if ((this.mHandle != null) && (point != null))
    {
      Message msg = new Message();
      msg.what = MsgType;
      msg.obj = point;
      this.mHandle.sendMessage(msg);
    }
  }
  
  private void sendMessage(int MsgType)
  {
    if (this.mHandle != null)
    {
      Message msg = new Message();
      msg.what = MsgType;
      this.mHandle.sendMessage(msg);
    }
  }
}
