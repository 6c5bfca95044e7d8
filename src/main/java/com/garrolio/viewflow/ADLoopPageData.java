/*
 * Declares a single method that returns the banner's list of AdListObject entries.
 */
package com.garrolio.viewflow;

import com.garrolio.webAdData.AdListObject;

import java.util.List;

/**
 * 轮播广告的数据来源，由使用横幅的页面实现
 */
public interface ADLoopPageData {

	public List<AdListObject> loopPageData();
}
