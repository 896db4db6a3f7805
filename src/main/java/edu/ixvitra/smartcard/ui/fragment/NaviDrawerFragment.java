/*
 * Side navigation menu for the home screen. onAttach requires the host to implement
 * NavigationDrawerCallbacks, and menu clicks are forwarded to it as the clicked view's id.
 * onDetach drops that reference, so clicks after detaching are ignored. The host must call setUp
 * after attachment to bind a drawer toggle to its DrawerLayout, and the toggle passes each slide
 * offset to MainActivity's applyMenuScale. The header shows the name and card number from stored
 * preferences, and setAvatar lets the host change the picture.
 */
package edu.ixvitra.smartcard.ui.fragment;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import de.hdodenhof.circleimageview.CircleImageView;
import edu.ixvitra.smartcard.R;
import edu.ixvitra.smartcard.ui.MainActivity;

/**
 * Navigation drawer in home activity
 */
public class NaviDrawerFragment extends BaseFragment implements View.OnClickListener {

    private NavigationDrawerCallbacks callbacks;
    private ActionBarDrawerToggle drawerToggle;

    private DrawerLayout drawerLayout;
    private View menuView;

    private RelativeLayout userCenterContainer;
    private CircleImageView avatarView;
    private TextView realNameText;
    private TextView cardNumberText;

    private TextView quickText;
    private TextView scoreText;
    private TextView serviceText;
    private TextView historyText;
    private TextView settingsText;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // Any cast failure is rethrown as a ClassCastException with a clearer message, so
            // attaching to a host without the interface fails at once.
            callbacks = (NavigationDrawerCallbacks) activity;
        } catch (Exception e) {
            throw new ClassCastException("Activity must implement NavigationDrawerCallbacks");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so the fragment does not keep the detached activity; onMenuItemClicked checks
        // for null.
        callbacks = null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_drawer, container, false);

        userCenterContainer = (RelativeLayout) rootView.findViewById(R.id.home_menu_user_center_container);
        avatarView = (CircleImageView) rootView.findViewById(R.id.home_menu_avatar);
        realNameText = (TextView) rootView.findViewById(R.id.home_menu_realname);
        cardNumberText = (TextView) rootView.findViewById(R.id.home_menu_cardnumber);

        quickText = (TextView) rootView.findViewById(R.id.home_menu_main_quick);
        historyText = (TextView) rootView.findViewById(R.id.home_menu_main_history);
        scoreText = (TextView) rootView.findViewById(R.id.home_menu_main_score);
        serviceText = (TextView) rootView.findViewById(R.id.home_menu_main_service);
        settingsText = (TextView) rootView.findViewById(R.id.home_menu_settings);

        userCenterContainer.setOnClickListener(this);

        quickText.setOnClickListener(this);
        historyText.setOnClickListener(this);
        scoreText.setOnClickListener(this);
        serviceText.setOnClickListener(this);
        settingsText.setOnClickListener(this);

        // Name and card number are read once here and are not refreshed while the view exists.
        realNameText.setText(userInfo.getRealName());
        cardNumberText.setText(userInfo.getCardNumber());

        return rootView;
    }

    /**
     * Initialize the drawer
     *
     * @param drawerLayout The parent layout of the home activity
     */
    public void setUp(int fragmentId, DrawerLayout drawerLayout) {
        // getActivity() must already return the host, and drawerToggle stays null until this runs,
        // so syncDrawerState needs setUp first.
        menuView = getActivity().findViewById(R.id.home_menu_fragment);
        this.drawerLayout = drawerLayout;
        this.drawerLayout.setDrawerShadow(R.drawable.drawer_shadow, Gravity.START);

        // The toggle ties the action-bar home control to the drawer; the two strings describe the
        // open and closed states for accessibility.
        drawerToggle = new ActionBarDrawerToggle(
                activity,/* The home activity */
                this.drawerLayout,/* DrawerLayout object */
                R.string.drawer_open,/* Open the drawer string*/
                R.string.drawer_close/* Close the drawer string */
        ) {
            @Override
            public void onDrawerClosed(View drawerView) {
                super.onDrawerClosed(drawerView);
            }

            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
            }

            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {
                // Passes the offset, from 0 when closed to 1 when fully open, to MainActivity on
                // every slide step; the cast requires MainActivity as the host.
                super.onDrawerSlide(drawerView, slideOffset);
                ((MainActivity) activity).applyMenuScale(slideOffset);
            }
        };

        // syncState is posted so it runs after the layout pass, when the drawer's open or closed
        // state is known, which lets the indicator match it.
        this.drawerLayout.post(new Runnable() {
            @Override
            public void run() {
                drawerToggle.syncState();
            }
        });

        // The toggle must be registered as the listener for its slide and open or close callbacks
        // to run.
        this.drawerLayout.setDrawerListener(drawerToggle);
    }

    public void setAvatar(Bitmap bitmap) {
        avatarView.setImageBitmap(bitmap);
    }

    public void setAvatar(Drawable drawable) {
        avatarView.setImageDrawable(drawable);
    }

    @Override
    public void onClick(View v) {
        // Each case passes the clicked id unchanged, so the host receives one of these six layout
        // ids.
        switch (v.getId()) {
            case R.id.home_menu_user_center_container:
                onMenuItemClicked(R.id.home_menu_user_center_container);
                break;
            case R.id.home_menu_main_quick:
                onMenuItemClicked(R.id.home_menu_main_quick);
                break;
            case R.id.home_menu_main_history:
                onMenuItemClicked(R.id.home_menu_main_history);
                break;
            case R.id.home_menu_main_score:
                onMenuItemClicked(R.id.home_menu_main_score);
                break;
            case R.id.home_menu_main_service:
                onMenuItemClicked(R.id.home_menu_main_service);
                break;
            case R.id.home_menu_settings:
                onMenuItemClicked(R.id.home_menu_settings);
                break;
        }
    }

    private void onMenuItemClicked(int id) {
        if (callbacks != null) {
            callbacks.onNavigationDrawerItemSelected(id);
        }
    }

    public void syncDrawerState() {
        drawerToggle.syncState();//Sync the state of the drawer
    }

    /**
     * Implementation callback for user interactions
     */
    public interface NavigationDrawerCallbacks {
        /**
         * Receives the id of the clicked menu view.
         */
        void onNavigationDrawerItemSelected(int id);
    }

}
