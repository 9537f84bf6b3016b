package com.dorrolin.androidClient;

import android.app.Fragment;

/** The base of the SDK's fragments. */
public abstract class IFragment extends Fragment {
}
