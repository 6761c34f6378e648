package com.fennonex.www.fragment;

import android.support.v4.app.Fragment;

public class MallReturnFragment extends Fragment {
}
