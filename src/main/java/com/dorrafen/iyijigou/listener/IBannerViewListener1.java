/*
 * Callbacks for a BannerView1; BannerView1 calls removeBannerView when its close view is clicked.
 */
package com.dorrafen.iyijigou.listener;

import com.dorrafen.iyijigou.ui.BannerView1;

public interface IBannerViewListener1 {

	void removeBannerView(BannerView1 bannerView);

	void refreshBannerView(BannerView1 bannerView);

	void moreBannerView(BannerView1 bannerView);
}
