package com.zenritec.sdk.module.mall.api

import androidx.annotation.Keep

// banner 模块 \ 广告位数据
@Keep
data class IHBannerInfo(
    var banner_id: String?,      //广告 ID
    var name: String?,           //广告名称
    var horizontal_resource_url: String?,//横幅广告图片地址
    var horizontalResourcePath: String?, //横幅广告图片本地储存地址
    var vertical_resource_url: String?,//竖版广告图片地址
    var verticalResourcePath: String?, //竖版广告图片本地储存地址
    var scheme: String?,         //跳转的链接
    var show_frequency: Int?,    //显示的频率
    var display_time: Int,       //广告在页面展示的时间
    var ott_resource_url: String?,//OTT 广告图片地址
    var ottResourcePath: String?, //OTT 广告图片本地存储地址
    var plan_id: String?,        //广告计划 id
    var appad_resource_place: String?//广告位置
)
