/*
 * Displays one block of text passed in the arguments Bundle under "key_content".
 */
package com.xiaomi.market.ui.debug;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.xiaomi.market.ui.BaseFragment;

public class SimpleInfoFragment extends BaseFragment {
    public static SimpleInfoFragment newInstance(FragmentActivity context, Bundle args) {
        // The fragment is created through the activity's FragmentFactory so a custom factory can
        // supply it; the cast fails if the factory returns another class.
        SimpleInfoFragment fragment = (SimpleInfoFragment) context.getSupportFragmentManager().getFragmentFactory().instantiate(
                context.getClassLoader(),
                SimpleInfoFragment.class.getName()
        );
        fragment.setArguments(args);
        return fragment;

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LayoutInflater contextInflater = LayoutInflater.from(getActivity());
        return contextInflater.inflate(com.xiaomi.discover.R.layout.fragment_simple_info, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        String text;
        Bundle bundle = getArguments();
        // Without the key, the text is left as inflated. The layout must hold a TextView with the
        // androidx.transition content id, or setText throws.
        if (bundle != null && bundle.containsKey("key_content")) {
            text = getArguments().getString("key_content");
            TextView textView = view.findViewById(androidx.transition.R.id.content);
            textView.setText(text);
        }
    }
}
