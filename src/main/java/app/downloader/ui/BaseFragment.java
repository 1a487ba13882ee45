/*
 * Common base type that the app's fragments extend; it adds nothing to the androidx Fragment.
 */
package app.downloader.ui;

import androidx.fragment.app.Fragment;

public class BaseFragment extends Fragment {
}
