/*
 * Wraps an HTTP entity so its body passes through a byte-counting stream whose array writes are
 * gated by a ParmsEntity flag. With the flag set or no parms, bytes are written and counted. With
 * it clear, they are only counted and nothing reaches the output. Single-byte writes always go
 * through.
 */
package com.jy.hejiaoyteacher.index.entiry;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import org.apache.http.HttpEntity;
import org.apache.http.entity.HttpEntityWrapper;

public class UploadFileHttpEntity extends HttpEntityWrapper {
	private ParmsEntity parms;
	public UploadFileHttpEntity(ParmsEntity parms,HttpEntity entity) {
		super(entity);
		this.parms = parms;
	}
	@Override  
    public void writeTo(final OutputStream out) throws IOException {  
        // An output that is already counting is reused rather than wrapped again.
        wrappedEntity.writeTo(out instanceof CountingOutputStream ? out  
                : new CountingOutputStream(out,parms));  
    } 
	public static class CountingOutputStream extends FilterOutputStream {  
  
        private  long transferred = 0;  
        private ParmsEntity parms;
  
        CountingOutputStream(final OutputStream out,ParmsEntity parmsEntity) {  
            super(out);  
            this.parms = parmsEntity;
        }  
  
        public void write(final byte[] b, final int off, final int len) throws IOException {  
        	if(parms!=null && parms.isFlag()){
	        	this.out.write(b, off, len);
	            this.transferred += len; 
        	}else if(parms!=null && !parms.isFlag()){
        		  // 不写出数据，只累计字节数
        		  this.transferred += len;
        	}else{
        		 this.out.write(b, off, len);
		         this.transferred += len;
        	}
          
        }  
  
        public void write(final int b) throws IOException {  
            this.out.write(b);  
            this.transferred++;
        }  
    }  
}
