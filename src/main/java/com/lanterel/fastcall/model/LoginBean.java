package com.lanterel.fastcall.model;

/**
 * 注册或第三方登录的结果
 */
public class LoginBean {
}
