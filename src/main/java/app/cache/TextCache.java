/*
 * Maps text keys to native texture ids, each with a used flag, for a mark-and-sweep release.
 * markAllUnused clears every flag, and releaseUnused hands each id still unused to
 * AndroidJni.ReleaseTexture. The cache also owns two fake-bold paints: a left-aligned,
 * anti-aliased fill paint and a stroke paint.
 */
package app.cache;

import android.graphics.Paint;

import com.fenvalio.maps.AndroidJni;

import java.util.HashMap;
import java.util.Iterator;

/**
 * 缓存文本的贴图id。
 *
 */
public class TextCache {
	public class TextKey {
	}
	
	public class TextureEntry {
		Long textureId;
		boolean used;
	}
	
	private HashMap<TextKey, TextureEntry> textures;
	private Paint textPaint = null;
	private Paint strokePaint = null;
	
	public TextCache() {
		textures = new HashMap<TextKey, TextureEntry>();
		textPaint = new Paint();
		textPaint.setTextAlign(Paint.Align.LEFT);
		textPaint.setAntiAlias(true);
		textPaint.setFakeBoldText(true);
		
		strokePaint = new Paint();
		strokePaint.setStyle(Paint.Style.STROKE);
		strokePaint.setFakeBoldText(true);
	}

	public void markAllUnused() {
		Iterator<TextKey> itor = textures.keySet().iterator();
		while (itor.hasNext()) {
			TextKey key = itor.next();
			TextureEntry entry = textures.get(key);
			entry.used = false;
		}
	}

	public void releaseUnused() {
		Iterator<TextKey> itor = textures.keySet().iterator();
		while (itor.hasNext()) {
			TextKey key = itor.next();
			TextureEntry entry = textures.get(key);
			if (!entry.used) {
				// Releasing only zeroes the id; the key and its entry stay in the map.
				releaseTexture(key);
			}
		}
	}

	public void releaseTexture(TextKey textKey) {
		TextureEntry entry = textures.get(textKey);
		// Requires textKey to be present in the map. An id of 0 marks an entry already released,
		// so a repeat call does nothing.
		if (entry.textureId != 0) {
			AndroidJni.ReleaseTexture(entry.textureId);
			entry.textureId = 0L;
		}
	}

}
