/*
 * Parses a Wire protobuf reply into a ProtocolResult subclass using reflection. parseWire
 * delegates to parseWireInternal. That method creates the Result with its no-argument constructor
 * and parses the bytes with the shared WireHolder instance. It then scans the message class's
 * public fields for ProtoField tag 1, an Integer result code, and tag 2, error text held as a
 * ByteString or String. The caller's ParsedCallback runs only when the code is 0, so it can copy
 * reply fields into the Result.
 */
package com.tencent.wegame.common.callback;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;
import com.tencent.common.log.TLog;
import com.tencent.wegame.common.utils.StringUtils;

import java.lang.reflect.Field;

import okio.ByteString;

public class WireParser {

    public interface ParsedCallback<M extends Message, Result extends ProtocolResult> {
        public void onParsed(M rsp, Result result);
    }

    /*
    * parses a wire message; tag 1 holds the result code, tag 2 the error message
    * */
    public static <M extends Message, Result extends ProtocolResult> Result parseWire(byte[] rspBody, Class<M> msgCls, Class<Result> resultCls, ParsedCallback<M, Result> callback) {
        return parseWireInternal(rspBody, msgCls, resultCls, callback, false);
    }


    /**
     * When isTransReturnValue is true, tag 2 is ignored and the scan stops as soon as tag 1 is
     * seen; parseWire always passes false.
     */
    private static <M extends Message, Result extends ProtocolResult> Result parseWireInternal(byte[] rspBody, Class<M> msgCls, Class<Result> resultCls
            , ParsedCallback<M, Result> callback, boolean isTransReturnValue) {
        Result wireResult = null;
        try {
            wireResult = resultCls.newInstance();

            M rsp = WireHolder.getWire().parseFrom(rspBody, msgCls);
            if (rsp != null) {
                Field[] fields = msgCls.getFields();

                Integer result = null;
                String errMsg = null;
                boolean resultFound = false;
                boolean errMsgFound = false;
                for (Field field : fields) {
                    final ProtoField fieldAnnotation = field.getAnnotation(ProtoField.class);
                    if (null == fieldAnnotation) {
                        continue;
                    }

                    final int tag = fieldAnnotation.tag();
                    if (1 == tag) {
                        resultFound = true;
                        if (field.get(rsp) instanceof Integer) {
                            result = (Integer) field.get(rsp);
                        }
                    } else if (!isTransReturnValue && 2 == tag) {
                        errMsgFound = true;
                        if (field.get(rsp) instanceof ByteString) {
                            errMsg = StringUtils.fromByteString((ByteString) field.get(rsp));
                        } else if (field.get(rsp) instanceof String) {
                            errMsg = (String) field.get(rsp);
                        }
                    }

                    // Stops early once both tags are located, so later annotated fields are never
                    // read.
                    if (resultFound && (isTransReturnValue || errMsgFound)) {
                        break;
                    }
                }
                // A missing tag-1 field, or one whose value is not an Integer, gives resultCode -1
                // with whatever error text was found.
                if (result == null) {
                    wireResult.resultCode = -1;
                    wireResult.errorMessage = errMsg;
                    TLog.e(msgCls.getSimpleName(), "WireHelper.wire().parseFrom failed:result=null");
                    return wireResult;
                } else {
                    wireResult.resultCode = result;
                    // A nonzero code keeps the error text and skips the callback. For example, a
                    // result of 3 with text "busy" returns resultCode 3 and errorMessage "busy".
                    if (result != 0) {
                        wireResult.errorMessage = errMsg;
                        TLog.e(msgCls.getSimpleName(), "WireHelper.wire().parseFrom:result=" + wireResult.resultCode + " errMsg=" + wireResult.errorMessage);
                    } else {
                        if (callback != null) {
                            callback.onParsed(rsp, wireResult);
                        }
                    }
                }
                TLog.d(msgCls.getSimpleName(), wireResult.toString());
            } else {
                TLog.e(msgCls.getSimpleName(), "WireHelper.wire().parseFrom failed:rsp=null");
                wireResult.resultCode = -1;
            }
        } catch (Exception e) {
            TLog.printStackTrace(e);
        }

        return wireResult;
    }

}
