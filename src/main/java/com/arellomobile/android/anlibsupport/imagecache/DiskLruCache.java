/*
 * Stores each bitmap in a file named by the prefix plus the MD5 hex of its key, so a key always
 * maps to the same path, also across runs. The access-ordered map and mCacheByteSize track the
 * files this instance knows about. Every put, and every lookup that adds an entry, ends with trim,
 * which deletes from the eldest end until the total fits. openCache is the only way to build an
 * instance, and all public methods are synchronized on it.
 */
package com.arellomobile.android.anlibsupport.imagecache;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import com.arellomobile.android.anlibsupport.common.Utils;
import com.arellomobile.android.anlibsupport.logger.SysLog;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Bitmaps kept as compressed files in one directory, up to a byte limit; the least recently used
 * files go first when the limit is passed.
 */
class DiskLruCache
{
	private static final String TAG = "DiskLruCache";

	private static final String CACHE_DIR_NAME = "images";
	private static final String CACHE_FILENAME_PREFIX = "cache_";

	private final File mCacheDir;
	private final long mMaxCacheByteSize;
	/**
	 * Sum of the lengths of the files in the map, in bytes; trim compares it with
	 * mMaxCacheByteSize.
	 */
	private long mCacheByteSize = 0;

	/**
	 * Key to file, in access order, so the first entry is the least recently used.
	 */
	private final Map<String, File> mLinkedHashMap = new LinkedHashMap<String, File>(32, 0.75f, true);

	/**
	 * Read by later put calls only; PNG at quality 100 unless setCompressParams changes it.
	 */
	private Bitmap.CompressFormat mCompressFormat = Bitmap.CompressFormat.PNG;
	private int mCompressQuality = 100;

	private DiskLruCache(File cacheDir, long maxByteSize)
	{
		mCacheDir = cacheDir;
		mMaxCacheByteSize = maxByteSize;
	}

	/**
	 * The "images" folder of the external cache when external storage is mounted or built in,
	 * otherwise of the internal cache.
	 */
	public static File getDiskCacheDir(Context context)
	{
		// The ternary binds after the ||, so the external dir is used when storage is mounted or
		// is not removable, and the internal one otherwise.
		final File cacheDir = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
				|| !Utils.isExternalStorageRemovable() ? Utils.getExternalCacheDir(context) : context.getCacheDir();
		return new File(cacheDir, CACHE_DIR_NAME);
	}

	/**
	 * Null when the folder cannot be made or written, or has less usable space than maxByteSize.
	 */
	public static DiskLruCache openCache(File cacheDir, int maxByteSize)
	{
		if(!cacheDir.exists())
		{
			cacheDir.mkdirs();
		}
		// Usable space must exceed the limit, so a 10 MB cache needs more than 10 MB free.
		if(cacheDir.isDirectory() && cacheDir.canWrite() && Utils.getUsableSpace(cacheDir) > maxByteSize)
		{
			return new DiskLruCache(cacheDir, maxByteSize);
		}
		return null;
	}

	public void setCompressParams(Bitmap.CompressFormat compressFormat, int quality)
	{
		mCompressFormat = compressFormat;
		mCompressQuality = quality;
	}

	public synchronized void put(String key, Bitmap bitmap)
	{
		final File file = createFile(key);
		OutputStream out = null;
		try
		{
			out = new BufferedOutputStream(new FileOutputStream(file), Utils.IO_BUFFER_SIZE);
			if(!bitmap.compress(mCompressFormat, mCompressQuality, out))
			{
				// A failed compress leaves the map and the byte total as they were.
				return;
			}
		}
		catch(IOException e)
		{
			SysLog.ef(TAG, "Could not write " + key, e);
			return;
		}
		finally
		{
			close(out);
		}
		final File old = mLinkedHashMap.put(key, file);
		if(old != null)
		{
			mCacheByteSize -= old.length();
		}
		mCacheByteSize += file.length();
		trim();
	}

	public synchronized Bitmap get(String key)
	{
		final File file = findFile(key);
		return file == null ? null : BitmapFactory.decodeFile(file.getAbsolutePath());
	}

	public synchronized boolean containsKey(String key)
	{
		return findFile(key) != null;
	}

	public synchronized void remove(String key)
	{
		final File file = mLinkedHashMap.remove(key);
		if(file != null)
		{
			mCacheByteSize -= file.length();
		}
		// The file is deleted by its derived name, so a file from an earlier run that was never
		// loaded into the map goes too.
		createFile(key).delete();
	}

	/**
	 * Deletes every cache file in the folder, also those of an earlier run.
	 */
	public synchronized void clearCache()
	{
		final File[] files = mCacheDir.listFiles();
		if(files != null)
		{
			for(File file : files)
			{
				// Files without the prefix are left in place.
				if(file.getName().startsWith(CACHE_FILENAME_PREFIX))
				{
					file.delete();
				}
			}
		}
		mLinkedHashMap.clear();
		mCacheByteSize = 0;
	}

	/**
	 * A file of an earlier run that is still on disk is taken back into the map.
	 */
	private File findFile(String key)
	{
		File file = mLinkedHashMap.get(key);
		if(file != null && file.exists())
		{
			return file;
		}
		if(file != null)
		{
			mLinkedHashMap.remove(key);
			mCacheByteSize -= file.length();
		}
		// A key that is not in the map may still have a file from an earlier run at its derived
		// path.
		file = createFile(key);
		if(!file.exists())
		{
			return null;
		}
		mLinkedHashMap.put(key, file);
		mCacheByteSize += file.length();
		trim();
		// The new entry is the most recent, so trim removes it last. If it alone is larger than
		// the limit it is deleted too and null is returned, e.g. a 150-byte file with a 100-byte
		// limit.
		return file.exists() ? file : null;
	}

	private void trim()
	{
		final Iterator<Map.Entry<String, File>> iterator = mLinkedHashMap.entrySet().iterator();
		// Iteration starts at the least recently used entry and stops once the total is within the
		// limit or the map is empty.
		while(mCacheByteSize > mMaxCacheByteSize && iterator.hasNext())
		{
			final File file = iterator.next().getValue();
			mCacheByteSize -= file.length();
			file.delete();
			iterator.remove();
		}
	}

	private File createFile(String key)
	{
		return new File(mCacheDir, CACHE_FILENAME_PREFIX + md5(key));
	}

	private static String md5(String key)
	{
		try
		{
			// getBytes("UTF-8") can throw UnsupportedEncodingException, an IOException, which is
			// why IOException is caught below.
			final byte[] digest = MessageDigest.getInstance("MD5").digest(key.getBytes("UTF-8"));
			final StringBuilder builder = new StringBuilder();
			for(byte b : digest)
			{
				// The mask turns a signed byte into 0..255, so -1 becomes ff; the 16 digest bytes
				// give 32 hex characters.
				builder.append(String.format("%02x", b & 0xff));
			}
			return builder.toString();
		}
		catch(NoSuchAlgorithmException e)
		{
			// Without MD5 the name falls back to the decimal hashCode, which still maps one key to
			// one file.
			return String.valueOf(key.hashCode());
		}
		catch(IOException e)
		{
			return String.valueOf(key.hashCode());
		}
	}

	private static void close(OutputStream out)
	{
		if(out != null)
		{
			try
			{
				out.close();
			}
			catch(IOException e)
			{
			}
		}
	}
}
