/*
 * Defines integer action codes 1 to 16 and a lookup table from each code's name to its value, so
 * an action given as text can be turned into its number.
 */
package com.obvifen.platform;

import java.util.HashMap;

public class PlatformSdkAction {
    public static final int Level_Change = 1;

    public static final int Role_Name = 2;

    public static final int Server_Id = 3;

    public static final int Create_Role_Time = 4;

    public static final int Show_Webus_Ques = 5;

    public static final int Show_Svip_Page = 6;

    public static final int Webus_Switch = 7;

    public static final int Show_Webus_Chat = 8;

    public static final int Action_Check_Anti = 9;

    public static final int Action_Open_Realview = 10;

    public static final int Action_Select_Server = 11;

    public static final int Level_Change_Action = 12;

    public static final int Action_Qd_On_Webus = 13;

    public static final int total_pay_quantity = 14;

    public static final int game_ext_static = 15;

    public static final int get_account_bindurl = 16;

    /**
     * Filled by an instance initializer of an anonymous HashMap subclass, with one entry per
     * constant keyed by the constant's exact name. The map is public, static and mutable, so any
     * code can change it; an unknown name returns null, and unboxing that to int throws
     * NullPointerException.
     */
    public static HashMap<String, Integer> sHashMap = new HashMap<String, Integer>(){
        {
            put("Level_Change", Level_Change);
            put("Level_Change_Action", Level_Change_Action);
            put("Role_Name", Role_Name);
            put("Server_Id", Server_Id);
            put("Create_Role_Time", Create_Role_Time);
            put("Show_Webus_Ques", Show_Webus_Ques);
            put("Show_Svip_Page", Show_Svip_Page);
            put("Webus_Switch", Webus_Switch);
            put("Show_Webus_Chat", Show_Webus_Chat);
            put("Action_Check_Anti", Action_Check_Anti);
            put("Action_Open_Realview", Action_Open_Realview);
            put("Action_Select_Server", Action_Select_Server);
            put("Action_Qd_On_Webus", Action_Qd_On_Webus);
            put("total_pay_quantity", total_pay_quantity);
            put("game_ext_static", game_ext_static);
            put("get_account_bindurl", get_account_bindurl);
        }
    };
}
