/*
 * Runs the points top-up screen: it loads the user's current points and the list of top-up
 * packages, lets the user pick one package, and works out the price to charge. It then shows a
 * payment-method dialog, asks the server for an Alipay order, and hands that order to the Alipay
 * SDK on a worker thread. The SDK result comes back through a main-thread Handler, which either
 * asks the server to confirm the payment or asks it to revoke the order. mOrderCode and
 * mSelectedData are shared between these steps. The order code must be stored before the SDK is
 * launched, and a package must be selected before the pay button can do anything.
 */
package com.project.ideologicalpoliticalcloud.app.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.google.gson.Gson;
import com.hjq.toast.ToastUtils;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.project.ideologicalpoliticalcloud.app.R;
import com.project.ideologicalpoliticalcloud.app.adapter.IntegralRechargeTypeAdapter;
import com.project.ideologicalpoliticalcloud.app.adapter.RechargeWaySelectAdapter;
import com.project.ideologicalpoliticalcloud.app.base.AbstractIdeologicalPoliticalCloudBaseActivity;
import com.project.ideologicalpoliticalcloud.app.callback.CancelAliPayCallback;
import com.project.ideologicalpoliticalcloud.app.callback.CheckAliPayResultCallback;
import com.project.ideologicalpoliticalcloud.app.callback.GetAliPayOrderInfoCallback;
import com.project.ideologicalpoliticalcloud.app.callback.GetCreditRechargeParamCallback;
import com.project.ideologicalpoliticalcloud.app.callback.GetPersonalInfoCallback;
import com.project.ideologicalpoliticalcloud.app.config.IdeologicalPoliticalCloudField;
import com.project.ideologicalpoliticalcloud.app.requestEntity.BaseRequestEntity;
import com.project.ideologicalpoliticalcloud.app.requestEntity.CancelAliPayRequestEntity;
import com.project.ideologicalpoliticalcloud.app.requestEntity.CheckAliPayRequestEntity;
import com.project.ideologicalpoliticalcloud.app.requestEntity.GetAliPayOrderInfoRequestEntity;
import com.project.ideologicalpoliticalcloud.app.resultEntity.BaseResultEntity;
import com.project.ideologicalpoliticalcloud.app.resultEntity.CheckAliPayResultEntity;
import com.project.ideologicalpoliticalcloud.app.resultEntity.DataSelectEntity;
import com.project.ideologicalpoliticalcloud.app.resultEntity.GetAliPayOrderInfoResultEntity;
import com.project.ideologicalpoliticalcloud.app.resultEntity.GetCreditRechargeParamResultEntity;
import com.project.ideologicalpoliticalcloud.app.resultEntity.GetPersonalInfoResultEntity;
import com.project.ideologicalpoliticalcloud.app.resultEntity.PayResult;
import com.project.ideologicalpoliticalcloud.app.utils.ButtonUtils;
import com.vondear.rxui.view.dialog.RxDialog;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.MediaType;

/**
 * 描述：积分充值界面
 */
public class IntegralRechargeActivity extends AbstractIdeologicalPoliticalCloudBaseActivity {

    /**
     * Set in getLayoutId rather than in a constructor, so the grid layout manager, the adapters
     * and the dialog built from it depend on getLayoutId having run first.
     */
    private Context mContext;

    //返回按钮
    private ImageButton ibBack;
    //标题
    private TextView tvTitle;

    //---------------------个人信息列表部分-----------------------
    //可用积分
    private TextView tvCurrentIntegral;
    //积分类型列表控件
    private RecyclerView rvRechargeType;
    //积分充值列表适配器
    private IntegralRechargeTypeAdapter mIntegralRechargeTypeAdapter;
    //充值积分按钮
    private TextView tvRechargeNow;
    //充值说明
    private TextView tvRechargeExplain;
    //积分充值类型数据源
    private List<GetCreditRechargeParamResultEntity.BodyBean.ListBean> mIntegralRechargeTypeList = new ArrayList<>();
    //选中的积分充值
    private List<Integer> mSelectedData = new ArrayList<>();

    //选择充值方式数据源
    private List<DataSelectEntity> mDataSelectList = new ArrayList<>();
    //选择充值方式适配器
    private RechargeWaySelectAdapter mRechargeWaySelectAdapter;

    //订单号
    private String mOrderCode = "";

    /**
     * A Handler built with the no-arg constructor binds to the looper of the thread that creates
     * it. The activity is created on the main thread, so handleMessage runs there, and toasts and
     * the follow-up requests start from the UI thread even though payV2 returns on a worker
     * thread.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Only messages tagged SDK_PAY_FLAG are posted here, by aliPay; any other what
                // value is ignored.
                case SDK_PAY_FLAG: {
                    @SuppressWarnings("unchecked")
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    payResult.getResult();
                    // The status string is read from the result map returned by payV2; the
                    // branches below treat "9000" as paid and "6001" as cancelled by the user.
                    String resultStatus = payResult.getResultStatus();
                    //判断resultStatus 为“9000”则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // Payment success on the client is not taken as final: the server is asked
                        // to confirm the order, using the code stored by getAliPayOrderInfo before
                        // the SDK was launched.
                        checkAliPayResult(mOrderCode);
                    } else {
                        //判断resultStatus 为非"9000"则代表可能支付失败
                        //"6001"代表用户支付结果为用户取消(支付失败),可以理解为成功取消支付
                        if (TextUtils.equals(resultStatus, "6001")) {
                            // A user cancel asks the server to revoke the same order, so the
                            // pending order does not stay open.
                            cancelAliPay(mOrderCode);
                        } else {
                            // Any other status, including one missing from the map, only shows a
                            // toast and leaves the order untouched on the server.
                            ToastUtils.show("支付失败");
                        }
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };

    /**
     * Besides returning the layout, this caches the activity as mContext, which every later view
     * and adapter constructor in this screen uses.
     */
    @Override
    public int getLayoutId() {
        mContext = this;
        return R.layout.activity_integral_recharge;
    }

    @Override
    public void initViews() {
        //返回按钮
        ibBack = findView(R.id.ib_back);
        //标题
        tvTitle = findView(R.id.tv_title);

        //---------------------个人信息列表部分-----------------------
        //可用积分
        tvCurrentIntegral = findView(R.id.tv_current_integral);
        //积分类型列表控件
        rvRechargeType = findView(R.id.rv_recharge_type);
        //充值积分按钮
        tvRechargeNow = findView(R.id.tv_recharge_now);
        //充值说明
        tvRechargeExplain = findView(R.id.tv_recharge_explain);

        //---------------------数据处理-----------------------
        //返回按钮
        ibBack.setVisibility(View.VISIBLE);
        tvTitle.setText(getString(R.string.str_integral_recharge));
        // The activity itself is the click listener; its clicks arrive in viewsClick below, which
        // switches on the view id.
        ibBack.setOnClickListener(this);

        // The pay button is wired here, but it only does work once getCreditRechargeParam has
        // filled mSelectedData; before that it shows the "select at least one" toast.
        tvRechargeNow.setOnClickListener(this);

        tvRechargeExplain.setText(
                "充值说明\n" +
                        "1.充值积分永久有效，仅可用于本站题库练习\n" +
                        "2.充值成功后，积分不可退款。"
        );

        // Packages are laid out two per row.
        rvRechargeType.setLayoutManager(new GridLayoutManager(mContext, 2));

        //获取个人信息
        getPersonalInfo();

        //获取积分充值数据
        getCreditRechargeParam();

    }

    @Override
    public void initData() {

    }

    @Override
    public void registerListener() {

    }

    //---------------------------- 获取个人信息列表 --------------------------

    private void getPersonalInfo() {
        //联网请求数据
        OkHttpUtils.postString()
                .url("https://api.politics-cloud.example/sizheng-cloud-api/app/user/info")
                .content(new Gson().toJson(new BaseRequestEntity()))
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .addHeader("appId", IdeologicalPoliticalCloudField.user.getUserId())
                .addHeader("token", IdeologicalPoliticalCloudField.user.getToken())
                .build()
                .execute(new GetPersonalInfoCallback() {
                    // Network or parse failures only show a generic toast; the points label keeps
                    // whatever text the layout gave it.
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        ToastUtils.show(R.string.str_request_failed);
                    }

                    @Override
                    public void onResponse(GetPersonalInfoResultEntity response, int id) {

                        // Code "0" means success; 102, 103 and 105 lead to signOutAbnormal; any
                        // other code only shows the server message.
                        if ("0".equals(response.getCode())) {
                            //对获取的数据进行本地化操作
                            tvCurrentIntegral.setText(response.getBody().getAccumulatePoints());
                            // The cached head picture is replaced only when the server sends a
                            // real value: not null, not empty, and not the literal text "null".
                            if (response.getBody().getPicture() != null &&
                                    !TextUtils.isEmpty(response.getBody().getPicture()) &&
                                    !"null".equals(response.getBody().getPicture())) {
                                // Writing only on a change avoids touching the shared user object
                                // when nothing differs.
                                if (!IdeologicalPoliticalCloudField.user.getHeadPicture().equals(response.getBody().getPicture())) {
                                    IdeologicalPoliticalCloudField.user.setHeadPicture(response.getBody().getPicture());
                                }
                            }
                        } else if ("102".equals(response.getCode()) || "103".equals(response.getCode()) || "105".equals(response.getCode())) {
                            ToastUtils.show(response.getMsg());
                            signOutAbnormal();
                        } else {
                            ToastUtils.show(response.getMsg());
                        }
                    }
                });
    }

    //---------------------------- 获取积分充值数据 --------------------------

    private void getCreditRechargeParam() {
        //联网请求数据
        OkHttpUtils.postString()
                .url("https://api.politics-cloud.example/sizheng-cloud-api/app/home/rechargeSetList")
                .content(new Gson().toJson(new BaseRequestEntity()))
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .addHeader("appId", IdeologicalPoliticalCloudField.user.getUserId())
                .addHeader("token", IdeologicalPoliticalCloudField.user.getToken())
                .build()
                .execute(new GetCreditRechargeParamCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        ToastUtils.show(R.string.str_request_failed);
                    }

                    @Override
                    public void onResponse(GetCreditRechargeParamResultEntity response, int id) {
                        // On success with an empty or missing list, nothing is built, so
                        // mSelectedData stays empty and the pay button keeps asking for a
                        // selection.
                        if ("0".equals(response.getCode())) {
                            //对获取的数据进行本地化操作
                            if (response.getBody() != null && response.getBody().getList() != null && response.getBody().getList().size() > 0) {

                                List<GetCreditRechargeParamResultEntity.BodyBean.ListBean> listData = response.getBody().getList();

                                // The field now refers to the server's list itself, and the
                                // adapter and viewsClick read that same list, so indexes in
                                // mSelectedData are positions in it.
                                mIntegralRechargeTypeList = listData;

                                // A new adapter is created for each successful response rather
                                // than refreshing an existing one.
                                mIntegralRechargeTypeAdapter = new IntegralRechargeTypeAdapter(mContext, mIntegralRechargeTypeList);
                                rvRechargeType.setAdapter(mIntegralRechargeTypeAdapter);
                                // The first package is preselected both in the adapter and in
                                // mSelectedData, so the user can pay without tapping a package.
                                mIntegralRechargeTypeAdapter.setSelection(0);
                                mSelectedData.add(0);
                                mIntegralRechargeTypeAdapter.setOnItemClickListener(new IntegralRechargeTypeAdapter.OnItemClickListener() {
                                    @Override
                                    public void onItemClick(View view, int position) {
                                        // Selection is single-choice: the list is cleared and then
                                        // given the new index, so it holds one position after each
                                        // tap, for example [3] after tapping the fourth package.
                                        mIntegralRechargeTypeAdapter.setSelection(position);
                                        mSelectedData.clear();
                                        mSelectedData.add(position);
                                    }
                                });

                            }
                        } else if ("102".equals(response.getCode()) || "103".equals(response.getCode()) || "105".equals(response.getCode())) {
                            ToastUtils.show(response.getMsg());
                            signOutAbnormal();
                        } else if ("108".equals(response.getCode())) {
                            ToastUtils.show(response.getMsg());
                            // Code 108 shows the message and then calls getAppVersionInfo; the
                            // other requests here handle 108 the same way, except getPersonalInfo.
                            getAppVersionInfo();
                        } else {
                            ToastUtils.show(response.getMsg());
                        }
                    }
                });
    }

    //---------------------------- 事件监听 --------------------------

    @Override
    public void viewsClick(View v) {
        // Back closes the screen; the pay button starts the price calculation and opens the
        // payment-method dialog.
        switch (v.getId()) {
            case R.id.ib_back:
                finish();
                break;
            case R.id.tv_recharge_now:
                // Taps that isFastDoubleClick flags for this button id are ignored, so one order
                // is not started twice by a quick double tap.
                if (!ButtonUtils.isFastDoubleClick(R.id.tv_recharge_now)) {
                    // The list is empty until the package list has loaded, which is the only case
                    // this guard catches.
                    if (mSelectedData.size() == 0) {
                        ToastUtils.show(R.string.str_please_select_at_least_one);
                        return;
                    }

                    // When either amount is empty, the full money string is passed on unchanged,
                    // even if that string is itself the empty one.
                    if (TextUtils.isEmpty(mIntegralRechargeTypeList.get(mSelectedData.get(0)).getMoney()) ||
                            TextUtils.isEmpty(mIntegralRechargeTypeList.get(mSelectedData.get(0)).getDiscountMoney())) {
                        selectRechargeWayDialog(mIntegralRechargeTypeList.get(mSelectedData.get(0)).getPoints(), mIntegralRechargeTypeList.get(mSelectedData.get(0)).getMoney());
                    } else {
                        // A discount that parses to zero, such as "0" or "0.00", charges the full
                        // money string exactly as the server sent it. Double.parseDouble throws
                        // NumberFormatException for non-numeric text.
                        if (Double.parseDouble(mIntegralRechargeTypeList.get(mSelectedData.get(0)).getDiscountMoney()) == 0) {
                            selectRechargeWayDialog(
                                    mIntegralRechargeTypeList.get(mSelectedData.get(0)).getPoints(),
                                    mIntegralRechargeTypeList.get(mSelectedData.get(0)).getMoney());
                        } else {
                            // Otherwise the charge is money minus discount, made into text with
                            // string concatenation of a double. For example, money "30" and
                            // discount "5" give 30.0 - 5.0 = 25.0, sent as "25.0". Floating-point
                            // subtraction can add tiny fractions, for example "0.3" minus "0.1".
                            selectRechargeWayDialog(
                                    mIntegralRechargeTypeList.get(mSelectedData.get(0)).getPoints(),
                                    "" + (Double.parseDouble(mIntegralRechargeTypeList.get(mSelectedData.get(0)).getMoney()) - Double.parseDouble(mIntegralRechargeTypeList.get(mSelectedData.get(0)).getDiscountMoney())));
                        }
                    }

                }
                break;
            default:
                break;
        }
    }

    //---------------------------- 选择充值方式 --------------------------

    private void selectRechargeWayDialog(String points, String money) {
        //数据源处理
        mDataSelectList.clear();
        // The method list is rebuilt on every call and currently holds one entry, whose id
        // "ali_pay" is the key matched in the click listener below.
        DataSelectEntity dataSelectEntity1 = new DataSelectEntity();
        dataSelectEntity1.setId("ali_pay");
        dataSelectEntity1.setType("");
        dataSelectEntity1.setValue("支付宝支付");
        mDataSelectList.add(dataSelectEntity1);

        // A fresh adapter and dialog are made each time the pay button leads here; nothing from an
        // earlier dialog is reused.
        mRechargeWaySelectAdapter = new RechargeWaySelectAdapter(mContext, mDataSelectList);

        //新建dialog
        View inflate = LayoutInflater.from(mContext).inflate(R.layout.item_dialog_list, null);
        // The RxDialog is final so the anonymous item listener can dismiss it.
        final RxDialog rxDialog = new RxDialog(mContext);
        rxDialog.setContentView(inflate);

        // The views come from the inflated dialog layout, not from the activity, so findView is
        // not used here.
        XRecyclerView mXrvDialogList = inflate.findViewById(R.id.xrv_dialog_list);
        TextView mTvDialogTitle = inflate.findViewById(R.id.tv_dialog_title);
        ImageView mIvAdd = inflate.findViewById(R.id.iv_dialog_add);
        //添加按钮默认不显示
        mIvAdd.setVisibility(View.GONE);

        mTvDialogTitle.setText(getString(R.string.str_select_recharge_way));
        mXrvDialogList.setLayoutManager(new LinearLayoutManager(mContext));
        //关闭下拉和上滑
        mXrvDialogList.setPullRefreshEnabled(false);
        // Refresh and load-more are both turned off because the list is fixed and local.
        mXrvDialogList.setLoadingMoreEnabled(false);

        mXrvDialogList.setAdapter(mRechargeWaySelectAdapter);

        //监听
        mRechargeWaySelectAdapter.setOnItemClickListener(new RechargeWaySelectAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                // The dialog is closed before the order request starts, so the order is not
                // requested again from this same dialog.
                rxDialog.dismiss();
                // Only the "ali_pay" id starts a payment; points and money are the values worked
                // out in viewsClick and captured by this listener.
                if ("ali_pay".equals(mDataSelectList.get(position).getId())) {
                    //支付宝支付
                    getAliPayOrderInfo(points, money);
                }
            }
        });

        // Shown last, after the adapter and listener are attached, so a tap on an entry already
        // reaches the listener.
        rxDialog.show();

    }

    //---------------------------- 获取支付宝交易订单信息 --------------------------

    private void getAliPayOrderInfo(String points, String money) {
        //联网请求数据
        OkHttpUtils.postString()
                .url("https://api.politics-cloud.example/sizheng-cloud-api/app/alipayPay/start")
                .content(new Gson().toJson(new GetAliPayOrderInfoRequestEntity(
                        IdeologicalPoliticalCloudField.user.getUserId(),
                        points,
                        money
                )))
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .addHeader("appId", IdeologicalPoliticalCloudField.user.getUserId())
                .addHeader("token", IdeologicalPoliticalCloudField.user.getToken())
                .build()
                .execute(new GetAliPayOrderInfoCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        ToastUtils.show(R.string.str_request_failed);
                    }

                    @Override
                    public void onResponse(GetAliPayOrderInfoResultEntity response, int id) {
                        // Code "0" with a body stores the trade number and launches the SDK; a
                        // null body ends the flow silently.
                        if ("0".equals(response.getCode())) {
                            //对获取的数据进行本地化操作
                            if (response.getBody() != null) {
                                // This must be set before aliPay, because the Handler later reads
                                // mOrderCode to confirm or revoke the order. A second order
                                // started before the first result returns would overwrite it.
                                mOrderCode = response.getBody().getOutTradeNo();
                                //调起支付宝进行支付
                                aliPay(response.getBody().getAlipayCode());
                            }
                        } else if ("102".equals(response.getCode()) || "103".equals(response.getCode()) || "105".equals(response.getCode())) {
                            ToastUtils.show(response.getMsg());
                            signOutAbnormal();
                        } else if ("108".equals(response.getCode())) {
                            ToastUtils.show(response.getMsg());
                            getAppVersionInfo();
                        } else {
                            ToastUtils.show(response.getMsg());
                        }
                    }
                });
    }

    //---------------------------- 检查支付宝充值结果 --------------------------

    private void checkAliPayResult(String orderCode) {
        //联网请求数据
        OkHttpUtils.postString()
                .url("https://api.politics-cloud.example/sizheng-cloud-api/app/alipayPay/alipayTradeNo")
                .content(new Gson().toJson(new CheckAliPayRequestEntity(
                        orderCode
                )))
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .addHeader("appId", IdeologicalPoliticalCloudField.user.getUserId())
                .addHeader("token", IdeologicalPoliticalCloudField.user.getToken())
                .build()
                .execute(new CheckAliPayResultCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        ToastUtils.show(R.string.str_request_failed);
                    }

                    @Override
                    public void onResponse(CheckAliPayResultEntity response, int id) {
                        // Only a server code of "0" with a body reaches the state check; a null
                        // body shows nothing.
                        if ("0".equals(response.getCode())) {
                            if (response.getBody() != null) {
                                // Body state "0" means the top-up went through: the screen
                                // finishes, and any other state keeps the user here with a failure
                                // toast.
                                if ("0".equals(response.getBody().getState())) {
                                    ToastUtils.show("积分充值成功");
                                    finish();
                                } else {
                                    ToastUtils.show("积分充值失败");
                                }
                            }
                        } else if ("102".equals(response.getCode()) || "103".equals(response.getCode()) || "105".equals(response.getCode())) {
                            ToastUtils.show(response.getMsg());
                            signOutAbnormal();
                        } else if ("108".equals(response.getCode())) {
                            ToastUtils.show(response.getMsg());
                            getAppVersionInfo();
                        } else {
                            ToastUtils.show(response.getMsg());
                        }
                    }
                });
    }

    //---------------------------- 取消支付宝支付结果 --------------------------

    private void cancelAliPay(String orderCode) {
        //联网请求数据
        OkHttpUtils.postString()
                .url("https://api.politics-cloud.example/sizheng-cloud-api/app/alipayPay/alipayRevoke")
                .content(new Gson().toJson(new CancelAliPayRequestEntity(
                        orderCode
                )))
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .addHeader("appId", IdeologicalPoliticalCloudField.user.getUserId())
                .addHeader("token", IdeologicalPoliticalCloudField.user.getToken())
                .build()
                .execute(new CancelAliPayCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        ToastUtils.show(R.string.str_request_failed);
                    }

                    @Override
                    public void onResponse(BaseResultEntity response, int id) {

                        // Success here only confirms the revoke; the points and the list on screen
                        // are not reloaded.
                        if ("0".equals(response.getCode())) {
                            ToastUtils.show("支付取消");
                        } else if ("102".equals(response.getCode()) || "103".equals(response.getCode()) || "105".equals(response.getCode())) {
                            ToastUtils.show(response.getMsg());
                            signOutAbnormal();
                        } else if ("108".equals(response.getCode())) {
                            ToastUtils.show(response.getMsg());
                            getAppVersionInfo();
                        } else {
                            ToastUtils.show(response.getMsg());
                        }
                    }
                });
    }

    //---------------------------- 调起支付宝支付 --------------------------

    private static final int SDK_PAY_FLAG = 1;

    /**
     * Runs the Alipay SDK for the order string the server returned, then posts the SDK's result
     * map to mHandler for processing on the main thread.
     */
    private void aliPay(String orderInfo) {

        // payV2 is a blocking Alipay SDK call that waits for the user to finish or leave the
        // payment, so it runs off the main thread.
        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                // The SDK is given this activity so it can open its own payment screen on top.
                PayTask alipay = new PayTask(IntegralRechargeActivity.this);
                // The result map is what the Handler later wraps in PayResult to read
                // resultStatus.
                Map<String, String> result = alipay.payV2(orderInfo, true);
                Log.i("msp", result.toString());

                // The message carries the raw map; the SDK_PAY_FLAG tag is how handleMessage picks
                // it out.
                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                // sendMessage queues the result on the main looper, moving control back from the
                // worker thread to the UI thread.
                mHandler.sendMessage(msg);
            }
        };

        // 在子线程中调起支付
        Thread payThread = new Thread(payRunnable);
        // A new plain thread is started for each payment; it ends once the result message is sent.
        payThread.start();
    }

}
