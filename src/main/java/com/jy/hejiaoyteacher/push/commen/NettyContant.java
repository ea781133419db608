/*
 * Holds constants and shared objects for the push client. These are the string codec instances put
 * into every pipeline, the login identity whose user code LoginRequestHandler sends, and timing
 * values in seconds.
 */
package com.jy.hejiaoyteacher.push.commen;

import com.jy.hejiaoyteacher.push.po.UserPserson;

import io.netty.channel.Channel;
import io.netty.channel.EventLoopGroup;
import io.netty.handler.codec.string.StringDecoder;
import io.netty.handler.codec.string.StringEncoder;

import java.util.HashMap;
import java.util.Map;

public class NettyContant {
   
   /**
    * The same two instances are added to every channel pipeline that NettyClient builds.
    */
   public  static final StringDecoder DECODER = new StringDecoder();
   public  static final StringEncoder ENCODER = new StringEncoder();
   
   public static final Map<String,Channel> MAPCHANNEL = new HashMap<String, Channel>();
   public static final Map<String,EventLoopGroup> MAPEVENTLOOPGROUP = new HashMap<String, EventLoopGroup>();
   
   public static final UserPserson LOGINUSER = new UserPserson();
   
   /**
    * All three values are seconds. The read timeout of 60 spans two heartbeat periods of 30, and
    * reconnects wait 10.
    */
   public static final int HEARTTIMEOUT = 30;
   public static final int READTIMEOUT = 60;
   public static final int RECONNECTDELAY = 10;
   
   public static final String SOCKETIP = "push.campus.example";
   public static final int SOCKETPORT = 80;
   public static final String ENCODING = "utf-8";
   
   public static final String MAPKEY = "001";
   
}
