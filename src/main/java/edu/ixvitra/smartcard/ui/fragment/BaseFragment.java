/*
 * Shared base for the app's fragments. onAttach caches the host activity, its context, an
 * inflater, the app-wide preferences, the fragment manager and the action bar in protected fields
 * for subclasses, so those fields are set only after attachment. It also offers helpers that open
 * another activity with a slide animation and that finish the host.
 */
package edu.ixvitra.smartcard.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.ActionBar;
import android.view.LayoutInflater;

import edu.ixvitra.smartcard.App;
import edu.ixvitra.smartcard.R;
import edu.ixvitra.smartcard.storage.AppPreferences;
import edu.ixvitra.smartcard.ui.BaseActivity;

/**
 * Base Fragment
 */
public class BaseFragment extends Fragment {
    protected Context context;
    protected Activity activity;
    protected LayoutInflater layoutInflater;
    protected AppPreferences userInfo;

    protected FragmentManager fragmentManager;

    protected App getApp() {
        return (App) getActivity().getApplication();
    }

    protected ActionBar actionBar;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
        this.context = activity;
        layoutInflater = LayoutInflater.from(context);
        userInfo = App.preferences;
        fragmentManager = getFragmentManager();
        // Casts the host to BaseActivity, so any fragment built on this class must be attached to
        // one; the custom action-bar view is turned off only when a bar exists.
        actionBar = ((BaseActivity) activity).getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowCustomEnabled(false);
        }
    }

    /**
     * Make activity class transition
     */
    public void navigateTo(Class nextActivity, Bundle data) {
        Intent intent = new Intent(activity, nextActivity);
        if (data != null) intent.putExtras(data);
        startActivity(intent);
        activity.overridePendingTransition(R.anim.push_left_in,R.anim.push_no);
    }

    /**
     * Finish activity
     */
    protected void finishActivity() {
        activity.finish();
    }
}
