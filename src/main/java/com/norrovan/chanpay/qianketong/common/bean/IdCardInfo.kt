package com.norrovan.chanpay.qianketong.common.bean

/**
 * @ClassName IdCardInfo
 * @Description idCard识别相关信息
 */
//姓名、性别、民族、生年月日、住址、身份证号码、签发机关、有限期限；
class IdCardInfo(val name: String,          //姓名
                 val gender: String,        //性别
                 val nation: String,        //民族
                 val birthday: String,      //生年月日
                 val address: String,       //住址
                 val idCard: String,        //身份证号码
                 val issuedby: String,      //签发机关
                 val idCardStartDate: String,//有效区间开始时间
                 val idCardValidityInterval: String) {  //有效区间结束时间
}
