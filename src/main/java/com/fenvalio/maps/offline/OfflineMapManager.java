/*
 * Ties offline maps together by owning a setup helper, a download queue and a list of local map
 * files. It registers itself as the queue's listener and forwards events to one OfflineListener:
 * start and status changes reach onLoaded, pause reaches onFailed, and finish reaches onFinished.
 * onCancelled is never called here. setDataPath points the queue's temp directory and the list's
 * scan path at the same directory, and loadMaps counts nothing until that is set.
 */
package com.fenvalio.maps.offline;

import android.content.Context;

import com.fenvalio.maps.download.DownloadManager;
import com.fenvalio.maps.offline.setup.OfflineInitializer;
import com.fenvalio.maps.offline.local.MapInfoList;

public class OfflineMapManager implements DownloadManager.DownloadListener {

	private OfflineInitializer offlineInitializer;
	private DownloadManager downloadQueue;
	private MapInfoList mapInfoList;
	private OfflineListener listener;

	private static OfflineMapManager instance = null;

	public OfflineMapManager() {
		offlineInitializer = new OfflineInitializer();
		downloadQueue = new DownloadManager();
		mapInfoList = new MapInfoList();

		// Events arrive from construction on, but nothing is forwarded until setListener supplies
		// a listener.
		downloadQueue.setListener(this);
		listener = null;
	}

	/**
	 * Creates the shared manager on first call; calling new directly gives a separate manager with
	 * its own queue and list.
	 */
	public static OfflineMapManager getInstance() {
		if (instance == null) {
			instance = new OfflineMapManager();
		}
		return instance;
	}

	public void setListener(OfflineListener listener) {
		this.listener = listener;
	}

	public void initOffline(String dataPath, Context context) {
		offlineInitializer.ensureOfflineData(dataPath, context);
	}

	public interface OfflineListener {
		public void onLoaded(String cityName, int type, int result);

		public void onFailed(String cityName, int type, int result);

		public void onCancelled(String cityName, int type, int result);

		public void onFinished(String cityName, int type, int result);
	}

	public void setDataPath(String tmppath) {
		downloadQueue.setTempDir(tmppath);
		mapInfoList.setBasePath(tmppath);
	}

	/**
	 * Sets only where the info files of downloads are placed. Scanning still uses the path from
	 * setDataPath.
	 */
	public void setInfoPath(String infoPath) {
		downloadQueue.setInfoDir(infoPath);
	}

	@Override
	public void onStart(String cityName, int type, int result) {
		if (listener != null) {
			listener.onLoaded(cityName, type, result);
		}
	}

	@Override
	public void onPause(String cityName, int type, int result) {
		if (listener != null) {
			listener.onFailed(cityName, type, result);
		}
	}

	@Override
	public void onStatusChanged(String cityName, int type, int result) {
		if (listener != null) {
			listener.onLoaded(cityName, type, result);
		}
	}

	@Override
	public void onFinish(String cityName, int type, int result) {
		// Rescans the directory before notifying, so the new file is already counted; the returned
		// count is discarded.
		getLoadedCount();
		if (listener != null) {
			listener.onFinished(cityName, type, result);
		}
	}

	public int getLoadedCount() {
		// Returns 0 while setDataPath has never been called.
		return mapInfoList.loadMaps();
	}
}
