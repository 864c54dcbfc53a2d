/*
 * Fixed 30-slot table of tile download requests served by one background worker thread. The worker
 * takes the first pending slot, marks it downloading and fetches its URL, retrying up to five
 * times. On success it posts the request to the handler as code 4, and the handler thread frees
 * the slot after merging the data. On repeated failure the worker frees the slot itself. All slot
 * access goes through takePendingTask and releaseTask, which lock the tasks array.
 */
package com.fenvalio.maps;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.fenvalio.maps.util.HttpRequest;

public class TileRequestQueue {

	/**
	 * The array itself is the lock for every scan and update of the slots.
	 */
	protected TileRequest[] tasks = new TileRequest[30];
	DownloadWorker[] workers;

	public static class TileRequest {
		public int type;
		public String url;
		public byte[] data;
		public int retryCount;
		// 0 = pending, 1 = downloading, 2 = downloaded
		public int state;
		public int titleParam1, titleParam2, titleParam3, titleParam4;
	}

	protected class DownloadWorker extends Thread {
		protected TileRequest currentTask;
		protected Handler handler;

		public DownloadWorker(Handler h) {
			this.handler = h;
		}

		@Override
		public void run() {
			
			HttpClientConfig httpClientconfig = new HttpClientConfig();
			while (handler != null) {
				currentTask = takePendingTask();
				if (currentTask == null) {
					try {
						sleep(100);
					} catch (InterruptedException e) {
						e.printStackTrace();
					} 
					continue;
				}

				currentTask.state = 1;

				
				// retryCount is shared across attempts, so a null body or an exception both count.
				// After the fifth failure the loop ends with currentTask still set.
				while (currentTask.retryCount < 5) {
					try {
						HttpRequest.RequestConfig config = new HttpRequest.RequestConfig();
						StringBuffer strErr = new StringBuffer();
						StringBuffer strSessionId = new StringBuffer();
						HttpRequest.ByteResponse byteResponse=new HttpRequest.ByteResponse();
						
						config.fullUrl = true;
						config.url = currentTask.url;
										
						HttpRequest.requestAsync(config, byteResponse, strSessionId, strErr);
					
						byte[] body = byteResponse.data;
			
						if (body != null) {
							if (this.handler == null) {
								return;
							}
							// State 2, the data and a reset retryCount are set before currentTask
							// is cleared, so the handler thread receives a completed request. The
							// break skips the retry increment.
							Message msg = this.handler.obtainMessage();
							msg.what = 4;
							msg.obj = currentTask;
							currentTask.state = 2;
							currentTask.retryCount = 0;
							currentTask.data = body;


							currentTask = null;

							if (this.handler != null) {
								this.handler.sendMessage(msg);
							}

							break;
						}
					} catch (Exception e) {
						e.printStackTrace();
					}

					++currentTask.retryCount;
				}

				// Only reached with a task still set when every attempt failed; that slot is freed
				// here instead of by the handler.
				if (currentTask != null) {
					TileRequestQueue.this.releaseTask(currentTask);
					currentTask = null;
				}
			}
		}
	}
	
	/**
	 * One worker is created and started immediately; it posts every result to h.
	 */
	public TileRequestQueue(Context context,Handler h) {

		workers = new DownloadWorker[1];
		workers[0] = new DownloadWorker(h);
		workers[0].start();
	}


	/**
	 * Scans from index 0 and returns the first request in state 0 without removing it; the slot
	 * stays occupied until releaseTask. Returns null when nothing is pending.
	 */
	public TileRequest takePendingTask() {

		synchronized (tasks) {
			for (int i = 0; i < 30; ++i) {
				if (tasks[i] == null) {
					continue;
				}
				if (tasks[i].state == 0) {
					return tasks[i];
				}
			}
			return null;
		}

	}

	/**
	 * Matches by identity, not equality. If the task is not in the table, nothing changes.
	 */
	public void releaseTask(TileRequest task) {
		synchronized(tasks) {
			for (int i = 0; i < 30; ++i) {
				if (tasks[i] == task) {
					tasks[i] = null;
					return;
				}
			}
		}
	}

	
}
