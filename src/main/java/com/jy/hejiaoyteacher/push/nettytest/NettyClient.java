/*
 * Opens a TCP connection to the push server through a line-based string pipeline of login,
 * heartbeat and message handlers, and keeps reconnecting. conntent blocks until the channel
 * closes. Then, while the reconnection flag is set, it queues a task on a one-thread executor that
 * sleeps RECONNECTDELAY seconds and calls conntent again on that thread. Flag "3" messages come
 * back through messageReceived to the owning service.
 */
package com.jy.hejiaoyteacher.push.nettytest;

import android.content.Context;
import android.util.Log;

import com.jy.hejiaoyteacher.push.commen.NettyContant;
import com.jy.hejiaoyteacher.push.util.NetworkHelper;
import com.jy.hejiaoyteacher.service.NettyClientService;

import io.netty.bootstrap.Bootstrap;
import io.netty.channel.Channel;
import io.netty.channel.ChannelInitializer;
import io.netty.channel.ChannelOption;
import io.netty.channel.ChannelPipeline;
import io.netty.channel.EventLoopGroup;
import io.netty.channel.nio.NioEventLoopGroup;
import io.netty.channel.socket.SocketChannel;
import io.netty.channel.socket.nio.NioSocketChannel;
import io.netty.handler.codec.DelimiterBasedFrameDecoder;
import io.netty.handler.codec.Delimiters;
import io.netty.handler.timeout.ReadTimeoutHandler;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import net.sf.json.JSONObject;

/**
 * <netty tcp连接代码>
 */
public class NettyClient {

	/**
	 * The single thread that runs each reconnect; it stays busy inside the blocking conntent call
	 * for as long as that connection lives.
	 */
	private ScheduledExecutorService executor = Executors
			.newScheduledThreadPool(1);
	/**
	 * One event loop group is reused by every connection attempt; close shuts it down.
	 */
	EventLoopGroup group = new NioEventLoopGroup();

	private final String host;
	private final int port;
	private final Context context;

	/**
	 * Checked each time a connection ends; clearing it stops further reconnect attempts.
	 */
	private boolean rereconnectionFlag = true;

	public NettyClient(Context context, String host, int port) {
		this.host = host;
		this.port = port;
		this.context = context;
	}

	public void messageReceived(JSONObject json) {
		// context must be the NettyClientService that owns this client; otherwise the cast throws.
		NettyClientService nettyClientService = (NettyClientService) context;
		nettyClientService.messageReceived(json);
	}

	public void conntent() {
		try {
			Bootstrap b = new Bootstrap();
			b.group(group).channel(NioSocketChannel.class)
					.option(ChannelOption.TCP_NODELAY, true)
					.handler(new ChannelInitializer<SocketChannel>() {
						@Override
						public void initChannel(SocketChannel ch)
								throws Exception {
							ChannelPipeline pipeline = ch.pipeline();
							// Splits inbound bytes at \n or \r\n, up to 8192 bytes per frame,
							// before decoding to String.
							pipeline.addLast("framer",
									new DelimiterBasedFrameDecoder(8192,
											Delimiters.lineDelimiter()));
							pipeline.addLast("decoder", NettyContant.DECODER);
							pipeline.addLast("encoder", NettyContant.ENCODER);
							// After READTIMEOUT (60) seconds with no inbound data, raises a read
							// timeout and closes the channel, which leads to a reconnect.
							pipeline.addLast("readTimeoutHandler",
									new ReadTimeoutHandler(
											NettyContant.READTIMEOUT));
							pipeline.addLast("LoginAuthHandler",
									new LoginRequestHandler());
							pipeline.addLast("HeartBeatHandler",
									new HeartBeatRequestHandler());
							pipeline.addLast("operateMatter",
									new TelnetClientHandler(NettyClient.this));
						}
					});

			Log.v("NettyClient-conntent", "connection");
			Channel ch = null;
			// With no network, no connect is tried and control goes straight to finally, so the
			// next attempt comes RECONNECTDELAY seconds later.
			if (NetworkHelper.isNetworkAvailable(context)) {
				ch = b.connect(host, port).sync().channel();
			}
			if (ch != null) {
				// Blocks the calling thread until the connection closes.
				ch.closeFuture().sync();
			}
		} catch (Exception e1) {
		} finally {
			// 连接结束后延迟重连
			if (rereconnectionFlag) {
				executor.execute(new Runnable() {
					@Override
					public void run() {
						try {
							TimeUnit.SECONDS
									.sleep(NettyContant.RECONNECTDELAY);
							try {
								conntent();
							} catch (Exception e) {
								e.printStackTrace();

							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
			}
		}
	}

	public void close() {
		try {
			group.shutdownGracefully();
			// shutdownNow interrupts a reconnect task that is sleeping, which ends the reconnect
			// loop.
			executor.shutdownNow();
		} catch (Exception e) {
		}
	}

	public boolean isRereconnectionFlag() {
		return rereconnectionFlag;
	}

	public void setRereconnectionFlag(boolean rereconnectionFlag) {
		this.rereconnectionFlag = rereconnectionFlag;
	}

}
