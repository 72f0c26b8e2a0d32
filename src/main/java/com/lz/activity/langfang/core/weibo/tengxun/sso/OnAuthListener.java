package com.lz.activity.langfang.core.weibo.tengxun.sso;

/**
 * 授权回调状态
 *
 */

public interface OnAuthListener {

    /**
     * 授权成功的回调
     *
     * @param accountName 授权用户昵称
     * @param weiboToken  授权信息
     */

    public void onAuthPassed(String accountName, WeiboToken weiboToken);

    /**
     * 授权失败的回调
     *
     * @param errCode 错误码
     * @param errMsg  失败后的错误提示信息
     */

    public void onAuthFail(int errCode, String errMsg);

    /**
     * 如果您的终端上没有安装腾讯微博客户端
     */

    public void onWeiBoNotInstalled();

    /**
     * 如果终端上安装的腾讯微博客户端版本不支持SSO，则会产生VersionMisMatch这种情况
     */

    public void onWeiboVersionMisMatch();
}
