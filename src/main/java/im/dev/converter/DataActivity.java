/*
 * Shows one unit-conversion table chosen by the "type" extra, along with about and share buttons
 * and an ad area whose content is decided by text fetched over HTTP. On create, RequestTask
 * fetches a link string into link. At the same time, ads_view hides the ad area and reads a flag
 * on a worker thread. Flag "1" hands over to admob_view, which reads a second flag and loads a
 * Google Mobile Ads banner. Flag "2" shows a downloaded image banner whose click opens link in a
 * browser. Network reads run off the main thread, and every view change is posted back through
 * runOnUiThread or onPostExecute, while convView builds and updates the table itself.
 */
package im.dev.converter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import im.dev.converter.utils.convView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.ProtocolException;
import java.net.URL;
import java.net.URLConnection;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class DataActivity extends Activity {

	/**
	 * Table builder that also acts as the key listener for every field it creates.
	 */
	private convView conveView;

	/**
	 * Ad container shared with the worker-thread callbacks in ads_view and admob_view; it starts
	 * hidden and is shown only when a fetched flag says so.
	 */
	RelativeLayout adsLayout;
	ImageView iv;

	/**
	 * Banner image decoded on a background thread and read in onPostExecute; it stays null if the
	 * download or decode fails, and then the image view is left unchanged.
	 */
	private Bitmap bmp;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_data);
		// The fetched text is stored in link rather than handled in onPostExecute, so the banner
		// click uses whatever link holds at the moment of the click.
		new RequestTask()
				.execute("http://converter-ads.example/dev/android/ads_cicle/Converter/screen2/2/link");

		ads_view();

		Typeface tfB = Typeface.createFromAsset(getAssets(), "playB.ttf");
		TextView caption = (TextView) findViewById(R.id.caption);
		caption.setTypeface(tfB);

		LinearLayout main = (LinearLayout) findViewById(R.id.main);

		// The extra carries the id of the label that was tapped; the switch maps it to the suffix
		// of the names/values array resources, and an id not listed adds no table at all.
		int id = getIntent().getExtras().getInt("type");

		conveView = new convView();
		switch (id) {
		case R.id.lbDistance:
			main.addView(conveView.loadConverter(this, "Distance"));
			break;
		case R.id.lbMass:
			main.addView(conveView.loadConverter(this, "Mass"));
			break;
		case R.id.lbVolume:
			main.addView(conveView.loadConverter(this, "Volume"));
			break;
		case R.id.lbArea:
			main.addView(conveView.loadConverter(this, "Area"));
			break;
		case R.id.lbTemperature:
			main.addView(conveView.loadConverter(this, "Temperature"));
			break;
		case R.id.lbData:
			main.addView(conveView.loadConverter(this, "Data"));
			break;
		case R.id.lbTime:
			main.addView(conveView.loadConverter(this, "Time"));
			break;
		case R.id.lbSpeed:
			main.addView(conveView.loadConverter(this, "Speed"));
			break;
		case R.id.lbPower:
			main.addView(conveView.loadConverter(this, "Power"));
			break;
		case R.id.lbPressure:
			main.addView(conveView.loadConverter(this, "Pressure"));
			break;
		}

		ImageButton aboutBt = (ImageButton) findViewById(R.id.aboutButton);

		aboutBt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent about = new Intent(
						getApplicationContext(),
						im.dev.converter.AboutActivity.class);
				startActivity(about);
			}
		});

		ImageButton shareBt = (ImageButton) findViewById(R.id.shareButton);

		shareBt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Share sends plain text built from string resources through a chooser, so the
				// user picks the receiving app.
				Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
				shareIntent.setType("text/plain");
				shareIntent.putExtra(android.content.Intent.EXTRA_SUBJECT,
						getResources().getString(R.string.shareSubject));
				String shareMessage = getResources().getString(
						R.string.shareBody);
				shareIntent.putExtra(android.content.Intent.EXTRA_TEXT,
						shareMessage);
				startActivity(Intent.createChooser(shareIntent,
						getResources().getString(R.string.shareCaption)));
			}
		});
	}

	/**
	 * Decides which ad, if any, to show. The layout is hidden first so nothing appears before the
	 * flag arrives. The flag file is read on a plain thread because the main thread must not do
	 * network access. Its lines are joined without separators, so a file holding just 1 or 2
	 * matches exactly. Any other content, or an I/O error, leaves the area hidden.
	 */
	private void ads_view() {
		adsLayout = (RelativeLayout) findViewById(R.id.adm);
		adsLayout.setVisibility(View.GONE);
		new Thread() {
			public void run() {
				try {
					URL website = new URL(
							"http://converter-ads.example/dev/android/ads_cicle/Converter/screen2/ads_chek.txt");
					URLConnection connection = website.openConnection();
					BufferedReader in = new BufferedReader(
							new InputStreamReader(connection.getInputStream()));

					StringBuilder response = new StringBuilder();
					String inputLine;

					try {
						while ((inputLine = in.readLine()) != null) {
							response.append(inputLine);
						}
					} finally {
						// Closing in finally releases the stream even when a read fails midway.
						in.close();
					}

					// Views may only be changed on the UI thread, so the decision is posted there.
					runOnUiThread(new Runnable() {
						public void run() {
							if (response.toString().equals("1")) {
								admob_view();
							} else if (response.toString().equals("2")) {
								adsLayout.setVisibility(View.VISIBLE);
								iv = (ImageView) findViewById(R.id.adsqwer);
								// The image is downloaded on an AsyncTask; any failure is
								// swallowed and leaves bmp null, which onPostExecute checks before
								// setting it.
								new AsyncTask<Void, Void, Void>() {
									@Override
									protected Void doInBackground(
											Void... params) {
										try {
											InputStream in = new java.net.URL(
													"http://converter-ads.example/dev/android/ads_cicle/Converter/screen2/2/App_banner_320x50.png")
													.openStream();
											bmp = BitmapFactory
													.decodeStream(in);
											in.close();
										} catch (Exception e) {
										}
										return null;
									}

									@Override
									protected void onPostExecute(Void result) {
										if (bmp != null)
											iv.setImageBitmap(bmp);
									}
								}.execute();
								// The click listener is attached at once, before the image
								// arrives, and reads link only when clicked; link is empty until
								// RequestTask gets a 200 response.
								iv.setOnClickListener(new View.OnClickListener() {

									@Override
									public void onClick(View v) {
										Intent intent = new Intent();
										intent.setAction(Intent.ACTION_VIEW);
										intent.addCategory(Intent.CATEGORY_BROWSABLE);
										intent.setData(Uri.parse(link));
										startActivity(intent);

									}
								});
							}
						}
					});
				} catch (ProtocolException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}.start();
	}

	/**
	 * Second stage for flag 1: reads another flag file. If it holds exactly 1, it loads a Google
	 * Mobile Ads banner into adView and shows the ad area; any other content hides the area again,
	 * and an I/O error leaves it as ads_view set it.
	 */
	private void admob_view() {
		new Thread() {
			public void run() {
				try {
					URL website = new URL(
							"http://converter-ads.example/dev/android/Converter/banner.txt");
					URLConnection connection = website.openConnection();
					BufferedReader in = new BufferedReader(
							new InputStreamReader(connection.getInputStream()));

					StringBuilder response = new StringBuilder();
					String inputLine;

					try {
						while ((inputLine = in.readLine()) != null)
							response.append(inputLine);
					} finally {
						in.close();
					}

					runOnUiThread(new Runnable() {
						public void run() {
							if (response.toString().equals("1")) {
								AdView adView = (AdView) findViewById(R.id.adView);
								AdRequest adRequest = new AdRequest.Builder()
										.build();
								adView.loadAd(adRequest);
								adsLayout.setVisibility(View.VISIBLE);

							} else {
								RelativeLayout adm = (RelativeLayout) findViewById(R.id.adm);
								adm.setVisibility(View.GONE);
							}
						}
					});

				} catch (ProtocolException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}.start();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Keeps the soft keyboard closed whenever the screen comes back, even though the table
		// fields can take focus.
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
	}

	/**
	 * Banner target, written by RequestTask on its worker thread and read by the banner click
	 * listener.
	 */
	String link = "";

	/**
	 * Downloads the text at the first given URL and stores it in link.
	 */
	class RequestTask extends AsyncTask<String, String, String> {

		@Override
		protected String doInBackground(String... url) {
			// Both timeouts are in milliseconds, so connecting and each read give up after 5
			// seconds.
			int timeoutSocket = 5000;
			int timeoutConnection = 5000;
			HttpParams httpParameters = new BasicHttpParams();
			HttpConnectionParams.setConnectionTimeout(httpParameters,
					timeoutConnection);
			HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);
			HttpClient client = new DefaultHttpClient(httpParameters);
			HttpGet httpget = new HttpGet(url[0]);
			try {
				HttpResponse getResponse = client.execute(httpget);
				final int statusCode = getResponse.getStatusLine()
						.getStatusCode();
				if (statusCode == HttpStatus.SC_OK) {
					StringBuilder total = new StringBuilder();
					HttpEntity getResponseEntity = getResponse.getEntity();
					BufferedReader reader = new BufferedReader(
							new InputStreamReader(getResponseEntity.getContent()));
					String read;
					// Lines are concatenated without line breaks, so a link followed by a newline
					// comes back as just the link.
					while ((read = reader.readLine()) != null) {
						total.append(read);
					}
					reader.close();
					link = total.toString();
					return link;
				} else {
					// A non-200 status is only logged; link keeps its earlier value.
					Log.w("MyApp", "Download Error: " + statusCode + "| for URL: " + url[0]);

					return null;
				}

			} catch (Exception e) {
				Log.w("MyApp", "Download Exception : " + e.toString());

			} finally {
				// Shutting down the connection manager in finally frees the client's connections
				// after success, a bad status or an exception alike.
				client.getConnectionManager().shutdown();
			}
			return null;
		}

		/**
		 * The result is not used here; the click listener reads the link through the field.
		 */
		@Override
		protected void onPostExecute(String result) {
		}
	}

}
