package com.tencent.ysdk.module.user;

/**
 * Receives the answer of one profile query (UserApi.queryUserInfo).
 */
public interface UserRelationListener {
    void OnRelationNotify(UserRelationRet relationRet);
}
