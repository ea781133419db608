/*
 * Switches between a fixed list of fragments in one container as the user checks buttons in a
 * RadioGroup, with the i-th child button selecting the i-th fragment. The constructor adds the
 * first fragment and registers itself as the group's listener. Each check change then pauses the
 * current fragment, adds or resumes the target, shows the target while hiding the rest, and
 * records its index in mcurrentTab. That index also sets the slide direction of each transaction,
 * and an optional extra listener is told of each switch after the commit.
 */
package com.jy.hejiaoyteacher.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.widget.RadioGroup;

import com.jy.hejiaoyteacher.R;

import java.util.List;

/**
 * 用于在Activity里面展示Fragment Tab方式的适配器
 */
public class FragmentTabAdapter implements RadioGroup.OnCheckedChangeListener {
    private List<Fragment> mfragments;
    private RadioGroup mrgs;
    private FragmentActivity mfragmentActivity;
    /**
     * Index of the shown fragment, starting at 0; it is compared with the target index to choose
     * the slide direction and is updated only in showTab.
     */
    private int mcurrentTab;

    /**
     * Fragment切换监听器
     */
    public OnRgsExtraCheckedChangedListener monRgsExtraCheckedChangedListener;
    int mfragmentContentId;

    public FragmentTabAdapter (FragmentActivity fragmentActivity, List<Fragment> fragments, int fragmentContentId, RadioGroup rgs) {
        mfragments = fragments;
        mrgs = rgs;
        mfragmentActivity = fragmentActivity;
        mfragmentContentId = fragmentContentId;

        // The fragment list must hold at least one entry; fragment 0 is added here only when it is
        // not already added, so it is never added twice.
        if (!fragments.get(0).isAdded()) {
            FragmentTransaction ft = fragmentActivity.getSupportFragmentManager().beginTransaction() ;
            ft.add(fragmentContentId, fragments.get(0));
            ft.commit();
        }

        rgs.setOnCheckedChangeListener(this);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Child order in the RadioGroup must match fragment order, since the matching child's
        // index i picks mfragments.get(i).
        for (int i = 0; i < mrgs.getChildCount(); i++) {
            if (mrgs.getChildAt(i).getId() == checkedId) {
                Fragment fragment = mfragments.get(i);
                FragmentTransaction fTransaction = obtainFragmentTransaction(i);

                mfragmentActivity.getSupportFragmentManager().popBackStack();
                // getCurrentFragment still returns the old tab here, because showTab has not yet
                // updated mcurrentTab.
                getCurrentFragment().onPause(); //暂停当前tab

                if (fragment.isAdded()) {
                    fragment.onResume(); //启动目标tab的onResume()
                } else {
                    // A fragment not yet added is added in this transaction; one already added is
                    // resumed and then only shown.
                    fTransaction.add(mfragmentContentId, fragment);
                }

                // showTab commits its own transactions before this add is committed.
                showTab(i); //显示目标tab
                fTransaction.commit();

                //如果设置了切换tab额外功能功能接口
                if (null != monRgsExtraCheckedChangedListener) {
                    monRgsExtraCheckedChangedListener.OnRgsExtraCheckedChanged(group, checkedId, i);
                }
            }
        }
    }

    /**
     * 切换tab
     */
    private void showTab(int dex) {

        for (int i = 0; i < mfragments.size(); i++) {
            Fragment fragment = mfragments.get(i);
            // Each fragment gets its own transaction, and all are built with the target index, so
            // they share one slide direction; mcurrentTab changes only after the loop.
            FragmentTransaction fTransaction = obtainFragmentTransaction(dex);

            if (dex == i) {
                fTransaction.show(fragment);
            } else {
                fTransaction.hide(fragment);
            }

            fTransaction.commit();
        }

        mcurrentTab = dex;
    }

    /**
     * 加载动画
     */
    private FragmentTransaction obtainFragmentTransaction(int index) {
        FragmentTransaction ft = mfragmentActivity.getSupportFragmentManager().beginTransaction();

        // A move to a higher index slides left, and a lower or equal one slides right. From tab 0,
        // picking tab 2 uses slide_left_in/out, and going back from 2 to 1 uses
        // slide_right_in/out.
        if (index > mcurrentTab) {
            ft.setCustomAnimations(R.anim.slide_left_in,R.anim.slide_left_out);
        } else {
            ft.setCustomAnimations(R.anim.slide_right_in,R.anim.slide_right_out);
        }

        return ft;
    }

    public int getCurrentTab() {
        return mcurrentTab;
    }

    public Fragment getCurrentFragment() {
        return mfragments.get(mcurrentTab);
    }

    public OnRgsExtraCheckedChangedListener getOnRgsExtraCheckedChangedListener() {
        return monRgsExtraCheckedChangedListener;
    }

    public void setOnRgsExtraCheckedChangedListener(OnRgsExtraCheckedChangedListener onRgsExtraCheckedChangedListener) {
        this.monRgsExtraCheckedChangedListener = onRgsExtraCheckedChangedListener;
    }

    /**
     * Lets a caller react to a switch using the group, the checked button id and the fragment
     * index that id maps to.
     */
    public interface OnRgsExtraCheckedChangedListener {
        void OnRgsExtraCheckedChanged(RadioGroup radioGroup, int checkId, int index);
    }
}
