package com.prisavan.fragments.module;

import androidx.fragment.app.Fragment;

import com.tfking_fund.R;

/**
 * A main-screen page: its content is not part of this build, only its scrolling frame.
 */
public class FeaturedCourseOneFragment extends Fragment {
    public FeaturedCourseOneFragment() {
        super(R.layout.fragment_page);
    }
}
