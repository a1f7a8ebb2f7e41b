/*
 * Runs a collect-payment screen: keypad taps build an amount in a text view, and a swipeable pager
 * of three pay-type images picks the method. The pay button then opens ReceivablesResultActivity
 * with both values. onCreate picks a layout, then initDialog wires the views and fills the pager.
 * currentIndex is shared: the page listener updates it, and onClick reads it when paying.
 */
package com.norrovan.chanpay.qianketong.ui.activity.homepage;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norrovan.chanpay.qianketong.R;
import com.norrovan.chanpay.qianketong.common.base.BaseLayoutActivity;
import com.norrovan.chanpay.qianketong.common.base.ActivityStack;
import com.norrovan.chanpay.qianketong.common.uitls.ScreenUtils;
import com.norrovan.chanpay.qianketong.ui.adapter.ClipAdapter;
import com.norrovan.chanpay.qianketong.ui.view.ClipViewPager;
import com.norrovan.chanpay.qianketong.ui.view.ScalePageTransformer;
import com.norrovan.chanpay.qianketong.ui.view.TopView;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class ReceivablesActivity extends BaseLayoutActivity implements
		View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActivityStack.getInstance().addActivity(this);
		// The layout is chosen before initDialog runs, because every findViewById there needs the
		// content view in place.
		if (ScreenUtils.hasBottomStatusBar(this))
			setContentView(R.layout.activity_receivables_bottom_status);
		else
			setContentView(R.layout.activity_receivables);
		initDialog();
	}

	private ImageView dots[];

	private ClipViewPager pager;
	private ClipAdapter adapter;

	private void initDialog() {
		TopView topView = (TopView) findViewById(R.id.top_view);
		topView.setOnclick(this);
		payButton = (Button) findViewById(R.id.ok_zhifu);
		payButton.setOnClickListener(this);
		mainMonyTextView = (TextView) findViewById(R.id.manoy);

		pager = (ClipViewPager) findViewById(R.id.viewpager);
		pager.setPageTransformer(true, new ScalePageTransformer());
		// Touches anywhere in the container are handed to the pager, so a swipe outside the
		// pager's own bounds still turns pages.
		findViewById(R.id.page_container).setOnTouchListener(
				new View.OnTouchListener() {

					@Override
					public boolean onTouch(View v, MotionEvent event) {
						// 将事件传递到pager
						return pager.dispatchTouchEvent(event);
					}
				});
		adapter = new ClipAdapter(this);
		pager.setAdapter(adapter);
		pager.getAdapter().notifyDataSetChanged();
		pager.addOnPageChangeListener(pageChangeListener);
		initDots();
		loadPayTypes();

	}

	/**
	 * Expects the dots layout to hold at least three ImageView children. A disabled dot is drawn
	 * as the selected one.
	 */
	private void initDots() {
		LinearLayout ll = (LinearLayout) findViewById(R.id.dots);

		dots = new ImageView[3];

		// 循环取得小点图片
		for (int i = 0; i < 3; i++) {
			dots[i] = (ImageView) ll.getChildAt(i);
			dots[i].setEnabled(true);// 都设为未选中
			dots[i].setVisibility(View.VISIBLE);
			dots[i].setTag(Integer.valueOf(i));
		}

		dots[currentIndex].setEnabled(false);// 设置为选中状态
	}

	private int currentIndex = 0;

	ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {

		@Override
		public void onPageSelected(int selectedIndex) {
			isLightColor(selectedIndex);
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}
	};

	/**
	 * Only indices 0 to 2 have a dot, so any other page index is ignored. Reselecting the current
	 * page changes nothing.
	 */
	private void isLightColor(int selectedIndex) {
		if (selectedIndex < 0 || selectedIndex > 2)
			return;
		if (currentIndex == selectedIndex)
			return;
		dots[selectedIndex].setEnabled(false);// 选中
		dots[currentIndex].setEnabled(true);// 不选中
		currentIndex = selectedIndex;
	}

	private void loadPayTypes() {
		List<Integer> imageList = new ArrayList<Integer>();
		imageList.add(R.mipmap.rece_weixin);
		imageList.add(R.mipmap.rece_zhifubao);
		imageList.add(R.mipmap.yinlian);
		// With three images, this sets the limit to 3, so every page stays loaded.
		pager.setOffscreenPageLimit(Math.min(imageList.size(), 5));
		adapter.addImageResources(imageList);
	}

	@Override
	public void onBackPressed() {
		// Closes the screen through ActivityStack instead of the default back handling.
		ActivityStack.getInstance().finishActivity(this);
	}

	private Button payButton;
	private TextView mainMonyTextView;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ok_zhifu:
			Intent mIntent = new Intent(this,
					ReceivablesResultActivity.class);
			// currentIndex tells the result screen which pay type was chosen: 0, 1 or 2, in the
			// order loadPayTypes adds the images.
			mIntent.putExtra("currentIndex", currentIndex);
			mIntent.putExtra("manoy_tv", mainMonyTextView.getText().toString());
			startActivity(mIntent);
			ActivityStack.getInstance().finishActivity(this);
			break;
		case R.id.back:
			ActivityStack.getInstance().finishActivity(this);
			break;
		}
	}

	/**
	 * Treats the amount as cents shifted in from the right. For example, typing 5 on 1.23 gives
	 * (1230 + 5) / 100 = 12.35.
	 */
	public void keyOnClick(View v) {
		String monyText = mainMonyTextView.getText().toString();
		monyText = monyText.replace("", "");
		BigDecimal mony = new BigDecimal(monyText);

		if (v.getId() == R.id.l_d) {
			// 删除
			BigDecimal delete = mony.divide(BigDecimal.valueOf(10)).setScale(2,
					1);
			mainMonyTextView.setText("" + delete.toString());
			updatePayButton(delete);
		} else {
			// No digit is added once the amount is 100000 or more.
			if (mony.compareTo(BigDecimal.valueOf(100000)) > -1) {
				return;
			}
			// The key's text must parse as an integer. Rounding mode 4 rounds half up, but the
			// division here is always exact.
			BigDecimal number = mony.multiply(BigDecimal.valueOf(1000))
					.add(BigDecimal.valueOf(Integer.parseInt(((TextView) v)
							.getText().toString()))).divide(
							BigDecimal.valueOf(100)).setScale(2, 4);
			mainMonyTextView.setText("" + number.toString());
			updatePayButton(number);
		}
	}

	/**
	 * Payment is only allowed for an amount above zero, so 0.00 disables the button.
	 */
	private void updatePayButton(BigDecimal bigdecimal) {
		if (bigdecimal.floatValue() > 0f) {
			payButton.setEnabled(true);
		} else {
			payButton.setEnabled(false);
		}
	}

}
