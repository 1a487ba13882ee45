/*
 * Shows a full-screen dialog where the user types or picks a URL or search term, then loads the
 * resolved address into the given BrowserView and closes. Each text change, and each time the
 * dialog is shown, runs filterSuggestions in an IO coroutine. That method gathers history, cached
 * site entries and SuggestionSource results off the main thread, then swaps them into three lists
 * on the UI thread. SuggestionAdapter reads those same list instances in the order history, sites,
 * suggestions, so the click handler and bindView must split a position the same way. Every
 * selection path ends in startDownload, which loads the page and dismisses the dialog.
 */
package app.promo

import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.ListView
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import java.util.Locale

import app.model.Keyword

import app.suggestion.SuggestionSource

import app.config2.AppConfig
import app.history.SearchHistory
import app.media.detect.VideoSiteResolver
import app.res.DimenIds
import app.res.LayoutRes
import app.res.StringRes
import app.res.StringResolver
import app.res.StyleIds2
import app.res.ViewIds
import app.util3.CommonUtils
import app.util3.UrlUtils

import com.bumptech.glide.Glide

import videodownloader.downloader.videoplayer.activity.HostActivity
import videodownloader.downloader.videoplayer.view.BackAwareEditText
import videodownloader.downloader.videoplayer.view.BrowserView

/**
 * Dialog bắt link trên input Search
 */
class InputDialog(
    private val activity: HostActivity,
    private val lightningView: BrowserView,
    private val url: String
) : AlertDialog(activity, StyleIds2.input_dialog_theme) {
    /**
     * Stays null until onCreate finds the view; the listeners and the show listener all read it
     * after that.
     */
    private var searchInput: BackAwareEditText? = null
    private var suggestionList: ListView? = null
    private var suggestionAdapter: SuggestionAdapter? = null
    /**
     * These three lists are handed to SuggestionAdapter by reference, so they are changed only
     * inside runOnUiThread, followed by notifyDataSetChanged; the rows show history first, then
     * sites, then suggestions.
     */
    private val suggestions: ArrayList<Keyword> = arrayListOf()
    private val history: ArrayList<Keyword> = arrayListOf()
    private val sites: ArrayList<Keyword> = arrayListOf()

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Clearing FLAG_ALT_FOCUSABLE_IM once the window is attached lets the soft keyboard serve
        // searchInput, which the delayed showSoftInput call in the show listener depends on.
        window?.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Full màn hình nhưng vẫn chừa status bar
        window?.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        // Together with the white status bar color and the light-status-bar flag, this draws the
        // dialog over the whole screen while keeping a visible status bar with dark icons.
        window?.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)

        // Nếu muốn status bar có màu riêng
        window?.statusBarColor = Color.WHITE

        // Nếu muốn icon status bar màu đen (cho nền sáng)
        window?.decorView?.systemUiVisibility = android.view.View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR

        // Must run before any findViewById call below, which would otherwise return null for every
        // id.
        setContentView(LayoutRes.dialog_input)
        // On API 35 and above the window is laid out edge to edge, so the root margins are set by
        // hand: the top comes from the status bar, and the bottom comes from the keyboard when it
        // is open, else from the navigation bar. Example: an IME bottom of 800 gives a bottom
        // margin of 800; with the keyboard hidden and a nav bar of 48, it gives 48.
        if (Build.VERSION.SDK_INT >= 35) {
            val mainLayout = findViewById<View>(ViewIds.root_layout)!!
            ViewCompat.setOnApplyWindowInsetsListener(mainLayout) { _, insets ->
                var statusBarMathPlanInsets = insets.getInsets(WindowInsetsCompat.Type.statusBars())
                var navBarMathPlanInsets = insets.getInsets(WindowInsetsCompat.Type.navigationBars())
                var imeBarMathPlanInsets = insets.getInsets(WindowInsetsCompat.Type.ime())

                // Nếu bàn phím hiện, lấy giá trị của IME, nếu không thì lấy nav bar
                var bottomPadding = if (imeBarMathPlanInsets.bottom > 0) {
                    imeBarMathPlanInsets.bottom // Đẩy lên bằng chiều cao bàn phím
                } else {
                    navBarMathPlanInsets.bottom // Bù chiều cao navigation bar
                }

                // Lấy LayoutParams hiện tại
                val params = mainLayout.layoutParams as ViewGroup.MarginLayoutParams

                // Cập nhật margin cho root layout
                params.setMargins(
                    0,
                    statusBarMathPlanInsets.top,
                    0,
                    bottomPadding
                )
                mainLayout.layoutParams = params

                // Returning CONSUMED stops the insets from reaching child views, so they do not
                // add the same space a second time.
                WindowInsetsCompat.CONSUMED
            }
        }
        val prefixChipFirst = findViewById<TextView>(ViewIds.prefix_chip_first)
        val prefixChipSecond = findViewById<TextView>(ViewIds.prefix_chip_second)
        val prefixChipThird = findViewById<TextView>(ViewIds.prefix_chip_third)
        val sharedChipFirst = findViewById<TextView>(ViewIds.shared_chip_first)
        val sharedChipSecond = findViewById<TextView>(ViewIds.shared_chip_second)
        val suffixChipFirst = findViewById<TextView>(ViewIds.suffix_chip_first)
        val suffixChipSecond = findViewById<TextView>(ViewIds.suffix_chip_second)
        val suffixChipThird = findViewById<TextView>(ViewIds.suffix_chip_third)

        // Thêm nội dung của chip vào ô nhập
        val chipClickListener = View.OnClickListener { v ->
            val keyword = (v as TextView).text.toString()
            // The chip's text is appended at the end of the field, not at the cursor, and the
            // cursor is then moved after it so further typing continues from there.
            searchInput?.let { searchInput ->
                searchInput.append(keyword)
                searchInput.setSelection(searchInput.length())
            }
        }
        // All eight chips share one listener; only their visibility, switched in onTextChanged,
        // differs.
        prefixChipFirst?.setOnClickListener(chipClickListener)
        prefixChipSecond?.setOnClickListener(chipClickListener)
        prefixChipThird?.setOnClickListener(chipClickListener)
        sharedChipFirst?.setOnClickListener(chipClickListener)
        sharedChipSecond?.setOnClickListener(chipClickListener)
        suffixChipFirst?.setOnClickListener(chipClickListener)
        suffixChipSecond?.setOnClickListener(chipClickListener)
        suffixChipThird?.setOnClickListener(chipClickListener)

        searchInput = findViewById<BackAwareEditText>(ViewIds.search_input)?.apply {
            // Hardware Enter submits only on ACTION_DOWN and consumes that event; the matching
            // ACTION_UP returns false.
            setOnKeyListener { _, keyCode, event ->
                if (keyCode == KeyEvent.KEYCODE_ENTER) {
                    if (event.action == KeyEvent.ACTION_DOWN) {
                        startDownload(searchInput!!.text.toString(), false)
                        true
                    } else {
                        false
                    }
                } else {
                    false
                }
            }
            // Any of five IME action ids, or a non-null Enter key event, submits the current text;
            // exceptions are printed, and the action is then reported as unhandled.
            setOnEditorActionListener(TextView.OnEditorActionListener { _, actionId, event ->
                try {
                    if ((actionId == EditorInfo.IME_ACTION_GO)
                        || (actionId == EditorInfo.IME_ACTION_DONE)
                        || (actionId == EditorInfo.IME_ACTION_SEND)
                        || (actionId == EditorInfo.IME_ACTION_NEXT)
                        || (actionId == EditorInfo.IME_ACTION_SEARCH)
                        || (event != null && event.keyCode == KeyEvent.KEYCODE_ENTER)
                    ) {
                        startDownload(searchInput!!.text.toString(), false)
                        return@OnEditorActionListener true
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                false
            })
            addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
                // Every change starts a new IO coroutine, and filterSuggestions posts its own
                // results back to the UI thread. The chip rows swap: empty text shows the prefix
                // chips, any text shows the suffix chips, and the shared chips are left as they
                // are.
                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                    if (s != null) {
                        CoroutineScope(Dispatchers.IO).launch {
                            filterSuggestions(s)
                        }
                        if (s.isNotEmpty()) {
                            prefixChipFirst?.visibility = View.GONE
                            prefixChipSecond?.visibility = View.GONE
                            prefixChipThird?.visibility = View.GONE
                            suffixChipFirst?.visibility = View.VISIBLE
                            suffixChipSecond?.visibility = View.VISIBLE
                            suffixChipThird?.visibility = View.VISIBLE
                        } else {
                            prefixChipFirst?.visibility = View.VISIBLE
                            prefixChipSecond?.visibility = View.VISIBLE
                            prefixChipThird?.visibility = View.VISIBLE
                            suffixChipFirst?.visibility = View.GONE
                            suffixChipSecond?.visibility = View.GONE
                            suffixChipThird?.visibility = View.GONE
                        }
                    }
                }

                override fun afterTextChanged(s: Editable?) {}
            })

            onBackPressed = {
                this@InputDialog.dismiss()
            }
        }

        suggestionList = findViewById(ViewIds.suggestion_list)
        // The adapter gets the same list instances that filterSuggestions refills, not copies.
        suggestionAdapter = SuggestionAdapter(activity, history, sites, suggestions)
        suggestionList?.adapter = this.suggestionAdapter
        suggestionList?.setOnItemClickListener { _, _, position, _ ->
            val keyword: Keyword?
            when {
                // The position is split across the three lists in adapter order. Example: with 2
                // history and 3 site rows, positions 0–1 are history, 2–4 are sites at index
                // position − 2, and 5 onward are suggestions at index position − 5.
                position < history.size -> {
                    keyword = history.get(position)
                }
                position < history.size + sites.size -> {
                    keyword = sites.get(position - history.size)
                }
                else -> {
                    keyword = suggestions.get(position - history.size - sites.size)
                }
            }
            // A set url that does not start with the search_url_marker string is loaded as a link,
            // with isCopyLink true only for the clipboard entry, which is recognised by its title;
            // otherwise the title is submitted as typed text.
            if (keyword.url != null && !keyword.url!!.startsWith(activity.getString(StringRes.search_url_marker))) {
                startDownload(
                    keyword.url, TextUtils.equals(
                        keyword.title,
                        activity.getString(StringRes.clipboard_link_title)
                    )
                )
            } else {
                startDownload(keyword.title, false)
            }
        }

        findViewById<View>(ViewIds.go_button)?.setOnClickListener {
            // Uses the field text as it stands; the go button and the keyboard paths all submit
            // the same way.
            startDownload(searchInput?.text.toString(), false)
        }
        findViewById<View>(ViewIds.close_button)?.setOnClickListener {
            dismiss()
        }

        // Auto focus vào search input
        setOnShowListener {
            // Runs on every show: it focuses the field, then pre-fills and selects the current url
            // unless it is empty or equals the resolved string.
            searchInput?.requestFocus()

            // Hiển thị URL hiện tại vào search input
            if (url.isNotEmpty() && url != StringResolver.resolve("", "")) {
                searchInput?.setText(url)
                searchInput?.selectAll()
            }
            // The keyboard request waits 350 ms, until the window has been shown and focused; an
            // immediate showSoftInput can be ignored while the dialog is still appearing.
            searchInput?.postDelayed({
                val imm =
                    (context
                        .getSystemService(StringResolver.resolve("", "")) ?: context.getSystemService(InputMethodManager::class.java)) as InputMethodManager   // the name is hidden
                imm.showSoftInput(searchInput, InputMethodManager.SHOW_IMPLICIT)
                // Search với URL hiện tại
                CoroutineScope(Dispatchers.IO).launch {
                    // Suggestions are first filled from url, not from the field text; an empty url
                    // takes the full-history branch.
                    filterSuggestions(url)
                }
            }, 350)
        }
    }

    /**
     * Meant for a background thread: all lookups happen here, and only the list swaps run on the
     * UI thread. Emptiness is checked on the raw constraint, while lookups use a lowercased,
     * trimmed searchTerm, so input of only spaces takes the filtering branch with an empty term.
     */
    fun filterSuggestions(constraint: CharSequence) {
        var searchTerm = ""
        try {
            // If the conversion throws, searchTerm stays empty and the lookups below run with an
            // empty term.
            searchTerm = constraint.toString().lowercase(Locale.getDefault()).trim { it <= ' ' }
        } catch (e: Exception) {
        }
        // With no text, history comes from SearchHistory with an empty term, and a valid clipboard
        // URL is put at index 0 under the clipboard_link_title title, which the click handler
        // later matches to set isCopyLink.
        if (constraint.isEmpty()) {
            // Nếu không có text -> lấy toàn bộ lịch sử không cần lọc
            val fullHistory = SearchHistory.getInstance().search(activity, searchTerm)

            // Thêm link từ clipboard vào đầu danh sách
            val clipboardText = CommonUtils.getClipboardText(activity)
            if (!TextUtils.isEmpty(clipboardText) && CommonUtils.isValidUrl(clipboardText)) {
                val clipboardKeyword =
                    Keyword(clipboardText, activity.getString(StringRes.clipboard_link_title))
                clipboardKeyword.icon = DimenIds.ic_clipboard_link
                fullHistory.add(0, clipboardKeyword)
            }

            // Sites and suggestions are cleared here, so only history rows, plus any clipboard
            // row, are listed.
            activity.runOnUiThread {
                history.clear()
                sites.clear()
                suggestions.clear()
                history.addAll(fullHistory)
                suggestionAdapter?.notifyDataSetChanged()
            }
        } else {
            // Có text -> lọc theo từ khóa
            val filteredShop = queryCachedSuggestions(searchTerm)
            // History and SuggestionSource lookups both run on this thread; SuggestionSource is
            // skipped entirely while it reports itself disabled.
            val filteredHistory = SearchHistory.getInstance().search(activity, searchTerm)
            val filteredSites = mutableListOf<Keyword>()
            if (!SuggestionSource.isDisabled()) {
                filteredSites.addAll(SuggestionSource.find(searchTerm, activity))
            }
            activity.runOnUiThread {
                history.clear()
                sites.clear()
                sites.addAll(filteredShop)
                history.addAll(filteredHistory)

                // Chỉ thay danh sách gợi ý khi có kết quả mới
                if (filteredSites.isNotEmpty()) {
                    suggestions.clear()
                    suggestions.addAll(filteredSites)
                }
                suggestionAdapter?.notifyDataSetChanged()
            }
        }
    }

    /**
     * Fills the companion cache on first use from AppConfig.getSiteConfig. The config is split
     * into entries, and each entry into parts; an entry becomes Keyword(parts[0], parts[1]). The
     * cache is shared by every dialog for the life of the process, and if parsing yields nothing
     * it is tried again on the next call.
     */
    private fun queryCachedSuggestions(query: String): List<Keyword> {
        val matchedSites = mutableListOf<Keyword>()
        try {

            if (cachedSuggestions.isEmpty()) {
                val siteConfig = AppConfig.getSiteConfig(activity)!!
                // A limit of 0 followed by dropLastWhile removes trailing empty pieces, as Java's
                // String.split does.
                val entries =
                    Regex(StringResolver.resolve("", "")).split(
                        siteConfig,
                        0
                    ).dropLastWhile { it.isEmpty() }
                entries.forEach { value ->
                    val parts =
                        Regex(StringResolver.resolve("", "")).split(
                            value,
                            0
                        ).dropLastWhile { it.isEmpty() }
                    // Entries with fewer than two parts are skipped; any parts after the second
                    // are ignored.
                    if (parts.size > 1) {
                        cachedSuggestions.add(Keyword(parts[0], parts[1]))
                    }
                }
            }
            if (cachedSuggestions.isEmpty()) return matchedSites

            for (i in cachedSuggestions.indices) {
                val item = cachedSuggestions[i]
                var value: String = item.url
                // A leading four- or two-character prefix, each recognised by a resolved string,
                // is cut before matching. The match is a case-sensitive startsWith against the
                // lowercased query, and an empty query matches no item.
                if (value.startsWith(StringResolver.resolve("", ""))) {
                    value = value.substring(4)
                } else if (value.startsWith(StringResolver.resolve("", ""))) {
                    value = value.substring(2)
                }
                if (!TextUtils.isEmpty(query) && value.startsWith(query)) {
                    matchedSites.add(item)
                }
            }
        } catch (e: Throwable) {
            e.printStackTrace()
        }
        return matchedSites
    }

    /**
     * Appends a resolved suffix to HostActivity.userAgent and lets UrlUtils.resolveUrl turn the
     * text into a loadable address. The result is loaded into lightningView before the dialog
     * closes; if any step throws, the trace is printed and the dialog stays open.
     */
    private fun startDownload(url: String?, isCopyLink: Boolean) {
        try {
            val uAgent =
                HostActivity.userAgent + StringResolver.resolve("", "")
            lightningView.loadUrl(
                UrlUtils.resolveUrl(
                    activity,
                    url!!,
                    true,
                    uAgent
                )
            )
            dismiss()

            // Only for the clipboard entry, and only when VideoSiteResolver.isInstagramPage
            // accepts the url, does the activity also get openCopiedLink.
            if (isCopyLink) {
                if (VideoSiteResolver.isInstagramPage(activity, url)) {
                    activity.openCopiedLink(url)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Shows three lists as one list joined end to end, without copying them, and sees changes only
     * after notifyDataSetChanged.
     */
    class SuggestionAdapter(
        private val activity: HostActivity,
        private var historyList: ArrayList<Keyword>,
        private var topSiteList: ArrayList<Keyword>,
        private var suggestionList: ArrayList<Keyword>
    ) : BaseAdapter() {
        override fun getCount(): Int {
            return historyList.size + topSiteList.size + suggestionList.size
        }

        override fun getItem(position: Int): Any {
            return position
        }

        override fun getItemId(position: Int): Long {
            return 0
        }

        override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
            var convertView = convertView
            // A view is reused only when its tag is a SuggestionHolder; otherwise a new row is
            // inflated and its holder is stored as the tag.
            if (convertView == null || convertView.tag !is SuggestionHolder) {
                val inflater = LayoutInflater.from(activity)
                convertView = inflater.inflate(LayoutRes.item_suggestion, parent, false)
                val holder = SuggestionHolder().apply {
                    setTitleView(convertView!!.findViewById(ViewIds.suggestion_title))
                    setUrlView(convertView.findViewById(ViewIds.suggestion_url))
                    setFavicon(convertView.findViewById(ViewIds.suggestion_icon))
                    convertView.tag = this
                }
                bindView(holder, position)
            } else {
                bindView(convertView.tag as SuggestionHolder, position)
            }
            return convertView!!
        }

        /**
         * Must split positions exactly as the dialog's item click handler does, or a tapped row
         * would submit a different keyword than the one shown.
         */
        fun bindView(holder: SuggestionHolder, position: Int) {
            val keyword: Keyword?
            when {
                position < historyList.size -> {
                    keyword = historyList.get(position)
                }
                position < historyList.size + topSiteList.size -> {
                    keyword = topSiteList.get(position - historyList.size)
                }
                else -> {
                    keyword = suggestionList.get(position - historyList.size - topSiteList.size)
                }
            }
            holder.getTitleView()?.text = keyword.title
            holder.getUrlView()?.text = keyword.url
            // Text is set before this check, but no Glide load starts once the activity is
            // destroyed, because Glide.with rejects a destroyed activity.
            if (activity.isDestroyed) return
            if (keyword.icon == DimenIds.ic_web_page) {
                // Query favicon
                val fUrl = keyword.url
                val mUri = Uri.parse(fUrl)
                if (mUri.host != null) {
                    // The favicon is read from a file in the cache directory whose name is the
                    // host's hashCode followed by a resolved suffix; ic_web_page is shown as the
                    // placeholder for that load.
                    val fPath = StringBuilder()
                        .append(activity.cacheDir.absolutePath)
                        .append("/")
                        .append(mUri.host.hashCode())
                        .append(StringResolver.resolve("", ""))
                        .toString()
                    Glide.with(activity).load(fPath)
                        .placeholder(DimenIds.ic_web_page)
                        .into(holder.getFavicon())
                } else {
                    // Rows without a host, clipboard rows and all other rows each load with a
                    // fixed placeholder icon chosen by their icon kind, so a recycled row does not
                    // keep an old image.
                    Glide.with(activity).load("")
                        .placeholder(DimenIds.ic_web_page)
                        .into(holder.getFavicon())
                }
            } else if (keyword.icon == DimenIds.ic_clipboard_link) {
                Glide.with(activity).load("")
                    .placeholder(DimenIds.ic_clipboard_link)
                    .into(holder.getFavicon())
            } else {
                Glide.with(activity).load("")
                    .placeholder(DimenIds.ic_suggestion)
                    .into(holder.getFavicon())
            }
        }

        /**
         * Keeps the three child views of a row, so a recycled row is bound without calling
         * findViewById again.
         */
        class SuggestionHolder {

            private var titleView: TextView? = null

            private var urlView: TextView? = null

            private var faviconView: ImageView? = null

            fun getTitleView(): TextView? {
                return titleView
            }

            fun setTitleView(titleView: TextView?) {
                this.titleView = titleView
            }

            fun getUrlView(): TextView? {
                return urlView
            }

            fun setUrlView(urlView: TextView?) {
                this.urlView = urlView
            }

            fun getFavicon(): ImageView? {
                return faviconView
            }

            fun setFavicon(favicon: ImageView?) {
                this.faviconView = favicon
            }
        }
    }

    companion object {
        /**
         * Shared by every InputDialog in the process; it is filled by queryCachedSuggestions on an
         * IO thread and is not cleared anywhere in this class.
         */
        private var cachedSuggestions: MutableList<Keyword> = mutableListOf()
    }
}
