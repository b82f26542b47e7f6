/*
 * Shows a chatbot page bundled in the app's assets inside a WebView under a toolbar. onCreateView
 * inflates the layout, then sets up the toolbar and the WebView. The WebView runs JavaScript with
 * DOM storage and exposes an object named "android" whose getUserName returns the saved
 * "user_name" preference, so page scripts can read it. The toolbar's navigation button removes
 * this fragment with a fragment transaction.
 */
package app.ui.fragment;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import app.util.PreferenceUtil;

import com.jalrolix.bccs.vbhxh_ca.R;

import java.util.Objects;

public class ChatBotFragment extends Fragment {

    /**
     * Holds this fragment for the anonymous click listener, where "this" refers to the listener
     * rather than the fragment.
     */
    public Fragment fragment = this;

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_chat_bot, container, false);
        setupToolbar(rootView);
        setupWebView(rootView);
        return rootView;
    }

    @SuppressLint("SetJavaScriptEnabled")
    public final void setupWebView(View rootView) {
        WebView myWebView = rootView.findViewById(R.id.webView);
        myWebView.setWebChromeClient(new WebChromeClient());
        myWebView.getSettings().setDomStorageEnabled(true);
        myWebView.getSettings().setJavaScriptEnabled(true);
        myWebView.addJavascriptInterface(new Object()
        {
            // Without this annotation the method is not callable from page JavaScript.
            @JavascriptInterface
            public String getUserName()
            {
                // JavaScript calls arrive on a WebView thread, not the UI thread.
                String data = PreferenceUtil.getString(getContext(), "user_name");
                return data;
            }
        }, "android");

        // Loaded after the interface is added because added objects only appear to pages loaded
        // afterwards.
        myWebView.loadUrl("file:///android_asset/chatbot/myChatbot.html");
    }

    public final void setupToolbar(View rootView) {
        Toolbar toolbar = rootView.findViewById(R.id.toolBar);
        ((AppCompatActivity) Objects.requireNonNull(getActivity())).setSupportActionBar(toolbar);
        Objects.requireNonNull(((AppCompatActivity) Objects.requireNonNull(getActivity())).getSupportActionBar()).setDisplayShowTitleEnabled(true);
        Objects.requireNonNull(((AppCompatActivity) Objects.requireNonNull(getActivity())).getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
        toolbar.setTitle(getResources().getString(R.string.chatbot_title));
        toolbar.setTitleTextColor(Color.WHITE);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FragmentTransaction transition = Objects.requireNonNull(getActivity()).getSupportFragmentManager().beginTransaction();
                // Removes this fragment from its container directly instead of popping the back
                // stack.
                transition.remove(fragment);
                transition.commit();
            }
        });
    }
}
