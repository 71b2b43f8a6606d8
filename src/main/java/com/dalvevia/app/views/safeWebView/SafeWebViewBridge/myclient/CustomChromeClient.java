/*
 * Links page JavaScript to public static methods of a given class whose first parameter is a
 * WebView. The constructor builds a script naming those methods, and onProgressChanged loads it
 * once per page; it defines an object whose functions send each call through prompt() with the
 * bridge name as default text. onJsPrompt picks out those prompts, call runs the best matching
 * method with the calling WebView first, and its JSON answer becomes prompt's return value.
 */
package com.dalvevia.app.views.safeWebView.SafeWebViewBridge.myclient;

import android.util.Log;
import android.webkit.JsPromptResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * JS 调用本地方法的桥: 页面加载时注入名为 jsName 的 JS 对象, 它的每个方法都对应 staticMethods 类里
 * 第一个参数为 WebView 的 public static 方法. JS 调用时把 {method, types, args} 作为 JSON 交给
 * prompt(), 这里按方法名与参数个数/类型找到方法, 以当前 WebView 作第一个参数执行, 结果以
 * {"result": 值} (出错时 {"error": 说明}) 返回给 JS.
 */
public class CustomChromeClient extends WebChromeClient {
    private static final String TAG = CustomChromeClient.class.getSimpleName();
    /**
     * convert 的返回值, 表示参数类型不匹配
     */
    private static final Object NO_MATCH = new Object();

    private final String jsName;
    private final Class<?> staticMethods;
    private final String preloadJS;
    private boolean injected = false;

    public CustomChromeClient(String jsName, Class<?> staticMethods) {
        this.jsName = jsName;
        this.staticMethods = staticMethods;

        Set<String> names = new LinkedHashSet<String>();
        for (Method method : staticMethods.getMethods()) {
            if (isBridgeMethod(method)) {
                names.add("'" + method.getName() + "'");
            }
        }
        // Set.toString gives text such as ['a', 'b'], a valid JavaScript array literal once put
        // into the script.
        String list = names.toString();
        // The script returns early if the object already exists; each function records typeof for
        // every argument, marking null and undefined as 'null', and throws a JavaScript error when
        // the answer holds an error.
        preloadJS = "javascript:(function(){if(window." + jsName + ")return;var b={};"
                + "var c=function(n){return function(){var t=[],a=[];"
                + "for(var i=0;i<arguments.length;i++){var x=arguments[i];var y=typeof x;"
                + "if(x===null||y=='undefined'){y='null';x=null;}t.push(y);a.push(x);}"
                + "var r=JSON.parse(prompt(JSON.stringify({method:n,types:t,args:a}),'" + jsName + "'));"
                + "if(r.error)throw new Error(r.error);return r.result;};};"
                + "var m=" + list + ";for(var i=0;i<m.length;i++){b[m[i]]=c(m[i]);}"
                + "window." + jsName + "=b;})()";
    }

    private static boolean isBridgeMethod(Method method) {
        Class<?>[] params = method.getParameterTypes();
        return Modifier.isStatic(method.getModifiers()) && params.length > 0
                && WebView.class.isAssignableFrom(params[0]);
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        // 新页面开始加载时重新注入一次
        if (newProgress <= 25) {
            injected = false;
        } else if (!injected) {
            view.loadUrl(preloadJS);
            injected = true;
        }
        super.onProgressChanged(view, newProgress);
    }

    @Override
    public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
        // 页面自己的 prompt() 不带本桥的名字, 照常处理
        if (!jsName.equals(defaultValue)) {
            return super.onJsPrompt(view, url, message, defaultValue, result);
        }
        result.confirm(call(view, message));
        return true;
    }

    /**
     * 执行一次 JS 调用, 返回给 JS 的 JSON 文本
     */
    private String call(WebView view, String message) {
        JSONObject answer = new JSONObject();
        try {
            JSONObject request = new JSONObject(message);
            String name = request.getString("method");
            JSONArray types = request.getJSONArray("types");
            JSONArray args = request.getJSONArray("args");

            // 同名的重载里选参数类型最具体的一个 (Object 参数什么都收, 不计分)
            Method best = null;
            Object[] bestValues = null;
            int bestScore = -1;
            for (Method method : staticMethods.getMethods()) {
                Class<?>[] params = method.getParameterTypes();
                // A candidate needs the same name and one more parameter than the call had
                // arguments, the extra one being the WebView.
                if (!method.getName().equals(name) || !isBridgeMethod(method)
                        || params.length != args.length() + 1) {
                    continue;
                }
                Object[] values = new Object[params.length];
                values[0] = view;
                int score = 0;
                for (int i = 0; i < args.length() && values != null; i++) {
                    // A 'null' type sends null, so null and undefined arguments can match any
                    // non-primitive parameter.
                    Object arg = "null".equals(types.optString(i)) ? null : args.opt(i);
                    Object value = convert(params[i + 1], arg);
                    if (value == NO_MATCH) {
                        values = null;
                    } else {
                        values[i + 1] = value;
                        if (params[i + 1] != Object.class) score++;
                    }
                }
                // Strictly greater keeps whichever tied method getMethods listed first; e.g. for
                // f(7), f(WebView, int) scores 1 and f(WebView, Object) scores 0, so the int one
                // wins.
                if (values != null && score > bestScore) {
                    best = method;
                    bestValues = values;
                    bestScore = score;
                }
            }

            if (best == null) {
                answer.put("error", "no method " + name + " with these arguments");
            } else {
                // The target is null because the methods are static; a null result leaves the
                // answer as {}, since put with a null value removes the key, so JavaScript gets
                // undefined.
                answer.put("result", best.invoke(null, bestValues));
            }
        } catch (InvocationTargetException e) {
            Log.e(TAG, "js call failed", e.getCause());
            putError(answer, String.valueOf(e.getCause()));
        } catch (JSONException e) {
            putError(answer, e.getMessage());
        } catch (IllegalAccessException e) {
            putError(answer, e.getMessage());
        }
        return answer.toString();
    }

    private static void putError(JSONObject answer, String error) {
        try {
            answer.put("error", error);
        } catch (JSONException ignored) {
        }
    }

    /**
     * JSON 值转成参数类型; 数字可给 int/long, 不匹配时返回 NO_MATCH
     */
    private static Object convert(Class<?> type, Object arg) {
        if (arg == null || arg == JSONObject.NULL) {
            // Null fits any object parameter but no primitive, so such a method is ruled out.
            return type.isPrimitive() ? NO_MATCH : null;
        }
        if (arg instanceof Number && type != Object.class) {
            Number number = (Number) arg;
            // Numbers are narrowed to int or long, e.g. 3.9 becomes 3; any other parameter type,
            // double included, rejects a number.
            if (type == int.class || type == Integer.class) return number.intValue();
            if (type == long.class || type == Long.class) return number.longValue();
            return NO_MATCH;
        }
        // Primitive boolean needs its own check, since isInstance is false for primitive classes.
        if (type == boolean.class) {
            return arg instanceof Boolean ? arg : NO_MATCH;
        }
        return type.isInstance(arg) ? arg : NO_MATCH;
    }
}
