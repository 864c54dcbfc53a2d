package com.fenvalio.maps.download;

import app.netflow.NetflowStats;

import com.fenvalio.maps.util.HttpRequest;
import com.fenvalio.maps.util.StorageUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.SocketTimeoutException;
import java.net.URI;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

/**
 * Downloads one url into filePath on its own thread. getStatus reports the outcome.
 */
public class DownloadThread implements Runnable {
	private String filePath = null;
	protected String url = null;

	private int status = 0;

	private long startOffset = 0;
	private long downloadedBytes = 0;

	private RandomAccessFile outputFile = null;

	private HttpParams httpParams = null;
	private HttpGet httpGet = null;

	private Thread thread = null;
	
	/**
	 * Constructor of DownloadThread
	 * 
	 * @param filePath
	 *            Local file path
	 * @param url
	 *            Download url
	 */
	public DownloadThread(String filePath, String url) {
		this.filePath = filePath;
		this.url = url;

		// HttpClient
		httpParams = new BasicHttpParams();
		// A 20-second limit for connecting and for each socket read.
		HttpConnectionParams.setConnectionTimeout(httpParams, 20 * 1000);
		HttpConnectionParams.setSoTimeout(httpParams, 20 * 1000);

		httpGet = new HttpGet();

		status = 0;
	}
	
	/**
	 * 开始下载
	 * @param type 0不续传 ， 1续传
	 */
	protected boolean start(int type) {

		File file = new File(filePath);
		try {
			if (0 == type)
			{
				file.delete();
			}
			//如遇到url中有空格，转换
			String strUrl = url.replaceAll(" ", "%20");
			// Blocks the caller until the length request completes.
			long length = fetchContentLength(strUrl);
			startOffset = file.length();
			downloadedBytes = 0;
			// A file that already reaches the remote length finishes with status 1 and no request.
			// An unknown length (0, or -1 when the length request failed) never counts as complete.
			if (length > 0 && startOffset >= length) {
				status = 1;
				return true;
			}

			outputFile = new RandomAccessFile(file, "rw");
			if (1 == type) {
				// With type 0 the file was deleted, so writing starts at 0 without a seek.
				outputFile.seek(startOffset);
			}

			httpGet.setURI(URI.create(strUrl));
			// Asks only for the bytes after what is already on disk.
			httpGet.addHeader("Range", "bytes=" + startOffset + "-");

			status = 2;
		} catch (Exception e) {
			status = -1;
			e.printStackTrace();
			return false;
		}

		thread = new Thread(this);
		thread.start();

		return true;
	}

	/**
	 * Clearing thread is the cancel signal that the read loop polls. The interrupt alone does not
	 * end a blocking read.
	 */
	protected void stop() {
		if (thread != null) {
			thread.interrupt();
			thread = null;
		}

		if (outputFile != null) {
			try {
				outputFile.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	private long fetchContentLength(String downloadUrl)
			throws InterruptedException {
		// Runs the length request on a separate thread while the caller still waits on join.
		class MyFetchContentLength extends Thread {
			public String url = "";
			public long length = 0;

			@Override
			public void run() {
				length = HttpRequest.getContentLength(url);
			}
		}

		MyFetchContentLength fetcher = new MyFetchContentLength();
		fetcher.url = downloadUrl;
		fetcher.start();
		fetcher.join();

		return fetcher.length;
	}

	/**
	 * Thread process of downloading
	 */
	@Override
	public void run() {
		// stop() ran before the thread started.
		if (null == thread) {
			status = -1;
			return;
		}

		HttpClient httpClient = null;
		try {
			httpClient = new DefaultHttpClient(httpParams);

			HttpResponse response = httpClient.execute(httpGet);
			int iCode = response.getStatusLine().getStatusCode();
			// Both a full (200) and a ranged (206) response are accepted.
			if ((HttpStatus.SC_OK != iCode && HttpStatus.SC_PARTIAL_CONTENT != iCode)) {
				status = -2;
				return;
			}
			// A server that ignores Range answers 200 with the whole file, which then starts over at 0.
			if (HttpStatus.SC_OK == iCode) {
				outputFile.setLength(0);
				startOffset = 0;
			}
			InputStream inputStream = response.getEntity().getContent();
			//记录流量
			NetflowStats.addNetflowCount((int)response.getEntity().getContentLength() + 500);
			
			byte[] buffer = new byte[1024];
			int i = 0;
			boolean stopped = false;
			while ((i = inputStream.read(buffer)) != -1) {
				// Cancellation takes effect at the next chunk of at most 1024 bytes.
				if (null == thread) {
					status = -1;
					stopped = true;
					break;
				}

				outputFile.write(buffer, 0, i);
				downloadedBytes += i;
			}

			inputStream.close();

			// Status 1 is set only after the stream ended without a stop.
			if (!stopped) {
				status = 1;
			}
		} catch (SocketTimeoutException e) {
			e.printStackTrace();
			status = -3;
		} catch (IOException e) {
			e.printStackTrace();
			// less than 1 MB left on storage
			if (StorageUtils.getAvailableSize() <= 1048576L) {
				status = -4;
			} else {
				status = -1;
			}
		} catch (Exception e) {
			e.printStackTrace();
			status = -1;
		} finally {
			// Closes the response stream and releases the connection on every path.
			if (httpClient != null)
				httpClient.getConnectionManager().shutdown();
			if (outputFile != null) {
				try {
					outputFile.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Total bytes on disk. For example, resuming at 4096 and reading 1024 gives 5120.
	 */
	protected long getDownloadedSize() {
		return downloadedBytes + startOffset;
	}

	/**
	 * 0 idle, 1 finished, 2 downloading, -1 disconnected or stopped,
	 * -2 bad HTTP status, -3 timeout, -4 storage full
	 */
	protected int getStatus() {
		return status;
	}
}
