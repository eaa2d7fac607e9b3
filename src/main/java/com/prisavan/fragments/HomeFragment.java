package com.prisavan.fragments;

import android.content.Context;

import androidx.fragment.app.Fragment;

import com.prisavan.App;
import com.prisavan.utils.PrefsHelper;
import com.tfking_fund.R;

/**
 * The home page: its content is not part of this build, only its scrolling frame and the stored
 * notice permission.
 */
public class HomeFragment extends Fragment {
    public HomeFragment() {
        super(R.layout.fragment_page);
    }

    public void setNoticeAuthority(String isOpen) {
        new PrefsHelper(App.getInstance(), null, Context.MODE_PRIVATE).edit()
                .putString("isOpenNoticeAuthority", isOpen).apply();
    }
}
