package com.fennora.news.ui.helper;

import android.util.Log;

import org.w3c.dom.Document;
import org.xml.sax.SAXException;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

/**
 * Fetches an XML document over HTTP. It blocks, so it must run off the main thread.
 */
public class XMLDocHelper {

	private static final String TAG = "XMLDocHelper";

	/**
	 * GETs the URL and parses the response body as XML. Returns null when the request or the
	 * parsing fails.
	 */
	public Document getDoc(String url) {
		HttpURLConnection connection = null;
		try {
			connection = (HttpURLConnection) new URL(url).openConnection();
			try (InputStream in = connection.getInputStream()) {
				return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in);
			}
		} catch (IOException | ParserConfigurationException | SAXException e) {
			Log.w(TAG, "Could not load " + url, e);
			return null;
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
	}

}
