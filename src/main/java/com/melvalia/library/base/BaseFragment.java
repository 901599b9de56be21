package com.melvalia.library.base;

import android.support.v4.app.Fragment;

/**
 * Base of the library's fragments; each builds its own view in onCreateView.
 */
public abstract class BaseFragment extends Fragment {
}
