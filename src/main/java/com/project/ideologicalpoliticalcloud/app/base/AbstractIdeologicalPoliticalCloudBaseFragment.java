package com.project.ideologicalpoliticalcloud.app.base;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.vondear.rxui.view.dialog.RxDialogLoading;

/**
 * @Description: 思政BaseFragment
 */

public abstract class AbstractIdeologicalPoliticalCloudBaseFragment extends Fragment implements View.OnClickListener {

    /**
     * Created on first use and reused for later calls.
     */
    private RxDialogLoading rxDialogLoading;

    /**
     * The view inflated from getLayoutId; findView searches it.
     */
    private View mRootView;

    private SparseArray<View> mViews;

    /**
     * Subclass hooks run in the order layout, views, listeners, data, each time the view is
     * created (a fragment that is detached and attached again gets a new view and a new run).
     * getLayoutId runs first, so subclasses may take getActivity() there for initViews.
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mViews = new SparseArray<View>();
        mRootView = inflater.inflate(getLayoutId(), container, false);
        initViews();
        registerListener();
        initData();
        return mRootView;
    }

    public abstract int getLayoutId();
    public abstract void initViews();
    public abstract void registerListener();
    public abstract void initData();
    public abstract void viewsClick(View v);

    @Override
    public void onClick(View v) {
        viewsClick(v);
    }

    /**
     * Looks the id up in this fragment's own view and caches it by id until the view is created
     * again. A view of the wrong type throws ClassCastException at the caller's assignment, not
     * here.
     */
    @SuppressWarnings("unchecked")
    protected <E extends View> E findView(int id) {

        View view = mViews.get(id);

        if (view == null) {
            view = mRootView.findViewById(id);
            mViews.put(id, view);
        }

        return (E) view;
    }

    /**
     * 展示加载框
     */
    protected void showLoadingDialog(String msg) {
        if (rxDialogLoading == null) {
            rxDialogLoading = new RxDialogLoading(getActivity());
        }
        rxDialogLoading.setLoadingText(msg);
        rxDialogLoading.setCanceledOnTouchOutside(false);
        rxDialogLoading.show();
    }

    /**
     * 取消展示加载框
     */
    protected void dismissLoadingDialog() {
        if (rxDialogLoading != null) {
            rxDialogLoading.dismiss();
        }
    }

    /**
     * Token失效跳转登录. Done by the hosting activity, which clears the login keys and opens the
     * login screen on a new task.
     */
    protected void signOutAbnormal() {
        if (getActivity() instanceof AbstractIdeologicalPoliticalCloudBaseActivity) {
            ((AbstractIdeologicalPoliticalCloudBaseActivity) getActivity()).signOutAbnormal();
        }
    }

    /**
     * 获取App最新版本信息. Done by the hosting activity, whose update dialog finishes that
     * activity on cancel.
     */
    protected void getAppVersionInfo() {
        if (getActivity() instanceof AbstractIdeologicalPoliticalCloudBaseActivity) {
            ((AbstractIdeologicalPoliticalCloudBaseActivity) getActivity()).getAppVersionInfo();
        }
    }
}
