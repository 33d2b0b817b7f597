/*
 * Turns a file or content Uri into a java.io.File that can be read directly. A file Uri maps
 * straight to its path. A content Uri is first queried for a file path column and a display name;
 * when that path is absent, names no file or names an empty file, the content is streamed into the
 * app's cache directory under the display name. Other schemes give null.
 */
package com.rendatec.fnb.util;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class UriUtils {

	private static File copyToCache(Context context, InputStream inputFile, String fileName) throws IOException {
		if (inputFile == null) {
			return null;
		}
		final byte[] buf = new byte[8192];
		final File cacheDir = context.getCacheDir();
		// Only the last part of fileName is kept, and the canonical check rejects any name whose
		// resolved parent is not the cache directory, such as "..".
		final File outFile = new File(cacheDir, new File(fileName).getName());
		if (!outFile.getCanonicalFile().getParentFile().equals(cacheDir.getCanonicalFile())) {
			throw new IOException("Invalid file name: " + fileName);
		}
		// A previous copy under the same name is replaced.
		if (outFile.exists()) {
			outFile.delete();
		}
		final OutputStream out = new FileOutputStream(outFile);
		// Copies in 8192-byte chunks until read returns -1 at the end of the stream.
		while (true) {
			final int len = inputFile.read(buf);
			if (len == -1) {
				break;
			}
			out.write(buf, 0, len);
		}
		out.flush();
		try {
			out.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return outFile;
	}

	public static File getFileFromUri(Uri uri, Context context) {
		if (uri == null) {
			return null;
		}
		switch (uri.getScheme()) {
			case "file":
				return new File(uri.getPath());
			case "content":
				File file = getFileFromContentUri(uri, context);
				if (file != null) {
					return file;
				}
				break;
		}
		return null;
	}

	public static String uriToFile(Context context, Uri uri, String name) {
		// Only Uris with an authority are copied. Any failure, including a null stream, for which
		// copyToCache returns null, is logged and yields null.
		if (uri.getAuthority() != null) {
			InputStream in = null;
			try {
				in = context.getContentResolver().openInputStream(uri);
				File file = copyToCache(context, in, name);
				return file.getPath();
			} catch (Exception e) {
				Log.e("uri to file", "error get file", e);
			} finally {
				if (in != null) {
					try {
						in.close();
					} catch (Exception e) {
						Log.e("uri to file", "error close file input", e);
					}
				}
			}
		}
		return null;
	}

	private static File getFileFromContentUri(Uri uri, Context context) {
		if (uri == null) {
			return null;
		}
		File file = null;
		String[] filePathColumn = {MediaStore.Images.Media.DATA, MediaStore.Images.Media.DISPLAY_NAME};
		Cursor cursor = context.getContentResolver().query(uri, filePathColumn, null, null, null);
		if (cursor != null) {
			// A provider may hand back no row, or no file path column (only the name): what is
			// missing stays null, and the content is then copied under its name.
			boolean hasRow = cursor.moveToFirst();
			int pathIndex = cursor.getColumnIndex(filePathColumn[0]);
			int nameIndex = cursor.getColumnIndex(filePathColumn[1]);
			String path = hasRow && pathIndex >= 0 ? cursor.getString(pathIndex) : null;
			String name = hasRow && nameIndex >= 0 ? cursor.getString(nameIndex) : null;
			cursor.close();
			if (!TextUtils.isEmpty(path)) {
				file = new File(path);
			}
			// Falls back to copying when the path is empty, names no existing file, or names an
			// empty file; a path to an existing non-empty file is returned as is, with no copy.
			if (file == null || !file.exists() || file.length() <= 0 || TextUtils.isEmpty(path)) {
				path = uriToFile(context, uri, name);
			}
			if (!TextUtils.isEmpty(path)) {
				file = new File(path);
			}
		}
		return file;
	}
}
