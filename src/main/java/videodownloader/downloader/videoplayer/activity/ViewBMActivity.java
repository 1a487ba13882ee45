/*
 * Bookmark list screen. It shows the entries from BookmarkStore in a ListView through a
 * ThumbnailListAdapter and reloads them on every onResume. Store reads and writes run as
 * TaskExecutor tasks, and their results come back through runOnUiThread before the adapter is
 * touched. Tapping a row opens its URL in the web viewer. Each row's popup menu offers open, edit,
 * share, copy and delete.
 */
package videodownloader.downloader.videoplayer.activity;

import bookmarks.BookmarkStore;

import app.model.Keyword;

import startup.AppInitializer;

import lockselectads.LockSelectAdSetup;

import app.dialogs.MediaFileActions;
import app.dialogs.ShareHelper;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.PopupMenu;
import androidx.appcompat.widget.Toolbar;

import java.util.List;

import app.config2.TaskExecutor;

import app.res.LayoutRes;
import res.MenuRes;
import app.res.StringRes;
import app.res.StyleIds2;
import app.res.ViewIds;

import app.adapter.ThumbnailListAdapter;

import app.util3.DialogUtils;

import videodownloader.downloader.videoplayer.app.SubApplication;

 public class ViewBMActivity extends BaseActivity implements ThumbnailListAdapter.OnThumbnailMenuClickListener {
     /**
      * Created in onCreate; every change to the list goes through it. onResume checks it for null
      * before reloading.
      */
     private ThumbnailListAdapter adapter;
     private Toolbar toolbar;

     /**
      * Pre-fills both inputs with the bookmark's current title and URL. Only a positive button is
      * set, so closing the dialog any other way throws the edits away.
      */
     private void showEditDialog(Keyword Keyword) {
         AlertDialog.Builder builder = new AlertDialog.Builder(this, StyleIds2.DIALOG_THEME);
         builder.setTitle(StringRes.EDIT_TITLE);
         View view = View.inflate(this, LayoutRes.EDIT_BOOKMARK, null);
         EditText titleInput = view.findViewById(ViewIds.INPUT_TITLE);
         titleInput.setText(Keyword.getTitle());
         EditText inputUrl = view.findViewById(ViewIds.INPUT_URL);
         inputUrl.setText(Keyword.getUrl());
         builder.setView(view);
         // The lambda captures the original bookmark, so updateBookmark can find the stored entry
         // by its old URL even after the URL has been edited.
         builder.setPositiveButton(
                 getString(StringRes.ACTION_SAVE),
                 (dialogInterface, i) -> saveEditedBookmark(titleInput, inputUrl, Keyword, dialogInterface, i)
         );
         DialogUtils.createDialog(this, builder);
     }

     /**
      * Changes only the on-screen list; the store entry is removed separately in the delete branch
      * of onBookmarkMenuSelected.
      */
     public void deleteBookmark(Keyword Keyword2) {
         adapter.removeItem(Keyword2);
     }

     @Override
     public void onThumbnailMenuClick(View anchor, Keyword item) {
         // The popup is anchored to the view passed in by the adapter for that row.
         PopupMenu popupMenu = new PopupMenu(this, anchor, 8388613);
         popupMenu.inflate(MenuRes.BOOKMARK_CONTEXT);
         popupMenu.setOnMenuItemClickListener(menuItem -> onBookmarkMenuSelected(item, menuItem));
         popupMenu.show();
     }

     /**
      * Returns true for the five handled menu IDs and false for any other ID, so the menu's
      * default handling can continue.
      */
     private boolean onBookmarkMenuSelected(Keyword Keyword, MenuItem menuItem) {
         int itemId = menuItem.getItemId();
         if (itemId == ViewIds.MENU_OPEN) {
             MediaFileActions.openInWebViewer(this, Keyword.getUrl());
             return true;
         } else if (itemId == ViewIds.MENU_EDIT) {
             showEditDialog(Keyword);
             return true;
         } else if (itemId == ViewIds.MENU_SHARE) {
             new ShareHelper(this).shareText(Keyword.getUrl(), Keyword.getTitle());
             return true;
         } else if (itemId == ViewIds.MENU_COPY) {
             SubApplication.copyToClipboard(this, Keyword.getUrl());
             return true;
         } else if (itemId != ViewIds.MENU_DELETE) {
             return false;
         } else {
             // The row disappears at once on the UI thread, and the store removal then runs as an
             // executor task; the list does not wait for the store write.
             deleteBookmark(Keyword);
             TaskExecutor.getInstance().execute(() -> removeBookmarkFromStore(Keyword));
             return true;
         }
     }

     @Override
     protected void onCreate(Bundle savedInstanceState) {
         super.onCreate(savedInstanceState);
         AppInitializer.init(this);
         LockSelectAdSetup.apply(this);

         // The layout must be set before any findViewById call below. The toolbar field is
         // assigned inside the same expression that installs it as the action bar.
         setContentView(LayoutRes.LIST_ACTIVITY);
         edgeToEdge(findViewById(ViewIds.ROOT_LAYOUT));
         setSupportActionBar(toolbar = findViewById(ViewIds.TOOLBAR));
         toolbar.setTitleTextAppearance(this, StyleIds2.TOOLBAR_THEME);
         toolbar.setTitle(getString(StringRes.TITLE_BOOKMARKS));
         ((TextView) findViewById(ViewIds.EMPTY_TEXT)).setText(StringRes.EMPTY_LIST_MESSAGE);
         if (getSupportActionBar() != null) {
             getSupportActionBar().setDisplayHomeAsUpEnabled(true);
         }

         ListView listView = findViewById(ViewIds.LIST_VIEW);
         listView.setEmptyView(findViewById(ViewIds.EMPTY_VIEW));
         listView.setOnItemClickListener((parent, view, position, id) -> onBookmarkClicked(parent, view, position, id));
         // The click listener reads the adapter only when a row is tapped, and that can't happen
         // before onCreate has assigned it here.
         adapter = new ThumbnailListAdapter(this);
         listView.setAdapter(adapter);
     }

     /**
      * Position i indexes straight into the adapter, and only the item's URL is used.
      */
     private void onBookmarkClicked(AdapterView<?> adapterView, View view, int i, long j) {
         MediaFileActions.openInWebViewer(this, adapter.getItem(i).getUrl());
     }

     /**
      * A null item, or any ID other than home, goes to super; home acts as back.
      */
     @Override
     public boolean onOptionsItemSelected(@Nullable MenuItem item) {
         if (item == null || item.getItemId() != android.R.id.home) {
             return super.onOptionsItemSelected(item);
         }
         onBackPressed();
         return true;
     }

     /**
      * Reloads on every resume, so changes made while the screen was hidden appear. The null check
      * covers a resume before the adapter exists.
      */
     @Override
     protected void onResume() {
         super.onResume();
         if (adapter != null) {
             refreshBookmarks();
         }
     }

     private void removeBookmarkFromStore(Keyword result) {
         BookmarkStore.getInstance().remove(this, result);
     }

     private void onBookmarksLoaded(List<Keyword> list) {
         setBookmarkItems(list);
     }

     /**
      * Reads the full list from the store inside the executor task, then hands it to the UI thread
      * through a final local.
      */
     private void loadBookmarks() {
         final List<Keyword> list = BookmarkStore.getInstance().getAll(this);
         runOnUiThread(() -> onBookmarksLoaded(list));
     }

     private void onBookmarksReloaded(List<Keyword> items) {
         setBookmarkItems(items);
     }

     /**
      * Updates by the original URL as the key, then rereads the whole list rather than patching
      * the adapter, so the screen shows the store's contents and order.
      */
     private void updateBookmark(Keyword originalKeyword, Keyword updatedKeyword) {
         BookmarkStore.getInstance()
                 .update(this, originalKeyword.getUrl(), updatedKeyword);
         final List<Keyword> updatedItems =
                 BookmarkStore.getInstance().getAll(this);
         runOnUiThread(() -> onBookmarksReloaded(updatedItems));
     }

     private void saveEditedBookmark(
             EditText titleInput,
             EditText inputUrl,
             Keyword Keyword,
             DialogInterface dialogInterface,
             int i
     ) {
         // The replacement bookmark carries only the title and URL typed into the dialog.
         Keyword keyword = new Keyword();
         keyword.setTitle(titleInput.getText().toString());
         keyword.setUrl(inputUrl.getText().toString());
         TaskExecutor.getInstance().execute(() -> updateBookmark(Keyword, keyword));
     }

     private void setBookmarkItems(List<Keyword> Keywords) {
         adapter.replaceItems(Keywords);
     }

     private void refreshBookmarks() {
         TaskExecutor.getInstance().post(this::loadBookmarks);
     }
 }
