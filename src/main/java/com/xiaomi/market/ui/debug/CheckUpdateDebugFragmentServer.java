/*
 * Debug screen for tracing a self-upgrade check on the server. It shows this client's instance id,
 * with a button that copies and logs it. A second button reads a package name from the screen and
 * builds a trace-page URL from a base URL, that package and the instance id, then shows, logs and
 * copies it. A base URL exists only in staging modes 3 and 4. In any other mode, or with an empty
 * package name or instance id, a toast reports the problem and nothing is copied.
 */
package com.xiaomi.market.ui.debug;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentFactory;

import com.xiaomi.discover.R;
import com.xiaomi.market.ui.BaseFragment;
import com.xiaomi.market.util.DeviceInfo;
import com.xiaomi.market.util.SettingsUtils;
import com.xiaomi.market.util.FormatUtils;
import com.xiaomi.mipicks.platform.BaseApp;

import java.util.ArrayList;
import java.util.List;

public class CheckUpdateDebugFragmentServer extends BaseFragment {
    /**
     * Appends the fixed path to the base URL, which therefore needs a trailing slash. It then adds
     * packageName, the instance id under imei and a constant imeiType of 3, and logs the result at
     * error level before returning it.
     */
    private String buildTraceUrl(String baseUrl, String packageName, String instanceId) {
        String url;
        StringBuilder sb = new StringBuilder(baseUrl + "app/selfupgrade/traceLatestDetail?");
        url = sb.append("packageName=" + packageName).append("&imei=" + instanceId).append("&imeiType=3").toString();

        Log.e("SystemUpdate-TraceTool", "系统应用升级器服务端检测升级问题追踪页面URL: " + url);
        return url;
    }

    private List<String> getServerUrls() {
        // Returns a single base URL only for staging modes 3 and 4, and null for every other mode;
        // the caller treats null the same as an empty list.
        int mode = SettingsUtils.getStagingMode();
        if (mode == 3 || mode == 4) {
            List<String> urls = new ArrayList<>();
            urls.add("https://trace-console.example/");
            return urls;
        }

        return null;
    }

    private void setupViews(View root) {
        TextView instanceIdTv = (TextView) root.findViewById(R.id.instanceId);
        View copyInstanceIdBtn = root.findViewById(R.id.copyInstanceId);
        View copyServerToolBtn = root.findViewById(R.id.copyServerTool);

        // The id is shown once at setup, while the click handlers read it again on each click.
        instanceIdTv.setText(DeviceInfo.getClientInstanceId());


        copyInstanceIdBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.e("SystemUpdate-TraceTool", "系统应用升级器InstanceId: " + DeviceInfo.getClientInstanceId());
                // The id is logged at error level and copied under an empty clip label before the
                // toast is shown.
                ClipboardManager clipboardManager = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                clipboardManager.setPrimaryClip(ClipData.newPlainText("", DeviceInfo.getClientInstanceId()));
                BaseApp.showToastMessage("复制和打印成功", Toast.LENGTH_LONG);
            }
        });

        copyServerToolBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String msg;
                // The package name is read at click time, so whatever the user typed last is used.
                String pkgName = ((TextView) root.findViewById(R.id.pkgName)).getText().toString();
                String instanceId = DeviceInfo.getClientInstanceId();

                // Both inputs are checked before a base URL is looked up, so an empty package name
                // is reported even in an unsupported mode.
                if (FormatUtils.isEmpty(pkgName) || FormatUtils.isEmpty(instanceId)) {
                    msg = "应用包名为空 或 InstanceId为空！";
                    BaseApp.showToastMessage(msg, Toast.LENGTH_LONG);
                    return;
                }

                List<String> serverUrls = getServerUrls();
                if (serverUrls == null || serverUrls.isEmpty()) {
                    msg = "当前环境不支持升级问题追踪，请切换到 preview 环境后再操作！";
                    BaseApp.showToastMessage(msg, Toast.LENGTH_LONG);
                    return;
                }

                // Only the first base URL is copied to the clipboard; a second one, when returned,
                // is only displayed below the or separator.
                String url = buildTraceUrl(serverUrls.get(0), pkgName, instanceId);
                TextView serverToolUrlTv = (TextView) root.findViewById(R.id.serverToolURL);
                serverToolUrlTv.setText(url);
                ClipboardManager clipboardManager = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                clipboardManager.setPrimaryClip(ClipData.newPlainText("", url));

                if (serverUrls.size() > 1) {
                    root.findViewById(R.id.or).setVisibility(View.VISIBLE);
                    url = buildTraceUrl(serverUrls.get(1), pkgName, instanceId);
                    TextView serverToolUrlTv2 = (TextView) root.findViewById(R.id.serverToolURL2);
                    serverToolUrlTv2.setText(url);
                }

                BaseApp.showToastMessage("复制和打印成功", Toast.LENGTH_LONG);
            }
        });
    }
    /**
     * Built via the activity's FragmentFactory, so a custom factory set on the fragment manager is
     * honored.
     */
    public static CheckUpdateDebugFragmentServer newInstance(FragmentActivity activity) {
        FragmentFactory factory = activity.getSupportFragmentManager().getFragmentFactory();
        CheckUpdateDebugFragmentServer fragment = (CheckUpdateDebugFragmentServer) factory
                .instantiate(activity.getClassLoader(), CheckUpdateDebugFragmentServer.class.getName());
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LayoutInflater _inflater = LayoutInflater.from(getContext());
        return _inflater.inflate(R.layout.fragment_check_update_debug_server, container, false);
    }

    @Override
    public void onViewCreated(View root, Bundle savedInstanceState) {
        super.onViewCreated(root, savedInstanceState);
        // All wiring happens after the view exists, since the handlers look up views on root at
        // click time.
        setupViews(root);
    }
}
