/*
 * Shows a four-step progress bar that highlights each step up to the current one. Each constructor
 * sets step, then initViews inflates step_line_view, finds four icons, four labels and three
 * connecting lines, colors them through updateSteps and adds the inflated view as a child. setStep
 * changes the current step later and recolors at once.
 */
package com.norrovan.chanpay.qianketong.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norrovan.chanpay.qianketong.R;
import com.norrovan.chanpay.qianketong.common.uitls.DensityUtils;

/**
 * 步骤view
 */
public class StepLineView extends LinearLayout {
    private ImageView step1Icon;
    private TextView step1Text;
    private ImageView step2Icon;
    private TextView step2Text;
    private ImageView step3Icon;
    private TextView step3Text;
    private ImageView step4Icon;
    private TextView step4Text;
    private View line1;
    private View line2;
    private View line3;

    private String[] labels = {"人脸识别","实名认证","绑定银行卡"};
    /**
     * Steps are numbered 1 to 4. The one-argument constructor keeps 1, the two-argument constructor
     * reads the attribute with a default of 1, while the styled constructor reads the attribute
     * with a default of 2.
     */
    private int step = 1;//当前步骤
    /**
     * Kept for the ContextCompat color lookups in updateSteps.
     */
    private Context context;

    public StepLineView(Context context) {
        super(context);
        initViews(context);
    }

    public StepLineView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        TypedArray typedArray = context.obtainStyledAttributes(attrs,R.styleable.StepLineView);
        // Reads attribute index 0 of the StepLineView styleable, which must be the step
        // attribute's position there.
        step = typedArray.getInt(0,1);
        typedArray.recycle();
        initViews(context);
    }

    public StepLineView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray typedArray = context.obtainStyledAttributes(attrs,R.styleable.StepLineView,defStyleAttr,0);
        step = typedArray.getInt(0,2);
        typedArray.recycle();
        initViews(context);
    }

    public void setValueStr(String[] labels){
        this.labels = labels;
    }

    private void initViews(Context context) {
        this.context=context;
        // Inflated without a parent, so margins are set in code through new layout params: 15 dp
        // left and right and 10 dp top and bottom, converted to pixels by DensityUtils.
        View view = LayoutInflater.from(context).inflate(R.layout.step_line_view,null);
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(DensityUtils.dp2px(context,15f),DensityUtils.dp2px(context,10f),DensityUtils.dp2px(context,15f),DensityUtils.dp2px(context,10f));
        view.setLayoutParams(layoutParams);
        // These ids must exist in step_line_view, because updateSteps uses every view found here.
        step1Icon = view.findViewById(R.id.iv_step_1);
        step1Text = view.findViewById(R.id.tv_step_1);
        line1 = view.findViewById(R.id.iv_step_line1);
        step2Icon = view.findViewById(R.id.iv_step_2);
        step2Text = view.findViewById(R.id.tv_step_2);
        line2 = view.findViewById(R.id.iv_step_line2);
        step3Icon = view.findViewById(R.id.iv_step_3);
        step3Text = view.findViewById(R.id.tv_step_3);
        line3 = view.findViewById(R.id.iv_step_line3);
        step4Icon = view.findViewById(R.id.iv_step_4);
        step4Text = view.findViewById(R.id.tv_step_4);
        // Colors are applied before the view is added, using the step the constructor already set.
        this.updateSteps();
        this.addView(view);
    }

    /**
     * Icon and label n are focused and orange when n is at most step, and line n, between steps n
     * and n + 1, takes ec6c00_15 when step is greater than n. A step outside 1 to 4 matches no
     * branch and leaves the views as they are.
     */
    private void updateSteps(){
        // Step 1: only the first icon and label are highlighted, and all three lines use c_e5e5e5.
        if (step==1){
            this.step1Icon.setImageResource(R.mipmap.icon_step_circle_focus);
            this.line1.setBackgroundColor(ContextCompat.getColor(context,R.color.c_e5e5e5));
            this.step2Icon.setImageResource(R.mipmap.icon_step_circle_normal);
            this.line2.setBackgroundColor(ContextCompat.getColor(context,R.color.c_e5e5e5));
            this.step3Icon.setImageResource(R.mipmap.icon_step_circle_normal);
            this.line3.setBackgroundColor(ContextCompat.getColor(context,R.color.c_e5e5e5));
            this.step4Icon.setImageResource(R.mipmap.icon_step_circle_normal);

            this.step1Text.setTextColor(ContextCompat.getColor(context,R.color.orange));
            this.step2Text.setTextColor(ContextCompat.getColor(context,R.color.cc_t));
            this.step3Text.setTextColor(ContextCompat.getColor(context,R.color.cc_t));
            this.step4Text.setTextColor(ContextCompat.getColor(context,R.color.cc_t));
        }else if (step==2){
            this.step1Icon.setImageResource(R.mipmap.icon_step_circle_focus);
            this.line1.setBackgroundColor(ContextCompat.getColor(context,R.color.ec6c00_15));
            this.step2Icon.setImageResource(R.mipmap.icon_step_circle_focus);
            this.line2.setBackgroundColor(ContextCompat.getColor(context,R.color.c_e5e5e5));
            this.step3Icon.setImageResource(R.mipmap.icon_step_circle_normal);
            this.line3.setBackgroundColor(ContextCompat.getColor(context,R.color.c_e5e5e5));
            this.step4Icon.setImageResource(R.mipmap.icon_step_circle_normal);

            this.step1Text.setTextColor(ContextCompat.getColor(context,R.color.orange));
            this.step2Text.setTextColor(ContextCompat.getColor(context,R.color.orange));
            this.step3Text.setTextColor(ContextCompat.getColor(context,R.color.cc_t));
            this.step4Text.setTextColor(ContextCompat.getColor(context,R.color.cc_t));
        }else if (step==3){
            this.step1Icon.setImageResource(R.mipmap.icon_step_circle_focus);
            this.line1.setBackgroundColor(ContextCompat.getColor(context,R.color.ec6c00_15));
            this.step2Icon.setImageResource(R.mipmap.icon_step_circle_focus);
            this.line2.setBackgroundColor(ContextCompat.getColor(context,R.color.ec6c00_15));
            this.step3Icon.setImageResource(R.mipmap.icon_step_circle_focus);
            this.line3.setBackgroundColor(ContextCompat.getColor(context,R.color.c_e5e5e5));
            this.step4Icon.setImageResource(R.mipmap.icon_step_circle_normal);

            this.step1Text.setTextColor(ContextCompat.getColor(context,R.color.orange));
            this.step2Text.setTextColor(ContextCompat.getColor(context,R.color.orange));
            this.step3Text.setTextColor(ContextCompat.getColor(context,R.color.orange));
            this.step4Text.setTextColor(ContextCompat.getColor(context,R.color.cc_t));
        }else if (step==4){
            this.step1Icon.setImageResource(R.mipmap.icon_step_circle_focus);
            this.line1.setBackgroundColor(ContextCompat.getColor(context,R.color.ec6c00_15));
            this.step2Icon.setImageResource(R.mipmap.icon_step_circle_focus);
            this.line2.setBackgroundColor(ContextCompat.getColor(context,R.color.ec6c00_15));
            this.step3Icon.setImageResource(R.mipmap.icon_step_circle_focus);
            this.line3.setBackgroundColor(ContextCompat.getColor(context,R.color.ec6c00_15));
            this.step4Icon.setImageResource(R.mipmap.icon_step_circle_focus);

            this.step1Text.setTextColor(ContextCompat.getColor(context,R.color.orange));
            this.step2Text.setTextColor(ContextCompat.getColor(context,R.color.orange));
            this.step3Text.setTextColor(ContextCompat.getColor(context,R.color.orange));
            this.step4Text.setTextColor(ContextCompat.getColor(context,R.color.orange));

        }
    }
    /**
     * No range check: a value outside 1 to 4 is stored but leaves the current colors unchanged.
     */
    public void setStep(int step) {
        this.step = step;
        this.updateSteps();
    }


}
