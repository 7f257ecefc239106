package com.fenlerex.wxapi;

import com.fenlerex.modules.PayModule;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.umeng.socialize.weixin.view.WXCallbackActivity;

public class WXEntryActivity extends WXCallbackActivity {


    @Override
    public void onResp(BaseResp baseResp) {
        super.onResp(baseResp);
        // Only a pay answer ends PayModule's wait; a share answer comes here too.
        if (baseResp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            PayModule.WXPAYBACK = true;
            PayModule.resp = baseResp;
        }
        // Close this callback screen once the response is handed over.
        finish();
    }
}
