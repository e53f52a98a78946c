/*
 * Associates an item with a download reference number and the section it belongs to, all in public
 * mutable fields.
 */
package com.obvizo.v2.models;

import com.obvizo.v2.core.common.utils.GBLog;

import java.io.Serializable;

public class GBItemOnDownloadQueue implements Serializable {

	private static final String TAG = GBItemOnDownloadQueue.class.getSimpleName();

	public GBItem item;
	public long downloadReference;
	public String sectionId;

	/**
	 * The constructor logs through toString, which dereferences item, so passing a null item
	 * throws here.
	 */
	public GBItemOnDownloadQueue(GBItem pItem, long pDownloadReference, String pSectionId) {
		item = pItem;
		downloadReference = pDownloadReference;
		sectionId = pSectionId;

		GBLog.d(TAG, "new ItemOnDownloadQueue = " + toString());
	}

	@Override
	public String toString() {
		return "ITEM " + item.toString() + "," + "REFERENCE " + downloadReference + "," + "SECTION_ID " + sectionId;
	}
}
