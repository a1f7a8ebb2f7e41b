package com.norrovan.chanpay.qianketong.common.uitls;

import com.norrovan.chanpay.qianketong.R;

/**
 * Maps a bank or payment name to a mipmap icon resource.
 */
public class BankIconMapper {
	/**
	 * bankName must not be null. A name that matches nothing gets the default icon.
	 */
	public static int getBankIcon(String bankName) {
		int icon=R.mipmap.icon_bank_defalut;
		// The chain stops at the first hit, and all substring checks run before the exact ones.
		// Longer names such as "中国工商银行" or "中国邮政储蓄银行" therefore match here through the name they
		// contain. For a name containing more than one listed entry, the earlier check wins, so
		// reordering can change its icon. In the exact section, "微信" and "微信支付" stay distinct. A
		// name there with extra characters, even a trailing space, falls through to the default.
		if( bankName.contains("工商银行"))
			icon = R.mipmap.gsyh;
		else if(bankName.contains("建设银行"))
			icon = R.mipmap.jsyh;
		else if(bankName.contains("鞍山银行"))
			icon = R.mipmap.anshanyinhang;
		else if(bankName.contains("包商银行"))
			icon = R.mipmap.baoshangyinhang;
		else if(bankName.contains("北京农村商业银行"))
			icon = R.mipmap.bjnsyh;
		else if(bankName.contains("北京银行"))
			icon = R.mipmap.bjyh;
		else if(bankName.contains("渤海银行"))
			icon = R.mipmap.bhyh;
		else if(bankName.contains("沧州银行"))
			icon = R.mipmap.czyh;
		else if(bankName.contains("成都农村商业银行"))
			icon = R.mipmap.cdncsyyh;
		else if(bankName.contains("成都商业银行"))
			icon = R.mipmap.cdsyyh;
		else if(bankName.contains("承德商业银行"))
			icon = R.mipmap.chendeshangyeyinhang;
		else if(bankName.contains("大连银行"))
			icon = R.mipmap.dlyh;
		else if(bankName.contains("工商银行"))
			icon = R.mipmap.gsyh;
		else if(bankName.contains("光大银行"))
			icon = R.mipmap.gdyh;
		else if(bankName.contains("广发银行"))
			icon = R.mipmap.gfyh;
		else if(bankName.contains("建设银行"))
			icon = R.mipmap.jsyh;
		else if(bankName.contains("交通银行"))
			icon = R.mipmap.jtyh;
		else if(bankName.contains("兴业银行"))
			icon = R.mipmap.xyyh;
		else if(bankName.contains("民生银行"))
			icon = R.mipmap.msyh;
		else if(bankName.contains("农业银行"))
			icon = R.mipmap.nyyh;
		else if(bankName.contains("平安银行"))
			icon = R.mipmap.payh;
		else if(bankName.contains("中国银行"))
			icon = R.mipmap.zgyh;
		else if(bankName.contains("中信银行"))
			icon = R.mipmap.zxyh;
		else if(bankName.contains("招商银行"))
			icon = R.mipmap.zsyh;
		else if(bankName.contains("邮政储蓄"))
			icon = R.mipmap.yzcx;
		// the remaining names must match exactly
		else if(bankName.equals("德州银行"))
			icon = R.mipmap.dzyh;
		else if(bankName.equals("东莞农村商业银行"))
			icon = R.mipmap.dgncsyyh;
		else if(bankName.equals("东莞银行"))
			icon = R.mipmap.dgyh;
		else if(bankName.equals("东亚银行"))
			icon = R.mipmap.dyyh;
		else if(bankName.equals("福建农村信用社"))
			icon = R.mipmap.fjncxys;
		else if(bankName.equals("广州农村商业银行"))
			icon = R.mipmap.gdncsyyh;
		else if(bankName.equals("广州银行"))
			icon = R.mipmap.gzyh;
		else if(bankName.equals("哈尔滨银行"))
			icon = R.mipmap.hrbyh;
		else if(bankName.equals("汉口银行"))
			icon = R.mipmap.hkyh;
		else if(bankName.equals("杭州银行"))
			icon = R.mipmap.hzyh;
		else if(bankName.equals("恒生银行"))
			icon = R.mipmap.hsyh;
		else if(bankName.equals("湖北银行"))
			icon = R.mipmap.hbyh;
		else if(bankName.equals("华夏银行"))
			icon = R.mipmap.hxyh;
		else if(bankName.equals("汇丰银行"))
			icon = R.mipmap.hfyh;
		else if(bankName.equals("吉林银行"))
			icon = R.mipmap.jlyh;
		else if(bankName.equals("江苏银行"))
			icon = R.mipmap.jsuyh;
		else if(bankName.equals("锦州银行"))
			icon = R.mipmap.jzyh;
		else if(bankName.equals("京东支付"))
			icon = R.mipmap.jdzf;
		else if(bankName.equals("昆仑银行"))
			icon = R.mipmap.klyh;
		else if(bankName.equals("兰州银行"))
			icon = R.mipmap.lzyh;
		else if(bankName.equals("廊坊银行"))
			icon = R.mipmap.lfyh;
		else if(bankName.equals("龙江银行"))
			icon = R.mipmap.ljyh;
		else if(bankName.equals("南京银行"))
			icon = R.mipmap.njyh;
		else if(bankName.equals("宁波银行"))
			icon = R.mipmap.nbyh;
		else if(bankName.equals("宁夏银行"))
			icon = R.mipmap.nxyh;
		else if(bankName.equals("浦东银行"))
			icon = R.mipmap.pdyh;
		else if(bankName.equals("齐鲁银行"))
			icon = R.mipmap.qlyh;
		else if(bankName.equals("青岛银行"))
			icon = R.mipmap.qdyh;
		else if(bankName.equals("青海银行"))
			icon = R.mipmap.qhyh;
		else if(bankName.equals("厦门国际银行"))
			icon = R.mipmap.xmgjyh;
		else if(bankName.equals("上海农商银行"))
			icon = R.mipmap.shncsyyh;
		else if(bankName.equals("上海商业银行"))
			icon = R.mipmap.shsyyh;
		else if(bankName.equals("上海银行"))
			icon = R.mipmap.shyh;
		else if(bankName.equals("深圳发展银行"))
			icon = R.mipmap.szfzyh;
		else if(bankName.equals("深圳农村商业银行"))
			icon = R.mipmap.szncsyyh;
		else if(bankName.equals("盛京银行"))
			icon = R.mipmap.sjyh;
		else if(bankName.equals("天津农村商业银行"))
			icon = R.mipmap.tjncsyyh;
		else if(bankName.equals("天津银行"))
			icon = R.mipmap.tjyh;
		else if(bankName.equals("微商银行"))
			icon = R.mipmap.hshyh;
		else if(bankName.equals("微信"))
			icon = R.mipmap.wixin;
		else if(bankName.equals("微信支付"))
			icon = R.mipmap.weixinzhifu;
		else if(bankName.equals("渣打银行"))
			icon = R.mipmap.zdyh;
		else if(bankName.equals("长安银行"))
			icon = R.mipmap.cayh;
		else if(bankName.equals("浙商银行"))
			icon = R.mipmap.zshyh;
		else if(bankName.equals("郑州银行"))
			icon = R.mipmap.zzyh;
		else if(bankName.equals("支付宝"))
			icon = R.mipmap.zhifubao;
		else if(bankName.equals("重庆农村商业银行"))
			icon = R.mipmap.cqncsyyh;
		else if(bankName.equals("重庆银行"))
			icon = R.mipmap.cqyh;
		// Still the default icon when no branch matched.
		return icon;
	}
}
