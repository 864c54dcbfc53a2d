/*
 * Base for downloads that run on a worker thread and report through a DownloadListener. start
 * checks connectivity and then launches a DownloadTask. Its run calls onDownloadStart on the
 * worker thread and posts onDownloadEnd to the thread that built this object. downloadStream
 * performs a blocking HTTP GET and records the outcome in errorCode and httpStatus.
 */
package app.map;

import android.os.Handler;

import app.geo.NetworkUtil;
import app.netflow.NetflowStats;

import java.io.InputStream;
import java.net.SocketTimeoutException;
import java.net.URI;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;

public abstract class AbstractDownloader {

	protected int connectTimeout = 10000;
	protected int readTimeout = 10000;
	protected int errorCode = 0;
	protected int httpStatus = 0;
	private Handler handler;
	private DownloadTask task = null;
	private DownloadListener listener;

	public AbstractDownloader() {
		// Handler binds to the constructing thread's Looper, so that thread must have one; it
		// receives every onDownloadEnd.
		this.handler = new Handler();
		this.listener = null;
	}

	protected void setListener(DownloadListener listener) {
		this.listener = listener;
	}

	public boolean start() {
		if (!NetworkUtil.isNetworkConnected()) {
			// When offline, the end callback is still posted without a start callback, so
			// listeners see onDownloadEnd with errorCode -3.
			errorCode = -3;
			handler.post(new Runnable() {
				@Override
				public void run() {
					if (listener != null) {
						listener.onDownloadEnd();
					}
				}
			});

			return false;
		}

		// Codes from a previous run are cleared before the new task starts.
		errorCode = 0;
		httpStatus = 0;
		task = new DownloadTask();
		task.startWork();

		return true;
	}

	public InputStream downloadStream(String url) {
		if (url == null || url.length() == 0)
			return null;

		InputStream stream = null;
		BasicHttpParams params = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(params, connectTimeout);
		HttpConnectionParams.setSoTimeout(params, readTimeout);
		HttpGet httpGet = new HttpGet();
		HttpClient client = new DefaultHttpClient(params);
		HttpResponse response = null;
		httpGet.setURI(URI.create(url));
		try {
			response = client.execute(httpGet);
			// On success the client is left open so the returned stream stays readable; the caller
			// owns the stream and closes it.
			stream = response.getEntity().getContent();
			// Counts the body length plus 500; getContentLength returns -1 when the length is
			// unknown, which adds 499.
			NetflowStats.addNetflowCount(500 + (int)response.getEntity().getContentLength());
			httpStatus = response.getStatusLine().getStatusCode();
			// The body stream is already open, but any status other than 200 returns null with
			// errorCode -3, the same code as no network.
			if (httpStatus != HttpStatus.SC_OK) {
				errorCode = -3;
				client.getConnectionManager().shutdown();
				return null;
			}
		} catch (SocketTimeoutException e) {
			e.printStackTrace();
			// Failures map to errorCode -6 for a socket read timeout, -7 for running out of memory
			// and -4 for anything else. Each one shuts the client down and returns null.
			errorCode = -6;
			client.getConnectionManager().shutdown();
			return null;
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
			errorCode = -7;
			client.getConnectionManager().shutdown();
			return null;
		} catch (Exception e) {
			e.printStackTrace();
			errorCode = -4;
			client.getConnectionManager().shutdown();
			return null;
		}
		return stream;
	}

	class DownloadTask extends ControlledThread {
		@Override
		public void run() {
			// Runs on the worker thread, so onDownloadStart must not touch views directly.
			if (listener != null && active) {
				listener.onDownloadStart();
			}

			handler.post(new Runnable() {

				@Override
				public void run() {
					if (listener != null && active) {
						listener.onDownloadEnd();
					}
					// active is cleared on the handler's thread after the end callback, which
					// marks the task finished.
					active = false;
				}
			});
		}
	}
}
