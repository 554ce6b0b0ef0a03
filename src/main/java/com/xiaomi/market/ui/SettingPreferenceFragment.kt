/*
 * Builds the app's settings screen from an XML preference resource and wires a listener to each
 * known key. In debug or staging builds it also appends runtime entries that open key/value list
 * dialogs for Firebase config, debug options, download tests and multi-process tests. A change
 * goes through onPreferenceChange, which handles the region reset and a tap counter at once, then
 * passes the rest to handlePreferenceChange through ThreadUtils2.runAsync. That method posts
 * summary refreshes back to the main thread, writes flags into AppUtils and the debug preference
 * file, and sends a click statistic. The companion readers use that same debug file and return
 * stored values only when AppUtils.isStaging is true.
 */
package com.xiaomi.market.ui

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.AutoCompleteTextView
import android.widget.EditText
import android.widget.Toast

import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.preference.EditTextPreference
import androidx.preference.ListPreference
import androidx.preference.Preference
import androidx.preference.SwitchPreference
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.xiaomi.discover.R
import com.xiaomi.market.conn.DeviceInfoProvider
import com.xiaomi.market.data.DownloadAuthManager
import com.xiaomi.market.data.LocalAppManager
import com.xiaomi.market.model.AppInfo
import com.xiaomi.market.model.FirebaseConfig
import com.xiaomi.market.model.RefInfo
import com.xiaomi.market.service.AutoUpdateScheduler
import com.xiaomi.market.ui.recyclerview.CommonAdapter
import com.xiaomi.market.util.AppUtils
import com.xiaomi.market.util.AutoUpdateUtils
import com.xiaomi.market.util.Constants
import com.xiaomi.market.util.DeviceInfo
import com.xiaomi.market.util.FeatureFlags2
import com.xiaomi.market.util.FormatUtils
import com.xiaomi.market.util.NetworkRegionUtils
import com.xiaomi.market.util.PrefUtils
import com.xiaomi.market.util.PrivacyUtils
import com.xiaomi.market.util.SettingsUtils
import com.xiaomi.market.util.Statistics
import com.xiaomi.market.util.ThreadPools
import com.xiaomi.market.util.ThreadUtils2
import com.xiaomi.mipicks.OpenStoreApi
import com.xiaomi.mipicks.callback.IOpenStoreCallBack
import com.xiaomi.mipicks.openstore.core.utils.AppCoroutineScope
import com.xiaomi.mipicks.platform.BaseApp
import app.AppGlobals
import app.autoupdate.AutoUpdateScheduler2
import config.DebugObject
import binding.BindableItem

import kotlinx.coroutines.launch

import miuix.appcompat.app.AlertDialog
import miuix.preference.CheckBoxPreference
import miuix.preference.PreferenceCategory
import miuix.preference.PreferenceFragment

/**
 * The fragment is its own change and click listener for the XML-defined preferences, so both
 * callbacks find the source by comparing the incoming preference with the cached fields below.
 */
class SettingPreferenceFragment : PreferenceFragment(), Preference.OnPreferenceChangeListener,
    Preference.OnPreferenceClickListener {

  /**
   * These fields are filled once by bindPreferences. Lookups made with ?. leave a field null when
   * its key is absent from the resource, and a null field then never matches in the dispatch
   * comparisons.
   */
  private var versionCategory: PreferenceCategory? = null
  private var otherCategory: PreferenceCategory? = null
  private var updateNotificationPref: CheckBoxPreference? = null
  private var autoUpdatePref: ListPreference? = null
  private var stagingModePref: ListPreference? = null
  private var regionPref: ListPreference? = null
  private var hostPref: EditTextPreference? = null
  private var checkUpdateTraceToolPref: Preference? = null
  private var showReportDataPref: Preference? = null
  private var preloadListPref: Preference? = null
  private var privacyLicencePref: Preference? = null
  private var disableApiEncryptPref: SwitchPreference? = null
  private var bindCheckUpdateServicePref: SwitchPreference? = null
  private var skipSignCheckPref: CheckBoxPreference? = null
  private var forceUpdatePref: CheckBoxPreference? = null
  private var autoUpdateSchedulerPref: Preference? = null
  private var bspatchVersionPref: ListPreference? = null
  /**
   * Counts every change of the update-notification checkbox, in either direction, for the
   * fragment's lifetime. Only the tenth change triggers enableDebugCheck, because the test is ==
   * 10 and later changes go past it.
   */
  private var clickCount = 0

  /**
   * Inflation must come first, because bindPreferences finds every preference by key in the
   * inflated hierarchy.
   */
  override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
    setPreferencesFromResource(R.xml.preferences, rootKey)
    bindPreferences()
  }

  override fun onCreateView(
    inflater: LayoutInflater,
    container: ViewGroup?,
    savedInstanceState: Bundle?
  ): View {
    // 底部留出系统栏的高度
    return super.onCreateView(inflater, container, savedInstanceState).also { view ->
      ViewCompat.setOnApplyWindowInsetsListener(view) { v, insets ->
        v.setPadding(
          v.paddingLeft,
          v.paddingTop,
          v.paddingRight,
          insets.getInsets(WindowInsetsCompat.Type.systemBars()).bottom
        )
        // Left, top and right padding are kept, and the bottom padding is replaced rather than
        // added to, so repeated inset dispatches don't pile up. The insets are returned
        // unconsumed, so child views can still receive them.
        insets
      }
    }
  }

  /**
   * 创建一个通用的调试数据列表对话框。
   *
   * @param context 用于创建对话框的上下文。
   * @param title 对话框的标题。
   * @param paramsMap 要显示的参数映射（key -> value）。
   * @param itemLayoutRes 用于每个列表项的布局资源ID。
   * @return 一个配置好的 AlertDialog.Builder 实例，可通过链式调用添加按钮并显示。
   */
  private fun createDebugListDialog(
    context: Context,
    title: String,
    paramsMap: Map<*, *>,
    itemLayoutRes: Int
  ): AlertDialog.Builder {
    val dialogBuilder = AlertDialog.Builder(context, R.style.AlertDialog_Theme_DayNight)

    val recyclerView = RecyclerView(context).apply {
      layoutManager = LinearLayoutManager(context)
      layoutParams = RecyclerView.LayoutParams(
        RecyclerView.LayoutParams.MATCH_PARENT,
        RecyclerView.LayoutParams.MATCH_PARENT
      )
    }

    dialogBuilder.setView(recyclerView)

    // Makes one KeyValueItem per map entry. Keys are cast to String, so a map with a non-String
    // key throws ClassCastException here. A null value is shown as the text "null" through
    // Any?.toString().
    val items = Array<BindableItem>(paramsMap.size) { index ->
      val entry = paramsMap.entries.elementAt(index)
      val key = entry.key as String
      val value = entry.value
      KeyValueItem(key, value.toString(), itemLayoutRes)
    }

    // Sorting by key makes the order independent of map iteration; for example keys "b" and "a"
    // are listed as a, b. The cast holds because every item built above is a KeyValueItem, and 0
    // or 1 items need no sort.
    if (items.size > 1) {
      items.sortWith(compareBy { (it as KeyValueItem).getKey() })
    }

    recyclerView.adapter = CommonAdapter(context, items)
    // Inside apply, resources resolves to the fragment's resources, so the divider colour comes
    // from the app theme.
    val itemDecoration = DividerItemDecoration(context, DividerItemDecoration.VERTICAL).apply {
      setDrawable(ColorDrawable(resources.getColor(R.color.divider)))
    }
    recyclerView.addItemDecoration(itemDecoration)

    dialogBuilder.setTitle(title)
    // The builder is returned unshown, so callers can add buttons and listeners before calling
    // show.
    return dialogBuilder
  }

  private fun addFirebaseConfigPreference() {
    val context = requireContext()
    val configPref = Preference(context).apply {
      title = "Firebase CloudConfig"
      preferenceScreen.addPreference(this)
    }
    // The listener returns the result of showFirebaseConfigDialog, which is always true, so the
    // click counts as handled.
    configPref.onPreferenceClickListener = Preference.OnPreferenceClickListener {
      showFirebaseConfigDialog(context, it)
    }
  }

  private fun showFirebaseConfigDialog(
    context: Context,
    it: Preference
  ): Boolean {
    val dialogBuilder = createDebugListDialog(
      context,
      "Firebase Config",
      FirebaseConfig.configValuesForDebug,
      R.layout.debug_firebase_params
    )

    // Each show() on a builder creates a fresh dialog, so reopening the entry rebuilds the list
    // from the current configValuesForDebug.
    dialogBuilder.setPositiveButton("Add Config") { _, _ ->
      showAddConfigDialog(context)
    }.show()

    BaseApp.showToastMessage("长按以复制", Toast.LENGTH_SHORT)
    return true
  }

  /**
   * Offers the FirebaseConfig key constants as autocomplete suggestions and saves the entered pair
   * as a debug config.
   */
  private fun showAddConfigDialog(context: Context) {
    val builder = AlertDialog.Builder(context, R.style.AlertDialog_Theme_DayNight)
    val view = LayoutInflater.from(context).inflate(R.layout.debug_edit_config_val, null)
    val keyView = view.findViewById<AutoCompleteTextView>(R.id.key)!!
    keyView.isEnabled = true
    // 以 FirebaseConfig 中 KEY_ 开头的常量值作为输入提示
    val keys = HashSet<String>()
    val declaredFields = FirebaseConfig::class.java.declaredFields
    for (field in declaredFields) {
      val name = field.name
      if (name.startsWith("KEY_")) {
        // Private constants need setAccessible before reflection can read them.
        field.isAccessible = true
        // Field.get ignores its receiver for static fields, so passing the Class object works only
        // for static KEY_ fields. A null constant adds an empty string to the suggestions.
        keys.add(field.get(FirebaseConfig::class.java)?.toString() ?: "")
      }
    }
    setupAutoCompleteKeys(keys, keyView)
    val valueView = view.findViewById<EditText>(R.id.value)!!
    builder.setView(view)
    builder.setCancelable(true)
    // Key and value are trimmed but not otherwise checked, so an empty key or value is passed to
    // saveDebugConfig as is.
    builder.setPositiveButton("OK") { dialog, _ ->
      FirebaseConfig.saveDebugConfig(
        keyView.text.toString().trim(),
        valueView.text.toString().trim()
      )
      dialog.dismiss()
    }
    builder.setTitle("Add Config").show()
  }

  private fun addDebugOptionsPreference() {
    val context = requireContext()
    val debugOptionsPref = Preference(context).apply {
      title = "Debug Options"
      preferenceScreen.addPreference(this)
    }
    debugOptionsPref.onPreferenceClickListener = Preference.OnPreferenceClickListener {
      onDebugOptionsClick(context, it)
    }
  }

  private fun onDebugOptionsClick(context: Context, it: Preference): Boolean {
    val dialogBuilder = createDebugListDialog(
      context,
      "Debug Options",
      DebugObject.getInstance().getFieldValues(),
      R.layout.debug_base_params
    )
    // Options are reloaded from storage whenever this list dialog is dismissed, whether by a
    // button or by cancelling.
    dialogBuilder.setOnDismissListener {
      DebugObject.getInstance().loadDebugOptions()
    }
    dialogBuilder.setPositiveButton("Add Debug Options") { _, _ ->
      showAddDebugOptionDialog(context)
    }.show()
    return true
  }

  private fun showAddDebugOptionDialog(context: Context) {
    val builder = AlertDialog.Builder(context, R.style.AlertDialog_Theme_DayNight)
    val view = LayoutInflater.from(context).inflate(R.layout.debug_edit_config_val, null)
    val keyText = view.findViewById<EditText>(R.id.key)!!
    keyText.isEnabled = true
    val valueText = view.findViewById<EditText>(R.id.value)!!
    builder.setView(view)
    builder.setCancelable(true)
    builder.setPositiveButton("OK") { dialog, _ ->
      val key = keyText.text.toString().trim()
      val value = valueText.text.toString().trim()
      // Only keys starting with debug_ reach the DEBUG_OPTIONS file. For example "debug_foo" is
      // stored, while "foo" only raises a toast, and the dialog closes in both cases.
      if (key.startsWith("debug_")) {
        PrefUtils.putString(key, value, PrefUtils.PrefFile.DEBUG_OPTIONS)
      } else {
        BaseApp.showToastMessage("错误的KEY", Toast.LENGTH_LONG)
      }
      dialog.dismiss()
    }
    builder.setTitle("Add Debug Options").show()
  }

  private fun addDownloadTestPreference() {
    val context = requireContext()
    val downloadTestPref = Preference(context).apply {
      title = "Download Test"
      preferenceScreen.addPreference(this)
    }
    downloadTestPref.onPreferenceClickListener = Preference.OnPreferenceClickListener {
      onDownloadTestClick(context, it)
    }
  }

  private fun onDownloadTestClick(context: Context, it: Preference): Boolean {
    // The map values are package names, which downloadAll casts to String.
    val data: Map<*, *> = DebugObject.getInstance().getDownloadPackages()
    val dialogBuilder = createDebugListDialog(context, "Download Test", data, R.layout.debug_download_params)
    dialogBuilder.setNeutralButton("Download All") { _, _ ->
      downloadAll(data)
    }
    dialogBuilder.setPositiveButton("Add Package") { _, _ ->
      showAddPackageDialog(context)
    }.show()
    BaseApp.showToastMessage("长按以删除", Toast.LENGTH_SHORT)
    return true
  }

  private fun showAddPackageDialog(context: Context) {
    val builder = AlertDialog.Builder(context, R.style.AlertDialog_Theme_DayNight)
    val view = LayoutInflater.from(context).inflate(R.layout.debug_edit_config_val, null)
    // The key field only shows a hint and its text is never read; only the value field, the
    // package name, is used.
    view.findViewById<AutoCompleteTextView>(R.id.key)!!.hint = "apk name auto generated"
    val valueText = view.findViewById<EditText>(R.id.value)!!
    valueText.hint = "package name"
    builder.setView(view)
    builder.setCancelable(true)
    builder.setPositiveButton("OK") { dialog, _ ->
      val packageName = valueText.text.toString().trim()
      // The lookup and save run on ThreadPools.connectionExecutor rather than the UI thread that
      // runs the click handler.
      ThreadUtils2.runOnExecutor({ addDownloadPackage(packageName) }, ThreadPools.connectionExecutor)
      dialog.dismiss()
    }
    builder.setTitle("Add Package").show()
  }

  /**
   * Keeps the package only if the download-info lookup returned app info. The info is saved, and
   * the name is added to the debug_download_packages set in the debug file.
   */
  private fun addDownloadPackage(packageName: String) {
    val result = DownloadAuthManager.getInstance().fetchAppDownloadInfo(null, packageName, null)
    if (result.hasAppInfo()) {
      result.appInfo.save()
      val preferences = PrefUtils.getSharedPreferences(prefFile)
      val stringSet = preferences.getStringSet("debug_download_packages", HashSet<String>())
      if (stringSet != null) {
        // The set from getStringSet must not be changed in place under the SharedPreferences
        // contract, so a copy is edited and written back. Adding a package that is already listed
        // leaves the set unchanged.
        val set = HashSet(stringSet)
        set.add(packageName)
        preferences.edit().putStringSet("debug_download_packages", set).apply()
      }
      return
    }
    BaseApp.showToastMessage("package not exits", Toast.LENGTH_LONG)
  }

  /**
   * Skips any package already downloading or already installed, and reports how many installs were
   * started. For example, three entries with one installed and two accepted give "start 2
   * downloads".
   */
  private fun downloadAll(data: Map<*, *>) {
    var count = 0
    for (entry in data.entries) {
      val packageName = entry.value as String
      val appInfo = AppInfo.getByPackageName(packageName)
      if (!InstallChecker.isAppDownloadInProgress(appInfo) &&
        !LocalAppManager.getInstance().isInstalled(packageName)
      ) {
        val refInfo = RefInfo.EMPTY_REF
        // Needs the host context to implement ActivityHost, or the cast throws. count only includes
        // calls where checkInstallWithCallback returned true.
        if (InstallChecker.checkInstallWithCallback(appInfo, refInfo, context as ActivityHost)) {
          count++
        }
      }
    }
    BaseApp.showToastMessage("start $count downloads", Toast.LENGTH_LONG)
  }

  /**
   * Only bindPreferences calls this in the shown code, and only in staging builds.
   */
  fun addMultiProcessTestPreference() {
    val context = requireContext()
    val multiProcessPref = Preference(context).apply {
      title = "multi process test"
      preferenceScreen.addPreference(this)
    }
    multiProcessPref.onPreferenceClickListener = Preference.OnPreferenceClickListener {
      onMultiProcessClick(context, it)
    }
  }

  private fun onMultiProcessClick(context: Context, it: Preference): Boolean {
    val builder = AlertDialog.Builder(context, R.style.AlertDialog_Theme_DayNight)
    val view = LayoutInflater.from(context).inflate(R.layout.debug_multi_process, null)
    // Initialises OpenStoreApi with the application context and registers a callback whose
    // onDismiss does nothing.
    view.findViewById<View>(R.id.initMutilApp)!!.setOnClickListener {
      OpenStoreApi.init(BaseApp.getApp())
      OpenStoreApi.register(object : IOpenStoreCallBack {
        override fun getTag() = "multi process test"

        override fun onDismiss() {}
      })
    }
    view.findViewById<View>(R.id.postmsg)!!.setOnClickListener {
      // Runs in the app-wide coroutine scope, so the request is not cancelled with this fragment.
      AppCoroutineScope.INSTANCE.launch { requestMultiProcessUpdate() }
    }
    view.findViewById<View>(R.id.testcrash)!!.setOnClickListener {
      // The exception escapes the click handler uncaught, which ends the app process.
      throw Exception("test crash")
    }
    builder.setTitle("multi process test").setView(view).show()
    return true
  }

  /**
   * The checkbox uses the same string for key and title. It is not in the XML, so it is added at
   * the end of the screen.
   */
  private fun addDebugCheckBoxPreference(key: String) {
    CheckBoxPreference(requireContext()).apply {
      this.key = key
      title = key
      onPreferenceChangeListener = Preference.OnPreferenceChangeListener { preference, v ->
        onDebugCheckChanged(key, preference, v)
      }
    }.let { preferenceScreen.addPreference(it) }
  }

  private fun onDebugCheckChanged(key: String, preference: Preference, newValue: Any?): Boolean {
    // Mirrors the checked state into the debug file, where isDebugPrefEnabled can read it.
    // newValue must be a Boolean. Returning true lets the checkbox update its own state.
    PrefUtils.putBoolean(key, newValue as Boolean, prefFile)
    return true
  }

  /**
   * Keys looked up with !! (update notification, staging mode, region, host, force update) must
   * exist in R.xml.preferences, or creation fails with a NullPointerException. The other lookups
   * are optional.
   */
  private fun bindPreferences() {
    versionCategory = findPreference("category_key_version")
    updateNotificationPref = findPreference<CheckBoxPreference>("pref_key_update_notification")!!.also {
      it.onPreferenceChangeListener = this
    }
    autoUpdatePref = findPreference<ListPreference>("pref_key_auto_update")?.apply {
      // Entries and values are set before value, so syncListSummary can resolve the label of the
      // current auto-update value.
      entries = AutoUpdateUtils.getAutoUpdateEntries(true)
      entryValues = AutoUpdateUtils.getAutoUpdateValues(true)
      onPreferenceChangeListener = this@SettingPreferenceFragment
      value = AutoUpdateUtils.getAutoUpdateValue(true)
      syncListSummary(this)
    }
    stagingModePref = findPreference<ListPreference>("pref_key_staging_mode")!!.also {
      it.onPreferenceChangeListener = this
      syncListSummary(it)
    }
    regionPref = findPreference<ListPreference>("pref_key_region")!!.also {
      it.onPreferenceChangeListener = this
      // Region defaults to the device region; onPreferenceChange maps the "default" choice back to
      // the same value.
      it.setDefaultValue(DeviceInfo.getRegion())
      syncListSummary(it)
    }
    hostPref = findPreference<EditTextPreference>("pref_key_host")!!.also {
      it.onPreferenceChangeListener = this
      syncEditTextSummary(it)
    }
    checkUpdateTraceToolPref = findPreference<Preference>("pref_key_check_update_trace_tool")?.apply {
      onPreferenceClickListener = this@SettingPreferenceFragment
    }
    disableApiEncryptPref = findPreference<SwitchPreference>("disable_api_encrypt")?.apply {
      onPreferenceChangeListener = this@SettingPreferenceFragment
    }
    bindCheckUpdateServicePref = findPreference<SwitchPreference>("pref_key_enable_bind_check_update_service")?.apply {
      onPreferenceChangeListener = this@SettingPreferenceFragment
    }
    showReportDataPref = findPreference<Preference>("pref_key_show_report_data")?.apply {
      onPreferenceClickListener = this@SettingPreferenceFragment
    }
    preloadListPref = findPreference<Preference>("pref_key_open_preload_list_page")?.apply {
      onPreferenceClickListener = this@SettingPreferenceFragment
    }
    skipSignCheckPref = findPreference<CheckBoxPreference>("debug_skip_sign_check")?.apply {
      onPreferenceChangeListener = this@SettingPreferenceFragment
    }
    forceUpdatePref = findPreference<CheckBoxPreference>("pref_key_force_update")!!.also {
      it.onPreferenceChangeListener = this
    }
    autoUpdateSchedulerPref = findPreference<Preference>("pref_key_show_auto_update_scheduler")?.apply {
      onPreferenceClickListener = this@SettingPreferenceFragment
    }

    bspatchVersionPref = findPreference<ListPreference>("debug_bspatch_version")?.apply {
      onPreferenceChangeListener = this@SettingPreferenceFragment
      syncListSummary(this)
    }

    otherCategory = findPreference("category_key_other")
    privacyLicencePref = findPreference("pref_key_view_privacy_licence")
    // The privacy licence entry stays and becomes clickable only when shouldShowPrivacyLicence is
    // true; otherwise it is removed from the other category.
    if (NetworkRegionUtils.shouldShowPrivacyLicence()) {
      privacyLicencePref!!.onPreferenceClickListener = this
    } else {
      privacyLicencePref?.let { otherCategory!!.removePreference(it) }
    }

    // Outside staging, the version category is detached from the screen and its children are
    // cleared. The field still refers to the detached category.
    if (!AppUtils.isStaging) {
      versionCategory?.let { preferenceScreen.removePreference(it) }
      versionCategory!!.removeAll()
    }
    // Debug-only entries are added after the XML-defined ones, in this order.
    if (FeatureFlags2.isDebugEnabled()) {
      addDownloadTestPreference()
      addFirebaseConfigPreference()
      addDebugOptionsPreference()
      addDebugCheckBoxPreference("keep_cold_value")
    }

    if (AppUtils.isStaging) {
      addMultiProcessTestPreference()
    }
  }

  /**
   * Choosing "default" for region sets the stored value to DeviceInfo.getRegion(), refreshes the
   * summary and returns false, so the framework does not also store "default". That path skips
   * handlePreferenceChange and the statistic.
   */
  override fun onPreferenceChange(preference: Preference, newValue: Any): Boolean {
    if (preference == regionPref) {
      if (TextUtils.equals("default", newValue.toString())) {
        regionPref!!.value = DeviceInfo.getRegion()
        syncListSummary(preference as ListPreference)
        return false
      }
    } else if (preference == updateNotificationPref) {
      ++clickCount
      if (clickCount == 10) {
        SettingsUtils.enableDebugCheck()
      }
    }

    // Every other change is handed to ThreadUtils2.runAsync, and true is returned at once so the
    // framework keeps newValue.
    ThreadUtils2.runAsync {
      handlePreferenceChange(preference, newValue)
    }

    return true
  }

  /**
   * The two dialog branches return true. The privacy, trace-tool and preload branches act but fall
   * through to return false, as does any preference that is not matched.
   */
  override fun onPreferenceClick(preference: Preference): Boolean {
    if (preference == showReportDataPref) {
      val builder = AlertDialog.Builder(requireContext())
      val reportData = DeviceInfoProvider.getInstance().toLineString()
      // Puts an "instance_id=<id>" line before the provider's report lines.
      val reportDataWithInstanceId = String.format(
        "%s=%s\n",
        "instance_id",
        DeviceInfo.getClientInstanceId()
      ) + reportData
      builder
        .setTitle(getString(R.string.show_report_data))
        .setMessage(reportDataWithInstanceId)
        .setPositiveButton(getString(android.R.string.ok), null)
        .show()
        .getMessageView().setTextIsSelectable(true)
      return true
    } else if (preference == autoUpdateSchedulerPref) {
      val builder = AlertDialog.Builder(requireContext())
      val jobSummary = AutoUpdateScheduler.getJobSummary()
      // Lists both the job-scheduler and the work-manager schedules in one message.
      val workSummary = AutoUpdateScheduler2.getInstance().workInfoText
      builder
        .setTitle(getString(R.string.pref_title_show_auto_update_scheduler))
        .setMessage("Schedulers: \n$jobSummary\nWorks: \n$workSummary")
        .setPositiveButton(getString(android.R.string.ok), null)
        .show()
        .getMessageView().setTextIsSelectable(true)
      return true
    } else if (preference == privacyLicencePref) {
      PrivacyUtils.openPrivacyPolicy()
    } else if (preference == checkUpdateTraceToolPref) {
      startActivity(Intent(context, CheckUpdateDebugActivity::class.java))
    } else if (preference == preloadListPref) {
      val intent = ExternalInstallListActivity.newIntent(
        AppGlobals.getApplication(),
        Constants.stringList,
        AppGlobals.getPackageName(),
        "debug preload list",
        null
      )
      // The intent is started from the application context, which needs FLAG_ACTIVITY_NEW_TASK;
      // CLEAR_TASK clears any task already holding that activity.
      intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
      AppGlobals.getApplication().startActivity(intent)
    }

    return false
  }

  /**
   * Called from onPreferenceChange off the calling thread. The first chain is split by preference
   * type, so the staging-mode and auto-update lists also take the ListPreference branch and then
   * reach the second chain. Every change ends with a statistic that maps the preference key to
   * newValue as a string; for example auto-update set to "4G" gives {pref_key_auto_update=4G}.
   */
  fun handlePreferenceChange(preference: Preference, newValue: Any) {
    if (preference is ListPreference) {
      // Summaries are views' data: they change on the main thread.
      ThreadUtils2.runOnUiThread { syncListSummary(preference) }
      if (preference == bspatchVersionPref) {
        // Copied into the debug file so that getBspatchVersion can read it.
        PrefUtils.putString("debug_bspatch_version", newValue.toString(), prefFile)
      }
    } else if (preference is EditTextPreference) {
      ThreadUtils2.runOnUiThread { syncEditTextSummary(preference) }
    } else if (preference == disableApiEncryptPref) {
      // Each switch updates the runtime flag in AppUtils and persists the same newValue to the
      // debug file.
      AppUtils.disableApiEncrypt = newValue as Boolean
      PrefUtils.putBoolean("disable_api_encrypt", newValue, prefFile)
    } else if (preference == bindCheckUpdateServicePref) {
      AppUtils.enableBindCheckUpdateService = newValue as Boolean
      PrefUtils.putBoolean("pref_key_enable_bind_check_update_service", newValue, prefFile)
    } else if (preference == skipSignCheckPref) {
      AppUtils.skipSignCheck = newValue as Boolean
      PrefUtils.putBoolean("debug_skip_sign_check", newValue, prefFile)
    } else if (preference == forceUpdatePref) {
      AppUtils.showForceAndUpdate = newValue as Boolean
      // The stored key differs from the preference's own key, pref_key_force_update.
      PrefUtils.putBoolean("debug_show_force_and_update", newValue, prefFile)
    }

    if (preference == stagingModePref) {
      // On the main thread, once the framework has stored the mode that selectEnvironment reads.
      ThreadUtils2.runOnUiThread { Constants.selectEnvironment() }
    } else if (preference == autoUpdatePref) {
      val value = newValue as String
      // Picking "4G" also marks the metered-network confirmation as clicked before the setting is
      // saved.
      if (FormatUtils.isEqual(value, "4G")) {
        SettingsUtils.setMeteredConfirmClicked(true)
      }
      SettingsUtils.setAutoUpdateSetting(value)
    }

    val map = HashMap<String, String>()
    map[preference.key] = newValue.toString()
    Statistics.sendItemClick("setting_page", Statistics.ClickName.SWITCHER, map)
  }

  /**
   * Sets up the key suggestions for an AutoCompleteTextView.
   */
  fun setupAutoCompleteKeys(keys: Set<String>, auto: AutoCompleteTextView) {
    // copyOf with a smaller length truncates the array. For example, 150 keys keep the first 100
    // in HashSet iteration order, which is not sorted.
    val actualArray =
      keys.toTypedArray().copyOf(keys.size.coerceAtMost(MAX_DROP_DOWN_ITEMS))
    auto.setAdapter(
      ArrayAdapter(requireContext(), android.R.layout.simple_dropdown_item_1line, actualArray)
    )
    // The height is in pixels. A threshold of 1 filters after one typed character, and the focus
    // listener opens the full list on focus even before any typing.
    auto.dropDownHeight = 800
    auto.threshold = 1
    auto.setOnFocusChangeListener { view: View?, hasFocus: Boolean ->
      if (hasFocus) {
        (view as AutoCompleteTextView).showDropDown()
      }
    }
  }

  companion object {
    private const val MAX_DROP_DOWN_ITEMS = 100

    /**
     * Instance writes and the companion readers share this file, so a value written by the
     * fragment is what the readers see.
     */
    val prefFile = PrefUtils.PrefFile.DEBUG_OPTIONS

    @JvmStatic
    fun getBspatchVersion(): Int {
      return getDebugString("debug_bspatch_version", "-1")?.toIntOrNull() ?: -1
    }

    /**
     * Returns the stored string only in staging builds and only when FormatUtils.isEmpty rejects
     * it; otherwise it returns defVal.
     */
    fun getDebugString(key: String?, defVal: String?): String? {
      PrefUtils.getString2(key, null, prefFile).takeIf { AppUtils.isStaging && !FormatUtils.isEmpty(it) }
        ?.let { return it }
      return defVal
    }

    @JvmStatic
    fun isDebugPrefEnabled(key: String?): Boolean {
      return AppUtils.isStaging && PrefUtils.getBoolean2(key, false, prefFile)
    }

    private fun syncEditTextSummary(preference: EditTextPreference?) {
      // The summary shows the current text and is refreshed after each edit through
      // handlePreferenceChange.
      preference!!.summary = preference.text
    }

    private fun syncListSummary(preference: ListPreference?) {
      // getEntry returns null when the value matches no entryValue, which leaves the summary
      // empty.
      preference!!.summary = preference.entry
    }
  }
}
