/*
 * Watches the decoded login reply and, when the server answers flag "2" with eachData "ok", starts
 * a periodic task on the channel's event loop. Flag "3" messages are passed to the next handler;
 * other flags stop here. The scheduled task is kept in one field and cancelled when the channel
 * errors or goes inactive. NettyClient creates a new instance per channel, so the field belongs to
 * one connection.
 */
package com.jy.hejiaoyteacher.push.nettytest;

import android.util.Log;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.jy.hejiaoyteacher.push.commen.NettyContant;

import io.netty.channel.ChannelHandler;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.SimpleChannelInboundHandler;

import java.net.URLDecoder;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * <心跳检测代码>
 *
 */
@ChannelHandler.Sharable
public class HeartBeatRequestHandler extends SimpleChannelInboundHandler<String> {
    
    /**
     * Handle of the running heartbeat task, or null when none is scheduled.
     */
    private volatile ScheduledFuture<?> heartBeat;  
   
    @Override
	public void channelRead0(ChannelHandlerContext ctx, String msg) throws Exception {
        //握手成功，启动心跳任务
        if(msg != null && !"".equals(msg)){
        	String s = URLDecoder.decode(msg,NettyContant.ENCODING);
        	JSONArray myArray = JSONArray.parseArray(s);
			// Only a one-element array is handled; anything else is dropped here.
			if(myArray!=null && myArray.size() == 1){
				for(int i=0;i<myArray.size();i++){
					JSONObject jsonO = myArray.getJSONObject(i);
					String flag = ""+jsonO.get("flag");
					if("2".equals(flag)){
						String eachData = ""+jsonO.get("eachData");
						Log.v("login sucess","eachData:"+eachData);
						if("ok".equals(eachData)){
							// A repeated ok reply cancels the old task first, so only one task
							// runs per channel.
							if (heartBeat != null) {
								heartBeat.cancel(true);
							}
							// An initial delay of 0 makes the first run immediate, then it repeats
							// every HEARTTIMEOUT (30) seconds.
							heartBeat = ctx.executor().scheduleAtFixedRate(new HeartBeatTask(ctx), 0, NettyContant.HEARTTIMEOUT,TimeUnit.SECONDS);
						}
					}else if("3".equals(flag)){
						// Passes the URL-decoded text, not the raw frame, on to
						// TelnetClientHandler.
						ctx.fireChannelRead(s);
					}
				}
			}
        }
    }
    
  	@Override
  	public void exceptionCaught(ChannelHandlerContext ctx,Throwable cause) throws Exception {
      if (heartBeat != null) {  
          heartBeat.cancel(true);  
          heartBeat = null;  
      }  
      ctx.fireExceptionCaught(cause);  
  	}

  	@Override
  	public void channelInactive(ChannelHandlerContext ctx) throws Exception {
      if (heartBeat != null) {
          heartBeat.cancel(true);
          heartBeat = null;
      }
      ctx.fireChannelInactive();
  	}
   
    /**
     * Run by the event-loop scheduler; run builds a one-element JSON array with flag 0, the login
     * user code and mobileFlag 1.
     */
    private class HeartBeatTask implements Runnable {  
        private final ChannelHandlerContext ctx;  
   
        public HeartBeatTask(final ChannelHandlerContext ctx) {  
            this.ctx = ctx;  
        }  
   
        @Override
        public void run() {  
        	JSONObject json = new JSONObject();
			json.put("flag",0);
			json.put("eachData","server ping");
			json.put("userCode",NettyContant.LOGINUSER.getUserCode());
			json.put("mobileFlag",1);
			JSONArray array = new JSONArray();
			array.add(json);
        }  
    }
}
