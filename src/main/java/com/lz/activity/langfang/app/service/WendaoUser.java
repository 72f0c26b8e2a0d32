package com.lz.activity.langfang.app.service;

/**
 * 微道用户信息: the signed-in Wendao member that app.entry.Global.WENDAO_USER holds; it is null
 * while nobody is signed in.
 */
public class WendaoUser {
}
