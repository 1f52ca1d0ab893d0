/*
 * Shows the current weather and a daily forecast for a city: a fixed-height scrollable header
 * holds four text lines, and a ListView below it holds one row per forecast day. RefreshWeather
 * opens a wait dialog and gives XsRunThread this object, the city and TH_GETWEATHER. OnExecute
 * with that code downloads XML from the server, and OnDone with that code parses it through
 * getDataFromXml into currentWeatherDetail and weatherInfoList. OnDone then refreshes the header
 * texts, notifies the adapter and closes the dialog. The adapter reads weatherInfoList directly,
 * so that list is the state shared between parsing and display.
 */
package xs.View;

import android.app.AlertDialog;
import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.StringReader;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import seldenor.BuildApkLib.Global;
import seldenor.BuildApkLib.MultiLanguage;

import org.apache.http.util.ByteArrayBuffer;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

import xs.Thread.IXsRunThread;
import xs.Thread.XsRunThread;

public class XsWeatherReport extends RelativeLayout implements IXsRunThread {

	/**
	 * Request code passed to XsRunThread and matched in both OnExecute and OnDone.
	 */
	final int TH_GETWEATHER = 1;
	final int TH_GETCITY = 2;

	Context context;
	private AssetManager am;
	// layout holding the top bar's text views
	private RelativeLayout rlTopBar;

	TextView cityTextView;
	TextView todayInfoTextView;
	TextView airIndexTextView;
	TextView otherIndexTextView;
	ListView weatherList;

	private ArrayList<WeatherInfo> weatherInfoList;
	private CurrentWeatherDetail currentWeatherDetail;
	AlertDialog waitDlgRefresh;

	/**
	 * Filled from parsed entries 0, 3, 4, 5 and 6; entries 1 and 2 are not used.
	 */
	public class CurrentWeatherDetail {
		String city = "";
		String date = "";
		String info = "";
		String airIndex = "";
		String otherIndex = "";
	}

	/**
	 * One forecast day. icon1 and icon2 are asset file names that getView opens, and unlike the
	 * other fields they default to null.
	 */
	public class WeatherInfo {
		String date = "";
		String icon1;
		String icon2;
		String templature = "";
		String wind = "";
	}

	public XsWeatherReport(Context ctx) {
		super(ctx);
		context = ctx;
		am = context.getResources().getAssets();
		weatherInfoList = new ArrayList<WeatherInfo>();
		currentWeatherDetail = new CurrentWeatherDetail();
		// Id 10 anchors weatherList's BELOW rule, and the header's scaled 130 height is fixed, so
		// longer text has to scroll inside it.
		ScrollView svTopBar = new ScrollView(ctx);
		svTopBar.setId(10);
		svTopBar.setScrollContainer(true);
		svTopBar.setFocusable(true);
		rlTopBar = new RelativeLayout(ctx);
		rlTopBar.setId(20);

		// set background
		try {
			rlTopBar.setBackgroundDrawable(Drawable.createFromStream(am
					.open("dis_item_background.png"),
					"dis_item_background.png"));
		} catch (IOException e) {
			e.printStackTrace();
		}
		cityTextView = new TextView(ctx);
		cityTextView.setId(1);
		cityTextView.setTextSize(12);
		cityTextView.setTextColor(Color.BLACK);
		// Until OnDone runs, the fields are empty and this line holds only the three-space
		// separator.
		cityTextView.setText(currentWeatherDetail.city + "   "
				+ currentWeatherDetail.date);

		LayoutParams cityTextViewlp = new LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		cityTextViewlp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		cityTextViewlp.topMargin = 2;
		cityTextViewlp.leftMargin = 3;
		cityTextView.setLayoutParams(cityTextViewlp);
		rlTopBar.addView(cityTextView, cityTextViewlp);

		todayInfoTextView = new TextView(ctx);
		todayInfoTextView.setId(2);
		todayInfoTextView.setTextSize(13);
		todayInfoTextView.setTextColor(Color.BLACK);
		todayInfoTextView.setText(currentWeatherDetail.info);
		LayoutParams todayInfoTextViewlp = new LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// Ids 1 to 4 stack each text line under the previous one; the ids only need to be unique
		// within rlTopBar.
		todayInfoTextViewlp.addRule(RelativeLayout.BELOW, 1);
		todayInfoTextViewlp.leftMargin = 3;
		todayInfoTextView.setLayoutParams(todayInfoTextViewlp);
		rlTopBar.addView(todayInfoTextView, todayInfoTextViewlp);

		airIndexTextView = new TextView(ctx);
		airIndexTextView.setId(3);
		airIndexTextView.setTextSize(13);
		airIndexTextView.setTextColor(Color.BLACK);
		airIndexTextView.setText(currentWeatherDetail.airIndex);
		LayoutParams airIndexTextViewlp = new LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		airIndexTextViewlp.addRule(RelativeLayout.BELOW, 2);
		airIndexTextViewlp.leftMargin = 3;
		airIndexTextView.setLayoutParams(airIndexTextViewlp);
		rlTopBar.addView(airIndexTextView, airIndexTextViewlp);

		otherIndexTextView = new TextView(ctx);
		otherIndexTextView.setId(4);
		otherIndexTextView.setTextSize(13);
		otherIndexTextView.setTextColor(Color.BLACK);
		otherIndexTextView.setText(currentWeatherDetail.otherIndex);
		LayoutParams otherIndexTextViewlp = new LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		otherIndexTextViewlp.addRule(RelativeLayout.BELOW, 3);
		otherIndexTextViewlp.leftMargin = 3;
		otherIndexTextView.setLayoutParams(otherIndexTextViewlp);
		rlTopBar.addView(otherIndexTextView, otherIndexTextViewlp);

		LayoutParams rlTopBarLP = new LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.WRAP_CONTENT);
		svTopBar.addView(rlTopBar, rlTopBarLP);
		LayoutParams svTopBarLP = new LayoutParams(LayoutParams.FILL_PARENT,
				Global.getResHeightRate(130));
		svTopBarLP.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		addView(svTopBar, svTopBarLP);
		weatherList = new ListView(ctx);
		LayoutParams weatherListLP = new LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		weatherListLP.addRule(RelativeLayout.BELOW, 10);
		addView(weatherList, weatherListLP);

		// The list starts empty, because weatherInfoList has no entries until a successful parse
		// followed by notifyDataSetChanged.
		weatherList.setAdapter(new WeatherListViewAdapter(context));
	}

	public class WeatherListViewAdapter extends BaseAdapter {
		private Context mContext;

		public WeatherListViewAdapter(Context context) {
			mContext = context;
		}

		@Override
		public int getCount() {
			// The count follows the live list, which getDataFromXml clears and refills before
			// OnDone notifies the adapter.
			return weatherInfoList.size();
		}

		@Override
		public Object getItem(int position) {

			// Returns the position itself, not the WeatherInfo at that position.
			return position;
		}

		@Override
		public long getItemId(int position) {

			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// One RelativeLayout per item
			RelativeLayout layoutItem = new RelativeLayout(mContext);

			RelativeLayout weatherItemLayout = new RelativeLayout(mContext);

			// set background
			try {
				weatherItemLayout.setBackgroundDrawable(Drawable
						.createFromStream(am.open("dis_item_background.png"),
								"dis_item_background.png"));
			} catch (IOException e) {
				e.printStackTrace();
			}

			TextView dateTextView = new TextView(mContext);
			dateTextView.setId(1);
			dateTextView.setTextSize(13);
			dateTextView.setTextColor(Color.BLUE);
			dateTextView.setText(weatherInfoList.get(position).date);
			LayoutParams dateTextViewlp = new LayoutParams(
					Global.getResWidthRate(180), LayoutParams.WRAP_CONTENT);
			dateTextViewlp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);

			dateTextViewlp.topMargin = Global.getResHeightRate(3);
			dateTextViewlp.leftMargin = Global.getResWidthRate(3);

			dateTextView.setLayoutParams(dateTextViewlp);
			weatherItemLayout.addView(dateTextView, dateTextViewlp);

			ImageView icon1ImageView = new ImageView(mContext);
			try {
				// If opening the asset throws IOException, the trace is printed and the image is
				// left empty.
				icon1ImageView.setImageDrawable(Drawable.createFromStream(am
						.open(weatherInfoList.get(position).icon1),
						weatherInfoList.get(position).icon1));
			} catch (IOException e) {
				e.printStackTrace();
			}
			icon1ImageView.setId(2);
			LayoutParams icon1ImageViewlp = new LayoutParams(
					Global.getResWidthRate(25), Global.getResHeightRate(25));
			// Row layout: the date is 180 wide at the left with the two icons to its right; the
			// temperature is below the date, and the wind is right of the temperature and below
			// icon1.
			icon1ImageViewlp.addRule(RelativeLayout.RIGHT_OF, 1);
			icon1ImageViewlp.topMargin = Global.getResHeightRate(3);
			icon1ImageViewlp.leftMargin = Global.getResWidthRate(3);
			icon1ImageView.setLayoutParams(icon1ImageViewlp);
			weatherItemLayout.addView(icon1ImageView, icon1ImageViewlp);

			ImageView icon2ImageView = new ImageView(mContext);
			try {
				icon2ImageView.setImageDrawable(Drawable.createFromStream(am
						.open(weatherInfoList.get(position).icon2),
						weatherInfoList.get(position).icon2));
			} catch (IOException e) {
				e.printStackTrace();
			}
			icon2ImageView.setId(3);
			LayoutParams icon2ImageViewlp = new LayoutParams(
					Global.getResWidthRate(25), Global.getResHeightRate(25));
			icon2ImageViewlp.addRule(RelativeLayout.RIGHT_OF, 2);
			icon2ImageViewlp.topMargin = Global.getResHeightRate(3);
			icon2ImageViewlp.leftMargin = Global.getResWidthRate(3);
			icon2ImageView.setLayoutParams(icon2ImageViewlp);
			weatherItemLayout.addView(icon2ImageView, icon2ImageViewlp);

			TextView temperatureTextView = new TextView(mContext);
			temperatureTextView.setId(4);
			temperatureTextView.setTextSize(13);
			temperatureTextView.setTextColor(Color.BLUE);
			temperatureTextView.setText(weatherInfoList.get(position).templature);
			LayoutParams temperatureTextViewlp = new LayoutParams(
					Global.getResWidthRate(150), LayoutParams.WRAP_CONTENT);
			temperatureTextViewlp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			temperatureTextViewlp.addRule(RelativeLayout.BELOW, 1);
			temperatureTextViewlp.topMargin = Global.getResHeightRate(3);
			temperatureTextViewlp.leftMargin = Global.getResWidthRate(3);
			temperatureTextView.setLayoutParams(temperatureTextViewlp);
			weatherItemLayout.addView(temperatureTextView,
					temperatureTextViewlp);

			TextView windTextView = new TextView(mContext);
			windTextView.setId(5);
			windTextView.setTextSize(13);
			windTextView.setTextColor(Color.BLUE);
			windTextView.setText(weatherInfoList.get(position).wind);
			LayoutParams windTextViewlp = new LayoutParams(
					Global.getResWidthRate(150), LayoutParams.WRAP_CONTENT);
			windTextViewlp.addRule(RelativeLayout.RIGHT_OF, 4);
			windTextViewlp.addRule(RelativeLayout.BELOW, 2);
			windTextViewlp.topMargin = Global.getResHeightRate(3);
			windTextViewlp.leftMargin = Global.getResWidthRate(3);
			windTextView.setLayoutParams(windTextViewlp);
			weatherItemLayout.addView(windTextView, windTextViewlp);

			LayoutParams weatherItemLayoutLp = new LayoutParams(
					LayoutParams.FILL_PARENT, Global.getResHeightRate(100));

			// The inner layout fills the width at a scaled height of 100 and is wrapped in
			// layoutItem.
			layoutItem.addView(weatherItemLayout, weatherItemLayoutLp);
			return layoutItem;
		}
	}

	/**
	 * Clears weatherInfoList first, so every false return leaves the list empty, while
	 * currentWeatherDetail keeps its old values because it is assigned only after the size check.
	 * With 19 entries, days start at 7 and 12; at 17 the check 22 <= 19 fails, so two days are
	 * built and the last two entries are dropped.
	 */
	private boolean getDataFromXml(String xml) {
		weatherInfoList.clear();
		try {

			ArrayList<String> items = new ArrayList<String>();
			DocumentBuilderFactory docBuilderFactory = DocumentBuilderFactory
					.newInstance();
			DocumentBuilder docBuilder = docBuilderFactory.newDocumentBuilder();
			// do not resolve external entities
			docBuilder.setEntityResolver(new EntityResolver() {
				@Override
				public InputSource resolveEntity(String publicId,
						String systemId) {
					return new InputSource(new StringReader(""));
				}
			});
			Document xmlDoc = docBuilder.parse(new InputSource(
					new StringReader(xml)));
			// Collects every "string" element below the root in document order, nested ones
			// included, and the numbered positions in items rely on that order.
			NodeList nodeList = xmlDoc.getDocumentElement()
					.getElementsByTagName("string");
			for (int i = 0; i < nodeList.getLength(); i++) {
				Node nd = nodeList.item(i);
				// Only the first text child of each "string" element counts. An element without
				// text adds "", so that every later index keeps its place.
				String text = "";
				for (int j = 0; j < nd.getChildNodes().getLength(); j++) {
					if (nd.getChildNodes().item(j).getNodeType() != Node.TEXT_NODE)
						continue;
					text = nd.getChildNodes().item(j).getNodeValue().trim();
					break;
				}
				items.add(text);
			}
			// A reply without the seven entries of the current weather is refused.
			if (items.size() < 7) {
				return false;
			}
			// First entries: current weather detail
			currentWeatherDetail.city = items.get(0);
			currentWeatherDetail.date = items.get(3);
			currentWeatherDetail.info = items.get(4);
			currentWeatherDetail.airIndex = items.get(5);
			currentWeatherDetail.otherIndex = items.get(6);
			// Remaining entries, five per day: date, temperature, wind, icon1, icon2. A last day
			// with fewer than five is left out.
			for (int g = 7; g + 5 <= items.size(); g += 5) {
				WeatherInfo wi = new WeatherInfo();

				wi.date = items.get(g + 0);
				wi.templature = items.get(g + 1);
				wi.wind = items.get(g + 2);
				wi.icon1 = items.get(g + 3);
				wi.icon2 = items.get(g + 4);
				weatherInfoList.add(wi);
			}

			return true;
		} catch (SAXException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
		}
		return false;
	}

	@Override
	public void OnAfterExecute() {

	}

	@Override
	public void OnBeforeExecute() {

	}

	@Override
	public void OnDone(int what, Bundle ret) {// 执行完成
		switch (what) {
		case TH_GETWEATHER:
			// The length check excludes the empty string that OnExecute stores on IOException;
			// when the parse fails, the header keeps its previous texts.
			if (ret.getString("weather").length() > 1
					&& getDataFromXml(ret.getString("weather"))) {
				cityTextView.setText(currentWeatherDetail.city + "   "
						+ currentWeatherDetail.date);
				todayInfoTextView.setText(currentWeatherDetail.info);
				airIndexTextView.setText(currentWeatherDetail.airIndex);
				otherIndexTextView.setText(currentWeatherDetail.otherIndex);
			}
			// Also after a failed parse, which has emptied the list.
			((WeatherListViewAdapter) weatherList.getAdapter())
					.notifyDataSetChanged();
			// Closes the dialog opened by RefreshWeather on every TH_GETWEATHER result, successful
			// or not.
			waitDlgRefresh.dismiss();
			break;
		default:
			break;
		}

	}

	@Override
	public void OnError(Exception exception) {

	}

	@Override
	public Bundle OnExecute(Bundle bData, int what) {// Thread Operator
		// A bundle is always returned, but only TH_GETWEATHER puts the "weather" key in it.
		Bundle bd = new Bundle();

		switch (what) {

		case TH_GETWEATHER:
			try {
				String city = bData.getString("city");
				if (city != null) {
					// Encoding turns spaces and non-ASCII city names into percent escapes for the
					// query string; a null city is not encoded.
					city = URLEncoder.encode(city, "UTF-8");
				}
				java.net.URLConnection cn = new URL(Global.serverAddr
						+ "getWeather.aspx?city=" + city)
						.openConnection();
				cn.connect();
				DataInputStream in = new DataInputStream(cn.getInputStream());
				// The buffer grows as chunks of up to 4096 bytes are appended, and the loop ends
				// when read returns -1 at end of stream.
				ByteArrayBuffer bab = new ByteArrayBuffer(1);
				byte[] buffer = new byte[4096];
				int count;
				while ((count = in.read(buffer)) > 0) {
					bab.append(buffer, 0, count);
				}
				in.close();
				// The bytes are decoded with the platform default charset.
				bd.putString("weather", new String(bab.toByteArray()));

			} catch (IOException e) {
				// The empty string tells OnDone the download failed.
				bd.putString("weather", "");
				e.printStackTrace();
			}
			break;

		default:
			break;
		}

		return bd;
	}

	/*
	 * Get Newest Weather From Server
	 */
	public void RefreshWeather(String city) {
		// The dialog has to be assigned before the thread starts, because OnDone dismisses it
		// through this field.
		waitDlgRefresh = Global.showWaitDlg(context,
				MultiLanguage.txt_GetWeather());
		Bundle bd = new Bundle();
		bd.putString("city", city);
		new XsRunThread(this, bd, TH_GETWEATHER);
	}

}
