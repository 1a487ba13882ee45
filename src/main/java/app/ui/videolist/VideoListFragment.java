/*
 * Shows the host activity's browser tabs as a vertical list and reads the count and each tab by
 * position from the activity's TabManager. New-tab, back, forward, select, close and long-press
 * actions are forwarded to HostActivity. onAttach must store the activity before onCreate and
 * onCreateView use it, and the adapter exists only from onCreateView to onDestroyView, so the
 * notify methods the host calls do nothing outside that span. Back and forward icons follow the
 * selected tab's history, and a bottom-anchored dialog confirms closing all tabs.
 */
package app.ui.videolist;

import app.tabs.TabManager;

import app.media2.DisplayUtils;
import app.dialogs.ThemeUtils;

import app.res.DimenIds;
import app.res.LayoutRes;
import app.res.LocaleTable;
import app.res.StringIds;
import app.res.StringRes;
import app.res.StringResolver;
import app.res.StyleIds2;
import app.res.ViewIds;

import app.model2.RecordActionListener;

import app.ui.anim.FadeItemAnimator;

import app.util3.AndroidUtils;
import app.util3.CommonUtils;

import app.image.ImageLoader;

import videodownloader.downloader.videoplayer.activity.HostActivity;
import videodownloader.downloader.videoplayer.view.BrowserView;
import videodownloader.downloader.videoplayer.view.ColorTransitionDrawable;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.core.widget.TextViewCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class VideoListFragment extends RecordActionListener implements View.OnClickListener {
    private HostActivity activity;
    /**
     * Cached TabManager; set in onCreate and filled by getPresenter if still null.
     */
    private TabManager presenter;
    private VideoAdapter adapter;
    private RecyclerView recyclerView;
    private ImageView backIcon;
    private ImageView forwardIcon;
    private TextView countText;
    /**
     * Accent color from ThemeUtils that bindIconButton applies to icons; onCreate sets it before
     * onCreateView reads it.
     */
    private int tintColor;
    private boolean themeReady;

    public static VideoListFragment newInstance() {
        VideoListFragment fragment = new VideoListFragment();
        fragment.setArguments(new Bundle());
        return fragment;
    }

    private TabManager getPresenter() {
        if (presenter == null) {
            presenter = activity.tabManager;
        }
        return presenter;
    }

    /**
     * Makes this fragment the button's click listener and tints its image with tintColor; the back
     * and forward images are retinted afterwards by tintIcons.
     */
    private void bindIconButton(View parentView, int buttonId, int imageId) {
        View button = parentView.findViewById(buttonId);
        ImageView icon = parentView.findViewById(imageId);
        button.setOnClickListener(this);
        icon.setColorFilter(tintColor, PorterDuff.Mode.SRC_IN);
    }

    /**
     * Acts only for a non-null, selected tab: each icon gets the enabled color when the tab can go
     * that way and the disabled color otherwise. It runs for every bound row, so the selected tab
     * decides the final tint.
     */
    private void tintIcons(BrowserView tab) {
        if (tab != null && tab.isSelected()) {
            boolean canBack = tab.canGoBack();
            int color = ContextCompat.getColor(activity, canBack ? StringIds.navIconEnabled : StringIds.navIconDisabled);
            PorterDuff.Mode mode = PorterDuff.Mode.SRC_IN;
            backIcon.setColorFilter(color, mode);

            boolean canForward = tab.canGoForward();
            color = ContextCompat.getColor(activity, canForward ? StringIds.navIconEnabled : StringIds.navIconDisabled);
            forwardIcon.setColorFilter(color, mode);
        }
    }

    /**
     * The count both chooses the plural form and fills the format; in English, 1 picks the
     * singular form and 3 the plural. Any exception, such as getResources failing while the
     * fragment is detached, is printed and ignored.
     */
    private void updateCountText() {
        try {
            countText.setText(getResources().getQuantityString(LocaleTable.tabCount, getPresenter().getTabCount(), getPresenter().getTabCount()));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(LayoutRes.tabSwitcher, container, false);
        backIcon = root.findViewById(ViewIds.tabBackIcon);
        forwardIcon = root.findViewById(ViewIds.tabForwardIcon);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false);

        bindIconButton(root, ViewIds.newTabButton, ViewIds.newTabIcon);
        bindIconButton(root, ViewIds.tabBackButton, ViewIds.tabBackIcon);
        bindIconButton(root, ViewIds.tabForwardButton, ViewIds.tabForwardIcon);

        // Removals take zero time so a closed tab vanishes at once, while adds, moves and changes
        // animate over 200 ms. With change animations off, notifyItemChanged rebinds the row in
        // place.
        FadeItemAnimator animator = new FadeItemAnimator();
        animator.setSupportsChangeAnimations(false);
        animator.setAddDuration(200);
        animator.setRemoveDuration(0);
        animator.setMoveDuration(200);
        animator.setChangeDuration(200);

        recyclerView = root.findViewById(ViewIds.tabList);
        recyclerView.setLayerType(View.LAYER_TYPE_NONE, null);
        recyclerView.setItemAnimator(animator);
        recyclerView.setLayoutManager(layoutManager);

        DividerItemDecoration decoration = new DividerItemDecoration(activity, LinearLayoutManager.VERTICAL);
        Drawable divider = ContextCompat.getDrawable(activity, DimenIds.tabDivider);
        decoration.setDrawable(divider);
        recyclerView.addItemDecoration(decoration);

        adapter = new VideoAdapter();
        recyclerView.setAdapter(adapter);
        // Fixed size tells RecyclerView that adapter changes never resize the list view itself.
        recyclerView.setHasFixedSize(true);

        countText = root.findViewById(ViewIds.tabCountText);
        updateCountText();

        root.findViewById(ViewIds.closeAllTabsButton).setOnClickListener(this);

        BrowserView currentTab = getPresenter().getCurrentTab();
        tintIcons(currentTab);

        root.findViewById(ViewIds.closeSwitcherButton).setOnClickListener(this);

        // Opens with the current tab scrolled into view.
        int position = getPresenter().findTabIndex(currentTab);
        recyclerView.scrollToPosition(position);

        return root;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing the adapter makes the notify methods and onResume do nothing until the view is
        // rebuilt.
        adapter = null;
    }

    /**
     * Returns early when detached; otherwise rereads the accent color and rebinds every row.
     */
    public void refreshList() {
        FragmentActivity fragmentActivity = getActivity();
        if (fragmentActivity == null) {
            return;
        }
        themeReady = true;
        tintColor = ThemeUtils.getAccentColor(fragmentActivity);

        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Animates the insertion, then after 500 ms scrolls to the last item, whatever position was
     * passed. The delayed task reads adapter only when it runs, so if the view was destroyed
     * meanwhile, the resulting NullPointerException is caught and printed.
     */
    public void notifyItemAdded(int position) {
        if (adapter != null) {
            adapter.notifyItemInserted(position);
            recyclerView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        recyclerView.smoothScrollToPosition(adapter.getItemCount() - 1);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }, 500);
        }
    }

    public void notifyItemUpdated(int position) {
        if (adapter != null) {
            adapter.notifyItemChanged(position);
        }
    }

    public void notifyItemRemovedAt(int position) {
        if (adapter != null) {
            adapter.notifyItemRemoved(position);
        }
    }

    public void notifyAllChanged() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }


    /**
     * Rebinds every row on resume so titles, URLs, thumbnails and previews match the tabs' current
     * state.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Dispatches by view id; the navigation buttons hand their work to HostActivity.
     */
    @Override
    public void onClick(View view) {
        if (view.getId() == ViewIds.newTabButton) {
            activity.openNewTab();
        } else if (view.getId() == ViewIds.tabBackButton) {
            activity.goBackInTab();
        } else if (view.getId() == ViewIds.tabForwardButton) {
            activity.goForwardInTab();
        } else if (view.getId() == ViewIds.closeSwitcherButton) {
            // dismiss() comes from RecordActionListener, and the fragment is then also removed
            // through its parent FragmentManager.
            dismiss();
            getParentFragmentManager().beginTransaction().remove(this).commit();
        } else if (view.getId() == ViewIds.closeAllTabsButton) {
            // The close-all confirmation is a custom layout inside an AlertDialog; its cancel
            // button only dismisses it.
            View dialogView = LayoutInflater.from(activity).inflate(LayoutRes.closeAllDialog, null);
            AlertDialog dialog = new AlertDialog.Builder(activity)
                    .setView(dialogView)
                    .create();

            TextView titleView = dialogView.findViewById(ViewIds.closeAllTitle);
            titleView.setText(getString(StringRes.closeAllTabsTitle));
            dialogView.findViewById(ViewIds.o).setVisibility(View.GONE);
            dialogView.findViewById(ViewIds.closeAllCancel).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            dialogView.findViewById(ViewIds.closeAllConfirm).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Closes all other tabs first, then the one left at index 0.
                    activity.closeOtherTabs();
                    activity.closeTab(0);
                    dialog.dismiss();
                }
            });

            // Anchors the window to the bottom without dimming, 12 dp above the edge and as wide
            // as the screen minus 24 dp, leaving 12 dp per side. Example: if dpToPx gives 3 px per
            // dp, a 1080 px screen yields 1080 - 72 = 1008 px. An exception before show() leaves
            // the dialog unshown.
            try {
                Window window = dialog.getWindow();
                window.setBackgroundDrawableResource(DimenIds.closeAllDialogBackground);
                WindowManager.LayoutParams layoutParams = window.getAttributes();
                layoutParams.gravity = Gravity.BOTTOM;
                layoutParams.flags &= ~WindowManager.LayoutParams.FLAG_DIM_BEHIND;
                layoutParams.y = CommonUtils.dpToPx(12);
                window.setAttributes(layoutParams);
                dialog.show();
                window.setLayout(DisplayUtils.INSTANCE.getScreenWidth(activity) - CommonUtils.dpToPx(24), ViewGroup.LayoutParams.WRAP_CONTENT);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The item count and each tab come from getPresenter() on every call, so the list always
     * mirrors the manager's current tabs, and the host must call the notify methods after each
     * change.
     */
    private class VideoAdapter extends RecyclerView.Adapter<VideoAdapter.VideoViewHolder> {
        private final int layoutRes;
        private String cachePath;

        public VideoAdapter() {
            layoutRes = LayoutRes.tabSwitcherItem;
            // Thumbnail files are looked up under the activity's cache directory.
            cachePath = VideoListFragment.this.activity.getCacheDir().getAbsolutePath();
        }

        public int getItemCount() {
            return VideoListFragment.this.getPresenter().getTabCount();
        }

        @Override
        public void onBindViewHolder(VideoViewHolder holder, int position) {
            // The tag records the bound position on the remove button, while the click handler
            // uses getAdapterPosition. A missing tab returns here and leaves the holder's earlier
            // content showing.
            holder.removeButton.setTag(position);
            BrowserView tab = VideoListFragment.this.getPresenter().getTab(position);
            if (tab == null) {
                return;
            }

            holder.titleText.setText(tab.getPageTitle());
            // The selected tab swaps the item and thumbnail backgrounds and uses the selected
            // title style; other tabs clear the item background.
            if (tab.isSelected()) {
                holder.itemLayout.setBackgroundResource(DimenIds.f);
                holder.thumbnailBackground.setBackgroundResource(DimenIds.b);
                TextViewCompat.setTextAppearance(holder.titleText, StyleIds2.tabTitleSelected);
            } else {
                holder.itemLayout.setBackgroundResource(0);
                holder.thumbnailBackground.setBackgroundResource(DimenIds.f);
                TextViewCompat.setTextAppearance(holder.titleText, StyleIds2.tabTitleNormal);
            }

            Uri uri = Uri.parse(tab.getPageUrl());
            if (uri != null && uri.getHost() != null) {
                // The path joins the cache directory, two StringResolver strings and the host's
                // hashCode, so all tabs on one host share a thumbnail file. Without a host, an
                // empty path is loaded and only the placeholder shows.
                String cacheFileName = cachePath + StringResolver.resolve("", "") + uri.getHost().hashCode() + StringResolver.resolve("", "");
                ImageLoader.with(VideoListFragment.this.activity).load(cacheFileName).placeholder(DimenIds.tabThumbnailPlaceholder).into(holder.thumbnailView);
            } else {
                ImageLoader.with(VideoListFragment.this.activity).load("").placeholder(DimenIds.tabThumbnailPlaceholder).into(holder.thumbnailView);
            }

            // Clips the thumbnail frame to its outline shape.
            holder.thumbnailBackground.setClipToOutline(true);

            // The preview shows only when the tab's WebView has reached at least 80 percent
            // progress, its root view exists and its URL differs from the resolved string. The
            // bitmap is captured from the root view at bind time, so it is only as fresh as the
            // last rebind.
            if (tab.getWebView() != null && tab.getWebView().getProgress() >= 80 && tab.getRoot() != null && 
                !TextUtils.equals(StringResolver.resolve("", ""), tab.getPageUrl())) {
                holder.previewView.setVisibility(View.VISIBLE);
                holder.previewView.setImageBitmap(AndroidUtils.captureView(tab.getRoot()));
            } else {
                holder.previewView.setVisibility(View.GONE);
            }

            // Retints back and forward; only the selected tab changes them.
            VideoListFragment.this.tintIcons(tab);
            holder.subtitleText.setText(tab.getPageUrl());
        }

        /**
         * Each row gets a ColorTransitionDrawable background.
         */
        public VideoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(layoutRes, parent, false);
            itemView.setBackground(new ColorTransitionDrawable(itemView.getContext()));
            return new VideoViewHolder(itemView);
        }

        /**
         * Holds one row's views and sends its clicks to HostActivity, using the holder's current
         * adapter position.
         */
        public class VideoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
            final TextView titleText;
            final TextView subtitleText;
            final View thumbnailBackground;
            final ImageView thumbnailView;
            final ImageView playIcon;
            final ImageView previewView;
            final LinearLayout itemLayout;
            final FrameLayout removeButton;

            public VideoViewHolder(View view) {
                super(view);
                titleText = view.findViewById(ViewIds.tabTitle);
                subtitleText = view.findViewById(ViewIds.tabUrl);
                thumbnailBackground = view.findViewById(ViewIds.tabThumbnailFrame);
                thumbnailView = view.findViewById(ViewIds.tabThumbnail);
                playIcon = view.findViewById(ViewIds.T);
                previewView = view.findViewById(ViewIds.tabPreview);
                itemLayout = view.findViewById(ViewIds.tabItem);
                removeButton = view.findViewById(ViewIds.tabRemoveButton);

                removeButton.setOnClickListener(this);
                itemLayout.setOnClickListener(this);
                itemLayout.setOnLongClickListener(this);
            }

            @Override
            public void onClick(View view) {
                // These are separate checks, not else-if; a remove closes the tab and refreshes
                // the count text.
                if (view == removeButton) {
                    VideoListFragment.this.activity.closeTab(getAdapterPosition());
                    VideoListFragment.this.updateCountText();
                }
                if (view == itemLayout) {
                    VideoListFragment.this.activity.selectTab(getAdapterPosition());
                }
            }

            /**
             * Opens the tab menu; returning true consumes the long press so no click follows.
             */
            @Override
            public boolean onLongClick(View v) {
                VideoListFragment.this.activity.showTabMenu(getAdapterPosition());
                return true;
            }
        }
    }

    /**
     * The host must be a HostActivity; any other context makes this cast throw ClassCastException.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = (HostActivity) context;
    }

    /**
     * Runs after onAttach, so activity is set; caches the TabManager and accent color before
     * onCreateView needs them.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Context context = getContext();
        presenter = activity.tabManager;
        themeReady = true;
        tintColor = ThemeUtils.getAccentColor(context);
    }
}
