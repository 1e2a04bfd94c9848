package com.selrito.androidtv.entity;

/**
 * 密码重置后的登录信息。
 */
public class PasswordResetResult extends UserLoginResult {
}
