/*
 * Provides a full-screen loading overlay that lives as a fragment inside a given container, with
 * one instance per container id, found by the tag "loadingFragment" plus that id. Callers get it
 * with getOrCreate, which binds the activity and container, and then call show and hide, which
 * add, reveal or hide it with commitAllowingStateLoss. The message is stored until the view exists
 * and is applied in onCreateView. The root view consumes all touches, so the screen underneath
 * cannot be used while the overlay shows.
 */
package edu.ixvitra.smartcard.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import edu.ixvitra.smartcard.R;

/**
 * 实现全屏loading的界面表现
 */
public class LoadingFragment extends Fragment {

    /**
     * Decides both where the overlay is added and the tag it is found by.
     */
    private int containerId;
    private String message;

    private View rootView;
    private TextView messageView;
    /**
     * Set only by getOrCreate; show and hide do nothing while it is null.
     */
    private FragmentActivity activity;

    /**
     * 用id号来找到目标container
     */
    public static LoadingFragment getOrCreate(int containerId, FragmentActivity activity) {
        FragmentManager fm = activity.getSupportFragmentManager();
        LoadingFragment f = null;

        if (fm != null) {
            // An overlay already registered for this container is reused instead of a new one
            // being stacked on top.
            Fragment fragment = fm.findFragmentByTag("loadingFragment" + containerId);
            if (fragment != null) {
                f = (LoadingFragment) fragment;
            }
        }

        if (f == null) {
            f = new LoadingFragment();
        }

        // Overwritten on every call, so a reused fragment always acts on the caller's current
        // activity.
        f.activity = activity;
        f.containerId = containerId;

        return f;
    }

    /**
     * 设定在containerId指定的容器中显示，有文字
     */
    public LoadingFragment show(String msg) {
        // Nothing happens for a finishing activity, where a transaction would serve no purpose.
        if(activity != null && !activity.isFinishing()){
            FragmentManager fm = activity.getSupportFragmentManager();
            if (fm != null) {
                setMessage(msg);
                // Not yet added means add it with its tag; added but hidden means show it; already
                // visible means only the message changes.
                if (!isAdded()) {
                    fm.beginTransaction()
                            .add(containerId, this, fragmentTag())
                            .commitAllowingStateLoss();
                } else if (isHidden()) {
                    fm.beginTransaction()
                            .show(this)
                            .commitAllowingStateLoss();
                }
            }
        }
        return this;
    }

    public void hide() {
        if(activity != null && !activity.isFinishing()){
            FragmentManager fm = activity.getSupportFragmentManager();
            if (fm != null) {
                fm.beginTransaction()
                        .hide(this)
                        .commitAllowingStateLoss();
            }
        }
    }

    private String fragmentTag() {
        return "loadingFragment" + containerId;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_loading, container, false);
        messageView = (TextView) rootView.findViewById(R.id.loading_msg);
        rootView.setOnTouchListener(new ConsumeTouchListener(this));
        // Applies a message that show stored before the view existed.
        setMessage(message);

        return rootView;
    }

    private void setMessage(String message) {
        this.message = message;
        if(messageView != null) {
            // An empty or null message hides the text line and leaves only the indicator.
            if(TextUtils.isEmpty(message)) {
                messageView.setVisibility(View.GONE);
            } else {
                messageView.setVisibility(View.VISIBLE);
                messageView.setText(message);
            }
        }
    }

}
