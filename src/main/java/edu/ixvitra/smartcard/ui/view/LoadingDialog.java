/*
 * Shows a frameless loading dialog with an optional message, one instance per FragmentManager,
 * found by TAG. showMessage either reuses the attached instance or builds one whose message and
 * dismissable flag are stored in its arguments. It then shows the dialog through showIn and the
 * show overloads, which add it only if it is not yet added. onCreateView reads the arguments back
 * to set the text and the cancel rules, and hideLoading dismisses whatever instance is found.
 */
package edu.ixvitra.smartcard.ui.view;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import edu.ixvitra.smartcard.R;

/**
 * 加载框
 */
public class LoadingDialog extends DialogFragment {
    /**
     * Tag shared by the static helpers and showIn, so they all find and reuse the same instance.
     */
    private static final String TAG = LoadingDialog.class.getSimpleName();
    /**
     * Null until onCreateView runs, so setMessage does nothing before that.
     */
    private TextView messageView;

    /**
     * The flag is only stored here. Cancelable is set to true regardless, and the stored flag is
     * applied later in onCreateView.
     */
    public static LoadingDialog newInstance(boolean isCancelable,String msg){
        LoadingDialog loadingDialog = new LoadingDialog();
        final Bundle args = new Bundle();
        args.putString("msg", msg);
        args.putBoolean("dismissable", isCancelable);
        loadingDialog.setArguments(args);
        loadingDialog.setCancelable(true);
        return loadingDialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_loading,container,false);
        messageView = (TextView) view.findViewById(R.id.loading_msg);
        if(getArguments() != null && !TextUtils.isEmpty(getArguments().getString("msg"))){
            messageView.setVisibility(View.VISIBLE);
            messageView.setText(getArguments().getString("msg"));

            // Cancel rules are applied only on this branch, so a dialog with an empty message
            // keeps the cancelable value set in newInstance.
            if(getDialog() != null){
                boolean isDismissable = getArguments().getBoolean("dismissable");
                setCancelable(isDismissable);
                getDialog().setCanceledOnTouchOutside(isDismissable);
            }
        }else {
            messageView.setVisibility(View.GONE);
        }
        return view;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        // Must come before super.onCreateDialog, which builds the dialog from the style and theme.
        setStyle(STYLE_NO_FRAME, getTheme());

        return super.onCreateDialog(savedInstanceState);

    }


    /**
     * 显示提示框
     * @param msg 消息内容
     */
    public static void showMessage(String msg, FragmentManager fm) {
        showMessage(msg, fm, true);
    }

    public static void showMessage(String msg, FragmentManager fm, boolean isDismissable) {
        LoadingDialog dialog;

        // isDismissable reaches only a new instance. An existing one keeps its flag, and its
        // arguments still hold the first message if its view is recreated.
        if (fm.findFragmentByTag(TAG) == null) {
            dialog = LoadingDialog.newInstance(isDismissable, msg);
        } else {
            dialog = (LoadingDialog) fm.findFragmentByTag(TAG);
        }
        // On a fresh instance this does nothing, because its view isn't created yet; the text then
        // comes from the arguments.
        dialog.setMessage(msg);

        dialog.showIn(fm);
    }

    public static void hideLoading(FragmentManager fm){
        LoadingDialog dialog = (LoadingDialog) fm.findFragmentByTag(TAG);
        if (dialog != null){
            dialog.dismiss();
        }
    }

    /**
     * 显示提示框
     */
    public void showIn(FragmentManager fm) {
        show(fm, TAG);
    }

    /**
     * 显示提示框
     */
    @Override
    public void show(FragmentManager manager, String tag) {
        show(manager.beginTransaction(), tag);
    }

    /**
     * 显示提示框
     */
    @Override
    public int show(FragmentTransaction transaction, String tag) {
        // Skips adding an already added fragment a second time and returns 0 instead of a commit
        // id.
        if (!isAdded()) {
            transaction.add(this, tag);
            return transaction.commit();
        }
        return 0;
    }


    public void setMessage(String msg){
        if(messageView != null){
            messageView.setVisibility(View.VISIBLE);
            messageView.setText(msg);
        }
    }
}
