/*
 * Builds a static table of service URLs keyed by name. Defaults are set first and then overridden
 * from a JSON file in strFolder, which is copied from the app's assets when missing. The file is
 * refreshed in the background for a later start. Getters return null until initialize has built
 * the table. Once a call succeeds, later calls return true at once.
 */
package app.map;

import android.content.Context;
import android.util.Log;

import app.geo.NetworkUtil;

import com.fenvalio.maps.util.AssetUtils;
import com.fenvalio.maps.util.DownloadTask;
import com.fenvalio.maps.util.FileUtils;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class ServiceUrls {
	private static HashMap<String, String> urls;
	private static boolean loaded = false;
	
	public static boolean initialize(Context context, String strFolder, String ApiKey)
	{
		//...INITIALIZE THE NETWORKUTIL
		NetworkUtil.init(context);
		
		//...CREATE THE DEFAULT URL TABLE
		if (urls != null && loaded){
			// When already loaded, the table and file are left as they are, but NetworkUtil.init
			// still runs on every call.
			return true;
		}
		else{
			// Defaults are rebuilt on every call made before loading succeeds, which discards any
			// earlier setTileUrl value.
			urls = new HashMap<String, String>();
			urls.put("jsonURL", "http://www.fenvalio.com/mobile_url/v223");
			urls.put("vecMapService", "http://mobsv3.fenvalio.com");
			urls.put("noticeService",
					"http://mobile.fenvalio.com/mobileversionandmessage/sendm.action");
			urls.put("layerService", "http://download.fenvalio.com/download/mobile/layers201.xml");
			urls.put("offlinemapService", "http://download.fenvalio.com/download/mobile/download_v23.xml");
			urls.put("tileService", "http://t6.tianditu.cn/DataServer?");
			urls.put("tileServiceOrigin", "http://t6.tianditu.cn/DataServer?");
			urls.put("categoryService", "http://download.fenvalio.com/download/mobile/category.xml");
			urls.put("updateService",
					"http://mobile.fenvalio.com/mobileversionandmessage/mobilev.action?");
			urls.put("feedbackService",
					"http://mobile.fenvalio.com/mobileservice/bases.action");
			urls.put("searchService", "http://www.fenvalio.com/query.shtml");
			urls.put("drivingService", "http://mobile.fenvalio.com/phoneService/route.do?");
			urls.put("uploadService", "http://mobile.fenvalio.com/mobileservice/bases.action");
			urls.put("weathercityService", "http://www.tianditu.cn/mobile_url/weathercode");
		}

		//...LOAD LOCAL URL DATA FOR THE FILE AND PARSE THEM
		String strFile = strFolder + "mobileServicesURL.json";
		File jsonFile = new File(strFile);
		//...IF NO LOCAL URL ,COPY LOCAL JSON URLS FILE
		if (!jsonFile.exists()) {
            Log.i("LoadServicesURL", "LoadServicesURL exportAssetFile" + strFile);
			FileUtils.ensureDir(strFolder);
			// A missing local file is first copied from the asset of the same name.
			AssetUtils.copyAsset(context, "mobileServicesURL.json", strFile, true);
		}
		String json = FileUtils.readFile(strFile);
		if (json == null || json.trim().length() == 0) {
            Log.i("LoadServicesURL", "LoadServicesURL readFile failed" + strFile);
			// An empty or unreadable file clears the folder, so the next call copies the asset
			// again; the defaults stay in the table.
			FileUtils.clearFolder(strFolder);
			return false;
		}

		if (!parseServiceUrls(json)) {
            Log.i("LoadServicesURL", "LoadServicesURL jsonParser failed" + strFile);
			// A parse failure gets the same recovery; keys read before the failure keep their new
			// values.
			FileUtils.clearFolder(strFolder);
			return false;
		}
		
		//...DOWNLOAD THE URLS FILE TO LOCAL PATH
		downloadUrlsFile(strFile);
		
		loaded = true;
		return true;
	}
	
	//...PARSE THE URLS FROM THE JSON STRING
	private static boolean parseServiceUrls(String json)
	{
		if(null == urls)
		{
			return false;
		}
		
		try {
			//...PARSE THE JSON STRING
			JSONObject jObject = new JSONObject(json);
			
			// Only keys already in the default table are read; other JSON keys are ignored, and a
			// null or absent key keeps its default.
			Iterator<String> iterator = urls.keySet().iterator();			
			while(iterator.hasNext()){
				String key = iterator.next();
				//...SET THE URL FOR EACH KEY PRESENT IN THE JSON
				if(!jObject.isNull(key)){
					urls.put(key, jObject.getString(key));
					//...LOG THE URL
					Log.i("tianditu", "set Service URL tag = " + key +" URL = " + urls.get(key));
				}
				//...THE ORIGIN TILE URL ALWAYS TAKES THE "TILESERVICE" VALUE
				if(key.equals("tileServiceOrigin")){
					// If the JSON has no tileService, getString throws, so the whole parse fails.
					urls.put(key, jObject.getString("tileService"));
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}

	private static String getUrl(String strTag){
		if(urls == null){
			return null;
		}
		return urls.get(strTag);
	}

	public static String getDefaultTileUrl(){
		// A fixed value, independent of the table and the JSON.
		return "http://t6.tianditu.gov.cn/DataServer?";
	}
	
	public static void setTileUrl(String url)
	{
		// Requires the table to exist; tileServiceOrigin keeps its parsed value.
		urls.put("tileService", url );
	}

	public static String getTileOriginUrl()
	{
		return getUrl("tileServiceOrigin");
	}
	
	public static String getJsonUrl(){
		return getUrl("jsonURL");
	}
	
	private static void downloadUrlsFile(String strFile){
		// Re-downloads only when DownloadTask.isCacheExpired reports the file expired; getJsonUrl
		// supplies the source.
		if(DownloadTask.isCacheExpired(strFile, 1)){
			DownloadTask down = new DownloadTask();
			down.startDownload(getJsonUrl(), strFile, null);
		}
	}
}
