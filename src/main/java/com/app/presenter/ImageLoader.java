package com.app.presenter;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.util.LruCache;
import android.text.TextUtils;
import android.widget.ImageView;

import com.app.callback.DataCallback;

import java.io.IOException;
import java.util.Map;
import java.util.WeakHashMap;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Loads images from their urls over okhttp. The placeholder (a drawable id, or -1 for none) is
 * shown until the image arrives; loaded images are kept in a small memory cache. Callbacks get a
 * Boolean "loaded" (or the Bitmap) on the main thread.
 */
public class ImageLoader {

	private static final OkHttpClient client = new OkHttpClient();
	private static final Handler mainHandler = new Handler(Looper.getMainLooper());
	private static final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(
			(int) Math.min(Runtime.getRuntime().maxMemory() / 8, Integer.MAX_VALUE)) {
		@Override
		protected int sizeOf(String key, Bitmap value) {
			return value.getByteCount();
		}
	};

	// The url each view waits for, so a recycled row keeps only its newest image (main thread only).
	private static final Map<ImageView, String> pending = new WeakHashMap<ImageView, String>();

	private final int placeholderRes;

	public ImageLoader(int placeholderRes) {
		this.placeholderRes = placeholderRes;
	}

	public void displayImage(String url, ImageView view) {
		show(url, view, placeholderRes, null);
	}

	public void displayImage(String url, ImageView view, int placeholderRes) {
		show(url, view, placeholderRes, null);
	}

	public void displayImage(String url, ImageView view, DataCallback<Boolean> callback) {
		show(url, view, placeholderRes, callback);
	}

	public void loadImage(String url, ImageView view) {
		show(url, view, placeholderRes, null);
	}

	public void loadImage(String url, ImageView view, int placeholderRes) {
		show(url, view, placeholderRes, null);
	}

	public void load(String url, ImageView view) {
		show(url, view, placeholderRes, null);
	}

	public void load(String url, ImageView view, DataCallback<Boolean> callback) {
		show(url, view, placeholderRes, callback);
	}

	public void loadWithCallback(String url, ImageView view, DataCallback<Boolean> callback) {
		show(url, view, placeholderRes, callback);
	}

	/** Gets the image itself; the callback receives null when it cannot be loaded. */
	public void loadBitmap(String url, final DataCallback<Bitmap> callback) {
		fetch(url, new DataCallback<Bitmap>() {
			@Override
			public void dataCallback(Bitmap bitmap) {
				if (callback != null) {
					callback.dataCallback(bitmap);
				}
			}
		});
	}

	private void show(final String url, final ImageView view, int placeholder, final DataCallback<Boolean> callback) {
		if (view == null) {
			return;
		}
		pending.put(view, url);
		Bitmap cached = TextUtils.isEmpty(url) ? null : cache.get(url);
		if (cached != null) {
			view.setImageBitmap(cached);
			if (callback != null) {
				callback.dataCallback(true);
			}
			return;
		}
		if (placeholder > 0) {
			view.setImageResource(placeholder);
		}
		fetch(url, new DataCallback<Bitmap>() {
			@Override
			public void dataCallback(Bitmap bitmap) {
				if (bitmap != null && TextUtils.equals(url, pending.get(view))) {
					view.setImageBitmap(bitmap);
				}
				if (callback != null) {
					callback.dataCallback(bitmap != null);
				}
			}
		});
	}

	private void fetch(final String url, final DataCallback<Bitmap> done) {
		if (TextUtils.isEmpty(url)) {
			post(done, null);
			return;
		}
		Bitmap cached = cache.get(url);
		if (cached != null) {
			post(done, cached);
			return;
		}
		Request request;
		try {
			request = new Request.Builder().url(url).build();
		} catch (IllegalArgumentException e) {
			post(done, null);
			return;
		}
		client.newCall(request).enqueue(new Callback() {
			@Override
			public void onFailure(Call call, IOException e) {
				post(done, null);
			}

			@Override
			public void onResponse(Call call, Response response) {
				Bitmap bitmap = null;
				try {
					ResponseBody body = response.body();
					if (response.isSuccessful() && body != null) {
						byte[] bytes = body.bytes();
						bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
					}
				} catch (IOException e) {
					bitmap = null;
				} finally {
					response.close();
				}
				if (bitmap != null) {
					cache.put(url, bitmap);
				}
				post(done, bitmap);
			}
		});
	}

	private void post(final DataCallback<Bitmap> done, final Bitmap bitmap) {
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				done.dataCallback(bitmap);
			}
		});
	}
}
