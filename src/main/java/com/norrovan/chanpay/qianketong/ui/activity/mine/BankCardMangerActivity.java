/*
 * Shows the user's saved cards in a pull-to-refresh list and lets them unbind a card or re-sign
 * one with an SMS code. Each full reload goes through refreshCardList, which empties the list
 * shown by the adapter and then fetches the cards from the server; onResume, a pull and a
 * successful unbind all trigger it. Row clicks store the chosen position or card in fields that
 * later callbacks read. The delete confirmation reads pendingDeletePosition, and the keypad's code
 * entry and resend both read pendingSignCard. The keypad fragment is created once in onCreate and
 * reused for every sign attempt.
 */
package com.norrovan.chanpay.qianketong.ui.activity.mine;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ListView;

import butterknife.BindView;

import com.norrovan.chanpay.qianketong.R;
import com.norrovan.chanpay.qianketong.common.base.BaseActivity;
import com.norrovan.chanpay.qianketong.common.bean.CommonData;
import com.norrovan.chanpay.qianketong.common.bean.UndersignCardPack;
import com.norrovan.chanpay.qianketong.common.uitls.DialogUtils;
import com.norrovan.chanpay.qianketong.common.uitls.FrequencyLimiter;
import com.norrovan.chanpay.qianketong.common.uitls.StringUtils;
import com.norrovan.chanpay.qianketong.threelib.jpush.AnalyticsHelper;
import com.norrovan.chanpay.qianketong.threelib.jpush.PushActions;
import com.norrovan.chanpay.qianketong.threelib.retrofit.CommDataObserver;
import com.norrovan.chanpay.qianketong.threelib.retrofit.NetWorks;
import com.norrovan.chanpay.qianketong.ui.activity.html.HtmlViewActivity;
import com.norrovan.chanpay.qianketong.ui.adapter.BankCardMangerAdapter;
import com.norrovan.chanpay.qianketong.ui.view.CountDownButton;
import com.norrovan.chanpay.qianketong.ui.view.RefreshLayout;
import com.norrovan.chanpay.qianketong.ui.view.TopView;
import com.norrovan.chanpay.qianketong.ui.view.dialog.OptionDialog;
import com.norrovan.chanpay.qianketong.ui.view.msgkeypad.KeypadListener;
import com.norrovan.chanpay.qianketong.ui.view.msgkeypad.MsgCodeKeypad;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BankCardMangerActivity extends BaseActivity implements
        SwipeRefreshLayout.OnRefreshListener,
        View.OnClickListener,
        BankCardMangerAdapter.OnItemClickListener,
        BankCardMangerAdapter.OnItemSignClickListener {


    @BindView(R.id.toptitle)
    TopView topView;
    @BindView(R.id.list_refresh)
    RefreshLayout swipeRefreshLayout;
    @BindView(R.id.list_items)
    ListView listItems;
    @BindView(R.id.noData)
    View noData;


    private BankCardMangerAdapter adapter;
    protected Dialog dialog = null;
    /**
     * Starts as the adapter's own list, so clearing it empties the visible rows. A load with cards
     * replaces this reference and hands the new list to the adapter, so row positions index this
     * list.
     */
    private List<UndersignCardPack> undersignCardPacks = new ArrayList<>();
    /**
     * -1 (null for the card) means no row has been chosen yet. The row-click callbacks set these
     * before anything reads them.
     */
    private int pendingDeletePosition = -1;
    private UndersignCardPack pendingSignCard;
    private MsgCodeKeypad msgCodeKeypad;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bank_card_manger);
        // Must run after setContentView, and before onResume uses the adapter; it uses topView and
        // listItems without looking them up, so they need to be bound by this point.
        initLoadingDialog();
        initKeypad();

    }

    private void initLoadingDialog() {
        swipeRefreshLayout = (RefreshLayout) findViewById(R.id.list_refresh);
        topView.setOnclick(this);
        topView.setOkSubmitOnclick(this);
        swipeRefreshLayout.setColorSchemeResources(R.color.title_bg_c);
        swipeRefreshLayout.setOnRefreshListener(this);
        adapter = new BankCardMangerAdapter(this, undersignCardPacks);
        adapter.setOnItemSignClickListener(this);
        adapter.setOnItemClickListener(this);
        listItems.setAdapter(adapter);
    }

    private void initKeypad() {
        msgCodeKeypad = new MsgCodeKeypad();
        msgCodeKeypad.setListener(new KeypadListener() {
            @Override
            public void onCodeEntered(CharSequence code) {
                String sCode = code.toString().trim();
                // Only a code of exactly six characters after trimming is sent; for example "
                // 12345 " trims to five characters and shows the prompt toast instead.
                if (!StringUtils.isEmpty(sCode)  && sCode.length() == 6) {
                    reSignWithCode(sCode);
                } else {
                    showToast("请输入验证码！");
                }
            }

            @Override
            public void onResendClick(CountDownButton cdb) {
                // A resend targets the same card as the first request, through
                // pendingSignCard.
                requestSignSms();
            }
        });
    }


    /**
     * Sends the unbind request for one card id. On success it logs an analytics event with the
     * server message, reloads the list and turns the spinner on.
     */
    private void unbindCard(String cardId) {
        Map<String, String> postValues = new HashMap<>();
        postValues.put("trxTyp", "0301");
        postValues.put("cardId", cardId);
        executeRequest(NetWorks.DelUndersignCard(postValues, new CommDataObserver(this) {
            @Override
            public void onSuccess(Object t) {
                handleDeleteResult((CommonData) t);
            }

            void handleDeleteResult(CommonData data) {
                AnalyticsHelper.onCountEventWithError("appDeletecardPay", data.getMessage());
                refreshCardList();
                // The spinner is switched on after the reload is started; the load's onComplete or
                // onErrorOprate switches it off again.
                swipeRefreshLayout.setRefreshing(true);
                showToast("成功解绑银行卡！");
            }
        }));
    }

    private void loadUndersignCards() {
        Map<String, String> postValues = new HashMap<>();
        postValues.put("cardPackType", "0");
        executeRequest(NetWorks.GetUndersignCardPack(postValues, new CommDataObserver<UndersignCardPack>(this, true, true) {
            @Override
            public void onErrorOprate(CommonData data) {
                super.onErrorOprate(data);
                // A failed load stops the spinner here too, so a spinner started by onResume, a
                // pull or an unbind does not keep spinning.
                if (swipeRefreshLayout.isRefreshing()) {
                    swipeRefreshLayout.setRefreshing(false);
                }
            }


            @Override
            public void onSuccess(List<UndersignCardPack> t) {
                undersignCardPacks = t;
                // An empty result only shows the no-data view; the adapter keeps the list
                // refreshCardList already cleared, so no rows remain.
                if (undersignCardPacks.size() == 0) {
                    noData.setVisibility(View.VISIBLE);

                } else {
                    adapter.setCards(undersignCardPacks);
                    adapter.notifyDataSetChanged();
                    noData.setVisibility(View.GONE);
                }
            }

            @Override
            public void onComplete() {
                super.onComplete();
                if (swipeRefreshLayout.isRefreshing()) {
                    swipeRefreshLayout.setRefreshing(false);
                }
            }
        }));
    }


    @Override
    public void onResume() {
        super.onResume();
        // Runs on every return to the screen, so a card added in AddUndersignCardActivity shows up
        // when the user comes back.
        refreshCardList();
        swipeRefreshLayout.setRefreshing(true);
    }


    @Override
    public void onClick(View v) {

        // A repeated tap on the same view id inside FrequencyLimiter's window is ignored before
        // any action runs.
        if(FrequencyLimiter.shouldThrottle(v.getId())) {
            return;
        }

        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.ok_submit:
                openActivity(AddUndersignCardActivity.class);
                break;
            case R.id.cancel_:
                dialog.cancel();
                break;
            case R.id.ok_:
                // Uses the position stored by the most recent row click.
                unbindCard(undersignCardPacks.get(pendingDeletePosition).getCardId());
                dialog.cancel();
                break;
            default:
                break;
        }
    }

    @Override
    public void onRefresh() {
        refreshCardList();
    }

    /**
     * Clears the list in place before fetching, so an adapter holding the same object shows no
     * rows while the request runs.
     */
    private void refreshCardList() {
        undersignCardPacks.clear();
        adapter.setCards(undersignCardPacks);
        adapter.notifyDataSetChanged();
        loadUndersignCards();
    }

    @Override
    public void onItemClick(int position) {
        // The position is stored in a field rather than passed into the dialog, so the confirm
        // callback can read it later.
        pendingDeletePosition = position;

        DialogUtils.showClickDialog(this,"",
                "确定要移除银行卡？",
                "取消","确定",new DialogUtils.DialogInvoke() {
                    @Override
                    public void allDone() {
                        deleteSelectedCard();
                    }
                });
    }

    private void deleteSelectedCard() {
        unbindCard(undersignCardPacks.get(pendingDeletePosition).getCardId());
    }

    /**
     * Sends the entered code for the card chosen in onSignClick. On success it dismisses the
     * keypad if it is showing and calls loadUndersignCards directly, without clearing the list or
     * starting the spinner.
     */
    private void reSignWithCode(String code) {
        Map<String, String> map = new HashMap<>();
        map.put("cardId", pendingSignCard.getCardId());
        map.put("authMsg", code);

        executeRequest(NetWorks.ReUnderSign(map, new CommDataObserver(this){

            @Override
            public void onSuccess(Object o) {
                handleReSignResult((CommonData)o);
            }

            private void handleReSignResult(CommonData commonData){
                AnalyticsHelper.onCountEventWithError(PushActions.RESIGN_CARD_ACTION, commonData.getMessage());
                showToast("操作成功");
                // Both checks keep dismiss from running on a fragment that is not attached or not
                // showing.
                if (msgCodeKeypad.isAdded() && msgCodeKeypad.isVisible())
                    msgCodeKeypad.dismiss();
                loadUndersignCards();
            }
        }));
    }

    @Override
    public void onSignClick(int position) {
        // Saved before either branch, because the keypad, the SMS request and any resend may run
        // after the dialog and read the card from this field.
        pendingSignCard = undersignCardPacks.get(position);

        // A card whose bank name contains this literal needs the agreement accepted first. Only
        // confirm goes on to the keypad, cancel does nothing, and the link opens the bundled
        // agreement page.
        if (undersignCardPacks.get(position).getBankName().contains("建设银行")) {
            DialogUtils.showBottomDialog(this,
                    "提示",
                    "请阅读《中国建设银行总对总快捷客户授权协议》，并同意服务条款",
                    "《中国建设银行总对总快捷客户授权协议》",
                    "我已阅读", new OptionDialog.OnOptionClickListener() {

                        @Override
                        public void onCancel() {

                        }

                        @Override
                        public void onConfirm() {
                            showSignKeypad();
                        }

                        @Override
                        public void onLinkClick() {
                            startActivity(new Intent(BankCardMangerActivity.this, HtmlViewActivity.class).
                                    putExtra("title", "协议").putExtra("url", "file:///android_asset/jianshexieyi.htm"));
                        }
                    });
        } else {
            showSignKeypad();
        }
    }

    private void showSignKeypad() {
        // Returning early stops a second tap from showing the fragment again or sending another
        // SMS while it is open.
        if (msgCodeKeypad.isAdded() && msgCodeKeypad.isVisible())
            return;
        msgCodeKeypad.setMobile(pendingSignCard.getMobile());
        msgCodeKeypad.show(getSupportFragmentManager(), "PasswordKeypad");
        // The SMS is requested right after the keypad opens, and the countdown starts only when
        // the server reports success.
        requestSignSms();
    }

    private void requestSignSms () {
        Map<String, String> map = new HashMap<>();
        map.put("cardId", pendingSignCard.getCardId());

        executeRequest(NetWorks.ReUnderSignSMS(map, new CommDataObserver(this){

            @Override
            public void onSuccess(Object o) {
                handleSmsResult((CommonData)o);
            }

            private void handleSmsResult(CommonData commonData){
                showToast("验证码已发送，请注意查收！");
                msgCodeKeypad.startCountdown();
            }
        }));
    }

}
