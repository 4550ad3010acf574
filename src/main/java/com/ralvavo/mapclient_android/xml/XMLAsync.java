/*
 * Fetches XML from the server in the background and passes the parsed result back through
 * XMLDownloadInterface on the UI thread, or the string "NO" on failure or for an unrecognised
 * category. XMLAsync_download stores the callback, category and link in fields, then starts an
 * AsyncTask. Its background step runs loadXMLFromNetwork, and its post step hands the result to
 * the callback. The category string chooses both the parser, a SAX XMLHandler or a Simple XML
 * Persister, and the type of the result. The task reads the shared fields when it runs, so each
 * instance should carry one download at a time.
 */
package com.ralvavo.mapclient_android.xml;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.ralvavo.mapclient_android.Appli;
import com.ralvavo.mapclient_android.httpsclient.HttpClientFactory;
import com.ralvavo.mapclient_android.listof.ListOfAreaStat;
import com.ralvavo.mapclient_android.listof.ListOfGbusFilteringItem;
import com.ralvavo.mapclient_android.listof.ListOfGbusRouteDetailAndStop;
import com.ralvavo.mapclient_android.listof.ListOfGcensusDetail;
import com.ralvavo.mapclient_android.listof.ListOfGiDetail;
import com.ralvavo.mapclient_android.listof.ListOfGiFilteringItem;
import com.ralvavo.mapclient_android.listof.ListOfGlistDetail;
import com.ralvavo.mapclient_android.listof.ListOfGlistcisDetail;
import com.ralvavo.mapclient_android.listof.ListOfGtranAItem;
import com.ralvavo.mapclient_android.listof.ListOfMapClientDisclaimer;
import com.ralvavo.mapclient_android.listof.ListOfMapClientGcensusIntro;
import com.ralvavo.mapclient_android.listof.ListOfMapClientSuccess;
import com.ralvavo.mapclient_android.listof.ListOfMapScaleAndTileSource;
import com.ralvavo.mapclient_android.listof.ListOfMapTips;
import com.ralvavo.mapclient_android.listof.ListOfMapTypeCode;
import com.ralvavo.mapclient_android.listof.ListOfStreetView;
import com.ralvavo.mapclient_android.map.MapClient_Setting;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.simpleframework.xml.core.Persister;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

public class XMLAsync {

	private String xmlLink = null;
	private boolean downloadingFlag = false;

	/**
	 * The callback and category are kept until onPostExecute, which reports the result under the
	 * same category that selected the parser.
	 */
	private XMLDownloadInterface xmlInterface;
	private String xmlCategory;

	public XMLAsync() {
	}

	/**
	 * Overwrites the fields before starting the task, so a second call on the same instance while
	 * a task is pending can change the category and link that task uses.
	 */
	public void XMLAsync_download(XMLDownloadInterface xmlInterface,
			String xmlCategory, String link) {
		this.xmlInterface = xmlInterface;
		this.xmlCategory = xmlCategory;
		this.xmlLink = link;
		new MyAsyncTask().execute();
	}

	private class MyAsyncTask extends AsyncTask<String, Integer, Object> {

		@Override
		protected Object doInBackground(String... arg0) {
			return loadXMLFromNetwork();
		}

		/**
		 * Runs on the UI thread after doInBackground, so the callback may touch views. The result
		 * is forwarded unchanged, including the "NO" failure string.
		 */
		@Override
		protected void onPostExecute(Object xmlObj) {
			downloadingFlag = false;
			xmlInterface.XMLDownloaded(xmlObj, xmlCategory);
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
		}
	}

	/**
	 * Issues an HTTPS GET for the server URL built from xmlLink, then picks a parser by category.
	 * Every exception, including parse errors and a missing cached map file, is logged and turned
	 * into "NO". The finally block closes whichever stream was last stored in in.
	 */
	public Object loadXMLFromNetwork() {
		InputStream in = null;
		try {
			URL url = new URL(MapClient_Setting.serverURL(xmlLink));
			Log.d("_____", xmlLink);
			// The response to this request feeds only the SAX branch; the Persister branches open
			// their own connection through url.openStream.
			HttpGet httpGet = new HttpGet(MapClient_Setting.serverURL(xmlLink));
			HttpResponse httpResponse = HttpClientFactory.getHttpsClient()
					.execute(httpGet);

			XMLHandler myXMLHandler;

			// Categories parsed with the streaming XMLHandler. Each of them has a matching return
			// below, so after a successful parse this branch never reaches the "NO" fallback.
			if (xmlCategory.equals("glist")
					|| xmlCategory.equals("glistcis")
					|| xmlCategory.equals("gtran") || xmlCategory.equals("gbus")
					|| xmlCategory.equals("gcensus")
					|| MapClient_Setting.check_giCategory(xmlCategory)
					|| xmlCategory.equals("SearchResult")
					|| xmlCategory.equals("SearchResultGi")
					|| xmlCategory.equals("SearchHotspotGbus")
					|| xmlCategory.equals("SearchSuggestGbus")
					|| xmlCategory.equals("SearchResultGbus")
					|| xmlCategory.equals("SearchHotpot")
					|| xmlCategory.equals("SearchSuggest")
					|| xmlCategory.equals("SearchHotpotGi")
					|| xmlCategory.equals("SearchSuggestGi")
					|| xmlCategory.equals("SearchHotpotGlist")
					|| xmlCategory.equals("SearchHotpotGlistcis")
					|| xmlCategory.equals("SearchHotpotGtran")

					|| xmlCategory.equals("NearestPlace")
					|| xmlCategory.equals("NearestPlaceForShare")) {

				SAXParserFactory mySAXParserFactory = SAXParserFactory
						.newInstance();
				SAXParser mySAXParser = mySAXParserFactory.newSAXParser();
				XMLReader myXMLReader = mySAXParser.getXMLReader();
				// The handler is built with the same category, and after parsing, the result is
				// read from whichever of its list fields that category picks.
				myXMLHandler = new XMLHandler(xmlCategory);
				myXMLReader.setContentHandler(myXMLHandler);

				in = httpResponse.getEntity().getContent();

				InputSource inputSource = new InputSource(in);
				myXMLReader.parse(inputSource);

				if (xmlCategory.equals("SearchHotpot")) {
					return myXMLHandler.listOfSearchHotpot;
				} else if (xmlCategory.equals("SearchSuggest")) {
					return myXMLHandler.listOfSearchSuggest;
				} else if (xmlCategory.equals("SearchHotpotGi")) {
					return myXMLHandler.listOfSearchHotpotGi;
				} else if (xmlCategory.equals("SearchSuggestGi")) {
					return myXMLHandler.listOfSearchSuggestGi;
				} else if (xmlCategory.equals("SearchHotpotGlist")) {
					return myXMLHandler.listOfSearchHotpotGlist;
				} else if (xmlCategory.equals("SearchHotpotGlistcis")) {
					return myXMLHandler.listOfSearchHotpotGlistcis;
				} else if (xmlCategory.equals("SearchHotpotGtran")) {
					return myXMLHandler.listOfSearchHotpotGtran;
				} else if (xmlCategory.equals("glist")) {
					return myXMLHandler.listOfGlistAItem;

				} else if (xmlCategory.equals("glistcis")) {
					return myXMLHandler.listOfGlistcisAItem;

				} else if (xmlCategory.equals("gtran")) {
					return myXMLHandler.listOfGtranAItem;

				} else if (xmlCategory.equals("gbus")) {
					return myXMLHandler.listOfGbusAItem;

				} else if (xmlCategory.equals("gcensus")) {
					return myXMLHandler.listOfGcensusAItem;

				} else if (MapClient_Setting.check_giCategory(xmlCategory)) {
					return myXMLHandler.listOfGiAItem;

				} else if (xmlCategory.equals("SearchResultGi")) {
					return myXMLHandler.listOfSearchResultGi;

				} else if (xmlCategory.equals("SearchHotspotGbus")
						|| xmlCategory.equals("SearchSuggestGbus")
						|| xmlCategory.equals("SearchResultGbus")) {
					return myXMLHandler.listOfSearchSuggestOrResultGbus;
				} else if (xmlCategory.equals("SearchResult")
						|| xmlCategory.equals("NearestPlace")
						|| xmlCategory.equals("NearestPlaceForShare")) {
					return myXMLHandler.listOfSearchResult;
				}
			} else {
				// Simple XML's Persister maps the document straight onto the ListOf class chosen
				// for the category.
				Persister ser = new Persister();

				if (xmlCategory.equals("AllCatePage_Log")
						|| xmlCategory.equals("Gtran_Log")
						|| xmlCategory.equals("maplogger_call")
						|| xmlCategory.equals("mapcounter")
						|| xmlCategory.equals("Log_ListAll")) {
					// Assigning the opened stream to in inside the call lets the outer finally
					// close it whether read returns or throws. Several log and counter categories
					// share the ListOfMapClientSuccess result.
					return ser.read(ListOfMapClientSuccess.class,
							in = url.openStream());
				} else if (xmlCategory.equals("GetXYByTypeCode")) {
					return ser.read(ListOfMapTypeCode.class, in = url.openStream());
				} else if (xmlCategory.equals("StreetView")) {
					return ser.read(ListOfStreetView.class, in = url.openStream());
				} else if (xmlCategory.equals("Gtran_Detail")) {
					return ser.read(ListOfGtranAItem.class, in = url.openStream());
				} else if (xmlCategory.equals("AreaStat")) {
					return ser.read(ListOfAreaStat.class, in = url.openStream());
				} else if (xmlCategory.equals("MapTips")) {
					return ser.read(ListOfMapTips.class, in = url.openStream());
				} else if (xmlCategory.equals("Gi_Detail")) {
					return ser.read(ListOfGiDetail.class, in = url.openStream());
				} else if (xmlCategory.equals("Glist_Detail")) {
					return ser.read(ListOfGlistDetail.class, in = url.openStream());
				} else if (xmlCategory.equals("Glistcis_Detail")) {
					return ser.read(ListOfGlistcisDetail.class,
							in = url.openStream());
				} else if (xmlCategory.equals("Gbus_Detail_Activity")) {
					return ser.read(ListOfGbusRouteDetailAndStop.class,
							in = url.openStream());

				} else if (xmlCategory.equals("GbusFilteringCategory")) {
					return ser.read(ListOfGbusFilteringItem.class,
							in = url.openStream());
				} else if (xmlCategory.equals("GiFilteringCategory")) {
					return ser.read(ListOfGiFilteringItem.class,
							in = url.openStream());
				} else if (xmlCategory.equals("mapClientDisclaimer")) {
					return ser.read(ListOfMapClientDisclaimer.class,
							in = url.openStream());
				} else if (xmlCategory.equals("Gcensus_Intro")) {
					return ser.read(ListOfMapClientGcensusIntro.class,
							in = url.openStream());
				} else if (xmlCategory.equals("Gcensus_Detail_Activity")) {
					return ser.read(ListOfGcensusDetail.class,
							in = url.openStream());
				} else if (xmlCategory.equals("mapSource")) {
					// Downloads the map scale and tile source XML into a private file, overwriting
					// any earlier copy, then parses that file rather than the network stream.
					try {
						in = url.openStream();
						FileOutputStream fos = Appli.getContext()
								.openFileOutput(
										MapClient_Setting.MapScaleFileName,
										Context.MODE_PRIVATE);
						try {
							byte[] buffer = new byte[1024];
							int len1 = 0;
							// read returns -1 at the end of the stream, which ends the loop. Each
							// chunk of up to 1024 bytes is written with its actual length.
							while ((len1 = in.read(buffer)) > 0) {
								fos.write(buffer, 0, len1);
							}
						} finally {
							fos.close();
						}

					} catch (FileNotFoundException e1) {
						e1.printStackTrace();
					} catch (IOException e1) {
						e1.printStackTrace();
					}
					// Download errors above are only printed, so parsing continues from whatever
					// file is already stored. If no file exists, openFileInput throws and the
					// method returns "NO".
					FileInputStream fis = Appli.getContext().openFileInput(
							MapClient_Setting.MapScaleFileName);
					// Read Xml file from internal storage
					Object object;
					// The file stream is closed even when parsing throws, after which the outer
					// catch returns "NO".
					try {
						object = ser.read(ListOfMapScaleAndTileSource.class, fis);
					} finally {
						fis.close();
					}

					return object;
				}

			}

			// Reached only for a non-SAX category that has no Persister case.
			Log.d("XMLAsync", "XMLAsync not handled!!!");

			// 視為「失敗」的指令。作「失敗」回應處理
			return "NO";

		} catch (Exception e) {
			Log.e("XMLAsync", String.format("XMLAsync Exception: %s",
					xmlCategory));
			return "NO";
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Reads the whole stream with its lines joined and line breaks dropped, so an element split
	 * across lines still matches. It then keeps each img1 element whose content holds only
	 * letters, digits, slashes, dots, colons and hyphens, one per line. Example:
	 * "<a>\n<img1>/pic/a.png</img1></a>" gives "<img1>/pic/a.png</img1>" plus a newline. Content
	 * with a space or "?" does not match, and no match at all gives an empty string.
	 */
	public String readInputStream(InputStream is) throws IOException {
		StringBuilder sb = new StringBuilder();
		BufferedReader br = new BufferedReader(new InputStreamReader(is));
		String read = br.readLine();

		while (read != null) {
			sb.append(read);
			read = br.readLine();
		}
		String tempSb = sb.toString();
		StringBuilder stringBuilder = new StringBuilder();
		Pattern pattern = Pattern
				.compile("(<img1>[/a-zA-Z.\\d:-]*</img1>)");

		Matcher matcher = pattern.matcher(tempSb);
		while (matcher.find()) {
			stringBuilder.append(matcher.group());
			Log.d("____matcher", matcher.group() + "____");
			stringBuilder.append("\n");
		}
		return stringBuilder.toString();
	}
}
