/*
 * An analytics plugin contract covering device registration, account login, payment start and
 * payment completion, and SDK shutdown. isSupportMethod lets a caller check a method by name
 * first. setPayment takes the same fields as setPaymentStart plus an int pay channel.
 */
package com.beldaza;

/**
 * 热云统计插件，插件类型 16
 */
public interface IHWReYunAnalytics {

    boolean isSupportMethod(String functionName);

    void register(String yAppkey, String aDeviceId, String aChannel, String aCustomer, String aOs, String aOsversion);

    void login(String aAccount, int aGroupId, String aServer, String aPlayer, String aAccountType, String aGender);

    void setPaymentStart(String aTransactionId, String aPaymentType, String aCurrencyType, float aCurrencyAmount, float aVirtualCurrencyAmount, String aIapName, int aIapCount, String aServer, String aPlayer, String aExtra);

    void setPayment(String aTransactionId, String aPaymentType, String aCurrencyType, float aCurrencyAmount, float aVirtualCurrencyAmount, String aIapName, int aIapCount, int aPayChannel, String aServer, String aPlayer, String aExtra);

    void exitSdk();
}
