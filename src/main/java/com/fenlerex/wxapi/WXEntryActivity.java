package com.fenlerex.wxapi;

import com.fenlerex.modules.PayModule;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.umeng.socialize.weixin.view.WXCallbackActivity;

public class WXEntryActivity extends WXCallbackActivity {


    @Override
    public void onResp(BaseResp baseResp) {
        super.onResp(baseResp);
        // Any response type sets the flag, not only payment ones.
        PayModule.WXPAYBACK = true;
        PayModule.resp = baseResp;
        // Close this callback screen once the response is handed over.
        finish();
    }
}
