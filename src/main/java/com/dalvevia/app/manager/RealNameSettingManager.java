/*
 * Submits real-name and identification data through the HTTP library and turns each answer into
 * calls on a RealNameSettingListener. Both methods post a param bean and expect a
 * SetRealNameAndIdenReceiver. On an OK result the listener first gets onCommonOperate with the
 * server message and mapped result, then one outcome callback. Any non-OK result goes only to
 * onSetRealNameAndIdenNetError, with the exception taken from the HTTP result.
 */
package com.dalvevia.app.manager;

import android.content.Context;

import com.dalvevia.app.R;
import com.dalvevia.app.parambean.SetRealNameAndIdenFileParam;
import com.dalvevia.app.parambean.SetRealNameAndIdenParam;
import com.dalvevia.app.receiverbean.SetRealNameAndIdenReceiver;
import com.lorbevel.lib.http.HTTP;
import com.lorbevel.lib.http.HTTPAPI;
import com.lorbevel.lib.http.HTTPListener;
import com.lorbevel.lib.http.HTTPMethod;
import com.lorbevel.lib.http.HTTPReceiver;
import com.lorbevel.lib.http.HTTPResult;

public class RealNameSettingManager extends BaseManager {
    public RealNameSettingManager(Context context) {
        super(context);
    }

    /**
     * These callbacks are shared by both requests. onSetRealNameAndIdenNetError also serves
     * saveIdentification, while onSetRealNameAndIdenUpload is reached only from
     * setRealNameAndIden.
     */
    public interface RealNameSettingListener {
        void onSetRealNameAndIdenSuccess(String message, SetRealNameAndIdenReceiver.Result result);
        void onSetRealNameAndIdenFailed(String message, SetRealNameAndIdenReceiver.Result result);
        void onSetRealNameAndIdenUpload(String message, SetRealNameAndIdenReceiver.Result result);
        void onSetRealNameAndIdenNetError(Exception e);
        void onCommonOperate(String message, SetRealNameAndIdenReceiver.Result result);
        void onSaveIdentificationSuccess(String message, SetRealNameAndIdenReceiver.Result result);
        void onSaveIdentificationFailed(String message, SetRealNameAndIdenReceiver.Result result);
    }

    /**
     * Posts the name and identity fields to the real_name_set_uri endpoint. The listener is called
     * from the HTTP library's completion callback.
     */
    public void setRealNameAndIden(SetRealNameAndIdenParam setRealNameAndIdenParam, final RealNameSettingListener listener) {
        HTTPAPI httpapi = HTTPAPI.create();
        httpapi.setReceiver(SetRealNameAndIdenReceiver.class);
        httpapi.setParam(setRealNameAndIdenParam);
        httpapi.setUri(getBaseURL() + getURL(R.string.real_name_set_uri));
        httpapi.setMethod(HTTPMethod.POST);
        HTTP.load(context, httpapi, new HTTPListener() {
            @Override
            public void onCompleted(HTTPResult httpResult) {
                HTTPResult.ResultType type = httpResult.getResultType();
                // Without an answer there is no receiver to read.
                if (type != HTTPResult.ResultType.OK) {
                    listener.onSetRealNameAndIdenNetError(httpResult.getException());
                    return;
                }
                SetRealNameAndIdenReceiver receiver = (SetRealNameAndIdenReceiver) httpResult.getData();
                // The receiver's raw result is mapped onto the Result enum before dispatch, so the
                // switches below work on TRUE, FALSE and UPLOAD.
                SetRealNameAndIdenReceiver.Result result = SetRealNameAndIdenReceiver.Result.getResult(receiver.getResult());
                String message = receiver.getMessage();
                // Fires for every answer, always before the type-specific callback.
                listener.onCommonOperate(message, result);
                switch (type) {
                    case OK:
                        // A result outside these three cases gets only the onCommonOperate call
                        // above.
                        switch (result) {
                            case TRUE:
                                listener.onSetRealNameAndIdenSuccess(message, result);
                                break;
                            case FALSE:
                                listener.onSetRealNameAndIdenFailed(message, result);
                                break;
                            case UPLOAD:
                                listener.onSetRealNameAndIdenUpload(message, result);
                                break;
                        }
                        break;
                    case TIMEOUT:
                    case CONNECT_ERROR:
                    default:
                        listener.onSetRealNameAndIdenNetError(httpResult.getException());
                        break;
                }
            }
        });
    }

    /**
     * As in setRealNameAndIden, the receiver is read only after an OK result. A network failure
     * therefore skips onCommonOperate and reports through onSetRealNameAndIdenNetError.
     */
    public void saveIdentification(SetRealNameAndIdenFileParam setRealNameAndIdenFileParam, final RealNameSettingListener listener) {
        HTTPAPI httpapi = HTTPAPI.create();
        httpapi.setMethod(HTTPMethod.POST);
        httpapi.setReceiver(SetRealNameAndIdenReceiver.class);
        httpapi.setParam(setRealNameAndIdenFileParam);
        httpapi.setUri(getBaseURL() + getURL(R.string.saveIdentification));
        HTTP.load(context, httpapi, new HTTPListener() {

            @Override
            public void onCompleted(HTTPResult httpResult) {
                HTTPResult.ResultType type = httpResult.getResultType();
                // The data is read before the type check but cast only inside the OK branch.
                HTTPReceiver httpResultData = httpResult.getData();
                if(type== HTTPResult.ResultType.OK){
                    SetRealNameAndIdenReceiver receiver = (SetRealNameAndIdenReceiver) httpResultData;
                    SetRealNameAndIdenReceiver.Result result = SetRealNameAndIdenReceiver.Result.getResult(receiver.getResult());
                    String message = receiver.getMessage();
                    listener.onCommonOperate(message,result);
                    // UPLOAD has no case here, so that answer reaches only onCommonOperate. TRUE
                    // and FALSE go to the save-specific callbacks.
                    switch (result) {
                        case TRUE:
                            listener.onSaveIdentificationSuccess(message, result);
                            break;
                        case FALSE:
                            listener.onSaveIdentificationFailed(message, result);
                            break;
                    }
                } else {
                    // Network errors reuse the name-setting error callback. A listener that serves
                    // both requests cannot tell from this callback which one failed.
                    listener.onSetRealNameAndIdenNetError(httpResult.getException());
                }
            }
        });
    }
}
