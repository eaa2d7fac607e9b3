/*
 * Copies an ad entry's image, title, page id and param into a new banner, in that order.
 */
package converter;

import com.prisavan.bean.ADMData;
import com.prisavan.bean.ViewPagerBanner;

public class BannerConverter {
    public static ViewPagerBanner convert(ADMData.ListBean ad) {
        return new ViewPagerBanner(ad.getImg(), ad.getTitle(), ad.getPageId(), ad.getParam());
    }
}
