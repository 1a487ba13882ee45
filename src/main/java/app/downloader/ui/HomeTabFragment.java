/*
 * Hosts a two-tab header: the first tab shows FilesListFragment and the second shows
 * VideoListFragment in the tab_container child slot. The header's views are looked up and wired
 * 500 ms after view creation, which also selects the first tab. The static selectedTab it sets is
 * read by both list fragments to decide whether an event should reload them. Child lists push
 * their item count and byte total back through updateSummary.
 */
package app.downloader.ui;

import app.dialogs.PermissionHelper;
import app.res.LayoutRes;
import app.res.ViewIds;

import strings.MessageRes;

import android.os.Bundle;
import android.os.Handler;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class HomeTabFragment extends BaseFragment implements View.OnClickListener{

    /**
     * Holds 0 for the files tab and 1 for the folders tab. It is static, so every instance shares
     * it and it outlives this one.
     */
    public static int selectedTab;
    private View foldersTabIndicator, filesTabIndicator;
    private TextView countText, sizeText;

    private void showFoldersTab() {
        if (!isAdded() || getActivity() == null) {
            return;
        }
            // commitAllowingStateLoss lets the swap go ahead even after the host's state has been
            // saved, where commit would throw.
            getChildFragmentManager().beginTransaction().replace(ViewIds.tab_container,  new VideoListFragment()).commitAllowingStateLoss();

    }

    private void showFilesTab() {
        if (!isAdded() || getActivity() == null) {
            return;
        }

        // The files list is attached only after PermissionHelper reports the permission granted.
        // The added/activity check is repeated inside the callback because the fragment may have
        // been detached while the request was pending.
        PermissionHelper.requestMediaPermission(getActivity(), new PermissionHelper.PermissionCallback() {
            @Override
            public void onGranted() {
                if (isAdded() && getActivity() != null) {
                    getChildFragmentManager().beginTransaction()
                            .replace(ViewIds.tab_container, new FilesListFragment())
                            .commitAllowingStateLoss();
                }
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(LayoutRes.fragment_home_tab, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Until this runnable runs, the indicator and summary views are null, so updateSummary
        // depends on it having run first.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                view.findViewById(ViewIds.first_tab).setOnClickListener(HomeTabFragment.this);
                view.findViewById(ViewIds.second_tab).setOnClickListener(HomeTabFragment.this);
                filesTabIndicator = view.findViewById(ViewIds.first_tab_indicator);
                foldersTabIndicator = view.findViewById(ViewIds.second_tab_indicator);
                countText = view.findViewById(ViewIds.summary_label);
                sizeText = view.findViewById(ViewIds.summary_value);
                selectedTab = 0;
                showFilesTab();
            }
        }, 500);

    }

    /**
     * A count of 0 blanks both labels and 1 uses the singular string. Larger counts fill the
     * plural string, e.g. 5 gives count_multiple with "5". The size label is the byte total
     * formatted by Formatter.formatFileSize.
     */
    public void updateSummary(int count, long sizeInBytes) {
        if (count == 0) {
            countText.setText("");
            sizeText.setText("");
        } else {
            if (count == 1) {
                countText.setText(getString(MessageRes.count_single));
            } else {
                countText.setText(getString(MessageRes.count_multiple, String.valueOf(count)));
            }
            sizeText.setText(Formatter.formatFileSize(getContext(), sizeInBytes));
        }
    }
    @Override
    public void onClick(View view) {
        if (view.getId() == ViewIds.first_tab) {
            selectedTab = 0;
            filesTabIndicator.setVisibility(View.VISIBLE);
            foldersTabIndicator.setVisibility(View.GONE);
            showFilesTab();
        } else if (view.getId() == ViewIds.second_tab) {
            selectedTab = 1;
            filesTabIndicator.setVisibility(View.GONE);
            foldersTabIndicator.setVisibility(View.VISIBLE);
            showFoldersTab();
        }
    }
}
