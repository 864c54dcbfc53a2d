/*
 * Ensures offline.xml exists in dataPath by creating the directory and copying the bundled asset
 * when missing. dataPath is joined directly, so it needs a trailing separator.
 */
package com.fenvalio.maps.offline.setup;

import android.content.Context;
import android.os.Handler;

import com.fenvalio.maps.util.AssetUtils;
import com.fenvalio.maps.util.FileUtils;

import java.io.File;

public class OfflineInitializer {

	public OfflineInitializer() {
		// Android's no-argument Handler constructor needs a Looper on the calling thread, so
		// construct this on such a thread.
		new Handler();
	}

	public void ensureOfflineData(String dataPath, Context context) {
		String offlineFileName = dataPath + "offline.xml";
		File offline = new File(offlineFileName);
		if (offline.exists() == false) {
			FileUtils.ensureDir(dataPath);
			AssetUtils.copyAsset(context, "offline.xml", offlineFileName, true);
		}
	}

}
