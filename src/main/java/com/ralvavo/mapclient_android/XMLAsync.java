/*
 * Downloads XML from a URL on a background AsyncTask and passes the result to an
 * XMLDownloadInterface, tagged with the category string. The category picks the parser: a fixed
 * set of names goes through a SAX XMLHandler, and the handler list field matching the category is
 * returned. Other names are read by the Simple XML Persister into a typed class. "mapSource" is
 * first saved to a private file and then parsed from that file. Errors and unmatched categories
 * yield the string "NO", so receivers must check the type before casting. The receiver, category
 * and link live in instance fields that the running task reads later, so one instance should run
 * one download at a time.
 */
package com.ralvavo.mapclient_android;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.simpleframework.xml.core.Persister;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

public class XMLAsync {

	private XMLDownloadInterface xmlInterface;
	private String xmlCategory;
	private String xmlLink = null;
	private boolean downloadingFlag = false;

	public void XMLAsync_download(XMLDownloadInterface receivePlace,
			String Category, String xmllink) {
		// These fields are read later by the background task and by onPostExecute, not captured
		// per call.
		xmlInterface = receivePlace;
		xmlCategory = Category;
		xmlLink = xmllink;

		// Each call creates a new task, because an AsyncTask instance can be executed only once.
		new MyAsyncTask().execute();
	}

	private class MyAsyncTask extends AsyncTask<String, Integer, Object> {
		/**
		 * The params array is ignored; the link and category come from the fields.
		 */
		protected Object doInBackground(String... params) {
			return loadXMLFromNetwork();
		}

		protected void onProgressUpdate(Integer... values) {
		}

		/**
		 * Runs on the main thread, so the receiver can touch its views. The data is either the
		 * parsed object or "NO".
		 */
		protected void onPostExecute(Object returnedData) {
			downloadingFlag = false;
			xmlInterface.XMLDownloaded(returnedData, xmlCategory);
		}
	};

	public Object loadXMLFromNetwork() {
		// Streams opened for the SAX and Persister branches are assigned to in so that the finally
		// block closes them.
		InputStream in = null;
		try {
			URL url = new URL(xmlLink);
			// This list must match the return chain below. That chain is tested in order, and
			// check_giCategory comes before SearchResultGi, the Gbus names and SearchResult, so if
			// it accepts one of those names, the Gi list is returned.
			if (xmlCategory.equals("glist") || xmlCategory.equals("glistcis")
					|| xmlCategory.equals("gtran")
					|| xmlCategory.equals("gbus")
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

				SAXParserFactory spf = SAXParserFactory.newInstance();
				SAXParser sp = spf.newSAXParser();
				XMLReader xr = sp.getXMLReader();

				// The handler fills the list field for its category while the parse runs.
				XMLHandler txmlHandler = new XMLHandler(xmlCategory);
				xr.setContentHandler(txmlHandler);

				xr.parse(new InputSource(in = url.openStream()));

				if (xmlCategory.equals("SearchHotpot")){
					return txmlHandler.listOfSearchHotpot;
				}else if(xmlCategory.equals("SearchSuggest")){
					return txmlHandler.listOfSearchSuggest;
				}else if(xmlCategory.equals("SearchHotpotGi")){
					return txmlHandler.listOfSearchHotpotGi;
				}else if(xmlCategory.equals("SearchSuggestGi")){
					return txmlHandler.listOfSearchSuggestGi;
				}else if(xmlCategory.equals("SearchHotpotGlist")){
					return txmlHandler.listOfSearchHotpotGlist;
				}else if(xmlCategory.equals("SearchHotpotGlistcis")){
					return txmlHandler.listOfSearchHotpotGlistcis;
				}else if(xmlCategory.equals("SearchHotpotGtran")){
					return txmlHandler.listOfSearchHotpotGtran;
				}else if (xmlCategory.equals("glist")) {
					return txmlHandler.listOfGlistAItem;
				} else if (xmlCategory.equals("glistcis")) {
					return txmlHandler.listOfGlistcisAItem;
				} else if (xmlCategory.equals("gtran")) {
					return txmlHandler.listOfGtranAItem;
				} else if (xmlCategory.equals("gbus")) {
					return txmlHandler.listOfGbusAItem;
				} else if (xmlCategory.equals("gcensus")) {
					return txmlHandler.listOfGcensusAItem;
				} else if (MapClient_Setting.check_giCategory(xmlCategory)) {
					return txmlHandler.listOfGiAItem;
				} else if (xmlCategory.equals("SearchResultGi")) {
					return txmlHandler.listOfSearchResultGi;
				} else if (xmlCategory.equals("SearchHotspotGbus")
						|| xmlCategory.equals("SearchSuggestGbus")
						|| xmlCategory.equals("SearchResultGbus")) {
					return txmlHandler.listOfSearchSuggestOrResultGbus;
				} else if (xmlCategory.equals("SearchResult")
						|| xmlCategory.equals("NearestPlace")
						|| xmlCategory.equals("NearestPlaceForShare")) {
					return txmlHandler.listOfSearchResult;
				}
			} else {

				// Persister maps the XML onto the annotated class and throws on a mismatch, which
				// the outer catch turns into "NO".
				Persister serializer = new Persister();

				// These five categories share one result class.
				if (xmlCategory.equals("AllCatePage_Log")
						|| xmlCategory.equals("Gtran_Log")
						|| xmlCategory.equals("maplogger_call")
						|| xmlCategory.equals("mapcounter")
						|| xmlCategory.equals("Log_ListAll")) {
					return serializer.read(ListOfMapClientSuccess.class,
							in = url.openStream());	
				} else if (xmlCategory.equals("GetXYByTypeCode")) {
					return serializer.read(ListOfMapTypeCode.class,
							in = url.openStream());
				} else if (xmlCategory.equals("StreetView")) {
					return serializer.read(ListOfStreetView.class,
							in = url.openStream());
				} else if (xmlCategory.equals("Gtran_Detail")) {
					return serializer.read(ListOfGtranAItem.class,
							in = url.openStream());
				} else if (xmlCategory.equals("AreaStat")) {
					return serializer.read(ListOfAreaStat.class,
							in = url.openStream());
				} else if (xmlCategory.equals("MapTips")) {
					return serializer.read(ListOfMapTips.class,
							in = url.openStream());
				} else if (xmlCategory.equals("Gi_Detail")) {
					return serializer.read(ListOfGiDetail.class,
							in = url.openStream());
				} else if (xmlCategory.equals("Glist_Detail")) {
					return serializer.read(ListOfGlistDetail.class,
							in = url.openStream());
				} else if (xmlCategory.equals("Glistcis_Detail")) {
					return serializer.read(ListOfGlistcisDetail.class,
							in = url.openStream());
				} else if (xmlCategory.equals("Gbus_Detail_Activity")) {
					return serializer.read(ListOfGbusRouteDetailAndStop.class,
							in = url.openStream());
				} else if (xmlCategory.equals("GbusFilteringCategory")) {
					return serializer.read(ListOfGbusFilteringItem.class,
							in = url.openStream());
				} else if (xmlCategory.equals("GiFilteringCategory")) {
					return serializer.read(ListOfGiFilteringItem.class,
							in = url.openStream());
				} else if (xmlCategory.equals("mapClientDisclaimer")) {
					return serializer.read(ListOfMapClientDisclaimer.class,
							in = url.openStream());
				} else if (xmlCategory.equals("Gcensus_Intro")) {
					return serializer.read(ListOfMapClientGcensusIntro.class,
							in = url.openStream());
				} else if (xmlCategory.equals("Gcensus_Detail_Activity")) {
					return serializer.read(ListOfGcensusDetail.class,
							in = url.openStream());
				} else if (xmlCategory.equals("mapSource")) {
					/*比例尺*/
					try {
						// The downloaded bytes replace the stored scale file. If the download
						// fails, the exception is only printed and parsing continues from whatever
						// file is on disk, which may be a copy saved earlier.
						InputStream input = url.openStream();
						try {
							// download the file
							FileOutputStream fos = (Appli.getContext().openFileOutput(MapClient_Setting.MapScaleFileName, Context.MODE_PRIVATE));
							try {
								byte data[] = new byte[1024];
								int count;
								// read returns -1 at end of stream, which ends the loop.
								while ((count = input.read(data)) > 0) {
									fos.write(data, 0, count); 
								}
							} finally {
								fos.close();
							}
						} finally {
							input.close();
						}

					} catch (FileNotFoundException e) { 
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					}

					// If no file has ever been saved, openFileInput throws and the method returns
					// "NO".
					FileInputStream is = (Appli.getContext().openFileInput(MapClient_Setting.MapScaleFileName));
					ListOfMapScaleAndTileSource scale;
					try {
						scale = serializer.read(
								ListOfMapScaleAndTileSource.class, is);
					} finally {
						is.close();
					}
					
					return scale;
				}

			}

			// Reached only for a category that none of the branches match.
			Log.d("XMLAsync", "XMLAsync not handled!!!");
			
			return "NO";
		} catch (Exception e) {
			Log.e("XMLAsync", String.format("XMLAsync Exception: %s",xmlCategory));
			return "NO";
		} finally {
			// Runs on every path, including returns from inside the branches.
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

}
