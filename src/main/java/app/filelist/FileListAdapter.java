/*
 * Adapter for a recycler list that mixes folder rows and video rows. getItemViewType tags each
 * item as folder (1) or video (0), onCreateViewHolder inflates the matching layout, and
 * onBindViewHolder fills it in. A video row's more button opens a bottom-sheet dialog through
 * showActionSheet. A tap on one of that sheet's options goes to onOptionClicked, which runs the
 * matching MediaFileActions call, reports an event and dismisses the sheet. The dialog field holds
 * the sheet most recently built and is replaced each time a sheet opens.
 */
package app.filelist;

import app.dialogs.MediaFileActions;
import app.downloader.ui.BaseFragment;
import app.res.LayoutRes;
import app.res.StringResolver;
import app.res.ViewIds;
import app.util3.AndroidUtils;
import app.util3.EventReporter;
import media.FolderGroup;
import media.VideoItem;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.text.format.Formatter;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import java.io.File;
import java.util.List;

import app.image.ImageLoader;
import app.design.DesignIds;

public class FileListAdapter<T> extends BaseRecyclerAdapter<T> {

	private Context context;
	/**
	 * Holds the most recently built sheet; onOptionClicked dismisses whichever sheet this points
	 * to, and it is assigned before any option listener of that sheet can fire.
	 */
	private BottomSheetDialog dialog;


	public FileListAdapter(BaseFragment fragment) {
		this.context = fragment.getContext();
	}

	private void onOptionClicked(VideoItem item, View view) {


		// Options are told apart by view id; a click on any other view skips every branch and only
		// dismisses the sheet.
		if (view.getId() == ViewIds.shareOption) {
			MediaFileActions.shareFile(context, item.file, StringResolver.resolve("", ""));
			EventReporter.sendEvent(context,StringResolver.resolve("",""),StringResolver.resolve("",""));

		} else if (view.getId() == ViewIds.renameOption) {
			MediaFileActions.showRenameDialog(context, item);
			EventReporter.sendEvent(context,StringResolver.resolve("",""),StringResolver.resolve("",""));
		} else if (view.getId() == ViewIds.infoOption) {
			MediaFileActions.showFileInfoDialog(context, item);
			EventReporter.sendEvent(context,StringResolver.resolve("",""),StringResolver.resolve("",""));
		} else if (view.getId() == ViewIds.deleteOption) {
			MediaFileActions.deleteMediaFile(context, item);
			EventReporter.sendEvent(context,StringResolver.resolve("",""),StringResolver.resolve("",""));
		}

		// Runs after every branch, including an unmatched id, so the sheet closes once any option
		// is tapped.
		dialog.dismiss();

	}

	private void showActionSheet(VideoItem item) {
		try {
			// Cancels a sheet still showing from an earlier tap before building a new one, so taps
			// from this adapter leave at most one sheet open; errors here are only logged so the
			// new sheet is still built.
			Dialog previous = dialog;
			if (previous != null && previous.isShowing()) {
				dialog.cancel();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		dialog = new BottomSheetDialog(context);

		View view = View.inflate(context, LayoutRes.videoActionSheet, null);
		// One listener is shared by all four options and captures this item, so each option acts
		// on the video whose button was tapped.
		View.OnClickListener listener = v -> onOptionClicked(item, v);

		view.findViewById(ViewIds.shareOption).setOnClickListener(listener);

		view.findViewById(ViewIds.renameOption).setOnClickListener(listener);

		view.findViewById(ViewIds.infoOption).setOnClickListener(listener);

		view.findViewById(ViewIds.deleteOption).setOnClickListener(listener);

		((TextView) view.findViewById(ViewIds.sheetTitle)).setText(item.getName());

		dialog.setContentView(view);

		// Clears the background of the design library's bottom-sheet container so the inflated
		// layout's own background shows.
		dialog.getWindow().findViewById(DesignIds.bottomSheet).setBackgroundColor(Color.TRANSPARENT);


		// The content view's parent is the bottom-sheet container whose behavior is read here;
		// measure(0, 0) is unspecified on both axes, so the peek height becomes the layout's
		// natural height and the sheet opens expanded rather than partly peeked.
		View parent = (View) view.getParent();
		BottomSheetBehavior behavior = BottomSheetBehavior.from(parent);
		view.measure(0, 0);
		behavior.setPeekHeight(view.getMeasuredHeight());
		behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
		CoordinatorLayout.LayoutParams layoutParams = (CoordinatorLayout.LayoutParams) parent.getLayoutParams();
		// Pins the sheet container to the top of the coordinator, centred horizontally.
		layoutParams.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
		parent.setLayoutParams(layoutParams);

		dialog.show();
	}

	@Override
	protected void onViewRecycled(ItemViewHolder holder, int position) {
	}

	@Override
	protected void onBindViewHolder(ItemViewHolder holder, int position, List<Object> payloads) {
		T item = getItem(position);
		// Folder rows show the folder path's last segment, e.g. /storage/Movies gives Movies, and
		// the number of videos in the group.
		if (item instanceof FolderGroup) {
			FolderGroup group = (FolderGroup) item;
			// payloads null or empty : full bind
			if (payloads != null && !payloads.isEmpty()) {
				return;
			}
			holder.getTextView(ViewIds.folderName).setText(new File(group.folderPath).getName());
			holder.getTextView(ViewIds.videoCount).setText(String.valueOf(group.videos.size()));
			// The arrow sits at 0° when the group is selected; otherwise it is turned -90° in
			// left-to-right layouts or 90° in right-to-left ones.
			final int rotateAdd = AndroidUtils.isRtl() ? 90 : -90;
			holder.getView(ViewIds.expandArrow).setRotation(group.selected ? 0 : rotateAdd);
		} else {
			// Any item that is not a FolderGroup is cast to VideoItem, so the list must hold only
			// these two types.
			VideoItem video = (VideoItem) item;
			// payloads null or empty : full bind
			if (payloads != null && !payloads.isEmpty()) {
				return;
			}
			holder.getView(ViewIds.thumbnailFrame).setClipToOutline(true);
			// A transparent placeholder shows while the loader reads the image from the video
			// file.
			ImageLoader.with(context).load(video.file).placeholder(android.R.color.transparent).into(holder.getImageView(ViewIds.thumbnail));
			holder.getTextView(ViewIds.videoName).setText(video.file.getName());
			holder.getTextView(ViewIds.videoDuration).setText(AndroidUtils.formatDuration(video.duration));
			// File length in bytes is formatted as a readable size string for the context's
			// locale.
			holder.getTextView(ViewIds.videoSize).setText(Formatter.formatFileSize(context, video.file.length()));


			// A new listener is set on each bind, replacing the one from the view's previous item,
			// so a recycled row opens the sheet for the video it now shows.
			holder.getImageView(ViewIds.moreButton).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					showActionSheet(video);

					EventReporter.sendEvent(context,StringResolver.resolve("",""),StringResolver.resolve("",""));

				}
			});

		}
	}

	@Override
	public int getItemViewType(int position) {
		Object item = getItem(position);
		if (item instanceof FolderGroup) {
			// 1 marks folder rows and 0 marks video rows; onCreateViewHolder checks for the same
			// value 1.
			return 1;
		}
		return 0;
	}

	@Override
	public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		if (viewType == 1) {
			return new ItemViewHolder(LayoutInflater.from(parent.getContext()).inflate(LayoutRes.folderItem, parent, false));
		}
		return new ItemViewHolder(LayoutInflater.from(parent.getContext()).inflate(LayoutRes.videoItem, parent, false));
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);

	}
}
