/*
 * Lets the user type a message and sends it to the suggestion service as a query parameter of an
 * HTTP GET. onCreate forces the soft keyboard open. The send button checks connectivity and a
 * non-empty field, then runs the request on an AsyncTask whose onPostExecute reports the outcome,
 * hides the keyboard and finishes the screen. convertStreamToString is a separate static helper
 * that reads a stream into text.
 */
package com.fennora.news.ui.activities;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.fennora.news.ui.Constants;
import com.fennora.news.ui.R;
import com.fennora.news.ui.helper.NetworkHelper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URLEncoder;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class ActSuggestion extends ActBase {

	EditText edtSuggesstion;
	ImageView imgSendSuggesstion;

	/**
	 * Appends each line with a trailing newline, so two lines a and b come back as a, newline, b,
	 * newline. The reader uses the platform default charset. An IOException ends the loop and
	 * returns what was read so far, and the stream is closed in the finally block either way.
	 */
	public static String convertStreamToString(InputStream is) {
		BufferedReader reader = new BufferedReader(new InputStreamReader(is));
		StringBuilder sb = new StringBuilder();
		String line = null;
		try {
			while ((line = reader.readLine()) != null) {
				sb.append(line + "\n");
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				is.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return sb.toString();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_suggestion);

		edtSuggesstion = (EditText) findViewById(R.id.edtSuggesstion);

		InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
		// SHOW_FORCED opens the keyboard on entry; it is hidden again in onPostExecute and
		// onBackPressed.
		inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);

		imgSendSuggesstion = (ImageView) findViewById(R.id.imgSendSuggesstion);
		imgSendSuggesstion.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (NetworkHelper.isOnline(ActSuggestion.this)) {

					// Only an empty field is refused; text made of spaces alone is still sent.
					if (("" + edtSuggesstion.getText()).equalsIgnoreCase("")) {
						Toast.makeText(ActSuggestion.this,"Vous n'avez pas tapé de message.", Toast.LENGTH_LONG).show();
					} else {

						AsyncTask<Void, Void, String> task = new AsyncTask<Void, Void, String>() {
							@Override
							protected String doInBackground(Void... params) {
								DefaultHttpClient httpClient = new DefaultHttpClient();
								try {

									String message = ""+ edtSuggesstion.getText().toString();
									// Encoding keeps spaces and accented letters intact in the
									// query, e.g. à bientôt becomes %C3%A0+bient%C3%B4t.
									message = URLEncoder.encode(message, "utf-8");
									String page = Constants.WS_SendMail + "?message="+ message;
									HttpGet httpget = new HttpGet(page);

									HttpResponse response = httpClient.execute(httpget);

									BufferedReader rd = new BufferedReader( new InputStreamReader(response.getEntity().getContent()));

									StringBuffer stringbuffer = new StringBuffer();
									String line = "";
									String NL = System.getProperty("line.separator");
									while ((line = rd.readLine()) != null) {
										// Reply lines are joined with the system line separator;
										// only whether the result is empty matters below.
										stringbuffer.append(line + NL);
									}
									rd.close();

									return stringbuffer.toString();

								} catch (Exception e) {
									// Any failure, such as a bad address or a network error,
									// returns null and leads to the failure toast.
									return null;

								} finally {
									// Closes the connection, and with it the reply's stream, after
									// a failure too.
									httpClient.getConnectionManager().shutdown();
								}

							}

							@Override
							protected void onPostExecute(String result) {

								// Any non-empty reply body counts as sent, whatever its HTTP
								// status.
								if (!TextUtils.isEmpty(result)) {
									Toast.makeText(ActSuggestion.this,"Message envoyé. L'équipe de SenNews vous remercie.",Toast.LENGTH_SHORT).show();
								} else {
									Toast.makeText(ActSuggestion.this,"Le message n'est pas envoyé",Toast.LENGTH_SHORT).show();
								}
								InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
								inputMethodManager.hideSoftInputFromWindow(edtSuggesstion.getWindowToken(), 0);
								// The screen closes after either outcome, so a failed message must
								// be typed again on a new visit.
								ActSuggestion.this.finish();

							}
						};

						// One send per visit: the screen closes once it is done.
						imgSendSuggesstion.setEnabled(false);
						task.execute((Void) null);
					}
				} else {
					Toast.makeText(ActSuggestion.this, R.string.no_internet,Toast.LENGTH_SHORT).show();
				}

			}
		});

	}

	@Override
	public void onBackPressed() {
		// Hides the keyboard that onCreate forced open, since leaving by back skips onPostExecute.
		super.onBackPressed();
		InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
		inputMethodManager.hideSoftInputFromWindow(edtSuggesstion.getWindowToken(), 0);
	}
}
