/*
 * Search history screen. It lists SearchHistory entries through a ThumbnailListAdapter and reloads
 * them on every onResume. Tapping an entry returns its URL to the caller as the activity result
 * and closes the screen. Each row's popup offers open, share, copy and delete. A clear-all option
 * menu item is shown only while the list has items. After every load, delete or clear,
 * invalidateOptionsMenu is called on the UI thread so the item's visibility matches the list.
 */
package videodownloader.downloader.videoplayer.activity;

import app.dialogs.MediaFileActions;
import app.dialogs.ShareHelper;

import confirm.ConfirmDialog;

import app.model.Keyword;

import startup.AppInitializer;

import lockselectads.LockSelectAdSetup;

import app.history.SearchHistory;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.PopupMenu;
import androidx.appcompat.widget.Toolbar;

import java.util.List;

import app.config2.TaskExecutor;

import app.res.LayoutRes;
import res.MenuRes;
import app.res.StringRes;
import app.res.StringResolver;
import app.res.StyleIds2;
import app.res.ViewIds;

import app.adapter.ThumbnailListAdapter;

import videodownloader.downloader.videoplayer.app.SubApplication;

public class ViewHistoryActivity extends BaseActivity implements ThumbnailListAdapter.OnThumbnailMenuClickListener {
     private ThumbnailListAdapter adapter;
     private Toolbar toolbar;

     /**
      * Changes only the on-screen list; it is called after the store deletion has finished.
      */
     public void removeRecord(Keyword record) {
         adapter.removeItem(record);
     }

     @Override
     public void onThumbnailMenuClick(View anchor, Keyword item) {
         PopupMenu popupMenu = new PopupMenu(this, anchor, 8388613);
         popupMenu.inflate(MenuRes.HISTORY_CONTEXT);
         popupMenu.setOnMenuItemClickListener(menuItem -> onHistoryMenuSelected(item, menuItem));
         popupMenu.show();
     }

     /**
      * Unlike the bookmark screen, delete here removes the entry from SearchHistory first and
      * takes the row off screen only after that task completes.
      */
     private boolean onHistoryMenuSelected(Keyword item, MenuItem menuItem) {
         int itemId = menuItem.getItemId();
         if (itemId == ViewIds.MENU_OPEN) {
             MediaFileActions.openInWebViewer(this, item.getUrl());
             return true;
         } else if (itemId == ViewIds.MENU_SHARE) {
             new ShareHelper(this).shareText(item.getUrl(), item.getTitle());
             return true;
         } else if (itemId == ViewIds.MENU_COPY) {
             SubApplication.copyToClipboard(this, item.getUrl());
             return true;
         } else if (itemId == ViewIds.MENU_DELETE) {
             TaskExecutor.getInstance().execute(() -> deleteRecordInBackground(item));
             return true;
         } else {
             return false;
         }
     }

     @Override
     protected void onCreate(Bundle savedInstanceState) {
         super.onCreate(savedInstanceState);
         AppInitializer.init(this);
         LockSelectAdSetup.apply(this);

         setContentView(LayoutRes.LIST_ACTIVITY);
         edgeToEdge(findViewById(ViewIds.ROOT_LAYOUT));
         setSupportActionBar(toolbar = findViewById(ViewIds.TOOLBAR));
         toolbar.setTitleTextAppearance(this, StyleIds2.TOOLBAR_THEME);

         if (getSupportActionBar() != null) {
             getSupportActionBar().setDisplayHomeAsUpEnabled(true);
         }

         ListView listView = findViewById(ViewIds.LIST_VIEW);
         listView.setEmptyView(findViewById(ViewIds.EMPTY_VIEW));
         listView.setOnItemClickListener((parent, view, position, id) -> onHistoryItemClicked(parent, view, position, id));
         adapter = new ThumbnailListAdapter(this);
         listView.setAdapter(adapter);
     }

     /**
      * Puts the URL in the result intent under a resolved extra key, sets RESULT_OK and finishes.
      * Only a caller that started this screen for a result receives it.
      */
     private void onHistoryItemClicked(AdapterView<?> adapterView, View view, int i, long j) {
         Keyword item = adapter.getItem(i);
         Intent intent = new Intent();
         intent.putExtra(
                 StringResolver.resolve(
                         "",
                         ""
                 ),
                 item.getUrl()
         );
         setResult(RESULT_OK, intent);
         finish();
     }

     /**
      * The clear item is hidden while the adapter is missing or empty. The menu can be built
      * before the first load completes: with no rows it starts hidden, and when three rows arrive,
      * invalidateOptionsMenu rebuilds it with the item visible.
      */
     @Override
     public boolean onCreateOptionsMenu(Menu menu) {
         getMenuInflater().inflate(MenuRes.OPTIONS_MENU, menu);
         if (adapter == null || adapter.isEmpty()) {
             menu.findItem(ViewIds.MENU_CLEAR).setVisible(false);
         } else {
             menu.findItem(ViewIds.MENU_CLEAR).setVisible(true);
         }
         return super.onCreateOptionsMenu(menu);
     }

     /**
      * A null item, or any other ID, falls through to super.
      */
     @Override
     public boolean onOptionsItemSelected(@Nullable MenuItem item) {
         if (item != null) {
             int itemId = item.getItemId();
             if (itemId == android.R.id.home) {
                 onBackPressed();
                 return true;
             } else if (itemId == ViewIds.MENU_CLEAR) {
                 confirmClearHistory();
                 return true;
             }
         }
         return super.onOptionsItemSelected(item);
     }

     @Override
     protected void onResume() {
         super.onResume();
         if (adapter != null) {
             reloadHistory();
         }
     }

     /**
      * The menu is invalidated after the items are set, so the rebuilt menu sees the new emptiness
      * state.
      */
     private void onHistoryLoaded(List<Keyword> list) {
         setHistoryItems(list);
         invalidateOptionsMenu();
     }

     private void loadHistory() {
         final List<Keyword> list = SearchHistory.getInstance().getAll(this);
         runOnUiThread(() -> onHistoryLoaded(list));
     }

     private void reloadHistory() {
         TaskExecutor.getInstance().post(this::loadHistory);
     }

     private void setHistoryItems(List<Keyword> list) {
         adapter.replaceItems(list);
     }

     /**
      * History is cleared only after the user confirms. clearAll runs on the executor, and the
      * adapter is emptied and the menu refreshed back on the UI thread.
      */
     private void confirmClearHistory() {
         MediaFileActions.showTwoButtonDialog(
                 this,
                 getString(StringRes.CLEAR_HISTORY_TITLE),
                 getString(StringRes.CLEAR_HISTORY_MESSAGE),
                 getString(StringRes.ACTION_CLEAR),
                 getString(StringRes.ACTION_CANCEL),
                 new ConfirmDialog.ActionCallback() {
                     @Override
                     public void onConfirm() {
                         TaskExecutor.getInstance().execute(() -> clearHistoryInBackground());
                     }

                     private void clearHistoryInBackground() {
                         SearchHistory.getInstance().clearAll(ViewHistoryActivity.this);
                         runOnUiThread(() -> onClearDone());
                     }

                     private void onClearDone() {
                         adapter.clearItems();
                         invalidateOptionsMenu();
                     }
                 }
         );
     }

     /**
      * Deletes the stored history record by its URL.
      */
     private void deleteRecordInBackground(Keyword result) {
         SearchHistory.delete(this, result.getUrl());
         runOnUiThread(() -> onRecordRemoved(result));
     }

     private void onRecordRemoved(Keyword result) {
         removeRecord(result);
         invalidateOptionsMenu();
     }
 }
