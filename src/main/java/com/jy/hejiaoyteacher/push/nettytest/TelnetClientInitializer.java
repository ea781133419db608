package com.jy.hejiaoyteacher.push.nettytest;

import com.jy.hejiaoyteacher.push.commen.NettyContant;

import io.netty.channel.ChannelInitializer;
import io.netty.channel.ChannelPipeline;
import io.netty.channel.socket.SocketChannel;
import io.netty.handler.codec.DelimiterBasedFrameDecoder;
import io.netty.handler.codec.Delimiters;
import io.netty.handler.timeout.ReadTimeoutHandler;

/**
 * 推送连接的通道初始化（按行分帧、字符串编解码、读超时、登录与心跳），供重连任务使用
 */
public class TelnetClientInitializer extends ChannelInitializer<SocketChannel> {

	@Override
	public void initChannel(SocketChannel ch) throws Exception {
		ChannelPipeline pipeline = ch.pipeline();
		pipeline.addLast("framer", new DelimiterBasedFrameDecoder(8192,
				Delimiters.lineDelimiter()));
		pipeline.addLast("decoder", NettyContant.DECODER);
		pipeline.addLast("encoder", NettyContant.ENCODER);
		pipeline.addLast("readTimeoutHandler", new ReadTimeoutHandler(
				NettyContant.READTIMEOUT));
		pipeline.addLast("LoginAuthHandler", new LoginRequestHandler());
		pipeline.addLast("HeartBeatHandler", new HeartBeatRequestHandler());
	}
}
