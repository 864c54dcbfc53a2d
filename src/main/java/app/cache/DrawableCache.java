/*
 * Keeps a native marker texture for each Drawable, each with a used flag, for a mark-and-sweep
 * release. Callers clear every flag with markAllUnused, and releaseUnused then frees the texture
 * of each entry whose flag is still false.
 */
package app.cache;

import android.graphics.drawable.Drawable;

import com.fenvalio.maps.drawable.BitmapMarker;

import java.util.HashMap;
import java.util.Iterator;

public class DrawableCache {
	private HashMap<Drawable, DrawableItem> items;
	public class DrawableItem {
		private BitmapMarker texture;
		private boolean used;
	}
	
	public DrawableCache(){
		items = new HashMap<Drawable, DrawableItem>();
	}
	
	public void markAllUnused() {
		Iterator<Drawable> itor = items.keySet().iterator();
		while (itor.hasNext()) {
			Drawable key = itor.next();
			DrawableItem item = items.get(key);
			item.used = false;
		}
	}
	
	public void releaseUnused() {
		Iterator<Drawable> itor = items.keySet().iterator();
		while (itor.hasNext()) {
			Drawable key = itor.next();
			DrawableItem item = items.get(key);
			if(!item.used){
				releaseItem(item);
			}
		}
	}
	
	/**
	 * Released entries stay in the map; nulling the texture makes a repeat call do nothing.
	 */
	private void releaseItem(DrawableItem item) {
		if( item != null && item.texture!=null){
			item.texture.release();
			item.texture = null;
		}
	}
}
