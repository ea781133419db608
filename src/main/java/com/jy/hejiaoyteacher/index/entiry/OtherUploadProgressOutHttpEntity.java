/*
 * Wraps an HTTP entity so that its body is written through a stream that counts bytes and reports
 * the running total to a ProgressListener after each write. A ParmsEntity flag decides whether
 * array writes reach the underlying stream. When the flag is set, or when parms is null, bytes are
 * written and counted. When it is clear, they are only counted.
 */
package com.jy.hejiaoyteacher.index.entiry;

import com.jy.hejiaoyteacher.index.interf.ProgressListener;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import org.apache.http.HttpEntity;
import org.apache.http.entity.HttpEntityWrapper;

public class OtherUploadProgressOutHttpEntity extends HttpEntityWrapper {
	private final ProgressListener listener;
	 
    private ParmsEntity parms;
	public OtherUploadProgressOutHttpEntity(ParmsEntity parms ,HttpEntity wrapped, final ProgressListener listener) {
		super(wrapped);
		this.listener = listener;
		this.parms = parms;
	}
	 
    @Override  
    public void writeTo(final OutputStream out) throws IOException {  
        // An output that is already a counting stream is used as it is, so nested wrapping does
        // not count bytes twice.
        wrappedEntity.writeTo(out instanceof CountingOutputStream ? out  
                : new CountingOutputStream(out, this.listener,parms));  
    }  
    public static class CountingOutputStream extends FilterOutputStream {  
  
        private final ProgressListener listener;
  
        /**
         * Cumulative bytes since this stream was made; writes of 4096 and then 1000 bytes report
         * 4096 and then 5096.
         */
        private long transferred;
  
        private ParmsEntity parms;
        CountingOutputStream(final OutputStream out, final ProgressListener listener, ParmsEntity parmsEntity) {  
            super(out);  
            this.listener = listener;  
            this.transferred = 0;  
            this.parms = parmsEntity;
        }  
  
        public void write(final byte[] b, final int off, final int len) throws IOException {  
        	if(parms!=null && parms.isFlag()){
	        	this.out.write(b, off, len);
	            this.transferred += len;
	            this.listener.transferred(this.transferred); 
        	}else if(parms!=null && !parms.isFlag()){
        		// 不写出数据，只累计进度
        		this.transferred += len;
	            this.listener.transferred(this.transferred); 
        	}else{
        		this.out.write(b, off, len);
	            this.transferred += len;
	            this.listener.transferred(this.transferred);
        	}
          
        }  
  
        /**
         * The single-byte path writes and counts without consulting parms.
         */
        public void write(final int b) throws IOException {  
            this.out.write(b);  
            this.transferred++;
            this.listener.transferred(this.transferred);  
        }  
    }  
}
