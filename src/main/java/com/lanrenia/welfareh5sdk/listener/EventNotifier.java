/*
 * Callback interface the game implements, with no-argument events only. WelfareH5SDK.init fires
 * onInitSuccess after the InitListener's onSuccess.
 */
package com.lanrenia.welfareh5sdk.listener;

/**
 * What the player does in the SDK, for the game to track.
 */
public interface EventNotifier {
    /**
     * Fires only when both the switch fetch and the app info fetch succeed.
     */
    void onInitSuccess();

    void onShowAccountPasswordUi();

    void onShowOneClickLoginUi();

    void onClickOneClickRegisterBtn();

    void onClickAccountLoginBtn();

    void onClickPhoneLoginBtn();

    void onShowLoginUi();

    void onClickNowLoginBtn();

    void onClickAgreeUserAgreement();

    void onClickDenyUserAgreement();

    void onClickRealNameVerifyBtn();

    void onAgreeDevicePermission();

    void onDenyDevicePermission();

    void onAgreeFilePermission();

    void onDenyFilePermission();
}
