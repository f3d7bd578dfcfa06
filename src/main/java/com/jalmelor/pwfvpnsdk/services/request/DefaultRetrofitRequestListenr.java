/*
 * Turns Retrofit callbacks into two outcomes for subclasses. onFailure builds a BaseResponse that
 * describes a transport failure, and onSuccess passes on only bodies whose status is exactly
 * "success". Everything else reaches onRequestFailure: a canceled call, a lost connection, or a
 * server reply with any other status. Subclasses therefore handle a single failure path.
 */
package com.jalmelor.pwfvpnsdk.services.request;

import com.jalmelor.pwfvpnsdk.app.VpnConfiguration;
import com.jalmelor.pwfvpnsdk.services.pojo.BaseResponse;

import util.ConnectivityUtils;

public abstract class DefaultRetrofitRequestListenr<RESULT extends  BaseResponse> implements RetrofitRequestListener<RESULT> {

    protected String getString(int res) {
        return VpnConfiguration.getApplicationContext().getString(res);
    }

    @Override
    public void onFailure(Throwable t) {
        BaseResponse  response = new BaseResponse();
        // A cancel is recognised only by the throwable's message, ignoring case. It gets status
        // "canceled" and no code, while a null message falls through to the "fail" branch.
        if ("canceled".equalsIgnoreCase(t.getMessage())) {
            response.setStatus("canceled");
            onRequestFailure(response);
            return;
        }
        response.setStatus("fail");
        if (! ConnectivityUtils.isOnline(VpnConfiguration.getApplicationContext())) {
            // no internet connection
            response.setCode("9900");
            onRequestFailure(response);
        } else {
            // unknown error
            response.setCode("9901");
            onRequestFailure(response);
        }
    }

    @Override
    public void onSuccess(RESULT response) {
        if (!"success".equals(response.getStatus())) {
            onRequestFailure(response);
            return;
        }
        onRequestStatusSuccess(response);
    }

    public abstract void onRequestFailure(BaseResponse response);

    public abstract void onRequestStatusSuccess(RESULT response);
}
