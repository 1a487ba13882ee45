/*
 * Settings screen: onCreate reads stored values from AppSettings2, ThemePrefs and LanguageManager
 * into switches and labels, and taps on the registered rows go through the single onClick
 * dispatcher, matched by view id. Toggle helpers flip a stored flag, save it and repaint the
 * matching switch and status text. Dialog helpers store the chosen index or text and refresh the
 * labels. Slow work (removing cookies, clearing history, scanning storage directories) runs on
 * TaskExecutor, and view changes from the scan are posted back with runOnUiThread. An
 * UpdateManager listener is registered in onCreate (on Wi-Fi only) and removed in onDestroy; an
 * allowed update reveals the update button, whose tap starts the upgrade, and a footer tap counter
 * unlocks an extra options dialog.
 */
package videodownloader.downloader.videoplayer.activity;

import app.promo.PromptHelper;
import app.promo.DialogHelper;

import events.LocaleChangedEvent;
import messages.SettingsChangedEvent;

import app.ads5.AdLoaderInterstitial;
import app.dialogs.MediaFileActions;
import app.dialogs.PermissionHelper;
import app.dialogs.ConnectivityUtils;
import app.dialogs.StorageDirs;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.Observer;
import androidx.lifecycle.SettingLife;

import com.google.android.gms.ads.AdInspectorError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.install.InstallState;

import java.util.ArrayList;

import app.config2.TaskExecutor;

import app.util2.HashUtils;

import upgrade.InAppUpdater;
import upgrade.UpdateChecks;
import upgrade.UpdateListenerAdapter;
import upgrade.UpdateManager;

import app.prompt.ShareHelper;

import res.LayoutIds;
import app.res.StringRes;
import app.res.StringResolver;
import res.StyleIds;
import app.res.ViewIds;

import app.util3.AppSettings2;
import app.util3.DialogUtils;
import app.util3.FileUtils;
import app.util3.EventReporter;
import app.util3.LanguageManager;
import app.util3.UrlBlocker;
import app.util3.ServiceStarter;

import app.ads5.UrlAdLoader;

import app.web.intercept.MediaWebViewClient;

import app.history.SearchHistory;

import confirm.ConfirmDialog;

import storage.StorageAccess;

import prefs.ThemePrefs;

import feedback.FeedbackDialog;

import toast.ToastStrings;
import toast.ToastStyles;

import viewmodel.SettingsViewModel;

import debug.DebugMode;

import startup.AppInitializer;

public class LightningPreferActivity extends BaseActivity implements View.OnClickListener
{

   /**
    * Static result of the storage directory scan started in onCreate: 0 means not yet scanned, 1
    * means more than one directory was found, -1 means one or none. Because it is static, it
    * outlives any single instance of this screen, so later instances skip the scan and reuse the
    * result to decide whether the storage row is clickable.
    */
   private static int dirScanState = 0;
   /**
    * Shared by both directory pickers started in chooseDownloadDir; onActivityResult reacts only
    * when the returned code equals this and the result is RESULT_OK.
    */
   public final int requestCode = 108;
   public Toolbar toolbar;
   View feedbackRow;
   View shareRow;
   TextView footerText;
   FeedbackDialog feedbackDialog;
   private View updateButton;
   /**
    * Created and registered in onCreate; the update button starts an upgrade only when both this
    * and pendingUpdate are non-null.
    */
   private InAppUpdater updateHelper;
   /**
    * Replaced on each registerUpdateListener call. The button path removes the current listener
    * before registering a new one, so each instance keeps at most one listener in UpdateManager,
    * and onDestroy removes the last.
    */
   private UpdateListenerAdapter updateListener;
   /**
    * Set only in onUpdateInfo when UpdateChecks allows the update; while it is null, taps on the
    * update button do nothing.
    */
   private AppUpdateInfo pendingUpdate;
   /**
    * Footer taps counted by this instance only, so it restarts at 0 whenever the activity is
    * recreated; reaching 9 sets the extended flag, and the first advanced option resets it to 0.
    */
   private int tapCount;
   private SettingsViewModel settingsViewModel;
   View storageRow;
   TextView pathText;
   View notificationRow;
   SwitchCompat notificationSwitch;
   View themeRow;
   SwitchCompat themeSwitch;
   TextView themeStatusText;
   View thumbnailRow;
   SwitchCompat thumbnailSwitch;
   View qualityRow;
   TextView qualityText;
   View clearCacheRow;
   View resetRow;
   View clearCookiesRow;
   View languageRow;
   TextView languageText;
   View dataSaverRow;
   SwitchCompat dataSaverSwitch;
   TextView dataSaverStatusText;


   /**
    * A temporary WebView is enough here because clearCache(true) clears the app's shared WebView
    * cache, disk files included. It is destroyed straight away, and the toast appears with no
    * confirmation step, unlike the cookie and history actions.
    */
   private void clearWebCache()
   {
      WebView webView = new WebView(this);
      webView.clearCache(true);
      webView.destroy();
      MediaFileActions.showToast(this, getString(StringRes.cacheCleared), Toast.LENGTH_SHORT);
   }

   /**
    * Nothing happens if the dialog is cancelled. On confirm, the toast is shown before the
    * background removal is queued, so it appears while removal may still be running;
    * removeAllCookies gets a null callback, so completion is never reported.
    */
   private void clearCookies()
   {
      String title = getString(StringRes.clearCookiesTitle);
      String message = getString(StringRes.clearCookiesMessage);
      String confirmText = getString(StringRes.confirm);
      String cancelText = getString(StringRes.cancel);
      MediaFileActions.showTwoButtonDialog(this, title, message, confirmText, cancelText, new ConfirmDialog.ActionCallback()
      {
         @Override
         public void onConfirm()
         {
            MediaFileActions.showToast(LightningPreferActivity.this, LightningPreferActivity.this.getString(StringRes.cookiesCleared), Toast.LENGTH_SHORT);
            TaskExecutor.getInstance().execute(new Runnable()
            {
               @Override
               public void run()
               {
                  CookieManager.getInstance().removeAllCookies(null);
               }
            });

         }
      });


   }

   /**
    * Same confirm-then-background pattern as clearCookies: after confirm, SearchHistory.clearAll
    * runs on TaskExecutor, and cancelling leaves history untouched.
    */
   private void resetApp()
   {
      String title = getString(StringRes.clearHistoryTitle);
      String message = getString(StringRes.clearHistoryMessage);
      String confirmText = getString(StringRes.confirm);
      String cancelText = getString(StringRes.cancel);
      MediaFileActions.showTwoButtonDialog(this, title, message, confirmText, cancelText, new ConfirmDialog.ActionCallback()
      {
         @Override
         public void onConfirm()
         {
            MediaFileActions.showToast(LightningPreferActivity.this, LightningPreferActivity.this.getString(StringRes.historyCleared), Toast.LENGTH_SHORT);
            TaskExecutor.getInstance().execute(new Runnable()
            {
               @Override
               public void run()
               {
                  SearchHistory.getInstance().clearAll(LightningPreferActivity.this);
               }
            });
         }
      });

   }

   /**
    * Most overrides only call super; onUpdateInfo and onDownloaded add behaviour. The listener is
    * always built, but it is added and a check is started only on Wi-Fi, so off Wi-Fi the field
    * holds a listener that was never registered.
    */
   private void registerUpdateListener()
   {
      updateListener = new UpdateListenerAdapter()
      {
         @Override
         public void onCanceled()
         {
            super.onCanceled();
         }

         @Override
         public void onInstalling()
         {
            super.onInstalling();
         }

         @Override
         public void onInstalled()
         {
            super.onInstalled();
         }

         @Override
         public void onStateChanged(InstallState state)
         {
            super.onStateChanged(state);
         }

         @Override
         public void onPending()
         {
            super.onPending();
         }

         @Override
         public void onDownloading(long reachedSize, long totalSize)
         {
            super.onDownloading(reachedSize, totalSize);
         }

         @Override
         public void onUpdateInfo(AppUpdateInfo updateInfo)
         {
            super.onUpdateInfo(updateInfo);
            // An allowed update takes priority: the info is kept for the update button and the
            // button is shown. Only an update that is not allowed but already downloaded shows an
            // interstitial instead, and null info changes nothing.
            if (updateInfo != null && UpdateChecks.INSTANCE.isUpdateAllowed(updateInfo))
            {
               pendingUpdate = updateInfo;
               updateButton.setVisibility(View.VISIBLE);
            }
            else if (updateInfo != null && UpdateChecks.INSTANCE.isDownloaded(updateInfo))
            {
               AdLoaderInterstitial.getInstance().show(LightningPreferActivity.this);
            }
         }

         @Override
         public void onDownloaded()
         {
            super.onDownloaded();
            // Shows the same interstitial as the already-downloaded branch of onUpdateInfo, this
            // time once a download completes.
            AdLoaderInterstitial.getInstance().show(LightningPreferActivity.this);
         }

         @Override
         public void onFailed()
         {
            super.onFailed();
         }
      };
      if (ConnectivityUtils.isWifiConnected(this))
      {
         UpdateManager um = UpdateManager.INSTANCE;
         um.addListener(updateListener);
         um.checkUpdate();
      }
   }

   /**
    * Offers eleven entries with the stored index pre-checked. A selection is saved at once and
    * does not close the dialog; the OK button has a null listener and only closes it.
    */
   private void showQualityDialog()
   {
      AlertDialog.Builder builder = new AlertDialog.Builder(this);
      builder.setTitle(getResources().getString(StringRes.qualityTitle));
      CharSequence[] qualityOptions = {
            getResources().getString(StringRes.custom),
            StringResolver.resolve("", ""),
            StringResolver.resolve("", ""),
            StringResolver.resolve("", ""),
            StringResolver.resolve("", ""),
            StringResolver.resolve("", ""),
            StringResolver.resolve("", ""),
            StringResolver.resolve("", ""),
            StringResolver.resolve("", ""),
            StringResolver.resolve("", ""),
            StringResolver.resolve("", "")
      };
      // Example: tapping the first entry stores index 0, then applyQualityOption(0, true) opens
      // the path input dialog on top of this one; any other entry stores its index and only
      // changes the label.
      builder.setSingleChoiceItems(qualityOptions, ThemePrefs.getQualityIndex(this), new DialogInterface.OnClickListener()
      {
         @Override
         public void onClick(DialogInterface dialog, int which)
         {
            ThemePrefs.setQualityIndex(LightningPreferActivity.this, which);
            applyQualityOption(which, true);
         }
      });
      builder.setPositiveButton(StringRes.ok, null);
      DialogUtils.createDialog(this, builder);
   }

   /**
    * The input is prefilled with the saved path. The confirmed text is stored as entered, empty
    * included, and shown in qualityText with the same prefix that applyQualityOption uses for
    * index 0 when it does not prompt.
    */
   private void showDownloadPathDialog()
   {
      DialogHelper.showInputDialog(this, StringRes.custom, StringRes.custom,
            ThemePrefs.getDownloadPath(this), StringRes.ok, new DialogHelper.InputCallback()
            {
               @Override
               public void onInputConfirmed(String inputText)
               {
                  ThemePrefs.setDownloadPath(LightningPreferActivity.this, inputText);
                  qualityText.setText(getString(StringRes.custom) + StringResolver.resolve("", "") + inputText);
               }
            });
   }

   /**
    * Flips the stored flag, then reads it back to paint the switch and status text. It also sets
    * the enabled state of MediaWebViewClient's cached UrlBlocker to the same value; that step is
    * skipped while no blocker is cached.
    */
   private void toggleDarkTheme()
   {
      ThemePrefs.setDarkTheme(this, !ThemePrefs.isDarkTheme(this));
      if (ThemePrefs.isDarkTheme(this))
      {
         themeSwitch.setChecked(true);
         themeStatusText.setText(getResources().getString(StringRes.statusOn));
      }
      else
      {
         themeSwitch.setChecked(false);
         themeStatusText.setText(getResources().getString(StringRes.statusOff));
      }

      UrlBlocker sniffer = MediaWebViewClient.cachedSniffer;
      if (sniffer != null)
      {
         sniffer.setEnabled(ThemePrefs.isDarkTheme(this));
      }
   }

   /**
    * Flips and saves the AppSettings2 first-run flag before posting SettingsChangedEvent, so
    * subscribers that read settings see the new value. The switch shows the inverse of the flag,
    * so checked means the flag is false. ServiceStarter.startIfNeeded runs after every toggle, in
    * either direction.
    */
   private void toggleNotifications()
   {
      AppSettings2.getInstance(this).setFirstRun(!AppSettings2.getInstance(this).isFirstRun());
      AppSettings2.getInstance(this).save(this);
      notificationSwitch.setChecked(!AppSettings2.getInstance(this).isFirstRun());
      org.greenrobot.eventbus.EventBus.getDefault().post(new SettingsChangedEvent());
      ServiceStarter.startIfNeeded(this);

   }

   /**
    * Flips the ThemePrefs sound-enabled value, and the thumbnail switch is checked exactly when
    * that value is true.
    */
   private void toggleThumbnails()
   {
      ThemePrefs.setSoundEnabled(this, !ThemePrefs.isSoundEnabled(this));
      thumbnailSwitch.setChecked(ThemePrefs.isSoundEnabled(this));
   }

   /**
    * Turns a stored index from 0 to 10 into the qualityText label. showDialog matters only for
    * index 0: true prompts for a path, while false (used by onCreate) prints the custom label plus
    * the saved path. There is no default branch, so an index outside 0..10 leaves the label
    * unchanged.
    */
   private void applyQualityOption(int which, boolean showDialog)
   {
      switch (which)
      {
         case 0:
            if (showDialog)
            {
               showDownloadPathDialog();
            }
            else
            {
               qualityText.setText(getString(StringRes.custom) + StringResolver.resolve("", "") + ThemePrefs.getDownloadPath(this));
            }
            break;
         case 1:
            qualityText.setText(StringResolver.resolve("", ""));
            break;
         case 2:
            qualityText.setText(StringResolver.resolve("", ""));
            break;
         case 3:
            qualityText.setText(StringResolver.resolve("", ""));
            break;
         case 4:
            qualityText.setText(StringResolver.resolve("", ""));
            break;
         case 5:
            qualityText.setText(StringResolver.resolve("", ""));
            break;
         case 6:
            qualityText.setText(StringResolver.resolve("", ""));
            break;
         case 7:
            qualityText.setText(StringResolver.resolve("", ""));
            break;
         case 8:
            qualityText.setText(StringResolver.resolve("", ""));
            break;
         case 9:
            qualityText.setText(StringResolver.resolve("", ""));
            break;
         case 10:
            qualityText.setText(StringResolver.resolve("", ""));
            break;
      }
   }

   /**
    * Flips and saves the AppSettings2 vibrate flag, then paints the data saver switch and status
    * from the saved value, the same way onCreate does.
    */
   private void toggleDataSaver()
   {
      AppSettings2.getInstance(this).setVibrate(!AppSettings2.getInstance(this).isVibrate());
      AppSettings2.getInstance(this).save(this);

      if (AppSettings2.getInstance(this).isVibrate())
      {
         dataSaverSwitch.setChecked(true);
         dataSaverStatusText.setText(getResources().getString(StringRes.statusOn));
      }
      else
      {
         dataSaverSwitch.setChecked(false);
         dataSaverStatusText.setText(getResources().getString(StringRes.statusOff));
      }
   }

   /**
    * Reached only from the advanced dialog. The first entry sets the static
    * MediaFileActions.settingFlag to true and the second sets it to false, each with a toast;
    * nothing is saved to settings here.
    */
   private void showLanguageDialog()
   {
      AlertDialog.Builder builder = new AlertDialog.Builder(this);
      builder.setTitle(StringResolver.resolve("", ""));
      String[] languages = {StringResolver.resolve("", ""), StringResolver.resolve("", "")};

      builder.setItems(languages, new DialogInterface.OnClickListener()
      {
         @Override
         public void onClick(DialogInterface dialog, int which)
         {
            String selected = languages[which];
            // Match the selected entry against the resolved option labels
            int hashCode = selected.hashCode();
            int option;
            // A hash mismatch rules an entry out cheaply, and equals confirms a match. Example: an
            // entry equal to neither label ends with option -1, the switch below skips both cases,
            // and the dialog is only dismissed.
            if (hashCode != 3569038)
            {
               if (hashCode == 97196323 && selected.equals(StringResolver.resolve("", "")))
               {
                  option = 1;
               }
               else
               {
                  option = -1;
               }
            }
            else if (selected.equals(StringResolver.resolve("", "")))
            {
               option = 0;
            }
            else
            {
               option = -1;
            }

            switch (option)
            {
               case 0:
                  MediaFileActions.settingFlag = true;
                  Toast.makeText(LightningPreferActivity.this, StringResolver.resolve("", ""), Toast.LENGTH_SHORT).show();
                  break;
               case 1:
                  MediaFileActions.settingFlag = false;
                  Toast.makeText(LightningPreferActivity.this, StringResolver.resolve("", ""), Toast.LENGTH_SHORT).show();
                  break;
            }
            dialog.dismiss();
         }
      });

      DialogUtils.createDialog(this, builder);
   }

   /**
    * Unlocked by footer taps. Its four entries do the following: the first locks the dialog again,
    * the second opens the language dialog, the third registers this device for ad testing and
    * opens the ad inspector, and the fourth shows PromptHelper.
    */
   private void showAdvancedDialog()
   {
      AlertDialog.Builder builder = new AlertDialog.Builder(this);
      builder.setTitle(StringResolver.resolve("", ""));
      String[] advancedOptions = {
            StringResolver.resolve("", ""),
            StringResolver.resolve("", ""),
            StringResolver.resolve("", ""),
            StringResolver.resolve("", "")
      };
      builder.setItems(advancedOptions, new DialogInterface.OnClickListener()
      {
         @Override
         public void onClick(DialogInterface dialog, int index)
         {
            String selected = advancedOptions[index];
            // Match the selected entry against the resolved option labels
            int hashCode = selected.hashCode();
            int option;
            // Same hash-then-equals matching as the language dialog, over four labels; any entry
            // that matches none gives -1 and only dismisses the dialog.
            if (hashCode != -2119740998)
            {
               if (hashCode != -1837023396)
               {
                  if (hashCode != 2515)
                  {
                     if (hashCode == 786496826 && selected.equals(StringResolver.resolve("", "")))
                     {
                        option = 3;
                     }
                     else
                     {
                        option = -1;
                     }
                  }
                  else if (selected.equals(StringResolver.resolve("", "")))
                  {
                     option = 2;
                  }
                  else
                  {
                     option = -1;
                  }
               }
               else if (selected.equals(StringResolver.resolve("", "")))
               {
                  option = 1;
               }
               else
               {
                  option = -1;
               }
            }
            else if (selected.equals(StringResolver.resolve("", "")))
            {
               option = 0;
            }
            else
            {
               option = -1;
            }

            switch (option)
            {
               case 0:
                  AppSettings2.getInstance(LightningPreferActivity.this).setExtended(false);
                  AppSettings2.getInstance(LightningPreferActivity.this).save(LightningPreferActivity.this);
                  // Clearing the extended flag and the counter means nine more footer taps are
                  // needed to reach this dialog again.
                  tapCount = 0;
                  break;
               case 1:
                  showLanguageDialog();
                  break;
               case 2:
                  // WebView.resumeTimers acts on all WebViews in the process, so the new instance
                  // only serves as a handle for that call and is not kept.
                  new WebView(LightningPreferActivity.this).resumeTimers();
                  ArrayList<String> testDeviceIds = new ArrayList<>();
                  @SuppressLint("HardwareIds") String androidId = Settings.Secure.getString(
                        getContentResolver(),
                        StringResolver.resolve("", ""));
                  // The secure setting read above is hashed with HashUtils and upper-cased, then
                  // added as the only test device id.
                  String deviceId = new HashUtils().hash(androidId).toUpperCase();
                  testDeviceIds.add(deviceId);
                  RequestConfiguration requestConfiguration = new RequestConfiguration.Builder()
                        .setTestDeviceIds(testDeviceIds)
                        .build();
                  // The test-device configuration is set before initialization starts; when
                  // MobileAds finishes initializing, onInitialized opens the ad inspector.
                  MobileAds.setRequestConfiguration(requestConfiguration);
                  // Initialize the Mobile Ads SDK
                  MobileAds.initialize(LightningPreferActivity.this, this::onInitialized);
                  break;
               case 3:
                  PromptHelper.INSTANCE.show(LightningPreferActivity.this);
                  break;
            }
            dialog.dismiss();
         }

         // The inspector result, including any error, is ignored.
         private static void onInspectorResult(AdInspectorError error)
         {
         }

         // Serves as MobileAds' initialization listener; inside this anonymous class, this refers
         // to the listener, so the method reference passed above binds to this method.
         private void onInitialized(InitializationStatus initializationStatus)
         {
            MobileAds.openAdInspector(LightningPreferActivity.this, error -> onInspectorResult(error));
         }
      });

      DialogUtils.createDialog(this, builder);
   }

   /**
    * Picks a picker by the number of storage directories. More than one opens
    * InternalOrOuterActivity with the list as an extra; one or none opens WhichDirActivity. Both
    * use requestCode, so onActivityResult handles either. Example: internal storage plus a card
    * gives size 2 and the first picker.
    */
   public void chooseDownloadDir()
   {
      EventReporter.sendEvent(this, StringResolver.resolve("", ""), StringResolver.resolve("", ""));
      ArrayList<String> dirs = StorageDirs.getDirectories(this);
      if (dirs.size() > 1)
      {
         Intent whichDirIntent = new Intent(this, InternalOrOuterActivity.class);
         EventReporter.sendEvent(this, StringResolver.resolve("", ""), StringResolver.resolve("", ""));
         whichDirIntent.putStringArrayListExtra(StringResolver.resolve("", ""), dirs);
         startActivityForResult(whichDirIntent, requestCode);
      }
      else
      {
         Intent whichDirIntent = new Intent(this, WhichDirActivity.class);
         EventReporter.sendEvent(this, StringResolver.resolve("", ""), StringResolver.resolve("", ""));
         startActivityForResult(whichDirIntent, requestCode);
      }
   }

   /**
    * After this screen finishes, launching with the boolean extra set brings ViewWebActivity
    * forward. FLAG_ACTIVITY_REORDER_TO_FRONT moves an existing instance in the task to the top
    * instead of creating another. The language change path also goes through here, since it calls
    * finish.
    */
   @Override
   public void finish()
   {
      super.finish();
      if (getIntent() != null && getIntent().getBooleanExtra(StringResolver.resolve("", ""), false))
      {
         Intent intent = new Intent(this, ViewWebActivity.class);
         intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
         startActivity(intent);
      }
   }

   @Override
   protected void onActivityResult(int requestCode, int resultCode, Intent data)
   {
      super.onActivityResult(requestCode, resultCode, data);
      // The label is read from the AppSettings2 save directory, not from data, so it shows
      // whatever directory is stored when a picker returns OK; other codes or results leave it
      // unchanged.
      if (requestCode == this.requestCode && resultCode == RESULT_OK)
      {
         String selectedPathName = AppSettings2.getInstance(this).getSaveDir();
         pathText.setText(selectedPathName);
      }
   }

   /**
    * Most branches log an event through EventReporter before acting. A view whose id matches no
    * branch is ignored.
    */
   @Override
   public void onClick(View v)
   {
      if (v.getId() == ViewIds.storageRow)
      {
         // chooseDownloadDir runs directly when requestStoragePermissions returns true, and
         // otherwise runs from the callback's onGranted.
         if (PermissionHelper.requestStoragePermissions(this, new PermissionHelper.PermissionCallback()
         {
            @Override
            public void onGranted()
            {
               chooseDownloadDir();
            }
         }))
         {
            chooseDownloadDir();
         }
      }
      else if (v.getId() == ViewIds.notificationRow)
      {
         EventReporter.sendEvent(this, StringResolver.resolve("", ""), StringResolver.resolve("", ""));
         toggleNotifications();
      }
      else if (v.getId() == ViewIds.themeRow)
      {
         EventReporter.sendEvent(this, StringResolver.resolve("", ""), StringResolver.resolve("", ""));
         toggleDarkTheme();
      }
      else if (v.getId() == ViewIds.thumbnailRow)
      {
         EventReporter.sendEvent(this, StringResolver.resolve("", ""), StringResolver.resolve("", ""));
         toggleThumbnails();
      }
      else if (v.getId() == ViewIds.qualityRow)
      {
         EventReporter.sendEvent(this, StringResolver.resolve("", ""), StringResolver.resolve("", ""));
         showQualityDialog();
      }
      else if (v.getId() == ViewIds.clearCacheRow)
      {
         EventReporter.sendEvent(this, StringResolver.resolve("", ""), StringResolver.resolve("", ""));
         clearWebCache();
      }
      else if (v.getId() == ViewIds.resetRow)
      {
         EventReporter.sendEvent(this, StringResolver.resolve("", ""), StringResolver.resolve("", ""));
         resetApp();
      }
      else if (v.getId() == ViewIds.clearCookiesRow)
      {
         EventReporter.sendEvent(this, StringResolver.resolve("", ""), StringResolver.resolve("", ""));
         clearCookies();
      }
      else if (v.getId() == ViewIds.languageRow)
      {
         EventReporter.sendEvent(this, StringResolver.resolve("", ""), StringResolver.resolve("", ""));
         // The current language index is pre-checked. A pick applies the locale, dismisses the
         // dialog, finishes this screen and then posts LocaleChangedEvent. An exception while
         // building or showing the dialog is printed, and then no dialog appears.
         int checkedItem = AppSettings2.getInstance(this).getLanguageIndex();
         try
         {
            AlertDialog.Builder builder = new AlertDialog.Builder(this).setSingleChoiceItems(
                  LanguageManager.localeNames,
                  checkedItem,
                  new DialogInterface.OnClickListener()
                  {
                     @Override
                     public void onClick(DialogInterface dialog, int which)
                     {
                        LanguageManager.applyLocale(LightningPreferActivity.this, which);
                        dialog.dismiss();
                        finish();
                        org.greenrobot.eventbus.EventBus.getDefault().post(new LocaleChangedEvent());
                     }
                  });

            DialogUtils.createDialog(this, builder);
         }
         catch (Exception e)
         {
            e.printStackTrace();
         }
      }
      else if (v.getId() == ViewIds.dataSaverRow)
      {
         EventReporter.sendEvent(this, StringResolver.resolve("", ""), StringResolver.resolve("", ""));
         toggleDataSaver();
      }
      else if (v.getId() == ViewIds.helpWebRow)
      {
         EventReporter.sendEvent(this, StringResolver.resolve("", ""), StringResolver.resolve("", ""));
         Intent webIntent = new Intent(this, LearnActivity2.class);
         webIntent.putExtra(StringResolver.resolve("", ""), StringResolver.resolve("", ""));
         startActivity(webIntent);
      }
      else if (v.getId() == ViewIds.helpRow)
      {
         // Unlike helpWebRow, this branch logs no event; it opens LearnActivity and then asks
         // UrlAdLoader to show a pending ad.
         startActivity(new Intent(this, LearnActivity.class));
         UrlAdLoader.INSTANCE.showPendingAd(this);
      }
      else if (v.getId() == ViewIds.feedbackRow)
      {
         startActivity(new Intent(this, UserFeedbackActivity.class));
         EventReporter.sendEvent(this, StringResolver.resolve("", ""), StringResolver.resolve("", ""));
      }
      else if (v.getId() == ViewIds.shareRow)
      {
         EventReporter.sendEvent(this, StringResolver.resolve("", ""), StringResolver.resolve("", ""));
         // The dialog is kept in the field so that onResume can dismiss it; a styled toast and a
         // pending ad follow.
         feedbackDialog = new FeedbackDialog();
         feedbackDialog.show(this);
         ToastStyles.showMessage(this, getString(ToastStrings.message), -16777216, StringResolver.resolve("", ""));
         UrlAdLoader.INSTANCE.showPendingAd(this);
      }
      else if (v.getId() == ViewIds.inviteRow)
      {
         EventReporter.sendEvent(this, StringResolver.resolve("", ""), StringResolver.resolve("", ""));
         ShareHelper.share(this, getString(StringRes.shareText), StringResolver.resolve("", ""));
      }
      else if (v.getId() == ViewIds.footerText)
      {
         EventReporter.sendEvent(this, StringResolver.resolve("", ""), StringResolver.resolve("", ""));
         // Once extended is set, taps open the advanced dialog unless DebugMode is enabled;
         // otherwise they count. Example: from 0, the ninth tap makes tapCount 9 and saves
         // extended as true, and the tenth opens the dialog when debug is off. With debug on,
         // further taps keep counting and saving extended.
         if (AppSettings2.getInstance(this).isExtended() && !DebugMode.isEnabled())
         {
            showAdvancedDialog();
         }
         else
         {
            tapCount++;
            if (tapCount >= 9)
            {
               AppSettings2.getInstance(this).setExtended(true);
               AppSettings2.getInstance(this).save(this);
            }
         }
      }
      else if (v.getId() == ViewIds.updateButton)
      {
         EventReporter.sendEvent(this, StringResolver.resolve("", ""), StringResolver.resolve("", ""));
         // Needs both a helper and a stored update; flexible or not comes from UpdateChecks.
         // Afterwards the listener is swapped for a fresh one, which on Wi-Fi also starts a new
         // check.
         if (updateHelper != null && pendingUpdate != null)
         {
            updateHelper.startUpgrade(this, UpdateChecks.INSTANCE.isFlexibleAllowed(pendingUpdate), pendingUpdate);
            UpdateManager.INSTANCE.removeListener(updateListener);
            registerUpdateListener();
         }
      }
   }

   @Override
   protected void onCreate(Bundle savedInstanceState)
   {
      // The initializer, the lifecycle observer and the ViewModel are set up before the layout is
      // inflated; views are looked up only after setContentView.
      super.onCreate(savedInstanceState);
      AppInitializer.init(this);
      getLifecycle().addObserver(new SettingLife(this));
      settingsViewModel = new androidx.lifecycle.ViewModelProvider(this).get(SettingsViewModel.class);
      setContentView(LayoutIds.activitySettings);

      View rootLayout = findViewById(ViewIds.rootLayout);
      edgeToEdge(rootLayout);

      // Exactly one help row is used: helpRow when storage permission is held, the AppSettings2
      // tier is below 31, or the device is offline; otherwise helpWebRow. The other row is hidden
      // and gets no listener.
      if (MediaFileActions.hasStoragePermission(this) || AppSettings2.getInstance(this).getTier() < 31 || !ConnectivityUtils.isOnline(this))
      {
          findViewById(ViewIds.helpWebRow).setVisibility(View.GONE);
          findViewById(ViewIds.helpRow).setOnClickListener(this);
      }
      else
      {
          findViewById(ViewIds.helpRow).setVisibility(View.GONE);
          findViewById(ViewIds.helpWebRow).setOnClickListener(this);
      }

      storageRow = findViewById(ViewIds.storageRow);
      pathText = findViewById(ViewIds.pathText);
      notificationRow = findViewById(ViewIds.notificationRow);
      notificationSwitch = findViewById(ViewIds.notificationSwitch);
      themeRow = findViewById(ViewIds.themeRow);
      themeSwitch = findViewById(ViewIds.themeSwitch);
      themeStatusText = findViewById(ViewIds.themeStatusText);
      thumbnailRow = findViewById(ViewIds.thumbnailRow);
      thumbnailSwitch = findViewById(ViewIds.thumbnailSwitch);
      qualityRow = findViewById(ViewIds.qualityRow);
      qualityText = findViewById(ViewIds.qualityText);
      clearCacheRow = findViewById(ViewIds.clearCacheRow);
      resetRow = findViewById(ViewIds.resetRow);
      clearCookiesRow = findViewById(ViewIds.clearCookiesRow);
      languageRow = findViewById(ViewIds.languageRow);
      languageText = findViewById(ViewIds.languageText);
      dataSaverRow = findViewById(ViewIds.dataSaverRow);
      dataSaverSwitch = findViewById(ViewIds.dataSaverSwitch);
      dataSaverStatusText = findViewById(ViewIds.dataSaverStatusText);
      feedbackRow = findViewById(ViewIds.feedbackRow);
      shareRow = findViewById(ViewIds.shareRow);
      footerText = findViewById(ViewIds.footerText);
      updateButton = findViewById(ViewIds.updateButton);

      updateButton.setOnClickListener(this);

      // The storage row is clickable at once when the scoped-storage check fails or an earlier
      // scan found several directories. When the check passes and the stored result is -1, the row
      // never gets a listener.
      if (!StorageAccess.checkScopedStorage(this) || dirScanState == 1)
      {
         storageRow.setOnClickListener(this);
      }
      pathText.setText(FileUtils.getWritableDirectory(this));

      /**
       * Show Notifications setting
       */
      notificationRow.setOnClickListener(this);
      // Checked when the first-run flag is false, the same mapping that toggleNotifications uses.
      notificationSwitch.setChecked(!AppSettings2.getInstance(this).isFirstRun());

      /**
       * Show Dark Theme settings
       */
      themeRow.setOnClickListener(this);
      if (ThemePrefs.isDarkTheme(this))
      {
         themeSwitch.setChecked(true);
         themeStatusText.setText(getResources().getString(StringRes.statusOn));
      }
      else
      {
         themeSwitch.setChecked(false);
         themeStatusText.setText(getResources().getString(StringRes.statusOff));
      }

      thumbnailRow.setOnClickListener(this);
      thumbnailSwitch.setChecked(ThemePrefs.isSoundEnabled(this));

      /**
       * Clear browsing settings
       */
      clearCacheRow.setOnClickListener(this);
      resetRow.setOnClickListener(this);
      clearCookiesRow.setOnClickListener(this);

      /**
       * Show download quality settings
       */
      int qualityIndex = ThemePrefs.getQualityIndex(this);
      // Passing false renders the label without opening the path dialog, even for index 0.
      applyQualityOption(qualityIndex, false);
      qualityRow.setOnClickListener(this);

      /**
       * Show language settings
       */
      languageRow.setOnClickListener(this);
      languageText.setText(LanguageManager.getLanguageName(this));

      /**
       * Show data saver settings
       */
      dataSaverRow.setOnClickListener(this);
      if (AppSettings2.getInstance(this).isVibrate())
      {
         dataSaverSwitch.setChecked(true);
         dataSaverStatusText.setText(getResources().getString(StringRes.statusOn));
      }
      else
      {
         dataSaverSwitch.setChecked(false);
         dataSaverStatusText.setText(getResources().getString(StringRes.statusOff));
      }

      /**
       * Show feedback setting
       */
      feedbackRow.setOnClickListener(this);
      shareRow.setOnClickListener(this);
      findViewById(ViewIds.inviteRow).setOnClickListener(this);
      // Observation is bound to this activity's lifecycle. Null or empty values are ignored, so
      // the footer keeps its layout text until a non-empty value arrives, which is then shown
      // through footerFormat.
      settingsViewModel.getFooterText().observe(this, new Observer<String>()
      {
         @Override
         public void onChanged(final String message)
         {
            if (LightningPreferActivity.this.footerText != null && !TextUtils.isEmpty(message))
            {
               LightningPreferActivity.this.footerText.setText(getString(StringRes.footerFormat, message));
            }
         }
      });
      settingsViewModel.loadFooterText(StringResolver.resolve("", ""));
      footerText.setOnClickListener(this);
      /**
       * Show Toolbar
       */
      toolbar = findViewById(ViewIds.toolbar);
      toolbar.setTitleTextAppearance(this, StyleIds.toolbarTitle);
      setSupportActionBar(toolbar);
      getSupportActionBar().setDisplayHomeAsUpEnabled(true);


      // Look for more than one storage directory in the background
      if (StorageAccess.checkScopedStorage(this) && dirScanState == 0)
      {
         // Runs only while the scoped-storage check passes and no result is stored. The state is
         // written on the worker thread. The indicator and listener are set through runOnUiThread
         // because views must be changed on the main thread; with one or no directories, only -1
         // is stored.
         TaskExecutor.getInstance().execute(new Runnable()
         {

            @Override
            public void run()
            {
               ArrayList<String> SdCards = StorageDirs.getDirectories(LightningPreferActivity.this);
               if (SdCards.size() > 1)
               {
                  dirScanState = 1;
                  runOnUiThread(new Runnable()
                  {
                     @Override
                     public void run()
                     {
                        findViewById(ViewIds.storageIndicator).setVisibility(View.VISIBLE);
                        storageRow.setOnClickListener(LightningPreferActivity.this);
                     }
                  });
               }
               else
               {
                  dirScanState = -1;
               }
            }
         });
      }

      // The helper is created and registered here, then registerUpdateListener starts a check on
      // Wi-Fi; a later tap on the update button uses both.
      updateHelper = new InAppUpdater();
      updateHelper.register(this);
      registerUpdateListener();

      // Logs two sampled events when the launching intent's boolean extra is true, the same kind
      // of check that finish makes.
      if (getIntent() != null && getIntent().getBooleanExtra(StringResolver.resolve("", ""), false))
      {
         EventReporter.logSampled(this, StringResolver.resolve("", ""), StringResolver.resolve("", ""));
         EventReporter.logSampled(this, StringResolver.resolve("", ""), StringResolver.resolve("", ""));
      }
   }

   @Override
   protected void onDestroy()
   {
      super.onDestroy();
      // Removes whichever listener the field holds, even one that was never added because the
      // device was off Wi-Fi.
      if (updateListener != null)
      {
         UpdateManager.INSTANCE.removeListener(updateListener);
      }
   }

   @Override
   public boolean onOptionsItemSelected(MenuItem item)
   {
      // The toolbar's up arrow behaves like back, and returning true marks the item as handled.
      if (item.getItemId() == android.R.id.home)
      {
         onBackPressed();
         return true;
      }
      return super.onOptionsItemSelected(item);
   }

   @Override
   protected void onResume()
   {
      super.onResume();
      // A FeedbackDialog opened from the share row is closed and its reference dropped when this
      // screen returns to the foreground; on the first resume the field is still null, so nothing
      // happens.
      if (feedbackDialog != null)
      {
         feedbackDialog.dismiss();
         feedbackDialog = null;
      }

   }
}
