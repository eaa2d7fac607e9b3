package com.prisavan.fragments;

import androidx.fragment.app.Fragment;

import com.tfking_fund.R;

/**
 * A main-screen page: its content is not part of this build, only its scrolling frame.
 */
public class ClassFragment extends Fragment {
    public ClassFragment() {
        super(R.layout.fragment_page);
    }
}
