/*
 * Pager adapter for a looping image banner. It reports a near-endless page count and maps each
 * pager position onto the banner list by modulo, so swiping never reaches an end; each page is an
 * inflated ImageView whose slide image ImageLoader fetches. Pages are added in instantiateItem and
 * removed in destroyItem, and no pager state is saved.
 */
package com.dorrafen.iyijigou.adapter;

import android.content.Context;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.dorrafen.iyijigou.R;
import com.dorrafen.iyijigou.bean.Banner;
import com.dorrafen.iyijigou.ui.BannerView;

import java.util.List;

public class BannerAdapter extends PagerAdapter {

    private Context mContext;

    private List<Banner> mBannerModels;
    private BannerView.IOnBannerViewItemClickListener itemClickListener;

    public void setItemClickListener(BannerView.IOnBannerViewItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public BannerAdapter(List<Banner> models, Context context) {
        mBannerModels = models;
        mContext = context;
    }

    @Override
    public int getCount() {
        // Pages are built only on demand, so this count costs nothing up front.
        return Integer.MAX_VALUE;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(View parent, int position) {
        // Example: with 3 banners, position 7 maps to index 1. The list must not be empty, since
        // modulo by zero throws.
        final int pos = position % mBannerModels.size();
        Banner model = mBannerModels.get(pos);
        ImageView imageView = (ImageView) View.inflate(mContext, R.layout.item_banner_top, null);
        ImageLoader.getInstance().displayImage(model.slide_img_url, imageView);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks report the list index, not the pager position, and are ignored while no
                // listener is set.
                if (itemClickListener != null)
                    itemClickListener.itemClickListener(pos);
            }
        });
        try {
            ((ViewPager) parent).addView(imageView);
        }catch (Exception e){

        }
        return imageView;
    }

    @Override
    public void destroyItem(View view, int position, Object object) {
        ((ViewPager) view).removeView((View) object);
    }

    @Override
    public Parcelable saveState() {
        return null;
    }

    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {
    }

    @Override
    public void startUpdate(View arg0) {
    }

    @Override
    public void finishUpdate(View arg0) {
    }
}
