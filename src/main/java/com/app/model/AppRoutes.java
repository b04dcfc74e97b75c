package com.app.model;

public class AppRoutes {

    public static final String homePage = "app://main/home";

    public static final String periodProductsShareHistory = "app://period_products/share_history";
    public static final String periodProductsNew = "app://period_products/new";

    public static final String users = "app://users";
    public static final String loginQq = "app://login/qq";
    /**
     * These two share routes and the two wx share routes below are the only constants ShareData
     * tests, so editing their text changes what its isShareTo checks report.
     */
    public static final String shareQqFriend = "app://share/qq/friend";
    public static final String shareQqZone = "app://share/qq/zone";

    public static final String loginWx = "app://login/wx";
    public static final String shareWxMoments = "app://share/wx/moments";
    public static final String shareWxFriend = "app://share/wx/friend";

    public static final String softVersionsUpgrade = "app://soft_versions/upgrade";

    public static final String usersLoginSuccess = "app://users/login_success";
    public static final String themeUpdate = "app://theme/update";

    public static final String softwareInfo = "app://software/info";
    public static final String networkSetting = "app://network/setting";


    public static final String mobEvent = "app://mob/event";
}
