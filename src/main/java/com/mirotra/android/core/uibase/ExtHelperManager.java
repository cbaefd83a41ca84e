/*
 * Dispatches lifecycle method names to registered extension helpers by reflection. A builder
 * creates the manager and installs one theme helper under EXT_HELPER_KEY_THEME. The host then
 * passes names such as "onStart" to invokeExtsCallbacksByMethodName, which asks each helper to run
 * its no-argument method of that name. The table of callable names is built once, statically, from
 * the methods declared on AbsExtHelperCallback itself, so only those names are ever dispatched.
 * The theme helper uses the onStart and onStop calls to register and unregister an EventBus
 * subscriber.
 */
package com.mirotra.android.core.uibase;

import android.text.TextUtils;

import com.tools.eventbus.EventBusMgr;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

/**
 * 按生命周期方法名把回调分发给各个扩展
 */
public class ExtHelperManager {

    /**
     * Holds one helper per key; putting a key again replaces the earlier helper.
     */
    private Map<ExtHelpersKey, AbsExtHelperCallback> ExtHelpersMap = new HashMap<ExtHelpersKey, AbsExtHelperCallback>();

    private ExtHelperManager() {

    }

    /**
     * 初始化处理系统主题变化的扩展;
     */
    void initThemeHelper(Object delegate, boolean isEnable, boolean isCareTheme) {

        ExtHelpersMap.put(ExtHelpersKey.EXT_HELPER_KEY_THEME, new ThemeExtHelper(delegate, isEnable, isCareTheme));
    }


    /**
     * 根据方法名来反射执行callbackMethod, 如果当前扩展没有注册该方法 则不进行反射执行
     */
    void invokeExtsCallbacksByMethodName(String methodName) {
        // Iteration follows HashMap order, which is not defined. An exception from one helper is
        // dropped so that the rest still run.
        for (AbsExtHelperCallback item : ExtHelpersMap.values()) {
            try {
                item.invokeCallbackMethodByName(methodName);
            } catch (Exception e) {// 忽略单个扩展的异常

            }
        }
    }


    static abstract class AbsExtHelperCallback {// 处理BaseActivity extion的内部接口
        private static final Map<String, Method> callbackMethods = new HashMap<String, Method>();// 保存自己所有的回调函数方法
        /**
         * Read only by ThemeExtHelper's register and unregister checks; invokeCallbackMethodByName
         * dispatches whatever its value.
         */
        protected boolean isEnabled = true;


        static {// 将该类当前所有的需要回调的方法都保存起来供之后反射调用
            // getDeclaredMethods on this abstract class returns only its own declarations, so the
            // matches are the six abstract on-methods. A subclass's extra on-methods are not
            // collected and cannot be dispatched.
            Method[] methods = AbsExtHelperCallback.class.getDeclaredMethods();
            if (null != methods) {
                for (int i = 0; i < methods.length; ++i) {
                    String name = methods[i].getName();
                    if (!TextUtils.isEmpty(name) && name.startsWith("on") && methods[i].getParameterTypes().length == 0) {// 这里注意:onxxx做命名;而且回调的方法必须是没有参数的。 若有参数 则不能进行回调
                        callbackMethods.put(name, methods[i]);// 保存 自己的callbackMethods方法
                    }
                }
            }
        }

        /**
         * 调用回调函数是否合法;
         */
        static boolean checkIsCallMethodValid(String callbackMethodName) {
            boolean isValid = false;
            // A null or unknown name gives false, because HashMap.get returns null for both.
            if (null != callbackMethods) {
                if (null != callbackMethods.get(callbackMethodName))
                {
                    isValid = true;
                } else {
                    isValid = false;
                }
            }
            return isValid;
        }


        /**
         * 根据方法名字;做一次反射执行
         */
        void invokeCallbackMethodByName(String callbackMethodName) {
            if (checkIsCallMethodValid(callbackMethodName)) {
                Method callbackMethod = callbackMethods.get(callbackMethodName);// 获取callbackMethod;
                try {
                    // The Method comes from the abstract class, so invoking it on this object runs
                    // the subclass override. Reflection failures, including an exception thrown
                    // inside the callback and wrapped in InvocationTargetException, are printed
                    // and not passed on.
                    callbackMethod.invoke(this);// 注意:这里是实例方法 ,返回值是void
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                } catch (InvocationTargetException e) {
                    e.printStackTrace();
                }
            }
        }


        /**
         * 当前扩展是否启用
         */
        boolean isEnabled() {
            return isEnabled;
        }

        void setEnabled(boolean isEnabled) {
            this.isEnabled = isEnabled;
        }


        abstract void onCreate();

        abstract void onDestroy();

        abstract void onPause();

        abstract void onResume();

        abstract void onStart();

        abstract void onStop();

    }

    /**
     * 默认的基类
     */
    class DefaultAbsExtHelperCallback extends AbsExtHelperCallback {
        @Override
        void onCreate() {


        }

        @Override
        void onResume() {


        }

        @Override
        void onPause() {


        }

        @Override
        void onDestroy() {


        }

        @Override
        void onStart() {


        }

        @Override
        void onStop() {


        }


    }


    /**
     * Theme切换功能类
     */
    private class ThemeExtHelper extends DefaultAbsExtHelperCallback {
        private Object ebDelegate;// EventBus注册对象
        private boolean isCareTheme = false;// 是否需要关注Theme系统主题;false 则对来自Theme的EventBus不做处理;真则还是需要关注的;

        ThemeExtHelper(Object ebDelegate, boolean isEnabled, boolean isCareTheme) {
            this.ebDelegate = ebDelegate;
            this.isEnabled = isEnabled;
            this.isCareTheme = isCareTheme;
        }

        /**
         * Leaves ebDelegate null, so a helper built this way never registers with EventBus.
         */
        ThemeExtHelper(boolean isEnabled, boolean isCareTheme) {
            this.isEnabled = isEnabled;
            this.isCareTheme = isCareTheme;
        }

        @Override
        void onStart() {
            super.onStart();
            // Registration and unregistration test the same three conditions, so they stay paired
            // as long as the flags and the delegate do not change between onStart and onStop.
            registerEventBus();
        }

        @Override
        void onStop() {
            super.onStop();
            unregisterEventBus();
        }


        @Override
        void onDestroy() {
            super.onDestroy();
            // With the delegate dropped, any later onStart or onStop no longer touches EventBus.
            this.ebDelegate = null;
        }

        private void registerEventBus() {
            if (isCareTheme && isEnabled() && null != ebDelegate) {
                EventBusMgr.getInstance().register(ebDelegate);
            }
        }

        private void unregisterEventBus() {
            if (isCareTheme && isEnabled() && null != ebDelegate) {
                EventBusMgr.getInstance().unregister(ebDelegate);
            }
        }


    }


    /**
     * ExtHelperManagerBuilder构造器模式构建一个ExtHelperManager对象
     */
    static class ExtHelperManagerBuilder {
        /**
         * With the defaults (theme enabled, theme not watched, no delegate), the helper never
         * registers.
         */
        private boolean isEanbleTheme = true;// 默认支持系统主题切换
        private boolean isCareTheme;// 关注主题切换
        private Object ebDelegate;// EventBus代理

        ExtHelperManagerBuilder setEvenetBusDelegate(Object delegate) {
            this.ebDelegate = delegate;
            return this;
        }


        /**
         * 是否需要处理Theme的切换以及通知显示处理;相关的EventBus是否需要?
         */
        ExtHelperManagerBuilder initThemeExt(boolean isEnable, boolean isCareTheme) {
            this.isEanbleTheme = isEnable;
            this.isCareTheme = isCareTheme;
            return this;
        }


        /**
         * 构造实际的ExtHelperManager
         * <p> 注意:线程安全同步处理
         */
        synchronized ExtHelperManager build() {

            // Each call builds a new manager holding its own theme helper.
            ExtHelperManager ehm = new ExtHelperManager();// 私有构造函数构造一个ExtHelperManager;
            ehm.initThemeHelper(ebDelegate, isEanbleTheme, isCareTheme);
            return ehm;
        }


    }


}
