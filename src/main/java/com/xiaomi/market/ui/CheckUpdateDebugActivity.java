/*
 * Debug screen with two tabs, server and client, each backed by a fragment placed in
 * R.id.fragment_container. onCreate applies the theme, inflates the layout and wires the tab
 * buttons. It then creates both fragments and adds the server one as the first page. Tapping a tab
 * replaces the container's fragment without a back-stack entry and enlarges that tab's label to
 * mark it selected (20 against 16).
 */
package com.xiaomi.market.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.xiaomi.discover.R;
import com.xiaomi.market.ui.debug.CheckUpdateDebugFragmentClient;
import com.xiaomi.market.ui.debug.CheckUpdateDebugFragmentServer;
import com.xiaomi.market.util.ViewUtils3;

public class CheckUpdateDebugActivity extends BaseActivity {
    private CheckUpdateDebugFragmentClient clientFragment;
    private CheckUpdateDebugFragmentServer serverFragment;

    private void initFragments() {
        clientFragment = CheckUpdateDebugFragmentClient.newInstance(this);
        serverFragment = CheckUpdateDebugFragmentServer.newInstance(this);
        // The server fragment is added only when the container is empty. After recreation the
        // restored fragment stays, and the new instances serve only later tab switches.
        if (getSupportFragmentManager().findFragmentById(R.id.fragment_container) == null) {
            addFragment(serverFragment, false);
        }
    }

    private void initToolButtons() {
        TextView serverTool = findViewById(R.id.serverTool);
        TextView clientTool = findViewById(R.id.clientTool);
        // The listeners read the fragment fields at click time, so they work even though
        // initFragments runs after this method.
        serverTool.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switchFragment(serverFragment);
                serverTool.setTextSize(20);
                clientTool.setTextSize(16);
            }
        });
        clientTool.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switchFragment(clientFragment);
                serverTool.setTextSize(16);
                clientTool.setTextSize(20);
            }
        });
    }

    private void switchFragment(Fragment fragment) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(R.id.fragment_container, fragment);
        ft.commit();
    }

    /**
     * @param addToBackStack 是否将 newFragment 加入回退栈
     */
    public void addFragment(Fragment newFragment, boolean addToBackStack) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        // The fragment is added on top of whatever the container holds, not swapped in the way
        // switchFragment does.
        ft.add(R.id.fragment_container, newFragment);
        if (addToBackStack) {
            // The back-stack entry is named after the fragment's simple class name, so Back
            // removes this fragment again.
            ft.addToBackStack(newFragment.getClass().getSimpleName());
        }
        ft.commit();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewUtils3.applyActivityTheme(this, R.style.Phone_Theme, R.style.Phone_Theme_Dark);
        setTitle("检查更新调试页面");
        setContentView(R.layout.activity_check_update_debug);

        initToolButtons();
        initFragments();
    }
}
