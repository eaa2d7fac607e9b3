package com.prisavan.fragments.module2;

import androidx.fragment.app.Fragment;

import com.tfking_fund.R;

/**
 * A main-screen page: its content is not part of this build, only its scrolling frame.
 */
public class FindFragment extends Fragment {
    public FindFragment() {
        super(R.layout.fragment_page);
    }
}
