/*
 * Last handler in the pipeline. It takes flag "3" messages and hands the single JSON object to
 * NettyClient.messageReceived, which passes it to the service; anything else is fired onward.
 * Parsing uses json-lib, matching the JSONObject type that messageReceived takes.
 */
package com.jy.hejiaoyteacher.push.nettytest;

import com.jy.hejiaoyteacher.push.commen.NettyContant;

import io.netty.channel.ChannelHandler;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.SimpleChannelInboundHandler;

import java.net.URLDecoder;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

@ChannelHandler.Sharable
public class TelnetClientHandler extends SimpleChannelInboundHandler<String> {

	private final NettyClient client;

	public TelnetClientHandler(NettyClient client) {
		this.client = client;
	}

	@Override
	public void channelRead0(ChannelHandlerContext ctx,String msg) throws Exception {
		if(msg != null && !"".equals(msg)){
            String s = URLDecoder.decode(msg,NettyContant.ENCODING);  
            JSONArray myArray = JSONArray.fromObject(s);
			// Only a single-element array is handled; other shapes are dropped.
			if(myArray!=null && myArray.size() == 1){
				for(int i=0;i<myArray.size();i++){
					JSONObject jsonO = myArray.getJSONObject(i);
					String flag = ""+jsonO.get("flag");
					if("3".equals(flag)){
						client.messageReceived(jsonO);
					}else{
						ctx.fireChannelRead(s); 
					}
				}
			}
        }
	}
	
  	@Override
  	public void exceptionCaught(ChannelHandlerContext ctx, Throwable cause)  
            throws Exception {  
        ctx.fireExceptionCaught(cause);  
    }  

}
