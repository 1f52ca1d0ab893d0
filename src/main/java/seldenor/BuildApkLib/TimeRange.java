/*
 * Holds one ad time slot: an order number, with begin and end kept as unparsed strings that
 * nothing here checks or compares.
 */
package seldenor.BuildApkLib;

/**
 * 广告时间范围
 */
public class TimeRange {
	private int order;
	private String begin;
	private String end;

	public String getBegin() {
		return this.begin;
	}

	public String getEnd() {
		return this.end;
	}

	public int getOrder() {
		return this.order;
	}

	public void setBegin(String begin) {
		this.begin = begin;
	}

	public void setEnd(String end) {
		this.end = end;
	}

	public void setOrder(int order) {
		this.order = order;
	}
}
