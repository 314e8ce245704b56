package com.ixdevex.uplive.base;

import android.support.v4.app.Fragment;

/**
 * A fragment whose page is driven by a controller.
 */
public class BaseFragment extends Fragment {
    protected BaseController controller;
}
