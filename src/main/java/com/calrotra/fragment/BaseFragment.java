/*
 * Base for support-library fragments that requires each subclass to accept a Message through
 * handleCallBack.
 */
package com.calrotra.fragment;

import android.os.Message;
import android.support.v4.app.Fragment;

public abstract class BaseFragment extends Fragment {

    public abstract void handleCallBack(Message msg);
}
