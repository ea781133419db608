/*
 * Sends a login request when the channel becomes active, then filters replies. A flag "2" reply
 * whose eachData is not "ok" closes the channel. An ok reply and every other flag are passed on as
 * the decoded text to the heartbeat handler. Login is sent only if the shared LOGINUSER has a
 * non-empty user code; otherwise nothing is written.
 */
package com.jy.hejiaoyteacher.push.nettytest;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.jy.hejiaoyteacher.push.commen.NettyContant;

import io.netty.channel.ChannelHandler;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.SimpleChannelInboundHandler;

import java.net.URLDecoder;
import java.net.URLEncoder;

/**
 * <netty登录代码>
 *
 */
@ChannelHandler.Sharable
public class LoginRequestHandler extends SimpleChannelInboundHandler<String> {
	@Override
	public void channelRead0(ChannelHandlerContext ctx, String msg) throws Exception {
		if(msg != null && !"".equals(msg)){
            String s = URLDecoder.decode(msg,NettyContant.ENCODING); 
            JSONArray myArray = JSONArray.parseArray(s);
			// Frames that do not parse to exactly one element are dropped here and reach no later
			// handler.
			if(myArray!=null && myArray.size() == 1){
				for(int i=0;i<myArray.size();i++){
					JSONObject jsonO = myArray.getJSONObject(i);
					String flag = ""+jsonO.get("flag");
					if("2".equals(flag)){
						String eachData = ""+jsonO.get("eachData");
						if("ok".equals(eachData)){
							ctx.fireChannelRead(s);
					    }else{
					    	// Closing ends NettyClient's closeFuture wait, so its finally block
					    	// schedules a reconnect if the reconnection flag is still set.
					    	ctx.close();//登录失败,关闭链接
					    }
					}else{
						ctx.fireChannelRead(s);
					}
				}
			}
        }
	}
	
  	@Override
  	public void channelActive(final ChannelHandlerContext ctx) throws Exception {
	  	if(NettyContant.LOGINUSER !=null && NettyContant.LOGINUSER.getUserCode() !=null 
	  			&& !"".equals(NettyContant.LOGINUSER.getUserCode())){
	  		JSONObject json = new JSONObject();
			json.put("flag",2);
			json.put("userCode",NettyContant.LOGINUSER.getUserCode());
			json.put("mobileFlag",0);
			JSONArray array = new JSONArray();
			array.add(json);
			// The array is URL-encoded and ended with the platform line separator, so it goes out
			// as one text line.
			String loginJson = URLEncoder.encode(array.toString(),NettyContant.ENCODING);
			ctx.write(loginJson+System.getProperty("line.separator"));  
			ctx.flush();
	  	}
  	}
  	
  	@Override
  	public void exceptionCaught(ChannelHandlerContext ctx, Throwable cause) throws Exception {  
	  ctx.fireExceptionCaught(cause);  
  	}  

}
