package com.fenritra.app.loan.application;

import com.fenritra.app.loan.plugin.PluginCommunicateFakeInjector;
import com.fenritra.base.config.GlobalConfigAction;
import com.fenritra.base.plugin.app.BasePluginApplication;
import com.fenritra.base.router.RouterParam;

public class LoanApplication extends BasePluginApplication {

    /**
     * One shared instance per process; its flags start false and are not persisted here, so they
     * reset on every process start.
     */
    public static final Controller controller = new Controller();

    @Override
    public void onCreate() {
        super.onCreate();
        // The communicator is injected only after the base onCreate has run.
        setUpSmallPlugin();
    }

    @Override
    protected GlobalConfigAction getPluginGlobalConfigAction() {
        return new GlobalConfigAction() {
            @Override
            public boolean isDebug() {
                // Debug is always off for this plugin.
                return false;
            }

            @Override
            public String getApplicationId() {
                return "com.fenritra.app.loan";
            }

            @Override
            public int getVersionCode() {
                // Version code 32 pairs with name 1.3.2; change both together.
                return 32;
            }

            @Override
            public String getVersionName() {
                return "1.3.2";
            }

            @Override
            public String getProductName() {
                // Product name and directory name both reuse the application id.
                return getApplicationId();
            }

            @Override
            public String getProductDirName() {
                return getApplicationId();
            }

            @Override
            public String getCbSdkVersion() {
                return "";
            }

            @Override
            public RouterParam getRouterParam() {
                // No router param is supplied; callers get null.
                return null;
            }
        };
    }

    private void setUpSmallPlugin() {
        //注入通信模块
        PluginCommunicateFakeInjector.injectPluginCommunicator();
    }

    public static class Controller {
        /**
         * 是否已经上传联系人到服务器
         */
        public boolean hasUploadContacts;
        /**
         * 是否已经上传呼叫记录到服务器
         */
        public boolean hasUploadCallsRecord;

        public boolean isHasUploadContacts() {
            return hasUploadContacts;
        }

        public void setHasUploadContacts(boolean hasUploadContacts) {
            this.hasUploadContacts = hasUploadContacts;
        }

        public boolean isHasUploadCallsRecord() {
            return hasUploadCallsRecord;
        }

        public void setHasUploadCallsRecord(boolean hasUploadCallsRecord) {
            this.hasUploadCallsRecord = hasUploadCallsRecord;
        }
    }

}
