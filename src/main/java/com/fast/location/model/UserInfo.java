package com.fast.location.model;

/**
 * The logged-in member as /login/ and /account/get/ send it and as AccountProvider keeps it in
 * preferences; loginFlag "1" is set on the client after a login. The other fields fill the
 * personal info form (/account/save/).
 */
public class UserInfo {
    public String telephone;
    public String loginFlag;
    public String nickName;
    public String headImage;
    /**
     * Sent with every member request. When an answer carries code "100", the screens call
     * clearLoginInfo and open login.
     */
    public String memberToken;
    public String realName;
    public String sex;
    public String birthday;
    public String carBrand;
    public String carNo;
    public String vinNo;
    public String productDate;
}
