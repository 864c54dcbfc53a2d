/*
 * Builds Apache HttpClient parameters with a 20000 ms connect timeout and a 20000 ms socket read
 * timeout; each download worker creates one when it starts.
 */
package com.fenvalio.maps;

import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class HttpClientConfig {

	HttpParams httpParams;
	
	public HttpClientConfig() {

		httpParams = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(httpParams, 20000);
		HttpConnectionParams.setSoTimeout(httpParams, 20000);
		
		HttpGet httpget = new HttpGet();
		DefaultHttpClient httpClient = new DefaultHttpClient(httpParams);
	}
	

}
