/*
 * Shows the given ads in a pager inside a dialog; the adapter is set on the pager before it gets
 * the ads, and the close button dismisses the dialog.
 */
package dialog;

import android.app.Dialog;
import android.content.Context;

import adapter.BannerPagerAdapter;

import com.prisavan.bean.ADMData;
import com.prisavan.view.RootAdsViewPager;
import com.tfking_fund.R;

import java.util.List;

/**
 * A page's ads in a pager, with a close button.
 */
public class AdDialog extends Dialog {
    public AdDialog(Context context, List<ADMData.ListBean> ads) {
        super(context, R.style.dialog_style);
        setContentView(R.layout.dialog_ad);
        BannerPagerAdapter adapter = new BannerPagerAdapter();
        RootAdsViewPager pager = findViewById(R.id.ad_dialog_pager);
        pager.setAdapter(adapter);
        adapter.setData(ads);
        findViewById(R.id.ad_dialog_close).setOnClickListener(v -> dismiss());
    }
}
