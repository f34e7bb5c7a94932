/*
 * Lifecycle of DemoLiveCtr: Streaming until the first frame, then Streamed; Stoping during
 * stopLive, then Stoped.
 */
package com.velvimex.demo;

public enum StreamState {
    /**
    * 正在取流
    */
    Streaming,
   
    /**
    * 取流完成 
    */
    Streamed, 
    
   /**
    * 正在停止取流
    */
    Stoping, 
    
    /**
    * 停止状态，即没有取流或取流完成
    */
    Stoped
}
