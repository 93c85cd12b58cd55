/*
 * Lets the user choose a date and open ActCalendarCovers for it, as long as the date is not later
 * than the latest cover date. When online, onCreate asks Constants.WS_Covers_Latest for the latest
 * post date on a background thread. The Handler then turns that date into the zero-padded
 * yyyy/MM/dd string `currentdate`, on the main thread. When offline, the first stored cover from
 * CoverDAO supplies `date` instead. The cover button compares the chosen `date` with
 * `currentdate`. If `currentdate` is still unknown, the button sets onlineFlag and starts the
 * fetch again, and the Handler opens the covers when the reply arrives. isFlagStarted keeps a
 * second fetch from starting while one is running.
 */
package com.fennora.news.ui.activities;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.fennora.news.db.DbHelper;
import com.fennora.news.db.model.CoverDAO;
import com.fennora.news.model.CoverModel;
import com.fennora.news.ui.Constants;
import com.fennora.news.ui.R;
import com.fennora.news.ui.helper.NetworkHelper;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActCalendar extends ActBase {
	private TextView btnLesunes;
	private ImageView imgCalendar, imgRefresh;
	/**
	 * `currentdate` is the latest cover date and `date` is the selected one, both kept as
	 * yyyy/MM/dd so they compare as strings.
	 */
	private String day, currentdate, date;
	int screenwidth, screenheight;
	String latestDay, latestDate, latestMonth, latestYear;
	HashMap<String, String> frenchDayNames;
	/**
	 * lesunesFlag is 1 after a Sunday is picked. onlineFlag is 1 while a fetch started by the
	 * cover button is pending.
	 */
	int lesunesFlag = 0,onlineFlag=0;
	
	ProgressDialog prgrsDialg, prgrsDialg2;
	TextView txtDay, txtDate, txtMonth, txtYear;
	String selectedDateIntent;
	/**
	 * Set to 1 when a fetch starts. The Handler, a JSON failure or a network error resets it to 0.
	 */
	int isFlagStarted=0;
	Thread thread;
	String timeStamp;

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_calendar);
		
		frenchDayNames = new HashMap<String, String>();
		frenchDayNames.put("Monday", "Lundi");
		frenchDayNames.put("Tuesday", "Mardi");
		frenchDayNames.put("Wednesday", "Mercredi");
		frenchDayNames.put("Thursday", "Jeudi");
		frenchDayNames.put("Friday", "Vendredi");
		frenchDayNames.put("Saturday", "Samedi");
		frenchDayNames.put("Sunday", "Dimanche");

		prgrsDialg = new ProgressDialog(ActCalendar.this);
		prgrsDialg.setMessage("Vérification de la connexion Internet...");

		prgrsDialg2 = new ProgressDialog(ActCalendar.this);
		prgrsDialg2.setMessage("Chargement...");

		 Display display = getWindowManager().getDefaultDisplay();
		 screenwidth=display.getWidth();
		 screenheight=display.getHeight();

		txtDay = (TextView) findViewById(R.id.txtDay);
		txtDate = (TextView) findViewById(R.id.txtDate);
		txtMonth = (TextView) findViewById(R.id.txtMonth);
		txtYear = (TextView) findViewById(R.id.txtYear);

		final Handler handler = new Handler() {

			@SuppressWarnings("null")
			@Override
			public void handleMessage(Message msg) {
				// msg.obj holds the latest post date split into day name, day, month name and year
				String[] postdate = (String[]) msg.obj;
				// A date already picked, or read from the stored covers, stays the selected one;
				// the reply only sets the latest date.
				String picked = date;
				prgrsDialg2.dismiss();

				// Postdate must split into at least four space-separated parts (day name, day,
				// month name, year); fewer parts make the indexing below throw.
				latestDay = "" + postdate[0];
				latestDate = "" + postdate[1];
				latestMonth = "" + postdate[2];
				latestYear = "" + postdate[3];

				// French or English month names, any case, become a two-digit month. Day "5",
				// month "mars", year y give y + "/03/05": the day is zero-padded below, as the
				// picker's date is, so the two compare alike. An unknown month leaves date and
				// currentdate unchanged.
				if ("janvier".equalsIgnoreCase("" + postdate[2])
						|| "january".equalsIgnoreCase("" + postdate[2])) {
					date = postdate[3] + "/01/" + postdate[1];
					currentdate = postdate[3] + "/01/" + postdate[1];
				} else if ("février".equalsIgnoreCase("" + postdate[2])
						|| "february".equalsIgnoreCase("" + postdate[2])) {
					date = postdate[3] + "/02/" + postdate[1];
					currentdate = postdate[3] + "/02/" + postdate[1];
				} else if ("mars".equalsIgnoreCase("" + postdate[2])
						|| "march".equalsIgnoreCase("" + postdate[2])) {
					date = postdate[3] + "/03/" + postdate[1];
					currentdate = postdate[3] + "/03/" + postdate[1];
				} else if ("avril".equalsIgnoreCase("" + postdate[2])
						|| "april".equalsIgnoreCase("" + postdate[2])) {
					date = postdate[3] + "/04/" + postdate[1];
					currentdate = postdate[3] + "/04/" + postdate[1];
				} else if ("peut".equalsIgnoreCase("" + postdate[2])
						|| "may".equalsIgnoreCase("" + postdate[2])
						|| "mai".equalsIgnoreCase("" + postdate[2])) {
					date = postdate[3] + "/05/" + postdate[1];
					currentdate = postdate[3] + "/05/" + postdate[1];
				} else if ("juin".equalsIgnoreCase("" + postdate[2])
						|| "june".equalsIgnoreCase("" + postdate[2])) {
					date = postdate[3] + "/06/" + postdate[1];
					currentdate = postdate[3] + "/06/" + postdate[1];
				} else if ("juillet".equalsIgnoreCase("" + postdate[2])
						|| "july".equalsIgnoreCase("" + postdate[2])) {
					date = postdate[3] + "/07/" + postdate[1];
					currentdate = postdate[3] + "/07/" + postdate[1];
				} else if ("août".equalsIgnoreCase("" + postdate[2])
						|| "august".equalsIgnoreCase("" + postdate[2])) {
					date = postdate[3] + "/08/" + postdate[1];
					currentdate = postdate[3] + "/08/" + postdate[1];
				} else if ("septembre".equalsIgnoreCase("" + postdate[2])
						|| "september".equalsIgnoreCase("" + postdate[2])) {
					date = postdate[3] + "/09/" + postdate[1];
					currentdate = postdate[3] + "/09/" + postdate[1];
				} else if ("octobre".equalsIgnoreCase("" + postdate[2])
						|| "october".equalsIgnoreCase("" + postdate[2])) {
					date = postdate[3] + "/10/" + postdate[1];
					currentdate = postdate[3] + "/10/" + postdate[1];
				} else if ("novembre".equalsIgnoreCase("" + postdate[2])
						|| "november".equalsIgnoreCase("" + postdate[2])) {
					date = postdate[3] + "/11/" + postdate[1];
					currentdate = postdate[3] + "/11/" + postdate[1];
				} else if ("décembre".equalsIgnoreCase("" + postdate[2])
						|| "december".equalsIgnoreCase("" + postdate[2])) {
					date = postdate[3] + "/12/" + postdate[1];
					currentdate = postdate[3] + "/12/" + postdate[1];
				}
				if (currentdate != null)
					date = currentdate = currentdate.replaceFirst("/(\\d)$", "/0$1");
				// When a date was already picked, the text views keep showing it. Otherwise they
				// show the latest date.
				if (picked != null)
					date = picked;
				else {
					txtDay.setText("" + postdate[0]);
					txtDate.setText("" + postdate[1]);
					txtMonth.setText("" + postdate[2]);
					txtYear.setText("" + postdate[3]);

					selectedDateIntent = postdate[0] + " " + postdate[1] + " " + postdate[2] + " " + postdate[3];
				}
				
				// This flag is set only by the cover button, so the reply then finishes that click
				// by doing the same check the button does.
				if(onlineFlag==1)
				{
					onlineFlag=0;
					// Both are zero-padded yyyy/MM/dd, so string order is date order. An unknown
					// month leaves currentdate null: no covers.
					if(currentdate != null && date.compareTo(currentdate) <= 0)
					{
						Intent in = new Intent();
						in.putExtra("images", "" + date);
						in.putExtra("DisplayDay", txtDay.getText().toString());
						in.putExtra("DisplayDate", txtDate.getText().toString());
						in.putExtra("DisplayMonth", txtMonth.getText()
								.toString());
						in.setClass(ActCalendar.this,
								ActCalendarCovers.class);
						startActivity(in);
					}
					else
						Toast.makeText(ActCalendar.this, "Pas de couverture disponible pour cette date!", Toast.LENGTH_SHORT).show();
				}
				// Cleared so the cover button can start another fetch later.
				isFlagStarted=0;
			}
		};
		
		 thread = new Thread() {
			@Override
			public void run() {
				// run() only queues the asynchronous request. The reply arrives later through the
				// listener.
				AndroidNetworking.get(Constants.WS_Covers_Latest)
		        .setPriority(Priority.HIGH)
		        .build()
		        .getAsJSONObject(new JSONObjectRequestListener() {

					@Override
					public void onResponse(JSONObject response) {
						try {
							String[] postdate = getLatestPostdate(response);
							// The parts go through the Handler so that the text views and dialogs
							// are updated on the main thread, where the Handler was created.
							Message msg = handler.obtainMessage(1, postdate);
							handler.sendMessage(msg);
						} catch (JSONException e) {
							e.printStackTrace();
							prgrsDialg2.dismiss();
							isFlagStarted=0;
						}
					}

					@Override
					public void onError(ANError anError) {
						// Lets the cover button fetch the latest date again.
						prgrsDialg2.dismiss();
						isFlagStarted=0;
					}
		        });
			}
		};

		// Shown before choosing between online and offline. Each branch, or the catch, dismisses
		// it.
		prgrsDialg2.show();
		try {
			// Offline branch: an empty cover table makes get(0) throw, which the catch below turns
			// into a "try again" toast. currentdate stays null in this branch.
			if (NetworkHelper.isOnline(this)&&isFlagStarted==0) {
				thread.start();
				isFlagStarted=1;
			} else {
				CoverDAO dao = new CoverDAO(ActCalendar.this,DbHelper.getInstance(ActCalendar.this).getSQLiteDatabase());
				List<CoverModel> lstCover = dao.findAll();

				txtDay.setText(lstCover.get(0).getDay());
				txtDate.setText(lstCover.get(0).getDate());
				txtMonth.setText(lstCover.get(0).getMonth());
				// The stored timestamp becomes the selection. The offline cover lookup uses it as
				// its key.
				date = timeStamp =	lstCover.get(0).getTimeStamp();
				prgrsDialg2.dismiss();
			}
		} catch (Exception e) {
			prgrsDialg2.dismiss();
			Toast.makeText(ActCalendar.this,"S'il vous plaît réessayer plus tard.", Toast.LENGTH_SHORT).show();
		}
		
		btnLesunes = (TextView) findViewById(R.id.imgbtnLesunes);
		ViewGroup.LayoutParams param = btnLesunes.getLayoutParams();
		// The button is 60% of the screen width, for example 432 px on a 720 px wide display.
		param.width = (int)(screenwidth*0.6);
		btnLesunes.setOnClickListener(new View.OnClickListener() {
			@SuppressWarnings("deprecation")
			@Override
			public void onClick(View v) {
				// Picking a Sunday sets this flag, and the else branch then only shows the
				// no-cover toast.
				if (lesunesFlag != 1) {
					prgrsDialg.show();
					// prgrsDialg is visible only during this connectivity check.
					if (NetworkHelper.isOnline(ActCalendar.this)) {
						prgrsDialg.dismiss();
						if(currentdate != null)
						{
							// both zero-padded yyyy/MM/dd, so string order is date order
							if(date.compareTo(currentdate) <= 0)
							{
								Intent in = new Intent();
								in.putExtra("images", "" + date);
								in.putExtra("DisplayDay", txtDay.getText().toString());
								in.putExtra("DisplayDate", txtDate.getText().toString());
								in.putExtra("DisplayMonth", txtMonth.getText().toString());
								in.setClass(ActCalendar.this,ActCalendarCovers.class);
								startActivity(in);
							}
							else
								Toast.makeText(ActCalendar.this, "Pas de couverture disponible pour cette date!", Toast.LENGTH_SHORT).show();
						}
						else
						{
							// latest date not known yet: fetch it and open the covers once it arrives
							onlineFlag=1;
							// Dismissed by the Handler once the reply arrives, or by the listener
							// on failure.
							prgrsDialg2.show();
							
							try
							{
								// A Thread can be started only once, so each fetch after the
								// first runs thread's run() in a new Thread.
								if(!thread.isAlive() && isFlagStarted==0)
								{
									new Thread(thread).start();
									isFlagStarted=1;
								}
							}
							catch(Exception e)
							{
								e.printStackTrace();
							}
						}
					} else {
						// Offline: opens the stored cover whose timeStamp equals date. If there is
						// none, the no-internet toast is all the user sees.
						prgrsDialg.dismiss();
						Toast.makeText(ActCalendar.this,R.string.no_internet, Toast.LENGTH_SHORT).show();
						CoverDAO dao = new CoverDAO(ActCalendar.this,DbHelper.getInstance(ActCalendar.this).getSQLiteDatabase());
						if(date!=null)
						{
							ArrayList<CoverModel> lstCover= dao.findAllByField("timeStamp", date, null);
							if(lstCover!=null)
							{
								if(lstCover.size()>0)
								{
									Intent in = new Intent();
									in.putExtra("images", lstCover.get(0).getTimeStamp());
									in.putExtra("DisplayDay", lstCover.get(0).getDay());
									in.putExtra("DisplayDate", lstCover.get(0).getDate());
									in.putExtra("DisplayMonth", lstCover.get(0).getMonth());
									in.setClass(ActCalendar.this,ActCalendarCovers.class);
									startActivity(in);
									return;
								}
							}
						}
					}
				} else {
					Toast.makeText(ActCalendar.this,"Pas de couverture disponible pour cette date!", Toast.LENGTH_SHORT).show();
					
				}
			}
		});

		imgRefresh = (ImageView) findViewById(R.id.imgRefresh);
		imgRefresh.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Shows the latest date again and sets date to currentdate. The two strings are
				// then equal, so the cover button opens the latest covers.
				txtDay.setText(latestDay);
				txtDate.setText(latestDate);
				txtMonth.setText(latestMonth);
				txtYear.setText(latestYear);
				 selectedDateIntent = latestDay+" " + latestDate+" " + latestMonth+" " + latestYear;
				date=currentdate;
			}
		});
		
		imgCalendar = (ImageView) findViewById(R.id.imgCalendar);
		imgCalendar.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// The picker opens only when online, starting on today's date.
				if (NetworkHelper.isOnline(ActCalendar.this)) {
					Calendar cal=Calendar.getInstance();
					int yyyy = cal.get(Calendar.YEAR);
					int mm = cal.get(Calendar.MONTH);
					int dd = cal.get(Calendar.DAY_OF_MONTH);
					
						new DatePickerDialog(ActCalendar.this,R.style.DialogTheme,
								new DatePickerDialog.OnDateSetListener() {

									@Override
									public void onDateSet(DatePicker picker,int year, int month, int dayOfMonth) {
										
										// The picker's month is zero-based, hence the +1. For
										// example, 5 March gives "y/3/5", which the parse and
										// format below turn into "y/03/05".
										date = "" + year + "/" + (month + 1)
												+ "/" + (dayOfMonth);
										
										SimpleDateFormat sdf = new SimpleDateFormat(
												"yyyy/MM/dd");
										Date d = null;
										try
										{
											d = sdf.parse(date);
										}
										catch(ParseException pe)
										{
											pe.printStackTrace();
										}

										final Calendar calendar = Calendar.getInstance();
										
										// If parsing failed, d is null.
										calendar.setTime(d);
										
										// %tY/%tm/%td gives a four-digit year and a two-digit
										// month and day, the same padded form as currentdate, so
										// compareTo works.
										date = ""+String.format("%tY/%tm/%td", calendar,calendar,calendar);
									
										// %tA uses the default locale, so the day name is French
										// or English depending on the device. That is why both
										// spellings are checked.
										day = ""+String.format("%tA", calendar);
										
										// no covers are published on Sundays
										if (("" + day).equals("dimanche") || ("" + day).equals("Sunday"))
											lesunesFlag = 1;
										else
											lesunesFlag = 0;

										// %te is the day of the month without padding, and %tb is
										// the abbreviated month name in the default locale.
										txtDay.setText(String.format("%tA",
																		calendar));
										txtDate.setText(String.format("%te",
																		calendar));
										txtMonth.setText(String.format("%tb",
																		calendar));
										txtYear.setText(String.format("%tY",
																		calendar));
																	
										 selectedDateIntent = String.format("%tA",
												 calendar) + " " +String.format("%te",
												 calendar) + " " +String.format("%tb",
												 calendar) + " " +String.format("%tY",
												 calendar);
									}
								}, yyyy, mm, dd).show();
				} else
					Toast.makeText(ActCalendar.this, "Pas de connexion active",Toast.LENGTH_SHORT).show();
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Returning to this screen clears a Sunday pick's block, while date keeps its value.
		lesunesFlag = 0;
		// Hides the settings image that ActMain holds in a static field.
		ActMain.imgSetting.setVisibility(View.GONE);
	}



	/**
	 * Only the first element of the "covers" array is read. An empty array makes get(0) throw
	 * JSONException, which onResponse catches.
	 */
	private String[] getLatestPostdate(JSONObject obj) throws JSONException {

		JSONArray jsonarr = obj.getJSONArray("covers");
		return getValue("Postdate", (JSONObject) jsonarr.get(0));
	}

	private String[] getValue(String key, JSONObject obj) throws JSONException {

		// Splitting on single spaces gives the parts the Handler reads by position.
		return ("" + obj.getString(key)).split(" ");

	}

	
	@Override
	protected void onRestart() {
		super.onRestart();
	}
	
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		// Item id 1 matches case 1 below, which opens ActSettings.
		menu.add(1, 1, 1, "Réglages").setIcon(R.drawable.icon_settings);
		return true;
	}

	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {
		super.onMenuItemSelected(featureId, item);
		switch (item.getItemId())
		{
		case 1:
			Intent myIntent = new Intent(this,ActSettings.class);
			startActivity(myIntent);
			break;
		default:
			break;			
		}
		// Returns true for every item, including those handled by default.
		return true;
	}
}
