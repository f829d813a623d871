/*
 * download starts one BitmapDownloaderTask per call. The task's background step posts the
 * parameters as a URL-encoded form to the given URL and decodes the response body as a bitmap. Its
 * UI-thread step then puts the bitmap into the view, if both still exist. Calls are independent:
 * nothing is cached or cancelled, so when two calls target one view, the last one to finish sets
 * the image.
 */
package info.norrovio.biorhythm;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.ImageView;

import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

import org.apache.http.NameValuePair;

/**
 * Posts the graph parameters to the chart API off the UI thread and shows the image it answers
 * with in place of the loading animation.
 */
public class ImageDownloader {

	/**
	 * The tests watch for a warning under this tag to learn that a download failed.
	 */
	private static final String TAG = "ImageDownloader";

	public void download(String url, ImageView view, List<NameValuePair> params) {
		new BitmapDownloaderTask(view, params).execute(url);
	}

	/**
	 * Downloads the image; the view is held weakly, so a closed graph is not kept alive.
	 */
	static class BitmapDownloaderTask extends AsyncTask<String, Void, Bitmap> {

		private final WeakReference<ImageView> viewReference;
		private final List<NameValuePair> params;

		BitmapDownloaderTask(ImageView view, List<NameValuePair> params) {
			this.viewReference = new WeakReference<ImageView>(view);
			this.params = params;
		}

		@Override
		protected Bitmap doInBackground(String... url) {
			HttpURLConnection connection = null;
			try {
				connection = (HttpURLConnection) new URL(url[0]).openConnection();
				// setDoOutput turns the request into a POST that carries the form as its body.
				connection.setDoOutput(true);
				connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
				OutputStream out = connection.getOutputStream();
				out.write(encodeForm(this.params).getBytes("UTF-8"));
				out.close();

				// getInputStream throws for an error status, which ends in the catch below.
				InputStream in = connection.getInputStream();
				// decodeStream gives null when the body is not an image, and onPostExecute then
				// leaves the view alone.
				Bitmap bitmap = BitmapFactory.decodeStream(in);
				in.close();
				return bitmap;
			} catch (Exception e) {
				Log.w(TAG, "Error while retrieving graph from " + url[0], e);
				return null;
			} finally {
				// The connection is released on success and on failure alike.
				if (connection != null) {
					connection.disconnect();
				}
			}
		}

		/**
		 * A failed download leaves the loading animation in place.
		 */
		@Override
		protected void onPostExecute(Bitmap bitmap) {
			ImageView view = this.viewReference.get();
			// The view is null when it was collected during the download.
			if (bitmap != null && view != null) {
				view.setImageBitmap(bitmap);
			}
		}

		private static String encodeForm(List<NameValuePair> params) throws Exception {
			StringBuilder form = new StringBuilder();
			for (NameValuePair param : params) {
				// The & goes only between pairs. Each name and value is encoded on its own, so the
				// | separators in chd travel as %7C.
				if (form.length() > 0) {
					form.append("&");
				}
				form.append(URLEncoder.encode(param.getName(), "UTF-8")).append("=")
						.append(URLEncoder.encode(param.getValue(), "UTF-8"));
			}
			return form.toString();
		}
	}
}
