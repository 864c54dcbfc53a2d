/*
 * Performs blocking HTTP GET requests with HttpURLConnection and collects the whole body into a
 * byte array. request builds the URL from RequestConfig, sends the caller's session cookie and
 * custom headers, and can post progress messages to a Handler. On success it may replace the
 * cookie held in strSessionId with the one from Set-Cookie. requestAsync runs request on a new
 * thread but waits for it, and getContentLength asks only for a resource's size.
 */
package com.fenvalio.maps.util;

import android.os.Handler;
import android.os.Message;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class HttpRequest {
	static{ 
		"-_1234567890abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ".toCharArray();
	}

	/**
	 * Settings for one request. host and port are used only when fullUrl is false, and the
	 * defaults give 10-second timeouts and a 256 KB read buffer.
	 */
	public static class RequestConfig{
		public String host="";
		public int port=0;
		public String url="";
		public boolean fullUrl=false;
		public int connectTimeout=10*1000;
		public int readTimeout=10*1000;
		public int bufferSize=256*1024;
		public Map<String,String> headers=new HashMap<String,String>();
		public Handler handler=null;
		public boolean keepSession=true;
	}

	public static class ByteResponse{
		public byte[] data=null;
	}
	
	/**
	 * Returns true with the body in byteResponse.data, or false with the error text in strErr,
	 * which is cleared first. strSessionId is both the Cookie value sent and, when keepSession is
	 * set, the place where the new cookie is stored.
	 */
	public static boolean request(RequestConfig config,ByteResponse byteResponse,StringBuffer strSessionId,StringBuffer strErr){
		strErr.setLength(0);
		HttpURLConnection connection=null;
		try{
			String strUrl=config.url;
			if(config.fullUrl==false)
				strUrl=new StringBuilder().append(String.format("http://%s:%d",config.host,config.port)).append(config.url).toString();
			
			URL objUrl=new URL(strUrl);
			connection=(HttpURLConnection)objUrl.openConnection();
			connection.setConnectTimeout(config.connectTimeout);
			connection.setReadTimeout(config.readTimeout);
			connection.setDoInput(true);
			connection.setRequestMethod("GET");
			connection.setRequestProperty("Cookie",strSessionId.toString());
			connection.setUseCaches(false);
			connection.setInstanceFollowRedirects(true);
			connection.setRequestProperty("Content-Type","application/x-www-form-urlencoded; charset=utf-8");
			// Custom headers are applied after Cookie and Content-Type, so an entry with the same
			// name replaces those values.
			setHeaders(connection,config.headers);

			connection.connect();
			
			byte[] buf=new byte[config.bufferSize];
			BufferedInputStream bis=new BufferedInputStream(connection.getInputStream());
			ByteArrayOutputStream baos=new ByteArrayOutputStream();
			int lenTotal=0;
			while(true){
				int len=bis.read(buf);
				if(len<0)break;
				baos.write(buf,0,len);
				
				lenTotal+=len;
				if(config.handler!=null){
					Message msg=new Message();
					msg.what=2;//下载进度
					msg.arg1=lenTotal;
					// Each chunk posts what 2, with the bytes read so far in arg1 and the declared
					// length in arg2, which is -1 when the server sends none.
					msg.arg2=connection.getContentLength();
					config.handler.sendMessage(msg);
				}
			}
			bis.close();
			byteResponse.data=baos.toByteArray();
			baos.close();
			if(config.keepSession){//获取会话线索
				saveSessionCookie(connection,strSessionId);
			}
			return true;
		}catch(Exception e){
			if(connection!=null)
				connection.disconnect();
			if(e.getMessage()!=null)
				strErr.append(e.getMessage());
			else
				strErr.append(e.toString());
			return false;
		}
	}

	private static void setHeaders(HttpURLConnection connection,Map<String,String> header) {
		  if (header != null) {
			  Set<String> set=header.keySet();
			  Iterator<String> iterator=set.iterator();
			  while (iterator.hasNext()) {
				  String key=iterator.next();
				  String val=header.get(key);
				  connection.setRequestProperty(key,val);
			  }
		  }
	 }

	private static void saveSessionCookie(HttpURLConnection connection,StringBuffer strSessionId) {//获取会话线索
		String cookie=connection.getHeaderField("Set-Cookie");
		if(cookie!=null){
			int end=cookie.indexOf(";");
			// Keeps only the part before the first ';', so "SID=abc; Path=/" becomes "SID=abc".
			String jsessionId=end>=0?cookie.substring(0,end):cookie;
			strSessionId.setLength(0);
			strSessionId.append(jsessionId);
		}
	}
	
	public static boolean requestAsync(final RequestConfig config,final ByteResponse byteResponse,final StringBuffer strSessionId,final StringBuffer strErr){//在新线程中执行请求并等待结果
		strErr.setLength(0);
		class RequestThread extends Thread{
			public boolean success=true;
			@Override
			public void run(){
				success=request(config,byteResponse,strSessionId,strErr);
			}
		};
		RequestThread t=new RequestThread();
		t.start();
		try{
			// join makes the caller wait for the whole request; if the wait is interrupted, false
			// is returned while the worker thread may still be running.
			t.join();
		}catch(Exception e){
			strErr.append(e.getMessage());
			return false;
		}
		return t.success;
	}

	/**
	 * getContentLength connects implicitly and disconnects once the length is read; -1 means unknown
	 * length or any failure.
	 */
	public static int getContentLength(String url){//取得文件大小
		try{
			URL objUrl=new URL(url);
			HttpURLConnection connection=(HttpURLConnection)objUrl.openConnection();
			int length=connection.getContentLength();
			connection.disconnect();
			return length;
		}catch(Exception e){
			return -1;
		}
	}
}
