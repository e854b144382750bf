/*
 * Callbacks for a BannerView; BannerView calls removeBannerView when its close view is clicked.
 */
package com.dorrafen.iyijigou.listener;

import com.dorrafen.iyijigou.ui.BannerView;

public interface IBannerViewListener {

	void removeBannerView(BannerView bannerView);

	void refreshBannerView(BannerView bannerView);

	void moreBannerView(BannerView bannerView);
}
