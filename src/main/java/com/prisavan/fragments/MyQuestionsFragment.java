package com.prisavan.fragments;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.tfking_fund.R;

/**
 * The user's question bank page: its content is not part of this build, only its scrolling frame.
 */
public class MyQuestionsFragment extends Fragment {
    public MyQuestionsFragment() {
        super(R.layout.fragment_page);
    }

    public static MyQuestionsFragment newInstance(boolean isClass) {
        MyQuestionsFragment fragment = new MyQuestionsFragment();
        Bundle args = new Bundle();
        args.putBoolean("isClass", isClass);
        fragment.setArguments(args);
        return fragment;
    }
}
