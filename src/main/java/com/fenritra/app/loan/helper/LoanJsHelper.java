package com.fenritra.app.loan.helper;

import com.fenritra.base.helper.LoanProductJsHelper;
import com.fenritra.base.util.DebugUtil;

import java.util.List;

public class LoanJsHelper {

    /**
     * Defines NativeBridge, which reaches native code by loading a throwaway iframe. The formats
     * are js2native-call:name:callbackId:args, js2native-callback:id:result and
     * js2native-occur-error:code:message:name:args, with JSON URI-encoded. Callback ids start at
     * 1, and 0 means no callback. A callback is deleted after its first result.
     */
    private static final String JS_BRIDGE_STATIC_CODE = "var NativeBridge={callbacksCount:1,callbacks:{},api:{},call:function(functionName,args,callback){var hasCallback=callback&&typeof callback===\"function\";var callbackId=hasCallback?NativeBridge.callbacksCount++:0;if(hasCallback)NativeBridge.callbacks[callbackId]={\"func\":callback,\"shouldRemoveOnComplete\":true};var iframe=document.createElement(\"IFRAME\");iframe.setAttribute(\"src\",\"js2native-call:\"+functionName+\":\"+callbackId+\":\"+encodeURIComponent(JSON.stringify(args)));document.documentElement.appendChild(iframe);iframe.parentNode.removeChild(iframe);iframe=null},resultForCallback:function(callbackId,resultDict){try{var callback=NativeBridge.callbacks[callbackId];if(!callback)return;callback.func.apply(null,[resultDict]);if(callback.shouldRemoveOnComplete){delete NativeBridge.callbacks[callbackId]}}catch(e){alert(e)}},registerFunction:function(exportFunction){if(typeof exportFunction=='function'){var apiName=exportFunction.name;NativeBridge.api[apiName]=function(){var callback=arguments[0];var args=Array.prototype.slice.call(arguments,1);try{var resultDict={};resultDict=exportFunction.apply(null,args);NativeBridge.sendResult(callback,resultDict)}catch(e){NativeBridge.occurError(2,'执行当前方法时出错',apiName,args)}}}},sendResult:function(callbackId,resultDict){var iframe=document.createElement(\"IFRAME\");iframe.setAttribute(\"src\",\"js2native-callback:\"+callbackId+\":\"+encodeURIComponent(JSON.stringify(resultDict)));document.documentElement.appendChild(iframe);iframe.parentNode.removeChild(iframe);iframe=null},occurError:function(code,message,functionName,args){var iframe=document.createElement(\"IFRAME\");iframe.setAttribute(\"src\",\"js2native-occur-error:\"+code+\":\"+encodeURIComponent(message)+\":\"+functionName+\":\"+encodeURIComponent(JSON.stringify(args)));document.documentElement.appendChild(iframe);iframe.parentNode.removeChild(iframe);iframe=null}};";

    /**
     * The "javascript:" prefix makes the string a URL to load. The page's full outerHTML is sent
     * to sendHtml with callback id 0.
     */
    public static String buildSendHtmlJs() {
        StringBuilder sb = new StringBuilder();
        sb.append("javascript:");
        sb.append(JS_BRIDGE_STATIC_CODE);
        sb.append("var _fenritra_html_body = window.document.documentElement.outerHTML;");
        sb.append("NativeBridge.call(\"sendHtml\", _fenritra_html_body);");
        return sb.toString();
    }

    /**
     * paramStr is inserted verbatim, so it must be a valid JavaScript argument list. Redeclaring
     * NativeBridge on each injection replaces the object and drops any pending callbacks.
     */
    public static String buildExecuteJs(String paramStr, String siteCode) {
        StringBuilder executeCall = new StringBuilder();
        executeCall.append("javascript:");
        executeCall.append(JS_BRIDGE_STATIC_CODE);
        StringBuilder jsCall = new StringBuilder();
        jsCall.append("excutePageJS(");
        jsCall.append(paramStr);
        jsCall.append(");");
        jsCall.append(LoanProductJsHelper.getJsParserBySiteCode(siteCode));
        DebugUtil.debug("loanjs", jsCall.toString());
        executeCall.append(jsCall);
        return executeCall.toString();
    }

    /**
     * Unlike buildExecuteJs, this does not inject the bridge script. An empty list yields only the
     * site parser script.
     */
    public static String buildExecuteJsByList(List<String> json2JsArgs, String siteCode) {
        StringBuilder executeCall = new StringBuilder();
        executeCall.append("javascript:");
        for (String jsCall : json2JsArgs) {
            executeCall.append("excutePageJS(");
            executeCall.append(jsCall);
            executeCall.append(");");
        }
        executeCall.append(LoanProductJsHelper.getJsParserBySiteCode(siteCode));
        DebugUtil.debug("loanjs", executeCall.toString());
        return executeCall.toString();
    }

    /**
     * Always returns false.
     */
    public static boolean notNeedHandle() {
        return false;
    }

}
