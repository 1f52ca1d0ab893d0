/*
 * Wraps an ordered list of RSSItem; getItem throws for an index outside 0 to getItemCount() - 1.
 */
package xs.RSS;

import java.util.ArrayList;
import java.util.List;

/**
 * The items of a feed in document order.
 */
public class RSSFeed {
	private List<RSSItem> itemList = new ArrayList<RSSItem>();

	public void addItem(RSSItem item) {
		itemList.add(item);
	}

	public RSSItem getItem(int location) {
		return itemList.get(location);
	}

	public int getItemCount() {
		return itemList.size();
	}
}
