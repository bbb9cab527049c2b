// Replacement for the maker's dcn.libs HTTP library: image loading with a memory and a file cache.
package dcn.libs.HttpConnection;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;

import java.io.File;
import java.io.FileOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;

import com.dorteren.commpv1.DcnParams.RequestParams;

public class DcnImageLoader {

	private static final LruCache<String, Bitmap> mMemCache = new LruCache<String, Bitmap>(8 * 1024 * 1024) {
		@Override
		protected int sizeOf(String key, Bitmap value) {
			return value.getByteCount();
		}
	};

	private String mCacheDir;
	private int mWidth;
	private int mHeight;
	private int mQuality;
	private ExecutorService mPool;

	/** Images are scaled to about width x height and cached as JPEG of the given quality; threads = download threads. */
	public DcnImageLoader(Context context, String cacheDir, int width, int height, int quality, int threads) {
		mCacheDir = cacheDir;
		mWidth = width;
		mHeight = height;
		mQuality = quality;
		mPool = DcnHttpConnection.pool(threads);
	}

	public interface OnImageCallback {
		/** On the main thread once downloaded; bitmap is null when the download failed. */
		void refresh(Bitmap bitmap, String url);
	}

	/** The cached bitmap, or null while it is downloaded and handed to callback. */
	public Bitmap loadImage(final String url, final OnImageCallback callback) {
		// cache file named by the MD5 of size and url; its path is also the memory cache key
		final File file = new File(mCacheDir, RequestParams.hash(mWidth, url, mHeight, "") + ".jpg");
		final String key = file.getPath();
		Bitmap bmp = mMemCache.get(key);
		if (bmp == null && file.exists()) {
			bmp = BitmapFactory.decodeFile(file.getPath());
			if (bmp != null)
				mMemCache.put(key, bmp);
		}
		if (bmp != null)
			return bmp;
		mPool.execute(() -> {
			Bitmap b = null;
			try {
				HttpURLConnection conn = (HttpURLConnection) new URL(DcnHttpConnection.serverUrl(url)).openConnection();
				conn.setConnectTimeout(10000);
				conn.setReadTimeout(30000);
				if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
					byte[] data = DcnHttpConnection.read(conn.getInputStream());
					BitmapFactory.Options opt = new BitmapFactory.Options();
					opt.inJustDecodeBounds = true;
					BitmapFactory.decodeByteArray(data, 0, data.length, opt);
					opt.inSampleSize = 1;
					while (opt.outWidth / (opt.inSampleSize * 2) >= mWidth && opt.outHeight / (opt.inSampleSize * 2) >= mHeight)
						opt.inSampleSize *= 2;
					opt.inJustDecodeBounds = false;
					b = BitmapFactory.decodeByteArray(data, 0, data.length, opt);
				}
				conn.disconnect();
				if (b != null) {
					mMemCache.put(key, b);
					file.getParentFile().mkdirs();
					FileOutputStream out = new FileOutputStream(file);
					b.compress(Bitmap.CompressFormat.JPEG, mQuality, out);
					out.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			final Bitmap result = b;
			new Handler(Looper.getMainLooper()).post(() -> callback.refresh(result, url));
		});
		return null;
	}
}
