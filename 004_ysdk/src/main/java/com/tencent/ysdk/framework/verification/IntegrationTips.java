/*
 * Writes fixed integration hints for game developers to the log under the YSDK_TIPS tag, with each
 * method printing one group of related messages. The methods are static and keep no state. All but
 * two first ask the YsdkCore singleton whether the test environment is active, and print nothing
 * when it is not. The payment-integration tips and the permission-error tips are logged in every
 * environment.
 */
package com.tencent.ysdk.framework.verification;

import com.tencent.ysdk.framework.YsdkCore;
import com.tencent.ysdk.libware.util.Logger;

public class IntegrationTips {
  /**
   * Logs in every environment, unlike most methods here. It warns against initialising or calling
   * the bundled payment SDK separately and points to the payment documentation.
   */
  public static void showMidasIntegrationTips() {
    Logger.log(
      "YSDK_TIPS", "YSDK已经集成midas，游戏在接入过程中请不要再单独初始化或者调用米大师相关接口"
    );
    Logger.log(
      "YSDK_TIPS", "YSDK关于米大师接入、游戏币模式等说明，请参考YSDK wiki："
    );
    Logger.log(
      "YSDK_TIPS",
      "YSDK 支付接入wiki：http://wiki.open.qq.com/wiki/%E7%B1%B3%E5%A4%A7%E5%B8%88%E7%AE%80%E4%BB%8B"
    );
  }

  /**
   * Test environment only: notes that a FileNotFoundException for channel.ini, which may appear
   * later in the log, does not affect play or login.
   */
  public static void logChannelIniWarning() {
    if (YsdkCore.getInstance().isTestEnvironment()) {
      Logger.log(
        "YSDK_TIPS", "注意：如果存在下面的异常并不会影响游戏的正常使用和登录，游戏可以不用关注。"
      );
      Logger.log("YSDK_TIPS", "java.io.FileNotFoundException: channel.ini");
    }
  }

  /**
   * Test environment only: points to the reference for common payment-failure error codes and
   * their solutions.
   */
  public static void logPayErrorCodes() {
    if (YsdkCore.getInstance().isTestEnvironment()) {
      Logger.log(
        "YSDK_TIPS",
        "注意，游戏支付失败常见的错误码以及对应的解决方案，可以参考下面的链接："
      );
      Logger.log(
        "YSDK_TIPS",
        "支付错误码：http://wiki.open.qq.com/wiki/Android%E5%B8%B8%E8%A7%81%E9%94%99%E8%AF%AF%E7%A0%81%E6%9F%A5%E8%AF%A2"
      );
    }
  }

  /**
   * Test environment only: lists three known plugin payment problems. Payment may not launch until
   * the top-up app is started, some 64-bit devices may crash with bank-card or balance payment,
   * and the success screen may not show even though the funds arrived.
   */
  public static void logPayPluginIssues() {
    if (YsdkCore.getInstance().isTestEnvironment()) {
      Logger.log(
        "YSDK_TIPS",
        "注意，目前YSDK的支付使用米大师的插件版本，支付过程中可能会遇到以下问题，请游戏关注："
      );
      Logger.log(
        "YSDK_TIPS",
        "（1）由于米大师SDK的兼容性问题，在某些机型上，如果没有事先启动腾讯充值的APP，可能会遇到拉不起支付的问题，这时请启动腾讯充值APP以后重试。"
      );
      Logger.log(
        "YSDK_TIPS",
        "（2）由于米大师SDK的兼容性的问题，在部分64位机型上，使用银行卡和财付通余额支付支付时可能引起应用崩溃，建议更换支付渠道以后重试。"
      );
      Logger.log(
        "YSDK_TIPS",
        "（3）由于米大师SDK的兼容性问题，在部分机型上，可能会遇到充值成功以后，无法正常弹出或者无法弹出完整支付成功界面的问题，此时充值已经到账，建议重启应用拉取余额解决。"
      );
    }
  }

  public static void logBeaconWarning() {
    if (YsdkCore.getInstance().isTestEnvironment()) {
      Logger.log(
        "YSDK_TIPS",
        "注意：目前的beacon SDK存在下面的异常，该异常并不影响正常的登录请求，可忽略不用关注："
      );
      Logger.log("YSDK_TIPS", "beacon: no appkey !! ");
    }
  }

  /**
   * Test environment only: clarifies that the wake-up callback returns only this launch's
   * information, while login information arrives through onLoginNotify.
   */
  public static void logWakeUpNotice() {
    if (YsdkCore.getInstance().isTestEnvironment()) {
      Logger.log(
        "YSDK_TIPS",
        "注意：WakeUp仅仅返回本次应用启动的信息，不会返回登录信息，登录信息请关注onLoginNotify"
      );
    }
  }

  public static void logQqLoginTroubleshooting() {
    if (YsdkCore.getInstance().isTestEnvironment()) {
      Logger.log(
        "YSDK_TIPS",
        "游戏接入过程中，如果遇到手Q登录无回调、手Q无法登录、手Q弹100044、100416等错误，请按照下面的检查步骤检查"
      );
      Logger.log(
        "YSDK_TIPS",
        "手Q登录异常检查步骤：http://wiki.open.qq.com/wiki/%E5%BE%AE%E4%BF%A1%E4%B8%8E%E6%89%8BQ%E6%8E%A5%E5%85%A5#7.1_.E6.89.8BQ.E7.99.BB.E5.BD.95.E5.BC.82.E5.B8.B8.E6.A3.80.E6.9F.A5.E6.AD.A5.E9.AA.A4.EF.BC.88.E6.89.8BQ.E7.95.8C.E9.9D.A2.E6.8A.A5.E9.94.99.E3.80.81.E6.B2.A1.E6.9C.89.E5.9B.9E.E8.B0.83.E7.AD.89.EF.BC.89"
      );
    }
  }

  /**
   * Test environment only: marks the ClassNotFoundException for StatConfig as harmless to login
   * requests.
   */
  public static void logOpenSdkWarning() {
    if (YsdkCore.getInstance().isTestEnvironment()) {
      Logger.log(
        "YSDK_TIPS",
        "注意：目前的OpenSDK存在下面的异常，该异常并不影响正常的登录请求，可忽略不用关注："
      );
      Logger.log(
        "YSDK_TIPS", "java.lang.ClassNotFoundException: com.tencent.stat.StatConfig"
      );
    }
  }

  public static void logWechatLoginTroubleshooting() {
    if (YsdkCore.getInstance().isTestEnvironment()) {
      Logger.log(
        "YSDK_TIPS", "游戏接入过程中，如果遇到微信登录无回调、无法拉起微信等错误，请按照下面的检查步骤检查"
      );
      Logger.log(
        "YSDK_TIPS",
        "微信登录异常检查步骤：http://wiki.open.qq.com/wiki/%E5%BE%AE%E4%BF%A1%E4%B8%8E%E6%89%8BQ%E6%8E%A5%E5%85%A5#7.2_.E5.BE.AE.E4.BF.A1.E7.99.BB.E5.BD.95.E4.B8.8D.E4.BA.86.E6.A3.80.E6.9F.A5.E6.AD.A5.E9.AA.A4"
      );
    }
  }

  /**
   * Logs in every environment. A response with ret -2 and the message "client request's app is not
   * existed" means the game lacks permission for that environment, and the log then links to how
   * to enable it.
   */
  public static void logPermissionErrorTips() {
    Logger.log(
      "YSDK_TIPS",
      "当游戏调用接口报下面的错误时，表示游戏尚无对应YSDK环境权限。"
    );
    Logger.log(
      "YSDK_TIPS",
      "\"{\"ret\":-2,\"msg\":\"client request's app is not existed\"}\" "
    );
    Logger.log(
      "YSDK_TIPS", "游戏可以按照下面的链接，开通对应的权限。"
    );
    Logger.log(
      "YSDK_TIPS",
      "YSDK 环境权限说明：http://wiki.open.qq.com/wiki/YSDK%E4%BB%8B%E7%BB%8D#4._YSDK.E7.8E.AF.E5.A2.83.E6.9D.83.E9.99.90"
    );
  }
}
