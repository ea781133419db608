/*
 * Runs one blocking attempt to reach the push server. It builds a Netty bootstrap with its own
 * event loop group and connects. It then publishes the channel and the group under key "001" in
 * the shared NettyContant maps and blocks until the connection closes.
 */
package com.jy.hejiaoyteacher.push.time;

import android.util.Log;

import com.jy.hejiaoyteacher.push.commen.NettyContant;
import com.jy.hejiaoyteacher.push.nettytest.TelnetClientInitializer;

import io.netty.bootstrap.Bootstrap;
import io.netty.channel.Channel;
import io.netty.channel.EventLoopGroup;
import io.netty.channel.nio.NioEventLoopGroup;
import io.netty.channel.socket.nio.NioSocketChannel;

import java.util.TimerTask;

/**
 * 重新连接推送服务器的定时任务
 */
public class ReconnectTimer extends TimerTask {
	
	public void run() {
		System.out.println("Attempting to connect to the server......");
		EventLoopGroup group = new NioEventLoopGroup();
		try {
			Bootstrap b = new Bootstrap();
			b.group(group)
			.channel(NioSocketChannel.class)
			.handler(new TelnetClientInitializer());
			
			// Start the connection attempt.
			Channel ch = b
					.connect("push.example", 80)
					.sync().channel();
			// Whether or not the map already holds an entry, key "001" ends up mapped to the new
			// channel, so other code reaching the connection through it sees the live one.
			if (NettyContant.MAPCHANNEL.size() == 1) {
				NettyContant.MAPCHANNEL.remove("001");
				NettyContant.MAPCHANNEL.put("001", ch);
			} else {
				NettyContant.MAPCHANNEL.put("001", ch);
			}
			if (NettyContant.MAPEVENTLOOPGROUP.size() == 1) {
				NettyContant.MAPEVENTLOOPGROUP.remove("001");
				NettyContant.MAPEVENTLOOPGROUP.put("001", group);
			} else {
				NettyContant.MAPEVENTLOOPGROUP.put("001", group);
			}
			// Wait until the connection is closed.
			ch.closeFuture().sync();
			System.out.println("Disconnects from the server, try 10 seconds after the re connection with the server......");
		} catch (Exception e) {
			System.out.println("Unable to connect to the server, try 10 seconds after the re connection with the server......");
			Log.e("ReconnectTimer-run", "run fail:"+e.getMessage());
		} finally {
			// Runs after a normal close and after a failed connect alike, so each attempt releases
			// its event loop threads, including the group just stored under "001".
			group.shutdownGracefully();
		}
	}
}
