/*
 * Copies a bundled SQLite file from the app assets to a fixed device path and queries it for
 * titles and episodes. createDatabase must run before any query, since getDatabase only opens an
 * existing file read-write. The handle is cached in a static field and reopened only when it is
 * null or closed; if opening fails, getDatabase returns null. selectAniList returns one summary
 * per title, and selectAni returns one title's episodes as AniVo objects.
 */
package com.rallevio.animelinks.helper;

import android.app.Activity;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.rallevio.animelinks.vo.AniVo;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;

public class DatabaseHelper {

	public static String dbFilePath = "/data/data/com.rallevio.animelinks/database/";
	public static String dbFileName = "animelinks.sqlite";

	private static SQLiteDatabase db;

	public static SQLiteDatabase getDatabase() {
		if (db == null || !db.isOpen()) {
			try {
				db = SQLiteDatabase.openDatabase(dbFilePath + dbFileName, null, SQLiteDatabase.OPEN_READWRITE);
			} catch(Exception e) {
				e.printStackTrace();
				db = null;
			}
		}
		return db;
	}

	/**
	 * make database file on android local system
	 * by copying it from the assets.
	 */
	public static void createDatabase(Activity act) {

		FileOutputStream output = null;
		InputStream holder = null;
		try { 
			
			File fl = new File(dbFilePath);
			File f = new File(dbFilePath + dbFileName);
			// An existing copy is deleted so the asset is written into a fresh empty file.
			if(f.exists()) {
				f.delete();
			}
			if(!fl.exists()) {
				fl.mkdirs();
			}
			f.createNewFile();

			AssetManager am = act.getResources().getAssets();
			output = new FileOutputStream(f);
			holder = am.open(dbFileName);
			holder = new BufferedInputStream(holder);

			byte buffer[] = new byte[1024];
			int length;
			// The read returns -1 at the end of the stream, and any value of 0 or less ends the
			// loop.
			while((length = holder.read(buffer))>0) {  
				output.write(buffer, 0, length);
				output.flush();
			}
		} catch( Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if(holder != null) { holder.close(); }
			} catch(Exception e) {}
			try {
				if(output != null) {output.close(); }
			} catch(Exception e) {}
		}
	}
	
	public static ArrayList<AniVo> selectAniList() {
		ArrayList<AniVo> result = new ArrayList<AniVo>();
		
		// Returns one row per ani_name. youtube_id is the greatest id among that title's rows, cnt
		// is its row count, and rows are sorted by name.
		Cursor cursor = getDatabase().rawQuery("SELECT DISTINCT ani_name, max(youtube_id) youtube_id, count(*) cnt FROM ani GROUP BY ani_name ORDER BY 1", null);
		while (cursor.moveToNext()) {
			// The column indexes follow the SELECT order: name, id, count.
			int idx = 0;
			String aniName = cursor.getString(idx++);
			String youtubeId = cursor.getString(idx++);
			int cnt = cursor.getInt(idx++);
			result.add(new AniVo(aniName, youtubeId, cnt));
		}
		// Only the cursor is closed; the database stays open for reuse by getDatabase.
		cursor.close();
		
		return result;
	}

	
	
	public static ArrayList<AniVo> selectAni(String aniName) {
		ArrayList<AniVo> result = new ArrayList<AniVo>();
		
		// Single quotes are doubled, so "Char's Counter Attack" becomes 'Char''s Counter Attack'
		// inside the SQL literal; rows are ordered by episode number.
		String qry = "SELECT DISTINCT ani_name, no, title, youtube_id, url FROM ani WHERE ani_name = '" + aniName.replace("'", "''") + "' ORDER BY 2";
		Cursor cursor = getDatabase().rawQuery(qry, null);
		while (cursor.moveToNext()) {
			int idx = 0;
			String name = cursor.getString(idx++);
			int no = cursor.getInt(idx++);
			String title = cursor.getString(idx++);
			String youtubeId = cursor.getString(idx++);
			String movieUrl = cursor.getString(idx++);
			result.add(new AniVo(name, no, title, youtubeId, movieUrl));
		}
		cursor.close();

		
		return result;
	}
	
}
