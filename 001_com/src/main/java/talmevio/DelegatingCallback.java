/*
 * Wraps an SCCallback and forwards success and failure to it when one was given. Before forwarding
 * a failure, it logs the collected error messages.
 */
package talmevio;

import com.tencent.safecloud.device.openlib.ErrorManager;
import com.tencent.safecloud.device.openlib.LogUtil;
import com.tencent.safecloud.device.openlib.SCCallback;

public class DelegatingCallback implements SCCallback {
    /**
     * May be null. In that case onSuccess does nothing and onFail only logs.
     */
    private SCCallback delegate;

    public DelegatingCallback(SCCallback s) {
        this.delegate = s;
    }

    @Override
    public void onSuccess() {
        if(delegate != null) {
            delegate.onSuccess();
        }
    }

    @Override
    public void onFail(int r) {
        LogUtil.e(ErrorManager.getErrorMsgAll());
        if(delegate != null) {
            delegate.onFail(r);
        }
    }
}
