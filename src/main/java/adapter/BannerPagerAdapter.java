/*
 * Feeds a ViewPager ad banner: each page is a new center-cropped ImageView whose picture xUtils
 * loads from the ad's image address, added to the container and removed again when the pager drops
 * it.
 */
package adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import com.prisavan.bean.ADMData;

import org.xutils.x;

import java.util.ArrayList;
import java.util.List;

/**
 * One image a page. With more than one ad the pages never end, and page n shows ad n % size.
 */
public class BannerPagerAdapter extends PagerAdapter {
    private List<ADMData.ListBean> ads = new ArrayList<>();

    public void setData(List<ADMData.ListBean> ads) {
        this.ads = ads;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // With 3 ads, page 7 shows ad 7 % 3 = 1; one ad gives a single page with no wrap, and an
        // empty list gives none.
        return ads.size() > 1 ? Integer.MAX_VALUE : ads.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView imageView = new ImageView(container.getContext());
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        x.image().bind(imageView, ads.get(position % ads.size()).getImg());
        container.addView(imageView);
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
