/*
 * Displays transaction records under review as rows with a fixed icon, reference number, a
 * ￥-prefixed amount, card number, time, review status and error message. getView inflates
 * item_transauth once per reused row and caches the ButterKnife holder in its tag. bindItem then
 * rewrites each field it shows. setTransactions replaces the backing list and redraws.
 */
package com.norrovan.chanpay.qianketong.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.norrovan.chanpay.qianketong.R;
import com.norrovan.chanpay.qianketong.common.bean.TransactionQuery;
import com.norrovan.chanpay.qianketong.common.uitls.StringUtils;

import java.util.List;

public class TransactionQueryAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;
    /**
     * Must be non-null, because getCount and getItem use it directly.
     */
    private List<TransactionQuery> transactions;

    public TransactionQueryAdapter(Context context, List<TransactionQuery> transactions) {
        this.context = context;
        this.inflater = LayoutInflater.from(this.context);
        this.transactions = transactions;
    }

    public void setTransactions(List<TransactionQuery> transactions) {
        this.transactions = transactions;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return transactions.size();
    }

    @Override
    public Object getItem(int position) {
        return transactions.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_transauth, null);
            convertView.setTag(new ViewHolder(convertView));
        }
        TransactionQuery transaction = (TransactionQuery) getItem(position);
        ViewHolder holder = (ViewHolder) convertView.getTag();
        bindItem(transaction, holder);
        return convertView;
    }

    private void bindItem(TransactionQuery transaction, ViewHolder holder) {
        holder.orderTypeIcon.setImageResource(R.mipmap.ic_custom);
        holder.orderNoValue.setText(transaction.getRrn());
        // The fullwidth ￥ is prefixed to the amount text as given, e.g. 100.00 becomes "￥100.00".
        holder.orderMany.setText("￥" + transaction.getTransAmount());

        // The card block is hidden when there is no card number, so a recycled row does not keep
        // an older one.
        if (StringUtils.isEmpty(transaction.getCardNo())) {
            holder.orderCard.setVisibility(View.GONE);
        } else {
            holder.orderCard.setVisibility(View.VISIBLE);
            holder.orderCardNo.setText(transaction.getCardNo());
        }

        holder.orderDate.setText(transaction.getTransTime());
        String status = transaction.getStatus();
        String statusText = "";
        // Null, empty or "0" gives unprocessed (未处理), "1" gives under review (审核中) and "2" gives
        // review failed (审核失败); anything else leaves the status blank. The empty check runs first,
        // so equals is never called on null.
        if (StringUtils.isEmpty(status) || status.equals("0")) {
            statusText = "未处理";
        } else if (status.equals("1")) {
            statusText = "审核中";
        } else if (status.equals("2")) {
            statusText = "审核失败";
        } else {
            statusText = "";
        }
        holder.orderType.setText(statusText);
        // The result text is cleared rather than hidden when there is no error message, unlike
        // OrderAdapter, which hides the view.
        if (StringUtils.isEmpty(transaction.getErrMsg())) {
            holder.orderResult.setText("");
        } else {
            holder.orderResult.setText(transaction.getErrMsg());
        }
    }

    static class ViewHolder {
        @BindView(R.id.order_type_icon)
        ImageView orderTypeIcon; // 图标
        @BindView(R.id.order_no_value)
        TextView orderNoValue; // 订单号
        @BindView(R.id.order_many)
        TextView orderMany; // 金额
        @BindView(R.id.order_card_no)
        TextView orderCardNo;// 扣款卡号
        @BindView(R.id.order_card)
        LinearLayout orderCard; // 扣款卡号布局
        @BindView(R.id.order_type)
        TextView orderType; // 审核状态
        @BindView(R.id.order_desc)
        TextView orderDesc; // 描述
        @BindView(R.id.order_date)
        TextView orderDate; // 日期
        @BindView(R.id.order_result)
        TextView orderResult; // 交易结果

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
