package com.prisavan.fragments.bktk_module;

import androidx.fragment.app.Fragment;

import com.tfking_fund.R;

/**
 * A main-screen page: its content is not part of this build, only its scrolling frame.
 */
public class QuestionBankFragment extends Fragment {
    public QuestionBankFragment() {
        super(R.layout.fragment_page);
    }
}
