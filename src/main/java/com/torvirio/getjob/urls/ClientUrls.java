/*
 * Holds relative paths of client web pages. The app pages end with a slash, while the H5 pages
 * carry a hash route after /client_data/h5/.
 */
package com.torvirio.getjob.urls;

public class ClientUrls {
    public static final String ABOUT_PAGE = "/client_data/app/about/"; //关于我们页面地址
    public static final String PRIVACY_PAGE = "/client_data/app/privacy/";//隐私政策
    public static final String USER_PAGE = "/client_data/app/user/";//用户手册
    public static final String WEEK_RULE_PAGE = "/client_data/app/weekrule/";//周榜规则
    public static final String PROTOCOL_PAGE = "/client_data/app/protocol/";//用户协议
    public static final String SHARE_PAGE = "/client_data/app/share/";//呼朋唤友分享页面
    public static final String BUSINESS_PAGE = "/client_data/app/business/";//商务合作页面
    /**
     * 邀请好友的地址
     */
    public static final String INVITE_H5_PAGE = "/client_data/h5/#/pages/yqhy/yqhy";
    /**
     * 新人完成任务的地址
     */
    public static final String TASK_H5_PAGE = "/client_data/h5/#/pages/xsrw/xsrw";
    /**
     * 我的勋章地址
     */
    public static final String MEDAL_H5_PAGE = "/client_data/h5/#/pages/myxunzhang/myxunzhang";
}
