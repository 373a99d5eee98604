/*
 * Inflates the staff order layout and returns it without binding any views or listeners, and
 * handles no callback messages.
 */
package com.calrotra.fragment;

import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.calrotra.R;

public class StaffOrderFragment extends BaseFragment {

    @Override
    public void handleCallBack(Message msg) {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_stafforder, container, false);
        return view;
    }
}
