package com.dradevel.bbq.fragment;

import android.support.v4.app.Fragment;

/**
 * Base of WorkFragment, so it can be held in MainActivity's list of support fragments.
 */
public class SimpleFragment extends Fragment {
}
