/*
 * Looping banner pager adapter that works on a plain list of image URLs. The page count is
 * Integer.MAX_VALUE and each position wraps onto the list by modulo, so the banner can be swiped
 * without end; every page is a fresh ImageView loaded through ImageLoader, attached in
 * instantiateItem and detached in destroyItem.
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
import com.dorrafen.iyijigou.ui.BannerView1;

import java.util.List;

public class BannerAdapter1 extends PagerAdapter {

    private Context mContext;

    private List<String> mBannerModels;
    private BannerView1.IOnBannerViewItemClickListener itemClickListener;

    public void setItemClickListener(BannerView1.IOnBannerViewItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public BannerAdapter1(List<String> models, Context context) {
        mBannerModels = models;
        mContext = context;
    }

    @Override
    public int getCount() {
        return Integer.MAX_VALUE;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The page object handed back by instantiateItem is the view itself, so identity is the
        // match test.
        return view == object;
    }

    @Override
    public Object instantiateItem(View parent, int position) {
        // Example: 4 URLs and position 10 give index 2. An empty list would make the modulo divide
        // by zero.
        final int pos = position % mBannerModels.size();
        String model = mBannerModels.get(pos);
        ImageView imageView = (ImageView) View.inflate(mContext, R.layout.item_banner_top, null);
        ImageLoader.getInstance().displayImage(model, imageView);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is optional and receives the wrapped list index.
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
        // Returning null means nothing is saved, so restoreState has nothing to rebuild.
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
