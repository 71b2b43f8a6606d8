/*
 * Base for the app's fragments. It creates a UserManager, keeps the host as MainActivity when it
 * is one, reports resume and pause to the statistics service, and offers helpers for view lookup
 * and activity navigation. showLoginTips opens a non-cancellable login prompt and keeps it in a
 * field, so it is not stacked and can be dismissed when the view goes away.
 */
package com.dalvevia.app.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.baidu.mobstat.StatService;
import com.dalvevia.app.BTYAlertDialog;
import com.dalvevia.app.R;
import com.dalvevia.app.activity.LoginActivity;
import com.dalvevia.app.activity.MainActivity;
import com.dalvevia.app.manager.UserManager;
import com.dalvevia.app.util.ViewUtil;

public class BaseFragment extends Fragment {
    private BTYAlertDialog dialog;
    protected MainActivity activity;
    protected UserManager manager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        manager = new UserManager(getContext());
        // Under any other host, activity stays null, and showLoginTips then returns early.
        if (getActivity() instanceof MainActivity) {
            activity = (MainActivity) getActivity();
        }

    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Puts a fixed entry in the bundle before the superclass saves, so the saved state is
        // never empty.
        outState.putString("WORKAROUND_FOR_BUG_19917_KEY", "WORKAROUND_FOR_BUG_19917_VALUE");
        super.onSaveInstanceState(outState);
    }


    protected void setViewOnClickListener(View view, Activity fromActivity, Class<?> toActivity) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(fromActivity, toActivity);
                startActivity(intent);
                fromActivity.overridePendingTransition(R.anim.righttoleft, R.anim.lefttoright);
            }
        });
    }

    /**
     * Unchecked cast: the caller's target type decides T, and a wrong type fails with
     * ClassCastException at the assignment.
     */
    protected <T extends View> T $(View v, int id) {
        return (T) v.findViewById(id);
    }

    protected void showLoginTips() {
        if (activity == null)
            return;
        ViewPager viewPager = activity.getmViewPager();
        // No prompt appears while the pager is on its first page, which is the page the cancel
        // action below returns to.
        if (viewPager.getCurrentItem() == 0)
            return;
        if (dialog != null && dialog.isShowing()) {
            return;
        }
        dialog = ViewUtil.showTips(activity, "您还没有登录，请先登录", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, LoginActivity.class);
                startActivity(intent);
                activity.overridePendingTransition(R.anim.foottotop, R.anim.hold);
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel closes the prompt and moves the pager to page 0; OK opens the login
                // screen without dismissing the prompt.
                dialog.dismiss();
                activity.setSelectedPager(0);
            }
        });
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
    }

    @Override
    public void onDestroyView() {
        // Dismisses a showing prompt so it does not outlive the fragment's view; a prompt that is
        // not showing keeps its reference.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            dialog = null;
        }
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();
        //百度统计
        StatService.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        //百度统计
        StatService.onPause(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }
}
