/*
 * SAX callbacks that build an RSSFeed. startElement opens an item and resets the text buffer,
 * characters accumulates text, and endElement stores the trimmed text in the open item or adds the
 * finished item to the feed.
 */
package xs.RSS;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Collects the title, link and pubDate of each item of an RSS feed. The channel's own title and
 * link, outside any item, are not kept.
 */
public class RSSHandler extends DefaultHandler {
	private RSSFeed feed = new RSSFeed();
	private RSSItem item;
	private StringBuilder text = new StringBuilder();

	public RSSFeed getFeed() {
		return feed;
	}

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) {
		// The local name is empty when the parser is not namespace aware, so qName is used then.
		String name = localName.length() > 0 ? localName : qName;
		if (name.equals("item")) {
			item = new RSSItem();
		}
		// Cleared at every start tag, so the buffer holds only the text after the latest opening
		// tag.
		text.setLength(0);
	}

	@Override
	public void characters(char[] ch, int start, int length) {
		text.append(ch, start, length);
	}

	@Override
	public void endElement(String uri, String localName, String qName) {
		String name = localName.length() > 0 ? localName : qName;
		// Outside an item, closing tags change nothing.
		if (item == null) {
			return;
		}
		String value = text.toString().trim();
		if (name.equals("item")) {
			feed.addItem(item);
			item = null;
		} else if (name.equals("title")) {
			item.setTitle(value);
		} else if (name.equals("link")) {
			item.setLink(value);
		} else if (name.equals("pubDate")) {
			item.setPubDate(DateUtil.getSimpleDateFormat(value));
		}
	}
}
