/*
 * Builds a settings screen whose six image buttons each start their own action, all wired in
 * onCreate: sharing the stored push notification token, sending a promotional message through an
 * email chooser or a general share chooser, opening the suggestion screen, showing an about page
 * in a dialog, and opening the advertising screen. The token and email actions check connectivity
 * first and show the no-internet toast when offline, while the others run regardless. The view
 * fields are the only state, and every handler builds its intent or dialog fresh on each click.
 */
package com.fennora.news.ui.activities;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.orhanobut.hawk.Hawk;
import com.fennora.news.ui.Constants;
import com.fennora.news.ui.R;
import com.fennora.news.ui.helper.NetworkHelper;

public class ActSettings extends ActBase {

	ImageView imgFacebook;
	ImageView imgPropos;
	ImageView imgVos;
	ImageView imgMail;
	ImageView imgSms;
	ImageView imgPublicite;
	TextView txtVersion;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_settings);
		txtVersion = (TextView) findViewById(R.id.txtVersion);
		// The version label comes from a fixed literal, so it changes only when this line is
		// edited.
		txtVersion.setText("Version " + "3.2");
		
		imgFacebook = (ImageView) findViewById(R.id.imgFacebook);
		// Shares the push notification token kept in Hawk as plain text through a chooser.
		imgFacebook.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(NetworkHelper.isOnline(ActSettings.this)) {
					// With no stored token the click does nothing at all: no chooser and no toast.
					if(Hawk.contains(Constants.SharedPreferences.PUSH_NOTIFICATION_TOKEN)) {
						String token = Hawk.get(Constants.SharedPreferences.PUSH_NOTIFICATION_TOKEN);
						Intent sharingIntent = new Intent(Intent.ACTION_SEND);
						sharingIntent.setType("text/plain");
						sharingIntent.putExtra(Intent.EXTRA_SUBJECT, "Push Notification Token");

					sharingIntent.putExtra(
							android.content.Intent.EXTRA_TEXT, token);

						// createChooser shows the app picker every time, even if the user has set
						// a default app for plain text.
						startActivity(Intent.createChooser(sharingIntent,
								"Share Using"));
					}


				} else {
					Toast.makeText(ActSettings.this, R.string.no_internet,Toast.LENGTH_SHORT).show();
				}
			}
		});
		imgMail = (ImageView) findViewById(R.id.imgMail);
		imgMail.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Offline clicks stop here with a toast, before any intent is built.
				if(NetworkHelper.isOnline(ActSettings.this)) {

						// The same body text is repeated verbatim in the SMS handler below, so
						// wording changes must be made in both places.
						String sharingBody="Salut,\n\nTu devrais télécharger SenNews. C'est une appli gratuite qui te permet de suivre l'actualité sénégalaise sur iPhone, iPad ou Android.\n\nAvec ses nombreuses fonctionnalités, tu pourras :\n- lire des articles de presse mis à jour en continu\n- classer tes articles préférés pour les retrouver facilement\n- voir tous les jours la couverture des principaux journaux quotidiens\n- prendre une pause sourire avec un nouveau proverbe africain tous les jours\n\nL'application est vraiment top : www.news-app.example\n";


					Intent email = new Intent(Intent.ACTION_SEND);
					email.setType("plain/text");

					// A single empty address is passed, so no real recipient is filled in and the
					// user chooses one in the mail app.
					email.putExtra(Intent.EXTRA_EMAIL, new String[] { "" });
					email.putExtra(Intent.EXTRA_SUBJECT, "Découvre SenNews, l'appli d'actualités sénégalaises sur iPhone, iPad et Android");
					email.putExtra(Intent.EXTRA_TEXT, sharingBody);
					startActivity(Intent.createChooser(email, "Send mail..."));

				} else {
					Toast.makeText(ActSettings.this, R.string.no_internet,Toast.LENGTH_SHORT).show();
				}
			}
		});
		imgSms = (ImageView) findViewById(R.id.imgSms);
		// Unlike the email handler, this one has no connectivity check and uses text/plain, so any
		// app that accepts shared text can be picked.
		imgSms.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String sharingBody="Salut,\n\nTu devrais télécharger SenNews. C'est une appli gratuite qui te permet de suivre l'actualité sénégalaise sur iPhone, iPad ou Android.\n\nAvec ses nombreuses fonctionnalités, tu pourras :\n- lire des articles de presse mis à jour en continu\n- classer tes articles préférés pour les retrouver facilement\n- voir tous les jours la couverture des principaux journaux quotidiens\n- prendre une pause sourire avec un nouveau proverbe africain tous les jours\n\nL'application est vraiment top : www.news-app.example\n";


				Intent sharingIntent = new Intent(Intent.ACTION_SEND);
				sharingIntent.setType("text/plain");
				sharingIntent.putExtra(Intent.EXTRA_SUBJECT, "Découvre SenNews, l'appli d'actualités sénégalaises sur iPhone, iPad et Android");
				sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, sharingBody);
				
				startActivity(Intent.createChooser(sharingIntent, "Share via"));
			}
		});
		imgVos = (ImageView) findViewById(R.id.imgVos);
		imgVos.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Opens the suggestion screen, which sends the typed text to the server.
				Intent i = new Intent(ActSettings.this,ActSuggestion.class);
				startActivity(i);
			}
		});
		imgPropos = (ImageView) findViewById(R.id.imgPropos);
		imgPropos.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The layout is inflated with no parent because the dialog becomes its container
				// through setView.
				final LayoutInflater inflater = LayoutInflater.from(ActSettings.this);
				final View contentView = inflater.inflate(R.layout.act_setting_webview, null);
			    final WebView wvPropos = (WebView) contentView.findViewById(R.id.wvPropos);
			    // JavaScript is turned on for the page loaded below.
			    wvPropos.getSettings().setJavaScriptEnabled(true);
			    wvPropos.setBackgroundColor(getResources().getColor(R.color.white));
			    
			    // THEME_HOLO_LIGHT gives a light dialog to match the white WebView background set
			    // above.
			    final AlertDialog.Builder alert = new AlertDialog.Builder(ActSettings.this,AlertDialog.THEME_HOLO_LIGHT);
			    try{
				    String wvDatas = "<div style=\"background-color:#FFFFFF\"><div align=\"center\"></div><p align=\"center\"><font face=\"helvetica\"><br></font><span><font face=\"helvetica\">« Servir quotidiennement le meilleur de l’actualité sénégalaise à un lectorat exigeant, sous un format simple et digeste. »</font></span><font face=\"helvetica\"><span><br><br></span><span>Ce mantra, à l’origine de la création de l’application SenNews, ne cesse de s'affirmer chaque jour un peu plus dans le coeur nos équipes.<br><br>Après plus de 2 ans d’existence, SenNews a réussi à fidéliser un grand nombre de lecteurs.<br><br>Nous relevons chaque jour le défi de la ponctualité, de la fiabilité et de la simplicité d’utilisation pour que votre mouvement de doigt ne soit pas qu’un simple geste, mais la porte d’un véritable univers. </span></font></p><p align=\"center\"><font face=\"helvetica\"><br>_______________<br><br>Site internet  :<br><span><a href=\"http://www.news-app.example\" target=\"_blank\">www.news-app.example</a></span><a href=\"http://www.news-app.example\" target=\"_blank\"><br><br></a><a href=\"mailto:+contact@news-app.example\" target=\"_blank\"><img src=\"http://www.news-app.example/appli/2014/contactusv2.png\" width=\"148\" height=\"45\" border=\"0\"><br></a><br>_________________<br><br></font><font face=\"helvetica\"><b>Réalisation</b></font> </p><div align=\"center\"><font face=\"helvetica\"><br>Application réalisée par<br><img src=\"http://www.news-app.example/appli/2014/studio-logo.png\" alt=\"\" width=\"205\" height=\"111\"><br><br><br><span><a href=\"http://www.studio-dev.example\" target=\"_blank\">www.studio-dev.example</a></span><a href=\"http://www.studio-dev.example\" target=\"_blank\"><br></a><a href=\"mailto:+contact@studio-dev.example\" target=\"_blank\"><br><br>contact@studio-dev.example</a></font></div><p align=\"center\"><br>___________________</p><p align=\"center\"><br><br><br><br><br><br><br><br><br><br></p><p align=\"center\"><font face=\"helvetica\"><a href=\"http://www.news-app.example/appli/mentionslegales.html\" target=\"_blank\">Mentions Légales<br>&amp; Conditions d&#39;utilisation</a></font></p><p align=\"center\"> </p></div></body></html>";
				    // The page is inline, so its text needs no download; only the images and links
				    // with absolute addresses use the network. With an empty base URL, relative
				    // links have nothing to resolve against.
				    wvPropos.loadDataWithBaseURL("", wvDatas, "text/html", "UTF-8", "");
				}catch(Exception e){
					// Any exception here shows the no-internet toast, yet the dialog below still
					// opens, because setView and show sit outside the try.
					Toast.makeText(ActSettings.this, R.string.no_internet,Toast.LENGTH_SHORT).show();
				}
			    // A new dialog and WebView are created on each click; nothing is kept between
			    // openings.
			    alert.setView(contentView);
			    alert.show();
			}
		});
		imgPublicite = (ImageView) findViewById(R.id.imgPublicite);
		imgPublicite.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The advertising screen is given the page to load through the imgWebviewUrl
				// extra.
				Intent i = new Intent(ActSettings.this,ActAdView.class)
				.putExtra("imgWebviewUrl", "http://www.news-app.example/publicite");
				startActivity(i);
			}
		});
	}
	
}
