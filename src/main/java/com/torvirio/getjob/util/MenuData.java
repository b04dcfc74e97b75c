/*
 * Builds fixed lists for menu grids and time pickers, and every call returns a newly built list
 * that callers may change. Each menu entry pairs a label with a drawable resource. getMineMenus
 * and getMenusWithLinks also pass an id and a fourth string, which is a relative path in
 * getMenusWithLinks and empty everywhere else.
 */
package com.torvirio.getjob.util;

import com.app.model.protocol.bean.Menu;
import com.torvirio.getjob.R;

import java.util.ArrayList;
import java.util.List;

public class MenuData {

    private Menu menu;


    /**
     * Ids run from 1 to 8 in insertion order, and every path string is empty.
     */
    public static List<Menu> getMineMenus(){
        List<Menu> menuList = new ArrayList<>();
        Menu menu1 = new Menu(1, "会员中心", R.drawable.image_me_membership_center, "");
        menuList.add(menu1);
        Menu menu2 = new Menu(2, "职管家", R.drawable.image_me_junior_consultant, "");
        menuList.add(menu2);
        Menu menu3 = new Menu(3, "入职奖励", R.drawable.image_entry_award, "");
        menuList.add(menu3);
        Menu menu4 = new Menu(4, "小职白条", R.drawable.image_me_white_strip, "");
        menuList.add(menu4);
        Menu menu5 = new Menu(5, "小时工补贴", R.drawable.image_me_allowance, "");
        menuList.add(menu5);
        Menu menu6 = new Menu(6, "日日返", R.drawable.image_me_day_return, "");
        menuList.add(menu6);
        Menu menu7 = new Menu(7, "银行卡", R.drawable.image_me_bank_card, "");
        menuList.add(menu7);
        Menu menu8 = new Menu(8, "工作经历", R.drawable.image_me_work_experience, "");
        menuList.add(menu8);

        return menuList;
    }

    /**
     * Paths are relative and start with a slash, and the last entry has an empty path. Ids restart
     * at 1, so an id identifies an entry only within this list.
     */
    public static List<Menu> getMenusWithLinks(){
        List<Menu> menuList = new ArrayList<>();
        Menu menu1 = new Menu(1, "新手红包", R.drawable.image_me_red_envelope, "/client_data/h5/#/pages/xsrw/xsrw");
        menuList.add(menu1);
        Menu menu2 = new Menu(2, "我的勋章", R.drawable.image_me_medal, "/client_data/h5/#/pages/myxunzhang/myxunzhang");
        menuList.add(menu2);
        Menu menu3 = new Menu(3, "邀请好友", R.drawable.image_me_invitation, "/client_data/h5/#/pages/yqhy/yqhy");
        menuList.add(menu3);
        Menu menu4 = new Menu(4, "商务合作", R.drawable.image_me_cooperation, "/client_data/app/business/");
        menuList.add(menu4);
        Menu menu5 = new Menu(5, "分享app", R.drawable.image_me_share, "/client_data/app/share/");
        menuList.add(menu5);
        Menu menu6 = new Menu(6, "关于我们", R.drawable.image_me_about_we, "");
        menuList.add(menu6);

        return menuList;
    }


    /**
     * Returns 24 two-digit strings from 00 to 23; values below 10 get a leading zero, so 7 becomes
     * 07.
     */
    public static List<String> getHours(){
        List<String> hours = new ArrayList<>();
        for (int i = 0; i<24; i++){
            if(i<10){
                hours.add("0"+i);
            } else {
                hours.add(i+"");
            }
        }

        return hours;
    }

    /**
     * Uses the same padding as getHours over 0 to 59, giving 60 strings such as 05 and 45.
     */
    public static List<String> getMinutes(){
        List<String> minutes = new ArrayList<>();
        for (int i = 0; i<60; i++){
            if(i<10){
                minutes.add("0"+i);
            } else {
                minutes.add(i+"");
            }
        }

        return minutes;
    }


    /**
     * Entries are built with the no-argument constructor, and only the name and drawable are set,
     * so the id and path keep Menu's defaults. The five entries come back in the order they are
     * added.
     */
    public static List<Menu> getSignUpMenus(){
        List<Menu> menuList = new ArrayList<>();
        Menu menu1 = new Menu();
        menu1.setName("报名签到");
        menu1.setDrawable(R.drawable.image_sign_up);
        menuList.add(menu1);

        Menu menu2 = new Menu();
        menu2.setName("面试体检");
        menu2.setDrawable(R.drawable.image_interview);
        menuList.add(menu2);

        Menu menu3 = new Menu();
        menu3.setDrawable(R.drawable.image_successful_entry);
        menu3.setName("成功入职");
        menuList.add(menu3);

        Menu menu4 = new Menu();
        menu4.setDrawable(R.drawable.image_on_the_job_time);
        menu4.setName("在职时间");
        menuList.add(menu4);

        Menu menu5 = new Menu();
        menu5.setDrawable(R.drawable.image_job_entry_award);
        menu5.setName("入职奖励");
        menuList.add(menu5);

        return menuList;
    }

}
