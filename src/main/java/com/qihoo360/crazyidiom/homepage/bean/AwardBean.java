/*
 * Response envelope carrying a status code, an untyped data list and a message.
 */
package com.qihoo360.crazyidiom.homepage.bean;

import java.util.List;

public class AwardBean {
    public int code;
    public List<?> data;
    public String msg;
}
